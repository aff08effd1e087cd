/*
 * Shows a list of captured coupon photos. Every entry but the last displays its thumbnail with a
 * delete button, and the last entry displays a tile that starts the camera. The constructor
 * decodes the first thumbnail once to learn the photo aspect ratio, and getView uses it to size
 * the last tile. getItemViewType keeps the two row layouts apart, so a recycled view is only
 * reused for the same kind of row. Both buttons share a click guard on the main activity's last
 * action time, and each runs its action only when a 200 ms scale animation ends.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.utils.camera.CashbackCamera;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.Date;
import java.util.List;

public class ReembolsarCuponesResumenFotosArrayAdapter extends ArrayAdapter<Photo>{

	/**
	 * Same list passed to the superclass; getView and getItemViewType index into it directly, so
	 * its size decides which position is the last one.
	 */
	private final List<Photo> photos;
	/**
	 * Pixel size of the first photo's thumbnail; both stay 0 when the list has one entry or fewer,
	 * and getView then falls back to the screen's aspect ratio.
	 */
	private int photoWidth = 0;
	private int photoHeight = 0;


	public ReembolsarCuponesResumenFotosArrayAdapter(Context context, List<Photo> list) {
		super(context, 0, list);
		this.photos = list;
		
		
		// Only sampled when there are at least two entries, because the last entry is drawn as the
		// camera tile and not as a photo; an empty list or a single entry leaves both sizes at 0.
		if (list.size() > 1)
		{
			Photo aPhoto = list.get(0);
			
			// Decodes the whole thumbnail only to read its width and height.
			Bitmap bitmap = BitmapFactory.decodeByteArray(aPhoto.getThumbnail(), 0, aPhoto.getThumbnail().length);
			
			photoWidth = bitmap.getWidth();
			photoHeight = bitmap.getHeight();
			
		}
	}


	@Override
	public int getViewTypeCount() {
		// Two row kinds: 0 for photo rows and 1 for the trailing camera tile, matching the values
		// returned by getItemViewType.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position gets type 1, matching the branch taken in getView, so a recycled
		// photo row is never handed to the camera tile and the other way round.
		return position == photos.size() - 1 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		
		
	      //Obtenemos la información del dispositivo de visualización
		
		Display display = ((WindowManager) References.getInstance().getMainActivity().getSystemService(References.getInstance().getMainActivity().WINDOW_SERVICE)).getDefaultDisplay();
		
		//Obtenemos el tamaño total del display físico (todo el tamaño de la pantalla del dispositivo)
	      Point p = new Point();
	      //Si tiene nivel de API>13 tenemos diretamente el resultado
	      try {
	         // Display.getSize exists from API level 13; on older platforms the call throws
	         // NoSuchMethodError and the deprecated getWidth and getHeight are used instead.
	         display.getSize(p);
	      }catch (NoSuchMethodError e) { //Si nos estamos viendo aquí es porque el nivel de API es inferior a 13.
	         p.x = display.getWidth();
	         p.y = display.getHeight();
	      }
		
	
		LayoutInflater inflater;
		
        inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Typeface tfRegular =  References.getInstance().getRegularTypeface();
        Typeface tfBold =  References.getInstance().getBoldTypeface();

		
        // Fetched for every position, but for the last position its data is not read; only the
        // photo rows use it.
        final Photo photo = photos.get(position);
        

        // The last entry is rendered as the camera tile, and its layout is inflated only when no
        // type-1 view is being recycled.
        if(position==photos.size()-1)
        {        
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.add_new_element_reembolso_listado, parent, false);
	        }
	        
	        if(this.photoWidth==0)
	        {
	        
	        // Tile height for half the screen width minus 3 dp, scaled by the screen's
	        // height-to-width ratio in integer arithmetic. Example: a 1080 by 1920 screen at 480
	        // dpi gives a density factor of 3, so 3 dp is 9 px, the half width is 540 - 9 = 531,
	        // and the height is 1920 * 531 / 1080 = 944.
	        convertView.getLayoutParams().height=Math.round(p.y*((p.x/2)-Math.round((References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi/160f)*3))/p.x);
	        
	        }
	        else
	        {
	        
	        // Same half width minus 3 dp, scaled by the first thumbnail's ratio so the tile
	        // matches the photo tiles; with a 200 by 300 thumbnail and a 531 px width, 300 * 531 /
	        // 200 truncates to 796.
	        convertView.getLayoutParams().height=Math.round(photoHeight*((p.x/2)-Math.round((References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi/160f)*3))/photoWidth);            	
	        	
	        }
	        
	        // Needed because the height is changed on the existing layout params, which alone does
	        // not trigger a new layout pass.
	        convertView.requestLayout();
	        
	        RelativeLayout button=(RelativeLayout) convertView.findViewById(R.id.add_cupon_button);
	        
	        button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					long newTimestamp = new Date().getTime();
					// Click guard kept on the main activity: the tap is ignored unless more than
					// Constants.timeoutMillis have passed since the last accepted action, and an
					// accepted tap stamps the new time at once so repeated taps are dropped.
					if (References.getInstance().getMainActivity().getLastActionTime()+Constants.timeoutMillis<newTimestamp)
					{
						References.getInstance().getMainActivity().setLastActionTime(newTimestamp);
						
						// Scales the button from 75% to full size around its centre over 200 ms as
						// tap feedback.
						ScaleAnimation animation = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
					    animation.setDuration(200);
					    
					    animation.setAnimationListener(new Animation.AnimationListener() {
						    @Override public void onAnimationStart(Animation animation) {
						    }
						    @Override public void onAnimationRepeat(Animation animation) {
						    }
						    // The camera is started only when the feedback animation has ended,
						    // not at the tap itself.
						    @Override public void onAnimationEnd(Animation animation) {
						    	
						    	// LAUNCH CAMERA ACTION
						    	
						    	CashbackCamera.getInstance().startCamera();
						    	
						    }       
					    });
					    v.startAnimation(animation);
					
					}
					
					
				}
			});
	        

	        // Only the typeface is set here; the text content comes from the layout.
	        TextView  tv = (TextView) convertView.findViewById(R.id.text);
	        tv.setTypeface(tfRegular);
        }
        else
        {
        	
        // Photo rows inflate their own layout only when no type-0 view is being recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.foto_seleccionada_resumen_elemento_listado, parent, false);
        }
        

        ImageView  imageView = (ImageView) convertView.findViewById(R.id.photo);
        
        // Decodes the thumbnail bytes on every bind, so a recycled row always shows the photo of
        // its current position.
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(photo.getThumbnail(), 0, photo.getThumbnail().length));
        
        ImageButton button=(ImageButton) convertView.findViewById(R.id.borrar_boton);
        
        // Delete button uses the same time guard and the same feedback animation as the camera
        // tile.
        button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				long newTimestamp = new Date().getTime();
				if (References.getInstance().getMainActivity().getLastActionTime()+Constants.timeoutMillis<newTimestamp)
				{
					References.getInstance().getMainActivity().setLastActionTime(newTimestamp);
					
					ScaleAnimation animation = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
				    animation.setDuration(200);
				    
				    animation.setAnimationListener(new Animation.AnimationListener() {
					    @Override public void onAnimationStart(Animation animation) {
					    }
					    @Override public void onAnimationRepeat(Animation animation) {
					    }
					    // The deletion goes through CouponService, using the key of the photo
					    // captured for this row, once the animation ends; this adapter's list is
					    // not changed here.
					    @Override public void onAnimationEnd(Animation animation) {
					    	
					    	// Remove the photo once the animation has finished
					    	
					    	CouponService.getInstance().deletePhoto(photo.getPhotoKey());
					    	
					    }       
				    });
				    v.startAnimation(animation);
				
				}
				
			}
		});

      }      

		
		
		// Returns either the camera tile or a photo row, bound fresh on every call.
		return convertView;
	}
	
}
