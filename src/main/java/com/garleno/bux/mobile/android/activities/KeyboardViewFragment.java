/*
 * Displays a QWERTY keyboard in a KeyboardView, built from R.xml.qwerty. Key previews are switched
 * off and a listener is attached, but none of its callbacks changes any state. refresh does
 * nothing.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.BaseInterfaceView;
import com.garleno.bux.mobile.android.utils.system.References;

public class KeyboardViewFragment extends Fragment implements BaseInterfaceView
	{
	
		private KeyboardView							keyboardView;
		private View										rootView;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
			{
				// Obtenemos la vista y colocamos su layout
				rootView = inflater.inflate(R.layout.keyboard_view, container, false);
				
				// The Keyboard is built from the main activity's base context, which References
				// holds, not from the inflater's context.
				final Keyboard keyboard = new Keyboard(References.getInstance().getMainActivity().getBaseContext(), R.xml.qwerty);
				keyboardView = (KeyboardView) rootView.findViewById(R.id.keyboardview);
				keyboardView.setKeyboard(keyboard);
				// With previews off, no enlarged popup appears above a pressed key.
				keyboardView.setPreviewEnabled(false);
				keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener()
					{
						@Override
						public void onPress(int primaryCode)
							{

							}
						
						@Override
						public void onKey(int primaryCode, int[] keyCodes)
							{

							}
						
						@Override
						public void onText(CharSequence text)
							{

							}
						
						@Override
						public void onRelease(int primaryCode)
							{

							}
						
						@Override
						public void swipeLeft()
							{

							}
						
						@Override
						public void swipeRight()
							{

							}
						
						@Override
						public void swipeUp()
							{

							}
						
						@Override
						public void swipeDown()
							{

							}
					});
				// After setup the view is set visible and enabled, whatever the layout declares.
				keyboardView.setVisibility(View.VISIBLE);
				keyboardView.setEnabled(true);
				return (rootView);
			}

		@Override
		public void refresh() {

		}
	}
