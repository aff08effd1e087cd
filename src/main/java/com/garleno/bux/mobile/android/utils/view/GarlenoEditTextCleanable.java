/*
 * An EditText in the app's regular typeface with a red cross in its right compound slot that
 * empties the field when tapped. The cross starts hidden; callers show it with showClearIcon, and
 * a tap on it clears the text and hides it again. The text watcher has empty bodies.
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

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.utils.system.References;

public class GarlenoEditTextCleanable extends EditText {

	private Drawable clearIcon;
	public String text = "";
	
	public GarlenoEditTextCleanable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}

	public GarlenoEditTextCleanable(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public GarlenoEditTextCleanable(Context context) {
		super(context);
		
		init();
	}
	
	public void hideClearIcon(){
		// Index 2 of getCompoundDrawables is the right slot; the other three are passed back
		// unchanged so only the cross is removed.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]); 
	}
	
	public void init(){
		clearIcon = getResources().getDrawable(R.drawable.cruzroja);
		
		this.setTypeface(References.getInstance().getRegularTypeface());
		
        // setCompoundDrawables draws with each drawable's own bounds, so the cross gets its
        // intrinsic size before it can be shown.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        
        hideClearIcon();
        
        this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final EditText editText = GarlenoEditTextCleanable.this;
				if(editText.getCompoundDrawables()[2] == null){
					return false;
				}
				if(event.getAction() != MotionEvent.ACTION_UP){
					return false;
				}
				// A hit is any release right of the icon's left edge: width 500, right padding 20
				// and a 40-pixel icon give x above 440. Returning false lets the EditText still
				// handle the touch itself.
				if(event.getX() > editText.getWidth() - editText.getPaddingRight() - clearIcon.getIntrinsicWidth()){
					//El usuario ha pulsado el icono de limpiado
					editText.setText("");
					hideClearIcon();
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
	
	public void showClearIcon(){
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearIcon, getCompoundDrawables()[3]); 
	}
	
}
