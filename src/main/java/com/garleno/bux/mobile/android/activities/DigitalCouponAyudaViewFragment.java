/*
 * Shows a digital coupon tutorial as a swipeable carousel with four dot indicators, a title and a
 * back button. The ViewPager is fed by DigitalCouponAyudaAdapter, and its page-selection callback
 * passes the new index to updateDots, which fills one dot and outlines the other three. The back
 * button calls the main activity's handleBackPress, but only after checking and updating the
 * last-action timestamp that the main activity keeps for all screens. refresh re-reads the
 * localized title and button label and tells the adapter its data changed. Screen analytics keys
 * are set in onCreate and sent with user parameters in onStart.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.DigitalCouponAyudaAdapter;
import com.garleno.bux.mobile.android.interfaces.view.BaseInterfaceView;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DigitalCouponAyudaViewFragment extends Fragment implements BaseInterfaceView {
	private View rootView;
	private Button backButton;
	/**
	 * Kept as a field so that refresh can call notifyDataSetChanged on the same adapter the pager
	 * uses.
	 */
	private DigitalCouponAyudaAdapter carouselAdapter;
	private Map<String, String> analyticsParams;
	private TextView title;

	private TextView ayudaBola1;
	private TextView ayudaBola2;
	private TextView ayudaBola3;
	private TextView ayudaBola4;

	public DigitalCouponAyudaViewFragment() {
		analyticsParams = new HashMap<String, String>();
	}
	
	// ********************************************************************************************************************
	// OVERRIDE BaseInterfaceView
	// ********************************************************************************************************************

	@Override
	public void refresh() {
		updateTexts();
		carouselAdapter.notifyDataSetChanged();
	}

    /**
     * Only the title and the back button label are localized here.
     */
    private void updateTexts() {
    	try {
    		title.setText(Language.getLocalizedString("viewDigitalCouponAyudaTitle"));
    		backButton.setText(Language.getLocalizedString("viewDigitalCouponAyudaBoton"));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }	
	
	/**
	 * Indices 0 to 3 each fill exactly one dot with bola_azul_oscuro and give the other three
	 * bola_blanca_con_borde_azul_oscuro. For example, posicion 2 fills ayudaBola3. Any other index
	 * matches no case, so the dots stay as they were. This method is not called when the view is
	 * created, so the first look of the dots comes from the layout.
	 */
	private void updateDots(int posicion) {
		try {
			switch(posicion) {
			case 0:				
				ayudaBola1.setBackgroundResource(R.drawable.bola_azul_oscuro);
				ayudaBola2.setBackgroundResource(R.drawable.bola_blanca_con_borde_azul_oscuro);
				ayudaBola3.setBackgroundResource(R.drawable.bola_blanca_con_borde_azul_oscuro);
				ayudaBola4.setBackgroundResource(R.drawable.bola_blanca_con_borde_azul_oscuro);
				break;
			case 1:				
				ayudaBola1.setBackgroundResource(R.drawable.bola_blanca_con_borde_azul_oscuro);
				ayudaBola2.setBackgroundResource(R.drawable.bola_azul_oscuro);
				ayudaBola3.setBackgroundResource(R.drawable.bola_blanca_con_borde_azul_oscuro);
				ayudaBola4.setBackgroundResource(R.drawable.bola_blanca_con_borde_azul_oscuro);
				break;
			case 2:
				ayudaBola1.setBackgroundResource(R.drawable.bola_blanca_con_borde_azul_oscuro);
				ayudaBola2.setBackgroundResource(R.drawable.bola_blanca_con_borde_azul_oscuro);
				ayudaBola3.setBackgroundResource(R.drawable.bola_azul_oscuro);
				ayudaBola4.setBackgroundResource(R.drawable.bola_blanca_con_borde_azul_oscuro);
				break;
			case 3:
				ayudaBola1.setBackgroundResource(R.drawable.bola_blanca_con_borde_azul_oscuro);
				ayudaBola2.setBackgroundResource(R.drawable.bola_blanca_con_borde_azul_oscuro);
				ayudaBola3.setBackgroundResource(R.drawable.bola_blanca_con_borde_azul_oscuro);
				ayudaBola4.setBackgroundResource(R.drawable.bola_azul_oscuro);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Screen name and levels identify this tutorial in the view event sent from onStart.
		analyticsParams.put("screenName", "Cupones Digitales/Tutorial");
		analyticsParams.put("level1", "Cupones Digitales");
		analyticsParams.put("level2", "Tutorial");
		analyticsParams.put("language", References.getInstance().getLanguage());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		rootView = (View) inflater.inflate(R.layout.fragment_digital_coupons_ayuda, container, false);
		
		title = (TextView) rootView.findViewById(R.id.title);
        title.setTypeface(References.getInstance().getBoldTypeface());
		
		ViewPager carousel = (ViewPager) rootView.findViewById(R.id.carrousel);
		// A new adapter is created each time the view is built, and refresh notifies this
		// instance.
		carouselAdapter = new DigitalCouponAyudaAdapter();
		carousel.setAdapter(carouselAdapter);
		
		ayudaBola1 = (TextView) rootView.findViewById(R.id.bola1);
		ayudaBola2 = (TextView) rootView.findViewById(R.id.bola2);
		ayudaBola3 = (TextView) rootView.findViewById(R.id.bola3);
		ayudaBola4 = (TextView) rootView.findViewById(R.id.bola4);
		
		// Only page selection changes the dots; the scroll callbacks are empty, so the dots do not
		// follow the finger during a drag.
		carousel.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {	
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}	
			@Override
			public void onPageSelected(int x) {
				updateDots(x);
			}			
		});
		
		Typeface canalloBold = References.getInstance().getBoldTypeface();
		
		backButton = (Button) rootView.findViewById(R.id.goBackButton);
		backButton.setTypeface(canalloBold);
		// Acts only when lastActionTime plus Constants.timeoutMillis is strictly less than now.
		// For example, if timeoutMillis were 1000 and the last action was at 5000 ms, a tap at
		// 5800 is ignored and leaves the timestamp at 5000, while a tap at 6001 goes through.
		backButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				long currentTime = new Date().getTime();
				if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentTime) {
					// The timestamp is stored before handleBackPress, so any other button that
					// checks the same timestamp is blocked while the back navigation runs.
					References.getInstance().getMainActivity().setLastActionTime(currentTime);
					References.getInstance().getMainActivity().handleBackPress();
				}
			}
		});
		
		// Called after title and backButton are assigned, because updateTexts uses both.
		updateTexts();
		return rootView;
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
