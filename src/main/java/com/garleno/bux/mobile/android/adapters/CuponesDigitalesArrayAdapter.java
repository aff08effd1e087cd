/*
 * Renders each digital coupon as a row with name, formatted savings and points, used count and
 * image, plus delete, plus and minus buttons. All three buttons call CouponService with the
 * "DIGITALCOUPON" origin. After binding, it checks a summed total against two caps and the date in
 * getBrand, disables the plus button at a cap, and corrects the stored count. Because of the flag
 * checks, at most one updateCouponCount happens per call.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CuponesDigitalesArrayAdapter extends RealmBaseAdapter<Coupon> implements ListAdapter {

    public CuponesDigitalesArrayAdapter(Context context, RealmResults<Coupon> realmResults) {
        super(context, realmResults);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate the view
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cupon_digital_resumen_elemento, parent, false);
        }

        Typeface regularFont = References.getInstance().getRegularTypeface();
        Typeface boldFont = References.getInstance().getBoldTypeface();

        final Coupon coupon = getItem(position);

        TextView nombre_value = (TextView) convertView.findViewById(R.id.nombre_value);
        nombre_value.setTypeface(boldFont);
        nombre_value.setText(coupon.getDescription());

        TextView text = (TextView) convertView.findViewById(R.id.ahorro_value);
        text.setTypeface(regularFont);

        // Formatted as in the other coupon adapter: 1.5 gives "1,50" and 4.0 gives "4", then it is
        // shown after the localized label and ": ".
        String cashbackamount_text = String.format("%.2f", coupon.getDiscount()).replace(".", ",");
        if (cashbackamount_text.substring(cashbackamount_text.length() - 3).equals(",00")) {
            cashbackamount_text = cashbackamount_text.substring(0, cashbackamount_text.length() - 3);
        }
        text.setText(Language.getLocalizedString("viewImprimirPaso2Ahorro")+ ": " + cashbackamount_text + Html.fromHtml("&#8364;"));

        text = (TextView) convertView.findViewById(R.id.puntos_value);
        text.setTypeface(regularFont);

        String discount_amount_text = String.format("%.2f", coupon.getCashbackAmount()).replace(".", ",");
        if (discount_amount_text.substring(discount_amount_text.length() - 3).equals(",00")) {
            discount_amount_text = discount_amount_text.substring(0, discount_amount_text.length() - 3);
        }
        text.setText(Language.getLocalizedString("viewImprimirPaso2Puntos")+ ": " + discount_amount_text);

        TextView cantidad_value = (TextView) convertView.findViewById(R.id.cantidad_value);
        cantidad_value.setTypeface(regularFont);
        // getUsedCount is shown as the quantity; the "" concatenation turns the int into text.
        cantidad_value.setText(coupon.getUsedCount() + "");

        final ImageView imageView = (ImageView) convertView.findViewById(R.id.imagen);
        imageView.setVisibility(View.VISIBLE);
        // Same placeholder-then-FIT_CENTER handling as the other list, but the image comes from
        // getUrl and errors show no_pic.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        try {
            Picasso.with(References.getInstance().getMainActivity().getApplicationContext())
                .load(coupon.getUrl())
                .error(R.drawable.no_pic)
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
            imageView.setImageResource(R.drawable.loader);
        }

        ImageView boton_eliminar = (ImageView) convertView.findViewById(R.id.boton_eliminar);
        boton_eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponService.getInstance().deleteCoupon(coupon.getCouponCode(), "DIGITALCOUPON");
            }
        });

        Button sumar = (Button) convertView.findViewById(R.id.boton_sumar);
        Button restar = (Button) convertView.findViewById(R.id.boton_restar);

        sumar.setTypeface(boldFont);
        restar.setTypeface(boldFont);

        // Reset because a recycled row may have had plus disabled by the checks below; the minus
        // button is never disabled here.
        sumar.setEnabled(true);
        sumar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponService.getInstance().addCoupon(coupon.getCouponCode(), "DIGITALCOUPON");
            }
        });

        restar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponService.getInstance().decrementCoupon(coupon.getCouponCode(), "DIGITALCOUPON");
            }
        });

        boolean cuponazo_agotado = false;
        // Unlike the other coupon adapter, there is no isRedeemed/isExpired gate, and a cap of 0
        // counts. Example: total 5, type 3 and maxUses -1 disables plus and writes 3, because a
        // negative maxUses means no second cap.
        int maxPosition = coupon.getPointsCost() + coupon.getQuantity() + coupon.getUsedCount();
        // A type of 0 always disables plus, since the total is compared with >=; if the total is
        // positive, min(maxUses, 0) or 0 is written.
        if (coupon.getType() >= 0 && (maxPosition >= coupon.getType())) {
            sumar.setEnabled(false);

            if (maxPosition > coupon.getType()) {
                cuponazo_agotado = true;
                if(coupon.getMaxUses() >= 0) {
                    CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), Math.min(coupon.getMaxUses(), coupon.getType()));
                } else {
                    CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), coupon.getType());
                }
            }
        }
        // Still evaluated after the first block, which matters only for disabling; it writes a
        // count only if the first block did not.
        if (coupon.getMaxUses() >= 0 && maxPosition >= coupon.getMaxUses()) {
            sumar.setEnabled(false);

            if (maxPosition > coupon.getMaxUses() && !cuponazo_agotado) {
                if(coupon.getType() >= 0) {
                    CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), Math.min(coupon.getMaxUses(), coupon.getType()));
                } else {
                    CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), coupon.getMaxUses());
                }
                cuponazo_agotado = true;
            }
        }

        // No empty-string guard here: an unparsable getBrand only prints a trace. A date a full
        // day or more in the past resets the count to 0 unless a cap already wrote one; no label
        // or mask is shown.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        try {
            Date date = dateFormat.parse(coupon.getBrand());
            Date now = new Date();
            long diffInMillies = date.getTime() - now.getTime();
            long days = diffInMillies / (1000 * 60 * 60 * 24);
            if (days < 0 && !cuponazo_agotado) {
                CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), 0);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
