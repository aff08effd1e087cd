/*
 * Shows the welcome screen with localized login and register buttons and a logo chosen by
 * language, and sends the screen's tracking values each time it starts. While it is alive it
 * listens to the account and brand-week service singletons: it registers in onCreateView and
 * unregisters in onDestroy. Button taps are throttled by a last-action timestamp kept on the main
 * activity, then open the login or register fragment. A successful login response moves to the
 * private area, starts the session timer and asks for the brand week, whose response may open a
 * web view for a brand week id not yet saved.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.AccountInterfaceView;
import com.garleno.bux.mobile.android.interfaces.view.BrandWeekInterfaceView;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.services.BrandWeekService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.webview.GarlenoWebview;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BienvenidaViewFragment extends Fragment implements AccountInterfaceView, BrandWeekInterfaceView {
	
    private Button loginButton;
    private Button registerButton;

    private ImageView logoImage;
    
    /**
     * Filled once in onCreate and sent unchanged by onStart on every start.
     */
    private Map<String,String> trackingParams = new HashMap<String,String>();
    
    /**
     * Kept as fields so onDestroy unregisters from the same instances that onCreateView registered
     * with.
     */
    private BrandWeekService brandWeekService;
    private AccountService accountService;
    

	public BienvenidaViewFragment() {
		super();
	}
    
    /**
     * Needs the views bound in onCreateView; if they are missing or the language is null, the
     * exception is printed and the labels or logo not yet set stay as they were.
     */
    private void updateLabels() {
        try {
        	
        	References ref = References.getInstance();

        	loginButton.setText(Language.getLocalizedString("viewBienvenidaLogin"));
        	registerButton.setText(Language.getLocalizedString("viewBienvenidaRegister"));
        	
			// Any language other than "es" or "ca", for example "en", falls through to the pt
			// logo.
			if (ref.getLanguage().equals("es")) {
	        	logoImage.setImageResource(R.drawable.logodanone_es);
			} else if (ref.getLanguage().equals("ca")){
	        	logoImage.setImageResource(R.drawable.logodanone_ca);
			} else {
	        	logoImage.setImageResource(R.drawable.logodanone_pt);
			}
        	
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh() {
        // Reapplies the texts and logo, so a language change shows up without building the view
        // again.
        updateLabels();
    }

    @Override
    public void onRetryLoginFailed(String message) {
    }

    @Override
    public void onRetryLoginResponse(JSONObject response, String method) {
    }

    @Override
    public void onProfileSaved() {
    }
    
    
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        trackingParams.put("screenName", "Bienvenida");
    	trackingParams.put("level1", "Bienvenida");
    	// The language is read only here, so a later change updates the labels through refresh but
    	// not this tracked value.
    	trackingParams.put("language", References.getInstance().getLanguage());
        
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// From here until onDestroy this fragment gets account and brand-week callbacks.
    	brandWeekService = BrandWeekService.getInstance();
    	brandWeekService.addView(this);
    	accountService = AccountService.getInstance();
    	accountService.addView(this);
        
        View bienvenidaView = inflater.inflate(R.layout.fragment_entrada, container, false);
        References references = References.getInstance();

        Typeface typeface = references.getBoldTypeface();

        logoImage = (ImageView)bienvenidaView.findViewById(R.id.logoGarlenoBienvenida);

        this.loginButton = (Button)bienvenidaView.findViewById(R.id.bienvenidaGotoLoginButton);
        this.registerButton = (Button)bienvenidaView.findViewById(R.id.bienvenidaGotoRegisterButton);

        // Long clicks are turned off so only a plain tap can start navigation.
        this.loginButton.setTypeface(typeface);
        this.loginButton.setLongClickable(false);
        this.registerButton.setTypeface(typeface);
        this.registerButton.setLongClickable(false);

        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Both buttons share the main activity's timestamp. A tap at time T runs only if T
            	// is later than the last action time plus Constants.timeoutMillis, so tapping
            	// login and then register in quick succession navigates only once.
            	long curTime = new Date().getTime();
            	// ignore clicks that come too soon after the last action
            	if(References.getInstance().getMainActivity().getLastActionTime()+Constants.timeoutMillis < curTime) {
            		References.getInstance().getMainActivity().setLastActionTime(curTime);
            		references.getMainActivity().navigateToFragment(LoginViewFragment.class.getName(), Constants.animationGoRight);
				}
            }
        });

        this.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	long curTime = new Date().getTime();
            	// Same check as the login button. The timestamp is stored before navigating, so a
            	// second tap during the transition is dropped.
            	if(References.getInstance().getMainActivity().getLastActionTime()+Constants.timeoutMillis < curTime) {
            		References.getInstance().getMainActivity().setLastActionTime(curTime);
            		references.getMainActivity().navigateToFragment(RegisterViewFragment.class.getName(), Constants.animationGoRight);

            	}
            }
        });

        // Runs after every view is bound, because updateLabels uses them.
        updateLabels();

        return bienvenidaView;
    }
    
    
    @Override
    public void onDestroy() {
    	// Matches the two registrations in onCreateView; without it the services would keep
    	// calling this destroyed fragment.
    	brandWeekService.removeView(this);
    	accountService.removeView(this);
    	super.onDestroy();
    }
    
    
    @Override
	public void onStart() {
		super.onStart();
		
		// Tracking uses the main activity's base context, not this fragment's.
		Context context = References.getInstance().getMainActivity().getBaseContext();

        GTM.trackView(context, this.trackingParams);
	}


	@Override
	public void onProfileUpdated(JSONObject response) {
	}

	@Override
	public void onLoginResponse(JSONObject response) {
		
		// The loader is hidden for every login response. On any status other than "ok" nothing
		// else happens and the user stays on this screen.
		References.getInstance().getMainActivity().showLoader(false);
		
		if (JsonReader.getString(response, "status").equals("ok")) {
			// Called with an empty argument; the result comes back through onBrandWeekResponse
			// only while this fragment is still registered.
			brandWeekService.fetchBrandWeek("");
			
			MainActivity mainActivity = References.getInstance().getMainActivity();
			mainActivity.navigateToFragment(PrivateAreaViewFragment.class.getName(), Constants.animationGoRight);
			mainActivity.startSessionTimer();

		}
	}

	@Override
	public void onPasswordRecoveryResult(JSONObject response) {
	}

	@Override
	public void onRegistrationResult(JSONObject response) {
	}

	@Override
	public void onSessionRefreshed(JSONObject response) {
	}

	@Override
	public void onAccountNotice(JSONObject response) {
	}

	@Override
	public void onBrandWeekResponse(JSONObject response) {
		// A response whose status is not "ok" is ignored.
		if (JsonReader.getString(response, "status").equals("ok")) {
			String url = JsonReader.getString(response, "url");
			String userId = JsonReader.getString(response, "id");
			
			// The web view opens only when the URL is non-empty and the response id differs from
			// the brand week id saved in the profile. That id is saved before the web view opens.
			if (!"".equals(url) && !ProfileService.getInstance().getProfile().getBrandWeekId().equals(userId)) {
				brandWeekService.saveBrandWeek(userId);
				GarlenoWebview.getInstance().openWebview(Constants.webviewBrandweek, url);
			}
		}
	}
	
}
