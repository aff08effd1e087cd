package com.garleno.bux.mobile.android.interfaces.view;

/**
 * refresh is shared: the private area calls it on the screen it shows.
 */
public abstract interface BaseInterfaceView {

    public abstract void refresh();
}
