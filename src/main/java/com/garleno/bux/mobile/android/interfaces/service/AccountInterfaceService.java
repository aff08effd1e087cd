package com.garleno.bux.mobile.android.interfaces.service;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Every method is void; the only results visible here come back through the Callable arguments.
 * Interface members are implicitly public and abstract anyway.
 */
public abstract interface AccountInterfaceService {

    /* ==============================================================
    Account Protocol
    ============================================================== */

    public abstract void setNewsletter(JSONObject identifiers, String optionKey, boolean subscribe);
    public abstract void updateContact(JSONObject identifiers, String contactKey, String name, String value, String signature);
    public abstract void updateAddress(JSONObject identifiers, String addressId, String street, String city, String state, String zipCode);
    /**
     * Takes separate success and error Callables. They are raw types, so the value call() returns
     * is unchecked.
     */
    public abstract void requestLogout(JSONObject request, Callable successBlock, Callable errorBlock);
    /**
     * This overload takes one block for every outcome; the next one splits success and error.
     */
    public abstract void requestAccount(JSONObject identifiers, Callable resultBlock);
    public abstract void requestAccount(JSONObject identifiers, Callable successBlock, Callable errorBlock);
    public abstract void loadAccountProfile(JSONObject filters);
    public abstract void loadOrders(JSONObject filters);
    public abstract void loadAddresses(JSONObject filters);
    public abstract void loadPayments(JSONObject filters);
    public abstract void loadAccountSettings(JSONObject filters);
    public abstract void loadAccountHistory(JSONObject filters);
}
