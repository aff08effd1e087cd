/*
 * Shows a web page inside a WebView, loading the URL from the launching intent with analytics
 * client id, user id, app name, version and id query parameters added, and reports back to the
 * caller with setResult and the page type. The "type" extra picks the behaviour. For the payment
 * type, the page client watches for exit URLs and reads a "compra" query parameter into a "payed"
 * flag before finishing. For the other types, a JavaScript bridge named Native lets the page close
 * the view or start a QR scan, whose result is posted back into the page. A repeating Handler task
 * switches the fullscreen flag on or off depending on the keyboard, and a loader overlay covers
 * the view until a page finishes.
 */
package com.garleno.bux.mobile.android.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.secureStorage.SecureStorageUtil;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;
import com.google.firebase.analytics.FirebaseAnalytics;

public class WebviewActivity extends Activity {

	private WebView webView;
	/**
	 * Becomes true in onPageFinished of either client, and while it is false onWindowFocusChanged
	 * shows the loader again whenever the window regains focus.
	 */
	private boolean pageFinished;

	/**
	 * Starts the scanner through an implicit action in QR mode, with the current language and help
	 * turned off; the scan comes back in onActivityResult under request code 10023.
	 */
	private void startQrScanner() {
		Intent intent = new Intent("com.garleno.bux.mobile.android.utils.barcodescanner.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		intent.putExtra("language", References.getInstance().getLanguage());
		intent.putExtra("showHelp", false);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		this.startActivityForResult(intent, 10023);
	}

	private Button backButton;
	private ImageView closeImage;

	/**
	 * Builds six candidate exit addresses from the configured exit path: the bare path, plus two
	 * language segments, each under the plain and the www site base. A URL counts as an exit if it
	 * contains any one of them.
	 */
	private boolean isExitUrl(String url) {
		boolean isExitUrl = false;
		String partialExitUrl = ConfigurationXMLReader.readConfiguration(R.xml.tpv_config, "pathSalida");

		String nonExistentUrl1;
		String nonExistentUrl2;
		String nonExistentUrl3;
		String nonExistentUrl4;
		String nonExistentUrl5;
		String nonExistentUrl6;

		// Any language other than "pt" uses the Spanish bases with "es" and "ca" segments; "pt"
		// uses the Portuguese bases, where the second and third candidates end up equal, as do the
		// fifth and sixth.
		if( !References.getInstance().getLanguage().equals("pt")) {
			nonExistentUrl1 = Constants.siteUrlEs+partialExitUrl;
			nonExistentUrl2 = Constants.siteUrlEs+"/es"+partialExitUrl;
			nonExistentUrl3 = Constants.siteUrlEs+"/ca"+partialExitUrl;
			nonExistentUrl4 = Constants.siteUrlWwwEs+partialExitUrl;
			nonExistentUrl5 = Constants.siteUrlWwwEs+"/es"+partialExitUrl;
			nonExistentUrl6 = Constants.siteUrlWwwEs+"/ca"+partialExitUrl;
		}
		else {
			nonExistentUrl1 = Constants.siteUrlPt+partialExitUrl;
			nonExistentUrl2 = Constants.siteUrlPt+"/pt"+partialExitUrl;
			nonExistentUrl3 = Constants.siteUrlPt+"/pt"+partialExitUrl;
			nonExistentUrl4 = Constants.siteUrlWwwPt+partialExitUrl;
			nonExistentUrl5 = Constants.siteUrlWwwPt+"/pt"+partialExitUrl;
			nonExistentUrl6 = Constants.siteUrlWwwPt+"/pt"+partialExitUrl;
		}

		// Matching uses contains rather than equals, so an exit address followed by a query such
		// as "?compra=si" still matches.
		isExitUrl = url.contains(nonExistentUrl1) || url.contains(nonExistentUrl2) || url.contains(nonExistentUrl3) || url.contains(nonExistentUrl4) || url.contains(nonExistentUrl5) || url.contains(nonExistentUrl6);

		return isExitUrl;
	}

	/**
	 * Comes from the "type" extra; it chooses the page client and which buttons show, and it goes
	 * back in every result intent.
	 */
	private String pageType;

	// Hides the fullscreen flag while the soft keyboard is accepting text, checked every second
	private Runnable keyboardCheckTask = new Runnable() {
		@Override
		public void run() {
			InputMethodManager inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			if( inputMethod.isAcceptingText() ) {
				if( fullScreen ) {
					fullScreen = false;
					setFullScreen(fullScreen);
				}
			}
			else {
				if( !fullScreen ) {
					fullScreen = true;
					setFullScreen(fullScreen);
				}
			}

			// Reposting itself keeps the check running once a second until onDestroy removes it
			// from the handler.
			handler.postDelayed(keyboardCheckTask, 1000);
		}
	};

	private Handler handler;

	/**
	 * Tracks the flag last applied, so setFullScreen runs only when the keyboard state actually
	 * flips.
	 */
	private boolean fullScreen;

	private void setFullScreen(boolean enableFullscreen) {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();

		if( enableFullscreen ) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		else {
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}

		// The changed flags only take effect once the copy is written back with setAttributes.
		getWindow().setAttributes(attrs);
	}

	private RelativeLayout webViewContainer;

	/**
	 * Looks up the appMask overlay and its loader image on every call; the image background must
	 * be an AnimationDrawable for the cast to succeed. Visibility and animation are always
	 * switched together.
	 */
	public void showLoader(boolean showLoader) {
		LinearLayout overlay = (LinearLayout) findViewById(R.id.appMask);
		ImageView image = (ImageView) overlay.findViewById(R.id.loader);
		final AnimationDrawable loader = (AnimationDrawable) image.getBackground();

		if( showLoader ) {
			overlay.setVisibility(View.VISIBLE);
			loader.start();
		}
		else {
			overlay.setVisibility(View.GONE);
			loader.stop();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10023 is the request code used by startQrScanner.
		if( requestCode == 10023 ) {
			if( resultCode == RESULT_OK ) {
				String scanResult = data.getStringExtra("SCAN_RESULT");
				// Escape the scanned text so it stays inside the JavaScript string literal
				String escapedResult = scanResult == null ? null : scanResult.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
				// Run as a script, not a javascript: URL, so nothing percent-decodes the text after its escaping
				String script = "(function() {parent.postMessage(JSON.stringify({type:'pincode', info:'"+escapedResult+"'}),'*');})()";
				// The script posts a JSON message of type "pincode" carrying the scanned text to
				// the page's parent window; no result from the script is needed, so the callback
				// is null.
				webView.evaluateJavascript(script, null);
			}
		}
		else if( requestCode == 100 ) {
			// 100 is the file chooser request code, and the callback is null if it was already
			// answered or cleared.
			if( filePathCallback == null ) return;

			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
				// parseResult turns the result code and returned data into a Uri array, or null
				// when the pick was cancelled.
				filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
			}
			else {
				Toast.makeText(WebviewActivity.this, "ERROR: El dispositivo no es compatible con esta funcionalidad", Toast.LENGTH_LONG).show();
			}

			// Clearing it means the next chooser request starts from nothing and never delivers a
			// second value to a callback already answered.
			filePathCallback = null;
		}
	}

	/**
	 * Holds the page's pending file-chooser callback from onShowFileChooser until onActivityResult
	 * answers it.
	 */
	public ValueCallback<Uri[]> filePathCallback;

	@Override
	@SuppressLint({ "NewApi", "JavascriptInterface" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pageFinished = false;
		fullScreen = true;

		Resources resources = getApplication().getResources();
		String packageName = getApplication().getPackageName();
		// The layout and all view ids are resolved by name through getIdentifier rather than
		// through R constants.
		setContentView(resources.getIdentifier("webview", "layout", packageName));

		Bundle b = this.getIntent().getExtras();
		// The launching intent must carry extras holding both "type" and "url".
		pageType = b.getString("type");

		webViewContainer = (RelativeLayout) findViewById(resources.getIdentifier("webViewContainer", "id", packageName));
		closeImage = (ImageView)findViewById(resources.getIdentifier("closeImage", "id", packageName));
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Grows the view from 75% to full size about its centre over 200 ms; teardown and
				// finish wait for the animation to end, so the press is visible first.
				Animation anim = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(200);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The WebView is detached from its container before destroy is called on
						// it.
						webViewContainer.removeView(webView);
						webView.removeAllViews();
						webView.destroy();

						Intent intent = new Intent();
						intent.putExtra("type", pageType);
						setResult(RESULT_OK, intent);

						finish();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				view.startAnimation(anim);
			}
		});
		closeImage.setVisibility(View.GONE);

		backButton = (Button) findViewById(resources.getIdentifier("back_button", "id", packageName));
		backButton.setTypeface(References.getInstance().getBoldTypeface());
		backButton.setText(Language.getLocalizedString("viewHomeBack_button"));
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Animation anim = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(200);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						webViewContainer.removeView(webView);
						webView.removeAllViews();
						webView.destroy();

						Intent intent = new Intent();
						intent.putExtra("type", pageType);
						setResult(RESULT_OK, intent);

						finish();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				view.startAnimation(anim);
			}
		});

		// Promo pages show the close image in place of the back button.
		if( pageType.equals(Constants.webviewPromo) ) {
			closeImage.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
		}

		webView = (WebView) findViewById(resources.getIdentifier("webView", "id", packageName));

		class MyWebChromeClient extends WebChromeClient {
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {

				// Cancels a chooser request that is still pending by sending it null before the
				// new callback replaces it.
				if( filePathCallback != null ) {
					filePathCallback.onReceiveValue(null);
					filePathCallback = null;
				}
				filePathCallback = valueCallback;

				Intent intent = null;
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
					intent = fileChooserParams.createIntent();
					try {
						startActivityForResult(intent, 100);
					}
					catch( ActivityNotFoundException e ) {
						filePathCallback = null;
						Toast.makeText(WebviewActivity.this, "ERROR: No se puede acceder al gestor de ficheros", Toast.LENGTH_LONG).show();
						// Returning false tells the WebView no chooser was opened, so the callback
						// has already been dropped here.
						return false;
					}
				}
				else {
					Toast.makeText(WebviewActivity.this, "ERROR: El dispositivo no es compatible con esta funcionalidad", Toast.LENGTH_LONG).show();
				}

				return true;
			}
		}

		webView.setWebChromeClient(new MyWebChromeClient());

		// App cache and file access are off, while JavaScript, database and DOM storage are on for
		// the loaded page.
		webView.getSettings().setAppCacheMaxSize(0);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);

		// The payment type has no back button and no bridge: reaching an exit URL is what finishes
		// the activity.
		if (pageType.equals(Constants.webviewTpv)) {

			backButton.setVisibility(View.GONE);

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
					// Hides the view behind the loader as soon as an exit URL begins loading, so
					// the exit page itself is never seen.
					if (isExitUrl(url)) {
						showLoader(true);
						webView.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					pageFinished = true;

					showLoader(false);

					if( isExitUrl(url) ) {
						boolean payed = false;

						// For ".../exit?compra=SI&x=1", the query splits into "compra=SI" and
						// "x=1", and "SI" lowercased to "si" sets payed. A bare "compra" has no
						// value, so the index throws, the exception is logged and payed stays
						// false.
						String[] urlParts = url.split("\\?");
						String extraData = urlParts.length > 1 ? urlParts[1] : "";
						String[] params = extraData.split("&");

						for( int i = 0; i < params.length; i++ ) {
							try {
								String[] keyValue = params[i].split("=");

								if( keyValue[0].equals("compra") ) {
									if( keyValue[1].toLowerCase().equals("yes") || keyValue[1].toLowerCase().equals("si") ) {
										payed = true;
									}
								}
							}
							catch( Exception exception ) {
								exception.printStackTrace();
							}
						}

						webViewContainer.removeView(webView);
						webView.removeAllViews();
						webView.destroy();

						Intent intent = new Intent();
						intent.putExtra("type", pageType);
						// Only this path adds the "payed" extra; every other way of finishing
						// returns the type alone.
						intent.putExtra("payed", payed);
						setResult(RESULT_OK, intent);

						finish();
					}
				}
			});
		} else {
			// Chat pages hide the back button as well, leaving closing to the page through the
			// bridge.
			if( pageType.equals(Constants.webviewChat) ) {
				backButton.setVisibility(View.GONE);
			}

			// Exposes WebAppInterface's annotated methods to page scripts under the name Native.
			webView.addJavascriptInterface(new WebAppInterface(this), "Native");

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {

				}

				@Override
				public void onPageFinished(WebView view, String url) {
					pageFinished = true;

					showLoader(false);
				}
			});
		}

		String urlToLoad = b.getString("url");

		// Enviar el Client ID
		if (urlToLoad.contains("?")) {
			urlToLoad += "&";
		} else {
			urlToLoad += "?";
		}
		// The analytics instance is obtained from the main activity held in References, not from
		// this activity.
		FirebaseAnalytics fa = FirebaseAnalytics.getInstance(References.getInstance().getMainActivity());
		String instanceId = fa.getFirebaseInstanceId();
		urlToLoad += "client_id=" + instanceId;

		// ID cliente
		urlToLoad += "&userId=" + ProfileService.getInstance().getProfile().getExternalConsumerId();

		urlToLoad += "&app_name=sample_prod";

		Activity mainActivity = References.getInstance().getMainActivity();
		String appVersion = "";
		try {
			// If the version lookup throws, appVersion stays empty, giving "app_version=" with no
			// value and an app_id made of the fixed prefix alone.
			appVersion = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		urlToLoad += "&app_version=" + appVersion;

		// ID estático
		urlToLoad += "&app_id=sample_app" + appVersion;

		webView.loadUrl(urlToLoad);

		// Applies the initial fullscreen state, then starts the keyboard polling one second later.
		setFullScreen(fullScreen);

		handler = new Handler();
		handler.postDelayed(keyboardCheckTask, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the back key, so the activity only closes through the close image, the back
		// button, an exit URL or the bridge.
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Calls reset on each resume, before the superclass handles the resume.
		SecureStorageUtil.reset();

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the keyboard check, which otherwise reposts itself after the activity is gone
		handler.removeCallbacks(keyboardCheckTask);

		super.onDestroy();
	}

	@SuppressWarnings("unused")
	public class WebAppInterface {
		private WebviewActivity activity;

		public WebAppInterface(WebviewActivity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void close_webview() {
			// View teardown and finish are posted to the UI thread because the bridge call arrives
			// on another thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webViewContainer.removeView(webView);
					webView.removeAllViews();
					webView.destroy();

					Intent intent = new Intent();
					intent.putExtra("type", pageType);
					setResult(RESULT_OK, intent);

					finish();
				}
			});
		}

		@JavascriptInterface
		public void launchQRScanner() { activity.startQrScanner(); }
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The loader appears only when focus is gained before any page has finished loading.
		if( hasFocus && !pageFinished ) {
			showLoader(true);
		}
	}
}
