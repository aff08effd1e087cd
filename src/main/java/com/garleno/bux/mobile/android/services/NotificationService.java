/*
 * Singleton that loads the notification list from ILNotificationApi, upserts each entry into Realm
 * and exposes the matching stored results to registered views. loadNotifications starts a request
 * only when none is pending, and onNotificationList clears that loading flag on each of its paths
 * after replacing the shared notifications results, notifying views and, when asked, sending a GTM
 * interaction. sendNotification asks the API to mark one notification read, and onNotificationRead
 * then sets the local read flag. The date fields are plain holders that callers set and read.
 */
package com.garleno.bux.mobile.android.services;

import android.os.Handler;

import com.garleno.bux.mobile.android.apis.il.ILNotificationApi;
import com.garleno.bux.mobile.android.interfaces.service.NotificationInterfaceService;
import com.garleno.bux.mobile.android.interfaces.view.NotificationInterfaceView;
import com.garleno.bux.mobile.android.models.Notification;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.models.Session;
import com.garleno.bux.mobile.android.repository.NotificationRepository;
import com.garleno.bux.mobile.android.repository.ProfileRepository;
import com.garleno.bux.mobile.android.repository.SessionRepository;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationService implements NotificationInterfaceService{

    private static NotificationService instance = new NotificationService();

    /**
     * Listeners notified from the main-looper callbacks; null entries are skipped.
     */
    private List<NotificationInterfaceView> views;
    /**
     * Starts as every stored notification and is replaced by each list callback; getNotifications
     * hands out the current reference.
     */
    private RealmResults<Notification> notifications;
    /**
     * Set by loadNotifications and cleared by onNotificationList, so only one list request is in
     * flight at a time.
     */
    private boolean loading;
    private Date startDate;
    private Date endDate;
    private Date lastDate;
    private Date nextDate;
    private Date lastUpdate;
    /**
     * Taken from the last loadNotifications call that actually started a request; calls dropped
     * while loading do not change it.
     */
    private boolean gtmTracking = false;

    private SessionRepository sessionRepository;
    private ProfileRepository profileRepository;
    private NotificationRepository notificationRepository;

    private NotificationService() {

        loading = false;
        views = new ArrayList<>();
        sessionRepository = SessionRepository.getInstance();
        profileRepository = ProfileRepository.getInstance();
        notificationRepository = NotificationRepository.getInstance();
        // Loaded at construction so callers see stored notifications before the first list answer.
        notifications = notificationRepository.findAll();
    }

    public static NotificationService getInstance() {

        return instance;
    }

    public RealmResults<Notification> getNotifications() {

        return notifications;
    }

    public void addView(NotificationInterfaceView view) {

        views.add(view);
    }

    public void sendNotification(Notification notification) {

        Session session = sessionRepository.getSession();
        // Sends the notification's key and message with the session's access token, passing this
        // service as the callback target.
        ILNotificationApi.getInstance().markNotificationRead(session.fetchAccessToken(), notification.getNotificationKey(), notification.getMessage(), this);
    }

    public void setLastUpdate(Date lastUpdate) {

        this.lastUpdate = lastUpdate;
    }

    public Date getLastUpdate() {

        return lastUpdate;
    }

    @Override
    public void onNotificationList(final JSONObject response) {

        Handler mainHandler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // Collects category plus either an action or an error label for the optional
                // tracking call below.
                Map<String, String> event = new HashMap<>();
                event.put("event_category", "notificaciones");
                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        JSONArray notificationsList = new JSONArray();

                        // A missing or non-array "notificationList" leaves the empty array, so it
                        // is handled like an empty list.
                        try {
                            notificationsList = response.getJSONArray("notificationList");
                        }catch (Exception e){}

                        // An empty list falls back to every stored notification and records the
                        // "vacio" action.
                        if (notificationsList.length() == 0) {
                            notifications = notificationRepository.findAll();
                            event.put("event_action", "vacio");
                        } else {
                            List<Map> notificationEntries = new ArrayList<>();

                            // The index i becomes the stored priority, so order follows the server
                            // list; skipped entries still use an index, e.g. nids "a", "", "b" get
                            // priorities 0 and 2.
                            for (int i = 0; i < notificationsList.length(); i++) {
                                JSONObject notificationJSON = notificationsList.getJSONObject(i);

                                Map notificationMap = new HashMap();
                                String nid = JsonReader.getString(notificationJSON,"nid");

                                // Entries without a usable nid are neither saved nor included in
                                // the query below.
                                if (nid != null && !nid.equals("")) {
                                    notificationMap.put("nid", JsonReader.getString(notificationJSON, "nid"));

                                    // Each entry is upserted in its own Realm transaction before
                                    // the query runs.
                                    saveNotification(notificationJSON, i);

                                    notificationEntries.add(notificationMap);
                                }
                            }

                            // Narrows the results to this response's nids; notifications stored
                            // earlier but absent from the list stay in Realm but are not shown.
                            notifications = notificationRepository.queryByNids(notificationEntries);
                            event.put("event_action", "abrir");
                        }

                        for (int i = 0; i < views.size(); i++) {
                            NotificationInterfaceView view = views.get(i);
                            if (view != null) {
                                view.onNotificationsLoaded(notifications);
                            }
                        }
                        loading = false;
                    } else {
                        // The label becomes "error:" followed by the response code, or just
                        // "error:" when there is no code.
                        String events = "";
                        if(JsonReader.getString(response, "code") != null){
                            events = JsonReader.getString(response, "code");
                        }
                        event.put("event_label", "error:" + events);
                        notifications = notificationRepository.findAll();
                        for (int i = 0; i < views.size(); i++) {
                            NotificationInterfaceView view = views.get(i);
                            if (view != null) {
                                view.onNotificationsLoaded(notifications);
                            }
                        }
                        loading = false;
                    }

                    // Any exception while building or sending the tracking call lands in the catch
                    // below, which reloads every notification and notifies the views a second
                    // time.
                    if(gtmTracking) {
                        Map<String, String> args = new HashMap<>();
                        args.put("screenName", "Notificaciones");
                        // Reads the profile twice from ProfileService, so a profile must exist
                        // when tracking is on.
                        args.put("gender", ProfileService.getInstance().getProfile().getSexo());
                        args.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                        args.put("language", References.getInstance().getLanguage());
                        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, args);
                    }

                } catch (Exception e) {
                    // Any failure in parsing, saving, notifying or tracking falls back to all
                    // stored notifications and still clears the loading flag.
                    e.printStackTrace();
                    notifications = notificationRepository.findAll();
                    for (int i = 0; i < views.size(); i++) {
                        NotificationInterfaceView view = views.get(i);
                        if (view != null) {
                            view.onNotificationsLoaded(notifications);
                        }
                    }
                    loading = false;
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onNotificationRead(final JSONObject response, final String nid) {

        Handler mainHandler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // Looks up the local copy by nid; with no copy, only the views are notified.
                Notification notification = notificationRepository.findByNid(nid);
                if (notification != null) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    try {
                        // The read flag is set without checking the response's status.
                        notification.setRead(true);
                        realm.copyToRealmOrUpdate(notification);
                        realm.commitTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                        realm.cancelTransaction();
                    }
                    realm.close();
                    // Compaction needs every instance on this configuration closed, which is why
                    // it follows close.
                    Realm.compactRealm(realm.getConfiguration());
                }
                for (int i = 0; i < views.size(); i++) {
                    NotificationInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onNotificationRead(response);
                    }
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    public void loadNotifications(boolean gtm_tracking) {

        // While a request is pending the call returns at once and its tracking flag is discarded.
        if (!loading) {
            gtmTracking = gtm_tracking;
            loading = true;
            sessionRepository.getSession();
            Profile profile = profileRepository.getProfile();
            // Only the profile's JSON segments are sent; the answer comes back through
            // onNotificationList.
            ILNotificationApi.getInstance().fetchNotificationList(profile.getJsonSegments(), this);
        }
    }

    public void removeView(NotificationInterfaceView view) {

        views.remove(view);
    }

    public void setEndDate(Date endDate) {

        this.endDate = endDate;
    }

    public Date getEndDate() {

        return endDate;
    }

    public void setStartDate(Date startDate) {

        this.startDate = startDate;
    }

    public Date getStartDate() {

        return startDate;
    }

    public void setLastDate(Date lastDate) {

        this.lastDate = lastDate;
    }

    public Date getLastDate() {

        return lastDate;
    }

    public void setNextDate(Date nextDate) {

        this.nextDate = nextDate;
    }

    public Date getNextDate() {

        return nextDate;
    }

    /**
     * Upserts one notification by nid in its own transaction; cont becomes its priority.
     */
    private Notification saveNotification(JSONObject response, int cont) {

        Notification notification = null;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        String nid = JsonReader.getString(response, "nid");
        try {
            notification = realm.where(Notification.class).equalTo("nid", nid).findFirst();
            // A notification not yet stored is built fresh, given empty defaults and keyed by the
            // nid.
            if (notification == null) {
                notification = new Notification();
                resetNotification(notification);
                notification.setNotificationKey(nid);
            }
            notification.setPriority(cont);
            notification.setRead(JsonReader.getBoolean(response, "read"));
            // JSON fields go to differently named setters: "type" into body, "title" into category
            // and "version" into title.
            notification.setBody(JsonReader.getString(response, "type"));
            notification.setCategory(JsonReader.getString(response, "title"));
            notification.setLink(JsonReader.getString(response, "urlLink"));
            notification.setTitle(JsonReader.getString(response, "version"));
            notification.setMessage(JsonReader.getString(response, "literalNotification"));
            // The created date is reset to now on every save, also for notifications already
            // stored.
            notification.setCreatedDate(new Date());

            realm.copyToRealmOrUpdate(notification);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure nothing is written and the found or newly built object is still returned.
            realm.cancelTransaction();
        }
        realm.close();
        Realm.compactRealm(realm.getConfiguration());
        return notification;
    }

    private void resetNotification(Notification notification){
        // Empty strings and unread are set before the JSON values are applied to a new object.
        notification.setMessage("");
        notification.setRead(false);
        notification.setTitle("");
        notification.setLink("");
        notification.setCategory("");
        notification.setBody("");
    }
}
