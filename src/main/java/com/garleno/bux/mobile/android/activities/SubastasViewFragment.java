/*
 * Shows the auction screen as one list: its header holds the tier medals, a horizontal category
 * selector, help buttons and a no-active-auctions zone with a countdown, and its footers hold
 * upcoming auctions and a paged carousel of closed ones. The fragment registers with
 * AuctionService in onCreateView and unregisters in onDestroy. The service answers through
 * onAuctionsLoaded, onPendingAuctionsLoaded, onClosedAuctionsLoaded and onAuctionDetail, which
 * fill the list, footers and popups. loadAuctions reads the selected category from the categories
 * adapter's maps and asks the service to refresh and fetch. The first onAuctionsLoaded starts a
 * one-minute refresh loop, and onPendingAuctionsLoaded sets the day/hour/minute/second fields that
 * countdownRunnable shows and decrements each second.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.AuctionCategoriesArrayAdapter;
import com.garleno.bux.mobile.android.adapters.SubastasActivasArrayAdapter;
import com.garleno.bux.mobile.android.adapters.SubastasCerradasGridAdapter;
import com.garleno.bux.mobile.android.adapters.SubastasProximasArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.AuctionInterfaceView;
import com.garleno.bux.mobile.android.models.Auction;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.services.AuctionService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.recyclerview.ItemClickSupport;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.PixelUtil;

import io.realm.RealmResults;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SubastasViewFragment extends Fragment implements AuctionInterfaceView {

    /**
     * Root of the inflated fragment layout; onCreateView returns it, and the list inside it
     * carries every other view as header or footer.
     */
    private View rootView;

    /**
     * Screen-view parameters built in onCreate with the screen name and bidding segment; onStart
     * replaces the field with the map returned by addUserParams before sending the view to GTM.
     */
    private Map<String,String> gtmParams;

    /**
     * Singleton service this fragment registers with in onCreateView and leaves in onDestroy; its
     * answers arrive through the AuctionInterfaceView callbacks further down.
     */
    private AuctionService auctionService;

    private TextView headerText;
    private ImageButton helpButton;
    private ImageButton leftButton;
    private ImageButton rightButton;
    /**
     * Holds one map per category with keys id, selected and text. The selected flag is the only
     * record of the active category: the click handler sets it, and loadAuctions and
     * onAuctionsLoaded scan it to pick the id sent to the service.
     */
    private AuctionCategoriesArrayAdapter categoriesAdapter;
    private ImageView headerImage;

    private TextView bronceText;
    private ImageView bronceImage;
    private TextView plataText;
    private ImageView plataImage;
    private TextView oroText;
    private ImageView oroImage;
    private ImageView helpButton2;

    private ListView auctionList;
    /**
     * Active auctions currently bound to auctionList. Null means nothing is shown yet, so the next
     * onAuctionsLoaded rebuilds the adapter without refetching the upcoming data;
     * loadAuctions(true) resets it to null for that reason.
     */
    private RealmResults<Auction> activeResults;
    private LinearLayout proximasContainer;
    private TextView proximasTitle;
    private ListView proximasList;
    /**
     * Its getTotalHeight value is what the outer list's scroll listener sets as the upcoming
     * list's height.
     */
    private SubastasProximasArrayAdapter proximasAdapter;
    /**
     * Last upcoming results; the scroll listener resizes the upcoming list only while this holds
     * at least one auction.
     */
    private RealmResults<Auction> proximasResults;
    private LinearLayout proximasEmptyContainer;
    private TextView proximasEmptyTitle;
    private TextView proximasEmptyMsg;
    private LinearLayout closedContainer;
    private TextView closedTitle;
    private LinearLayout closedEmptyContainer;
    private TextView closedEmptyTitle;
    private TextView closedEmptyMsg;

    private LinearLayout noActiveZone;
    private TextView noActiveTitle;
    private TextView noActiveMsg;
    private TextView noActiveMsg2;
    private Button noActiveButton;
    private TextView countdownValue;
    private TextView countdownText;
    private TextView countdownTitle;

    private ViewPager viewPager;
    /**
     * Four page-indicator views under the carousel; onClosedAuctionsLoaded shows one per page and
     * updatePageIndicator highlights the current one.
     */
    private TextView bola1;
    private TextView bola2;
    private TextView bola3;
    private TextView bola4;
    /**
     * Carousel adapter built from pages of closed auctions; kept so updateTexts can make it redraw
     * after texts change.
     */
    private SubastasCerradasGridAdapter closedAdapter;

    private LinearLayout loaderContainer;
    private ImageView loader;

    /**
     * Set by the first onAuctionsLoaded so the one-minute refresh loop is started only once per
     * fragment instance.
     */
    private boolean initialized = false;

    /**
     * Horizontal category selector inside the list header; the arrow buttons move it one item at a
     * time.
     */
    private RecyclerView auctionRecycler;

    /**
     * Both handlers are created on the thread that builds the fragment and run their runnables on
     * that thread's looper; onDestroy removes their pending callbacks.
     */
    private Handler refreshHandler = new Handler();
    private Handler countdownHandler = new Handler();
    /**
     * Remaining time to the earliest upcoming auction. It is set in onPendingAuctionsLoaded and
     * counted down by countdownRunnable.
     */
    private long days;
    private long hours;
    private long minutes;
    private long seconds;

    // 0 = bronze, 1 = silver, 2 = gold
    private int biddingLevel = 0;

    /**
     * Shows the countdown as DD:HH:MM:SS, then subtracts one second and reschedules itself every
     * 1000 ms. Single-digit parts get a leading zero and a day count of three or more digits is
     * shown in full. Example: 1 day, 2 h, 5 min, 30 s shows 01:02:05:30 and leaves seconds at 29.
     * The chain keeps running until its callbacks are removed.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            String timeTextDays=days+"";
            String timeTextHours=hours+"";
            String timeTextMinutes=minutes+"";
            String timeTextSeconds=seconds+"";

            if(timeTextDays.length()==1){
                timeTextDays="0"+timeTextDays;
            }
            // Each part is appended to the string built so far, so timeTextSeconds ends up holding
            // the whole text.
            if(timeTextHours.length()==1){
                timeTextHours=timeTextDays+":0"+timeTextHours;
            }else{
                timeTextHours=timeTextDays+":"+timeTextHours;
            }
            if(timeTextMinutes.length()==1){
                timeTextMinutes=timeTextHours+":0"+timeTextMinutes;
            }else{
                timeTextMinutes=timeTextHours+":"+timeTextMinutes;
            }
            if(timeTextSeconds.length()==1){
                timeTextSeconds=timeTextMinutes+":0"+timeTextSeconds;
            }else{
                timeTextSeconds=timeTextMinutes+":"+timeTextSeconds;
            }

            countdownValue.setText(timeTextSeconds);
            // Borrowing from the next larger unit: from 0:00:05:00 the seconds drop to -1, become
            // 59 and the minutes fall to 4. When every part is already zero the borrow reaches
            // days -1 and all four are reset to zero, so the display holds at 00:00:00:00 instead
            // of going negative.
            seconds--;
            if(seconds==-1){
                seconds=59;
                minutes--;
                if(minutes==-1){
                    minutes=59;
                    hours--;
                    if(hours==-1){
                        hours=23;
                        days--;
                        if(days==-1){
                            days=0;
                            hours=0;
                            minutes=0;
                            seconds=0;
                        }
                    }
                }
            }
            // Each run posts the same runnable again; starting it a second time without removing
            // callbacks adds a second chain and the display then drops two seconds per second.
            countdownHandler.postDelayed(countdownRunnable,1000);
        }
    };

    /**
     * Reloads the selected category in the non-soft mode, which only asks the service to refresh
     * without showing the loader or clearing the list, then repeats every 60 000 ms until
     * onDestroy removes it.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadAuctions(false);
            refreshHandler.postDelayed(refreshRunnable,60*1000);
        }
    };

    /**
     * Derives the bidding tier from the profile's consumer classification: the silver constant
     * gives 1, the gold constant gives 2, and any other value stays bronze at 0. The tier is kept
     * for updateMedalTexts and added to the screen-view parameters as biddingSegment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        gtmParams = new HashMap<>();
        
        gtmParams.put("screenName", "Subastas");
        gtmParams.put("level1", "Subastas");

        // biddingLevel is set only here, so the medals reflect the profile as it was when the
        // fragment was created.
        Profile profile = ProfileService.getInstance().getProfile();

        biddingLevel = 0;
        if (profile.getConsumerClassification().equals(Constants.tierSilver)) {
            biddingLevel = 1;
        } else if (profile.getConsumerClassification().equals(Constants.tierGold)) {
            biddingLevel = 2;
        }

        switch (biddingLevel) {
            case 0:
                gtmParams.put("biddingSegment","bronce");
                break;
            case 1:
                gtmParams.put("biddingSegment","plata");
                break;
            case 2:
                gtmParams.put("biddingSegment","oro");
                break;
        }

    }

    /**
     * Builds the whole screen: the list header with medals, category selector, help buttons,
     * loader and no-active zone, then the upcoming and closed footers. It registers with
     * AuctionService before any load so the callbacks reach this view, applies texts, starts a
     * soft load and a full fetch, and may show the first-steps popup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        auctionService = AuctionService.getInstance();
        auctionService.addView(this);

        References.getInstance().resetAuctionNavigation();

        References references= References.getInstance();

        Typeface pragmaticaBook = references.getRegularTypeface();
        Typeface pragmaticaBold = references.getBoldTypeface();

        // Inicializa fragment
        rootView = inflater.inflate(R.layout.fragment_subastas, container, false);

        auctionList = (ListView)rootView.findViewById(R.id.listado_subastas);
        // The header is inflated without a parent and added to the list so it scrolls with the
        // rows; every header view below is looked up inside it.
        LinearLayout headerContainer= (LinearLayout) inflater.inflate(R.layout.subastas_elemento_header, null);
        auctionList.addHeaderView(headerContainer);

        auctionList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The upcoming list sits in a footer of auctionList. On a scroll it is resized to
                // the full height its adapter reports, when that differs, so all rows show without
                // inner scrolling.
                if(proximasAdapter!=null&&proximasResults!=null&&proximasResults.size()>0&&proximasList.getLayoutParams().height!=proximasAdapter.getTotalHeight()){
                    proximasList.getLayoutParams().height = proximasAdapter.getTotalHeight();
                    proximasList.requestLayout();
                }
            }
        });

        headerText= (TextView) headerContainer.findViewById(R.id.headerText);
        headerText.setTypeface(pragmaticaBook);

        helpButton= (ImageButton) headerContainer.findViewById(R.id.help_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Press feedback: the button scales from 75% to full size around its centre over
                // 200 ms, and the help popup opens only when that animation ends.
                Animation anim = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                anim.setDuration(200);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Nine steps, each a title/message map of localized strings, make up the
                        // paged content passed to showHelpPopUp.
                        List<Map> data = new ArrayList<Map>();

                        Map c = new HashMap<String, String>();
                        c.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep1Title"));
                        c.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep1Msg"));
                        data.add(c);

                        c = new HashMap<String, String>();
                        c.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep2Title"));
                        c.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep2Msg"));
                        data.add(c);

                        c = new HashMap<String, String>();
                        c.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep3Title"));
                        c.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep3Msg"));
                        data.add(c);

                        c = new HashMap<String, String>();
                        c.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep4Title"));
                        c.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep4Msg"));
                        data.add(c);

                        c = new HashMap<String, String>();
                        c.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep5Title"));
                        c.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep5Msg"));
                        data.add(c);

                        c = new HashMap<String, String>();
                        c.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep6Title"));
                        c.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep6Msg"));
                        data.add(c);

                        c = new HashMap<String, String>();
                        c.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep7Title"));
                        c.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep7Msg"));
                        data.add(c);

                        c = new HashMap<String, String>();
                        c.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep8Title"));
                        c.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep8Msg"));
                        data.add(c);

                        c = new HashMap<String, String>();
                        c.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep9Title"));
                        c.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep9Msg"));
                        data.add(c);

                        References.getInstance().getMainActivity().showHelpPopUp(Language.getLocalizedString("viewSubastasAyudaPopUpTitle"),data,true,false);

                        // A local map shadows the field, so the tutorial view is tracked without
                        // touching the fragment's own screen parameters.
                        Map<String,String> gtmParams = new HashMap<>();
                        gtmParams.put("screenName", "Subastas/Tutorial Ayuda");
                        gtmParams.put("level1", "Subastas");
                        gtmParams.put("level2", "Tutorial Ayuda");
                        gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);
                        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(),gtmParams);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(anim);
            }
        });

        bronceText= (TextView) headerContainer.findViewById(R.id.bronceText);
        bronceText.setTypeface(pragmaticaBold);
        bronceImage= (ImageView) headerContainer.findViewById(R.id.bronceImage);
        plataText= (TextView) headerContainer.findViewById(R.id.plataText);
        plataText.setTypeface(pragmaticaBold);
        plataImage= (ImageView) headerContainer.findViewById(R.id.plataImage);
        oroText= (TextView) headerContainer.findViewById(R.id.oroText);
        oroText.setTypeface(pragmaticaBold);
        oroImage= (ImageView) headerContainer.findViewById(R.id.oroImage);
        helpButton2 = (ImageButton) headerContainer.findViewById(R.id.help_button2);
        helpButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation anim = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                anim.setDuration(200);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Tracks the levels tutorial view, then opens the auction help popup, both
                        // after the press animation ends.
                        Map<String,String> gtmParams = new HashMap<>();
                        gtmParams.put("screenName", "Subastas/Tutorial Niveles");
                        gtmParams.put("level1", "Subastas");
                        gtmParams.put("level2", "Tutorial Niveles");
                        gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);
                        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(),gtmParams);

                        references.getMainActivity().showAuctionHelpPopUp();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(anim);
            }
        });

        leftButton= (ImageButton) headerContainer.findViewById(R.id.boton_izquierda);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the category selector back one item, only when the first visible item is
                // past position 0; the position is captured before the animation and used when it
                // ends.
                int visibleChildCount = auctionRecycler.getChildCount();
                int totalItemCount = ((LinearLayoutManager)auctionRecycler.getLayoutManager()).getItemCount();
                final int firstVisibleItemPosition = ((LinearLayoutManager)auctionRecycler.getLayoutManager()).findFirstVisibleItemPosition();

                if(firstVisibleItemPosition>0){
                    Animation anim = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                    anim.setDuration(200);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        // Offset 0 places the target item flush with the start edge of the
                        // selector.
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ((LinearLayoutManager)auctionRecycler.getLayoutManager()).scrollToPositionWithOffset(firstVisibleItemPosition-1, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    view.startAnimation(anim);
                }
            }
        });

        rightButton= (ImageButton) headerContainer.findViewById(R.id.boton_derecha);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int visibleChildCount = auctionRecycler.getChildCount();
                int totalItemCount = ((LinearLayoutManager)auctionRecycler.getLayoutManager()).getItemCount();
                final int firstVisibleItemPosition = ((LinearLayoutManager)auctionRecycler.getLayoutManager()).findFirstVisibleItemPosition();

                // Moves forward only while items remain beyond the visible ones. Example: 5 items,
                // first visible 1 and 3 children visible gives 4 < 5, so the selector scrolls to
                // position 2.
                if(firstVisibleItemPosition + visibleChildCount < totalItemCount){
                    Animation anim = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                    anim.setDuration(200);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ((LinearLayoutManager)auctionRecycler.getLayoutManager()).scrollToPositionWithOffset(firstVisibleItemPosition+1, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    view.startAnimation(anim);
                }
            }
        });

        // Assigned after the arrow listeners are created; those listeners read it only on click,
        // by which time it is set.
        auctionRecycler = (RecyclerView) headerContainer.findViewById(R.id.listado);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(References.getInstance().getMainActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        auctionRecycler.setLayoutManager(layoutManager);

        // The list starts with a selected entry whose id is null; it stands for all categories,
        // and that null id is what loadAuctions passes to the service. Each service category
        // follows, unselected.
        List<Map> categories = new ArrayList<Map>();

        List ids = auctionService.getCategories();

        Map c = new HashMap<String,String>();
        c.put("id",null);
        c.put("selected",true);
        categories.add(c);

        for(int i=0;i<ids.size();i++) {
            c = new HashMap<String,String>();
            c.put("id",ids.get(i));
            c.put("selected",false);
            categories.add(c);
        }
        categoriesAdapter = new AuctionCategoriesArrayAdapter(categories);

        // A click flags only the clicked position as selected, reports it to GTM, redraws the
        // selector and runs a soft reload, which clears the list and shows the loader until the
        // service answers.
        ItemClickSupport.of(auctionRecycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                List<Map> content = categoriesAdapter.getCategories();
                for(int i=0;i<content.size();i++) {
                    Map c = content.get(i);
                    if(i==position) {
                        c.put("selected",true);

                        Map<String,String> gtmParams = new HashMap<>();
                        gtmParams.put("event_category","subastas");
                        gtmParams.put("event_action","categoría");

                        String auctionCategoryES = null;

                        // Labels are fixed by position: 0 to 4 map to the labels below, and a
                        // click at any other position sends the event without a label.
                        switch (position) {
                            case 0:
                                auctionCategoryES = "todas las subastas";
                                break;
                            case 1:
                                auctionCategoryES = "tecnología";
                                break;
                            case 2:
                                auctionCategoryES = "hogar";
                                break;
                            case 3:
                                auctionCategoryES = "deporte";
                                break;
                            case 4:
                                auctionCategoryES = "libros";
                                break;
                        }
                        if(auctionCategoryES!=null){
                            gtmParams.put("event_label",auctionCategoryES);
                        }

                        Map<String,String> gtmDataLayerDataEvent = new HashMap<>();
                        gtmDataLayerDataEvent.put("screenName", "Subastas");

                        // Each interaction event carries screen name, gender, external user id and
                        // language as data-layer values.
                        gtmDataLayerDataEvent.put("gender", ProfileService.getInstance().getProfile().getSexo());
                        gtmDataLayerDataEvent.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                        gtmDataLayerDataEvent.put("language", References.getInstance().getLanguage());

                        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(),gtmParams,gtmDataLayerDataEvent);
                    } else {
                        c.put("selected",false);
                    }
                }

                categoriesAdapter.notifyDataSetChanged();
                loadAuctions(true);
            }
        });


        auctionRecycler.setAdapter(categoriesAdapter);
        // Greys the left arrow when the first item is visible and the right arrow when the last
        // visible item is the final one, otherwise shows them in blue. Example: 6 items, first
        // visible 2 and 4 children visible gives 6 == 6, so the right arrow turns grey.
        auctionRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleChildCount = recyclerView.getChildCount();
                int totalItemCount = ((LinearLayoutManager)recyclerView.getLayoutManager()).getItemCount();
                int firstVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if(firstVisibleItemPosition==0){
                    leftButton.setImageResource(R.drawable.flechasubastagrisizquierda);
                }else{
                    leftButton.setImageResource(R.drawable.flechasubastaazulizquierda);
                }

                if(firstVisibleItemPosition + visibleChildCount == totalItemCount){
                    rightButton.setImageResource(R.drawable.flechasubastagrisderecha);
                }else{
                    rightButton.setImageResource(R.drawable.flechasubastaazulderecha);
                }

            }
        });


        headerImage= (ImageView) headerContainer.findViewById(R.id.cabecera_img);

        noActiveZone= (LinearLayout) headerContainer.findViewById(R.id.sin_subastas_activas_zone);
        noActiveTitle = (TextView) headerContainer.findViewById(R.id.sin_subastas_activas_title);
        noActiveMsg = (TextView) headerContainer.findViewById(R.id.sin_subastas_activas_msg);
        noActiveMsg2 = (TextView) headerContainer.findViewById(R.id.sin_subastas_activas_msg2);
        noActiveButton = (Button) headerContainer.findViewById(R.id.sin_subastas_activas_button);
        countdownValue = (TextView) headerContainer.findViewById(R.id.tiempo_restante_proxima_subasta_valor);
        countdownText = (TextView) headerContainer.findViewById(R.id.tiempo_restante_proxima_subasta_text);
        countdownTitle = (TextView) headerContainer.findViewById(R.id.tiempo_restante_proxima_subasta_title);

        noActiveTitle.setTypeface(pragmaticaBook);
        noActiveMsg.setTypeface(pragmaticaBook);
        noActiveMsg2.setTypeface(pragmaticaBold);
        noActiveButton.setTypeface(pragmaticaBold);
        countdownValue.setTypeface(pragmaticaBold);
        countdownText.setTypeface(pragmaticaBook);
        countdownTitle.setTypeface(pragmaticaBook);

        noActiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String,String> gtmParams = new HashMap<>();
                gtmParams.put("event_category","subastas");
                gtmParams.put("event_action","ver_proximas_subastas");

                Map<String,String> gtmDataLayerDataEvent = new HashMap<>();
                gtmDataLayerDataEvent.put("screenName", "Subastas");

                gtmDataLayerDataEvent.put("gender", ProfileService.getInstance().getProfile().getSexo());
                gtmDataLayerDataEvent.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                gtmDataLayerDataEvent.put("language", References.getInstance().getLanguage());

                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(),gtmParams,gtmDataLayerDataEvent);

                // If the footer's on-screen y is 0 the list scrolls by one full screen height;
                // otherwise by that y minus 75 dp, leaving the footer 75 dp below the top.
                // Example: y = 1500 px at density 3, where 75 dp is 225 px, scrolls by 1275 px
                // over 500 ms.
                int[] position = new int[] {0,0};
                proximasContainer.getLocationOnScreen(position);
                if(position[1] == 0){
                    position[1] = References.getInstance().getMainActivity().getScreenHeight();
                }else{
                    position[1] = position[1] - PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(),75);
                }
                auctionList.smoothScrollBy(position[1], 500 );
            }
        });

        // Inflated after the button listener that scrolls to it; its list and empty-state block
        // trade heights in onPendingAuctionsLoaded and onAuctionsLoaded instead of changing
        // visibility.
        proximasContainer= (LinearLayout) inflater.inflate(R.layout.subastas_proximas_listado, null );
        proximasTitle = (TextView)proximasContainer.findViewById(R.id.text);
        proximasTitle.setTypeface(pragmaticaBook);
        proximasList = (ListView)proximasContainer.findViewById(R.id.listado_proximas);
        proximasEmptyContainer= (LinearLayout) proximasContainer.findViewById(R.id.notFoundContainer);
        proximasEmptyTitle = (TextView) proximasContainer.findViewById(R.id.notFoundTitle);
        proximasEmptyTitle.setTypeface(pragmaticaBook);
        proximasEmptyMsg = (TextView) proximasContainer.findViewById(R.id.notFoundMsg);
        proximasEmptyMsg.setTypeface(pragmaticaBook);
        auctionList.addFooterView(proximasContainer);

        // Carousel
        closedContainer = (LinearLayout)inflater.inflate(R.layout.subastas_cerradas_carrousel, null);

        closedTitle = (TextView)closedContainer.findViewById(R.id.text);
        closedTitle.setTypeface(pragmaticaBook);

        viewPager = (ViewPager) closedContainer.findViewById(R.id.carrousel);

        // Every page change in the pager updates the indicator dots and is reported as a swipe
        // event.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                updatePageIndicator(i,true);
            }
        });
        auctionList.addFooterView(closedContainer);

        bola1 = (TextView)closedContainer.findViewById(R.id.bola1);
        bola2 = (TextView)closedContainer.findViewById(R.id.bola2);
        bola3 = (TextView)closedContainer.findViewById(R.id.bola3);
        bola4 = (TextView)closedContainer.findViewById(R.id.bola4);

        closedEmptyContainer= (LinearLayout) closedContainer.findViewById(R.id.notFoundContainer);
        closedEmptyTitle = (TextView) closedContainer.findViewById(R.id.notFoundTitle);
        closedEmptyTitle.setTypeface(pragmaticaBook);
        closedEmptyMsg = (TextView) closedContainer.findViewById(R.id.notFoundMsg);
        closedEmptyMsg.setTypeface(pragmaticaBook);

        loaderContainer= (LinearLayout) headerContainer.findViewById(R.id.loaderContainer);
        loader = (ImageView) headerContainer.findViewById(R.id.loader);

        loaderContainer.setVisibility(View.VISIBLE);

        // The loader fills the display height minus 350 dp, scaled by densityDpi / 160. Example:
        // densityDpi 480 gives 3 × 350 = 1050 px, so on a 1920 px tall display the loader is 870
        // px high.
        Display display = ((WindowManager) References.getInstance().getMainActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int alturaFija = Math.round(350 * (References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f));

        loaderContainer.getLayoutParams().height = size.y-alturaFija;
        loaderContainer.requestLayout();

        ((AnimationDrawable)loader.getBackground()).start();

        // With no adapter the list shows only its header and footers until onAuctionsLoaded
        // attaches the active-auction adapter.
        auctionList.setAdapter(null);

        // Texts are applied only after every view is found, because updateTexts touches views in
        // the header and both footers.
        updateTexts();

        // The soft load already calls fetchAuctions, so together with the next line the service is
        // asked to fetch twice on creation.
        loadAuctions(true);

        auctionService.fetchAuctions();

        // Shown while the service's count is below 2; each showing increments it, so the popup
        // stops once the count reaches 2.
        if(auctionService.getSessionCount()<2){
            auctionService.incrementSessionCount();
            references.getMainActivity().showAuctionFirstStepsPopUp();
        }

        return rootView;
    }

    /**
     * Writes each category's label into its map, from the es array when the language is es and
     * from the other array otherwise, indexed by position; both arrays must have at least as many
     * entries as the selector, counting the leading all-categories entry.
     */
    private void updateCategoryTexts() {
        List<Map> content = categoriesAdapter.getCategories();
        for(int i=0;i<content.size();i++) {
            Map c = content.get(i);
            c.put("text",References.getInstance().getLanguage().equals("es")?Constants.auctionCategoriesEs[i]:Constants.auctionCategoriesCa[i]);
        }
        categoriesAdapter.notifyDataSetChanged();
    }

    /**
     * Highlights the current tier: its medal image is the only one visible and its label is
     * upper-cased in the tier colour, while the other two labels use the disabled colour. Any
     * level other than 0 or 1 is shown as gold.
     */
    private void updateMedalTexts() {
        if(0 == biddingLevel) {
            bronceImage.setVisibility(View.VISIBLE);
            plataImage.setVisibility(View.GONE);
            oroImage.setVisibility(View.GONE);

            bronceText.setText(Language.getLocalizedString("viewSubastasMedallaBronce").toUpperCase());
            bronceText.setTextColor(getResources().getColor(R.color.subastas_bronce));
            plataText.setText(Language.getLocalizedString("viewSubastasMedallaPlata"));
            plataText.setTextColor(getResources().getColor(R.color.subastas_disabled));
            oroText.setText(Language.getLocalizedString("viewSubastasMedallaOro"));
            oroText.setTextColor(getResources().getColor(R.color.subastas_disabled));
        } else if(1 == biddingLevel) {
            bronceImage.setVisibility(View.GONE);
            plataImage.setVisibility(View.VISIBLE);
            oroImage.setVisibility(View.GONE);

            bronceText.setText(Language.getLocalizedString("viewSubastasMedallaBronce"));
            bronceText.setTextColor(getResources().getColor(R.color.subastas_disabled));
            plataText.setText(Language.getLocalizedString("viewSubastasMedallaPlata").toUpperCase());
            plataText.setTextColor(getResources().getColor(R.color.subastas_plata));
            oroText.setText(Language.getLocalizedString("viewSubastasMedallaOro"));
            oroText.setTextColor(getResources().getColor(R.color.subastas_disabled));
        } else {
            bronceImage.setVisibility(View.GONE);
            plataImage.setVisibility(View.GONE);
            oroImage.setVisibility(View.VISIBLE);

            bronceText.setText(Language.getLocalizedString("viewSubastasMedallaBronce"));
            bronceText.setTextColor(getResources().getColor(R.color.subastas_disabled));
            plataText.setText(Language.getLocalizedString("viewSubastasMedallaPlata"));
            plataText.setTextColor(getResources().getColor(R.color.subastas_disabled));
            oroText.setText(Language.getLocalizedString("viewSubastasMedallaOro").toUpperCase());
            oroText.setTextColor(getResources().getColor(R.color.subastas_oro));
        }

    }

    /**
     * Applies localized strings to the header, selector, both footers and the no-active zone,
     * picks the header image by language and refreshes the medals. Any exception is printed and
     * ends that call, so an early failure leaves the later texts unchanged.
     */
    private void updateTexts(){
        try{
            headerText.setText(Language.getLocalizedString("viewSubastasHeaderText"));

            updateCategoryTexts();

            if(References.getInstance().getLanguage().equals("es")){
                headerImage.setImageResource(R.drawable.subastacabeceraes);
            }else{
                headerImage.setImageResource(R.drawable.subastacabeceraca);
            }

            closedTitle.setText(Language.getLocalizedString("viewSubastasCerradasTitleText"));

            if(closedAdapter!=null){
                closedAdapter.notifyDataSetChanged();
            }

            proximasTitle.setText(Language.getLocalizedString("viewSubastasProximasTitleText"));

            proximasEmptyTitle.setText(Language.getLocalizedString("viewSubastasProximasTitleText"));
            proximasEmptyMsg.setText(Language.getLocalizedString("viewSubastasProximasNotFoundMsg"));

            closedEmptyTitle.setText(Language.getLocalizedString("viewSubastasCerradasTitleText"));
            closedEmptyMsg.setText(Language.getLocalizedString("viewSubastasCerradasNotFoundMsg"));

            noActiveTitle.setText(Language.getLocalizedString("viewSubastasNotActiveFoundTitle"));
            noActiveMsg.setText(Language.getLocalizedString("viewSubastasNotActiveFoundText1"));
            noActiveMsg2.setText(Language.getLocalizedString("viewSubastasNotActiveFoundText2"));
            noActiveButton.setText(Language.getLocalizedString("viewSubastasNotActiveFoundButton"));
            countdownText.setText(Language.getLocalizedString("viewSubastasNotActiveFoundChronoText"));
            countdownTitle.setText(Language.getLocalizedString("viewSubastasNotActiveFoundChronoTitle"));

            updateMedalTexts();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the service for the auctions of the selected category. A soft load first shows the
     * loader, clears the list and forgets activeResults, so the next onAuctionsLoaded rebuilds the
     * adapter, and then also requests the auction detail and a full fetch. The non-soft form used
     * by the refresh loop only calls refreshAuctions, leaving the list on screen.
     */
    private void loadAuctions(boolean soft) {
        if(soft) {
            loaderContainer.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loader.getBackground()).start();

            auctionList.setAdapter(null);
            activeResults = null;

            noActiveZone.setVisibility(View.GONE);
        }

        List<Map> content = categoriesAdapter.getCategories();

        String selectedId = null;
        for(int i=0;i<content.size();i++) {
            Map c = content.get(i);
            // Every map needs a non-null selected flag, since the cast unboxes it. Were several
            // selected the last would win; the click handler leaves exactly one.
            if((boolean)c.get("selected")) {
                selectedId = (String)c.get("id");
            }
        }

        auctionService.refreshAuctions(selectedId);

        if(soft) {
            auctionService.fetchAuctionDetail(selectedId);
            auctionService.fetchAuctions();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the refresh loop, the local and service countdowns and unregisters from the service
        // before the fragment goes.
        refreshHandler.removeCallbacks(refreshRunnable);
        countdownHandler.removeCallbacks(countdownRunnable);
        auctionService.stopCountdown();
        auctionService.removeView(this);

        super.onDestroy();
    }

    /**
     * Sends the screen view on each start, with user parameters added to the map built in
     * onCreate.
     */
    @Override
    public void onStart() {
        super.onStart();

        gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(),gtmParams);
    }

    /**
     * Reapplies the localized texts and medals through updateTexts.
     */
    @Override
    public void refresh() {
        updateTexts();
    }

    /**
     * Binds active auctions to the main list and decides whether upcoming data must be refetched.
     * The local flag named equal is null when there were no previous results or both sets are
     * empty, true when the size differs or any position holds a different auction, and false when
     * all positions match. Null or true rebuilds the adapter; only true also collapses the
     * upcoming list and refetches.
     */
    @Override
    public void onAuctionsLoaded(RealmResults<Auction> activas) {

        if(!initialized) {
            initialized = true;

            // initialized is set before run() so that, should the service answer inside that call,
            // the loop is not started twice; run() gives one refresh now and the next after 60 s.
            refreshRunnable.run();
        }

        // Example: previous [A, B] and new [A, C] set false at index 0 and true at index 1; once
        // true it is never set back.
        Boolean equal = null;
        if(activeResults!=null){
            if(activeResults.size() == activas.size()) {
                for(int i=0;i<activeResults.size();i++) {
                    if(activeResults.get(i).equals(activas.get(i))) {
                        if(null == equal) equal = false;
                    } else {
                        equal = true;
                    }
                }
            } else {
                equal = true;
            }

        }
        if(null == equal || equal) {

            activeResults = activas;

            List<Map> content = categoriesAdapter.getCategories();

            String selectedId = null;
            for(int i=0;i<content.size();i++) {
                Map c = content.get(i);
                if((boolean)c.get("selected")) {
                    selectedId = (String)c.get("id");
                }
            }

            // The third argument is true only when the all-categories entry, whose id is null, is
            // selected.
            SubastasActivasArrayAdapter adapter = new SubastasActivasArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), activeResults, selectedId!=null?false:true);
            auctionList.setAdapter(adapter);


            // On a change the upcoming list is collapsed to 0 and the empty block given 500 dp
            // until onPendingAuctionsLoaded sizes them from the new fetch.
            if(equal!=null){
                proximasList.getLayoutParams().height=0;
                proximasList.requestLayout();
                proximasEmptyContainer.getLayoutParams().height = PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(),500);
                proximasEmptyContainer.requestLayout();

                auctionService.fetchAuctionDetail(selectedId);
                auctionService.fetchAuctions();
            }
        }

        ((AnimationDrawable)loader.getBackground()).stop();
        loaderContainer.setVisibility(View.GONE);

        // With no active auctions the zone holding the countdown is shown; removing pending
        // callbacks before run() keeps a single ticking chain.
        if(activeResults!=null&&activeResults.size()>0) {
            noActiveZone.setVisibility(View.GONE);
        } else {
            noActiveZone.setVisibility(View.VISIBLE);
            countdownHandler.removeCallbacks(countdownRunnable);
            countdownRunnable.run();
        }

    }

    /**
     * Fills the upcoming footer and sets the countdown fields to the time left until the earliest
     * upcoming start. With results the list first gets 515 dp per auction, which the outer list's
     * scroll listener later replaces with the adapter's total, and the empty block collapses; with
     * none the list collapses and the empty block takes 500 dp.
     */
    @Override
    public void onPendingAuctionsLoaded(RealmResults<Auction> proximas) {
        proximasResults = proximas;

        if(proximasResults.size()>0){
            proximasList.getLayoutParams().height=PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(),proximasResults.size()*515);
            proximasAdapter = new SubastasProximasArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), proximasResults);
            proximasList.setAdapter(proximasAdapter);
            proximasList.requestLayout();
            proximasEmptyContainer.getLayoutParams().height=0;
            proximasEmptyContainer.requestLayout();

            // A parse failure prints the stack trace; fields set before it keep their values and
            // the remaining auctions are not compared.
            try{
                String deadDate=proximasResults.get(0).getStartDate();
                // Each start is parsed from its date and time joined by a space, using the pattern
                // dd-MM-yyyy HH:mm:ss in the default locale and time zone.
                DateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String conversion = proximasResults.get(0).getStartDate() + " " +proximasResults.get(0).getStartTime();
                Date mDate = format.parse(conversion);
                long timeInMilliseconds = mDate.getTime()- new Date().getTime();

                // Splits the remaining milliseconds into parts. Example: 90 061 000 ms gives 1 day
                // (86 400 000), the 3 661 000 left give 1 hour, 61 000 give 1 minute and 1 000
                // give 1 second. A start already past yields zero or negative parts, which the
                // checks below clamp to 0.
                days=(timeInMilliseconds/(24 * 60 * 60 * 1000));
                hours=((timeInMilliseconds % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
                minutes=(((timeInMilliseconds % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000));
                seconds=((((timeInMilliseconds % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

                if(days<0){
                    days=0;
                }
                if(hours<0){
                    hours=0;
                }
                if(minutes<0){
                    minutes=0;
                }
                if(seconds<0){
                    seconds=0;
                }

                boolean changes;

                // Each other upcoming auction is compared part by part, days first, and replaces
                // the fields when it starts sooner, so the countdown targets the earliest start
                // whatever the order of the results.
                for(int i=1;i<proximasResults.size();i++){
                    mDate = format.parse(proximasResults.get(i).getStartDate() + " " +proximasResults.get(i).getStartTime());
                    timeInMilliseconds= mDate.getTime()- new Date().getTime();
                    long currentDays=(timeInMilliseconds/(24 * 60 * 60 * 1000));
                    long currentHours=((timeInMilliseconds % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
                    long currentMinutes=(((timeInMilliseconds % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000));
                    long currentSeconds=((((timeInMilliseconds % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

                    if(currentDays<0){
                        currentDays=0;
                    }
                    if(currentHours<0){
                        currentHours=0;
                    }
                    if(currentMinutes<0){
                        currentMinutes=0;
                    }
                    if(currentSeconds<0){
                        currentSeconds=0;
                    }
                    changes=false;
                    if(currentDays<days){
                        changes=true;
                    }else if(currentDays==days){
                        if(currentHours<hours){
                            changes=true;
                        }else if(currentHours==hours){
                            if(currentMinutes<minutes){
                                changes=true;
                            }else if(currentMinutes==minutes){
                                if(currentSeconds<seconds){
                                    changes=true;
                                }
                            }
                        }
                    }

                    // The countdown runnable reads these fields on every tick, so new values show
                    // at its next run.
                    if(changes){
                        days=currentDays;
                        hours=currentHours;
                        minutes=currentMinutes;
                        seconds=currentSeconds;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            proximasList.getLayoutParams().height=0;
            proximasList.requestLayout();
            proximasEmptyContainer.getLayoutParams().height=PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(),500);
            proximasEmptyContainer.requestLayout();
        }
    }

    /**
     * Shows up to 16 closed auctions as carousel pages of four, with one indicator dot per page;
     * with none, the carousel and dots are hidden and the empty block takes 500 dp.
     */
    @Override
    public void onClosedAuctionsLoaded(RealmResults<Auction> cerradas) {

        if(cerradas.size()>0){
            viewPager.setVisibility(View.VISIBLE);

            bola1.setVisibility(View.VISIBLE);
            bola2.setVisibility(View.VISIBLE);
            bola3.setVisibility(View.VISIBLE);
            bola4.setVisibility(View.VISIBLE);

            // Dots are hidden from the last down, leaving one per page of four. Example: 9
            // auctions hide only bola4, leaving three dots for three pages; 20 auctions keep all
            // four, since only 16 are paged.
            if(cerradas.size()<=12){
                bola4.setVisibility(View.GONE);
            }

            if(cerradas.size()<=8){
                bola3.setVisibility(View.GONE);
            }

            if(cerradas.size()<=4){
                bola2.setVisibility(View.GONE);
            }

            // The adapter receives a list of pages, each a list of auctions.
            List<List>listachetonta = new ArrayList<>();
            List<Auction> elementoChetonta=new ArrayList<>();

            // Pages of up to four auctions, at most four pages
            for (int i = 0; i < Math.min(cerradas.size(), 16); i++) {
                if (i % 4 == 0) {
                    elementoChetonta = new ArrayList<>();
                }

                elementoChetonta.add(cerradas.get(i));

                // A page is closed after its fourth item or at the last auction. Example: 10
                // auctions give pages of items 0–3, 4–7 and 8–9; with 20 the loop ends at 15 and
                // the fourth page closes on i % 4 == 3.
                if (i % 4 == 3 || i == cerradas.size() - 1) {
                    listachetonta.add(elementoChetonta);
                }
            }

            closedAdapter = new SubastasCerradasGridAdapter(listachetonta);

            viewPager.setAdapter(closedAdapter);

            // The first dot is highlighted without a tracking event, since fromSwipe is false.
            updatePageIndicator(0,false);

            closedEmptyContainer.getLayoutParams().height=0;
            closedEmptyContainer.requestLayout();
        }else{
            closedEmptyContainer.getLayoutParams().height=PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(),500);
            closedEmptyContainer.requestLayout();
            bola1.setVisibility(View.GONE);
            bola2.setVisibility(View.GONE);
            bola3.setVisibility(View.GONE);
            bola4.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }

    }

    /**
     * Highlights the dot for the given page and greys the others. When the change came from a
     * swipe, a GTM event with the one-based page number is sent first. Positions outside 0–3 leave
     * the dots as they were.
     */
    private void updatePageIndicator(int position, boolean fromSwipe){
        Map<String,String> gtmParams;

        if(fromSwipe){
            gtmParams = new HashMap<>();
            gtmParams.put("event_category","subastas");
            gtmParams.put("event_action","slide show: "+(position+1));
            gtmParams.put("event_label","subastas cerradas");

            Map<String,String> gtmDataLayerDataEvent = new HashMap<>();
            gtmDataLayerDataEvent.put("screenName", "Subastas");

            gtmDataLayerDataEvent.put("gender", ProfileService.getInstance().getProfile().getSexo());
            gtmDataLayerDataEvent.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
            gtmDataLayerDataEvent.put("language", References.getInstance().getLanguage());

            GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(),gtmParams,gtmDataLayerDataEvent);
        }

        switch (position){
            case 0:
                try{
                    bola1.setBackgroundResource( R.drawable.bola_azul_con_borde);
                    bola2.setBackgroundResource(R.drawable.bola_gris);
                    bola3.setBackgroundResource(R.drawable.bola_gris);
                    bola4.setBackgroundResource(R.drawable.bola_gris);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 1:
                try{
                    bola1.setBackgroundResource(R.drawable.bola_gris);
                    bola2.setBackgroundResource(R.drawable.bola_azul_con_borde);
                    bola3.setBackgroundResource(R.drawable.bola_gris);
                    bola4.setBackgroundResource(R.drawable.bola_gris);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 2:
                try{
                    bola1.setBackgroundResource(R.drawable.bola_gris);
                    bola2.setBackgroundResource(R.drawable.bola_gris);
                    bola3.setBackgroundResource(R.drawable.bola_azul_con_borde);
                    bola4.setBackgroundResource(R.drawable.bola_gris);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 3:
                try{
                    bola1.setBackgroundResource(R.drawable.bola_gris);
                    bola2.setBackgroundResource(R.drawable.bola_gris);
                    bola3.setBackgroundResource(R.drawable.bola_gris);
                    bola4.setBackgroundResource(R.drawable.bola_azul_con_borde);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Hides the main loader, then on status ok tracks the success view and shows a confirmation
     * popup whose button closes all popups. Otherwise it tracks the failure with its code and
     * shows a warning carrying the server message, which is swapped for a localized connection
     * message when the code begins with CONEX or NATAP.
     */
    @Override
    public void onAuctionDetail(JSONObject response) {
        References.getInstance().getMainActivity().showLoader(false);
        if (JsonReader.getString(response, "status").equals("ok")) {

            Map<String, String> gtmParams = new HashMap<String, String>();
            gtmParams.put("screenName", "Subastas/Popup respuesta avisadme/Avisadme_OK");
            gtmParams.put("level1", "Subastas");
            gtmParams.put("level2", "Popup respuesta avisadme");
            gtmParams.put("level3", "Avisadme_OK");

            gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);
            GTM.trackView(References.getInstance().getMainActivity().getBaseContext(),gtmParams);

            References.getInstance().getMainActivity().showPopUp("POP_UP_AUCTION_NOTIFICATION_OK",
                    Language.getLocalizedString("viewPopUpSubastasTitle"),
                    null,
                    Language.getLocalizedString("viewPopUpSubastasMsg"),
                    null,
                    Language.getLocalizedString("viewPopUpSubastasOK"),
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            References.getInstance().getMainActivity().hidePopUps();


                        }
                    },
                    null);
        } else {
            String code = JsonReader.getString(response,"code");
            String message = JsonReader.getString(response,"message");

            Map<String, String> gtmParams = new HashMap<String, String>();
            gtmParams.put("screenName", "Subastas/Popup respuesta avisadme/Avisadme_KO/" + code);
            gtmParams.put("level1", "Subastas");
            gtmParams.put("level2", "Popup respuesta avisadme");
            gtmParams.put("level3", "Avisadme_KO");
            gtmParams.put("level4", code);

            gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);
            GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), gtmParams);

            if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
                message = Language.getLocalizedString("viewPopUpSubastasConnectionMsg");
            }

            References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",
                    Language.getLocalizedString("viewPopUpUps"),
                    null,
                    message,
                    code,
                    null,
                    null,
                    null,
                    null);
        }
    }

    @Override
    public void onAuctionUpdate(JSONObject response) {

    }
}
