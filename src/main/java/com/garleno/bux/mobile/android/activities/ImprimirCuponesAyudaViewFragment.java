/*
 * Shows a help carousel for printing coupons, with three indicator dots, a back button and a
 * contact button. The ViewPager's page-change listener calls updateDots, which marks the selected
 * page's dot blue and the others grey. setButtonLabels fills the button text from Language when
 * the view is created and on refresh; refresh also tells the pager adapter its data changed.
 * onStart sends the screen-view tracking prepared in onCreate.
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
import com.garleno.bux.mobile.android.adapters.ImprimirCuponesAyudaAdapter;
import com.garleno.bux.mobile.android.interfaces.view.BaseInterfaceView;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ImprimirCuponesAyudaViewFragment extends Fragment implements BaseInterfaceView {

	private Button goBackButton;
	private Button contactButton;
	private View rootView;
	private TextView firstDot;
	private TextView secondDot;
	private TextView thirdDot;
	private ImprimirCuponesAyudaAdapter pagerAdapter;
	/**
	 * Analytics tags set in onCreate, then extended with user parameters and sent to GTM each time
	 * the fragment starts.
	 */
	private Map<String, String> trackingData = new HashMap<String, String>();	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        trackingData.put("screenName", "Bodeg\u00f3n de cupones/Ayuda");
		trackingData.put("level1", "Bodeg\u00f3n de cupones");
		trackingData.put("level2", "Ayuda");
        trackingData.put("language", References.getInstance().getLanguage());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_imprimir_cupon_ayuda, container, false);
		ViewPager carrousel = (ViewPager) rootView.findViewById(R.id.carrousel);

		pagerAdapter = new ImprimirCuponesAyudaAdapter();
		carrousel.setAdapter(pagerAdapter);

		firstDot = (TextView) rootView.findViewById(R.id.bola1);
		secondDot = (TextView) rootView.findViewById(R.id.bola2);
		thirdDot = (TextView) rootView.findViewById(R.id.bola3);

		// Only page selection is handled, and it updates the dots; the scroll callbacks are left
		// empty, so the dots change only once a page settles.
		carrousel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			// Scroll
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				updateDots(position);
			}
		});

		// FONT STYLES
		Typeface buttonStyle = References.getInstance().getBoldTypeface();

		goBackButton = ((Button) rootView.findViewById(R.id.goBackButton));
		goBackButton.setTypeface(buttonStyle);
		goBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				//Evitar Multiples clicks
				long milliseconds = new Date().getTime();
				// Click throttle based on the main activity's shared last action time; a click
				// within Constants.timeoutMillis of any throttled action is dropped.
				if(References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < milliseconds) {
					References.getInstance().getMainActivity().setLastActionTime(milliseconds);
					References.getInstance().getMainActivity().handleBackPress();
				}
			}
		});

		contactButton = ((Button) rootView.findViewById(R.id.goToContantUs));
		contactButton.setTypeface(buttonStyle);
		contactButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				//Evitar Multiples clicks
				long milliseconds = new Date().getTime();
				if(References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < milliseconds) {
					References.getInstance().getMainActivity().setLastActionTime(milliseconds);
					// Switches the main activity's active tab to Constants.stateOne before opening
					// ContactoPreguntasFrecuentesViewFragment.
					References.getInstance().getMainActivity().setActiveTab(Constants.stateOne);
					References.getInstance().getMainActivity().navigateToFragment(ContactoPreguntasFrecuentesViewFragment.class.getName(), Constants.animationGoRight);
				}
			}
		});
		setButtonLabels();
		return rootView;
	}



	/**
	 * Se llama cuando se queda la página visible y en primer plano.
	 */
	@Override
    public void onStart() {
        super.onStart();
        trackingData = References.getInstance().getMainActivity().addUserParams(trackingData);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingData);
    }
	
	/**
	 * Muestra la bolita azul de la opción seleccionada.
	 * 
	 * @param position
	 *            Opción seleccionada.
	 */
	private void updateDots(int position) {
		try {
			// Positions 0 to 2 map to the three dots; any other position leaves them unchanged.
			switch (position) {
			case 0:
				firstDot.setBackgroundResource(R.drawable.bola_azul);
				secondDot.setBackgroundResource(R.drawable.bola_gris);
				thirdDot.setBackgroundResource(R.drawable.bola_gris);
				break;
			case 1:
				firstDot.setBackgroundResource(R.drawable.bola_gris);
				secondDot.setBackgroundResource(R.drawable.bola_azul);
				thirdDot.setBackgroundResource(R.drawable.bola_gris);
				break;
			case 2:
				firstDot.setBackgroundResource(R.drawable.bola_gris);
				secondDot.setBackgroundResource(R.drawable.bola_gris);
				thirdDot.setBackgroundResource(R.drawable.bola_azul);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Método para la carga o recarga de textos.
	 */
	@Override
	public void refresh() {
		setButtonLabels();
		// After the button labels are reset, the adapter is told its data changed so the ViewPager
		// updates its pages.
		pagerAdapter.notifyDataSetChanged();
	}

	// Asignar textos.
	private void setButtonLabels() {
		try {
			goBackButton.setText(Language.getLocalizedString("viewImprimirAyudaBoton1"));
			contactButton.setText(Language.getLocalizedString("viewImprimirAyudaBoton2"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
