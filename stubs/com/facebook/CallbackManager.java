package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager (Facebook login is a sign-in service that is not
 * rebuilt here). No Facebook activity ever returns a result, so no result is handled.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false and ignores the result, while the SDK's CallbackManager hands a
                    // login activity's result to the registered callback.
                    return false;
                }
            };
        }
    }
}
