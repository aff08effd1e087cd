/*
 * Callback that forwards any response to service.onAccountResponse; service must be assigned
 * first, or onResponse throws NullPointerException.
 */
package com.garleno.bux.mobile.android.apis.il;

import com.garleno.bux.mobile.android.interfaces.service.AccountInterfaceService;
import com.garleno.bux.mobile.android.utils.connection.OkHttpCallback;

import org.json.JSONObject;

class ILAccountApi$12 extends OkHttpCallback {
    AccountInterfaceService service;

    @Override
    public Void onResponse(JSONObject response) {
        this.service.onAccountResponse(response);
        return null;
    }
}
