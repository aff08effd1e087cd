/*
 * Depends on an asynchronous commerce list: onCreateView registers the fragment with
 * CouponService, disables the continue button, shows the loader and calls refreshCommerces. The
 * answer comes back through onCommercesLoaded, which hides the loader, fills the spinner and
 * restores the commerce already stored in References. Continue copies the selected commerce into a
 * new DigitalCommerce, sends an interaction event, stores the copy in References and opens step 2.
 * The help button, guarded by the main activity's last-action timestamp, animates, tracks an event
 * and opens DigitalCouponAyudaViewFragment. onDestroy removes the fragment from the service.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.DigitalCommerceArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.CouponInterfaceView;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.DigitalCommerce;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.RealmResults;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * First digital coupon step: the user picks a commerce from the spinner and continues to step 2.
 * The fragment registers with CouponService so that onCommercesLoaded receives the list.
 */
public class DigitalCouponStep1ViewFragment extends Fragment implements CouponInterfaceView {
	private View rootView;
	private ImageView helpButton;
	private Spinner commerceSpinner;
	private Button continueButton;

	private TextView title;
	private TextView text1;
	private TextView text2;
	private LinearLayout selector;
	private ImageButton arrowButton;

	private Map<String, String> analyticsParams;
	/**
	 * Kept so that onDestroy removes the same service instance that onCreateView registered with.
	 */
	private CouponService couponService;
	
	public DigitalCouponStep1ViewFragment() {
		analyticsParams = new HashMap<String, String>();
	}	
	
	// ********************************************************************************************************************
	// OVERRIDE BaseInterfaceView
	// ********************************************************************************************************************

	@Override
	public void refresh() {
		updateTexts();
	}

    /**
     * Sets the title, both texts and the continue label; any exception skips the remaining lines
     * and is only printed.
     */
    private void updateTexts() {
    	try {
        	title.setText(Language.getLocalizedString("viewDigitalCouponTitle"));

    		text1.setText(Language.getLocalizedString("viewDigitalCouponStep1Text1"));
    		text2.setText(Language.getLocalizedString("viewDigitalCouponStep1Text2"));
    		continueButton.setText(Language.getLocalizedString("viewDigitalCouponStep1Button"));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }	

	@Override
	public void onCommercesLoaded(RealmResults<DigitalCommerce> commerceList) {
		// The loader is hidden before the list is checked, so it goes away for both empty and
		// non-empty results.
		References.getInstance().getMainActivity().showLoader(false);
		if (commerceList.size() > 0) {
			continueButton.setEnabled(true);
			// A new adapter wraps the received results each time the list arrives.
			DigitalCommerceArrayAdapter digitalCommerceArrayAdapter = new DigitalCommerceArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), commerceList);
			commerceSpinner.setAdapter(digitalCommerceArrayAdapter);
			
			// Restores the commerce currently stored in References, such as one saved by an
			// earlier continue tap. The loop does not stop at a match, so if several entries share
			// the id, the last one is selected. For example, ids [7, 3, 9] with stored id 3 give
			// setSelection(1).
			if (References.getInstance().getDigitalCommerce() != null) {
				try {
					for (int x=0; x < commerceList.size(); ++x) {
						if (commerceList.get(x).getCommerceId() == References.getInstance().getDigitalCommerce().getCommerceId()) {
							commerceSpinner.setSelection(x);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// With an empty list the spinner gets no adapter and continue stays disabled, so its
			// click handler never reads a null selection.
			continueButton.setEnabled(false);
			commerceSpinner.setAdapter(null);
		}
		
		// Runs on both paths so the spinner re-measures after its adapter changes.
		commerceSpinner.requestLayout();		
	}

	// ********************************************************************************************************************
	// UNUSED OVERRIDEN METHODS
	// ********************************************************************************************************************

	@Override
	public void onCouponsLoaded(RealmResults<Coupon> couponList, RealmResults<Coupon> soldoutCouponList) { }
	/**
	 * This screen ignores these CouponInterfaceView events; each handler is empty.
	 */
	@Override
	public void onCashbackTradesLoaded(RealmResults<CashbackTrade> cashbackTrades, String key, boolean forceOverdraft) { }
	@Override
	public void onCartUpdated(String key, int firstExpiryDate, float cashbackSpendable, float couponSpendable, float moneyValue, RealmResults<Coupon> couponList) { }	
	@Override
	public void onProfileUpdated() { }
	@Override
	public void onPhotosLoaded(RealmResults<Photo> photoList) { }
	@Override
	public void onNotEnoughPoints() { }	
	@Override
	public void onCashbackAction(JSONObject json) { }
	@Override
	public void onCouponAction(JSONObject json) { }
	@Override
	public void onCashbackSent(JSONObject json) { }
	@Override
	public void onPhotoDeleted(JSONObject json) { }
	@Override
	public void onPointsResponse(JSONObject json) { }
	@Override
	public void onRequestedAmountResponse(JSONObject json) { }
	@Override
	public void onPrintResponse(JSONObject json) { }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Screen keys for the view event sent in onStart; the same screen name is reused in the
		// interaction events below.
		analyticsParams.put("screenName", "Cupones Digitales/Selección de tienda");
		analyticsParams.put("level1", "Cupones Digitales");
		analyticsParams.put("level2", "Selección de tienda");
		analyticsParams.put("language", References.getInstance().getLanguage());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		couponService = CouponService.getInstance();		
		// Registration happens before refreshCommerces is called at the end of this method, so the
		// service's answer can reach onCommercesLoaded.
		couponService.addView(this);
		
		Typeface regularCanalloBook = References.getInstance().getRegularTypeface();
		Typeface canalloBold = References.getInstance().getBoldTypeface();
		
		rootView = (View) inflater.inflate(R.layout.fragment_digital_coupons_paso1, container, false);		
		
		helpButton = (ImageView) rootView.findViewById(R.id.help_button);
		helpButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(final View v) {
				// Same guard as other screens: it acts only when lastActionTime plus
				// Constants.timeoutMillis is earlier than now. The timestamp is updated before the
				// 200 ms animation, so further taps are blocked while it plays.
				long currentTime = new Date().getTime();
				
				if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentTime) {
					References.getInstance().getMainActivity().setLastActionTime(currentTime);
			        Animation anim = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			        anim.setDuration(200);
			        anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
			            public void onAnimationStart(Animation animation) {
			            }
			            
			            @Override
			            public void onAnimationRepeat(Animation animation) {
			            }
			            
			            @Override
			            public void onAnimationEnd(Animation animation) {
							// tracking
							Map<String, String> eventParams = new HashMap<String, String>();
							eventParams.put("event_category", "cupones_tutorial");
							eventParams.put("event_action", "ver_tutorial");
							eventParams.put("event_label", "cupones_digitales");

							Map<String, String> screenParams = new HashMap<String, String>();
							screenParams.put("screenName", "Cupones Digitales/Selección de tienda");
							// Gender and user id are read from the profile at the moment the
							// animation ends.
							screenParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
							screenParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
							screenParams.put("language", References.getInstance().getLanguage());
							GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, screenParams);
							
							// Opens the tutorial with the rightward transition; this runs only
							// after the scale animation finishes.
							References.getInstance().getMainActivity().navigateToFragment(DigitalCouponAyudaViewFragment.class.getName(), Constants.animationGoRight);
			            }
			        });
			        
			        v.startAnimation(anim);
				}
			}
		});		
		
		title = (TextView) rootView.findViewById(R.id.title);
		title.setTypeface(canalloBold);
		
		text1 = (TextView) rootView.findViewById(R.id.text);		
		text2 = (TextView) rootView.findViewById(R.id.text2);
		// text1 uses the bold typeface and text2 the regular one.
		text1.setTypeface(canalloBold);
		text2.setTypeface(regularCanalloBook);
		
		continueButton = (Button) rootView.findViewById(R.id.button);
		continueButton.setTypeface(canalloBold);
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reached only when the button is enabled, which onCommercesLoaded allows only for
				// a non-empty list, so a selected item exists.
				DigitalCommerce selectedCommerce = (DigitalCommerce) commerceSpinner.getSelectedItem();
				
				// Only these six fields are carried into a new instance, and References keeps that
				// copy instead of the spinner's list item; any other field stays at its default in
				// the copy.
				DigitalCommerce detachedCommerce = new DigitalCommerce();
				detachedCommerce.setCommerceId(selectedCommerce.getCommerceId());
				detachedCommerce.setExpiryDate(selectedCommerce.getExpiryDate());
				detachedCommerce.setReference(selectedCommerce.getReference());
				detachedCommerce.setName(selectedCommerce.getName());
				detachedCommerce.setAmount(selectedCommerce.getAmount());
				detachedCommerce.setStock(selectedCommerce.getStock());				
				
				// tracking
				Map<String, String> eventParams = new HashMap<String, String>();
				eventParams.put("event_category", "cupones_digitales");
				eventParams.put("event_action", "seleccionar_tienda");
				// The event label is the chosen commerce's name.
				eventParams.put("event_label", detachedCommerce.getName());

				Map<String, String> screenParams = new HashMap<String, String>();
				screenParams.put("screenName", "Cupones Digitales/Selección de tienda");
				screenParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
				screenParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
				screenParams.put("language", References.getInstance().getLanguage());
				GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, screenParams);
				
				// The choice is stored before navigating, so step 2 can read it and onCommercesLoaded
				// can preselect it on a later visit.
				References.getInstance().setDigitalCommerce(detachedCommerce);				
				References.getInstance().getMainActivity().navigateToFragment(DigitalCouponStep2ViewFragment.class.getName(), Constants.animationGoRight);
			}
		});
		
		selector = (LinearLayout) rootView.findViewById(R.id.selector);
		// The spinner and the arrow button are looked up inside the selector container, not in the
		// whole root view.
		commerceSpinner = (Spinner) selector.findViewById(R.id.selectorInput);
		arrowButton = (ImageButton) selector.findViewById(R.id.boton_flecha);
		// Unlike the help button, this arrow has no last-action check. After the animation it
		// hides the keyboard, focuses the spinner and calls performClick to open its dropdown.
		arrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
		        Animation anim = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		        anim.setDuration(200);
		        anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
		            public void onAnimationStart(Animation animation) {
		            }
		            
		            @Override
		            public void onAnimationRepeat(Animation animation) {
		            }
		            
		            @Override
		            public void onAnimationEnd(Animation animation) {
		            	References.getInstance().getMainActivity().hideKeyboard();
		            	commerceSpinner.requestFocus();
		            	commerceSpinner.performClick();
		            }
		        });
		        
		        v.startAnimation(anim);
			}
		});
		
		// The button stays disabled until onCommercesLoaded receives a non-empty list.
		continueButton.setEnabled(false);
		
		// The loader is shown before the request and hidden in onCommercesLoaded.
		References.getInstance().getMainActivity().showLoader(true);
		// The result arrives later through onCommercesLoaded, which fills the spinner and
		// re-enables continue.
		couponService.refreshCommerces();

		// Runs after title, text1, text2 and continueButton are assigned, since updateTexts sets
		// all four.
		updateTexts();
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		// Unregisters before the framework teardown, so the service stops calling back into this
		// fragment once it is destroyed.
		couponService.removeView(this);
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		// Runs on every start, so each return to this screen sends another view event.
		super.onStart();
		
		// tracking
		analyticsParams = References.getInstance().getMainActivity().addUserParams(analyticsParams);
		GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), analyticsParams);
	}
}
