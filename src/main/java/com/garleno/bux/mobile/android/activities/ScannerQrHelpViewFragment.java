/*
 * Shows a help web page for the scanner screen and reports a screen view to analytics. onCreate
 * fills the analytics map. onCreateView shows the main activity's loader, builds a page URL from
 * the app language, appends tracking query parameters and starts loading it. The WebViewClient
 * hides the loader when the page finishes. onStart merges user parameters into the map and sends
 * the view event.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.BaseInterfaceView;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.References;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class ScannerQrHelpViewFragment extends Fragment implements BaseInterfaceView {
    private View rootView;

    private WebView webView;

    /**
     * Filled in onCreate, then replaced in onStart by whatever map addUserParams returns.
     */
    private Map<String, String> analyticsParams = new HashMap<String, String>();

    @Override
    public void refresh() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analyticsParams.put("screenName", "Ayuda Scanner");
        analyticsParams.put("level1", "Ayuda Scanner");
        analyticsParams.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scanner_qr_help, container, false);

        // Get the views
        webView = (WebView) rootView.findViewById(R.id.webView);
        // Caching and file access are off, while JavaScript, DOM storage and database storage are
        // on for the page.
        webView.getSettings().setAppCacheMaxSize(0);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Only onPageFinished below hides this loader, so a page that never finishes leaves it
        // shown.
        References.getInstance().getMainActivity().showLoader(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                References.getInstance().getMainActivity().showLoader(false);
            }
        });

        // The default path is used for every language except two: "ca" keeps the same site with an
        // alternative path, and "pt" switches both site and path. For example "es" gives
        // siteUrlWwwEs + "/es" + howItWorksPathEs.
        String url = Constants.siteUrlWwwEs + "/" + References.getInstance().getLanguage() + Constants.howItWorksPathEs;

        if (References.getInstance().getLanguage().equals("ca")) {
            url = Constants.siteUrlWwwEs + "/" + References.getInstance().getLanguage() + Constants.howItWorksPathEsAlt;
        }
        else if (References.getInstance().getLanguage().equals("pt")) {
            url = Constants.siteUrlWwwPt + "/" + References.getInstance().getLanguage() + Constants.howItWorksPathPt;
        }

        // Picks the separator so the parameters below join correctly whether or not the chosen
        // path already has a query string.
        if (url.contains("?")) {
            url += "&";
        }
        else {
            url += "?";
        }

        url += "client_id=" + FirebaseAnalytics.getInstance(References.getInstance().getMainActivity()).getFirebaseInstanceId();
        url += "&userId=" + ProfileService.getInstance().getProfile().getExternalConsumerId();
        url += "&app_name=acme_prod";

        // Stays empty if the package lookup throws, and both version parameters are then still
        // appended with no value.
        String appVersion = "";

        PackageInfo pInfo = null;
        try {
            pInfo = References.getInstance().getMainActivity().getPackageManager().getPackageInfo(
                    References.getInstance().getMainActivity().getPackageName(), 0);
            appVersion = pInfo.versionName;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        url += "&app_version=" + appVersion;
        // app_id is the fixed prefix followed directly by the version, with no separator.
        url += "&app_id=acme_app" + appVersion;

        webView.loadUrl(url);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();

        // Send Tracking parameters
        analyticsParams = References.getInstance().getMainActivity().addUserParams(analyticsParams);

        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), analyticsParams);
    }
}
