/*
 * A password EditText with an eye icon on the right that toggles whether the text is shown. A tap
 * on the icon flips passwordVisible, switches the input type between plain text and password,
 * re-applies the regular typeface and redraws the icon. setErrorType swaps in the red icons.
 * updateIcon picks one of four icons from the two flags.
 */
package com.garleno.bux.mobile.android.utils.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.utils.system.References;

public class GarlenoPasswordText extends EditText {

	private Drawable eyeIcon, eyeIconCrossed, eyeRedIcon, eyeRedIconCrossed;
	/**
	 * passwordVisible chooses the crossed or plain eye and error chooses red or grey; both start
	 * false, so the grey plain eye shows first.
	 */
	private boolean passwordVisible, error;
	public String text = "";
	
	public GarlenoPasswordText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}

	public GarlenoPasswordText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public GarlenoPasswordText(Context context) {
		super(context);
		
		init();
	}
	
	private void init(){
		this.setTypeface(References.getInstance().getRegularTypeface());
		
		eyeIcon = getResources().getDrawable(R.drawable.ojogris);
		eyeIconCrossed = getResources().getDrawable(R.drawable.ojogristachado);
		eyeRedIcon = getResources().getDrawable(R.drawable.ojorojo);
		eyeRedIconCrossed = getResources().getDrawable(R.drawable.ojorojotachado);
		
		passwordVisible = false;
		error = false;
		
        eyeIcon.setBounds(0, 0, eyeIcon.getIntrinsicWidth(), eyeIcon.getIntrinsicHeight());
        eyeIconCrossed.setBounds(0, 0, eyeIconCrossed.getIntrinsicWidth(), eyeIconCrossed.getIntrinsicHeight());
        eyeRedIcon.setBounds(0, 0, eyeRedIcon.getIntrinsicWidth(), eyeRedIcon.getIntrinsicHeight());
        eyeRedIconCrossed.setBounds(0, 0, eyeRedIconCrossed.getIntrinsicWidth(), eyeRedIconCrossed.getIntrinsicHeight());
        
        // The icon is set at once, so the right slot is filled from the start and the null check
        // in the touch listener does not block taps.
        updateIcon();
        
        this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final EditText editText = GarlenoPasswordText.this;
				if(editText.getCompoundDrawables()[2] == null){
					return false;
				}
				if(event.getAction() != MotionEvent.ACTION_UP){
					return false;
				}
				// All four icons share one hit area measured with the grey eye's width: width 400,
				// right padding 16 and a 48-pixel eye give x above 336.
				if(event.getX() > editText.getWidth() - editText.getPaddingRight() - eyeIcon.getIntrinsicWidth()){
					//El usuario ha pulsado el icono del ojo: alterna la visibilidad de la contraseña
					passwordVisible = !passwordVisible;
					
					if(passwordVisible){
						// Plain TYPE_CLASS_TEXT shows the characters; adding the password
						// variation masks them again.
						editText.setInputType(InputType.TYPE_CLASS_TEXT);
					}else{
						editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					
					// The typeface is applied again after each input type change so both modes
					// keep the regular face.
					editText.setTypeface(References.getInstance().getRegularTypeface());
					
					updateIcon();
				}
				return false;
			}
        	
        });
        
        this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void updateIcon(){
		Drawable icon;
		
		if(passwordVisible){
			if(error){
				icon = eyeRedIconCrossed;
			}else{
				icon = eyeIconCrossed;
			}
		}else{
			if(error){
				icon = eyeRedIcon;
			}else{
				icon = eyeIcon;
			}
		}

        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], icon, getCompoundDrawables()[3]); 
	}
	
	public void setErrorType(boolean tipoError){
		error = tipoError;
		updateIcon();
	}
	
}
