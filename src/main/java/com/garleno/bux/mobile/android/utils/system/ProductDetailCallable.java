/*
 * Stores one string through setMessage; call hands it to handle as the sku argument, and handle
 * returns null here.
 */
package com.garleno.bux.mobile.android.utils.system;

import java.util.concurrent.Callable;

public class ProductDetailCallable implements Callable<Void> {

    private String message = null;

    public void setMessage(String message) {
        this.message = message;
    }

    public Void handle(String sku) {
        return null;
    }

    @Override
    public Void call() {
        return handle(message);
    }

}
