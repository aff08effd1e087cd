/*
 * Stores one string through setMessage; call passes it to handle, which returns null here, and
 * handle receives null until setMessage is called.
 */
package com.garleno.bux.mobile.android.utils.system;

import java.util.concurrent.Callable;

public class ClickPushCallback implements Callable<Void> {

    private String message = null;

    public void setMessage(String message) {
        this.message = message;
    }

    public Void handle(String target) {
        return null;
    }

    @Override
    public Void call() {
        return handle(message);
    }

}
