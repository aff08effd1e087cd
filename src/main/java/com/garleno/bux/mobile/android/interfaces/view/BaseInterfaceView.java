package com.garleno.bux.mobile.android.interfaces.view;

/**
 * Only showLoading is shared. Views that need hideLoading declare it themselves.
 */
public abstract interface BaseInterfaceView {

    public abstract void showLoading();
}
