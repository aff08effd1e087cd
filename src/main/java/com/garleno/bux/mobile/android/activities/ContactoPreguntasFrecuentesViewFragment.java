/*
 * Builds a help screen of four collapsible question entries, each made of a title, a body text and
 * a toggle button. onCreateView inflates the layout, gives every text view the regular typeface,
 * collapses every body and wires each button: tapping plays a short scale animation, and when it
 * ends the body with the same number switches between GONE and VISIBLE while the button icon
 * switches between cashback_mas and cashback_menos. All strings come from Language in updateTexts,
 * which runs once the views exist and again through refresh. onCreate fills the analytics map, and
 * onStart adds user parameters to it and reports the screen view.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.BaseInterfaceView;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.HashMap;
import java.util.Map;

public class ContactoPreguntasFrecuentesViewFragment extends Fragment implements BaseInterfaceView {
	private View rootView;
	/**
	 * Created in the constructor so that onCreate can put the screen keys into it; onStart then
	 * replaces it with whatever addUserParams returns.
	 */
	private Map<String, String> analyticsParams;

	/**
	 * Each numbered title, text and button belong to one entry; the button with a given number
	 * toggles only the text with the same number.
	 */
	private TextView title1;
	private TextView text1;
	private ImageButton toggleButton1;
	
	private TextView title2;
	private TextView text2;
	private ImageButton toggleButton2;
	
	private TextView title3;
	private TextView text3;
	private ImageButton toggleButton3;

	private TextView title4;
	private TextView text4;
	private ImageButton toggleButton4;

	public ContactoPreguntasFrecuentesViewFragment() {
		analyticsParams = new HashMap<String, String>();
	}
	
	// ********************************************************************************************************************
	// OVERRIDE BaseInterfaceView
	// ********************************************************************************************************************
	
	@Override
	public void refresh() {
		// Re-reads every title and body so that a language change shows up without rebuilding the
		// view.
		updateTexts();
	}

    /**
     * Titles are set as plain strings, while bodies go through Html.fromHtml, so body strings may
     * hold HTML tags that are shown as styled text. All eight calls share one try block, so an
     * exception on any entry, such as a null field when this runs before onCreateView, skips the
     * remaining entries and is only printed.
     */
    private void updateTexts() {
    	try {
    		title1.setText(Language.getLocalizedString("viewContactoPreguntasFrecuentesTitulo1"));
    		title2.setText(Language.getLocalizedString("viewContactoPreguntasFrecuentesTitulo2"));
    		title3.setText(Language.getLocalizedString("viewContactoPreguntasFrecuentesTitulo3"));
    		title4.setText(Language.getLocalizedString("viewContactoPreguntasFrecuentesTitulo4"));
    		
    		text1.setText(Html.fromHtml(Language.getLocalizedString("viewContactoPreguntasFrecuentesTexto1")));
    		text2.setText(Html.fromHtml(Language.getLocalizedString("viewContactoPreguntasFrecuentesTexto2")));
    		text3.setText(Html.fromHtml(Language.getLocalizedString("viewContactoPreguntasFrecuentesTexto3")));
    		text4.setText(Html.fromHtml(Language.getLocalizedString("viewContactoPreguntasFrecuentesTexto4")));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    		
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The language value is read once, when the fragment is created, not on each start.
		analyticsParams.put("screenName", "Contacto/Preguntas Frecuentes");
		analyticsParams.put("level1", "Contacto");
		analyticsParams.put("level2", "Preguntas Frecuentes");
		analyticsParams.put("language", References.getInstance().getLanguage());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same typeface object is applied to all eight text views below.
		Typeface regularCanalloBook = References.getInstance().getRegularTypeface();
		
		// With attachToRoot set to false, the view is not added to container here; it is returned
		// from this method, and the framework attaches it.
		rootView = (View) inflater.inflate(R.layout.fragment_preguntas_frecuentes, container, false);		
		
		title1 = (TextView) rootView.findViewById(R.id.titulo1);
		title1.setTypeface(regularCanalloBook);
		
		title2 = (TextView) rootView.findViewById(R.id.titulo2);
		title2.setTypeface(regularCanalloBook);
		
		title3 = (TextView) rootView.findViewById(R.id.titulo3);
		title3.setTypeface(regularCanalloBook);
		
		title4 = (TextView) rootView.findViewById(R.id.titulo4);
		title4.setTypeface(regularCanalloBook);
		
		// The first body is looked up by R.id.text, while the other three use text2 to text4.
		text1 = (TextView) rootView.findViewById(R.id.text);
		text1.setTypeface(regularCanalloBook);
		
		text2 = (TextView) rootView.findViewById(R.id.text2);
		text2.setTypeface(regularCanalloBook);
		
		text3 = (TextView) rootView.findViewById(R.id.text3);
		text3.setTypeface(regularCanalloBook);
		
		text4 = (TextView) rootView.findViewById(R.id.text4);
		text4.setTypeface(regularCanalloBook);
		
		toggleButton1 = (ImageButton) rootView.findViewById(R.id.boton1);
		// The body and icon change only in onAnimationEnd, about 200 ms after the tap. The
		// visibility is read at that moment, so the toggle flips from the state the body has when
		// the animation finishes.
		toggleButton1.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(final View v) {
		        // Scales the button from 75% to full size on both axes, with the pivot at half its
		        // width and height relative to itself, so it grows out from its centre.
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
		            	// GONE removes the body from layout, so the entries below move up instead
		            	// of leaving an empty gap.
		            	if(text1.getVisibility() == View.VISIBLE){
							text1.setVisibility(View.GONE);
							toggleButton1.setImageResource(R.drawable.cashback_mas);
						} else{	
							text1.setVisibility(View.VISIBLE);
							toggleButton1.setImageResource(R.drawable.cashback_menos);
						}
		            }
		        });
		        
		        v.startAnimation(anim);

			}
		});
		
		// Same toggle as the first entry, bound to text2 and toggleButton2.
		toggleButton2 = (ImageButton) rootView.findViewById(R.id.boton2);
		toggleButton2.setOnClickListener(new View.OnClickListener() {		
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
		            	if(text2.getVisibility() == View.VISIBLE){
							text2.setVisibility(View.GONE);
							toggleButton2.setImageResource(R.drawable.cashback_mas);
						} else{	
							text2.setVisibility(View.VISIBLE);
							toggleButton2.setImageResource(R.drawable.cashback_menos);
						}
		            }
		        });
		        
		        v.startAnimation(anim);

			}
		});
		
		// Same toggle, bound to text3 and toggleButton3.
		toggleButton3 = (ImageButton) rootView.findViewById(R.id.boton3);
		toggleButton3.setOnClickListener(new View.OnClickListener() {		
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
		            	if(text3.getVisibility() == View.VISIBLE){
							text3.setVisibility(View.GONE);
							toggleButton3.setImageResource(R.drawable.cashback_mas);
						} else{	
							text3.setVisibility(View.VISIBLE);
							toggleButton3.setImageResource(R.drawable.cashback_menos);
						}
		            }
		        });
		        
		        v.startAnimation(anim);
			}
		});
		
		// Same toggle, bound to text4 and toggleButton4.
		toggleButton4 = (ImageButton) rootView.findViewById(R.id.boton4);
		toggleButton4.setOnClickListener(new View.OnClickListener() {		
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
		            	if(text4.getVisibility() == View.VISIBLE){
							text4.setVisibility(View.GONE);
							toggleButton4.setImageResource(R.drawable.cashback_mas);
						} else{	
							text4.setVisibility(View.VISIBLE);
							toggleButton4.setImageResource(R.drawable.cashback_menos);
						}
		            }
		        });
		        
		        v.startAnimation(anim);

			}
		});
				
		// Every entry starts collapsed with the cashback_mas icon. The toggle chooses the next
		// icon only from the body's visibility, so these two starting states must match. For
		// example, the first tap on button 1 finds text1 GONE, makes it VISIBLE and sets
		// cashback_menos.
		text1.setVisibility(View.GONE);
		toggleButton1.setImageResource(R.drawable.cashback_mas);
		
		text2.setVisibility(View.GONE);
		toggleButton2.setImageResource(R.drawable.cashback_mas);
		
		text3.setVisibility(View.GONE);
		toggleButton3.setImageResource(R.drawable.cashback_mas);
		
		text4.setVisibility(View.GONE);
		toggleButton4.setImageResource(R.drawable.cashback_mas);
		
		// For the "pt" language the whole fourth entry container, desplegable4, is hidden. Its
		// title and body still get their texts from updateTexts.
		if(References.getInstance().getLanguage().equals("pt")){
			RelativeLayout desplegable4 = (RelativeLayout) rootView.findViewById(R.id.desplegable4);
			desplegable4.setVisibility(View.GONE);
		}
			
		// Runs after every title and text field has been assigned, because updateTexts
		// dereferences all eight.
		updateTexts();
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Adds nothing beyond the framework's own teardown.
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		// onStart runs each time the fragment becomes visible, so the screen view is sent on every
		// start, not only on first creation.
		super.onStart();
		
		// tracking
		analyticsParams = References.getInstance().getMainActivity().addUserParams(analyticsParams);
		GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), analyticsParams);
	}
}
