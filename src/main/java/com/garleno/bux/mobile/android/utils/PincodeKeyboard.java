/*
 * Runs as an Android input method that shows a keyboard built from an XML key layout and turns
 * each key press into an edit on the focused field. onCreateInputView connects the view, the
 * layout and this listener, and onKey then handles Done, Delete and Shift itself and commits every
 * other code as one character. The shift flag is shared with the layout and stays on until Shift
 * is pressed again.
 */
package com.garleno.bux.mobile.android.utils;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.garleno.bux.mobile.android.R;

public class PincodeKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener
{
    private KeyboardView keyboardView;
    private Keyboard keyboard;

    private boolean shifted = false;

    @Override
    public View onCreateInputView()
    {
        keyboardView = (KeyboardView) getLayoutInflater().inflate(R.layout.keyboard, null);
        keyboard = new Keyboard(this, R.xml.qwerty);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setOnKeyboardActionListener(this);
        return keyboardView;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        InputConnection ic = getCurrentInputConnection();

        if(primaryCode == Keyboard.KEYCODE_DONE) {

            // A down event followed by an up event makes one complete Enter press for the target
            // field.
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {

            ic.deleteSurroundingText(1, 0);

        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {

            // The flag and the layout are toggled together so letter case and key labels stay in
            // step, and invalidateAllKeys redraws the labels.
            shifted = !shifted;
            keyboard.setShifted(shifted);
            keyboardView.invalidateAllKeys();

        } else {

            // Example: code 97 becomes 'a' and is committed as 'A' while shifted; digits and
            // symbols ignore shift.
            char code = (char)primaryCode;
            if(Character.isLetter(code) && shifted){
                code = Character.toUpperCase(code);
            }
            ic.commitText(String.valueOf(code),1);
        }
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }
}
