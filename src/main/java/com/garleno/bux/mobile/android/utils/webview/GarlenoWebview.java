/*
 * Launches a web view screen through an implicit intent and reacts to the result that screen
 * returns. openWebview shows the main activity's loader and starts the activity for a result.
 * handleResult hides the loader and, on success, picks a service refresh by the returned "type"
 * extra. A single eagerly created instance is shared through getInstance.
 */
package com.garleno.bux.mobile.android.utils.webview;

import android.app.Activity;
import android.content.Intent;

import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.services.ProductService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.services.PromoService;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.References;

public class GarlenoWebview {

	private static GarlenoWebview instance = new GarlenoWebview();

	public static GarlenoWebview getInstance() {
		return instance;
	}

	private GarlenoWebview() {

	}

	public void openWebview(String type, String url){
		References.getInstance().getMainActivity().showLoader(true);
		Intent i = new Intent("com.garleno.bux.mobile.android.utils.webview.OPENWEBVIEW"); 

		i.putExtra("url", url);
		i.putExtra("type", type);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		// The result comes back to the main activity under request code 11024.
		References.getInstance().getMainActivity().startActivityForResult(i, 11024);
	}

	public void handleResult(int resultCode, Intent data){

		References.getInstance().getMainActivity().showLoader(false);
		if (resultCode == Activity.RESULT_OK){
			// Only a RESULT_OK result is read, and any other code just hides the loader. The type
			// is read from the returned intent, not from the one sent, so the web view screen has
			// to put it back in its result.
			String type = data.getExtras().getString("type");
			if (type.equals(Constants.webviewPromo)){
				ProfileService.getInstance().loadProfile();
				PromoService.getInstance().refreshPromos();
			} else if (type.equals(Constants.webviewTpv)){
				boolean payed = false;
				try {
					payed = data.getBooleanExtra("payed", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The loader is shown again here, so it stays up while the session check runs
				// after the hide at the top of the method.
				References.getInstance().getMainActivity().showLoader(true);
				ProductService.getInstance().handleSessionCheck(payed);
			} else if (type.equals(Constants.webviewHighco)){
				CouponService.getInstance().requestCouponInfo();
			} else if (type.equals(Constants.webviewChat)){

			} else if (type.equals(Constants.webviewBrandweek)){

			}
		}
	}
}
