/*
 * Renders cashback trades from Realm results in one of three row layouts, chosen by the status
 * string fixed at construction. "accepted" rows show a reference and an amount. "pending" rows add
 * an expandable coupon list with totals. Any other status gets a rejected layout with an
 * expandable reason and a retry button. Opening a pending or rejected detail adds pixels to the
 * enclosing ListView's layout height, and closing it subtracts the same terms, so that height is
 * treated as a pixel value this adapter keeps adjusting. closeRejectedDetail is shared by the
 * collapse animation and by row recycling, so both give the height back the same way.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.HuchaReembolsoReintentoViewFragment;
import com.garleno.bux.mobile.android.models.CashbackCoupon;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.HistoricoElemento;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.RealmBaseAdapter;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CashbackTradesArrayAdapter extends RealmBaseAdapter<CashbackTrade> implements ListAdapter {

    /**
     * Picks the row layout for every position. Only "accepted" and "pending" are matched; anything
     * else is shown as rejected.
     */
    String status;
    /**
     * Size of the results when the adapter was built, used to spot the last row. It is not updated
     * if the results change later.
     */
    int itemCount;
    /**
     * The enclosing list whose layout height is grown and shrunk as details open and close.
     */
    ListView listView;

    public CashbackTradesArrayAdapter(Context context, RealmResults<CashbackTrade> cashbacktrades, String status, ListView listView) {
        super(context, cashbacktrades);
        this.status = status;
        this.itemCount = cashbacktrades.size();
        this.listView = listView;
    }

    /**
     * Replaced by a new adapter on every pending-row bind, so the field only holds the one built
     * last.
     */
    HistoricoCuponesArrayAdapter couponsAdapter;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CashbackTrade cashbackTrade = getItem(position);

        View rowView;
        // Status is fixed per adapter, so every row uses the same layout and a recycled
        // convertView always matches the branch that reuses it.
        if(this.status.equals("accepted")) {

            rowView = convertView;
            if (rowView == null) {

                rowView = inflater.inflate(R.layout.cashbacktrade_aceptadas_elemento_listado, parent, false);
            }

            //Configuración del margen superior
            LinearLayout margenSuperior = (LinearLayout) rowView.findViewById(R.id.margen_superior);
            // The first row gets the top margin. The else branch resets recycled rows that were
            // once first.
            if (position == 0) {
                margenSuperior.setVisibility(View.VISIBLE);
            } else {
                margenSuperior.setVisibility(View.GONE);
            }

            //Configuración del texto
            TextView text = (TextView) rowView.findViewById(R.id.text);

            Typeface RobotoRegular = References.getInstance().getRegularTypeface();

            text.setTypeface(RobotoRegular);
            text.setText(Language.getLocalizedString("viewHuchaReferencia") + " " + cashbackTrade.getTradeKey());

            TextView ahorroValue = (TextView) rowView.findViewById(R.id.ahorro_value);

            ahorroValue.setTypeface(RobotoRegular);

            // Formats with %.2f, switches to a comma decimal mark and drops a trailing ",00".
            // Example: 12.5 gives "12,50" and 12.0 gives "12". %.2f follows the default locale, so
            // in a comma locale the replace changes nothing and the result is the same.
            String value = String.format("%.2f", cashbackTrade.fetchAmount()).replace(".",",");
            if (value.substring(value.length()-3).equals(",00")) {
                value = value.substring(0,value.length()-3);
            }
            ahorroValue.setText(value);

            TextView euro = (TextView) rowView.findViewById(R.id.euro);
            euro.setTypeface(RobotoRegular);
            euro.setText(Html.fromHtml("&#8364;"));

            //Configuración del margen inferior
            LinearLayout margenInferior = (LinearLayout) rowView.findViewById(R.id.margen_inferior);
            LinearLayout linea = (LinearLayout) rowView.findViewById(R.id.linea);

            // The last row shows the bottom margin and hides the divider line. Every other row
            // shows the line and hides the margin.
            if (position == itemCount-1) {
                margenInferior.setVisibility(View.VISIBLE);
                linea.setVisibility(View.GONE);
            } else {
                margenInferior.setVisibility(View.GONE);
                linea.setVisibility(View.VISIBLE);
            }

        } else if(this.status.equals("pending")) {

            rowView = convertView;
            if (rowView == null) {

                rowView = inflater.inflate(R.layout.cashbacktrade_pendientes_elemento_listado, parent, false);
            }

            //Configuración del margen superior
            LinearLayout margenSuperior = (LinearLayout) rowView.findViewById(R.id.margen_superior);
            if (position == 0) {
                margenSuperior.setVisibility(View.VISIBLE);
            } else {
                margenSuperior.setVisibility(View.GONE);
            }

            //Configuración del texto
            TextView text = (TextView) rowView.findViewById(R.id.text);

            Typeface RobotoRegular = References.getInstance().getRegularTypeface();

            text.setTypeface(RobotoRegular);
            text.setText(Language.getLocalizedString("viewHuchaReferencia") + " " + cashbackTrade.getTradeKey());

            //Configuración del margen inferior
            LinearLayout margenInferior = (LinearLayout) rowView.findViewById(R.id.margen_inferior);

            if (position == itemCount-1) {
                margenInferior.setVisibility(View.VISIBLE);
            } else {
                margenInferior.setVisibility(View.GONE);
            }

            // A fresh, empty coupon adapter is filled below on each bind, so a recycled row never
            // keeps the coupons of the previous trade.
            couponsAdapter = new HistoricoCuponesArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), new ArrayList<HistoricoElemento>(), true);

            // Totals for the row summary: the summed discount of every coupon row and the number
            // of those rows.
            float totalDiscount = 0;
            int totalCoupons = 0;

            RealmList<CashbackCoupon> coupons = cashbackTrade.getCoupons();

            for (int i = 0; i < coupons.size(); i++) {
                CashbackCoupon cashbackCoupon = coupons.get(i);
                Coupon coupon = cashbackCoupon.getCoupon2();

                // getCouponValue is used as a count. Each CashbackCoupon adds that many identical
                // rows, and each row adds its discount to the total. Example: value 3 with
                // discount 2.5 adds three rows, 7.5 to totalDiscount and 3 to totalCoupons. Value
                // 0 adds nothing.
                for (int j = 0; j < cashbackCoupon.getCouponValue(); j++) {
                    HistoricoElemento couponsItem = new HistoricoElemento();

                    // HistoricoElemento fields are used for other data here. timestamp holds the
                    // coupon code, detail the image, status the expiry, type the reference,
                    // label the cashback amount and title the discount.
                    couponsItem.setTimestamp(coupon.getCouponCode());

                    couponsItem.setDetail(coupon.getUrl());

                    couponsItem.setStatus(coupon.getBrand());

                    String couponReference = coupon.getReference();
                    // An empty reference falls back to the coupon code. getReference must not
                    // return null, because equals is called on its result.
                    if (couponReference.equals("")) {
                        couponReference = coupon.getCouponCode();
                    }
                    // References longer than 33 characters are cut to their first 30 plus "...",
                    // which is 33 again. A 40-character reference becomes its first 30 characters
                    // and "...".
                    if (couponReference.length() > 33) {
                        couponReference = couponReference.substring(0,30) + "...";
                    }

                    couponsItem.setType(couponReference);

                    // Summed from the float values before formatting, so the total does not build
                    // on the rounded text.
                    totalDiscount += coupon.getDiscount();
                    String price = String.format("%.2f", coupon.getDiscount()).replace(".",",");
                    if (price.substring(price.length()-3).equals(",00")) {
                        price = price.substring(0,price.length()-3);
                    }
                    couponsItem.setTitle(price);

                    // The cashback amount uses the same trimming as price. It goes into label
                    // while the discount goes into title.
                    String title = String.format("%.2f", coupon.getCashbackAmount()).replace(".",",");
                    if (title.substring(title.length()-3).equals(",00")) {
                        title = title.substring(0,title.length()-3);
                    }
                    couponsItem.setLabel(title);

                    couponsItem.setSubtitle(cashbackTrade.getFecha());

                    // Each unit becomes a separate entry in the coupons adapter.
                    couponsAdapter.add(couponsItem);
                    totalCoupons++;
                }
            }

            // final so the click listener below can set this list's height when the detail opens.
            final ListView listado = (ListView) rowView.findViewById(R.id.listado_cupones);

            listado.setAdapter(couponsAdapter);

            TextView textCuponesLabel = (TextView) rowView.findViewById(R.id.cupones_label);
            textCuponesLabel.setTypeface(RobotoRegular);
            textCuponesLabel.setText(Language.getLocalizedString("viewHuchaCuponesLabel"));

            TextView textCuponesValue = (TextView) rowView.findViewById(R.id.cupones_value);
            textCuponesValue.setTypeface(RobotoRegular);
            // Shows the number of coupon rows, which counts repeated units and not distinct
            // coupons.
            textCuponesValue.setText("" + totalCoupons);

            ImageButton botonDetalle = (ImageButton) rowView.findViewById(R.id.boton);

            TextView textPuntosLabel = (TextView) rowView.findViewById(R.id.puntos_label);
            textPuntosLabel.setTypeface(RobotoRegular);
            textPuntosLabel.setText(Language.getLocalizedString("viewHuchaPuntosLabel"));

            TextView textPuntosValue = (TextView) rowView.findViewById(R.id.puntos_value);
            textPuntosValue.setTypeface(RobotoRegular);

            // The points value is the summed discount, formatted like the amounts above.
            String point = String.format("%.2f", totalDiscount).replace(".",",");
            if (point.substring(point.length()-3).equals(",00")) {
                point = point.substring(0,point.length()-3);
            }
            textPuntosValue.setText(point);

            TextView textTotalLabel = (TextView) rowView.findViewById(R.id.total_label);
            textTotalLabel.setTypeface(RobotoRegular);
            textTotalLabel.setText(Language.getLocalizedString("viewHuchaTotalLabel"));

            TextView textTotalVLabel = (TextView) rowView.findViewById(R.id.total_value);
            textTotalVLabel.setTypeface(RobotoRegular);

            // The total shown is the trade amount from fetchAmount, not a sum over the coupons.
            String total = String.format("%.2f", cashbackTrade.fetchAmount()).replace(".",",");
            if (total.substring(total.length()-3).equals(",00")) {
                total = total.substring(0,total.length()-3);
            }
            textTotalVLabel.setText(total);

            TextView euro = (TextView) rowView.findViewById(R.id.euro);
            euro.setTypeface(RobotoRegular);
            euro.setText(Html.fromHtml("&#8364;"));

            // Copies for the anonymous listeners. cuponesValue fixes the coupon count seen when
            // this row was bound.
            final int cuponesValue = totalCoupons;
            final View currentRow = rowView;

            // A tap first plays a press animation on the button. The show/hide toggle runs only in
            // that animation's onAnimationEnd.
            botonDetalle.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // Scales from 75% to full size around the button's centre over 200 ms.
                    Animation a = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
                    a.setDuration(200);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation a) {
                            // Obtenemos las referencias a la parte que va a mostrarse/ocultarse
                            final LinearLayout cashbackInfo = (LinearLayout) currentRow.findViewById(R.id.cashback_info_detalle);
                            final LinearLayout cashbackInfoCont = (LinearLayout) currentRow.findViewById(R.id.cashback_info_contenedor);

                            // Si el detalle está oculto se muestra, en caso contrario se oculta
                            if (cashbackInfo.getVisibility() == View.GONE) {
                                // Se cambia el icono del botón por un "menos"
                                botonDetalle.setImageResource(R.drawable.cashback_menos);
                                // Se muestra el detalle
                                cashbackInfo.setVisibility(View.VISIBLE);
                                // Se cambia el fondo
                                cashbackInfoCont.setBackgroundResource(R.drawable.cashback_info_abierta);

                                //Genera un espacio vertical en la lista cuando se abre para que el detalle pueda mostrarse totalmente
                                float nuevoHeight = cuponesValue * 88 * (References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f);
                                // The coupon list gets 88 dp per coupon row. Example at 480 dpi
                                // (factor 3) with 3 rows: 3 × 88 × 3 = 792 px.
                                listado.getLayoutParams().height = Math.round(nuevoHeight);
                                listView.requestLayout();

                                // The outer list grows by 118 dp plus the coupon list height. With
                                // the example above that is 354 + 792 = 1146 px added.
                                float newListHeight =  listView.getLayoutParams().height + (References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f) * 118 + nuevoHeight;
                                listView.getLayoutParams().height = Math.round(newListHeight);
                                listView.requestLayout();

                                // Mostramos la animación
                                Animation a2 = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.0f);
                                a2.setDuration(200);
                                cashbackInfo.startAnimation(a2);
                            } else {
                                // Mostramos la animación
                                Animation a2 = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.0f);
                                a2.setDuration(200);
                                a2.setAnimationListener(new Animation.AnimationListener() {
                                    public void onAnimationEnd(Animation a2) {
                                        // Se cambia el icono del botón por un "más"
                                        int measuredHeight = currentRow.findViewById(R.id.listado_cupones).getMeasuredHeight();
                                        botonDetalle.setImageResource(R.drawable.cashback_mas);
                                        // Se oculta el detalle
                                        cashbackInfo.setVisibility(View.GONE);
                                        // Se cambia el fondo
                                        cashbackInfoCont.setBackgroundResource(R.drawable.cashback_info_cerrada);

                                        // Subtracts 118 dp plus the coupon list's measured height,
                                        // read before hiding. It uses the measured height, not the
                                        // value set on open, so the two agree only if the list was
                                        // laid out at the height set then.
                                        float newListHeight =  listView.getLayoutParams().height - (References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f) * 118 - measuredHeight;
                                        listView.getLayoutParams().height = Math.round(newListHeight);
                                        listView.requestLayout();
                                    }
                                    public void onAnimationRepeat(Animation a2) {
                                        // No hacemos nada
                                    }
                                    public void onAnimationStart(Animation a2) {
                                        // No hacemos nada
                                    }
                                });
                                cashbackInfo.startAnimation(a2);
                            }
                        }
                        public void onAnimationRepeat(Animation a) {
                            // No hacemos nada
                        }
                        public void onAnimationStart(Animation a) {
                            // No hacemos nada
                        }
                    });
                    v.startAnimation(a);
                }
            });

        } else {

            // Reached for every status other than "accepted" or "pending".
            rowView = convertView;
            if (rowView == null) {

                rowView = inflater.inflate(R.layout.cashbacktrade_rechazadas_elemento_listado, parent, false);
            }

            //Configuración del margen superior
            LinearLayout margenSuperior = (LinearLayout) rowView.findViewById(R.id.margen_superior);
            if (position == 0) {
                margenSuperior.setVisibility(View.VISIBLE);
            } else {
                margenSuperior.setVisibility(View.GONE);
            }

            //Configuración del texto
            TextView text = (TextView) rowView.findViewById(R.id.text);

            // final so the listeners below, which run after this method returns, can use both
            // typefaces.
            final Typeface RobotoRegular = References.getInstance().getRegularTypeface();
            final Typeface RobotoBold = References.getInstance().getBoldTypeface();

            text.setTypeface(RobotoRegular);
            text.setText(Language.getLocalizedString("viewHuchaReferencia") + " " + cashbackTrade.getTradeKey());

            //Configuración del margen inferior
            LinearLayout margenInferior = (LinearLayout) rowView.findViewById(R.id.margen_inferior);

            if (position == itemCount-1) {
                margenInferior.setVisibility(View.VISIBLE);
            } else {
                margenInferior.setVisibility(View.GONE);
            }

            ImageButton botonDetalle = (ImageButton) rowView.findViewById(R.id.boton);
            final View currentRow = rowView;

            // A reused row may still show the detail of another trade. It is closed and the outer
            // list gives back the height added when it was opened. The row's tag holds the key of
            // the trade it shows, so a row bound again to the same trade stays open.
            LinearLayout detalleReutilizado = (LinearLayout) rowView.findViewById(R.id.cashback_info_detalle);
            // A freshly inflated row has no tag and starts with the detail in its layout state, so
            // only recycled views are checked.
            if (convertView != null && detalleReutilizado.getVisibility() != View.GONE && !cashbackTrade.getTradeKey().equals(rowView.getTag())) {
                closeRejectedDetail(rowView, botonDetalle);
            }
            // The tag is set after the check, so the check compares against the trade the row
            // showed before.
            rowView.setTag(cashbackTrade.getTradeKey());

            botonDetalle.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    Animation a = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
                    a.setDuration(200);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation a) {
                            // Obtenemos las referencias a la parte que va a mostrarse/ocultarse
                            final LinearLayout cashbackInfo = (LinearLayout) currentRow.findViewById(R.id.cashback_info_detalle);
                            final LinearLayout cashbackInfoCont = (LinearLayout) currentRow.findViewById(R.id.cashback_info_contenedor);

                            // Si el detalle está oculto se muestra, en caso contrario se oculta
                            if (cashbackInfo.getVisibility() == View.GONE) {
                                // Se cambia el icono del botón por un "menos"
                                botonDetalle.setImageResource(R.drawable.cashback_menos);
                                // Se muestra el detalle
                                cashbackInfo.setVisibility(View.VISIBLE);
                                // Se cambia el fondo
                                cashbackInfoCont.setBackgroundResource(R.drawable.cashback_info_abierta);

                                // The reason text is set on each opening, since the row may have
                                // been bound to a different trade earlier.
                                final TextView textViewDescription = ((TextView) currentRow.findViewById(R.id.text2));
                                textViewDescription.setTypeface(RobotoRegular);
                                textViewDescription.setText(cashbackTrade.getInfoRechazo());

                                // The description's height is known only after layout, so the
                                // outer list is grown in a pre-draw callback instead of right
                                // away.
                                textViewDescription.getViewTreeObserver().addOnPreDrawListener(
                                        new ViewTreeObserver.OnPreDrawListener() {
                                            @Override
                                            public boolean onPreDraw() {
                                                // The listener removes itself first, so the height
                                                // is added once per opening and not on every later
                                                // draw.
                                                textViewDescription.getViewTreeObserver().removeOnPreDrawListener(this);

                                                // Adds 117 dp plus the measured description height.
                                                // At 480 dpi with a 120 px description that is 351 +
                                                // 120 = 471 px. closeRejectedDetail subtracts the
                                                // same two terms.
                                                float newListHeight =  listView.getLayoutParams().height + (References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f) * 117 + textViewDescription.getMeasuredHeight();
                                                listView.getLayoutParams().height = Math.round(newListHeight);
                                                listView.requestLayout();

                                                // Returning true lets the current frame draw.
                                                return true;
                                            }
                                        });

                                Button button = (Button) currentRow.findViewById(R.id.reintentar_button);

                                button.setTypeface(RobotoBold);
                                button.setText(Language.getLocalizedString("viewHuchaReintentarReembolso"));

                                // The button's listener is replaced on each opening. It captures
                                // the trade this row was bound to when the tap listener was
                                // created.
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        long currentTime = new Date().getTime();
                                        // Taps within Constants.timeoutMillis of the last recorded
                                        // action are ignored. The new time is saved before
                                        // navigating, so a quick second tap is dropped.
                                        if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTime) {

                                            References.getInstance().getMainActivity().setLastActionTime(currentTime);

                                            //Se almacena el objeto CashbackTrade en References
                                            References.getInstance().setCashbackTrade(cashbackTrade);

                                            // The trade was stored in References on the line
                                            // before, so it is set before the retry fragment is
                                            // opened with the right-going animation.
                                            References.getInstance().getMainActivity().navigateToFragment(HuchaReembolsoReintentoViewFragment.class.getName(), Constants.animationGoRight);

                                            //GTM tracking
                                            Map<String, String> event = new HashMap<String, String>();
                                            // Tracking event for the retry tap. Screen name,
                                            // gender, user id and language come from the profile
                                            // service and References.
                                            event.put("event_category", "hucha");
                                            event.put("event_action", "reintentar");

                                            Map<String, String> data = new HashMap<String, String>();
                                            data.put("screenName", "Mi Hucha");
                                            data.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                            data.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                                            data.put("language", References.getInstance().getLanguage());

                                            GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, data);
                                        }
                                    }
                                });

                                // Mostramos la animación
                                Animation a2 = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.0f);
                                a2.setDuration(200);
                                cashbackInfo.startAnimation(a2);
                            } else {
                                // Mostramos la animación
                                Animation a2 = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.0f);
                                a2.setDuration(200);
                                a2.setAnimationListener(new Animation.AnimationListener() {
                                    public void onAnimationEnd(Animation a2) {
                                        // Runs after the shrink animation ends, so the detail
                                        // stays visible while it shrinks.
                                        closeRejectedDetail(currentRow, botonDetalle);
                                    }
                                    public void onAnimationRepeat(Animation a2) {
                                        // No hacemos nada
                                    }
                                    public void onAnimationStart(Animation a2) {
                                        // No hacemos nada
                                    }
                                });
                                cashbackInfo.startAnimation(a2);
                            }
                        }
                        public void onAnimationRepeat(Animation a) {
                            // No hacemos nada
                        }
                        public void onAnimationStart(Animation a) {
                            // No hacemos nada
                        }
                    });
                    v.startAnimation(a);
                }
            });
        }

        // Returns the inflated or recycled row for the ListView to display and reuse.
        return rowView;
    }

    /**
     * Closes a rejected trade's detail in row: the button shows "+" again, and the outer list gives
     * back the 117 dp and the description height added when the detail was opened.
     */
    private void closeRejectedDetail(View row, ImageButton botonDetalle) {
        // Se cambia el icono del botón por un "más"
        int measuredHeight = row.findViewById(R.id.text2).getMeasuredHeight();
        // The description height was read before the detail is hidden below.
        botonDetalle.setImageResource(R.drawable.cashback_mas);
        // Se oculta el detalle
        row.findViewById(R.id.cashback_info_detalle).setVisibility(View.GONE);
        // Se cambia el fondo
        row.findViewById(R.id.cashback_info_contenedor).setBackgroundResource(R.drawable.cashback_info_cerrada);

        // Gives back the 117 dp plus the description height that the pre-draw callback added. At
        // 480 dpi that is 351 px plus the text height.
        float newListHeight =  listView.getLayoutParams().height - (References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f) * 117 - measuredHeight;
        listView.getLayoutParams().height = Math.round(newListHeight);
        listView.requestLayout();
    }
}
