/*
 * Shows the app's terms and conditions. loadTerms picks a localized HTML asset by language, reads
 * it whole and loads it into a WebView with JavaScript enabled. Page script can call
 * Android.open(url) through the inner interface to hand a link to another app. refresh repeats the
 * same load.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.BaseInterfaceView;
import com.garleno.bux.mobile.android.utils.system.References;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CondicionesAppViewFragment extends Fragment implements BaseInterfaceView {
    private View rootView;
    private WebView webView;

    @Override
    public void refresh() {
        loadTerms();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_condiciones_app, container, false);

        References.getInstance();

        webView = (WebView)rootView.findViewById(R.id.condicionesText);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation from links inside this WebView instead of passing
        // it to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The object is exposed to page script under the name "Android", and only its
        // @JavascriptInterface method can be called from there.
        webView.addJavascriptInterface(new CondicionesAppWebAppInterface(), "Android");

        loadTerms();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadTerms() {
        try {
            AssetManager assets;
            String fileName;

            // "es" and "ca" pick their own file, and any other language code falls back to the
            // Portuguese file.
            if(References.getInstance().getLanguage().equals("es")) {
                assets = References.getInstance().getMainActivity().getAssets();
                fileName = "terminos_condiciones_es.html";
            } else if(References.getInstance().getLanguage().equals("ca")) {
                assets = References.getInstance().getMainActivity().getAssets();
                fileName = "terminos_condiciones_ca.html";
            } else {
                assets = References.getInstance().getMainActivity().getAssets();
                fileName = "terminos_condiciones_pt.html";
            }

            InputStream is = assets.open(fileName);

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuilder = new StringBuilder();

            String line = null;
            // readLine drops line breaks, and the lines are joined with no separator, so text
            // split across two lines of the file runs together.
            while((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            is.close();

            String data = stringBuilder.toString();

            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public class CondicionesAppWebAppInterface {
        @JavascriptInterface
        public void open(String url) {
            // Hands the URL to the system with an ACTION_VIEW intent started from the main
            // activity.
            References.getInstance().getMainActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
