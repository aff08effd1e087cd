/*
 * Renders each Coupon from a Realm result set as one list row, showing either a retry panel or an
 * info panel depending on isFavorite. The info panel shows formatted amounts, a Picasso image, a
 * remaining-days label parsed from getBrand, and an add button. Drawing a row can also write back
 * through CouponService.updateCouponCount when the date has passed or a computed total goes over a
 * cap. The shared mascara overlay is hidden for every row and then reshown by showMaskMessage when
 * a rule applies. The local cuponazo_agotado flag, set by the date check, stops the limit checks
 * that test it from writing a second count for the same row.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * RealmBaseAdapter supplies getItem and the inflater field used in getView, both backed by the
 * RealmResults passed to the constructor.
 */
public class CuponazoArrayAdapter extends RealmBaseAdapter<Coupon> implements ListAdapter {

    /**
     * Passed unchanged to addCoupon, and compared with "REEMBOLSO" to decide whether the circle
     * effect is drawn, so it must be non-null by the time the add button is clicked.
     */
    String origin;

    public CuponazoArrayAdapter(Context context, RealmResults<Coupon> realmResults, String origin) {
        super(context, realmResults);
        this.origin = origin;
    }

    /**
     * Fills the two overlay texts and makes the overlay visible. With byTime true it uses the
     * "DisponibleProximamente" keys, regular font first and bold second; with false it uses the
     * "LimiteAlcanzado" keys with the fonts swapped. It never hides the overlay, so getView must
     * hide it first.
     */
    private void showMaskMessage(RelativeLayout mascara_view, boolean byTime) {
        Typeface regularFont = References.getInstance().getRegularTypeface();
        Typeface boldFont = References.getInstance().getBoldTypeface();
        TextView text1 = (TextView) mascara_view.findViewById(R.id.mascara_text_1);
        TextView text2 = (TextView) mascara_view.findViewById(R.id.mascara_text_2);
        if (byTime) {
            text1.setTypeface(regularFont);
            text1.setText(Language.getLocalizedString("viewImprimirDisponibleProximamenteText1"));
            text2.setTypeface(boldFont);
            text2.setText(Language.getLocalizedString("viewImprimirDisponibleProximamenteText2"));
        } else {
            text1.setTypeface(boldFont);
            text1.setText(Language.getLocalizedString("viewImprimirLimiteAlcanzadoText1"));
            text2.setTypeface(regularFont);
            text2.setText(Language.getLocalizedString("viewImprimirLimiteAlcanzadoText2"));
        }
        mascara_view.setVisibility(View.VISIBLE);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        // Inflate the view
        if (convertView == null) {
            // A layout is inflated only when no recycled row is given, so every state set below
            // (visibility, enabled, padding of text) must be reset explicitly on each call.
            convertView = inflater.inflate(R.layout.cuponazo_elemento_listado, parent, false);
        }

        final Coupon coupon = getItem(pos);

        LinearLayout cuponazo_info_layout = (LinearLayout) convertView.findViewById(R.id.cuponazo_info);
        RelativeLayout cuponazo_reintentar_layout = (RelativeLayout) convertView.findViewById(R.id.cuponazo_reintentar);
        RelativeLayout mascara = (RelativeLayout) convertView.findViewById(R.id.mascara);

        // Becomes true only in the expiry branch, after the count was reset to 0 for a coupon with
        // positive getPointsCost; the limit branches below then skip their own updateCouponCount.
        boolean cuponazo_agotado = false;

        Typeface light_typeface = References.getInstance().getRegularTypeface();
        Typeface bold_typeface = References.getInstance().getBoldTypeface();

        // Favorite coupons show only the retry panel: no amounts, image, date or limit checks run
        // for them.
        if (coupon.isFavorite()) {
            cuponazo_info_layout.setVisibility(View.GONE);
            cuponazo_reintentar_layout.setVisibility(View.VISIBLE);
            mascara.setVisibility(View.GONE);

            Button reintentar_button = (Button) convertView.findViewById(R.id.reintentar_button);
            reintentar_button.setTypeface(bold_typeface);
            String reintentar_text = Language.getLocalizedString("viewImprimirReintentarButton");
            reintentar_button.setText(reintentar_text);
            reintentar_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long millis = new Date().getTime();
                    // Debounce shared with the main activity: a tap counts only if more than
                    // Constants.timeoutMillis have passed since the last recorded action, and the
                    // time is stamped before cancelCoupon. With a 1000 ms timeout and a last
                    // action at 10000, a tap at 10500 is dropped and one at 11001 goes through.
                    if (((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < millis)) {
                        References.getInstance().getMainActivity().setLastActionTime(millis);
                        CouponService.getInstance().cancelCoupon(coupon.getCouponCode());
                    }
                }
            });
        } else {
            // Both alternate layers are hidden here because a recycled row may have come from a
            // favorite coupon or a masked one.
            cuponazo_info_layout.setVisibility(View.VISIBLE);
            cuponazo_reintentar_layout.setVisibility(View.GONE);
            mascara.setVisibility(View.GONE);

            TextView ahorra_label = (TextView) cuponazo_info_layout.findViewById(R.id.ahorro_label);
            ahorra_label.setTypeface(light_typeface);
            String ahorra_label_text = Language.getLocalizedString("viewImprimirAhorra");
            ahorra_label.setText(ahorra_label_text);

            TextView ahorro_value = (TextView) cuponazo_info_layout.findViewById(R.id.ahorro_value);
            ahorro_value.setTypeface(bold_typeface);
            // Two decimals, dot swapped for comma, and a trailing ",00" dropped: 3.5 gives "3,50",
            // while 2.0 gives "2,00" and then "2". String.format uses the default locale, so a
            // locale that already prints a comma gives the same result.
            String cashbackamount_text = String.format("%.2f", coupon.getDiscount()).replace(".", ",");
            if (cashbackamount_text.substring(cashbackamount_text.length() - 3).equals(",00")) {
                cashbackamount_text = cashbackamount_text.substring(0, cashbackamount_text.length() - 3);
            }
            // Html.fromHtml turns the entity into the euro sign, which is appended as plain text.
            cashbackamount_text += Html.fromHtml("&#8364;");
            ahorro_value.setText(cashbackamount_text);

            TextView puntos_value = (TextView) cuponazo_info_layout.findViewById(R.id.puntos_value);
            puntos_value.setTypeface(light_typeface);
            // Same formatting as the discount, followed by a space and the localized points word.
            String discount_amount_text = String.format("%.2f", coupon.getCashbackAmount()).replace(".", ",");
            if (discount_amount_text.substring(discount_amount_text.length() - 3).equals(",00")) {
                discount_amount_text = discount_amount_text.substring(0, discount_amount_text.length() - 3);
            }
            discount_amount_text += " " + Language.getLocalizedString("viewImprimirPuntos");
            puntos_value.setText(discount_amount_text);

            final ImageView imageView = (ImageView) cuponazo_info_layout.findViewById(R.id.imagen);
            imageView.setVisibility(View.VISIBLE);
            // CENTER_INSIDE applies while the loader placeholder shows; both callbacks switch to
            // FIT_CENTER so the loaded image or the error drawable fills the view.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            try {
                Picasso.with(References.getInstance().getMainActivity().getApplicationContext())
                    .load(coupon.getTerms())
                    .error(R.drawable.no_pic_carrousel)
                    .placeholder(R.drawable.loader)
                    .into(imageView, new Callback() {
                        @Override
                        public void onError() {
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }

                        @Override
                        public void onSuccess() {
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    });
            } catch (Exception ex) {
                // If starting the load throws, the loader drawable is set directly and no callback
                // will change the scale type.
                imageView.setImageResource(R.drawable.loader);
            }

            TextView tiempo_restante_label = (TextView) cuponazo_info_layout.findViewById(R.id.tiempo_restante_label);
            tiempo_restante_label.setTypeface(light_typeface);
            // getBrand must be non-null here. An empty value blanks the label and skips the
            // expiry check.
            if (coupon.getBrand().equals("")) {
                tiempo_restante_label.setText("");
            } else {
                // getBrand is parsed as "dd-MM-yyyy HH:mm:ss" in the default time zone; the
                // difference is divided by the milliseconds in a day.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                try {
                    Date date = dateFormat.parse(coupon.getBrand());
                    Date now = new Date();
                    long diffInMillies = date.getTime() - now.getTime();
                    // Integer division truncates toward zero: 36 hours left gives 1 day, and 12
                    // hours past gives 0, so the past-date branch starts only once a full day has
                    // elapsed.
                    long days = diffInMillies / (1000 * 60 * 60 * 24);
                    tiempo_restante_label.setText(Language.getLocalizedString("viewImprimirQuedan") + " " + days + " " + Language.getLocalizedString("viewImprimirDias"));
                    // Past the date, the label is clamped to 0 and the "coming soon" mask is
                    // shown. The count is reset once, only when getPointsCost is positive.
                    if (days < 0) {
                        tiempo_restante_label.setText(Language.getLocalizedString("viewImprimirQuedan") + " 0 " + Language.getLocalizedString("viewImprimirDias"));
                        showMaskMessage(mascara, true);
                        if(coupon.getPointsCost() > 0) {
                            cuponazo_agotado = true;
                            CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), 0);
                        }
                    }
                } catch (ParseException e) {
                    // On a parse failure the label is not set in this call, and the limit checks
                    // below still run.
                    e.printStackTrace();
                }
            }

            TextView link_info = (TextView) cuponazo_info_layout.findViewById(R.id.link_info);
            link_info.setTypeface(light_typeface);
            SpannableString content = new SpannableString(Language.getLocalizedString("viewImprimirMasInfo"));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            link_info.setText(content);

            link_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Grows the tapped view from 75% to full size around its centre over 200 ms;
                    // the variety pop-up for getReference opens only when the animation ends.
                    ScaleAnimation anim = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(200);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            References.getInstance().getMainActivity().showVarietyPopUp(coupon.getReference());

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    v.startAnimation(anim);

                }
            });

            final Button buy_button = (Button) cuponazo_info_layout.findViewById(R.id.add_cupon_button);
            buy_button.setTypeface(bold_typeface);
            String buy_button_text = Language.getLocalizedString("viewImprimirAddCuponButton");
            buy_button.setText(buy_button_text);
            // Re-enabled on every bind because the limit branches below may have disabled it for a
            // previous coupon in this recycled row.
            buy_button.setEnabled(true);
            buy_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] buttonPos = new int[2];
                    buy_button.getLocationOnScreen(buttonPos);
                    // Unless origin is "REEMBOLSO", a circle is drawn at the button's horizontal
                    // centre, half a button height above its top edge; addCoupon runs in both
                    // cases.
                    if(!origin.equals("REEMBOLSO")) {
                        References.getInstance().getMainActivity().addCircleAt(buttonPos[0] + buy_button.getMeasuredWidth() / 2, buttonPos[1] - buy_button.getMeasuredHeight() / 2);
                    }
                    CouponService.getInstance().addCoupon(coupon.getCouponCode(), origin);
                }
            });

            // Calcular el numero maximo de cupones que se pueden imprimir
            if (coupon.isRedeemed() && coupon.isExpired()) {
                buy_button.setEnabled(true);
                // Example: pointsCost 1, quantity 2 and usedCount 3 give 6; with type 5 and
                // maxUses 4 the first branch matches, writes min(4, 5) = 4, disables the button
                // and shows the limit mask.
                int maxPosition = coupon.getPointsCost() + coupon.getQuantity() + coupon.getUsedCount();

                if (coupon.getType() > 0 && maxPosition >= coupon.getType()) {
                    // The count is written back only when the total is strictly above the cap and
                    // positive; exactly reaching the cap just disables the button.
                    if (maxPosition > coupon.getType() && !cuponazo_agotado && maxPosition > 0) {
                        // A negative getMaxUses means no second cap, so getType alone is written.
                        if(coupon.getMaxUses() >= 0) {
                            CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), Math.min(coupon.getMaxUses(), coupon.getType()));
                        } else {
                            CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), coupon.getType());
                        }
                    }
                    buy_button.setEnabled(false);
                    showMaskMessage(mascara, false);
                } else if (coupon.getMaxUses() > 0 && maxPosition >= coupon.getMaxUses()) {
                    if (maxPosition > coupon.getMaxUses() && !cuponazo_agotado && maxPosition > 0) {
                        if(coupon.getType() >= 0) {
                            CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), Math.min(coupon.getMaxUses(), coupon.getType()));
                        } else {
                            CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), coupon.getMaxUses());
                        }
                    }
                    buy_button.setEnabled(false);
                    showMaskMessage(mascara, false);
                } else if (coupon.getMaxUses() == 0) {
                    showMaskMessage(mascara, false);
                    if(!cuponazo_agotado && maxPosition > 0) {
                        CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), 0);
                    }
                } else if (coupon.getType() == 0) {
                    showMaskMessage(mascara, true);
                    if(!cuponazo_agotado && maxPosition > 0) {
                        CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), 0);
                    }
                }
            }
        }

        return convertView;
    }
}
