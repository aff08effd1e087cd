/*
 * Runs a full-screen camera screen for collecting cashback ticket photos. It finishes with
 * RESULT_OK only when at least one photo in the strip is selected, and with RESULT_CANCELED
 * otherwise. The SurfaceHolder callbacks own the Camera: surfaceCreated opens it and picks a
 * picture size, surfaceChanged starts or restarts the preview, and surfaceDestroyed releases it. A
 * capture goes from the shutter button through camera.takePicture, jpegPictureCallback,
 * saveCapturedPhoto and processImageFile, which stores a Photo in the default Realm and adds it to
 * the adapter; gallery picks reach processImageFile through onActivityResult. Each button acts
 * only after its 200 ms press animation ends.
 */
package com.garleno.bux.mobile.android.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.PhotosArrayAdapter;
import com.garleno.bux.mobile.android.conf.Bootstrap;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.utils.recyclerview.ItemClickSupport;
import com.garleno.bux.mobile.android.utils.secureStorage.SecureStorageUtil;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

@SuppressLint("InlinedApi")
public class CashBackCameraActivity extends Activity implements SurfaceHolder.Callback {
	
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private ImageButton takePhotoButton;
	private PhotosArrayAdapter photosAdapter;
	/**
	 * Screen size in pixels, captured in onCreate; used both to match the camera aspect ratio and
	 * as the off-screen offset when sliding the warning pop-up.
	 */
	private int screenWidth;
	private int screenHeight;
  
	private LayoutInflater layoutInflater = null;
	/**
	 * True from startPreview in surfaceChanged until stopPreview in surfaceChanged or
	 * surfaceDestroyed, so a repeated surfaceChanged stops the running preview before changing
	 * parameters.
	 */
	private boolean previewRunning = false;
	/**
	 * Null until surfaceCreated opens it and again after surfaceDestroyed releases it; the flash
	 * and shutter buttons call it directly, so they depend on the surface being alive when tapped.
	 */
	Camera camera;
  
	/**
	 * Current flash mode, starting at auto; cycled by the flash button and reapplied in
	 * surfaceChanged only when the device lists it as supported.
	 */
	String flashMode = Camera.Parameters.FLASH_MODE_AUTO;
	
	/**
	 * Set by jpegPictureCallback just before saveCapturedPhoto reads it, so it always holds the
	 * JPEG bytes of the latest capture.
	 */
	private byte[] pictureData;
	
    @SuppressLint("InflateParams")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
              
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        
        // getSize may be absent on older platforms, in which case the deprecated width and height
        // getters fill the point instead.
        try {
        	display.getSize(size);
        }
        catch (NoSuchMethodError e) {
        	size.x = display.getWidth();
        	size.y = display.getHeight();
        } 
              
        this.screenHeight = size.y;
        this.screenWidth = size.x;
        
        Resources appResources = CashBackCameraActivity.this.getApplication().getResources();
        String packageName = CashBackCameraActivity.this.getApplication().getPackageName();
        
        // Layout and most view ids are resolved by name at runtime through getIdentifier; the
        // pop-up, mask and loader views use R ids directly.
        int resID = appResources.getIdentifier("cashback_main", "layout", packageName);
        setContentView(resID);
        
        layoutInflater = LayoutInflater.from(this);
        
        resID = appResources.getIdentifier("surface", "id", packageName);
        surfaceView = (SurfaceView)findViewById(resID);        
        surfaceHolder = surfaceView.getHolder();        
        // Registering this activity as the surface callback is what drives the camera lifecycle;
        // without it the camera is never opened or previewed.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        Typeface typeface = References.getInstance().getRegularTypeface();
                
        resID = appResources.getIdentifier("goBack", "id", packageName);
        final TextView buttonAtras = (TextView)findViewById(resID);
        buttonAtras.setTypeface(typeface);
        SpannableString content = new SpannableString(Language.getLocalizedString("viewReembolsarCuponCamaraCancelar"));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        buttonAtras.setText(content);
        buttonAtras.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Press feedback grows the view from 75% to full size around its own centre over
				// 200 ms; the real action sits in onAnimationEnd so it runs only after the
				// animation finishes.
				Animation animation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(200);
				animation.setAnimationListener(new Animation.AnimationListener() {					
					@Override
					public void onAnimationStart(Animation animation) {						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						Intent answerIntent = new Intent();
						setResult(RESULT_CANCELED, answerIntent);
						finish();
					}
				});
				v.startAnimation(animation);				
			}
		});
        
        resID = appResources.getIdentifier("goToNextStep", "id", packageName);
        final TextView buttonContinuar = (TextView)findViewById(resID);
        buttonContinuar.setTypeface(typeface);
        content = new SpannableString(Language.getLocalizedString("viewReembolsarCuponCamaraContinuar"));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        buttonContinuar.setText(content);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Animation animation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(200);
				animation.setAnimationListener(new Animation.AnimationListener() {					
					@Override
					public void onAnimationStart(Animation animation) {						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// With nothing selected the activity stays open and shows the shared
						// warning pop-up instead of returning a result.
						if (photosAdapter.countSelected() == 0) {
							
							Typeface typeface = References.getInstance().getRegularTypeface();
														
							final LinearLayout popUpView = (LinearLayout)findViewById(R.id.pop_up_view);
							
							ImageView imageView = (ImageView)popUpView.findViewById(R.id.image_pop_up);
							imageView.setImageResource(R.drawable.pop_up_warning);
														
							ImageButton imageButton = (ImageButton)popUpView.findViewById(R.id.boton_cerrar);
							imageButton.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Unlike the other buttons, this close animation uses pivots
									// relative to the parent, so it scales around the parent's
									// centre.
									Animation animation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
									animation.setDuration(200);
									animation.setAnimationListener(new Animation.AnimationListener() {					
										@Override
										public void onAnimationStart(Animation animation) {						
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {						
										}
										
										@Override
										public void onAnimationEnd(Animation animation) {
											final LinearLayout popUpView = (LinearLayout)findViewById(R.id.pop_up_view);							
											
											RelativeLayout popUpContainer = (RelativeLayout)popUpView.findViewById(R.id.pop_up_container);
											
											// Slides the pop-up container up by one full screen
											// height in 300 ms, then hides the whole pop-up view
											// once the slide ends.
											ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(popUpContainer, "translationY", -screenHeight);
											translationYAnimator.setDuration(300);
											
											AnimatorSet animatorSet = new AnimatorSet();
											animatorSet.addListener(new Animator.AnimatorListener() {
												
												@Override
												public void onAnimationStart(Animator animation) {												
												}
												
												@Override
												public void onAnimationRepeat(Animator animation) {		
												}
												
												@Override
												public void onAnimationEnd(Animator animation) {												
													popUpView.setVisibility(View.GONE);
													animatorSet.removeAllListeners();
												}
												
												@Override
												public void onAnimationCancel(Animator animation) {												
												}
											});
											animatorSet.play(translationYAnimator);
											animatorSet.start();
										}
									});
									v.startAnimation(animation);								 									
								}
							});
							
							TextView popUpTitle = (TextView)popUpView.findViewById(R.id.pop_tup_title);
							popUpTitle.setText(Language.getLocalizedString("viewReembolsarCuponCamaraPopUpTitulo"));
							popUpTitle.setTypeface(typeface);
							
							TextView popUpSubtitle = (TextView)popUpView.findViewById(R.id.pop_tup_subtitle);
							popUpSubtitle.setVisibility(View.GONE);
							
							TextView popUpText = (TextView)popUpView.findViewById(R.id.pop_up_text);
							popUpText.setVisibility(View.VISIBLE);
							popUpText.setText(Language.getLocalizedString("viewReembolsarCuponCamaraPopUpMsg"));
							popUpText.setTypeface(typeface);
							
							TextView errorTextview = (TextView)popUpView.findViewById(R.id.errorText);
							// The error line of the shared pop-up is cleared so no earlier text
							// shows with this warning.
							errorTextview.setText("");
							errorTextview.setTypeface(typeface);
							
							// Both action buttons are hidden, which leaves the close button as the
							// only way to dismiss this warning.
							Button button1 = (Button)popUpView.findViewById(R.id.boton1);
							button1.setVisibility(View.GONE);
							
							Button button2 = (Button)popUpView.findViewById(R.id.boton2);
							button2.setVisibility(View.GONE);
							
							popUpView.setVisibility(View.VISIBLE);						
						
							RelativeLayout popUpContainer = (RelativeLayout)popUpView.findViewById(R.id.pop_up_container);
							// The first animator has zero duration and snaps the container one
							// screen height above its place; played in sequence, the second slides
							// it back to 0 over 300 ms, so the pop-up drops in from the top.
							ObjectAnimator fuera = ObjectAnimator.ofFloat(popUpContainer, "translationY", -screenHeight);
							fuera.setDuration(0);
							ObjectAnimator dentro = ObjectAnimator.ofFloat(popUpContainer, "translationY", 0);
							dentro.setDuration(300);
							AnimatorSet animatorSet = new AnimatorSet();
							animatorSet.playSequentially(fuera, dentro);
							animatorSet.start();
						}
						else {
							// At least one photo is selected; the result intent itself carries no
							// extras.
							Intent answerIntent = new Intent();
							setResult(RESULT_OK, answerIntent);
							finish();
						}
					}
				});
				v.startAnimation(animation);				
			}
		});
        
        resID = appResources.getIdentifier("buttonFlash", "id", packageName);
        final ImageButton buttonFlash = (ImageButton)findViewById(resID);                
        buttonFlash.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Animation animation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(200);
				animation.setAnimationListener(new Animation.AnimationListener() {					
					@Override
					public void onAnimationStart(Animation animation) {						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Cycles the flash mode: auto -> on -> off -> auto
						Camera.Parameters parameters = camera.getParameters();					
						String resName = "";
						switch (flashMode) {
							case Camera.Parameters.FLASH_MODE_AUTO: {
								flashMode = Camera.Parameters.FLASH_MODE_ON;
								resName = "cashback_flash_activado";
								break;
							}
							case Camera.Parameters.FLASH_MODE_ON: {
								flashMode = Camera.Parameters.FLASH_MODE_OFF;
								resName = "cashback_flash_desactivado";
								break;
							}
							case Camera.Parameters.FLASH_MODE_OFF: {
								flashMode = Camera.Parameters.FLASH_MODE_AUTO;
								resName = "cashback_flash_auto";
								break;
							}
						}							
						// The new mode is pushed to the camera at once rather than waiting for the
						// next surfaceChanged, so it applies to the next capture.
						parameters.setFlashMode(flashMode);							
						camera.setParameters(parameters);
					
						// The icon is resolved by name; for example, tapping while in auto sets
						// the mode to on and shows cashback_flash_activado.
						int resID = appResources.getIdentifier(resName, "drawable", packageName);
						buttonFlash.setImageResource(resID);
					}
				});
				v.startAnimation(animation);				
			}
		});
        
        takePhotoButton = (ImageButton)findViewById(appResources.getIdentifier("take_photo_button", "id", packageName));
        takePhotoButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Animation animation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(200);
				animation.setAnimationListener(new Animation.AnimationListener() {					
					@Override
					public void onAnimationStart(Animation animation) {						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// The loader mask and the disabled button block a second capture until
						// saveCapturedPhoto's error path or processImageFile enables the button
						// again.
						setLoaderVisible(true);
						takePhotoButton.setEnabled(false);
						// Only the JPEG callback does work; the shutter and raw callbacks are
						// empty.
						camera.takePicture(shutterCallback, rawPictureCallback, jpegPictureCallback);						
					}
				});
				v.startAnimation(animation);				
			}
		});      
                
        resID = appResources.getIdentifier("listado", "id", packageName);
        RecyclerView photosRecyclerView = (RecyclerView)findViewById(resID);
        photosRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        
        // The adapter starts empty here and gains photos only through processImageFile; its last
        // position serves as the gallery entry, per the click handler below.
        photosAdapter = new PhotosArrayAdapter();
        
        ItemClickSupport.of(photosRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			
			@Override
			public void onItemClick(RecyclerView parent, int position, View v) {
				// The last item opens the gallery picker
				if (position == (photosAdapter.getItemCount() - 1)) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// The picked image comes back in onActivityResult, matched by this same
					// request code.
					startActivityForResult(intent, 554982);
				}
				else {
					// Other positions flip their selection flag; notifyDataSetChanged redraws the
					// whole strip so the new state shows.
					photosAdapter.toggleSelection(position);
					photosAdapter.notifyDataSetChanged();
				}
			}
		});
                
        photosRecyclerView.setAdapter(photosAdapter);
	}
    
    /**
     * Back is consumed and does nothing, so the screen is left only through the cancel or continue
     * buttons or a path that calls finish.
     */
    @Override
    public void onBackPressed() {

    }
    
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		
		@Override
		public void onShutter() {
			
		}
	};
	
	Camera.PictureCallback rawPictureCallback = new Camera.PictureCallback() {
		
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			
		}
	};
	
	/**
	 * Receives the compressed JPEG after a capture; when data is null, nothing is stored or
	 * processed.
	 */
	Camera.PictureCallback jpegPictureCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			if (data != null) {
				pictureData = data;
				saveCapturedPhoto();
			}
		}
	};
	
	/**
	 * Writes the captured JPEG to a cache file and processes it from there. On IOException the
	 * stack trace is printed, the loader is hidden and the capture button is enabled again.
	 */
	void saveCapturedPhoto() {
		try {												
			// The preview stops after takePicture, so it is restarted first to keep the viewfinder
			// live while the file is written and processed.
			camera.startPreview();
			
			long millisecond = System.currentTimeMillis();	            	            
			// The temp file is created in the app cache directory, with the capture time in
			// milliseconds in its prefix and the default suffix.
			File tempFile = File.createTempFile("CashbackTicket" + millisecond, null, getCacheDir());
			
			FileOutputStream stream = new FileOutputStream(tempFile);
			stream.write(pictureData);
			stream.close();
			
			// On success processImageFile enables the capture button again; on a decode failure it
			// finishes the activity instead.
			if (tempFile.exists()) {				
				processImageFile(tempFile);
			}
			
			setLoaderVisible(false);
		} 
		catch (IOException e) {
			e.printStackTrace();
			setLoaderVisible(false);
			takePhotoButton.setEnabled(true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker result is matched by request code, and its content Uri is turned into a file
		// path through the MediaStore DATA column. Any exception, such as from a null intent or an
		// empty cursor, is caught and printed, leaving the screen unchanged.
		if (requestCode == 554982) {
			try {
				Uri selectedImage = data.getData();
				
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();
				 
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String imagePath = cursor.getString(columnIndex);
				
				processImageFile(new File(imagePath));
			} 
			catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * Returns a square bitmap as wide as the source, filled with the source's vertically centred
	 * slice and given rounded corners. The rounded rectangle is drawn first as an opaque mask, and
	 * the source drawn over it with SRC_IN keeps only the pixels inside that mask. For example, a
	 * 189×252 thumbnail gives a 189×189 canvas, with offset (252 − 189) / 2 = 31, so source rows
	 * 31 to 220 are used.
	 */
	private static Bitmap cropSquareRounded(Bitmap original) {
	    Bitmap canvasBitmap = Bitmap.createBitmap(original.getWidth(), original.getWidth(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(canvasBitmap);
	    Paint paint = new Paint();
	    Rect sourceRect;
	    Rect outputRect;
	    
	    int offset = (original.getHeight() - original.getWidth()) / 2;
	    sourceRect = new Rect(0, offset, original.getWidth(), original.getWidth() + offset);
	    outputRect = new Rect(0, 0, original.getWidth(), original.getWidth());
        	 
	    final RectF rectF = new RectF(outputRect);
	    Resources resources = References.getInstance().getMainActivity().getResources();
		float density = resources.getDisplayMetrics().densityDpi;
	    // Corner radius is 5 density-independent pixels converted to pixels; at 480 dpi that is
	    // round(5 × 3) = 15.
	    final float radius = Math.round(5 * (density / 160));
	 
	    paint.setAntiAlias(true);
	    // Clears the canvas to fully transparent so that areas outside the rounded mask stay
	    // see-through after the SRC_IN draw.
	    canvas.drawARGB(0, 0, 0, 0);    
	    paint.setColor(0xff424242);
	    canvas.drawRoundRect(rectF, radius, radius, paint);
	 
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(original, sourceRect, outputRect, paint);
	 
	    return canvasBitmap;
	}
	
	/**
	 * Decodes the file at full size and builds two WEBP encodings: an upright copy capped at 1024
	 * pixels on its short side, and a rounded square thumbnail. It saves both in a new Photo in
	 * Realm, appends the photo to the strip and enables the capture button. Both camera captures
	 * and gallery picks end here.
	 */
	private void processImageFile(File imageFile) {
		Resources resources = References.getInstance().getMainActivity().getResources();
		float density = resources.getDisplayMetrics().densityDpi;
		// Thumbnail height is 84 dp converted to pixels; at 480 dpi that is round(84 × 3) = 252.
		int reukdsindtario_desired_height = Math.round(84 * (density / 160));
		    		    
		BitmapFactory.Options options = new BitmapFactory.Options();
		
	    Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
	    
	    // A file that cannot be decoded ends the screen with RESULT_CANCELED, after the storage
	    // permission helper is called.
	    if (myBitmap == null) {
	    	Bootstrap.hasStoragePermission();
	    	setResult(RESULT_CANCELED, new Intent());
			finish();
			return;
	    }
	  	    
	    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	    // This first encoding is used only for the size that is logged below.
	    myBitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream);
		byte[] originalImageData = byteArrayOutputStream.toByteArray();
		
		Log.d("CashbackCamera", "Original Image --> X:" + myBitmap.getWidth() + " Y:" + myBitmap.getHeight() + " Bytes:" + originalImageData.length);
	    
	    Bitmap scaledBitmap;
    	int reukdsindtario_width;
    	
	    // A bitmap wider than tall is treated as landscape: it is scaled so its height is at most
	    // 1024 and then rotated 90 degrees to portrait. For example, 4000×3000 becomes 1365×1024
	    // and then 1024×1365. At 480 dpi its thumbnail width is 3000 × 252 / 4000 = 189.
	    if (myBitmap.getWidth() > myBitmap.getHeight()) {
	    	//FOTO TOMADA EN MODO HORIZONTAL
	    	reukdsindtario_width = (myBitmap.getHeight() * reukdsindtario_desired_height) / myBitmap.getWidth();
	    	
	    	int height = myBitmap.getHeight() > 1024 ? 1024 : myBitmap.getHeight();
	    	int width = Math.round((height * ((float)myBitmap.getWidth())) / myBitmap.getHeight());

	    	Bitmap auxBitmap = Bitmap.createScaledBitmap(myBitmap, width, height, false);
		    
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			scaledBitmap = Bitmap.createBitmap(auxBitmap, 0, 0, auxBitmap.getWidth(), auxBitmap.getHeight(), matrix, true);
	    }
	    else {
	    	//FOTO TOMADA EN MODO VERTICAL	    
	    	reukdsindtario_width = (myBitmap.getWidth() * reukdsindtario_desired_height) / myBitmap.getHeight();
	    	
	    	// A taller or square bitmap keeps its orientation, with width capped at 1024 and
	    	// height in proportion; for example, 3000×4000 becomes 1024×1365, and at 480 dpi its
	    	// thumbnail width is 3000 × 252 / 4000 = 189.
	    	int width = myBitmap.getWidth() > 1024 ? 1024 : myBitmap.getWidth();
	    	int height = Math.round((width * ((float)myBitmap.getHeight())) / myBitmap.getWidth());

	    	scaledBitmap = Bitmap.createScaledBitmap(myBitmap, width, height, false);
	    }
		
	    byteArrayOutputStream = new ByteArrayOutputStream();
	    scaledBitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream);
		byte[] scaledImageData = byteArrayOutputStream.toByteArray();
		
		Log.d("CashbackCamera", "Scaled Image --> X:" + scaledBitmap.getWidth() + " Y:" + scaledBitmap.getHeight() + " Bytes:" + scaledImageData.length);			
		
	    // The thumbnail keeps the upright aspect ratio at the target height; cropSquareRounded
	    // then trims it to a square of that width.
	    Bitmap smallBitmap = Bitmap.createScaledBitmap(scaledBitmap, reukdsindtario_width, reukdsindtario_desired_height, false);
	    
	    Bitmap roundedBitmap = cropSquareRounded(smallBitmap);	    
	    
	    byteArrayOutputStream = new ByteArrayOutputStream();
	    roundedBitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream);
		byte[] smallImageData = byteArrayOutputStream.toByteArray();    	    
	    			  	    
		// Key and timestamp both come from the current time but are read separately. The thumbnail
		// field holds the 1024-capped image and path its base64 data URI, while image holds the
		// rounded thumbnail. The photo is marked favorite when References holds a cashback trade.
		Photo photo = new Photo();
		photo.setPhotoKey("" + new Date().getTime());
		photo.setThumbnail(scaledImageData);
		photo.setPath("data:image/jpeg;base64," + Base64.encodeToString(photo.getThumbnail(), Base64.DEFAULT));
		photo.setImage(smallImageData);
		photo.setSynced(true);
		photo.setTimestamp(new Date().getTime());
		photo.setFavorite(References.getInstance().getCashbackTrade() != null);
		
		// The photo is saved in its own transaction, and a failure rolls it back but still adds
		// the photo to the strip. The instance is closed before compactRealm, since compaction
		// does not run while instances are open.
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		try {
			realm.copyToRealmOrUpdate(photo);
			realm.commitTransaction();
		} catch (Exception e) {
			realm.cancelTransaction();
			e.printStackTrace();
		}
		realm.close();
		Realm.compactRealm(realm.getConfiguration());
		
	    photosAdapter.addPhoto(photo);
	    photosAdapter.notifyDataSetChanged();
	    
	    takePhotoButton.setEnabled(true);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		 try {
		      // A running preview is stopped before the parameters and display are set again, then
		      // restarted at the end.
		      if (previewRunning){
		    	  camera.stopPreview();
		    	  previewRunning = false;
		      }
		      Camera.Parameters parameters = camera.getParameters();
		      List<String> modes = parameters.getSupportedFocusModes();
		  	  // Continuous-picture focus and the current flash mode are applied only when the
		  	  // device lists them; the flash list is null on cameras without flash, which is why
		  	  // that check exists.
		  	  if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
		  		  parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		  	  }
		  	  List<String> flashModes = parameters.getSupportedFlashModes();
		  	  if (flashModes != null && flashModes.contains(flashMode)) {
		  		  parameters.setFlashMode(flashMode);
		  	  }
		  	  camera.setParameters(parameters);
		      camera.setPreviewDisplay(holder);
		      camera.startPreview();
		      previewRunning = true;
		    }
		    catch (Exception e) {
		      // Failures are only logged, so the preview may stay stopped.
		      Log.d("", e.toString());
		    }
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open with no argument opens the first back-facing camera; the preview is
			// turned 90 degrees for display.
			camera = Camera.open();
			camera.setDisplayOrientation(90);
					
		      Camera.Parameters parameters = camera.getParameters();
		      	      
		      List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
		      
		      // Pick the picture size whose aspect ratio is closest to the screen's
			  float screenRatio = (float) this.screenWidth / this.screenHeight;
			  // Each ratio is folded to short side over long side, so it lies in (0, 1] whatever
			  // the orientation; for example, a 1080×1920 screen gives 0.5625.
			  if (screenRatio > 1) {
				  screenRatio = (float) this.screenHeight / this.screenWidth;
			  }

			  float cameraRatio = (float) supportedPictureSizes.get(0).width / supportedPictureSizes.get(0).height;
			  if (cameraRatio > 1) {
				  cameraRatio = (float) supportedPictureSizes.get(0).height / supportedPictureSizes.get(0).width;
			  }			  
			  
			  int finalWidth = supportedPictureSizes.get(0).width;
			  int finalHeight = supportedPictureSizes.get(0).height;

			  // A later size replaces the current best when its folded ratio is closer to the
			  // screen's. On an exact tie it wins only if its short side is larger but at most
			  // 1536, or smaller but at least 1024. For example, with a screen ratio of 0.5625,
			  // 4000×3000 (0.75) loses to 1920×1080 (0.5625). A later 1280×720 ties but is
			  // smaller, and 720 is below 1024, so 1920×1080 stays.
			  for (int i = 1; i < supportedPictureSizes.size(); i++) {
				  Camera.Size size = supportedPictureSizes.get(i);
			      float currRatio = (float) size.width / size.height;
				  if (currRatio > 1) {
					  currRatio = (float) size.height / size.width;
				  }

			      if (Math.abs(screenRatio - currRatio) < Math.abs(screenRatio - cameraRatio)) {
			    	  finalWidth = size.width;
			    	  finalHeight = size.height;
			    	  cameraRatio = currRatio;
				      continue;
				  }

				  if (Math.abs(screenRatio - currRatio) == Math.abs(screenRatio - cameraRatio)) {
				      int minFinal = Math.min(finalWidth, finalHeight);
				      int minCurr = Math.min(size.width, size.height);
				      if (minFinal < minCurr && minCurr <= 1536) {
				    	  finalWidth = size.width;
				    	  finalHeight = size.height;
				    	  cameraRatio = currRatio;
					      continue;
				      }

				      if (minFinal > minCurr && minCurr >= 1024) {
				    	  finalWidth = size.width;
				    	  finalHeight = size.height;
				    	  cameraRatio = currRatio;
					      continue;
				      }
			      }
			  }
		      parameters.setPictureSize(finalWidth, finalHeight);
		      
		      camera.setParameters(parameters);
		} 
		catch (Exception e) {
			e.printStackTrace();
			// Any failure while opening or configuring the camera ends the screen with
			// RESULT_CANCELED, after the camera permission helper is called.
			Bootstrap.hasCameraPermission();
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
	  }
	
	@Override
	protected void onResume() {
		SecureStorageUtil.reset();
		super.onResume();
	}
	  
	  @Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// Releasing frees the camera for other users, and setting the field to null marks that
			// no camera is open until the next surfaceCreated.
			camera.stopPreview();
			previewRunning = false;
			camera.release();
			camera = null;
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	  }
	  
	  /**
	   * Shows or hides the appMask overlay and starts or stops the frame animation used as the
	   * loader's background. That background must be an AnimationDrawable for the cast to succeed.
	   */
	  private void setLoaderVisible(boolean show) {
		    final LinearLayout layout = (LinearLayout)findViewById(R.id.appMask);
		    
		    final ImageView loaderView = (ImageView)layout.findViewById(R.id.loader);		    
		    AnimationDrawable animation = (AnimationDrawable)loaderView.getBackground();
		    
		    if (show) {
		    	layout.setVisibility(View.VISIBLE);
		    	animation.start();
		    }
		    else {
		    	layout.setVisibility(View.GONE);
		    	animation.stop();	    	
		    }
	  }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The loader animation is started each time the window gains focus, whether or not the
		// mask is currently visible.
		if (hasFocus) {
			final LinearLayout layout = (LinearLayout)findViewById(R.id.appMask);
		    
		    final ImageView loaderView = (ImageView)layout.findViewById(R.id.loader);		    
		    AnimationDrawable animation = (AnimationDrawable)loaderView.getBackground();
		    
		    animation.start();
		}
	}	  
}
