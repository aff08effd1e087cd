/*
 * Shows the user's product order history as a paged list with a summary of total products and
 * savings, driven by callbacks from the shared ProfileService. onCreateView registers the fragment
 * with the service, requests page 1 and starts the footer loader. onHistoryLoaded appends each
 * page, fills the summary and decides whether the load-more footer button stays. onCouponsLoaded
 * later edits the rows already in the adapter in place. The page field links the load-more button,
 * the retry popup and the history callback, and onDestroy unregisters the fragment from the
 * service.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.HistoricoCuponesArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.ProfileInterfaceView;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.HistoricoElemento;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PerfilHistoricoCuponesViewFragment
    extends Fragment
    implements ProfileInterfaceView
{

    /**
     * Page number passed to fetchCouponOrders. It is set to 1 in onCreateView and raised only when
     * a history response fills a whole page, so both the load-more button and the retry popup ask
     * for the page not yet received.
     */
    private int page;

    private View rootView;

    private TextView titleView;

    private TextView textView1;

    private TextView value1View;

    private TextView textView2;

    private TextView value2View;

    private LinearLayout summaryLayout;

    private ListView listView;

    private LinearLayout loaderContainer;

    private ImageView loaderView;

    private Button loadMoreButton;

    /**
     * Analytics parameters: screen and level names are put in onCreate, then onStart replaces this
     * map with the result of addUserParams before each trackView call.
     */
    private Map<String, String> trackingParams = new HashMap<String, String>();

    /**
     * Singleton service this fragment registers with in onCreateView; its callbacks reach the
     * interface methods below until onDestroy removes the registration.
     */
    private ProfileService profileService;

    /**
     * Holds every history row received so far; onHistoryLoaded appends to it, while
     * onCouponsLoaded edits its items in place and so calls notifyDataSetChanged itself.
     */
    private HistoricoCuponesArrayAdapter adapter;

    /**
     * The two summary captions get a trailing space so the bold value shown after them is set
     * apart. An exception stops at the failing label, leaves the later labels as they were and is
     * only printed.
     */
    private void updateTexts() {
        try {
            this.titleView.setText(Language.getLocalizedString("viewHistoricoCuponesTitulo"));
            this.textView1.setText(Language.getLocalizedString("viewHistoricoCuponesText1") + " ");
            this.textView2.setText(Language.getLocalizedString("viewHistoricoCuponesText2") + " ");
            this.loadMoreButton.setText(Language.getLocalizedString("viewHistoricoCuponesCargar"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-applies the localized labels and asks the list to redraw its current rows.
     */
    @Override
    public void refresh() {
        updateTexts();
        try {
            this.adapter.notifyDataSetChanged();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onQrResult(JSONObject json) {
    }

    @Override
    public void onProductsLoaded(JSONObject json, List<Product> products) {
    }

    /**
     * Handles every history response, whatever its type: the global and footer loaders stop and
     * the button is re-enabled before the type is checked, so a response of another type also ends
     * this fragment's waiting state. Only an ok TYPE_COUPONS response changes the list and
     * summary.
     */
    @Override
    public void onHistoryLoaded(JSONObject json, List<HistoricoElemento> list, String type) {
        try {
            References.getInstance().getMainActivity().showLoader(false);
            this.loadMoreButton.setEnabled(true);
            this.loaderContainer.setVisibility(View.GONE);
            ((AnimationDrawable) this.loaderView.getBackground()).stop();
            if (JsonReader.getString(json, "status").equals("ok")) {
                if (type.equals("TYPE_COUPONS")) {
                    // Html.fromHtml turns the entity into the euro sign, and string concatenation
                    // takes its text, so the savings value is shown followed by that sign.
                    String totalSavings = JsonReader.getString(json, "ahorroTotal") + Html.fromHtml("&#8364;");
                    String totalProducts = JsonReader.getString(json, "productosTotales");
                    this.value1View.setText(totalProducts);
                    this.value2View.setText(totalSavings);
                    this.summaryLayout.setVisibility(View.VISIBLE);
                    // Page size from the app's XML configuration; a non-numeric value throws here,
                    // is caught below, and leaves the rows unadded and the page unchanged.
                    int maxElements = Integer.parseInt(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "maxElementsRequested"));
                    Button button;
                    // With a page size of 20 on page 1: 20 rows are appended, page becomes 2 and
                    // the button stays; a later reply of 7 rows is appended and the button is
                    // hidden, page staying 2; an empty reply only hides the button.
                    if (list.size() > 0) {
                        this.adapter.addAll(list);
                        // A full page means more results may follow
                        if (list.size() == maxElements) {
                            this.page = (1 + this.page);
                            // Returning here skips the hide step below, so the button stays
                            // visible for the next page.
                            return;
                        }
                        else {
                            button = this.loadMoreButton;
                        }
                    }
                    else {
                        button = this.loadMoreButton;
                    }
                    button.setVisibility(View.GONE);
                }
            }
            else {
                // Failure branch: codes starting with CONEX or NATAP get a popup whose button
                // retries the same page, which was not advanced; any other code shows the server's
                // message with no button action.
                String code = JsonReader.getString(json, "code");
                if ((code.startsWith("CONEX")) || (code.startsWith("NATAP"))) {
                    References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpConexionMsg"), code, Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The retry only re-requests; unlike the load-more click it does not
                            // disable the button or start the footer loader.
                            profileService.fetchCouponOrders(page);
                        }
                    }, null);
                }
                else {
                    References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, JsonReader.getString(json, "message"), code, null, null, null, null);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProfileUpdated() {
        updateTexts();
    }

    @Override
    public void onAddressUpdated(JSONObject json) {
    }

    /**
     * Enriches rows already in the adapter: a row whose timestamp equals a coupon's code takes the
     * coupon's description as type, its URL as detail and its formatted discount as title. The
     * inner loop stops at the first match, so with duplicate codes the earliest coupon in the list
     * wins. Rows that arrive after this call are not touched by it.
     */
    @Override
    public void onCouponsLoaded(JSONObject json, List<Coupon> list) {
        try {
            int size = this.adapter.getCount();
            for (int i = 0; i < size; ++i) {
                HistoricoElemento elemento = this.adapter.getItem(i);
                int len = list.size();
                boolean found = false;
                for (int j = 0; (j < len) && (!found); ++j) {
                    Coupon coupon = list.get(j);
                    if (elemento.getTimestamp().equals(coupon.getCouponCode())) {
                        elemento.setType(coupon.getDescription());
                        elemento.setDetail(coupon.getUrl());
                        // String.format uses the default locale, and the dot replacement gives a
                        // comma either way. Example: 5.0 gives 5.00, then 5,00, then 5; 3.5 gives
                        // 3,50 and keeps its decimals. The output always has at least four
                        // characters, such as 0.00, so the substring index is never negative.
                        String price = String.format("%.2f", coupon.getDiscount());
                        price = price.replace(".", ",");
                        if (price.substring(price.length() - 3).equals(",00")) {
                            price = price.substring(0, price.length() - 3);
                        }
                        elemento.setTitle(price);
                        found = true;
                    }
                }
                // Unmatched rows get fallback values only where still blank, so values set by an
                // earlier coupon response are kept; an empty detail becomes a fixed no_pic URL.
                if (!found) {
                    if (elemento.getType().equals("")) {
                        elemento.setType("----------");
                    }
                    if ((elemento.getDetail() == null) || (elemento.getDetail().equals(""))) {
                        elemento.setDetail("http://localhost/no_pic.png");
                    }
                }
            }
            this.adapter.notifyDataSetChanged();
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGdprUpdated(JSONObject json) {
    }

    @Override
    public void onPointsLoaded(JSONObject json) {
    }

    @Override
    public void onPersonalDataUpdated(JSONObject json) {
    }

    @Override
    public void onFamiliarAdded(JSONObject json) {
    }

    @Override
    public void onFamiliarSaved(JSONObject json) {
    }

    @Override
    public void onFamiliarDeleted(JSONObject json) {
    }

    /**
     * Fills the tracking map once per fragment instance; the language value is read only here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.trackingParams.put("screenName", "Perfil Usuario/Histórico Cupones");
        this.trackingParams.put("level1", "Perfil Usuario");
        this.trackingParams.put("level2", "Histórico Cupones");
        this.trackingParams.put("language", References.getInstance().getLanguage());
    }

    /**
     * Every call resets page to 1 and creates a new empty adapter, so recreating the view reloads
     * the history from the start. The footer is added before setAdapter, which older ListView
     * versions require. The button starts disabled until the first history response re-enables it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.page = 1;
        this.profileService = ProfileService.getInstance();
        this.profileService.addView(this);
        this.adapter = new HistoricoCuponesArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), new ArrayList<HistoricoElemento>(), false);
        References references = References.getInstance();
        Typeface regularTypeface = references.getRegularTypeface();
        Typeface boldTypeface = references.getBoldTypeface();
        this.rootView = inflater.inflate(R.layout.fragment_historico, container, false);
        this.titleView = ((TextView) this.rootView.findViewById(R.id.historico_titulo));
        this.titleView.setTypeface(boldTypeface);
        this.textView1 = ((TextView) this.rootView.findViewById(R.id.historico_texto1));
        this.textView1.setTypeface(regularTypeface);
        this.value1View = ((TextView) this.rootView.findViewById(R.id.historico_texto1Value));
        this.value1View.setTypeface(boldTypeface);
        this.textView2 = ((TextView) this.rootView.findViewById(R.id.historico_texto2));
        this.textView2.setTypeface(regularTypeface);
        this.value2View = ((TextView) this.rootView.findViewById(R.id.historico_texto2Value));
        this.value2View.setTypeface(boldTypeface);
        this.summaryLayout = ((LinearLayout) this.rootView.findViewById(R.id.historico_resumen));
        this.summaryLayout.setVisibility(View.GONE);
        this.listView = ((ListView) this.rootView.findViewById(R.id.historico_listado));
        LinearLayout footerView = (LinearLayout) inflater.inflate(R.layout.historico_footer, null);
        this.listView.addFooterView(footerView);
        this.loaderContainer = ((LinearLayout) footerView.findViewById(R.id.loaderContainer));
        this.loaderView = ((ImageView) footerView.findViewById(R.id.loader));
        this.loadMoreButton = ((Button) footerView.findViewById(R.id.cargarMasBoton));
        this.loadMoreButton.setTypeface(boldTypeface);
        this.loadMoreButton.setEnabled(false);
        this.loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last-action time is kept on the main activity, so any action recorded there
                // also delays this button.
                long l = new Date().getTime();
                // Ignore clicks until the minimum interval since the last request has passed
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < l) {
                    References.getInstance().getMainActivity().setLastActionTime(l);
                    profileService.fetchCouponOrders(page);
                    loadMoreButton.setEnabled(false);
                    loaderContainer.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) loaderView.getBackground()).start();
                }
            }
        });
        // Initial request for page 1; the footer loader runs until onHistoryLoaded stops it.
        this.profileService.fetchCouponOrders(this.page);
        this.loaderContainer.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.loaderView.getBackground()).start();
        this.listView.setAdapter(adapter);
        updateTexts();
        return rootView;
    }

    /**
     * Unregisters from the singleton service so its later callbacks no longer reach this fragment.
     */
    @Override
    public void onDestroy() {
        this.profileService.removeView(this);
        super.onDestroy();
    }

    /**
     * Runs on each start, so the screen is tracked again every time, with user parameters merged
     * into the stored map.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.trackingParams = References.getInstance().getMainActivity().addUserParams(this.trackingParams);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), this.trackingParams);
    }

}
