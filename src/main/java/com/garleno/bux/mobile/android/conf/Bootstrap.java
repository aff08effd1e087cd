/*
 * Starts the app from the main activity. initialize sets up References and the Realm
 * configuration. If the stored schema cannot be opened, it copies the old Session and Profile
 * values, rebuilds the database and writes them back. It then chooses the language and checks the
 * fingerprint permission before starting BootstrapAsyncTask. The permission helpers all work on
 * the activity held by References, so they need initialize to have run first.
 */
package com.garleno.bux.mobile.android.conf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garleno.bux.mobile.android.activities.MainActivity;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.models.Session;
import com.garleno.bux.mobile.android.repository.ProfileRepository;
import com.garleno.bux.mobile.android.repository.SessionRepository;
import com.garleno.bux.mobile.android.utils.bootstrap.BootstrapAsyncTask;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.exceptions.RealmMigrationNeededException;

/**
 * Bootstrap class.
 * <p/>
 * It initializes the bux references, loading common DB objects such as
 * the user Session and the user Profile.
 */
public class Bootstrap {

    /**
     * Shows a dialog that cannot be dismissed. Its text key ends in numberOfTry (1 from the camera
     * request, 2 from the storage request). Its button opens this app's system settings page and
     * finishes the main activity.
     */
    private static void showPermissionDialog(int numberOfTry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(References.getInstance().getMainActivity());
        builder.setMessage(Language.getLocalizedString("PopUpPermisosText" + numberOfTry)).setCancelable(false).setPositiveButton(Language.getLocalizedString("PopUpPermisosBoton"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int id) {
                String packageID = "";
                // The package id for the settings page is chosen by the current language: "pt"
                // selects one id, and any other language selects the other.
                if (References.getInstance().getLanguage().equals("pt")) {
                    packageID = "com.innofis.garleno.portugal.pincode.mobile.android";
                } else {
                    packageID = "com.innofis.garleno.pincode.mobile.android";
                }

                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setData(Uri.parse("package:" + packageID));

                References.getInstance().getMainActivity().startActivity(i);
                References.getInstance().getMainActivity().finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The order of steps matters here. The migration must be attached to the configuration before
     * Realm is first opened, References must be initialized before any getMainActivity call, and
     * the session must exist before the language is read from it.
     */
    public static void initialize(MainActivity activity) {
        // The arrays are final so the anonymous migration can fill them. They hold the old Session
        // fields (indices 0–7) and the Profile name, which the rebuild path below reads back.
        final String[] dataArray = new String[8];
        final String[] profileData = new String[1];

        // migrate only reads values out of the old file and changes no schema. Its job is to
        // capture data before the file may be deleted.
        RealmMigration migration = new RealmMigration() {
            @Override
            public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

                DynamicRealmObject sessionRealmObject = realm.where("Session").findFirst();
                if (sessionRealmObject != null) {
                    dataArray[0] = sessionRealmObject.getString("literalCID");
                    dataArray[1] = sessionRealmObject.getString("password");
                    dataArray[2] = sessionRealmObject.getBoolean("keepConnected") ? "true" : "false";
                    dataArray[3] = sessionRealmObject.getString("language");
                    // These fields may be missing from older schemas. Each one is read in its own
                    // try, so a missing field falls back to a default instead of stopping the
                    // copy: "true" for index 4 and "false" for index 5.
                    try {
                        dataArray[4] = sessionRealmObject.getBoolean("mostrarTutorialReembolso") ? "true" : "false";
                    } catch (Exception e) {
                        e.printStackTrace();
                        dataArray[4] = "true";
                    }
                    try {
                        dataArray[5] = sessionRealmObject.getBoolean("useFingerprint") ? "true" : "false";
                    } catch (Exception e) {
                        e.printStackTrace();
                        dataArray[5] = "false";
                    }
                    dataArray[6] = "";
                    try {
                        dataArray[6] = sessionRealmObject.getString("noMostrarInfoSubastas") != null ? sessionRealmObject.getString("noMostrarInfoSubastas") : "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The defaults are set before the try, so a failed read leaves "0" (later
                    // parsed to 0) and "" for index 6.
                    dataArray[7] = "0";
                    try {
                        dataArray[7] = sessionRealmObject.getInt("subastasPopUpMedallas") + "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                DynamicRealmObject profileRealmObject = realm.where("Profile").findFirst();
                if (profileRealmObject != null) {
                    profileData[0] = profileRealmObject.getString("name") != null ? profileRealmObject.getString("name") : "";
                }
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }
        };

        // Schema version 2 is what triggers migrate when an older file is found.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .migration(migration)
                .schemaVersion(2L)
                .build();

        // Must come before the getMainActivity() calls below, which all read from References.
        References.getInstance().initialize(activity);

        Realm.setDefaultConfiguration(config);

        // This open only checks whether the existing file is usable. The exception path deletes it
        // and starts again with a fresh file under the same configuration.
        try {
            Realm.getDefaultInstance();
        } catch (RealmMigrationNeededException e) {
            e.printStackTrace();
            Realm.deleteRealm(config);
            Realm.setDefaultConfiguration(config);

            Realm newRealm = Realm.getDefaultInstance();

            // The new Session and Profile are both written in one transaction. If either save
            // throws, for example because no old Session was found and dataArray[2] is still null,
            // the transaction is cancelled and nothing is kept.
            newRealm.beginTransaction();
            try {
                Session session = new Session();
                session.assignSessionId("1");
                session.applyKeepConnected(dataArray[2].equals("true"));
                session.applyAccessToken(dataArray[0]);
                session.applyPassword(dataArray[1]);
                session.applyLanguage(dataArray[3]);
                session.applyMostrarTutorialReembolso(dataArray[4].equals("true"));
                session.applyUseFingerprint(dataArray[5].equals("true"));
                session.applyNoMostrarInfoSubastas(dataArray[6]);
                // The medal count went through migrate as text, so "3" becomes 3 here.
                session.applySubastasPopUpMedallas(Integer.parseInt(dataArray[7]));

                SessionRepository.getInstance().saveSession(session);

                Profile profile = new Profile();
                profile.setId("1");
                profile.setName(profileData[0]);

                ProfileRepository.getInstance().saveProfile(profile);

                newRealm.commitTransaction();
            } catch (Exception e2) {
                e2.printStackTrace();
                newRealm.cancelTransaction();
            }
            // The instance is closed before compactRealm, because compaction needs the file to
            // have no open instances.
            newRealm.close();

            Realm.compactRealm(newRealm.getConfiguration());
        }

        // The package name picks the base language, "es" for one package and "pt" for any other.
        // The block below can then override it.
        References.getInstance().setLanguage(References.getInstance().getMainActivity().getPackageName().equals("com.innofis.garleno.pincode.mobile.android") ? "es" : "pt");

        Session session = SessionRepository.getInstance().getSession();
        // Only for a logged-in session can the stored value, read through fetchLanguage, switch the
        // language to es or ca.
        if (session.fetchKeepConnected()) {
            String s = session.fetchLanguage();
            if (References.getInstance().getLanguage() != "pt" && (s.equals("es") || s.equals("ca")))
                References.getInstance().setLanguage(session.fetchLanguage());
        }

        // Runs after References and the session are ready, because the permission check reads the
        // main activity from References.
        checkFingerprintPermission();

        // Background startup work begins only after the database and language above are set.
        new BootstrapAsyncTask().execute();
    }

    // region Permission Helpers
    public static boolean hasCameraPermission() {
        // Returns false at once when the camera permission is missing and starts a request. The
        // user's answer arrives later through the activity under request code Constants.optionOne,
        // so callers must retry after that.
        if (ContextCompat.checkSelfPermission(References.getInstance().getMainActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Si queremos mostrar un dialogo explicando por que solicitamos el permiso.
            requestCameraPermission();
            return false;
        }
        return true;
    }

    /**
     * Requests the fingerprint permission only when it is not granted and the system does not ask
     * for a rationale. When a rationale is wanted, no dialog is shown and no request is made.
     */
    public static void checkFingerprintPermission() {
        if (ContextCompat.checkSelfPermission(References.getInstance().getMainActivity(), Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            requestFingerprintPermission();
        }
    }

    /**
     * Same pattern as the camera check: returns false and starts a request when the permission is
     * missing, with the result coming back under Constants.optionTwo.
     */
    public static boolean hasStoragePermission() {
        if (ContextCompat.checkSelfPermission(References.getInstance().getMainActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Si queremos mostrar un dialogo explicando por que solicitamos el permiso.
            requestStoragePermission();
            return false;
        }
        return true;
    }

    /**
     * If the system wants a rationale, the settings dialog is shown instead of the system prompt.
     * Otherwise the system prompt is opened directly.
     */
    private static void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(References.getInstance().getMainActivity(), Manifest.permission.CAMERA)) {
            showPermissionDialog(1);
        } else {
            ActivityCompat.requestPermissions(References.getInstance().getMainActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    Constants.optionOne);
        }
    }

    private static void requestFingerprintPermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(References.getInstance().getMainActivity(), Manifest.permission.USE_FINGERPRINT)) {
            ActivityCompat.requestPermissions(References.getInstance().getMainActivity(),
                    new String[]{Manifest.permission.USE_FINGERPRINT},
                    Constants.optionFour);
        }
    }

    private static void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(References.getInstance().getMainActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionDialog(2);
        } else {
            ActivityCompat.requestPermissions(References.getInstance().getMainActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    Constants.optionTwo);
        }
    }

    public static void placeholder() {}
    // endregion
}
