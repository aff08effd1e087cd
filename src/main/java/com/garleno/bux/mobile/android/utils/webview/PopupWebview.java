/*
 * Shows an HTML and JavaScript message in a popup activity. When the popup closes with RESULT_OK,
 * any returned "action" is passed on as a deep link.
 */
package com.garleno.bux.mobile.android.utils.webview;

import android.app.Activity;
import android.content.Intent;

import com.garleno.bux.mobile.android.conf.DeepDeepLinking;
import com.garleno.bux.mobile.android.utils.system.References;

public class PopupWebview {

	private static PopupWebview instance = new PopupWebview();

	public static PopupWebview getInstance() {
		return instance;
	}

	private PopupWebview() {

	}

	public void showPopup(String msgHTML, String msgJS){
		References.getInstance().getMainActivity().showLoader(true);
		Intent i = new Intent("com.garleno.bux.mobile.android.utils.webview.POPUPWEBVIEW"); 

		i.putExtra("messageHTML", msgHTML);
		i.putExtra("messageJS", msgJS);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		// The popup's result arrives at the main activity under request code 11025, apart from the
		// 11024 used by the full web view.
		References.getInstance().getMainActivity().startActivityForResult(i, 11025);
	}

	public void handleResult(int resultCode, Intent data){

		References.getInstance().getMainActivity().showLoader(false);
		if (resultCode == Activity.RESULT_OK){
			String dl = data.getExtras().getString("action");
			// An empty action skips deep-link handling, and only a non-empty one is passed on with
			// true as the second argument.
			if (!dl.equals("")){
				DeepDeepLinking.handleDeepLink(dl, true);
			}
		}
	}
}
