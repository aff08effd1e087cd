/*
 * An EditText that shows a green tick or red cross in its right slot and resets a surrounding
 * layout's background when the text changes. Callers pass the layout with setEmailLayout, record a
 * validity result with setState, then call updateIcon to show it. Any text change hides the icon,
 * resets the layout background and clears the valid flag. Tapping the cross empties the field.
 */
package com.garleno.bux.mobile.android.utils.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.utils.system.References;

public class GarlenoEditTextValidator extends EditText {

	private Drawable crossIcon, tickIcon;
	private LinearLayout emailLayout;
	/**
	 * Starts false and is false again after every edit, so a tick lasts only until the text
	 * changes.
	 */
	private boolean valid;
	public String text = "";
	
	public GarlenoEditTextValidator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}

	public GarlenoEditTextValidator(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public GarlenoEditTextValidator(Context context) {
		super(context);
		
		init();
	}
	
	public void hideIcon(){
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]); 
	}
	
	public void init(){
		
		this.setTypeface(References.getInstance().getRegularTypeface());
		
		crossIcon = getResources().getDrawable(R.drawable.cruzroja);
		tickIcon = getResources().getDrawable(R.drawable.tick_verde);
		
        tickIcon.setBounds(0, 0, tickIcon.getIntrinsicWidth(), tickIcon.getIntrinsicHeight());
        crossIcon.setBounds(0, 0, crossIcon.getIntrinsicWidth(), crossIcon.getIntrinsicHeight());
        
        valid = false;
        
        hideIcon();
        
        this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final EditText editText = GarlenoEditTextValidator.this;
				if(editText.getCompoundDrawables()[2] == null){
					return false;
				}
				if(event.getAction() != MotionEvent.ACTION_UP){
					return false;
				}
				// The tap counts only over the icon area while the state is invalid, so the tick
				// never clears the field; the area is measured with the cross's width.
				if(event.getX() > editText.getWidth() - editText.getPaddingRight() - crossIcon.getIntrinsicWidth() && !valid){
					//El usuario ha pulsado el icono de limpiado
					editText.setText("");
					hideIcon();
					emailLayout.setBackgroundResource(R.drawable.garleno_edit_text);
					valid = false;
				}
				return false;
			}
        	
        });
        
        //Aquitodo el proceso cuando el texto cambia
        this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				hideIcon();
				// Both listeners use emailLayout, so setEmailLayout has to run before the user can
				// type or tap.
				emailLayout.setBackgroundResource(R.drawable.garleno_edit_text);
				valid = false;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	public void updateIcon(){
		Drawable icon;
		
		if(valid == true){
			icon = tickIcon;
		}else{
			icon = crossIcon;
		}
		
		// setState alone changes nothing on screen; this shows the tick for valid and the cross
		// otherwise, keeping the other three slots.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], icon, getCompoundDrawables()[3]); 
	}
	
	public void setEmailLayout(LinearLayout layout){
		emailLayout = layout;
	}
	
	public void setState(boolean state){
		valid = state;
	}
}
