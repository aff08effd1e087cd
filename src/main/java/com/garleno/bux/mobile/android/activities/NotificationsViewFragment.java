/*
 * Shows the user's notifications in a list, or an empty-state message when there are none, and
 * acts on a tapped notification. NotificationService supplies the data: onCreateView registers the
 * fragment, reads the stored list and asks for a reload, and each new result arrives through
 * onNotificationsLoaded, which swaps the adapter and the list-or-message visibility. onDestroy
 * unregisters the fragment. A tap plays a short scale animation on the row's arrow, and only when
 * that ends does it follow the link in-app or externally, mark the notification as read and record
 * a click. Screen views are tracked on each onStart.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.NotificationsArrayAdapter;
import com.garleno.bux.mobile.android.conf.DeepDeepLinking;
import com.garleno.bux.mobile.android.interfaces.view.NotificationInterfaceView;
import com.garleno.bux.mobile.android.models.Notification;
import com.garleno.bux.mobile.android.services.NotificationService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Vista del listado de notificaciones
 */
public class NotificationsViewFragment extends Fragment implements NotificationInterfaceView {

    /** Adapter de los avisos */
    private NotificationsArrayAdapter adapter;
    /** Avisos */
    private ListView notificationList;
    /** Servicio de notificaciones */
    private NotificationService notificationService;
    /** Listas de notificaciones */
    private RealmResults<Notification> notifications;
    /** Vista de lista vacia */
    private LinearLayout emptyView;
    /** Texto descriptivo */
    private TextView titleText;
    /** Subtexto descriptivo */
    private TextView subtitleText;

    /** Datos de tracking */
    private Map<String, String> trackingData = new HashMap<>();

    /**
     * Actualiza los textos
     */
    private void updateTexts() {
        // Called from onCreateView and again from refresh, so both texts are re-read from Language
        // each time the service reports that data is ready.
        titleText.setText(Language.getLocalizedString("viewNotificationListText1"));
        subtitleText.setText(Language.getLocalizedString("viewNotificationListText2"));
    }

    /**
     * Actualiza la visibilidad de datos
     */
    private void updateVisibility() {
        // Exactly one of the list and the empty message is visible: a size above zero shows the
        // list, and zero shows the message. It expects notifications, the list view and the empty
        // view to be set already.
        if(notifications.size() > 0) {
            // Mostramos la lista y ocultamos el mensaje
            notificationList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        else {
            // Ocultamos la lista y mostramos el mensaje
            notificationList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports of a read notification cause no change in this fragment. The list only changes
     * through onNotificationsLoaded.
     */
    @Override
    public void onNotificationRead(JSONObject json) {

    }

    /**
     * Cuando los datos estan listos
     */
    @Override
    public void refresh() {
        // Actualizamos los textos
        updateTexts();

        // Recargamos las notificaciones
        notificationService.loadNotifications(false);
    }

    /**
     * Cuando la lista de notificaciones cambia
     * @param notifications Listado de notificaciones
     */
    @Override
    public void onNotificationsLoaded(RealmResults<Notification> notifications) {
        // The new results are stored first, so updateVisibility below counts the latest list even
        // when the adapter is not rebuilt.
        this.notifications = notifications;

        // The adapter is only rebuilt once both it and the list view exist. If the callback
        // arrives before onCreateView has found the list view, only the stored results change.
        if(adapter != null && notificationList != null) {
            // Generamos el adapter para las notificaciones
            adapter = new NotificationsArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), this.notifications);
            // A new adapter replaces the old one. The item-click listener reads through the
            // adapter field, so taps then resolve positions against the new results.
            notificationList.setAdapter(adapter);
        }

        // Actualizamos la visibilidad
        updateVisibility();
    }

    /**
     * Builds the fixed part of the screen-view data once per fragment instance. onStart adds the
     * user fields before each send.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Datos de tracking
        trackingData.put("screenName", "Notificaciones");
        trackingData.put("level1", "Notificaciones");
        // The language is captured when the fragment is created, not re-read at each onStart.
        trackingData.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Obtenemos las instancias de los servicios
        notificationService = NotificationService.getInstance();
        // Registers for callbacks before reading the stored list, and removeView in onDestroy
        // undoes this. The adapter is created before loadNotifications(true), so it already exists
        // when onNotificationsLoaded runs. refresh later reloads with false.
        notificationService.addView(this);

        // Obtenemos las notificaciones
        notifications = notificationService.getNotifications();

        // Generamos el adapter para las notificaciones
        adapter = new NotificationsArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), notifications);

        // Recargamos inmediatamente las notificaciones
        notificationService.loadNotifications(true);

        // Fuentes
        Typeface regularTypeface = References.getInstance().getRegularTypeface();

        // Get the view
        final View mainView = inflater.inflate(R.layout.fragment_notifications, container, false);

        // Vista cuando se muestra mensaje de lista vacia
        emptyView = (LinearLayout)mainView.findViewById(R.id.lista_vacia);

        // Titulos
        titleText = (TextView)mainView.findViewById(R.id.text);
        titleText.setTypeface(regularTypeface);
        subtitleText = (TextView)mainView.findViewById(R.id.text2);
        subtitleText.setTypeface(regularTypeface);

        // Listado de avisos
        notificationList = (ListView)mainView.findViewById(R.id.listado_notificaciones);

        // Listener de pulsar un aviso
        notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // All link, read-mark and tracking work happens only when the arrow animation ends, so
            // each tap acts about 200 ms after the touch.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Escala segun la visibilidad de la flecha
                final ImageView flechaView = ((ImageView)view.findViewById(R.id.boton_flecha));
                float factorEscalaInicial;
                float factorEscalaFinal;
                // When the arrow is visible it grows from 75% to full size around its centre. When
                // it is hidden the scale stays at zero, but the animation still runs and still
                // reaches onAnimationEnd.
                if(flechaView.getVisibility() == View.VISIBLE) {
                    factorEscalaInicial = 0.75F;
                    factorEscalaFinal = 1.0F;
                }
                else {
                    factorEscalaInicial = 0.0F;
                    factorEscalaFinal = 0.0F;
                }
                // Generamos la animación
                Animation scale = new ScaleAnimation(factorEscalaInicial, factorEscalaFinal, factorEscalaInicial, factorEscalaFinal, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // These 200 ms are the delay between the tap and the handling in onAnimationEnd.
                scale.setDuration(200L);
                scale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                    // No header view is added to this list, so position indexes the adapter
                    // directly. The item comes from whichever adapter is current when the
                    // animation ends.
                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // Si en la notificación hay una URL
                        String url;
                        // Obtenemos la notificación
                        Notification notification = (Notification) adapter.getItem(position);
                        // Si tiene URL
                        if ((url = notification.getLink()) != null && !url.equals(""))
                        {
                            // Any language other than "pt" checks the Es site prefixes, and "pt"
                            // checks the Pt ones. A link on the matching site stays in the app,
                            // and any other link opens externally.
                            String deeplink = null;
                            // Cuando el idioma no es pt
                            if (!References.getInstance().getLanguage().equals("pt"))
                            {
                                if (url.contains(Constants.siteUrlEs) || url.contains(Constants.siteUrlWwwEs))
                                {
                                    // The prefix without www is tested first. Its length is then
                                    // cut from the front of the link, and the rest is passed as
                                    // the in-app path: for a link that starts with a 20-character
                                    // prefix, the text from index 20 onward.
                                    if (url.contains(Constants.siteUrlEs))
                                        deeplink = url.substring(Constants.siteUrlEs.length());
                                    else if (url.contains(Constants.siteUrlWwwEs))
                                        deeplink = url.substring(Constants.siteUrlWwwEs.length());
                                    if (deeplink != null)
                                        DeepDeepLinking.handleDeepLink(deeplink, true);
                                }
                                else
                                {
                                    // Links to other sites open through ACTION_VIEW in whichever
                                    // app handles them. If none can, startActivity throws and the
                                    // exception is only printed, so the read-mark and tracking
                                    // below still run.
                                    try
                                    {
                                        // Abrimos la URL externa
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        startActivity(intent);
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else
                            {
                                if (url.contains(Constants.siteUrlPt) || url.contains(Constants.siteUrlWwwPt))
                                {
                                    // Same prefix cutting as the Es branch, using the Pt site
                                    // prefixes.
                                    if (url.contains(Constants.siteUrlPt))
                                        deeplink = url.substring(Constants.siteUrlPt.length());
                                    else if (url.contains(Constants.siteUrlWwwPt))
                                        deeplink = url.substring(Constants.siteUrlWwwPt.length());
                                    if (deeplink != null)
                                        DeepDeepLinking.handleDeepLink(deeplink, true);
                                }
                                else
                                {
                                    try
                                    {
                                        // Abrimos la URL externa
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        startActivity(intent);
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // Si la notificacion no esta leida, la enviamos al servicio
                        if(!notification.getRead()) {
                            // Runs whether the link was deep-linked, opened externally, failed or
                            // absent. Notifications already read are not sent again.
                            notificationService.sendNotification(notification);
                        }

                        // Google Tag Manager
                        Map<String,String> actionTracking = new HashMap<>();
                        actionTracking.put("event_category", "notificaciones");
                        actionTracking.put("event_action", "clic");
                        // The event label carries the tapped notification's category.
                        actionTracking.put("event_label", notification.getCategory());
                        Map<String,String> userParams = new HashMap<>();
                        userParams.put("screenName", "Notificaciones");
                        // Gender and user id are read from ProfileService when the click is
                        // handled, not when the screen opened.
                        userParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                        userParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                        userParams.put("language", References.getInstance().getLanguage());
                        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), actionTracking, userParams);
                    }
                });
                // Starting the animation is all the tap does directly. Everything else waits for
                // onAnimationEnd.
                flechaView.startAnimation(scale);
            }
        });

        // Añadimos al listado el adapter
        notificationList.setAdapter(adapter);

        // Actualizamos los textos
        updateTexts();

        // Actualizamos la visibilidad
        updateVisibility();

        return mainView;
    }

    /**
     * The fragment unregisters before tracking, so the service stops calling back into it. It then
     * records a close event that carries the same user fields as the click event.
     */
    @Override
    public void onDestroy() {

        // Desvinculamos los servicios de esta vista
        notificationService.removeView(this);

        // Google Tag Manager
        Map<String,String> actionTracking = new HashMap<>();
        actionTracking.put("event_category", "notificaciones");
        // The close event shares the "notificaciones" category with the click event and differs
        // only in its action.
        actionTracking.put("event_action", "cerrar");
        Map<String,String> userParams = new HashMap<>();
        userParams.put("screenName", "Notificaciones");
        userParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
        userParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
        userParams.put("language", References.getInstance().getLanguage());
        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), actionTracking, userParams);

        super.onDestroy();
    }

    /**
     * The result of addUserParams replaces trackingData, and each later onStart passes that result
     * back in before the screen view is sent to GTM.
     */
    @Override
    public void onStart() {

        super.onStart();

        // Tracking
        trackingData = References.getInstance().getMainActivity().addUserParams(trackingData);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingData);
    }
}
