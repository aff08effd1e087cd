package com.garleno.bux.mobile.android.interfaces.service;

import com.garleno.bux.mobile.android.utils.system.ClickPushCallback;

import org.json.JSONObject;

/**
 * Every method is void and takes the JSONObject reply. onClickPushResponse is the only one
 * that also takes a callback.
 */
public abstract interface ProfileInterfaceService {

    /* ==============================================================
    Profile Protocol
    ============================================================== */

    public abstract void onGdprConsentUpdatedResponse(JSONObject response);
    public abstract void onPincodeAssignedResponse(JSONObject response);
    public abstract void onPincodeImageAssignedResponse(JSONObject response);
    public abstract void onAddressUpdatedResponse(JSONObject response);
    public abstract void onPasswordChangedResponse(JSONObject response);
    public abstract void onPersonalDetailsUpdatedResponse(JSONObject response);
    public abstract void onHouseholdMemberFieldsUpdatedResponse(JSONObject response);
    public abstract void onHouseholdMemberValuesUpdatedResponse(JSONObject response);
    public abstract void onAccountBalanceResponse(JSONObject response);
    public abstract void onAllOrdersResponse(JSONObject response);
    public abstract void onGiftOrdersResponse(JSONObject response);
    /**
     * Takes the household member type that was cleared.
     */
    public abstract void onHouseholdMemberClearedResponse(JSONObject response, String memberType);
    public abstract void onCouponOrdersResponse(JSONObject response);
    public abstract void onAccountDetailsResponse(JSONObject response);
    /**
     * Same reply as the others, plus a ClickPushCallback passed as the completion block.
     */
    public abstract void onClickPushResponse(JSONObject response, ClickPushCallback completionBlock);
}
