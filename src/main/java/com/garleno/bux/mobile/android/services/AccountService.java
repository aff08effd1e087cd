/*
 * Coordinates account sessions for the app: it sends login, autologin, registration, profile,
 * password and device requests through ILAccountApi and handles the JSON replies. Each reply
 * handler posts its work to the main looper, writes session and profile changes to Realm inside
 * transactions, then notifies every registered AccountInterfaceView or runs the Callable the
 * caller passed in. State is shared through one eagerly created instance: the listener list, the
 * login options saved by login() for onLogin to read, and a retry counter for retryWithSession.
 * Login success chains into getSegments, whose outcome decides whether views see success or a
 * forced failure.
 */
package com.garleno.bux.mobile.android.services;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.garleno.bux.mobile.android.activities.BienvenidaViewFragment;
import com.garleno.bux.mobile.android.activities.CatalogoIntangibleViewFragment;
import com.garleno.bux.mobile.android.activities.CatalogoPaso1ViewFragment;
import com.garleno.bux.mobile.android.activities.HomeViewFragment;
import com.garleno.bux.mobile.android.activities.MainActivity;
import com.garleno.bux.mobile.android.activities.ProductoDetalleViewFragment;
import com.garleno.bux.mobile.android.activities.PromosViewFragment;
import com.garleno.bux.mobile.android.activities.SubastasViewFragment;
import com.garleno.bux.mobile.android.activities.WebViewFragment;
import com.garleno.bux.mobile.android.apis.il.ILAccountApi;
import com.garleno.bux.mobile.android.interfaces.service.AccountInterfaceService;
import com.garleno.bux.mobile.android.interfaces.view.AccountInterfaceView;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.models.Promo;
import com.garleno.bux.mobile.android.models.Session;
import com.garleno.bux.mobile.android.repository.CouponRepository;
import com.garleno.bux.mobile.android.repository.PhotoRepository;
import com.garleno.bux.mobile.android.repository.ProductRepository;
import com.garleno.bux.mobile.android.repository.ProfileRepository;
import com.garleno.bux.mobile.android.repository.SessionRepository;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.ProductDetailCallable;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountService implements AccountInterfaceService {
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares the same
     * listener list, login options and retry counter.
     */
    private static AccountService instance = new AccountService();
    /**
     * Listeners notified by every reply handler; entries are checked for null before use, and a
     * view added twice receives each callback twice.
     */
    private List<AccountInterfaceView> views;
    private SessionRepository sessionRepository;
    private ProfileRepository profileRepository;
    private CouponRepository couponRepository;
    private ProductRepository productRepository;
    private PhotoRepository photoRepository;
    /**
     * Written by login() just before the request goes out and read by onLogin when the reply
     * arrives, so it holds the options of the most recent login call only; a later login call
     * replaces them before an earlier reply is processed.
     */
    private Map loginOptions;
    /**
     * Counts consecutive empty-token attempts in retryWithSession; it is reset to zero both when a
     * token is found and when the limit is reached.
     */
    private int retryCount;

    /**
     * Private constructor for the singleton instance
     */
    private AccountService() {
        // Repositories are looked up once here and reused by every method, so the service always
        // works through the same repository instances.
        views = new ArrayList<AccountInterfaceView>();
        sessionRepository = SessionRepository.getInstance();
        profileRepository = ProfileRepository.getInstance();
        couponRepository = CouponRepository.getInstance();
        productRepository = ProductRepository.getInstance();
        photoRepository = PhotoRepository.getInstance();
        retryCount = 0;
    }

    /**
     * Return the AccountService unique instance
     *
     * @return Singleton instance
     */
    public static AccountService getInstance() {
        return instance;
    }

    /**
     * Add the selected view to the account interface views list
     *
     * @param view AccountInterfaceView derived class to be added to the account interface views list
     */
    public void addView(final AccountInterfaceView view) {
        // ArrayList allows duplicates and null, so adding the same view twice makes it receive
        // each notification twice.
        views.add(view);
    }

    /**
     * Remove the selected view from the account interface views list
     *
     * @param view AccountInterfaceView derived class to be removed from the account interface views list
     */
    public void removeView(final AccountInterfaceView view) {
        // ArrayList.remove(Object) removes only the first matching entry, so a view added twice
        // must be removed twice.
        views.remove(view);
    }

    /**
     * Fetch the selected account details
     *
     * @param username String username
     */
    public void fetchAccountDetails(final String username) {
        // Sends the username to ILAccountApi.forgotPassword with this service as the listener, so
        // the reply handled in onForgotPassword reports the analytics event and reaches views
        // through onPasswordRecoveryResult.
        ILAccountApi.getInstance().forgotPassword(username, this);
    }

    /**
     * Login the selected account
     *
     * @param username         String username
     * @param password         String password
     * @param keepLogin        Boolean whether to keep the login or not
     * @param saveCredentials  Boolean whether to save credentials or not for finger print login
     * @param forceLogoutReset Boolean whether to force logout or not to reset DB
     */
    public void login(final String username, final String password, final boolean keepLogin, final boolean saveCredentials, final boolean forceLogoutReset) {
        // Reset DB before login
        if (forceLogoutReset) {
            // Runs before the new request so cached profile, coupon, photo and product selections
            // from a previous account are already reset when the reply is written.
            clearCachedData();
        }
        // Configure login options
        loginOptions = new HashMap();
        loginOptions.put("keepConnected", keepLogin);
        loginOptions.put("useFingerPrint", saveCredentials);
        loginOptions.put("password", password);
        // Call login method
        ILAccountApi.getInstance().login(username, password, this);
    }

    /**
     * Shows the loader and asks the API to validate an autologin for the username;
     * onValidateAutologin hides the loader and runs either onSuccess (through the segments check)
     * or onError.
     */
    public void loginWithCallbacks(String username, Callable onSuccess, Callable onError) {
        // Show loader
        MainActivity mainActivity = References.getInstance().getMainActivity();
        mainActivity.showLoader(true);
        // Call autologin validation
        ILAccountApi.getInstance().validateAutologin(username, onSuccess, onError, this);
    }

    /**
     * Vincula al route alias recordado (el que va después del catalogId)
     *
     * @param catalogId Identificador de la entrada recordada
     * @param auth      Autenticación
     */
    public void loginRemembered(final String catalogId, boolean auth) {
        // Show loader
        MainActivity mainActivity = References.getInstance().getMainActivity();
        // The loader stays visible until onRouteAlias hides it in one of its branches, including
        // its exception path.
        mainActivity.showLoader(true);
        // Call API
        ILAccountApi.getInstance().routeAlias(catalogId, auth, this);
    }

    /**
     * Comprueba que el usuario esté logineado y en ese caso hace una llamada para generar un nuevo autologin y navega a
     * la vista especificada
     *
     * @param callback Vista y callback en caso de hacer login
     */
    public void ensureLoggedIn(final Callable callback) {
        // Two paths: with a stored access token the loader is shown and a new autologin token is
        // requested, and the callback runs later from onGenerateAutologin on the main looper;
        // without one the callback runs immediately on the calling thread.
        if (isLoggedIn()) {
            // Generating autologin
            MainActivity mainActivity = References.getInstance().getMainActivity();
            mainActivity.showLoader(true);
            Session session = sessionRepository.getSession();
            // onGenerateAutologin stores the returned token in the session before running the
            // callback, so code inside the callback can read it with fetchToken (the product web
            // view in onRouteAlias relies on this).
            ILAccountApi.getInstance().generateAutologin(session.fetchAccessToken(), callback, this);
        } else {
            try {
                // Exceptions from the callback are printed and swallowed, so the caller never sees
                // them.
                callback.call();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Login again with the credentials stored in the session
     */
    public void reloginWithSavedCredentials() {
        // Repeats the login with values stored by a previous onLogin: the stored access token is
        // passed as the username argument along with the saved password and flags, and
        // forceLogoutReset is false so cached data is kept.
        Session session = sessionRepository.getSession();
        login(session.fetchAccessToken(), session.fetchPassword(), session.fetchKeepConnected(), session.fetchUseFingerprint(), false);
    }

    /**
     * Restore the session and navigate to the welcome screen
     */
    public void logout() {
        // Update database
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            // Get main session
            Session session = sessionRepository.getSession();
            // Clear stored credentials
            session.applyAccessToken("");
            session.applyPassword("");
            session.applyKeepConnected(false);
            session.applyUseFingerprint(false);
            session.applyMostrarTutorialReembolso(true);
            session.applyNoMostrarInfoSubastas("");
            session.applySubastasPopUpMedallas(0);
            SessionRepository.getInstance().saveSession(session);
            realm.commitTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();
        }
        // The instance is closed before compacting the file.
        realm.close();
        Realm.compactRealm(realm.getConfiguration());
        // Clean up cached data
        clearCachedData();
        // Clean up the navigation stack list of screens
        References references = References.getInstance();
        // The navigation stack is cleared before navigating, so the welcome screen becomes the
        // only entry and going back cannot return to screens of the logged-out account.
        references.clearNavigationStack();
        // Reset the session start
        MainActivity mainActivity = references.getMainActivity();
        mainActivity.resetSessionStart();
        // Navigate to welcome screen
        mainActivity.navigateToFragment(BienvenidaViewFragment.class.getName(), Constants.animationGoLeft);
    }

    /**
     * Clear just the auto login token
     */
    public void clearToken() {
        // Resets only the autologin token read by fetchToken; the access token and saved
        // credentials stay, so isLoggedIn is unaffected.
        Session session = sessionRepository.getSession();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            // On failure the transaction is cancelled and the old token remains stored.
            session.applyToken("");
            SessionRepository.getInstance().saveSession(session);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }
        realm.close();
        Realm.compactRealm(realm.getConfiguration());
    }

    /**
     * Toggle the current interface language and reload all needed content
     */
    public void toggleLanguage() {
        // Toggle the language from secondary branch
        References references = References.getInstance();
        // The current language decides the switch: "es" becomes "ca" and "ca" becomes "es"; any
        // other value, such as "pt", is left unchanged, although the session is still saved and
        // the analytics and reload below still run.
        String secondaryText = references.getLanguage();
        // Update database
        Session session = sessionRepository.getSession();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            if (secondaryText.equals("es")) {
                // References and the session are updated together so the in-memory language and
                // the stored one stay equal after the commit.
                references.setLanguage("ca");
                session.applyLanguage("ca");
            } else if (secondaryText.equals("ca")) {
                references.setLanguage("es");
                session.applyLanguage("es");
            }
            SessionRepository.getInstance().saveSession(session);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }
        realm.close();
        Realm.compactRealm(realm.getConfiguration());
        // Update google
        Map m = new HashMap();
        m.put("event_category", "autogestion");
        m.put("event_action", "modificar idioma");
        m.put("event_label", "idioma modificado");
        Map<String, String> m2 = new HashMap();
        m2.put("screenName", "Menú");
        // Reads the profile through ProfileService, so gender and user id come from whatever
        // profile is stored at this moment.
        m2.put("gender", ProfileService.getInstance().getProfile().getSexo());
        m2.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
        m2.put("language", References.getInstance().getLanguage());
        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), m, m2);
        // Force products reload
        ProductService.getInstance().loadProducts();
        // Iterate views calling fill form
        for (int i = 0; i < views.size(); i++) {
            AccountInterfaceView view = views.get(i);
            if (view != null) {
                view.refresh();
            }
        }
    }

    /**
     * Send recovery password action
     *
     * @param email String with the user'email to be sent
     */
    public void sendPasswordRecovery(final String email) {
        // Call password recovery service through IL
        ILAccountApi.getInstance().checkEmailAvailable(email, this);
    }

    /**
     * Update the location details
     *
     * @param name     String name
     * @param gender   String gender
     * @param why      String postal code
     * @param birthday String birthday
     */
    public void updateLocation(String name, String gender, String why, String birthday) {
        // Get main session
        Session session = sessionRepository.getSession();
        // Check if using secondary language to correctly send gender
        if (References.getInstance().getLanguage().equals("es")) {
            // For "es" the chosen label is only lowercased; for any language other than "es" or
            // "ca" the value is sent exactly as given.
            gender = gender.toLowerCase();
        } else if (References.getInstance().getLanguage().equals("ca")) {
            // Catalan labels are mapped by position to the Spanish option at the same index: index
            // 0 to index 0, index 1 to index 1, and any other value, including an unmatched one,
            // to index 2, before lowercasing.
            if (gender.equals(Constants.genderOptionsCa[0])) {
                gender = Constants.genderOptionsEs[0];
            } else if (gender.equals(Constants.genderOptionsCa[1])) {
                gender = Constants.genderOptionsEs[1];
            } else {
                gender = Constants.genderOptionsEs[2];
            }
            gender = gender.toLowerCase();
        }
        // Call register service through IL
        ILAccountApi.getInstance().modifyDetails(session.fetchAccessToken(), name, gender, why, birthday, this);
    }

    /**
     * Update the user profile
     *
     * @param name           String name
     * @param lastname       String lastname
     * @param why            String postal code
     * @param birthday       String birthday
     * @param city           String city
     * @param province       String province
     * @param gender         String gender
     * @param how            String cellphone
     * @param captureAllData Boolean whether to capture all data or not
     */
    public void updateProfile(String name, String lastname, String why, String birthday, String city, String province, String gender, String how, final boolean captureAllData) {
        // Retrieve stored secondary branch
        String storedSecondaryBranch = null;
        // An empty secondary text is sent as null instead of an empty string.
        if (!References.getInstance().getSecondaryText().equals("")) {
            storedSecondaryBranch = References.getInstance().getSecondaryText();
        }
        // Fetch email
        Session session = sessionRepository.getSession();
        // The value passed to register as the email argument is read from the session with
        // fetchLanguage.
        String email = session.fetchLanguage();
        // Check if using secondary language to correctly send gender
        String indToGender = "";
        // The option list compared against depends on the language: Spanish by default, Catalan
        // for "ca" and Portuguese for "pt", so the index of the label chosen selects the value
        // sent.
        String boxesToGender[] = Constants.genderOptionsEs;
        if (References.getInstance().getLanguage().equals("ca")) {
            boxesToGender = Constants.genderOptionsCa;
        } else if (References.getInstance().getLanguage().equals("pt")) {
            boxesToGender = Constants.genderOptionsPt;
        }
        // Index 0 sends the fixed Spanish phrase whatever the language; index 1 sends "hombre", or
        // "Homem" for "pt"; anything else, including a label not in the list, sends "mujer", or
        // "Mulher" for "pt".
        if (gender.equals(boxesToGender[0])) {
            indToGender = "Prefiero no indicarlo";
        } else if (gender.equals(boxesToGender[1])) {
            indToGender = References.getInstance().getLanguage().equals("pt") ? "Homem" : "hombre";
        } else {
            indToGender = References.getInstance().getLanguage().equals("pt") ? "Mulher" : "mujer";
        }
        // Call register service through IL
        ILAccountApi.getInstance().register(name, lastname, why, birthday, city, province, indToGender, how, email, storedSecondaryBranch, captureAllData, this);
    }

    /**
     * Send a Sac request
     *
     * @param requestType String request type
     * @param name        String name
     * @param email       String email
     * @param message     String message body
     */
    public void registerAccount(final String requestType, final String name, final String email, final String message) {
        // Builds a SAC request from the arguments plus the stored profile's email and gender and a
        // country name derived from the language.
        Profile profile = profileRepository.getProfile();
        String capitalizedGender;
        try {
            // Takes the first character of the stored gender in upper case, e.g. "hombre" gives
            // "H"; a null or empty gender throws, and the fallback "H" is used instead.
            capitalizedGender = profile.getSexo().substring(0, 1).toUpperCase();
        } catch (Exception ex) {
            ex.printStackTrace();
            capitalizedGender = "H";
        }
        // "pt" selects Portugal; every other language, including "es" and "ca", selects Spain.
        String countryName = References.getInstance().getLanguage().equals("pt") ? "Portugal" : "Spain";
        // Call register SAC service through IL
        ILAccountApi.getInstance().petitionSac(name, email, message, profile.getEmail(), capitalizedGender, countryName, requestType, this);
    }

    /**
     * Retry operation after obtaining a valid session
     */
    public void retryWithSession(final String data) {
        // Get token from session
        Session session = SessionRepository.getInstance().getSession();
        // An empty autologin token means there is no usable session yet, so the method tries to
        // obtain one and calls itself again through the ensureLoggedIn callback.
        String token = session.fetchToken();
        // Check if token is empty
        if (token.equals("")) {
            // If there are already too many retry attemps, return
            retryCount++;
            if (retryCount >= 2) {
                retryCount = 0;
                // Iterate views calling retry login failure
                for (int i = 0; i < views.size(); i++) {
                    AccountInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onRetryLoginFailed(data);
                    }
                }
                return;
            }
            // Try to obtain a valid session
            ensureLoggedIn(new Callable() {
                @Override
                public Void call() {
                    retryWithSession(data);
                    return null;
                }
            });
            return;
        }
        // A token was found, so the counter starts from zero for the next sequence of attempts.
        retryCount = 0;
        // Create a pseudo json result
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("status", "ok");
            // Iterate views calling retry login response
            for (int i = 0; i < views.size(); i++) {
                AccountInterfaceView view = views.get(i);
                if (view != null) {
                    view.onRetryLoginResponse(json, data);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            // Try to obtain a valid session
            ensureLoggedIn(new Callable() {
                @Override
                public Void call() {
                    retryWithSession(data);
                    return null;
                }
            });
        }
    }

    /**
     * Return the keep connected status
     *
     * @return Boolean with keep connected status
     */
    public boolean isKeepConnected() {
        Session session = sessionRepository.getSession();
        // Reads the flag stored by onLogin from the login options, or reset to false by logout and
        // by a failed or changed-account autologin.
        return session.fetchKeepConnected();
    }

    /**
     * Return the logged-in status
     *
     * @return Boolean with logged-in status
     */
    public boolean isLoggedIn() {
        Session session = sessionRepository.getSession();
        // Logged-in state is derived only from the stored access token: any non-empty value counts
        // as logged in, and logout or a failed autologin set it to "".
        String destinationUsername = session.fetchAccessToken();
        boolean loggedIn = !destinationUsername.equals("");
        return loggedIn;
    }

    /**
     * Return fingerPrintLogin
     *
     * @return Boolean with finger print login
     */
    public boolean isFingerPrintEnabled() {
        Session session = sessionRepository.getSession();
        // Reads the flag stored by onLogin from the useFingerPrint login option; logout and
        // autologin resets set it back to false.
        return session.fetchUseFingerprint();
    }

    /**
     * Return account token
     *
     * @return String with user token
     */
    public String getToken() {
        Session session = sessionRepository.getSession();
        // Returns the stored access token, not the autologin token that clearToken and
        // onGenerateAutologin manage.
        String destinationUsername = session.fetchAccessToken();
        return destinationUsername;
    }

    /**
     * Callback for autologin generation response from the server
     */
    @Override
    public void onGenerateAutologin(JSONObject json, final Callable callback) {
        // Replies are handled on the main looper so the loader and the callback, which may
        // navigate, run on the UI thread whatever thread delivered the response.
        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        final JSONObject jsonObject = json;
        handler.post(new Runnable() {
            public void run() {
                // Hide loader
                MainActivity mainActivity = References.getInstance().getMainActivity();
                mainActivity.showLoader(false);
                // Only an "ok" status stores the returned token; on any other status the token is
                // left as it was, but the callback below still runs in both cases.
                if (JsonReader.getString(jsonObject, "status").equals("ok")) {
                    // Store the new token
                    Session session = sessionRepository.getSession();
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    try {
                        session.applyToken(JsonReader.getString(jsonObject, "token"));
                        SessionRepository.getInstance().saveSession(session);
                        realm.commitTransaction();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        realm.cancelTransaction();
                    }
                    realm.close();
                    Realm.compactRealm(realm.getConfiguration());
                }
                // Execute callback
                try {
                    // The callback always runs after the loader is hidden, and its exceptions are
                    // printed and swallowed.
                    callback.call();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Callback for login result from the server
     */
    @Override
    public void onValidateAutologin(JSONObject json, final Callable onSuccess, final Callable onFailure) {
        // Posted to the main looper so the loader, Realm writes and the caller's callbacks run on
        // the UI thread.
        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        final JSONObject jsonObject = json;
        handler.post(new Runnable() {
            public void run() {
                // Hide loader
                MainActivity mainActivity = References.getInstance().getMainActivity();
                mainActivity.showLoader(false);
                // Iterate through the login response structure
                try {
                    // On "ok" the session and profile are rebuilt from the reply, and onSuccess
                    // runs only later through getSegments; any other status or any exception leads
                    // to onFailure.
                    if (JsonReader.getString(jsonObject, "status").equals("ok")) {
                        // Clear current token so as not to break navigation
                        clearToken();
                        // Get language stored in session
                        String email = sessionRepository.getSession().fetchLanguage();
                        // Update language if not secondary branch
                        String secondaryText = References.getInstance().getLanguage();
                        // The local named email holds the session language; when the current
                        // language is not "pt" and differs from it, the stored session language
                        // replaces the current one, so a "pt" interface is never switched here.
                        if (!secondaryText.equals("pt") && !secondaryText.equals(email)) {
                            References.getInstance().setLanguage(email);
                        }
                        // Get main session
                        Session session = sessionRepository.getSession();
                        // Get main profile
                        Profile profile = profileRepository.getProfile();
                        // If the CID has changed, reset the profile
                        String newAccessToken = JsonReader.getString(jsonObject, "literalCID");
                        if (!session.fetchAccessToken().equals(newAccessToken)) {
                            // Reset current profile
                            profileRepository.resetProfile(profile);
                        }
                        // Add info for later auto-Login
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        try {
                            // The same comparison runs again because applyAccessToken has not yet
                            // changed the stored value; for a different account the per-account
                            // flags go back to the defaults that logout also uses.
                            if (!session.fetchAccessToken().equals(newAccessToken)) {
                                session.applyAccessToken(newAccessToken);
                                session.applyKeepConnected(false);
                                session.applyMostrarTutorialReembolso(true);
                                session.applyUseFingerprint(false);
                                session.applyNoMostrarInfoSubastas("");
                                session.applySubastasPopUpMedallas(0);
                            }
                            // The session stores whichever language is current after the
                            // adjustment above, so the next start uses the same one.
                            session.applyLanguage(References.getInstance().getLanguage());
                            SessionRepository.getInstance().saveSession(session);
                            profile.setName(JsonReader.getString(jsonObject.getJSONObject("attributes"), "nombre"));
                            profile.setSubname1(JsonReader.getString(jsonObject.getJSONObject("attributes"), "apellido_1"));
                            if (References.getInstance().getLanguage().equals("pt")) {
                                // Portuguese uses the sexoPT attribute and every other language
                                // uses sexo, so the stored gender matches the option list of the
                                // current language.
                                profile.setSexo(JsonReader.getString(jsonObject.getJSONObject("attributes"), "sexoPT"));
                            } else {
                                profile.setSexo(JsonReader.getString(jsonObject.getJSONObject("attributes"), "sexo"));
                            }
                            profile.setCodigoPostal(JsonReader.getString(jsonObject.getJSONObject("attributes"), "codigo_postal"));
                            profile.setFechaNacimiento(JsonReader.getString(jsonObject.getJSONObject("attributes"), "fecha_nacimiento"));
                            profile.setExternalConsumerId(JsonReader.getString(jsonObject, "externalConsumerId"));
                            // Stored as true only when the reply holds exactly the string "true".
                            profile.setTransactionAllowed(JsonReader.getString(jsonObject, "transactionAllowed").equals("true"));
                            String pointsFixed = JsonReader.getString(jsonObject, "pointsAvailable");
                            // Points arrive as a formatted string: a trailing ",0" is removed for
                            // display, e.g. "1.234,0" becomes "1.234"; other decimals such as
                            // "12,5" are kept.
                            if (pointsFixed.endsWith(",0")) {
                                pointsFixed = pointsFixed.substring(0, pointsFixed.length() - 2);
                            }
                            profile.setPointsAvailableString(pointsFixed);
                            // For the numeric value the thousands dots are removed and the decimal
                            // comma becomes a dot: "1.234" gives 1234.0 and "12,5" gives 12.5; a
                            // string that does not parse throws, which cancels the whole
                            // transaction.
                            profile.setPointsAvailable(Float.parseFloat(pointsFixed.replace(".", "").replace(",", ".")));
                            profile.setPais(JsonReader.getString(jsonObject, "pais"));
                            profile.setEmail(JsonReader.getString(jsonObject, "email"));
                            profile.setRegistrationPercentage(JsonReader.getFloat(jsonObject, "registrationPercentage"));
                            profile.setConsumerClassification(JsonReader.getString(jsonObject, "literalConsumerClassification"));
                            ProfileRepository.getInstance().saveProfile(profile);
                            realm.commitTransaction();
                            // Send info
                            sendDeviceInfo();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            realm.cancelTransaction();
                        }
                        realm.close();
                        Realm.compactRealm(realm.getConfiguration());
                        // The session timer starts whether or not the transaction above succeeded.
                        References.getInstance().getMainActivity().startSessionTimer();
                        // Obtain segments from server and check if they match the desired ones
                        ILAccountApi.getInstance().getSegments(session.fetchAccessToken(), onSuccess, onFailure, AccountService.this);
                        // Loading original products and categories
                        ProductService.getInstance().loadProducts();
                    } else {
                        // Get main session
                        Session session = sessionRepository.getSession();
                        // Get main profile
                        Profile profile = profileRepository.getProfile();
                        // Reset current profile
                        profileRepository.resetProfile(profile);
                        // Clear stored session info
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        try {
                            // A failed validation logs the user out in the database: access token
                            // cleared and flags set to the logout defaults, while the current
                            // language is kept.
                            session.applyAccessToken("");
                            session.applyKeepConnected(false);
                            session.applyUseFingerprint(false);
                            session.applyMostrarTutorialReembolso(true);
                            session.applyNoMostrarInfoSubastas("");
                            session.applySubastasPopUpMedallas(0);
                            session.applyLanguage(References.getInstance().getLanguage());
                            SessionRepository.getInstance().saveSession(session);
                            realm.commitTransaction();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            realm.cancelTransaction();
                        }
                        // Execute on failure
                        onFailure.call();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        // Any exception in the handler, including a missing attributes object,
                        // ends in onFailure; exceptions thrown by onFailure itself are printed and
                        // swallowed.
                        onFailure.call();
                    } catch (Exception exErr) {
                        exErr.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Callback for login response from the server
     */
    @Override
    public void onLogin(JSONObject json) {
        // Posted to the main looper so views and analytics are updated on the UI thread.
        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        final JSONObject jsonObject = json;
        handler.post(new Runnable() {
            public void run() {
                // Set analytics event
                Map mSmartLogin = new HashMap();
                mSmartLogin.put("event_category", "login");
                mSmartLogin.put("event_action", "entrar");
                // Send analytics
                try {
                    // Iterate through the login response structure
                    boolean loginOk = JsonReader.getString(jsonObject, "status").equals("ok");
                    if (loginOk) {
                        // Clear current token so as not to break navigation
                        clearToken();
                        // Get language stored in session
                        String email = sessionRepository.getSession().fetchLanguage();
                        // Update language if not secondary branch
                        String secondaryText = References.getInstance().getLanguage();
                        // The local named email holds the session language; when the current
                        // language is not "pt" and differs from it, the interface switches to it
                        // and views are refreshed so their strings match.
                        if (!secondaryText.equals("pt") && !secondaryText.equals(email)) {
                            References.getInstance().setLanguage(email);
                            // Iterate views reloading form strings
                            for (int i = 0; i < views.size(); i++) {
                                AccountInterfaceView view = views.get(i);
                                if (view != null) {
                                    view.refresh();
                                }
                            }
                        }
                        // Get main session
                        Session session = sessionRepository.getSession();
                        // Add info for later auto-Login
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        try {
                            session.applyLanguage(References.getInstance().getLanguage());
                            // literalCID becomes the access token, which is what isLoggedIn,
                            // ensureLoggedIn and reloginWithSavedCredentials read afterwards.
                            session.applyAccessToken(JsonReader.getString(jsonObject, "literalCID"));
                            // These casts require login() to have filled loginOptions earlier with
                            // the same keys; the values are unboxed, so a missing entry throws and
                            // cancels the transaction.
                            session.applyUseFingerprint((boolean) loginOptions.get("useFingerPrint"));
                            session.applyKeepConnected((boolean) loginOptions.get("keepConnected"));
                            session.applyPassword((String) loginOptions.get("password"));
                            SessionRepository.getInstance().saveSession(session);
                            // Get main profile
                            Profile profile = profileRepository.getProfile();
                            profile.setName(JsonReader.getString(jsonObject.getJSONObject("attributes"), "nombre"));
                            profile.setSubname1(JsonReader.getString(jsonObject.getJSONObject("attributes"), "apellido_1"));
                            if (References.getInstance().getLanguage().equals("pt")) {
                                profile.setSexo(JsonReader.getString(jsonObject.getJSONObject("attributes"), "sexoPT"));
                            } else {
                                profile.setSexo(JsonReader.getString(jsonObject.getJSONObject("attributes"), "sexo"));
                            }
                            profile.setCodigoPostal(JsonReader.getString(jsonObject.getJSONObject("attributes"), "codigo_postal"));
                            profile.setFechaNacimiento(JsonReader.getString(jsonObject.getJSONObject("attributes"), "fecha_nacimiento"));
                            profile.setExternalConsumerId(JsonReader.getString(jsonObject, "externalConsumerId"));
                            profile.setTransactionAllowed(JsonReader.getString(jsonObject, "transactionAllowed").equals("true"));
                            String pointsFixed = JsonReader.getString(jsonObject, "pointsAvailable");
                            // A trailing ",0" is removed for display, e.g. "250,0" becomes "250";
                            // other decimal parts stay.
                            if (pointsFixed.endsWith(",0")) {
                                pointsFixed = pointsFixed.substring(0, pointsFixed.length() - 2);
                            }
                            profile.setPointsAvailableString(pointsFixed);
                            // Thousands dots are removed and the comma becomes the decimal point:
                            // "1.250" gives 1250.0 and "7,5" gives 7.5.
                            profile.setPointsAvailable(Float.parseFloat(pointsFixed.replace(".", "").replace(",", ".")));
                            profile.setPais(JsonReader.getString(jsonObject, "pais"));
                            profile.setEmail(JsonReader.getString(jsonObject, "email"));
                            profile.setRegistrationPercentage(JsonReader.getFloat(jsonObject, "registrationPercentage"));
                            profile.setConsumerClassification(JsonReader.getString(jsonObject, "literalConsumerClassification"));
                            ProfileRepository.getInstance().saveProfile(profile);
                            realm.commitTransaction();
                            mSmartLogin.put("event_label", "ok");
                            // Send info
                            sendDeviceInfo();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            realm.cancelTransaction();
                        }
                        realm.close();
                        Realm.compactRealm(realm.getConfiguration());
                        // Iterate views calling profile saved
                        for (int i = 0; i < views.size(); i++) {
                            AccountInterfaceView view = views.get(i);
                            if (view != null) {
                                view.onProfileSaved();
                            }
                        }
                        // Track analytics
                        Map<String, String> m2 = new HashMap();
                        m2.put("screenName", "Login");
                        m2.put("gender", ProfileService.getInstance().getProfile().getSexo());
                        m2.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                        m2.put("language", References.getInstance().getLanguage());
                        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), mSmartLogin, m2);
                        // Obtain segments from server and check if they match the desired ones
                        ILAccountApi.getInstance().getSegments(session.fetchAccessToken(), new Callable() {
                            // Define on success callback
                            @Override
                            public Void call() {
                                // Iterate views calling login response
                                for (int i = 0; i < views.size(); i++) {
                                    AccountInterfaceView view = views.get(i);
                                    if (view != null) {
                                        view.onLoginResponse(jsonObject);
                                    }
                                }
                                return null;
                            }
                        }, new Callable() {
                            @Override
                            public Void call() throws JSONException {
                                // Set json to force a failed login
                                JSONObject json = new JSONObject();
                                json.put("status", "ko");
                                json.put("message", "");
                                json.put("code", "NATAP011");
                                // Iterate views calling that login was not ok
                                for (int i = 0; i < views.size(); i++) {
                                    AccountInterfaceView view = views.get(i);
                                    if (view != null) {
                                        view.onLoginResponse(json);
                                    }
                                }
                                return null;
                            }
                        }, AccountService.this);
                        // Load original products and categories
                        ProductService.getInstance().loadProducts();
                    } else {
                        // Track analytics
                        if (JsonReader.getString(jsonObject, "code") != null) {
                            mSmartLogin.put("event_label", "error:" + JsonReader.getString(jsonObject, "code"));
                        } else {
                            mSmartLogin.put("event_label", "error:");
                        }
                        Map<String, String> m2 = new HashMap();
                        m2.put("screenName", "Login");
                        m2.put("gender", ProfileService.getInstance().getProfile().getSexo());
                        m2.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                        m2.put("language", References.getInstance().getLanguage());
                        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), mSmartLogin, m2);
                        // Iterate views calling that login was not ok
                        for (int i = 0; i < views.size(); i++) {
                            AccountInterfaceView view = views.get(i);
                            if (view != null) {
                                view.onLoginResponse(jsonObject);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Exceptions are printed and swallowed, so a failure in this handler reaches
                    // no view.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Send devices info to server
     */
    public void sendDeviceInfo() {
        // The work is posted to the main looper, so when called from onLogin or
        // onValidateAutologin it runs after those handlers finish.
        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // Check for account login
                Session session = sessionRepository.getSession();
                String token = session.fetchAccessToken();
                // Nothing is sent without a stored access token, since the token identifies the
                // account in the request.
                if (token.equals("")) {
                    return;
                }
                Activity activity = References.getInstance().getMainActivity();
                String appVersion;
                try {
                    // The app version comes from the package manager; if the lookup fails an empty
                    // string is used and the request can still go out.
                    PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    appVersion = packageInfo.versionName;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    appVersion = "";
                }
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                // The push token is read from default shared preferences under "fcmTokenValue",
                // empty when never stored.
                String tokenFbase = sharedPrefs.getString("fcmTokenValue", "");
                String tokenOs = Build.VERSION.RELEASE;
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                // The request is sent when at least one of the collected values is non-empty;
                // empty values are sent as they are.
                if ((tokenFbase != null && !tokenFbase.equals("")) ||
                        (manufacturer != null && !manufacturer.equals("")) ||
                        (tokenOs != null && !tokenOs.equals("")) ||
                        (appVersion != null && !appVersion.equals("")) ||
                        (model != null && !model.equals(""))) {
                    // Call APIs
                    ILAccountApi.getInstance().updateDeviceDetails(token, tokenFbase, manufacturer, tokenOs, appVersion, model, "Android", AccountService.this);
                }
            }
        });
    }

    /**
     * Callback for session refresh response from the server
     */
    @Override
    public void onPetitionSac(JSONObject json) {
        // Forwards the reply of the SAC request sent by registerAccount to every view through
        // onSessionRefreshed, on the main looper.
        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        final JSONObject jsonObject = json;
        handler.post(new Runnable() {
            public void run() {
                // Iterate views calling onSessionRefreshed
                for (int i = 0; i < views.size(); i++) {
                    AccountInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onSessionRefreshed(jsonObject);
                    }
                }
            }
        });
    }

    /**
     * Callback for sent recover password email response from the server
     */
    @Override
    public void onForgotPassword(JSONObject json) {
        // Handles the reply to fetchAccountDetails: it records an analytics event and then always
        // forwards the reply to the views.
        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        final JSONObject jsonObject = json;
        handler.post(new Runnable() {
            public void run() {
                // Set analytics event
                Map m = new HashMap();
                m.put("event_category", "recuperar password");
                m.put("event_action", "enviar");
                // Send analytics
                try {
                    // Label "ok" on success, otherwise "error:" followed by the code, or "error:"
                    // alone when there is no code.
                    if (JsonReader.getString(jsonObject, "status").equals("ok")) {
                        m.put("event_label", "ok");
                    } else {
                        if (JsonReader.getString(jsonObject, "code") != null) {
                            m.put("event_label", "error:" + JsonReader.getString(jsonObject, "code"));
                        } else {
                            m.put("event_label", "error:");
                        }
                    }
                    // Track analytics
                    Map<String, String> m2 = new HashMap();
                    m2.put("screenName", "Recuperar contraseña");
                    // Gender and user id are sent empty for this screen.
                    m2.put("gender", "");
                    m2.put("userId", "");
                    m2.put("language", References.getInstance().getLanguage());
                    GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), m, m2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Iterate views calling password recovery result
                for (int i = 0; i < views.size(); i++) {
                    AccountInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onPasswordRecoveryResult(jsonObject);
                    }
                }
            }
        });
    }

    /**
     * Callback for register response from the server
     */
    @Override
    public void onRegister(JSONObject json) {
        // Handles the reply to updateProfile's register call: analytics first, then the reply goes
        // to every view.
        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        final JSONObject jsonObject = json;
        handler.post(new Runnable() {
            public void run() {
                // Set analytics event
                Map m = new HashMap();
                m.put("event_category", "registro");
                m.put("event_action", "enviar");
                // Send analytics
                try {
                    // Label "ok" on success, otherwise "error:" followed by the code, or "error:"
                    // alone when there is no code.
                    if (JsonReader.getString(jsonObject, "status").equals("ok")) {
                        m.put("event_label", "ok");
                    } else {
                        if (JsonReader.getString(jsonObject, "code") != null) {
                            m.put("event_label", "error:" + JsonReader.getString(jsonObject, "code"));
                        } else {
                            m.put("event_label", "error:");
                        }
                    }
                    // Track analytics
                    Map<String, String> m2 = new HashMap();
                    m2.put("screenName", "Registro");
                    m2.put("gender", "");
                    m2.put("userId", "");
                    m2.put("language", References.getInstance().getLanguage());
                    GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), m, m2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Iterate views calling on registration result
                for (int i = 0; i < views.size(); i++) {
                    AccountInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onRegistrationResult(jsonObject);
                    }
                }
            }
        });
    }

    /**
     * Callback for send email response from the server
     */
    @Override
    public void onUpdateDeviceDetails(JSONObject json, String name, String lastname, String email, String how, String shoppingList) {
        // Both branches are empty, so the reply to the device update only has its status read;
        // nothing is stored and no view is told.
        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        final JSONObject jsonObject = json;
        handler.post(new Runnable() {
            public void run() {
                // Iterate through the response structure
                try {
                    if (JsonReader.getString(jsonObject, "status").equals("ok")) {
                        // EMPTY
                    } else {
                        // EMPTY
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Callback for alias routing response from the server
     */
    @Override
    public void onRouteAlias(JSONObject json, String alias, boolean hasComeFromLogin) {
        // Resolves a remembered alias to a screen: the first entry of routeAliasList gives an id
        // and a type, and each type opens a different destination. hasComeFromLogin selects how to
        // navigate: false sets the target screen and lets checkBiometricAndNavigate move there;
        // true pushes Home and related screens on the stack first so going back passes through
        // them.
        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        final JSONObject jsonObject = json;
        handler.post(new Runnable() {
            public void run() {
                // Iterate through the route alias response structure
                try {
                    if (JsonReader.getString(jsonObject, "status").equals("ok")) {
                        // Only the first alias entry is used; an empty list throws and the outer
                        // catch just hides the loader.
                        JSONArray jsonArray = jsonObject.getJSONArray("routeAliasList");
                        JSONObject json = jsonArray.getJSONObject(0);
                        final String id = JsonReader.getString(json, "id");
                        String type = JsonReader.getString(json, "type");
                        if (type.equals("product")) {
                            // Retrieve product, ensure logged-in, replace product detail and navigate to detail
                            ProductService.getInstance().loadProductDetail(id, new ProductDetailCallable() {
                                @Override
                                public Void handle(String type) {
                                    // Hide loader
                                    MainActivity mainActivity = References.getInstance().getMainActivity();
                                    mainActivity.showLoader(false);
                                    // Tangible products go back through the tangible catalogue and
                                    // intangible ones through the intangible catalogue when coming
                                    // from login, so the back stack matches the product kind.
                                    if (type.equals("tangible")) {
                                        if (!hasComeFromLogin) {
                                            // Set screen, navigate
                                            References.getInstance().getMainActivity().setCurrentScreen(ProductoDetalleViewFragment.class.getName());
                                            References.getInstance().getMainActivity().checkBiometricAndNavigate();
                                        } else {
                                            // Push dummy screens, navigate
                                            References.getInstance().pushScreen(HomeViewFragment.class.getName());
                                            References.getInstance().pushScreen(CatalogoPaso1ViewFragment.class.getName());
                                            References.getInstance().getMainActivity().navigateToFragment(ProductoDetalleViewFragment.class.getName(), Constants.animationGoRight);
                                        }
                                    } else if (type.equals("intangible")) {
                                        if (!hasComeFromLogin) {
                                            // Set screen, navigate
                                            References.getInstance().getMainActivity().setCurrentScreen(ProductoDetalleViewFragment.class.getName());
                                            References.getInstance().getMainActivity().checkBiometricAndNavigate();
                                        } else {
                                            // Push dummy screens, navigate
                                            References.getInstance().pushScreen(HomeViewFragment.class.getName());
                                            References.getInstance().pushScreen(CatalogoIntangibleViewFragment.class.getName());
                                            References.getInstance().getMainActivity().navigateToFragment(ProductoDetalleViewFragment.class.getName(), Constants.animationGoRight);
                                        }
                                    } else {
                                        // Ensure user is logged-in and replace webview
                                        ensureLoggedIn(new Callable() {
                                            // On success function
                                            public Object call() {
                                                // Configure webview to certain Id looking for endpoint and navigate
                                                Session session = SessionRepository.getInstance().getSession();
                                                // Reads the autologin token just stored by
                                                // onGenerateAutologin; when not logged in,
                                                // ensureLoggedIn ran this callback at once and the
                                                // token is whatever is stored, possibly empty.
                                                String deviceId = session.fetchToken();
                                                String webViewUrl = Constants.siteUrlEs;
                                                if (References.getInstance().getLanguage().equals("pt")) {
                                                    webViewUrl = Constants.siteUrlPt;
                                                }
                                                // The URL is the site for the language plus the
                                                // alias and query parameters, e.g. alias "abc" with
                                                // token "t1" gives site +
                                                // "/abc?client=ANDROID_APP&tuid=t1"; it is passed to
                                                // the web view through setCatalogId.
                                                webViewUrl += "/" + alias + "?client=ANDROID_APP&tuid=" + deviceId;
                                                References.getInstance().setCatalogId(webViewUrl);
                                                if (!hasComeFromLogin) {
                                                    // Set screen, navigate
                                                    References.getInstance().getMainActivity().setCurrentScreen(WebViewFragment.class.getName());
                                                    References.getInstance().getMainActivity().checkBiometricAndNavigate();
                                                } else {
                                                    // Push dummy screens, navigate
                                                    References.getInstance().pushScreen(HomeViewFragment.class.getName());
                                                    References.getInstance().getMainActivity().navigateToFragment(WebViewFragment.class.getName(), Constants.animationGoRight);
                                                }
                                                return null;
                                            }
                                        });
                                    }
                                    return null;
                                }
                            }, new Callable() {
                                @Override
                                public Void call() {
                                    // Hide loader
                                    MainActivity mainActivity = References.getInstance().getMainActivity();
                                    mainActivity.showLoader(false);
                                    // On failure to load the product the user lands on catalogue
                                    // step 1 instead.
                                    if (!hasComeFromLogin) {
                                        // Set screen, navigate
                                        References.getInstance().getMainActivity().setCurrentScreen(CatalogoPaso1ViewFragment.class.getName());
                                        References.getInstance().getMainActivity().checkBiometricAndNavigate();
                                    } else {
                                        // Push dummy screen, navigate
                                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                                        References.getInstance().getMainActivity().navigateToFragment(CatalogoPaso1ViewFragment.class.getName(), Constants.animationGoRight);
                                    }
                                    return null;
                                }
                            });
                        } else if (type.equals("promo")) {
                            // Set pending screen id
                            References.getInstance().getMainActivity().setPendingScreen(id);
                            // Request promo detail
                            PromoService.getInstance().requestPromoDetail(id, new Callable() {
                                // On success function
                                public Void call() {
                                    // Hide loader
                                    MainActivity mainActivity = References.getInstance().getMainActivity();
                                    mainActivity.showLoader(false);
                                    if (!hasComeFromLogin) {
                                        // Set screen, navigate
                                        References.getInstance().getMainActivity().setCurrentScreen(PromosViewFragment.class.getName());
                                        References.getInstance().getMainActivity().checkBiometricAndNavigate();
                                    } else {
                                        // Push dummy screen, navigate
                                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                                        References.getInstance().getMainActivity().navigateToFragment(PromosViewFragment.class.getName(), Constants.animationGoRight);
                                        // Deploy pending screen id if any, searching in loaded promo list
                                        String pendingScreenId = References.getInstance().getMainActivity().getPendingScreen();
                                        if (!pendingScreenId.equals("")) {
                                            Promo promo = PromoService.getInstance().getPromo(pendingScreenId);
                                            if (promo != null) {
                                                // Reset pending screen
                                                References.getInstance().getMainActivity().setPendingScreen("");
                                                // Open the pending promo
                                                PromoService.getInstance().fetchPromos(promo.fetchPromoUrl(), promo.fetchNombre());
                                            }
                                        }
                                    }
                                    return null;
                                }
                            }, new Callable() {
                                @Override
                                public Void call() {
                                    // Hide loader
                                    MainActivity mainActivity = References.getInstance().getMainActivity();
                                    mainActivity.showLoader(false);
                                    // A failed promo request still lands on the promos screen,
                                    // without opening a specific promo.
                                    if (!hasComeFromLogin) {
                                        // Set screen, navigate
                                        References.getInstance().getMainActivity().setCurrentScreen(PromosViewFragment.class.getName());
                                        References.getInstance().getMainActivity().checkBiometricAndNavigate();
                                    } else {
                                        // Push dummy screen, navigate
                                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                                        References.getInstance().getMainActivity().navigateToFragment(PromosViewFragment.class.getName(), Constants.animationGoRight);
                                    }
                                    return null;
                                }
                            });
                        } else if (type.equals("article")) {
                            // Configure webview to certain Id looking for endpoint and navigate
                            String webViewUrl = Constants.siteUrlEs;
                            if (References.getInstance().getLanguage().equals("pt")) {
                                webViewUrl = Constants.siteUrlPt;
                            }
                            webViewUrl += "/" + alias;
                            // Hide loader
                            MainActivity mainActivity = References.getInstance().getMainActivity();
                            mainActivity.showLoader(false);
                            if (!hasComeFromLogin) {
                                References.getInstance().getMainActivity().checkBiometricAndNavigate();
                            }
                            // Launch open URL
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri data = Uri.parse(webViewUrl);
                            intent.setData(data);
                            References.getInstance().getMainActivity().startActivity(intent);
                        } else if (type.equals("auction")) {
                            // Look for the translated id in the translations block
                            String title = id;
                            if (References.getInstance().getLanguage().equals("es")) {
                                String bootstrapLanguage = JsonReader.getString(json, "zone");
                                if (!bootstrapLanguage.equals("es")) {
                                    JSONArray jsonTranslations = json.getJSONArray("translations");
                                    title = "";
                                    // Every translations entry is tried and the last one holding
                                    // an object for the language wins; if none has one, the title
                                    // stays empty and the plain auctions screen opens.
                                    for (int i = 0; i < jsonTranslations.length(); i++) {
                                        try {
                                            JSONObject jsonLanguage = jsonTranslations.getJSONObject(i).getJSONObject("es");
                                            title = JsonReader.getString(jsonLanguage, "nid");
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            } else if (References.getInstance().getLanguage().equals("ca")) {
                                String bootstrapLanguage = JsonReader.getString(json, "zone");
                                if (!bootstrapLanguage.equals("ca")) {
                                    JSONArray jsonTranslations = json.getJSONArray("translations");
                                    title = "";
                                    for (int i = 0; i < jsonTranslations.length(); i++) {
                                        try {
                                            JSONObject jsonLanguage = jsonTranslations.getJSONObject(i).getJSONObject("ca");
                                            title = JsonReader.getString(jsonLanguage, "nid");
                                        } catch (Exception ex) {
                                            // EMPTY
                                        }
                                    }
                                }
                            } else {
                                title = "";
                            }
                            // A non-empty title sets the auction filter and refreshes the auction
                            // list, and no navigation is done here; an empty title navigates to
                            // the auctions screen.
                            if (!title.equals("")) {
                                // Set filtered auction id
                                References.getInstance().setAuctionTitle(title);
                                // Refresh auction list
                                AuctionService.getInstance().refreshAuctions("");
                            } else {
                                if (!hasComeFromLogin) {
                                    // Set screen, navigate
                                    References.getInstance().getMainActivity().setCurrentScreen(SubastasViewFragment.class.getName());
                                    References.getInstance().getMainActivity().checkBiometricAndNavigate();
                                } else {
                                    // Push dummy screen, navigate
                                    References.getInstance().pushScreen(HomeViewFragment.class.getName());
                                    References.getInstance().getMainActivity().navigateToFragment(SubastasViewFragment.class.getName(), Constants.animationGoRight);
                                }
                            }
                        } else {
                            // Hide loader
                            MainActivity mainActivity = References.getInstance().getMainActivity();
                            mainActivity.showLoader(false);
                            if (!hasComeFromLogin) {
                                References.getInstance().getMainActivity().checkBiometricAndNavigate();
                            }
                        }
                    } else {
                        // Hide loader
                        MainActivity mainActivity = References.getInstance().getMainActivity();
                        // A non-ok status is handled the same way as an unknown type.
                        mainActivity.showLoader(false);
                        if (!hasComeFromLogin) {
                            References.getInstance().getMainActivity().checkBiometricAndNavigate();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // On any exception only the loader is hidden; no navigation happens.
                    MainActivity mainActivity = References.getInstance().getMainActivity();
                    mainActivity.showLoader(false);
                }
            }
        });
    }

    /**
     * Callback for profile update response from the server
     */
    @Override
    public void onModifyDetails(JSONObject json, final String lastname, final String why, final String birthday, final String gender) {
        // Handles the reply to updateLocation; the values arrive as parameters so the profile can
        // be updated without reading them back from the server.
        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        final JSONObject jsonObject = json;
        handler.post(new Runnable() {
            public void run() {
                // Iterate through the response structure
                try {
                    // Only an "ok" status writes the profile and calls onProfileSaved;
                    // transactionAllowed is always set to true there.
                    if (JsonReader.getString(jsonObject, "status").equals("ok")) {
                        // Get database
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        try {
                            // Get main profile
                            Profile profile = profileRepository.getProfile();
                            profile.setSubname1(lastname);
                            profile.setCodigoPostal(why);
                            profile.setFechaNacimiento(birthday);
                            // The stored gender is the normalised value updateLocation sent, not
                            // the label the user picked.
                            profile.setSexo(gender);
                            profile.setTransactionAllowed(true);
                            ProfileRepository.getInstance().saveProfile(profile);
                            realm.commitTransaction();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            realm.cancelTransaction();
                        }
                        realm.close();
                        Realm.compactRealm(realm.getConfiguration());
                        // Iterate views calling profile saved
                        for (int i = 0; i < views.size(); i++) {
                            AccountInterfaceView view = views.get(i);
                            if (view != null) {
                                view.onProfileSaved();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Iterate views calling profile updated
                for (int i = 0; i < views.size(); i++) {
                    AccountInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onProfileUpdated(jsonObject);
                    }
                }
            }
        });
    }

    /**
     * Callback for account notice from the server
     */
    @Override
    public void onCheckEmailAvailable(JSONObject json) {
        // Handles the reply to sendPasswordRecovery and forwards it unchanged to every view as
        // onAccountNotice, on the main looper.
        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        final JSONObject jsonObject = json;
        handler.post(new Runnable() {
            public void run() {
                // Iterate views calling account notice
                for (int i = 0; i < views.size(); i++) {
                    AccountInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onAccountNotice(jsonObject);
                    }
                }
            }
        });
    }

    /**
     * Callback for segments retrieved response from the server
     */
    @Override
    public void onSegments(JSONObject json, final Callable onSuccess, final Callable onFailure) {
        // Decides the final outcome of a login or autologin: an "ok" status stores the segments
        // and runs onSuccess, anything else runs onFailure.
        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        final JSONObject jsonObject = json;
        handler.post(new Runnable() {
            public void run() {
                // Retrieve login and retry
                try {
                    if (JsonReader.getString(jsonObject, "status").equals("ok")) {
                        String rawSegments;
                        try {
                            // The segments array is stored as its JSON text; a missing or
                            // non-array field stores "[]" instead and still counts as success.
                            JSONArray jsonArray = jsonObject.getJSONArray("segments");
                            rawSegments = jsonArray.toString();
                        } catch (Exception exArr) {
                            exArr.printStackTrace();
                            rawSegments = "[]";
                        }
                        // Realm operations on login result
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        try {
                            // A failed profile write cancels the transaction but does not stop
                            // onSuccess from running.
                            Profile profile = profileRepository.getProfile();
                            profile.setJsonSegments(rawSegments);
                            ProfileRepository.getInstance().saveProfile(profile);
                            realm.commitTransaction();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            realm.cancelTransaction();
                        }
                        realm.close();
                        Realm.compactRealm(realm.getConfiguration());
                        // Execute on success and never return a fail
                        try {
                            // An exception from onSuccess is printed and swallowed, so it never
                            // turns into a call to onFailure.
                            onSuccess.call();
                        } catch (Exception exCall) {
                            exCall.printStackTrace();
                        }
                    } else {
                        try {
                            onFailure.call();
                        } catch (Exception exCall) {
                            exCall.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        // A failure to read the status runs onFailure; exceptions from onFailure
                        // itself are printed and swallowed.
                        onFailure.call();
                    } catch (Exception exError) {
                        exError.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Callback for onAccountResponse
     */
    @Override
    public void onAccountResponse(JSONObject json) {
        // EMPTY
    }

    /**
     * Clear cached database data: profile, selected coupons, photos and selected products
     */
    private void clearCachedData() {
        // Update database
        Realm realm = Realm.getDefaultInstance();
        // Get current profile and reset it
        Profile profile = profileRepository.getProfile();
        // The profile is reset first, before the coupon, photo and product sections, each of which
        // runs in its own transaction so a failure in one does not undo the others.
        profileRepository.resetProfile(profile);
        //=====================================================================================================================
        // RESET COUPONS
        //=====================================================================================================================
        RealmResults<Coupon> couponsPrint = couponRepository.findPrintSelected();
        // The results are copied into a plain list so the loop runs over a fixed set of objects
        // while their fields are changed.
        List<Coupon> couponsPrintToSave = new ArrayList<Coupon>();
        couponsPrintToSave.addAll(couponsPrint);
        // Update marked coupons
        realm.beginTransaction();
        try {
            for (int i = 0; i < couponsPrintToSave.size(); i++) {
                Coupon c = couponsPrintToSave.get(i);
                // Print-selected coupons get their points cost set to zero; copyToRealmOrUpdate
                // writes each change back by primary key.
                c.setPointsCost(0);
                realm.copyToRealmOrUpdate(c);
            }
            realm.commitTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();
        }
        // Get current coupons and reset them
        RealmResults<Coupon> couponsRefund = couponRepository.findRefundSelected();
        // Refund-selected coupons are copied into a fixed list before their quantity is set to
        // zero.
        List<Coupon> couponsRefundToSave = new ArrayList<Coupon>();
        couponsRefundToSave.addAll(couponsRefund);
        // Update marked coupons
        realm.beginTransaction();
        try {
            for (int i = 0; i < couponsRefundToSave.size(); i++) {
                Coupon c = couponsRefundToSave.get(i);
                c.setQuantity(0);
                realm.copyToRealmOrUpdate(c);
            }
            realm.commitTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();
        }
        //=====================================================================================================================
        // RESET PHOTOS
        //=====================================================================================================================
        // Get current photos and delete them
        RealmResults<Photo> photos = photoRepository.findAllSorted();
        // All photos returned by findAllSorted are deleted in one transaction; on failure none are
        // deleted.
        realm.beginTransaction();
        try {
            photos.deleteAllFromRealm();
            realm.commitTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();
        }
        //=====================================================================================================================
        // RESET PRODUCTS
        //=====================================================================================================================
        // Get current products and reset them
        RealmResults<Product> products = productRepository.findSelected();
        // Selected products are copied into a fixed list and each quantity is set to zero.
        List<Product> productsToSave = new ArrayList<Product>();
        productsToSave.addAll(products);
        // Update marked products
        realm.beginTransaction();
        try {
            for (int i = 0; i < productsToSave.size(); i++) {
                Product c = productsToSave.get(i);
                c.setQuantity(0);
                realm.copyToRealmOrUpdate(c);
            }
            realm.commitTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();
        }
        //=====================================================================================================================
        // RESET DIGITAL COUPONS
        //=====================================================================================================================
        // Close database
        realm.close();
        // The Realm file is compacted after the profile, coupon, photo and product sections.
        Realm.compactRealm(realm.getConfiguration());
        // Get current coupons and reset them
        RealmResults<Coupon> couponsDigital = couponRepository.findDigitalSelected();
        // Digital-selected coupons are copied into a fixed list before their used count is set to
        // zero.
        List<Coupon> couponsDigitalToSave = new ArrayList<Coupon>();
        couponsDigitalToSave.addAll(couponsDigital);
        // Update marked coupons
        realm.beginTransaction();
        try {
            for (int i = 0; i < couponsDigitalToSave.size(); i++) {
                Coupon c = couponsDigitalToSave.get(i);
                // Used count zero is written back for each digital coupon; a failure cancels this
                // section only.
                c.setUsedCount(0);
                realm.copyToRealmOrUpdate(c);
            }
            realm.commitTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();
        }
    }
}
