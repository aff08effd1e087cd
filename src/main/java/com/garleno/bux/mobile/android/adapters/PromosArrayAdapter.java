/*
 * Binds each Promo row: an end date in dd/MM/yyyy, a participant count whose views hide at zero,
 * the name, a localized button and an image loaded through Picasso. Taps on the button and on the
 * image share one debounce: each compares the main activity's last action time plus
 * Constants.timeoutMillis with the current time, so a tap here also blocks other taps that check
 * that time. The button calls fetchPromos at once. The image becomes tappable only after Picasso's
 * callback, and it calls fetchPromos when a short scale animation ends. The constructor reads the
 * display width into screenWidth.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.models.Promo;
import com.garleno.bux.mobile.android.services.PromoService;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lists promos from Realm results. Each row shows an end date, a participant count, a name and an
 * image. The button, and the image once its request has called back, both call
 * PromoService.fetchPromos with the promo's URL and name.
 */
public class PromosArrayAdapter extends RealmBaseAdapter<Promo> implements ListAdapter {

    /**
     * Width of the default display in pixels, read once in the constructor through the main
     * activity's window manager.
     */
    private int screenWidth;

    public PromosArrayAdapter(Context context, RealmResults<Promo> realmResults) {

        super(context, realmResults);

        // The display comes from the main activity held by References, not from the context passed
        // in, so that activity must already be set when the adapter is built.
        Display display = ((WindowManager) References.getInstance().getMainActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError ignore) {
            // Where Display.getSize is missing at runtime, the older getWidth and getHeight calls
            // fill the same Point.
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        screenWidth = size.x;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Rows are inflated only when no recycled view is offered. Everything below is set
            // again on every call, because a recycled row still carries the previous promo's text,
            // visibility and listeners.
            convertView = inflater.inflate(R.layout.promos_elemento_listado, parent, false);
        }

        // Get the item data
        final Promo promo = getItem(position);

        // Get the view fields
        LinearLayout promoInfo = (LinearLayout) convertView.findViewById(R.id.promo_info);
        RelativeLayout promoRetry = (RelativeLayout) convertView.findViewById(R.id.promo_reintentar);

        // Get fonts
        Typeface regularFont = References.getInstance().getRegularTypeface();
        Typeface boldFont = References.getInstance().getBoldTypeface();

        // Show the info view and hide the retry view
        promoInfo.setVisibility(View.VISIBLE);
        // The retry view is always hidden here, so a recycled row never shows it.
        promoRetry.setVisibility(View.GONE);

        // Set view values
        TextView endsText = (TextView) promoInfo.findViewById(R.id.endsText);
        endsText.setTypeface(regularFont);
        endsText.setText(Language.getLocalizedString("viewPromosEndsText"));
        TextView dataText = (TextView) promoInfo.findViewById(R.id.dataText);
        dataText.setTypeface(boldFont);
        // fechaCaducidad holds epoch seconds as text, and an empty string skips the date. For
        // example "1700000000" becomes 1700000000000 ms. Text that is not a whole number throws
        // NumberFormatException out of getView.
        if (!promo.fetchFechaCaducidad().equals("")) {
            Date date = new Date(Long.parseLong(promo.fetchFechaCaducidad())*1000L); // *1000 is to convert seconds to milliseconds
            // SimpleDateFormat uses the device's default time zone, so the same timestamp can show
            // a different day on devices in different zones.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy"); // the format of the date
            String formattedDate = sdf.format(date);
            dataText.setText(formattedDate);
        } else {
            dataText.setText("");
        }
        TextView nameText = (TextView) promoInfo.findViewById(R.id.nameText);
        nameText.setTypeface(regularFont);
        nameText.setText(promo.fetchNombre());
        TextView participatedText = (TextView) promoInfo.findViewById(R.id.participatedText);
        participatedText.setTypeface(regularFont);
        participatedText.setText(Language.getLocalizedString("viewPromosParticipatedText"));
        ImageView userImage = (ImageView) promoInfo.findViewById(R.id.userImage);
        TextView usersText = (TextView) promoInfo.findViewById(R.id.usersText);
        usersText.setTypeface(boldFont);
        int numUsers = promo.fetchParticipacionTotal();
        // The count is formatted with the default locale's grouping, so 12345 may become 12,345 or
        // 12.345.
        String numUsersFormat = NumberFormat.getIntegerInstance().format(numUsers);
        usersText.setText(numUsersFormat);
        // Zero is detected on the formatted text and hides the count, its label and the user icon
        // together. The else branch shows them again for recycled rows.
        if(numUsersFormat.equals("0"))
        {
            usersText.setVisibility(View.GONE);
            participatedText.setVisibility(View.GONE);
            userImage.setVisibility(View.GONE);
        }
        else
        {
            usersText.setVisibility(View.VISIBLE);
            participatedText.setVisibility(View.VISIBLE);
            userImage.setVisibility(View.VISIBLE);
        }
        final ImageView promoImage = (ImageView) promoInfo.findViewById(R.id.promoImage);

        Button promoButton = (Button) promoInfo.findViewById(R.id.promoButton);
        promoButton.setTypeface(boldFont);
        promoButton.setText(Language.getLocalizedString("viewPromosButtonText"));
        // A tap goes ahead only when more than Constants.timeoutMillis ms have passed since the
        // main activity's last recorded action. It records the new time before calling
        // fetchPromos, so a second tap inside that window is dropped.
        promoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long time = new Date().getTime();
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < time) {
                    References.getInstance().getMainActivity().setLastActionTime(time);
                    PromoService.getInstance().fetchPromos(promo.fetchPromoUrl(), promo.fetchNombre());
                }
            }
        });

        // Try to load the image
        promoImage.setVisibility(View.VISIBLE);
        // CENTER_INSIDE applies while the placeholder is shown; both callbacks switch to
        // FIT_CENTER once Picasso has a result.
        promoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A no-op listener replaces any listener left from the previous promo on a recycled row,
        // so the image does nothing until this row's load calls back.
        promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        try
        {
            // display the promo image and make it clickable once loading has finished
            final Callback promosCallback;
            // onSuccess and onError install the same listener, so the image is tappable whether
            // the promo image or the error drawable is shown.
            promosCallback = new Callback()
            {
                @Override
                public void onSuccess()
                {
                    promoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    promoImage.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view) {

                            long time = new Date().getTime();
                            if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < time) {
                                References.getInstance().getMainActivity().setLastActionTime(time);
                                // Scales from 75% to full size about the view's centre over 200
                                // ms. fetchPromos runs only when the animation ends, and the
                                // debounce time has already been recorded by then.
                                Animation anim = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                anim.setDuration(200);
                                anim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        PromoService.getInstance().fetchPromos(promo.fetchPromoUrl(), promo.fetchNombre());
                                    }
                                });
                                view.startAnimation(anim);
                            }
                        }
                    });
                }

                @Override
                public void onError()
                {
                    promoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    promoImage.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            long time = new Date().getTime();
                            if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < time)
                            {
                                References.getInstance().getMainActivity().setLastActionTime(time);
                                Animation anim = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                anim.setDuration(200);
                                anim.setAnimationListener(new Animation.AnimationListener()
                                {
                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        PromoService.getInstance().fetchPromos(promo.fetchPromoUrl(), promo.fetchNombre());
                                    }
                                });
                                view.startAnimation(anim);
                            }
                        }
                    });
                }
            };

            // Picasso shows the loader drawable while fetching and no_pic_carrousel on failure,
            // then calls promosCallback with the result.
            Picasso.with(References.getInstance().getMainActivity().getApplicationContext()).load(promo.fetchImagenUrl()).error(R.drawable.no_pic_carrousel).placeholder(R.drawable.loader).into(promoImage, promosCallback);
        }
        catch (Exception e)
        {
            // If building or starting the request throws, the row keeps the loader drawable and
            // the image keeps the no-op listener.
            promoImage.setImageResource(R.drawable.loader);
        }

        return convertView;
    }
}
