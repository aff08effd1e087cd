/*
 * Loads a catalog page in a WebView. The URL is built from References' catalog id plus query
 * parameters for the Firebase instance id, the profile's external consumer id, an app name and the
 * installed version name. A loader on MainActivity is shown before loading and hidden when the
 * WebViewClient reports a finished page. File inputs in the page go to a local WebChromeClient,
 * which parks the WebView's callback on MainActivity and starts the picker from that activity, so
 * the result returns there. onStart reports the view to GTM, and onDestroy detaches and destroys
 * the WebView.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.BaseInterfaceView;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.References;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class WebViewFragment extends Fragment implements BaseInterfaceView {

    private View rootView;
    private RelativeLayout webContainer;
    private WebView        webView;
    
	/**
	 * Never filled in this fragment; onStart sends only what addUserParams returns for it.
	 */
	private Map<String, String> trackingParams = new HashMap<String, String>();
    
	@Override
    public void refresh() {
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Crear vista a partir del layout
		Log.d("WEBVIEW", References.getInstance().getCatalogId());
		rootView   = inflater.inflate(R.layout.fragment_webview, container, false);
		webContainer   = rootView.findViewById(R.id.webViewContainer);
        webView    = rootView.findViewById(R.id.webView);

        // WebChromeClient para gestionar eventos de un control input type="file"
        class MyWebChromeClient extends WebChromeClient {
            /**
             * Este método se lanza al producirse el evento onclick en el input type="file" del formulario
             */
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The pending callback is kept on MainActivity because that activity, not this
                // fragment, receives the picker's result.
                MainActivity mainActivity = References.getInstance().getMainActivity();

                // Cancelar peticions previes
                if (mainActivity.filePathCallback != null) {
                    // Answering an earlier callback with null ends that request as cancelled
                    // before the new one replaces it.
                    mainActivity.filePathCallback.onReceiveValue(null);
                    mainActivity.filePathCallback = null;
                }
                mainActivity.filePathCallback = filePathCallback;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // createIntent builds the picker intent from the file input's parameters, such
                    // as its accepted types.
                    Intent intent = fileChooserParams.createIntent();
                    try {
                        // Se lanza el intent
                        mainActivity.startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException e) {
                        // Error (no se tiene acceso al gestor de ficheros)
                        mainActivity.filePathCallback = null;
                        Toast.makeText(mainActivity, "ERROR: No se puede acceder al gestor de ficheros", Toast.LENGTH_LONG).show();
                        // Returning false tells WebView no chooser was opened; the stored callback
                        // was cleared just above, so nothing stays pending.
                        return false;
                    }
                } else {
                    // Error (el dispositivo no soporta esta caracteristica)
                    Toast.makeText(mainActivity, "ERROR: El dispositivo no es compatible con esta funcionalidad", Toast.LENGTH_LONG).show();
                }

                // Returning true tells WebView the callback will be answered later through
                // MainActivity.
                return true;
            }
        }
        webView.setWebChromeClient(new MyWebChromeClient());

        // Settings
        webView.getSettings().setAppCacheMaxSize(0);
        // Access to the file scheme is off, while JavaScript, database and DOM storage stay on;
        // the app cache is off with a zero size.
        webView.getSettings().setAllowFileAccess( false );
        // Disable caching
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Enable DOM storage
        webView.getSettings().setDomStorageEnabled(true);
        // Enable rendering html images
        webView.getSettings().setLoadsImagesAutomatically(true);

        // WebViewClient (control cargas)
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loader shown just before loadUrl; this fires for each finished load,
                // so later navigations inside the page also end with it hidden.
                References.getInstance().getMainActivity().showLoader(false);
            }
        });

        // Parametrizar la URL en funcion del tipo de usuario
        References.getInstance().getMainActivity().showLoader(true);

        String urlWithParams = References.getInstance().getCatalogId();
        // The separator depends on the catalog id: "shop" becomes "shop?client_id=…", while
        // "shop?p=1" becomes "shop?p=1&client_id=…".
        if (urlWithParams.contains("?")) urlWithParams += "&";
        else                             urlWithParams += "?";
        // The Firebase instance id is taken from the main activity's analytics instance.
        urlWithParams += "client_id=" + FirebaseAnalytics.getInstance(References.getInstance().getMainActivity()).getFirebaseInstanceId();
        urlWithParams += "&userId=" + ProfileService.getInstance().getProfile().getExternalConsumerId();
        urlWithParams += "&app_name=acme_prod";

        // Obtener version
        MainActivity MainActivity = References.getInstance().getMainActivity();
        String appVersion = "";
        // If the package lookup throws, appVersion stays empty and the page still loads.
        try {
            PackageInfo pInfo = MainActivity.getPackageManager().getPackageInfo(MainActivity.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        urlWithParams += "&app_version=" + appVersion;
        // The version is appended straight after the fixed prefix: version "2.1" gives app_id
        // ending in "app2.1", and an empty version leaves just the prefix.
        urlWithParams += "&app_id=acme_app" + appVersion;

        // Lanzar URL
        webView.loadUrl(urlWithParams);
		
		return rootView;
	}

	@Override
	public void onDestroy() { 
		// Liberar memoria
		webContainer.removeView(webView);
		// The WebView is detached from its container first, and destroy comes last because a
		// destroyed WebView must not be used again.
		webView.removeAllViews();
	    webView.destroy();
	    
	    super.onDestroy();
    }
	
	@Override
    public void onStart() {
    	// Reported on each start; trackingParams is replaced by the map addUserParams returns.
    	super.onStart();    	
    	
    	// Datos basicos usuario
    	trackingParams = References.getInstance().getMainActivity().addUserParams(trackingParams);
    	
    	// Track vista
    	GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
    }


}
