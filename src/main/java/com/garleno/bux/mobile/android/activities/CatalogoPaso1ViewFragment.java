/*
 * Shows the first catalogue step: a featured list whose header holds three help buttons and a cart
 * button, whose footer holds a loader and a product grid, and a cart panel that slides down over a
 * mask. onCreateView measures the screen, registers with ProductService, requests products,
 * inflates and wires the views, then 500 ms later binds adapters to the typed product lists and
 * starts layoutSyncTask. Service callbacks (onProductsLoaded, onCartUpdated) and refresh rebind
 * the adapters, the cart badges and the panel summary. While the header cart button is scrolled
 * out of sight, positionPopupArrow shows a second cart button fixed in the fragment root. Every
 * button click is throttled against the main activity's last action time. onDestroyView clears the
 * handler's posts and onDestroy unregisters from the service.
 */
package com.garleno.bux.mobile.android.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.ProductArrayAdapter;
import com.garleno.bux.mobile.android.adapters.ProductCartArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.ProductInterfaceView;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.models.ProductCategory;
import com.garleno.bux.mobile.android.services.ProductService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.PixelUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CatalogoPaso1ViewFragment extends Fragment implements ProductInterfaceView {
	
	private ProductService productService ;
	/**
	 * Starts as every product the service holds. It only holds the cart's products after
	 * updateCartSummary has run once.
	 */
	private RealmResults<Product> cartProducts = ProductService.getInstance().getAllProducts();
	private ProductCartArrayAdapter cartAdapter;
	private TextView titleText;
	private ImageView headerImage;
	private ImageButton percentButton;
	private ImageButton cardButton;
	private ImageButton arrowButton;
	private ListView featuredList;
	private GridView gridView;
	private ScrollView step2Scroll;
	private TextView step2Subtitle;
	private ListView step2List;
	private Button nextStepButton;
	private LinearLayout maskLayout;
	
	private Button goToStep2Button;
	private Button goToStep2BButton;
	private Button goToStep1Button;
	
	private TextView label1;
	private TextView label2;
	private TextView label3;
	
	private TextView step2Title;
	private ScrollView scrollView;
	private LinearLayout insideScrollLayout;
	/**
	 * Both start as every product. The delayed bind in onCreateView or onProductsLoaded replaces
	 * them with the "PRODUCTO_NORMAL_BIG" and "PRODUCTO_NORMAL_SMALL" results.
	 */
	private RealmResults<Product> bigProducts = ProductService.getInstance().getAllProducts();
	private RealmResults<Product> smallProducts = ProductService.getInstance().getAllProducts();
	/**
	 * Screen size in pixels, set in onCreateView. screenHeight is the offset the cart panel is
	 * moved above the screen by when it slides in and out.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Maps a list position to the last height measured for that row while it was the first visible
	 * row. computeScrollOffset overwrites entries but never removes them.
	 */
	private Dictionary<Integer,Integer> itemHeights = new Hashtable<Integer,Integer>();
	private ProductArrayAdapter bigAdapter;
	private ProductArrayAdapter smallAdapter;
	/**
	 * Created in onCreateView on the thread that builds the view. It runs the delayed bind and
	 * layoutSyncTask, and onDestroyView removes all of its posts.
	 */
	private Handler handler;
	private LinearLayout loaderContainer;
	private ImageView loaderImage;
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// roboToReturn holds the regular typeface and robotocy the bold one. They are used for
		// labels and titles respectively.
		Typeface roboToReturn = References.getInstance().getRegularTypeface();
		Typeface robotocy = References.getInstance().getBoldTypeface();
		handler = new Handler();
		References.getInstance().resetProductNavigation();
		
		// Dimensiones de pantalla
		WindowManager windowManager = (WindowManager) References.getInstance().getMainActivity().getSystemService(Context.WINDOW_SERVICE);
		   
						// Display.getSize does not exist on very old API levels, which throws
						// NoSuchMethodError there. In that case the deprecated getWidth/getHeight
						// give the same size.
						Display display = windowManager.getDefaultDisplay();
						Point point = new Point();
						try {
							display.getSize(point);
						} catch (java.lang.NoSuchMethodError ignore) {
							point.x = display.getWidth();
							point.y = display.getHeight();
						}
		                screenWidth = point.x;
		                screenHeight = point.y;
		           
				// Servicio de productos y productos de esta categoría
				productService = ProductService.getInstance();
				// Registers before loading so onProductsLoaded reaches this fragment; onDestroy
				// removes it again.
				productService.addView(this);
				
					// Only this catalog type string is acted on in onProductsLoaded, which stops
					// the loader and binds the typed lists.
					productService.requestProducts("PRODUCTO_NORMAL",References.getInstance().getAuctionId());
		
		//inflate
		View v = inflater.inflate(R.layout.fragment_catalogo_normal,  (ViewGroup) container, false);
		rootView=v;
		
		// Vistas
		scrollView = v.findViewById(R.id.scrollView);
        insideScrollLayout =v.findViewById(R.id.insideScrollView);
		// The mask covers the catalogue while the cart panel is open. Tapping it slides the panel
		// away without the click throttle the buttons use.
		maskLayout=v.findViewById(R.id.mascara_catalogo);
		maskLayout.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View view) {
				 animateStep2Out();
			                   }
			});
		step2Scroll=(ScrollView)v.findViewById(R.id.step2Container);
		
		featuredList=(ListView)v.findViewById(R.id.listado_destacados);
	       // The header is inflated without a parent and added as the list's first row, so it
	       // scrolls with the featured products. Its widgets must be looked up on header, not v.
	       View header = (View)inflater.inflate(R.layout.catalogo_normal_header, null);
	       // Header and footer are added before setAdapter, because older ListView versions reject
	       // addHeaderView/addFooterView once an adapter is set.
	       featuredList.addHeaderView(header);
	    
	       titleText=(TextView)header.findViewById(R.id.title);
	       titleText.setTypeface(robotocy);
	       headerImage=(ImageView)header.findViewById(R.id.header_image);
	       ProductCategory category = productService.getProductCategory(References.getInstance().getAuctionId());
	       // The remote icon is loaded only for a known category with a non-empty URL; otherwise
	       // the layout's own image stays. The loader placeholder is shown CENTER_INSIDE, and both
	       // the success and the error callback switch to FIT_CENTER.
	       if (!(category == null) && category.getIconEsUrl()!=null && !category.getIconEsUrl().equals("")) {
	       headerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	        try{
	       Picasso.with(References.getInstance().getMainActivity().getApplicationContext())
	       		.load(category.getIconEsUrl())
	       		.error(R.drawable.no_pic)
	       		.placeholder(R.drawable.loader)
	       		.into(headerImage, new Callback() {
					@Override
					public void onSuccess() {
						headerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}
					
					@Override
					public void onError() {
						headerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}
				});	
	        } catch (Exception e) {
	    	   // If setting up the Picasso request throws, the loader drawable is shown instead.
	    	   headerImage.setImageResource(R.drawable.loader);
	       }
	       }
	       percentButton=(ImageButton)header.findViewById(R.id.boton_porcentaje);
	       percentButton.setOnClickListener(new View.OnClickListener()
			 {
		        public void onClick(View view)
		        {
		        	// Throttle: the click acts only when more than Constants.timeoutMillis ms have
		        	// passed since the last recorded action, and it then stamps now. For example,
		        	// with a 500 ms timeout and a last action at 10 000, a tap at 10 400 is
		        	// ignored and a tap at 10 600 runs.
		        	long now = new Date().getTime(); 
			        if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < now) {
			            References.getInstance().getMainActivity().setLastActionTime(now);
			        // The button pops from 75% to full size around its centre in 200 ms.
			        // Navigation waits for onAnimationEnd, so the feedback finishes before the
			        // fragment changes.
			        Animation anim= new ScaleAnimation(0.75f,1.0f,0.75f,1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			        anim.setDuration(200);
			        anim.setAnimationListener(new Animation.AnimationListener(){
			            public void onAnimationEnd(Animation anim){
			                    // The help section constant goes into the shared selected product
			                    // id before navigating to the help fragment.
			                    References.getInstance().setSelectedProductId(Constants.catalogHelpShipping);
			                    References.getInstance().getMainActivity().navigateToFragment(CatalogoAyudaViewFragment.class.getName(), Constants.animationGoRight);	
			                }
			            public void onAnimationRepeat(Animation anim){
			            }
			            public  void onAnimationStart(Animation anim){
			            };
			        });
			        view.startAnimation(anim);
			            
		        }
		        }
		    });
	       // Same throttle, pop animation and help navigation as percentButton, with the payment
	       // help constant.
	       cardButton=(ImageButton)header.findViewById(R.id.boton_tarjeta);
	       cardButton.setOnClickListener(new View.OnClickListener()
			 {
		        public void onClick(View view)
		        {
		        	long now = new Date().getTime(); 
			        if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < now) {
			            References.getInstance().getMainActivity().setLastActionTime(now);
			        Animation anim= new ScaleAnimation(0.75f,1.0f,0.75f,1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			        anim.setDuration(200);
			        anim.setAnimationListener(new Animation.AnimationListener(){
			            public void onAnimationEnd(Animation anim){
			                    References.getInstance().setSelectedProductId(Constants.catalogHelpPayment);
			                    References.getInstance().getMainActivity().navigateToFragment(CatalogoAyudaViewFragment.class.getName(), Constants.animationGoRight);	
			                }
			            public void onAnimationRepeat(Animation anim){
			            }
			            public  void onAnimationStart(Animation anim){
			            };
			        });
			        view.startAnimation(anim);
		        }
		        }
		    });
	       // Same pattern again, with the returns help constant.
	       arrowButton=(ImageButton)header.findViewById(R.id.boton_flecha);
	       arrowButton.setOnClickListener(new View.OnClickListener()
			 {
		        public void onClick(View view)
		        {
		        	long now = new Date().getTime(); 
			        if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < now) {
			            References.getInstance().getMainActivity().setLastActionTime(now);
			        Animation anim= new ScaleAnimation(0.75f,1.0f,0.75f,1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			        anim.setDuration(200);
			        anim.setAnimationListener(new Animation.AnimationListener(){
			            public void onAnimationEnd(Animation anim){
			                    References.getInstance().setSelectedProductId(Constants.catalogHelpReturns);
			                    References.getInstance().getMainActivity().navigateToFragment(CatalogoAyudaViewFragment.class.getName(), Constants.animationGoRight);	
			                }
			            public void onAnimationRepeat(Animation anim){
			            }
			            public  void onAnimationStart(Animation anim){
			            };
			        });
			        view.startAnimation(anim);
			            
		        }
		        }
		    });
	       label1=(TextView)header.findViewById(R.id.boton_label1);
	       label1.setTypeface(roboToReturn);
	       label2=(TextView)header.findViewById(R.id.boton_label2);
	       label2.setTypeface(roboToReturn);
	       label3=(TextView)header.findViewById(R.id.boton_label3);
	       label3.setTypeface(roboToReturn);
	       
	       
	       // The footer holds the loader and the grid of small products. The list gets a null
	       // adapter until the delayed bind, so at first only the header and footer show.
	       View footer = (View)inflater.inflate(R.layout.catalogo_normal_footer, null);
	       featuredList.addFooterView(footer);
	       featuredList.setAdapter(null);
	       
	       loaderContainer=(LinearLayout)footer.findViewById(R.id.loaderContainer);
	       loaderImage=(ImageView)footer.findViewById(R.id.loader);
	       gridView=(GridView)footer.findViewById(R.id.gridview);
				
	        goToStep2Button=(Button)header.findViewById(R.id.goToStep2);
	        goToStep2Button.setTypeface(roboToReturn);
			// The summary map must hold an Integer under "totalCartElements"; the casts below
			// throw if it is missing or of another type. The same map is read again for each of
			// the three cart buttons.
			Map cartDataReturned = productService.getCartSummary();
			BitmapDrawable bdgoToStep2Button = null;
			// With an empty cart the badge still shows "0", but the button is disabled.
			if (((Integer) cartDataReturned.get("totalCartElements")).intValue() > 0) {
				bdgoToStep2Button = new BitmapDrawable(References.getInstance().getMainActivity().getResources(), createCartBadge("" + cartDataReturned.get("totalCartElements")));
				goToStep2Button.setEnabled(true);
	    	} 
			else {
				bdgoToStep2Button = new BitmapDrawable(References.getInstance().getMainActivity().getResources(), createCartBadge("0"));
				goToStep2Button.setEnabled(false);
	    	}
			goToStep2Button.setCompoundDrawablesWithIntrinsicBounds(null, null, bdgoToStep2Button, null);
			// Opens the cart panel, throttled like the other buttons.
			goToStep2Button.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View view) {
				long now = new Date().getTime(); 
			        if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < now) {
			            References.getInstance().getMainActivity().setLastActionTime(now);
						animateStep2In();
					}
				               }
				});
			//goToStep2_B
				goToStep2BButton=(Button)v.findViewById(R.id.goToStep2_B);
		        goToStep2BButton.setTypeface(roboToReturn);
				if (((Integer) cartDataReturned.get("totalCartElements")).intValue() > 0) {
					goToStep2BButton.setEnabled(true);
		    	} 
				else {
					goToStep2BButton.setEnabled(false);
		    	}
				goToStep2BButton.setCompoundDrawablesWithIntrinsicBounds(null, null, bdgoToStep2Button, null);
				goToStep2BButton.setOnClickListener(new View.OnClickListener() {
					 public void onClick(View view) {
					long now = new Date().getTime(); 
				        if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < now) {
				            References.getInstance().getMainActivity().setLastActionTime(now);
							animateStep2In();
						}
					               }
					});
				goToStep2BButton.setVisibility(View.GONE);
			//goToStep1
				goToStep1Button=(Button)v.findViewById(R.id.goToStep1);
				goToStep1Button.setTypeface(roboToReturn);
				 
					if (((Integer) cartDataReturned.get("totalCartElements")).intValue() > 0) {
						goToStep1Button.setEnabled(true);
			    	} 
					else {
						goToStep1Button.setEnabled(false);
			    	}
				BitmapDrawable bdgoToStep1Button = null;
					if (((Integer) cartDataReturned.get("totalCartElements")).intValue() > 0) {
						bdgoToStep1Button = new BitmapDrawable(References.getInstance().getMainActivity().getResources(), createWhiteCartBadge("" + cartDataReturned.get("totalCartElements")));
						goToStep2Button.setEnabled(true);
			    	} 
					else {
						bdgoToStep1Button = new BitmapDrawable(References.getInstance().getMainActivity().getResources(), createWhiteCartBadge("0"));
						goToStep2Button.setEnabled(false);
			    	}
					goToStep1Button.setCompoundDrawablesWithIntrinsicBounds(null, null, bdgoToStep1Button, null);
					goToStep1Button.setOnClickListener(new View.OnClickListener() {
						 public void onClick(View view) {
						long now = new Date().getTime(); 
					        if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < now) {
					            References.getInstance().getMainActivity().setLastActionTime(now);
								animateStep2Out();
							}
						               }
						});
				
			step2Title=(TextView)v.findViewById(R.id.title2);
			step2Title.setTypeface(robotocy);
			step2Subtitle=(TextView)v.findViewById(R.id.subtitle2);
		    step2Subtitle.setTypeface(roboToReturn);
		    step2List=(ListView)v.findViewById(R.id.listado2);
		    
			// Moves on to CatalogoPaso2ViewFragment. Its enabled state is set by
			// updateCartSummary.
			nextStepButton=(Button)v.findViewById(R.id.goToNextStep);
			nextStepButton.setTypeface(robotocy);
			nextStepButton.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View view) {
				long now = new Date().getTime(); 
			        if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < now) {
			            References.getInstance().getMainActivity().setLastActionTime(now);
					References.getInstance().getMainActivity().navigateToFragment(CatalogoPaso2ViewFragment.class.getName(), Constants.animationGoRight);
					}
				               }
				});
		      // Cleared here; updateCartSummary, called just below, binds the cart adapter.
		      step2List.setAdapter(null);
		      
		      // Both helpers read every view field, so they must run after all the lookups above.
		      // Their try blocks would otherwise swallow the null pointer and leave texts unset.
		      applyLabels();
		      updateCartSummary();
		      
		      // Runs 500 ms later on the main thread, after the view has been returned and
		      // attached. Only then are the adapters bound and the scroll listener installed.
		      handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Debemos refrescar los datos...
					bigProducts = productService.getProductsByType("PRODUCTO_NORMAL_BIG");
					smallProducts = productService.getProductsByType("PRODUCTO_NORMAL_SMALL");
					RealmResults<Product> toLog = productService.getProductsByType("PRODUCTO_NORMAL");
					// Impressions are tracked only when the normal catalogue has at least one
					// product.
					if (toLog.size() > 0) {
						productService.trackProductImpressions(toLog, "Originales de Marca Ejemplo", "Catalogo Tangible");
					}
					// On this first call smallAdapter is still null, so updateGridHeight takes its
					// catch branch. The height it sets is replaced by layoutSyncTask 500 ms later,
					// once smallAdapter exists.
					updateGridHeight(smallProducts.size());
					bigAdapter=new ProductArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), bigProducts, true, false, CatalogoPaso1ViewFragment.this);
					smallAdapter=new ProductArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), smallProducts, false, false, CatalogoPaso1ViewFragment.this);
					featuredList.setAdapter(bigAdapter);
					gridView.setAdapter(smallAdapter);
					positionPopupArrow();
					// The floating button is repositioned on every scroll, but only while
					// References reports this fragment as the top screen.
					scrollView.getViewTreeObserver()
			        .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			            @Override
			            public void onScrollChanged() {
			                if (References.getInstance().peekScreen().equals(CatalogoPaso1ViewFragment.class.getName())) {
			                	positionPopupArrow();
			                }
			            }
			        });
					
					// Starts the repeating layout sync.
					handler.postDelayed(layoutSyncTask, 500);
				}
			  
		      }, 500);
	
		return v;
	}
	
	/**
	 * Picks which cart button is visible, then reports a point on it to the main activity. The
	 * point is the button's right edge minus 25 dp and its top plus 20 dp on screen. For example,
	 * at density 2 a button at x 100, width 300, gives x 100 + 300 - 50 = 350.
	 */
	private void positionPopupArrow() {
		
		// La posición vertical va a ser la del handle
		float yPos = goToStep2Button.getY() + goToStep2Button.getHeight();
		int[] location;
		// Once the list has scrolled past the button's bottom, the header button is out of view
		// and the fixed copy is shown instead.
		if (computeScrollOffset() > yPos) {
			goToStep2BButton.setVisibility(View.VISIBLE);
			
			// Si el cesto normal está fuera de pantalla, mostrar el secundario y posicionar
			location = new int[2];
			goToStep2BButton.getLocationOnScreen(location);
			References.getInstance().getMainActivity().rememberTouchPosition(
					(location[0]+goToStep2BButton.getMeasuredWidth() - PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 25)), 
					location[1]+PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 20),
					CatalogoPaso1ViewFragment.class.getName());
		} else {
			goToStep2BButton.setVisibility(View.GONE);
			
			location = new int[2];
			goToStep2Button.getLocationOnScreen(location);
			
			References.getInstance().getMainActivity().rememberTouchPosition((location[0]+goToStep2Button.getMeasuredWidth() - PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 25)), 
					location[1]+PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 20),
					CatalogoPaso1ViewFragment.class.getName());
		}
	}
	
	@Override
	public void onHeightChanged(int size) {
		// Sizes the list to show every cart row at the given height. For example, 3 cart products
		// at 120 px give 360 px.
		step2List.getLayoutParams().height = (size*cartProducts.size())+Math.round(PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 0));
		step2List.requestLayout();
	}
	
	/**
	 * Rebuilds the panel from a fresh cart summary. Any exception is printed and swallowed,
	 * leaving the previous subtitle, adapter and button state in place.
	 */
	private void updateCartSummary() {

		try {
		Map cartDataReturned = productService.getCartSummary();
		String title2Id = "viewCatalogoPaso2Subtitle2";
		// A count of exactly 1 uses the key as is; 0, 2 or any other count appends "B". The
		// subtitle is the count, a space, then the localized text.
		if (((Integer) cartDataReturned.get("totalCartElements")).intValue() != 1) {
			title2Id = title2Id + "B";
		}
		step2Subtitle.setText((Integer) cartDataReturned.get("totalCartElements") + " " + Language.getLocalizedString(title2Id));
		// Replaces cartProducts, which onHeightChanged multiplies by.
		cartProducts = (RealmResults<Product>)cartDataReturned.get("products");
		cartAdapter=new ProductCartArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), cartProducts, false, this);
		step2List.setAdapter(cartAdapter);
		cartAdapter.notifyDataSetChanged();
		// Finishing is allowed only with at least one item in the cart.
		if (((Integer) cartDataReturned.get("totalCartElements")).intValue() > 0) {
			nextStepButton.setEnabled(true);
    	} 
		else {
			nextStepButton.setEnabled(false);
    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * All three cart buttons share one label key. One failing lookup skips the labels after it.
	 */
	private void applyLabels() {
		try {
			titleText.setText(Language.getLocalizedString("viewCatalogoPaso1Title"));
			label1.setText(Language.getLocalizedString("viewCatalogoPaso1Boton1Label"));
			label2.setText(Language.getLocalizedString("viewCatalogoPaso1Boton2Label"));
			label3.setText(Language.getLocalizedString("viewCatalogoPaso1Boton3Label"));
			goToStep2Button.setText(Language.getLocalizedString("viewCatalogoPaso1GoToNextStepButton"));
			goToStep2BButton.setText(Language.getLocalizedString("viewCatalogoPaso1GoToNextStepButton"));
			goToStep1Button.setText(Language.getLocalizedString("viewCatalogoPaso1GoToNextStepButton"));
			step2Title.setText(Language.getLocalizedString("viewCatalogoPaso2Title2"));
			nextStepButton.setText(Language.getLocalizedString("viewCatalogoPaso1Finalizar"));
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reposts itself every 500 ms through handler; removing it from handler is the only way to
	 * stop it, done in onDestroyView. Each tick resizes the grid and forces the inner layout and featured
	 * list to the scroll view's measured height.
	 */
	private Runnable layoutSyncTask = new Runnable()
	{
	    public void run()
	    {
	    	updateGridHeight(smallProducts.size());
	    	insideScrollLayout.getLayoutParams().height = scrollView.getMeasuredHeight();
	    	insideScrollLayout.requestLayout();
	    	featuredList.getLayoutParams().height = scrollView.getMeasuredHeight();
	    	featuredList.requestLayout();
	        // restart timer
	        handler.postDelayed(this, 500);
	    }
	};
	
	/**
	 * Returns how many pixels the list has scrolled from its top. That is how far the first
	 * visible row sits above the list top, plus the recorded height of each earlier position.
	 * Positions never seen as first row add 0.
	 */
	private int computeScrollOffset() {
		// calculated using item 0 only, but we need to account for all items dynamic heights
	    
	    try {
	    	View firstChild = featuredList.getChildAt(0);
	    	// Example: first visible position 2 with top -30, and recorded heights 400 and 150 for
	    	// positions 0 and 1, give 30 + 400 + 150 = 580.
	    	int topY = -firstChild.getTop();
	    	// The current row's height is stored first so later scrolls can add it. The loop stops
	    	// before this position, so it is not counted twice.
	    	itemHeights.put(featuredList.getFirstVisiblePosition(), firstChild.getHeight());
	    	for (int i = 0; i < featuredList.getFirstVisiblePosition(); i++) {
	    		if (!(itemHeights.get(i) == null)) {
	    			//The item has been scrolled before
	    			topY = topY + itemHeights.get(i);
	    		}
	    	}

	    	return topY;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    
	    return 0;
	  
	}
	
	/**
	 * Sets the grid height for two items per row, rounding the row count up. For example, 5 items
	 * of 200 px give 3 rows, 600 px; 4 items give 400 px; 0 items give 0.
	 */
	private void updateGridHeight(int size) {
		int itemHeight;
		try {
			itemHeight = smallAdapter.getMeasuredHeight();
		} catch (Exception e) {
			e.printStackTrace();
			itemHeight = 0;
		}
        
        // When items exist but no height could be measured, each row counts as 1 px, so the grid
        // is not collapsed to exactly 0.
        if (size != 0 && itemHeight == 0)
        	itemHeight = 1;
        
        if ((size % 2) == 0) {
        	gridView.getLayoutParams().height =  (size / 2) * itemHeight;
        } else {
        	gridView.getLayoutParams().height =  ((size + 1) / 2) * itemHeight;
        }
        
        gridView.requestLayout();   
	}
	
	/**
	 * Draws the count in white, centred on the basket circle drawable, and returns a new bitmap.
	 */
	public Bitmap createCartBadge(String number ) {
		Resources resources = References.getInstance().getMainActivity().getResources();
		// densityDpi / 160 turns dp into px, so the text is 14 dp. At 480 dpi the scale is 3 and
		// the text is 42 px.
		float scale = resources.getDisplayMetrics().densityDpi / 160.0F;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.icono_circulo_cesta);
		Bitmap.Config bitmapConfig = bitmap.getConfig();
		// set default bitmap config if none
		if (bitmapConfig == null) {
			bitmapConfig = Bitmap.Config.ARGB_8888;
		}
		// resource bitmaps are immutable, so we need to convert it to mutable one
		bitmap = bitmap.copy(bitmapConfig, true);

		Canvas canvas = new Canvas(bitmap);
		// new antialised Paint
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// text color - white
		paint.setColor(Color.WHITE);
		// text size in pixels
		paint.setTextSize(14 * scale);
		paint.setTypeface(References.getInstance().getRegularTypeface());
		// draw text to the Canvas center
		Rect bounds = new Rect();
		paint.getTextBounds(number, 0, number.length(), bounds);
		int x = (bitmap.getWidth() - bounds.width()) / 2;
		// y is the text baseline. For a 60 px bitmap and text bounds 20 px high, the baseline is
		// at 40, so the glyphs span about 20 to 40.
		int y = (bitmap.getHeight() + bounds.height()) / 2;

		canvas.drawText(number, x, y, paint);
		return bitmap;
	}
	
	/**
	 * Shows the mask and panel first, then plays two moves in sequence. The first takes 0 ms and
	 * places the panel a full screen height above, and the second slides it down to 0 over 300 ms.
	 */
	private void animateStep2In() {
		maskLayout.setVisibility(View.VISIBLE);
		step2Scroll.setVisibility(View.VISIBLE);
		
		ObjectAnimator mover = ObjectAnimator.ofFloat(step2Scroll, "translationY", -screenHeight);
		mover.setDuration(0);
		
		ObjectAnimator mover2 = ObjectAnimator.ofFloat(step2Scroll, "translationY",(float) 0);
		mover2.setDuration(300);
		
		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(mover,mover2);
		animatorSet.addListener(
			    new Animator.AnimatorListener() {
			
			        @Override
			        public void onAnimationStart(Animator arg0) {
			            }

			        @Override
			        public void onAnimationRepeat(Animator animation) { }

			        @Override
			        public void onAnimationEnd(Animator animation) {
			        	// Drops the listener once done, since the set is not reused.
			        	animatorSet.removeAllListeners();
			        }

			        @Override
			        public void onAnimationCancel(Animator animation) { }
			    });
			animatorSet.start();

	}
	
	/**
	 * Slides the panel back up by a screen height over 300 ms. The panel and mask are hidden only
	 * when the move ends, so the mask keeps blocking taps during the slide.
	 */
	private void animateStep2Out() {
		ObjectAnimator mover3= ObjectAnimator.ofFloat(step2Scroll, "translationY",(float) -screenHeight);
		mover3.setDuration(300);
		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(mover3);
		animatorSet.addListener(
				new Animator.AnimatorListener() {
		
					@Override
					public void onAnimationStart(Animator arg0) {
						}
		
					@Override
					public void onAnimationRepeat(Animator animation) { }
		
					@Override
					public void onAnimationEnd(Animator animation) {
						step2Scroll.setVisibility(View.GONE);
						maskLayout.setVisibility(View.GONE);
						animatorSet.removeAllListeners();
					}
		
					@Override
					public void onAnimationCancel(Animator animation) { }
				});
		animatorSet.start();

	}
	
	/**
	 * Same layout and sizing as createCartBadge, drawn in dark grey on the white circle drawable,
	 * for the button inside the cart panel.
	 */
	public Bitmap createWhiteCartBadge(String number ) {
		Resources resources = References.getInstance().getMainActivity().getResources();
		float scale = resources.getDisplayMetrics().densityDpi / 160.0F;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.icono_circulo_cesta_blanco);
		Bitmap.Config bitmapConfig = bitmap.getConfig();
		// set default bitmap config if none
		if (bitmapConfig == null) {
			bitmapConfig = Bitmap.Config.ARGB_8888;
		}
		// resource bitmaps are immutable, so we need to convert it to mutable one
		bitmap = bitmap.copy(bitmapConfig, true);

		Canvas canvas = new Canvas(bitmap);
		// new antialised Paint
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// text color - #4F4E4E
		paint.setColor(0xff4F4E4E);
		// text size in pixels
		paint.setTextSize(14 * scale);
		paint.setTypeface(References.getInstance().getRegularTypeface());
		// draw text to the Canvas center
		Rect bounds = new Rect();
		paint.getTextBounds(number, 0, number.length(), bounds);
		int x = (bitmap.getWidth() - bounds.width()) / 2;
		int y = (bitmap.getHeight() + bounds.height()) / 2;

		canvas.drawText(number, x, y, paint);
		return bitmap;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void refresh() {
		applyLabels();
		// While reloading, the grid collapses to 0 and the loader animates; the loader background
		// must be an AnimationDrawable or the cast throws. The adapters are bound to all products
		// until onProductsLoaded swaps in the typed lists.
		updateGridHeight(0);
		loaderContainer.setVisibility(View.VISIBLE);
	    ((AnimationDrawable) loaderImage.getBackground()).start();
		// A new product request. The typed lists are bound only when onProductsLoaded reports
		// "PRODUCTO_NORMAL".
		productService.requestProducts("PRODUCTO_NORMAL",References.getInstance().getAuctionId());
		bigProducts = ProductService.getInstance().getAllProducts();
		bigAdapter=new ProductArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), bigProducts, true, false, this);
        featuredList.setAdapter(bigAdapter);
        bigAdapter.notifyDataSetChanged();
        smallProducts = ProductService.getInstance().getAllProducts();
        smallAdapter=new ProductArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), smallProducts, false, false, this);
	    gridView.setAdapter(smallAdapter);
	    smallAdapter.notifyDataSetChanged();
	    updateCartSummary();
	    
	}

	@Override
	public void onCartUpdated(int totalCartElements, float cartTotalCost, float totalCartPoints, RealmResults<Product> products) {
		BitmapDrawable bdGoToStep1 = new BitmapDrawable(References.getInstance().getMainActivity().getResources(), createCartBadge("" + totalCartElements));
		BitmapDrawable bdGoToStep1White = new BitmapDrawable(References.getInstance().getMainActivity().getResources(), createWhiteCartBadge("" + totalCartElements));
		if (totalCartElements > 0) {
			goToStep2Button.setEnabled(true);
			goToStep2BButton.setEnabled(true);
			// A fresh Handler is used, not the field, so removeCallbacksAndMessages in
			// onDestroyView does not remove this post.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					goToStep2Button.setCompoundDrawablesWithIntrinsicBounds(null, null, bdGoToStep1, null);
					goToStep2BButton.setCompoundDrawablesWithIntrinsicBounds(null, null, bdGoToStep1, null);
					goToStep1Button.setCompoundDrawablesWithIntrinsicBounds(null, null, bdGoToStep1White, null);		
				}
			}, 600);
		} else {
			goToStep2Button.setEnabled(false);
			goToStep2BButton.setEnabled(false);
			goToStep2Button.setCompoundDrawablesWithIntrinsicBounds(null, null, bdGoToStep1, null);
			goToStep2BButton.setCompoundDrawablesWithIntrinsicBounds(null, null, bdGoToStep1, null);
			goToStep1Button.setCompoundDrawablesWithIntrinsicBounds(null, null, bdGoToStep1White, null);
		}
		// Refreshes the panel subtitle, cart list and finish button from a new summary; the
		// callback's own arguments are not used for it.
		updateCartSummary();
	}
	
	/**
	 * This and the other empty overrides below satisfy ProductInterfaceView; this screen takes no
	 * action on those events.
	 */
	@Override
	public void onCheckoutResult(JSONObject json) {
		
	}

	@Override
	public void onProductsUpdated(List<String> discretionAreas) {}

	@Override
	public void onDestroyView() {
		// Removes the delayed bind and the repeating layoutSyncTask, so neither runs against views
		// that are gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		productService.removeView(this);
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCartCreated(JSONObject json) {
		
	}

	@Override
	public void onPaymentMethodsLoaded(JSONObject json) {
		
	}

	@Override
	public void onRedeemResult(JSONObject json) {
		
	}

	@Override
	public void onProfileUpdateResult(JSONObject json) {
		
	}

	@Override
	public void onInsufficientPointsToRedeem() {
		
	}

	@Override
	public void onTpvError() {
		
	}

	
	@Override
	public void onProfileUpdated() {}

	@Override
	public void onProductsLoaded(RealmResults<Product> results, String catalogType) {
		// Only the "PRODUCTO_NORMAL" load is handled. It stops the loader started in
		// refresh and rebinds both lists.
		if (catalogType.equals("PRODUCTO_NORMAL")) {
			((AnimationDrawable) loaderImage.getBackground()).stop();
			loaderContainer.setVisibility(View.GONE);
			// The typed lists come from the service, while impression tracking below uses the
			// results passed in.
			bigProducts = productService.getProductsByType("PRODUCTO_NORMAL_BIG");
			bigAdapter=new ProductArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), bigProducts, true, false, this);
	        featuredList.setAdapter(bigAdapter);
	        smallProducts = productService.getProductsByType("PRODUCTO_NORMAL_SMALL");
	        smallAdapter=new ProductArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), smallProducts, false, false, this);
		    gridView.setAdapter(smallAdapter);
		    // Run after the new small adapter is set, so updateGridHeight reads this adapter's
		    // measured height.
		    updateGridHeight(smallProducts.size());
		    productService.trackProductImpressions(results, "Originales de Marca Ejemplo", "Catalogo Tangible");
		}
	}
	
	@Override
	public void onInsufficientPointsToAdd() {
		// The popup button goes to the home fragment and logs an event; a screen view is logged as
		// soon as the popup is shown. Both read the profile and call getSexo() on it, so a null
		// profile throws here.
		References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",
				Language.getLocalizedString("viewPopUpCatalogFaltanPuntosTitulo"),
				null ,
				Language.getLocalizedString("viewPopUpCatalogFaltanPuntosMsg"),
				null,
				Language.getLocalizedString("viewPopUpCatalogFaltanPuntosBoton"),
				null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						References.getInstance().getMainActivity().hidePopUps();
						References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoRight);
						// The interaction event pairs a category and action with screen, gender,
						// user and language custom variables.
						Map<String, String> event = new HashMap<String, String>();
                		event.put("event_category", "catalogo/puntos insuficientes");
						event.put("event_action", "sumar puntos");
						Map<String, String> customVars = new HashMap<String, String>();
						customVars.put("screenName","Catalogo/Puntos insuficientes");
						customVars.put("gender", ProfileService.getInstance().getProfile().getSexo());
						customVars.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
						customVars.put("language", References.getInstance().getLanguage());
						GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, customVars);
					}
				},
				null);
		// The screen view is logged right after the popup is requested, with a two-level screen
		// path and the same user fields.
		Map<String, String> pageView = new HashMap<String, String>();
		pageView.put("screenName", "Catalogo/Puntos insuficientes");
		pageView.put("level1", "Catalogo");
		pageView.put("level2", "Puntos Insuficientes");
		pageView.put("language", References.getInstance().getLanguage());
		pageView.put("gender", ProfileService.getInstance().getProfile().getSexo());
		pageView.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
		GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), pageView);
	}
}
