/*
 * Shows one auction's detail screen inside a ListView: the detail layout is the list header, a
 * pager of closed auctions is the footer, and pending auctions fill the rows. onCreateView
 * registers the fragment with the shared AuctionService, and the service's callbacks then drive
 * the screen. onAuctionsLoaded hides the loader and starts a sixty-second refresh loop,
 * onPendingAuctionsLoaded and onClosedAuctionsLoaded fill the rows and carousel, and
 * onAuctionUpdate and onAuctionDetail turn server replies into popups. A one-second tick redraws
 * everything from the auction held in References, so the countdown and the bid field follow
 * whatever the service stores there. The plus and minus buttons keep the typed bid within limits
 * taken from the current offer, and the bid button confirms or sends it.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.SubastasCerradasGridAdapter;
import com.garleno.bux.mobile.android.adapters.SubastasProximasArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.AuctionInterfaceView;
import com.garleno.bux.mobile.android.models.Auction;
import com.garleno.bux.mobile.android.services.AuctionService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.PixelUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SubastaDetalleViewFragment extends Fragment implements AuctionInterfaceView {
    /**
     * Assigned in onCreateView and used by every callback, the refresh loop and onDestroy, so none
     * of them may run before the view has been created.
     */
    private AuctionService auctionService;
    /**
     * Most of these are the detail views, found in the header. carouselFooter is the footer and is
     * removed from the list whenever the current auction counts as closed.
     */
    private LinearLayout carouselFooter, closedZone, infoZone, upcomingZone, loaderContainer;
    private ViewPager carouselPager;
    private SubastasCerradasGridAdapter closedGridAdapter;
    /**
     * The four dots mark carousel pages 0 to 3. onClosedAuctionsLoaded hides the ones with no
     * page, and updateSlideIndicator highlights one.
     */
    private TextView dot1, dot2, dot3, dot4, notFoundTitle, notFoundMessage;
    /**
     * Screen-view parameters: filled in onCreate from the auction title, then merged with user
     * data and tracked in onStart. Click handlers build their own local maps.
     */
    private Map<String, String> gtmParams = new HashMap<>();
    /**
     * The last list onAuctionsLoaded stored. The next load is compared with it to decide whether
     * detail and list data must be fetched again.
     */
    private RealmResults<Auction> currentAuctions;
    private ListView auctionList;
    /**
     * Redraw loop, one run per second. It is started from onCreateView only while the auction is
     * open, and removed in onDestroy.
     */
    private Runnable tickRunnable;
    /**
     * Both handlers are built with no Looper argument, so they post to the looper of the thread
     * that constructs the fragment. That thread is where the redraws and refreshes run.
     */
    private Handler tickHandler;
    private View rootView;
    private TextView carouselTitle;
    private TextView carouselNotFoundTitle;
    private TextView carouselNotFoundMessage,timeLeftValue,timeLeftLabel1,timeLeftLabel2;
    private LinearLayout notFoundContainer;
    private ImageView loaderImage;
    /**
     * Loop that asks the service to refresh once a minute. refreshStarted makes sure only
     * onAuctionsLoaded's first open-auction call starts it.
     */
    private Runnable refreshRunnable;
    private Handler refreshHandler;
    /**
     * Stays true for the life of the fragment once set, so later loads never start a second
     * refresh chain.
     */
    private boolean refreshStarted;
    private TextView closedTitle,closedMessage,currentOfferLabel1,currentOfferValue,currentOfferLabel2;
    private Button gotoAuctionsButton,bidButton,plusButton,minusButton;
    private ImageView auctionImage;
    private TextView nameLabel,valuedLabel,valuedValue,lastBidderLabel,participantValue,auctionCountLabel,participationsValue,costLabel,costValue;
    private TextView maxPointsLabel, typeLabel, typeValue, variableLabel, percentValue, graceTimeLabel, graceTimeValue, maxCostValue;
    private TextView descriptionValue,technicalLabel,technicalValue,bidLabel,pointsLabel,quantityValue,otherAuctionsText;
    private LinearLayout variableZone;

    /**
     * Builds the two self-rescheduling runnables without starting them. Starting them is left to
     * onCreateView and onAuctionsLoaded, when views and the service exist.
     */
    public SubastaDetalleViewFragment(){

        tickHandler = new Handler();
        refreshHandler = new Handler();
        refreshStarted = false;

        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Redraws from References first, then schedules the next run, so a redraw that
                // throws stops the chain.
                populateViews();
                // Re-posts itself, giving one redraw per 1000 ms until onDestroy removes the
                // callback.
                tickHandler.postDelayed(tickRunnable,1000);
            }
        };

        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                auctionService.refreshAuctions(null);
                // auctionService is assigned in onCreateView, so this must not run before the view
                // exists. It is first run from onAuctionsLoaded.
                refreshHandler.postDelayed(refreshRunnable,60000);
            }
        };
    }

    /**
     * Pending runnables are removed before the service is detached, so no queued tick or refresh
     * can touch views or call the service after teardown. The service calls assume onCreateView
     * set auctionService.
     */
    @Override
    public void onDestroy() {
        tickHandler.removeCallbacks(tickRunnable);
        refreshHandler.removeCallbacks(refreshRunnable);
        // Stops the service countdown and removes this fragment from the service's views, the
        // reverse of the addView in onCreateView.
        auctionService.stopCountdown();
        auctionService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Merges the activity's user parameters into the screen map built in onCreate, and tracks
        // a view on every start. Coming back to the fragment is therefore counted again.
        gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), gtmParams);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Read once here for tracking. If no auction is current, gtmParams stays empty, and
        // onStart then sends only the user parameters.
        Auction currentAuction = References.getInstance().getCurrentAuction();

        if (currentAuction!=null){
            // The screen name and the level keys repeat the same three path parts, with the
            // auction title as the last one.
            gtmParams.put("screenName","Subastas/todas las subastas/"+currentAuction.getTitle());
            gtmParams.put("level1","Subastas");
            gtmParams.put("level2","todas las subastas");
            gtmParams.put("level3",currentAuction.getTitle());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registration comes before the view lookups, but no service request is made until every
        // field the callbacks touch has been assigned below.
        auctionService = AuctionService.getInstance();
        auctionService.addView(this);

        // The outer layout holds the list and the closed and empty zones. The detail layout
        // inflated next is attached as the list's header.
        rootView = inflater.inflate(R.layout.fragment_subastas, container, false);
        Typeface typefaceRegular = References.getInstance().getRegularTypeface();
        Typeface typefaceBold = References.getInstance().getBoldTypeface();

        auctionList = (ListView) rootView.findViewById(R.id.listado_subastas);
        // Inflated with no parent and added as a list header so it scrolls with the rows. ListView
        // also searches its header and footer views in findViewById, which is how the rootView
        // lookups below reach the detail views.
        LinearLayout auction = (LinearLayout) inflater.inflate(R.layout.fragment_subasta_detalle, null);
        auctionList.addHeaderView(auction);

        // The auction is read again here to choose the open or closed layout near the end of this
        // method.
        Auction currentAuction = References.getInstance().getCurrentAuction();

        // closedZone and infoZone are the two mutually exclusive states. Every path that sets one
        // visible hides the other.
        closedZone = (LinearLayout) rootView.findViewById(R.id.subasta_cerrada_zone);

        closedTitle = (TextView) rootView.findViewById(R.id.subasta_cerrada_title);
        closedMessage = (TextView) rootView.findViewById(R.id.subasta_cerrada_msg);
        gotoAuctionsButton = (Button) rootView.findViewById(R.id.boton_goto_subastas);

        infoZone = (LinearLayout) rootView.findViewById(R.id.subasta_info);

        auctionImage = (ImageView) rootView.findViewById(R.id.imagen);
        nameLabel = (TextView) rootView.findViewById(R.id.nombre_label);
        valuedLabel = (TextView) rootView.findViewById(R.id.valorado_label);
        valuedValue = (TextView) rootView.findViewById(R.id.valorado_value);
        timeLeftLabel1 = (TextView) rootView.findViewById(R.id.text1);
        timeLeftValue = (TextView) rootView.findViewById(R.id.text2);
        timeLeftLabel2 = (TextView) rootView.findViewById(R.id.text3);
        currentOfferLabel1 = (TextView) rootView.findViewById(R.id.text4);
        currentOfferValue = (TextView) rootView.findViewById(R.id.text5);
        currentOfferLabel2 = (TextView) rootView.findViewById(R.id.text6);
        lastBidderLabel = (TextView) rootView.findViewById(R.id.text7);
        participantValue = (TextView) rootView.findViewById(R.id.participante);
        auctionCountLabel = (TextView) rootView.findViewById(R.id.text8);
        participationsValue = (TextView) rootView.findViewById(R.id.num_participaciones);
        costLabel = (TextView) rootView.findViewById(R.id.text9);
        costValue = (TextView) rootView.findViewById(R.id.coste);
        maxPointsLabel = (TextView) rootView.findViewById(R.id.text10);
        variableZone = (LinearLayout) rootView.findViewById(R.id.variable_zone);
        typeLabel = (TextView) rootView.findViewById(R.id.text11);
        typeValue = (TextView) rootView.findViewById(R.id.text12);
        variableLabel = (TextView) rootView.findViewById(R.id.text13);
        percentValue = (TextView) rootView.findViewById(R.id.text14);
        graceTimeLabel = (TextView) rootView.findViewById(R.id.text15);
        graceTimeValue = (TextView) rootView.findViewById(R.id.text16);
        maxCostValue = (TextView) rootView.findViewById(R.id.max_coste);
        descriptionValue = (TextView) rootView.findViewById(R.id.descripcion_value);
        technicalLabel = (TextView) rootView.findViewById(R.id.technical_label);
        technicalValue = (TextView) rootView.findViewById(R.id.technical_value);
        bidLabel = (TextView) rootView.findViewById(R.id.pujar_label);
        pointsLabel = (TextView) rootView.findViewById(R.id.puntos_label);
        quantityValue = (TextView) rootView.findViewById(R.id.cantidad_value);
        plusButton = (Button) rootView.findViewById(R.id.boton_sumar);
        minusButton = (Button) rootView.findViewById(R.id.boton_restar);
        bidButton = (Button) rootView.findViewById(R.id.boton);
        otherAuctionsText = (TextView) rootView.findViewById(R.id.otras_subastas_text);

        closedTitle.setTypeface(typefaceRegular);
        closedMessage.setTypeface(typefaceRegular);
        gotoAuctionsButton.setTypeface(typefaceBold);
        // Sends the user back to the auction list with the go-left animation. This is the same
        // navigation the error popup for the two auction codes offers.
        gotoAuctionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                References.getInstance().getMainActivity().navigateToFragment(
                        SubastasViewFragment.class.getName(),
                        Constants.animationGoLeft
                );
            }
        });

        // A 10 dp margin on all four sides, converted to pixels through the activity context.
        // CENTER_INSIDE holds only until Picasso's callback switches to FIT_CENTER.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 10), PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 10), PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 10), PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 10));
        auctionImage.setLayoutParams(lp2);
        auctionImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        nameLabel.setTypeface(typefaceRegular);
        valuedLabel.setTypeface(typefaceRegular);
        valuedValue.setTypeface(typefaceRegular);
        timeLeftLabel1.setTypeface(typefaceRegular);
        timeLeftValue.setTypeface(typefaceRegular);
        timeLeftLabel2.setTypeface(typefaceRegular);
        currentOfferLabel1.setTypeface(typefaceRegular);
        currentOfferValue.setTypeface(typefaceRegular);
        currentOfferLabel2.setTypeface(typefaceRegular);
        lastBidderLabel.setTypeface(typefaceRegular);
        participantValue.setTypeface(typefaceBold);
        auctionCountLabel.setTypeface(typefaceRegular);
        participationsValue.setTypeface(typefaceBold);
        costLabel.setTypeface(typefaceRegular);
        costValue.setTypeface(typefaceBold);
        maxPointsLabel.setTypeface(typefaceRegular);
        typeLabel.setTypeface(typefaceRegular);
        typeValue.setTypeface(typefaceBold);
        variableLabel.setTypeface(typefaceRegular);
        percentValue.setTypeface(typefaceBold);
        graceTimeLabel.setTypeface(typefaceRegular);
        graceTimeValue.setTypeface(typefaceBold);
        maxCostValue.setTypeface(typefaceBold);
        descriptionValue.setTypeface(typefaceRegular);
        technicalLabel.setTypeface(typefaceRegular);
        technicalValue.setTypeface(typefaceRegular);
        bidLabel.setTypeface(typefaceRegular);
        pointsLabel.setTypeface(typefaceRegular);
        quantityValue.setTypeface(typefaceRegular);
        plusButton.setTypeface(typefaceBold);
        // Raises the typed bid by one, kept between the current offer plus one and the current
        // offer plus getMinimumBid. Example: lastBidPoints 40, initPoints 25 and minimumBid 10
        // give an offer of 40. "45" becomes "46", "55" is held at "50", and "39" is raised to
        // "41". The text is parsed in three stages, each falling back to the next when parsing
        // throws.
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field holds either plain integers or comma-decimal text written by this
                // class, which is why the three parse stages exist.
                String text = quantityValue.getText().toString();

                // Nothing happens at all, not even tracking, when no auction is current.
                Auction currentAuction = References.getInstance().getCurrentAuction();

                if (currentAuction!=null) {

                    Map<String, String> dataLayer = new HashMap<>();
                    dataLayer.put("event_category", "subastas");
                    dataLayer.put("event_action", "aumentar puja");
                    dataLayer.put("event_label", "producto destacado: " + currentAuction.getTitle());

                    // A local map that hides the field gtmParams. The screen-view map is not
                    // touched by this click.
                    Map<String, String> gtmParams = new HashMap<>();
                    gtmParams.put("screenName", "Subastas/todas las subastas");
                    gtmParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                    gtmParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                    gtmParams.put("language", References.getInstance().getLanguage());

                    GTM.trackInteraction(
                            References.getInstance().getMainActivity().getBaseContext(),
                            dataLayer,
                            gtmParams
                    );

                    try{

                        // First stage, integer text. A value inside the range is written back with
                        // no decimals, as "46".
                        int intValue = Integer.parseInt(text)+1;

                        // The offer is the larger of the last bid and the opening points, so an
                        // auction with no bids yet starts from initPoints.
                        float maxOffer = Math.max(currentAuction.getLastBidPoints(),currentAuction.getInitPoints());
                        float minNewPrice = maxOffer+1;

                        if (intValue<=minNewPrice){
                            // Prices are shown with a comma decimal. String.format uses the
                            // default locale, then any dot becomes a comma, and a trailing ",00"
                            // is dropped, so 41.0 shows as "41" and 41.5 as "41,50".
                            String priceText = String.format("%.2f",minNewPrice).replace(".",",");

                            String lastThree = priceText.substring(priceText.length()-3);

                            if (lastThree.equals(",00")){
                                priceText = priceText.substring(0,priceText.length()-3);
                            }

                            quantityValue.setText(priceText);
                        } else if (intValue>maxOffer+currentAuction.getMinimumBid()){
                            String priceText = String.format("%.2f",maxOffer+currentAuction.getMinimumBid()).replace(".",",");

                            String lastThree = priceText.substring(priceText.length()-3);

                            if (lastThree.equals(",00")){
                                priceText = priceText.substring(0,priceText.length()-3);
                            }

                            quantityValue.setText(priceText);
                        } else {
                            quantityValue.setText(""+intValue);
                        }
                    } catch (Exception e){
                        try{

                            // Second stage, dot-decimal text such as "41.5". Results in this stage
                            // are formatted with a comma.
                            float intValue = Float.parseFloat(text)+1;

                            float maxOffer = Math.max(currentAuction.getLastBidPoints(),currentAuction.getInitPoints());
                            float minNewPrice = maxOffer+1;

                            if (intValue<=minNewPrice){

                                String priceText = String.format("%.2f",minNewPrice).replace(".",",");

                                String lastThree = priceText.substring(priceText.length()-3);

                                if (lastThree.equals(",00")){
                                    priceText = priceText.substring(0,priceText.length()-3);
                                }

                                quantityValue.setText(priceText);
                            } else if (intValue>maxOffer+currentAuction.getMinimumBid()){

                                String priceText = String.format("%.2f",maxOffer+currentAuction.getMinimumBid()).replace(".",",");

                                String lastThree = priceText.substring(priceText.length()-3);

                                if (lastThree.equals(",00")){
                                    priceText = priceText.substring(0,priceText.length()-3);
                                }

                                quantityValue.setText(priceText);
                            } else {

                                String priceText = String.format("%.2f",intValue).replace(".",",");

                                String lastThree = priceText.substring(priceText.length()-3);

                                if (lastThree.equals(",00")){
                                    priceText = priceText.substring(0,priceText.length()-3);
                                }

                                quantityValue.setText(priceText);
                            }
                        } catch (Exception e2){
                            try{
                                // Third stage, comma-decimal text such as "41,50", the form this
                                // class itself writes, so a field showing decimals is handled here
                                // after both earlier parses fail.
                                float intValue = Float.parseFloat(text.replace(",","."))+1;

                                float maxOffer = Math.max(currentAuction.getLastBidPoints(),currentAuction.getInitPoints());
                                float minNewPrice = maxOffer+1;

                                if (intValue<=minNewPrice){

                                    String priceText = String.format("%.2f",minNewPrice).replace(".",",");

                                    String lastThree = priceText.substring(priceText.length()-3);

                                    if (lastThree.equals(",00")){
                                        priceText = priceText.substring(0,priceText.length()-3);
                                    }

                                    quantityValue.setText(priceText);
                                } else if (intValue>maxOffer+currentAuction.getMinimumBid()){
                                    String priceText = String.format("%.2f",maxOffer+currentAuction.getMinimumBid()).replace(".",",");

                                    String lastThree = priceText.substring(priceText.length()-3);

                                    if (lastThree.equals(",00")){
                                        priceText = priceText.substring(0,priceText.length()-3);
                                    }

                                    quantityValue.setText(priceText);
                                } else {

                                    String priceText = String.format("%.2f",intValue).replace(".",",");

                                    String lastThree = priceText.substring(priceText.length()-3);

                                    if (lastThree.equals(",00")){
                                        priceText = priceText.substring(0,priceText.length()-3);
                                    }

                                    quantityValue.setText(priceText);
                                }
                            } catch (Exception e3){
                                // Text that no stage can parse, such as an empty field, resets to
                                // the minimum valid bid, offer plus one.
                                String priceText = String.format("%.2f",Math.max(currentAuction.getLastBidPoints(),currentAuction.getInitPoints())+1).replace(".",",");

                                String lastThree = priceText.substring(priceText.length()-3);

                                if (lastThree.equals(",00")){
                                    priceText = priceText.substring(0,priceText.length()-3);
                                }

                                quantityValue.setText(priceText);
                            }
                        }

                    }



                }
            }
        });

        minusButton.setTypeface(typefaceBold);
        // Lowers the typed bid by one. Only the lower bound applies, and it uses < instead of <=,
        // so a value equal to offer plus one is kept. With an offer of 40, "45" becomes "44", "42"
        // becomes "41", and "41" gives 40, which is raised back to "41".
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = quantityValue.getText().toString();

                Auction currentAuction = References.getInstance().getCurrentAuction();

                if (currentAuction!=null) {

                    Map<String, String> dataLayer = new HashMap<>();
                    dataLayer.put("event_category", "subastas");
                    dataLayer.put("event_action", "disminuir puja");
                    dataLayer.put("event_label", "producto destacado: "+currentAuction.getTitle());

                    Map<String, String> gtmParams = new HashMap<>();
                    gtmParams.put("screenName", "Subastas/todas las subastas");
                    gtmParams.put("gender",ProfileService.getInstance().getProfile().getSexo());
                    gtmParams.put("userId",ProfileService.getInstance().getProfile().getExternalConsumerId());
                    gtmParams.put("language",References.getInstance().getLanguage());

                    GTM.trackInteraction(
                        References.getInstance().getMainActivity().getBaseContext(),
                        dataLayer,
                        gtmParams
                    );

                    try{
                        // The same three-stage parse as the plus button, first as an integer.
                        int intValue = Integer.parseInt(text)-1;

                        // The floor is the larger of last bid and opening points, plus one, as in
                        // the plus handler.
                        float minNewPrice = Math.max(currentAuction.getLastBidPoints(),currentAuction.getInitPoints())+1;

                        if (intValue<minNewPrice){
                            String priceText = String.format("%.2f",minNewPrice).replace(".",",");

                            String lastThree = priceText.substring(priceText.length()-3);

                            if (lastThree.equals(",00")){
                                priceText = priceText.substring(0,priceText.length()-3);
                            }

                            quantityValue.setText(priceText);
                        } else {
                            quantityValue.setText(""+intValue);
                        }
                    } catch (Exception e){
                        try{
                            // Dot-decimal stage, with the result written back as comma text.
                            float intValue = Float.parseFloat(text)-1;

                            float minNewPrice = Math.max(currentAuction.getLastBidPoints(),currentAuction.getInitPoints())+1;

                            if (intValue<minNewPrice){

                                String priceText = String.format("%.2f",minNewPrice).replace(".",",");

                                String lastThree = priceText.substring(priceText.length()-3);

                                if (lastThree.equals(",00")){
                                    priceText = priceText.substring(0,priceText.length()-3);
                                }

                                quantityValue.setText(priceText);
                            } else {
                                String priceText = String.format("%.2f",intValue).replace(".",",");

                                String lastThree = priceText.substring(priceText.length()-3);

                                if (lastThree.equals(",00")){
                                    priceText = priceText.substring(0,priceText.length()-3);
                                }

                                quantityValue.setText(priceText);
                            }
                        } catch (Exception e2){
                            try{
                                // Comma-decimal stage, for text this class formatted.
                                float intValue = Float.parseFloat(text.replace(",","."))-1;

                                float minNewPrice = Math.max(currentAuction.getLastBidPoints(),currentAuction.getInitPoints())+1;

                                if (intValue<minNewPrice){

                                    String priceText = String.format("%.2f",minNewPrice).replace(".",",");

                                    String lastThree = priceText.substring(priceText.length()-3);

                                    if (lastThree.equals(",00")){
                                        priceText = priceText.substring(0,priceText.length()-3);
                                    }

                                    quantityValue.setText(priceText);
                                } else {

                                    String priceText = String.format("%.2f",intValue).replace(".",",");

                                    String lastThree = priceText.substring(priceText.length()-3);

                                    if (lastThree.equals(",00")){
                                        priceText = priceText.substring(0,priceText.length()-3);
                                    }

                                    quantityValue.setText(priceText);
                                }
                            } catch (Exception e3){
                                // Unparseable text resets to offer plus one, as in the plus
                                // handler.
                                String priceText = String.format("%.2f",Math.max(currentAuction.getLastBidPoints(),currentAuction.getInitPoints())+1).replace(".",",");

                                String lastThree = priceText.substring(priceText.length()-3);

                                if (lastThree.equals(",00")){
                                    priceText = priceText.substring(0,priceText.length()-3);
                                }

                                quantityValue.setText(priceText);
                            }
                        }

                    }

                }
            }
        });
        bidButton.setTypeface(typefaceBold);
        // Uses the service's isAuctionNotInSession result for this auction id. When true, a
        // confirmation popup shows the point cost first. When false, the bid is tracked and sent
        // at once through placeBid.
        bidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Auction currentAuction = References.getInstance().getCurrentAuction();

                if (currentAuction!=null) {

                    boolean hasOffer = auctionService.isAuctionNotInSession(currentAuction.getAuctionId());

                    if (hasOffer) {

                        Map<String, String> gtmParams = new HashMap<>();
                        gtmParams.put("screenName", "Subastas/todas las subastas/" + currentAuction.getTitle() + "/Popup confirmar puja");
                        gtmParams.put("level1", "Subastas");
                        gtmParams.put("level2", "todas las subastas");
                        gtmParams.put("level3", currentAuction.getTitle());
                        gtmParams.put("level4", "Popup confirmar puja");

                        gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);
                        GTM.trackView(
                                References.getInstance().getMainActivity().getBaseContext(),
                                gtmParams
                        );

                        // Non-Variable auctions cost a flat getPriceFactor points per bid, and
                        // that value goes to the popup unchanged.
                        float points = currentAuction.getPriceFactor();

                        String text = quantityValue.getText().toString();

                        // Variable auctions charge getPriceFactor percent of the typed bid.
                        // Example: factor 3 and bid "41" give 1.23, which rounds to 1.2. If
                        // getBidMinCostFee is 2, the cost shown becomes 2.
                        if ("Variable".equals(currentAuction.getType())){
                            try{

                                // Parsed as integer, then dot decimal, then comma decimal, the
                                // same order the plus and minus handlers use.
                                int puja = Integer.parseInt(text);
                                points = currentAuction.getPriceFactor()*puja/100;
                            } catch (Exception e){
                                try{

                                    float puja = Float.parseFloat(text);
                                    points = currentAuction.getPriceFactor()*puja/100;

                                } catch (Exception e2){

                                    float puja = Float.parseFloat(text.replace(",","."));
                                    points = currentAuction.getPriceFactor()*puja/100;
                                }
                            }

                            // round to one decimal
                            points = Math.round(points*10);
                            // Math.round on points times ten gives a whole number, and dividing by
                            // ten leaves one decimal, so 1.23 becomes 12 and then 1.2.
                            points = points/10;

                            // The fee floor is applied after rounding, so the popup never shows
                            // less than getBidMinCostFee.
                            if (points<currentAuction.getBidMinCostFee()){
                                points = currentAuction.getBidMinCostFee();
                            }
                        }

                        // The popup gets the field text as displayed, with its comma. placeBid is
                        // the path that turns the comma into a dot before sending.
                        References.getInstance().getMainActivity().showAuctionInfoPopUp(
                                points,
                                currentAuction.getAuctionId(),
                                quantityValue.getText().toString(),
                                currentAuction.getTitle()
                        );
                    } else {

                        Map<String, String> dataLayer = new HashMap<>();
                        dataLayer.put("event_category", "subastas");
                        dataLayer.put("event_action", "pujar");
                        dataLayer.put("event_label", "producto destacado: " + currentAuction.getTitle());

                        Map<String, String> gtmParams = new HashMap<>();
                        gtmParams.put("screenName", "Subastas/todas las subastas");
                        gtmParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                        gtmParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                        gtmParams.put("language", References.getInstance().getLanguage());

                        GTM.trackInteraction(
                                References.getInstance().getMainActivity().getBaseContext(),
                                dataLayer,
                                gtmParams
                        );

                        // Direct path: the typed value is sent with no confirmation step.
                        placeBid();
                    }
                }
            }
        });
        otherAuctionsText.setTypeface(typefaceRegular);

        // Carousel footer with its own title, pager, dots and empty message. It is attached to the
        // list below and may later be removed.
        carouselFooter = (LinearLayout) inflater.inflate(R.layout.subastas_cerradas_carrousel, null);

        carouselTitle = (TextView) carouselFooter.findViewById(R.id.text);
        carouselTitle.setTypeface(typefaceRegular);

        carouselPager = (ViewPager) carouselFooter.findViewById(R.id.carrousel);
        // Only page selection matters: the dots follow the page and the swipe is tracked.
        carouselPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The tracked slide number is position plus one, so the first page reports 1.
                updateSlideIndicator(position,true);
            }
        });

        // Footers must be added to the list before setAdapter is called further down.
        auctionList.addFooterView(carouselFooter);

        dot1 = (TextView) carouselFooter.findViewById(R.id.bola1);
        dot2 = (TextView) carouselFooter.findViewById(R.id.bola2);
        dot3 = (TextView) carouselFooter.findViewById(R.id.bola3);
        dot4 = (TextView) carouselFooter.findViewById(R.id.bola4);

        // This container is collapsed when closed auctions exist and given a fixed 500 dp height
        // when none do.
        notFoundContainer = (LinearLayout) carouselFooter.findViewById(R.id.notFoundContainer);

        carouselNotFoundTitle = (TextView) carouselFooter.findViewById(R.id.notFoundTitle);
        carouselNotFoundTitle.setTypeface(typefaceRegular);

        carouselNotFoundMessage = (TextView) carouselFooter.findViewById(R.id.notFoundMsg);
        carouselNotFoundMessage.setTypeface(typefaceRegular);

        // The pending-auctions empty message shown by onPendingAuctionsLoaded when that list is
        // empty.
        upcomingZone = (LinearLayout) rootView.findViewById(R.id.sin_subastas_futuras_zone);

        notFoundTitle = (TextView) rootView.findViewById(R.id.notFoundTitle);
        notFoundTitle.setTypeface(typefaceRegular);

        notFoundMessage = (TextView) rootView.findViewById(R.id.notFoundMsg);
        notFoundMessage.setTypeface(typefaceRegular);

        // Looked up on the header view directly. The loader covers the detail area until
        // onAuctionsLoaded finds an open auction.
        loaderContainer = (LinearLayout) auction.findViewById(R.id.loaderContainer);
        loaderImage = (ImageView) auction.findViewById(R.id.loader);

        loaderContainer.setVisibility(View.VISIBLE);

        // The loader height is the display height in pixels minus 350 dp.
        Display display = ((WindowManager) References.getInstance().getMainActivity().getApplicationContext()
            .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        DisplayMetrics dm = References.getInstance().getMainActivity().getResources().getDisplayMetrics();
        // 350 dp converted by hand: densityDpi / 160 * 350. At densityDpi 480 this is 3 * 350 =
        // 1050 px.
        float nonDensityHeight = ((float)dm.densityDpi)/160*350;

        // Continuing the example, a display 1920 px tall gives a loader 1920 - 1050 = 870 px high.
        // The value is assigned to the height even though the variable is called width.
        int width = size.y - Math.round(nonDensityHeight);
        loaderContainer.getLayoutParams().height=width;
        loaderContainer.requestLayout();

        // then start the background animation
        AnimationDrawable background = (AnimationDrawable) loaderImage.getBackground();
        // The loader background must be an AnimationDrawable or the cast fails. It keeps running
        // until onAuctionsLoaded sees an open auction.
        background.start();

        // Setting an adapter, even null, makes ListView wrap the header and footer so they display
        // with no rows. A real adapter arrives from onPendingAuctionsLoaded.
        auctionList.setAdapter(null);

        // An auction counts as closed when there is none, or when getQuantity, which
        // formatTimeRemaining treats as days, and the hours, minutes and seconds left are all
        // zero. The same test appears in populateViews, refresh and onAuctionsLoaded, so changing
        // the closing rule means changing all four.
        if (currentAuction==null || (currentAuction.getQuantity()==0 && currentAuction.getHoursToEndAuctionDate()==0 && currentAuction.getMinutesToEndAuctionDate()==0 && currentAuction.getSecondsToEndAuctionDate()==0)) {
            closedZone.setVisibility(View.VISIBLE);
            infoZone.setVisibility(View.GONE);
            // Closed: no service requests, no tick loop, and the carousel footer is taken out of
            // the list.
            auctionList.removeFooterView(carouselFooter);
        }else{
            closedZone.setVisibility(View.GONE);
            infoZone.setVisibility(View.VISIBLE);
            // These requests are why the first onAuctionsLoaded stores the list without
            // asking again.
            auctionService.refreshAuctions(null);
            auctionService.fetchAuctionDetail(null);
            auctionService.fetchAuctions();
            // Running the tick directly draws the first frame now and schedules the next one
            // second later.
            tickRunnable.run();
        }

        // Runs in both branches so the closed-zone texts and shared titles are filled even when
        // the tick is not started.
        populateViews();

        return rootView;
    }

    /**
     * Builds "HH : MM : SS", where the hours include getQuantity days times 24. Example: 1 day, 3
     * h, 5 min, 42 s gives 27 total hours and "27 : 05 : 42". Hours under 10 are padded to two
     * digits.
     */
    private String formatTimeRemaining(Auction currentAuction){
        String days = ""+currentAuction.getQuantity();
        String hours = ""+currentAuction.getHoursToEndAuctionDate();
        String minutes = ""+currentAuction.getMinutesToEndAuctionDate();
        String seconds = ""+currentAuction.getSecondsToEndAuctionDate();

        int totalHours = 0;

        // When either part fails to parse, the stack trace is printed and totalHours stays 0, so
        // the display shows "00" hours.
        try{
            int hoursInt = Integer.parseInt(hours);
            int daysInt = Integer.parseInt(days);

            totalHours = (daysInt*24)+hoursInt;
        } catch (Exception e){
            e.printStackTrace();
        }

        if (totalHours<10){
            hours = "0"+totalHours;
        } else {
            hours = ""+totalHours;
        }

        // Minutes and seconds are padded only when their text is a single character, so "5"
        // becomes "05" and "12" is left as it is.
        if (minutes.length()==1){
            minutes = hours+" : 0"+minutes;
        } else {
            minutes = hours+" : "+minutes;
        }

        if (seconds.length()==1){
            seconds = minutes+" : 0"+seconds;
        } else {
            seconds = minutes+" : "+seconds;
        }

        if (seconds.equals("00:00:00")){
            bidButton.setEnabled(false);
            seconds = "00:00:01";
        } else {
            bidButton.setEnabled(true);
        }

        return seconds;
    }

    /**
     * Highlights the dot for pages 0 to 3 and greys the rest. Any other position leaves the dots
     * unchanged. Only user swipes pass updateGtm true; the reset to page 0 after loading passes
     * false, so it is not tracked.
     */
    private void updateSlideIndicator(int position, boolean updateGtm){

        if (updateGtm){
            Map<String,String> dataLayer = new HashMap<>();
            dataLayer.put("event_category","subastas");
            dataLayer.put("event_action","slide show: "+(position+1));
            dataLayer.put("event_label","subastas cerradas");

            Map<String,String> gtmParams = new HashMap<>();
            gtmParams.put("screenName","Subastas/todas las subastas");
            gtmParams.put("gender",ProfileService.getInstance().getProfile().getSexo());
            gtmParams.put("userId",ProfileService.getInstance().getProfile().getExternalConsumerId());
            gtmParams.put("language",References.getInstance().getLanguage());

            GTM.trackInteraction(
                References.getInstance().getMainActivity().getBaseContext(),
                dataLayer,
                gtmParams
            );
        }

        // Exceptions here are caught and printed, so a failed background change does not end the
        // calling listener or load.
        try {

            switch (position){
                case 0:{
                    dot1.setBackgroundResource(R.drawable.bola_azul_con_borde);
                    dot2.setBackgroundResource(R.drawable.bola_gris);
                    dot3.setBackgroundResource(R.drawable.bola_gris);
                    dot4.setBackgroundResource(R.drawable.bola_gris);
                    break;
                }
                case 1:{
                    dot1.setBackgroundResource(R.drawable.bola_gris);
                    dot2.setBackgroundResource(R.drawable.bola_azul_con_borde);
                    dot3.setBackgroundResource(R.drawable.bola_gris);
                    dot4.setBackgroundResource(R.drawable.bola_gris);
                    break;
                }
                case 2:{
                    dot1.setBackgroundResource(R.drawable.bola_gris);
                    dot2.setBackgroundResource(R.drawable.bola_gris);
                    dot3.setBackgroundResource(R.drawable.bola_azul_con_borde);
                    dot4.setBackgroundResource(R.drawable.bola_gris);
                    break;
                }
                case 3:{
                    dot1.setBackgroundResource(R.drawable.bola_gris);
                    dot2.setBackgroundResource(R.drawable.bola_gris);
                    dot3.setBackgroundResource(R.drawable.bola_gris);
                    dot4.setBackgroundResource(R.drawable.bola_azul_con_borde);
                    break;
                }
            }

        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Closes any open popup, such as the confirmation, clears the loader, and shows it again only
     * if an auction is current. The comma in the field becomes a dot before it is sent.
     * onAuctionUpdate, which handles a bid result, reads the same field again after the response.
     */
    private void placeBid(){
        References.getInstance().getMainActivity().hidePopUps();
        References.getInstance().getMainActivity().showLoader(false);
        Auction currentAuction = References.getInstance().getCurrentAuction();

        if (currentAuction!=null) {
            References.getInstance().getMainActivity().showLoader(true);
            String auctionId = currentAuction.getAuctionId();
            String cantidad = quantityValue.getText().toString().replace(",",".");

            auctionService.fetchAuctionInCategory(auctionId,cantidad);
        }
    }

    /**
     * Redraws every text, image and the bid field from the auction in References. It is called
     * each second by the tick, after a successful bid, from refresh and once at view creation, so
     * it must stay cheap and able to run again and again.
     */
    private void populateViews(){
        closedTitle.setText(Language.getLocalizedString("viewSubastasDetalleCerradaTitle"));
        closedMessage.setText(Language.getLocalizedString("viewSubastasDetalleCerradaMsg"));
        gotoAuctionsButton.setText(Language.getLocalizedString("viewSubastasDetalleCerradaButton"));

        Auction auction = References.getInstance().getCurrentAuction();

        // Open auction: fill the detail zone. Otherwise the else branch shows the closed zone and
        // drops the rows and carousel.
        if (auction!=null && (auction.getQuantity()!=0 || auction.getHoursToEndAuctionDate()!=0 || auction.getMinutesToEndAuctionDate()!=0 || auction.getSecondsToEndAuctionDate()!=0)) {
            closedZone.setVisibility(View.GONE);
            infoZone.setVisibility(View.VISIBLE);

            String url = auction.getImagenUrl();

            // A new image request is made on every redraw. The placeholder shows while it loads
            // and the error image on failure, and both callbacks switch to FIT_CENTER.
            Picasso
                .with(References.getInstance().getMainActivity().getApplicationContext())
                .load(url)
                .error(R.drawable.no_pic)
                .placeholder(R.drawable.loader)
                .into(auctionImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        auctionImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }

                    @Override
                    public void onError() {
                        auctionImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                });

            nameLabel.setText(auction.getTitle());
            valuedLabel.setText(Language.getLocalizedString("viewSubastasValoradoText"));

            // Same comma format as the bid field: a price of 1299.0 shows "1299" and 1299.5 shows
            // "1299,50", followed by the euro sign.
            String auctionValued = String.format("%.2f",auction.getPrice()).replace(".",",");

            String lastThree = auctionValued.substring(auctionValued.length()-3);

            if (lastThree.equals(",00")){
                auctionValued = auctionValued.substring(0,auctionValued.length()-3);
            }

            // &#8364; renders the euro sign.
            valuedValue.setText(auctionValued+Html.fromHtml("&#8364;"));
            timeLeftLabel1.setText(Language.getLocalizedString("viewSubastasTiempoRestanteText1"));
            // The countdown is rebuilt from the service's time fields on each tick.
            timeLeftValue.setText(formatTimeRemaining(auction));
            timeLeftLabel2.setText(Language.getLocalizedString("viewSubastasTiempoRestanteText2"));
            currentOfferLabel1.setText(Language.getLocalizedString("viewSubastasOfertaActualText1"));

            // The current offer shown is getLastBidPoints alone, while the bid limits use the
            // larger of it and getInitPoints.
            String auctionOffer = String.format("%.2f",auction.getLastBidPoints()).replace(".",",");

            lastThree = auctionOffer.substring(auctionOffer.length()-3);

            if (lastThree.equals(",00")){
                auctionOffer = auctionOffer.substring(0,auctionOffer.length()-3);
            }

            currentOfferValue.setText(auctionOffer);
            currentOfferLabel2.setText(Language.getLocalizedString("viewSubastasOfertaActualText2"));
            lastBidderLabel.setText(Language.getLocalizedString("viewSubastasUltimoPujadorText"));
            participantValue.setText(auction.getLastBidderName());
            auctionCountLabel.setText(Language.getLocalizedString("viewSubastasNumSubastasText1"));
            // The bid count is followed by a localized suffix. With zero bids, the bidder name is
            // replaced by dashes below.
            participationsValue.setText(auction.getBidCount()+" "+Language.getLocalizedString("viewSubastasNumSubastasText2"));

            if (auction.getBidCount()==0){
                participantValue.setText("-----");
            }

            costLabel.setText(Language.getLocalizedString("viewSubastasCosteText"));

            // Variable auctions show the extra zone and list getBidMinCostFee as the cost, under
            // the second cost label. Other types show getPriceFactor as a flat cost per bid.
            if ("Variable".equals(auction.getType())){
                variableZone.setVisibility(View.VISIBLE);

                String costValue = String.format("%.2f",auction.getBidMinCostFee()).replace(".",",");

                String lastThree2 = costValue.substring(costValue.length()-3);

                if (lastThree2.equals(",00")){
                    costValue = costValue.substring(0,costValue.length()-3);
                }

                costLabel.setText(Language.getLocalizedString("viewSubastasCosteText2"));
                // this.costValue is the TextView. The plain costValue in this block is the local
                // formatted string that hides the field.
                this.costValue.setText(costValue+" "+Language.getLocalizedString("viewSubastasPuntosText"));
            } else{
                variableZone.setVisibility(View.GONE);
                costLabel.setText(Language.getLocalizedString("viewSubastasCosteText"));

                String costValue = String.format("%.2f",auction.getPriceFactor()).replace(".",",");

                String lastThree2 = costValue.substring(costValue.length()-3);

                if (lastThree2.equals(",00")){
                    costValue = costValue.substring(0,costValue.length()-3);
                }

                this.costValue.setText(costValue+" "+Language.getLocalizedString("viewSubastasPuntosText"));
            }



            maxPointsLabel.setText(Language.getLocalizedString("viewSubastasMaxPuntosText"));

            // getMinimumBid is shown here as the maximum points. The plus button uses the same
            // value as the largest step above the current offer.
            String maxCost = String.format("%.2f",auction.getMinimumBid()).replace(".",",");

            lastThree = maxCost.substring(maxCost.length()-3);

            if (lastThree.equals(",00")){
                maxCost = maxCost.substring(0,maxCost.length()-3);
            }

            maxCostValue.setText(maxCost);
            typeLabel.setText(Language.getLocalizedString("viewSubastasTypeText"));
            typeValue.setText(auction.getType());
            variableLabel.setText(Language.getLocalizedString("viewSubastasVariableText"));

            // The same getPriceFactor the bid button divides by 100 for Variable auctions, shown
            // as a percent.
            String percentValue = String.format("%.2f",auction.getPriceFactor()).replace(".",",");

            lastThree = percentValue.substring(percentValue.length()-3);

            if (lastThree.equals(",00")){
                percentValue = percentValue.substring(0,percentValue.length()-3);
            }

            this.percentValue.setText(percentValue+"%");
            graceTimeLabel.setText(Language.getLocalizedString("viewSubastasGraceTimeText1"));
            graceTimeValue.setText(auction.getGraceTime()+" "+Language.getLocalizedString("viewSubastasGraceTimeText2"));
            // Description and technical text come as HTML and are rendered with Html.fromHtml.
            descriptionValue.setText(Html.fromHtml(auction.getDescription()));
            technicalLabel.setText(Language.getLocalizedString("viewSubastasTechnicalText"));
            technicalValue.setText(Html.fromHtml(auction.getTechnical()));
            bidLabel.setText(Language.getLocalizedString("viewSubastasPujarText"));
            pointsLabel.setText(Language.getLocalizedString("viewSubastasPuntosText"));

            // Raises the bid field when it has fallen to or below offer plus one, or cannot be
            // parsed. Because this runs each second, a rising offer pushes the field up. Example:
            // field "41", then another bid makes lastBidPoints 45, and the next tick writes "46".
            // Higher values are left alone.
            String text = quantityValue.getText().toString();

            try{

                // The integer, dot-decimal and comma-decimal stages match the button handlers. An
                // empty field on the first draw falls through to the last catch and gets offer
                // plus one.
                int puja = Integer.parseInt(text);
                float ofertaActual = Math.max(auction.getLastBidPoints(),auction.getInitPoints());

                if (puja<=ofertaActual+1){
                    String priceText = String.format("%.2f",ofertaActual+1).replace(".",",");

                    String lastThree2 = priceText.substring(priceText.length()-3);

                    if (lastThree2.equals(",00")){
                        priceText = priceText.substring(0,priceText.length()-3);
                    }

                    quantityValue.setText(priceText);
                }
            } catch (Exception e){
                try{

                    float puja = Float.parseFloat(text);
                    float ofertaActual = Math.max(auction.getLastBidPoints(),auction.getInitPoints());

                    if (puja<=ofertaActual+1){
                        String priceText = String.format("%.2f",ofertaActual+1).replace(".",",");

                        String lastThree2 = priceText.substring(priceText.length()-3);

                        if (lastThree2.equals(",00")){
                            priceText = priceText.substring(0,priceText.length()-3);
                        }

                        quantityValue.setText(priceText);
                    }

                } catch (Exception e2){

                    try{
                        float puja = Float.parseFloat(text.replace(",","."));
                        float ofertaActual = Math.max(auction.getLastBidPoints(),auction.getInitPoints());

                        if (puja<=ofertaActual+1){
                            String priceText = String.format("%.2f",ofertaActual+1).replace(".",",");

                            String lastThree2 = priceText.substring(priceText.length()-3);

                            if (lastThree2.equals(",00")){
                                priceText = priceText.substring(0,priceText.length()-3);
                            }

                            quantityValue.setText(priceText);
                        }
                    } catch (Exception e3){
                        // Text no stage can parse, such as the empty field on first draw, is set
                        // to the minimum valid bid.
                        String priceText = String.format("%.2f",Math.max(auction.getLastBidPoints(),auction.getInitPoints())+1).replace(".",",");

                        String lastThree2 = priceText.substring(priceText.length()-3);

                        if (lastThree2.equals(",00")){
                            priceText = priceText.substring(0,priceText.length()-3);
                        }

                        quantityValue.setText(priceText);
                    }
                }
            }

            bidButton.setText(Language.getLocalizedString("viewSubastasBotonPujar"));

        } else {
            // With no current auction, or one whose countdown has ended, the closed zone is shown
            // and the list rows and carousel are dropped.
            closedZone.setVisibility(View.VISIBLE);
            infoZone.setVisibility(View.GONE);
            // Dropping the adapter removes the pending rows, while the header stays because it
            // belongs to the list.
            auctionList.setAdapter(null);

            if (carouselFooter!=null) {
                auctionList.removeFooterView(carouselFooter);
            }
        }

        // These section titles and empty messages are set in both states, since the carousel and
        // empty zones may be visible either way.
        carouselTitle.setText(Language.getLocalizedString("viewSubastasCerradasTitleText"));
        otherAuctionsText.setText(Language.getLocalizedString("viewSubastasProximasTitleText"));
        carouselNotFoundTitle.setText(Language.getLocalizedString("viewSubastasCerradasTitleText"));
        carouselNotFoundMessage.setText(Language.getLocalizedString("viewSubastasCerradasNotFoundMsg"));
        notFoundTitle.setText(Language.getLocalizedString("viewSubastasProximasTitleText"));
        notFoundMessage.setText(Language.getLocalizedString("viewSubastasProximasNotFoundMsg"));
    }

    /**
     * Handles the reply to a notification request. When "status" is "ok", a success view is
     * tracked and an OK popup whose button only closes popups is shown. Any other status tracks
     * the code and shows a warning.
     */
    @Override
    public void onAuctionDetail(JSONObject result) {
        // The loader is cleared first, so it is gone whichever popup follows.
        References.getInstance().getMainActivity().showLoader(false);

        String status = JsonReader.getString(result,"status");

        if (status.equals("ok")){

            Auction currentAuction = References.getInstance().getCurrentAuction();

            if (currentAuction!=null) {
                Map<String, String> gtmParams = new HashMap<>();
                gtmParams.put("screenName","Subastas/todas las subastas/"+currentAuction.getTitle()+"/Popup respuesta avisadme/Avisadme_OK");
                gtmParams.put("level1", "Subastas");
                gtmParams.put("level2", "todas las subastas");
                gtmParams.put("level3", currentAuction.getTitle());
                gtmParams.put("level4", "Popup respuesta avisadme");
                gtmParams.put("level5", "Avisadme_OK");

                gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);
                GTM.trackView(
                    References.getInstance().getMainActivity().getBaseContext(),
                    gtmParams
                );

            }

            References.getInstance().getMainActivity().showPopUp(
                    "POP_UP_AUCTION_NOTIFICATION_OK",
                    Language.getLocalizedString("viewPopUpSubastasTitle"),
                    null,
                    Language.getLocalizedString("viewPopUpSubastasMsg"),
                    null,
                    Language.getLocalizedString("viewPopUpSubastasOK"),
                    null,
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    References.getInstance().getMainActivity().hidePopUps();
                }
            },null);
        } else {

            // code and message are read only on failure. code is used in the screen name and
            // chooses which text the warning shows.
            String code = JsonReader.getString(result,"code");
            String message = JsonReader.getString(result,"message");

            Auction currentAuction = References.getInstance().getCurrentAuction();

            if (currentAuction!=null) {
                Map<String, String> gtmParams = new HashMap<>();
                gtmParams.put("screenName","Subastas/todas las subastas/"+currentAuction.getTitle()+"/Popup respuesta avisadme/Avisadme_KO/"+code);
                gtmParams.put("level1", "Subastas");
                gtmParams.put("level2", "todas las subastas");
                gtmParams.put("level3", currentAuction.getTitle());
                gtmParams.put("level4", "Popup respuesta avisadme");
                gtmParams.put("level5", "Avisadme_KO");
                gtmParams.put("level6", code);

                gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);

                GTM.trackView(
                    References.getInstance().getMainActivity().getBaseContext(),
                    gtmParams
                );

            }

            // Codes starting "CONEX" or "NATAP" show the local connection text instead of the
            // server message.
            if (code.startsWith("CONEX") || code.startsWith("NATAP")){
                References.getInstance().getMainActivity().showPopUp(
                        "WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"),
                        null,
                        Language.getLocalizedString("viewPopUpSubastasConnectionMsg"),
                        code,
                        null,
                        null,
                        null,
                        null
                );
            } else {
                // Other codes show the server's own message, with the code passed alongside it.
                References.getInstance().getMainActivity().showPopUp(
                    "WARNING_TYPE",
                    Language.getLocalizedString("viewPopUpUps"),
                    null,
                    message,
                    code,
                    null,
                    null,
                    null,
                    null
                );
            }

        }
    }

    /**
     * Handles a bid reply. On "ok" it records the new bid through updateBid and then redraws, so
     * populateViews reads whatever updateBid stored. After that a congratulation popup shows with
     * the auction title. Failures choose among a retry, a link back to the list, or a retry with
     * the server message.
     */
    @Override
    public void onAuctionUpdate(JSONObject result) {
        // Clears the loader placeBid showed, before any popup.
        References.getInstance().getMainActivity().showLoader(false);

        String status = JsonReader.getString(result,"status");

        if (status.equals("ok")){

            Auction currentAuction = References.getInstance().getCurrentAuction();

            if (currentAuction!=null) {
                Map<String, String> gtmParams = new HashMap<>();
                gtmParams.put("screenName","Subastas/todas las subastas/"+currentAuction.getTitle()+"/Popup respuesta puja/Puja_OK");
                gtmParams.put("level1", "Subastas");
                gtmParams.put("level2", "todas las subastas");
                gtmParams.put("level3", currentAuction.getTitle());
                gtmParams.put("level4", "Popup respuesta puja");
                gtmParams.put("level5", "Puja_OK");

                gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);
                GTM.trackView(
                    References.getInstance().getMainActivity().getBaseContext(),
                    gtmParams
                );

            }

            // totalBids comes back as a string and is parsed as an int, so a missing or
            // non-numeric value throws here before updateBid runs.
            int totalBids = Integer.parseInt(JsonReader.getString(result,"totalBids"));
            // The field is read again and turned into a dot decimal, the same conversion placeBid
            // made when sending.
            String cantidad = quantityValue.getText().toString().replace(",",".");

            auctionService.updateBid(totalBids,Float.parseFloat(cantidad));
            populateViews();

            // An empty name leaves just the localized text and a trailing space when no auction is
            // current.
            String name = "";
            if (currentAuction!=null){
                name = currentAuction.getTitle();
            }

            References.getInstance().getMainActivity().showPopUp(
                    "SMILEY_TYPE",
                    Language.getLocalizedString("viewPopUpEnhorabuena"),
                    null,
                    Language.getLocalizedString("viewSubastasDetallePujaOKText")+" "+name,
                    null,
                    null,
                    null,
                    null,
                    null
            );
        } else {

            String code = JsonReader.getString(result,"code");
            String message = JsonReader.getString(result,"message");

            Auction currentAuction = References.getInstance().getCurrentAuction();

            if (currentAuction!=null) {
                Map<String, String> gtmParams = new HashMap<>();
                gtmParams.put("screenName","Subastas/todas las subastas/"+currentAuction.getTitle()+"/Popup respuesta puja/Puja_KO/"+code);
                gtmParams.put("level1", "Subastas");
                gtmParams.put("level2", "todas las subastas");
                gtmParams.put("level3", currentAuction.getTitle());
                gtmParams.put("level4", "Popup respuesta puja");
                gtmParams.put("level5", "Puja_KO");
                gtmParams.put("level6", code);

                gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);
                GTM.trackView(
                    References.getInstance().getMainActivity().getBaseContext(),
                    gtmParams
                );

            }

            // Same prefix rule. Connection codes offer a retry that resends the current
            // field value.
            if (code.startsWith("CONEX") || code.startsWith("NATAP")){
                References.getInstance().getMainActivity().showPopUp(
                    "WARNING_TYPE",
                    Language.getLocalizedString("viewPopUpUps"),
                    null,
                    Language.getLocalizedString("viewPopUpConexionMsg"),
                    code,
                    Language.getLocalizedString("viewPopUpConexionBoton"),
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            placeBid();
                        }
                    },
                    null
                );
            } else if (code.equals(Constants.auctionCode0095) || code.equals(Constants.auctionCode0055)){
                References.getInstance().getMainActivity().showPopUp(
                    "WARNING_TYPE",
                    Language.getLocalizedString("viewPopUpUps"),
                    null,
                    message,
                    code,
                    Language.getLocalizedString("viewSubastasDetalleCerradaButton"),
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Map<String,String> dataLayer = new HashMap<>();
                            dataLayer.put("event_category","subastas");
                            dataLayer.put("event_action","clic");
                            dataLayer.put("event_label","ver subastas activas puja máxima");

                            Map<String,String> gtmParams = new HashMap<>();
                            gtmParams.put("screenName","Subastas/todas las subastas");
                            gtmParams.put("gender",ProfileService.getInstance().getProfile().getSexo());
                            gtmParams.put("userId",ProfileService.getInstance().getProfile().getExternalConsumerId());
                            gtmParams.put("language",References.getInstance().getLanguage());

                            GTM.trackInteraction(
                                References.getInstance().getMainActivity().getBaseContext(),
                                dataLayer,
                                gtmParams
                            );

                            // Popups are closed before navigating, so none stays over the list
                            // screen.
                            References.getInstance().getMainActivity().hidePopUps();
                            References.getInstance().getMainActivity().navigateToFragment(
                                    SubastasViewFragment.class.getName(),
                                    Constants.animationGoLeft
                            );
                        }
                    },
                    null
            );
            } else {
                // Other failures show the server message with a retry that calls placeBid, which
                // resends whatever the field holds at that moment.
                References.getInstance().getMainActivity().showPopUp(
                        "WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"),
                        null,
                        message,
                        code,
                        Language.getLocalizedString("viewPopUpConexionBoton"),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                placeBid();
                            }
                        },
                        null
                );
            }



        }
    }

    /**
     * Service-triggered refresh. For an open auction it asks for fresh data, redraws, and redraws
     * the carousel pages. A closed auction is only redrawn, which shows the closed zone.
     */
    @Override
    public void refresh() {
        Auction currentAuction = References.getInstance().getCurrentAuction();

        if (currentAuction!=null && (currentAuction.getQuantity()!=0 || currentAuction.getHoursToEndAuctionDate()!=0 || currentAuction.getMinutesToEndAuctionDate()!=0 || currentAuction.getSecondsToEndAuctionDate()!=0)) {
            auctionService.refreshAuctions(null);
            populateViews();
            // closedGridAdapter exists only after onClosedAuctionsLoaded has had a non-empty list.
            if (closedGridAdapter!=null) {
                closedGridAdapter.notifyDataSetChanged();
            }
        } else {
            populateViews();
        }
    }

    /**
     * Decides whether the current auction is still open and whether the loaded list changed since
     * the last call. It deletes a finished auction, refetches detail and lists only when something
     * changed, hides the loader, and starts the refresh loop once.
     */
    @Override
    public void onAuctionsLoaded(RealmResults<Auction> auctions) {

        // Starts true, so a missing current auction is treated the same as a closed one.
        boolean currentAuctionClosed = true;

        Auction currentAuction = References.getInstance().getCurrentAuction();

        if (currentAuction!=null){
            String id = currentAuction.getAuctionId();
            if (currentAuction.getQuantity()!=0 || currentAuction.getHoursToEndAuctionDate()!=0 || currentAuction.getMinutesToEndAuctionDate()!=0 || currentAuction.getSecondsToEndAuctionDate()!=0) {
                currentAuctionClosed = false;
            } else {
                // An auction whose countdown reached zero is deleted from the service by id before
                // the closed layout is shown.
                auctionService.deleteAuction(id);
            }
        }

        if (currentAuctionClosed){
            closedZone.setVisibility(View.VISIBLE);
            infoZone.setVisibility(View.GONE);
            auctionList.setAdapter(null);

            if (carouselFooter!=null){
                auctionList.removeFooterView(carouselFooter);
            }
        } else {
            closedZone.setVisibility(View.GONE);
            infoZone.setVisibility(View.VISIBLE);

            // Three states: null means store the list without fetching, true means store and
            // fetch, and false means do nothing.
            Boolean updateNeeded = true;

            if (currentAuctions!=null){
                // Lists of different sizes keep updateNeeded true. Example: 5 stored and 6 loaded
                // leads to a fetch.
                if (currentAuctions.size()==auctions.size()){

                    // For equal sizes the result starts null and is decided by the loop. If every
                    // pair is equal it becomes false. Any unequal pair makes it true, and a later
                    // equal pair cannot undo that. Two empty lists never enter the loop and stay
                    // null.
                    updateNeeded = null;

                    for (int i=0; i<currentAuctions.size(); i++){
                        Auction oldAuction = currentAuctions.get(i);
                        Auction newAuction = auctions.get(i);

                        // Pairs are compared by position with Auction.equals, so the same auctions
                        // in a new order count as a change.
                        if (oldAuction.equals(newAuction)){
                            if (updateNeeded==null) {
                                updateNeeded = false;
                            }
                        } else {
                            updateNeeded = true;
                        }
                    }
                }

            } else {
                // The first load only stores the list, because onCreateView has already made the
                // detail and list requests.
                updateNeeded = null;
            }

            if (updateNeeded==null || updateNeeded) {
                currentAuctions = auctions;

                // A null result stores the list but skips the fetch. Only true reaches this fetch.
                if (updateNeeded!=null) {
                    auctionService.fetchAuctionDetail(null);
                    auctionService.fetchAuctions();
                }
            }

            // The loader animation started in onCreateView is stopped and its container hidden on
            // every open-auction load.
            AnimationDrawable background = (AnimationDrawable) loaderImage.getBackground();
            background.stop();
            loaderContainer.setVisibility(View.GONE);

            // The first open load runs the refresh right away. After that it repeats every 60
            // seconds until onDestroy.
            if (!refreshStarted) {
                refreshStarted = true;
                refreshRunnable.run();
            }
        }
    }

    /**
     * A non-empty list becomes the row adapter, built on a new adapter each time, and the empty
     * zone is hidden. An empty list shows the empty zone but leaves any earlier adapter in place.
     */
    @Override
    public void onPendingAuctionsLoaded(RealmResults<Auction> auctions) {
        if (auctions.size()>0){

            SubastasProximasArrayAdapter adapter = new SubastasProximasArrayAdapter(References.getInstance().getMainActivity().getBaseContext(),auctions);

            auctionList.setAdapter(adapter);
            upcomingZone.setVisibility(View.GONE);
        } else {
            upcomingZone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits at most 16 closed auctions into pager pages of four and shows one dot per page. An
     * empty list hides the pager and dots and gives the empty message 500 dp of height.
     */
    @Override
    public void onClosedAuctionsLoaded(RealmResults<Auction> auctions) {
        if (auctions.size()>0) {

            carouselPager.setVisibility(View.VISIBLE);

            dot1.setVisibility(View.VISIBLE);
            dot2.setVisibility(View.VISIBLE);
            dot3.setVisibility(View.VISIBLE);
            dot4.setVisibility(View.VISIBLE);
            // The dot count follows the page count: 1 to 4 auctions give one dot, 5 to 8 give two,
            // 9 to 12 give three, and 13 or more give four.
            if (auctions.size() <=  12){
                dot4.setVisibility(View.GONE);
            }
            if (auctions.size() <= 8){
                dot3.setVisibility(View.GONE);
            }
            if (auctions.size() <= 4){
                dot2.setVisibility(View.GONE);
            }

            List<List> result = new ArrayList<List>();

            List<Auction> closedAuctions = new ArrayList<>();
            // Capped at 4 pages of 4. Example: 10 auctions give pages 0 to 3, 4 to 7 and 8 to 9.
            // With more than 16, index 15 closes the last page and the rest are not shown.
            for (int i=0; i<Math.min(auctions.size(),4*4); i++){

                // Every fourth index starts a new page list.
                if (i%4==0){
                    closedAuctions = new ArrayList<>();
                }

                closedAuctions.add(auctions.get(i));

                // A page is added when it holds four items, or when the last auction lands on a
                // partial page.
                if (i%4==3){
                    result.add(closedAuctions);
                } else if (i==auctions.size()-1){
                    result.add(closedAuctions);
                }
            }

            // closedGridAdapter is kept in a field so refresh can ask it to redraw.
            closedGridAdapter = new SubastasCerradasGridAdapter(result);
            carouselPager.setAdapter(closedGridAdapter);

            // The dots are reset to the first page without tracking a slide event.
            updateSlideIndicator(0,false);

            // Zero height hides the empty message while pages are shown.
            notFoundContainer.getLayoutParams().height=0;
            notFoundContainer.requestLayout();
        }  else {

            notFoundContainer.getLayoutParams().height=
                PixelUtil.dpToPx(
                    References.getInstance().getMainActivity().getApplicationContext(),
                    500
                );
            notFoundContainer.requestLayout();

            dot1.setVisibility(View.GONE);
            dot2.setVisibility(View.GONE);
            dot3.setVisibility(View.GONE);
            dot4.setVisibility(View.GONE);
            carouselPager.setVisibility(View.GONE);
        }
    }
}
