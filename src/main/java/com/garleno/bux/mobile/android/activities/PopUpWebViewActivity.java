/*
 * Shows an HTML page plus script, passed in the intent extras messageHTML and messageJS, in a
 * WebView that starts with cookies cleared. The page closes the screen through a bridge named
 * Android: redirectTo and window_close both call finishWithAction. That returns RESULT_OK with the
 * chosen string under the extra action, empty for window_close. The back key is consumed, and a
 * loader covers the page from the time the window gains focus until onPageFinished.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.utils.secureStorage.SecureStorageUtil;

public class PopUpWebViewActivity extends Activity{

    private String pageContent;
    private boolean pageLoaded;
    private RelativeLayout webViewContainer;
    
    private WebView webView;
    
    @SuppressWarnings("deprecation")
	private void clearCookies(){
	
		
		// From API 22 on, cookies are cleared through CookieManager alone. Older versions go
		// through CookieSyncManager to push the removal to storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
		
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
			
		} else {
			
			CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(getApplication().getApplicationContext());
			cookieSyncMngr.startSync();
			CookieManager cookieManager=CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
			
		}
	
	}
    
    /**
     * Always sets RESULT_OK, so the caller tells outcomes apart only by the action string.
     */
    public void finishWithAction (final String action) {

    	// The page's bridge calls this on its own thread; the views are only touched on the UI thread.
    	runOnUiThread (new Runnable() {
    		@Override
    		public void run () {
    			webViewContainer.removeView(webView);

    			webView.removeAllViews();
    			webView.destroy();

    			Intent intent = new Intent();
    			intent.putExtra ("action", action);
    			setResult (Activity.RESULT_OK, intent);
    			finish ();
    		}
    	});
    	
    }

    /**
     * Relies on the loader image's background being an AnimationDrawable; the cast fails
     * otherwise. The animation starts and stops together with the visibility, so it does not run
     * while hidden.
     */
    public void setLoaderVisible (boolean visible) {
    	
    	LinearLayout loaderLayout = (LinearLayout) findViewById(R.id.appMask);
		AnimationDrawable ad = (AnimationDrawable) ((ImageView) loaderLayout.findViewById(R.id.loader)).getBackground();
		
		if (visible) {
			loaderLayout.setVisibility(View.VISIBLE);
			ad.start();
		} else {
			loaderLayout.setVisibility(View.GONE);
			ad.stop();
		}
		
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		
		super.onCreate (savedInstanceState);
	
		// CookieManager is app-wide, so clearing before accepting cookies gives each popup a start
		// without cookies from earlier WebView pages.
		clearCookies();
        CookieManager.getInstance().setAcceptCookie(true);

        pageLoaded = false;
        
        Resources r = getApplication().getResources();
        String packageName = getApplication().getPackageName();
        // The layout and ids are looked up by name at run time through getIdentifier rather than
        // through R constants.
        setContentView (r.getIdentifier ("popup_webview", "layout", packageName));

        Bundle bundle = getIntent().getExtras();

        // Inicializamos WebView
        webViewContainer = (RelativeLayout) findViewById (r.getIdentifier ("webViewContainer", "id", packageName));
        
        webView = (WebView) findViewById (r.getIdentifier ("webView", "id", packageName));
        webView.setWebChromeClient (new WebChromeClient());
        
        webView.getSettings().setAllowContentAccess (true);
        webView.getSettings().setJavaScriptEnabled (true);
        webView.getSettings().setAllowFileAccess (false);
        webView.getSettings().setAppCacheEnabled (true);
        webView.getSettings().setDatabaseEnabled (true);
        webView.getSettings().setDomStorageEnabled (true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically (true);
        webView.getSettings().setSaveFormData (true);
        webView.getSettings().setLoadsImagesAutomatically (true);
        webView.getSettings().setNeedInitialFocus (false);
        webView.getSettings().setSupportMultipleWindows (true);
        webView.getSettings().setLoadWithOverviewMode (true);
        webView.getSettings().setUseWideViewPort (false);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	// Remote debugging follows the installed app's debuggable flag. The setter is static
        	// and applies to every WebView in the process.
        	webView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        
        // onPageFinished sets pageLoaded, so a later focus change does not bring the loader back.
        webView.setWebViewClient (new WebViewClient() {
        	
        	@Override
        	public void onPageFinished (WebView view, String url) {
        	       pageLoaded = true;
        	       setLoaderVisible (false);
        	}
        });
        
        // Exposes WebAppInterface to page script as window.Android; only its @JavascriptInterface
        // methods are callable.
        webView.addJavascriptInterface (new WebAppInterface ( this ), "Android");
        
      	// A missing extra is concatenated as the text null, and a missing extras bundle throws
      	// here.
      	pageContent = bundle.getString ("messageHTML") + bundle.getString ("messageJS");  	
        // Loaded with a base URL, so a '%' or '#' in the page is not read as an escape.
        webView.loadDataWithBaseURL (null, pageContent, "text/html", "utf-8", null);
        
        CookieManager.getInstance().setAcceptCookie (true);

	}
	
    /**
     * Both bridge methods forward to finishWithAction on the held parent.
     */
    public class WebAppInterface {
    	
        private PopUpWebViewActivity parent;

        public WebAppInterface (PopUpWebViewActivity parent) {
            this.parent = parent;
        }

        @JavascriptInterface
        public void redirectTo (String action) {
        	parent.finishWithAction (action);
        }
 
        @JavascriptInterface
        public void window_close () {
        	parent.finishWithAction ("");
        }
    }	

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true swallows the back key, so it neither navigates back in the page nor
			// closes the activity.
			return true;
		} else {
			return super.onKeyDown (keyCode, event);
		}
        
    }
	
    @Override
    protected void onResume () {
    	
    	// Called on every resume, before the framework's onResume.
    	SecureStorageUtil.reset();
    	
    	super.onResume();
    	
    }
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		
		// The loader is shown only while the page is still loading; losing focus changes nothing.
		if (hasFocus) {
			if (!pageLoaded) {
				setLoaderVisible (true);
		    }
		} 
			
	}
	
}
