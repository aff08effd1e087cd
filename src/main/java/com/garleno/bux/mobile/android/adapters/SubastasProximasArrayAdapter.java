/*
 * Binds the auctions in a Realm result set to list rows and records each row's drawn height.
 * getView fills an inflated or recycled row with the image, title, price, start date and time, and
 * a notify button. It also registers a pre-draw listener that writes the height of the row's info
 * block into itemHeights at that row's position. getTotalHeight sums that shared array, so its
 * result changes as rows get drawn. The button sends a tracking event, shows the loader and asks
 * AuctionService to fetch the auction.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.models.Auction;
import com.garleno.bux.mobile.android.services.AuctionService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.PixelUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SubastasProximasArrayAdapter extends RealmBaseAdapter<Auction> implements ListAdapter {


    /**
     * Height in pixels of each row's info block, indexed by adapter position. An entry stays 0
     * until its row has gone through a pre-draw pass.
     */
    private int[] itemHeights;

    /**
     * The array is sized to the result count at construction time. If the results grow later,
     * onPreDraw enlarges it when needed.
     */
    public SubastasProximasArrayAdapter(Context context, RealmResults<Auction> realmResults) {
        super(context, realmResults);
        itemHeights = new int[realmResults.size()];
        for (int position = 0; position < realmResults.size(); position++)
            itemHeights[position] = 0;
    }

    /**
     * Sums each recorded height plus 30dp per row, so a row not yet measured still counts as 30dp.
     * For example, heights {200, 0} with 30dp = 90px give 200 + 90 + 0 + 90 = 380.
     */
    public int getTotalHeight() {
        int tot = 0;
        for (int i = 0; i < itemHeights.length; i++) {
            tot += itemHeights[i] + PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 30);
        }
        return tot;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Reuses the recycled row when the list passes one. Otherwise the layout is inflated with
        // attachToRoot false, because the list attaches the row itself.
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.subastas_proximas_elemento_listado, parent, false);
        }

        final Auction item = getItem(position);
        final LinearLayout line = (LinearLayout) v.findViewById(R.id.subasta_info);

        final ImageView image = (ImageView) v.findViewById(R.id.imagen);
        TextView textNombre = (TextView) v.findViewById(R.id.nombre_label);
        TextView textValorado = (TextView) v.findViewById(R.id.valorado_label);
        TextView textCantidad = (TextView) v.findViewById(R.id.valorado_value);

        TextView text1 = (TextView) v.findViewById(R.id.text);
        TextView text2 = (TextView) v.findViewById(R.id.text2);
        TextView text3 = (TextView) v.findViewById(R.id.text3);
        TextView text4 = (TextView) v.findViewById(R.id.text4);
        Button button = (Button) v.findViewById(R.id.boton);

        Typeface tf = References.getInstance().getRegularTypeface();
        Typeface tfb = References.getInstance().getBoldTypeface();

        String url = item.getImagenUrl();
        // Full width and content height, with a 10dp margin on every side, set again on each bind.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 10), PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 10), PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 10), PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 10));
        image.setLayoutParams(params);
        // CENTER_INSIDE applies while the loader placeholder shows. Both callbacks switch to
        // FIT_CENTER once the real image or the no_pic error image is in place.
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Picasso.with(References.getInstance().getMainActivity().getApplicationContext())
                .load(url)
                .error(R.drawable.no_pic)
                .placeholder(R.drawable.loader)
                .into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }

                    @Override
                    public void onError() {
                        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                });

        // The block's height is only known after layout, so it is read just before drawing rather
        // than here. A listener is added on every bind, including binds of recycled rows.
        final ViewTreeObserver observer = line.getViewTreeObserver();
        observer.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Remove after the first run so it doesn't fire forever
                        line.getViewTreeObserver().removeOnPreDrawListener(this);
                        // A position past the array's size would otherwise overflow. The array
                        // grows to position + 1, or to the current count if that is larger. For
                        // example, with length 3, position 4 and a count of 6, the new length is
                        // 6.
                        if (position >= itemHeights.length) {
                            itemHeights = Arrays.copyOf(itemHeights, Math.max(getCount(), position + 1));
                        }
                        itemHeights[position] = line.getHeight();
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                }
        );

        textNombre.setTypeface(tf);
        textNombre.setText(item.getTitle());

        textValorado.setTypeface(tf);
        textValorado.setText(Language.getLocalizedString("viewSubastasValoradoText"));

        textCantidad.setTypeface(tf);
        // The price is formatted with two decimals and the comma is used as the decimal separator.
        // For example, 12.5 becomes "12.50" and then "12,50".
        String cant = String.format("%.2f", item.getPrice());
        String text = cant.replace(".", ",");
        // A whole price drops its ",00" suffix, so 30.0 goes "30.00" → "30,00" → "30". The
        // substring call assumes at least three characters, which %.2f always yields.
        if (text.substring(text.length() - 3).equals(",00")) {
            text = text.substring(0, text.length() - 3);
        }
        // Appends the euro sign decoded from its HTML entity, giving "30€" or "12,50€".
        text += Html.fromHtml("&#8364;");
        textCantidad.setText(text);


        text1.setTypeface(tf);
        text1.setText(Language.getLocalizedString("viewSubastasProximaEmpezaraText"));
        text2.setTypeface(tf);
        text2.setText(item.getStartDate());
        text3.setTypeface(tf);
        text3.setText(Language.getLocalizedString("viewSubastasProximaEmpezaraText2"));
        text4.setTypeface(tf);
        text4.setText(item.getStartTime());

        button.setTypeface(tfb);
        button.setText(Language.getLocalizedString("viewSubastasProximaAvisadText"));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // GTM event fields: a fixed category and action, with a label that carries the
                // auction title.
                Map<String, String> params = new HashMap<String, String>();
                params.put("event_category", "subastas");
                params.put("event_action", "avisadme");
                params.put("event_label", "próximas subastas: " + item.getTitle());

                Map<String, String> screenParams = new HashMap<String, String>();
                screenParams.put("screenName", "Subastas");
                // The profile is read from ProfileService at click time, so a profile must be
                // loaded by then.
                screenParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                screenParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                screenParams.put("language", References.getInstance().getLanguage());

                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), params, screenParams);

                // The loader is shown before the fetch starts, and this listener does not hide it.
                References.getInstance().getMainActivity().showLoader(true);
                AuctionService.getInstance().fetchAuction(item.getAuctionId());
            }
        });

        return v;
    }
}
