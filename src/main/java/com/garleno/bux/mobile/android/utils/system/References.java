/*
 * Keeps process-wide UI state in one eagerly created singleton: the current MainActivity, the
 * language code, fonts, placeholder image bytes, a stack of screen class names, and histories of
 * viewed products and auctions. initialize must run before the activity, typeface or placeholder
 * fields are read, and Language.getLocalizedString relies on it for resources. The two reset
 * methods clear a history list and then unwind the screen stack back to a catalog or auction list
 * screen. No method is synchronized.
 */
package com.garleno.bux.mobile.android.utils.system;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.CatalogoIntangibleViewFragment;
import com.garleno.bux.mobile.android.activities.CatalogoPaso1ViewFragment;
import com.garleno.bux.mobile.android.activities.MainActivity;
import com.garleno.bux.mobile.android.activities.ProductoDetalleViewFragment;
import com.garleno.bux.mobile.android.activities.SubastaDetalleViewFragment;
import com.garleno.bux.mobile.android.activities.SubastasViewFragment;
import com.garleno.bux.mobile.android.models.Auction;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.DigitalCommerce;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.repository.AuctionRepository;
import com.garleno.bux.mobile.android.repository.ProductRepository;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class References {

    /**
     * Created when the class loads. With the private constructor, getInstance returns this same
     * object every time.
     */
    private static References instance = new References();

    /**
     * Set only by initialize, and null before the first call.
     */
    private MainActivity mainActivity;

    /**
     * Language code; getLocaleTag maps "ca" and "pt" and treats every other value as Spanish.
     */
    private String language = "es";

    /**
     * Screen class names, with the top of the stack at the last index. The reset methods compare
     * entries with Class.getName() values.
     */
    private ArrayList<String> navigationStack = new ArrayList<String>();

    /**
     * PNG-encoded bytes of the placeholder drawables, filled by initialize and null before it.
     */
    private byte[] noPicBytes;
    private byte[] noPicCarrouselBytes;

    private Typeface regularTypeface;
    private Typeface boldTypeface;
    private Typeface italicTypeface;
    private Typeface boldItalicTypeface;

    private boolean active = false;
    /**
     * Text form of the last setPrice value; it stays "0" until setPrice is first called.
     */
    private String priceText = "0";

    private String currentScreen;
    private boolean enabled = false;

    /**
     * Viewed products, newest last; getCurrentProduct reads the last one and removeLastProduct
     * drops it.
     */
    private List<Product> productHistory = new ArrayList<>();
    private String selectedProductId = "";

    private CashbackTrade cashbackTrade;
    private DigitalCommerce digitalCommerce;
    private String secondaryText = "";

    private String legalNoticeType = Constants.legalNoticeKey;

    private String selectedTag = "";

    /**
     * Viewed auctions, newest last, used in the same way by getCurrentAuction and
     * removeLastAuction.
     */
    private List<Auction> auctionHistory = new ArrayList<>();

    private String auctionTitle = "";

    private boolean termsAccepted = false;

    private String year = "";

    private String auctionId = "";
    private String catalogId = "";

    private References() {}

    public static References getInstance() {
        return instance;
    }

    public String getPriceText() {
        return priceText;
    }

    public boolean isTermsAccepted() {
        return termsAccepted;
    }

    public void removeLastAuction() {
        // The list must not be empty: remove(-1) on an empty ArrayList throws
        // IndexOutOfBoundsException.
        auctionHistory.remove(auctionHistory.size() - 1);
    }

    public void removeLastProduct() {
        // Same rule as removeLastAuction: the product history must hold at least one entry.
        productHistory.remove(productHistory.size() - 1);
    }

    /**
     * Example: with the stack [CatalogoPaso1, List, ProductoDetalle, X], the entry below the top
     * is ProductoDetalle, so popPreviousScreen removes X and ProductoDetalle. The loop then pops
     * List and stops at CatalogoPaso1. With fewer than two entries, only the history is cleared.
     */
    public void resetProductNavigation() {
        productHistory = new ArrayList<>();
        String previousScreen = peekPreviousScreen();
        if (previousScreen != null) {
            if (previousScreen.equals(ProductoDetalleViewFragment.class.getName())) {
                popPreviousScreen();
            }
            // The loop needs a catalog screen further down the stack. If there is none, the stack
            // empties, peekScreen returns null and the equals call throws NullPointerException.
            String currentScreen = peekScreen();
            while (
                    !currentScreen.equals(CatalogoPaso1ViewFragment.class.getName()) &&
                    !currentScreen.equals(CatalogoIntangibleViewFragment.class.getName())
                    ) {
                popScreen();
                currentScreen = peekScreen();
            }
        }
    }

    /**
     * Works like resetProductNavigation, with SubastaDetalleViewFragment as the detail screen and
     * SubastasViewFragment as the screen the loop stops at; it has the same need for that screen
     * to be on the stack.
     */
    public void resetAuctionNavigation() {
        auctionHistory = new ArrayList<>();
        String previousScreen = peekPreviousScreen();
        if (previousScreen != null) {
            if (previousScreen.equals(SubastaDetalleViewFragment.class.getName())) {
                popPreviousScreen();
            }
            String currentScreen = peekScreen();
            while (!currentScreen.equals(SubastasViewFragment.class.getName())) {
                popScreen();
                currentScreen = peekScreen();
            }
        }
    }

    public void clearNavigationStack() {
        navigationStack.clear();
    }

    // Formats with a ',' decimal separator and strips a trailing ",00"
    public void setPrice(float price) {
        // String.format uses the default locale, so this may already give a comma. Either way 3.0f
        // becomes "3,00" and then "3", while 12.5f stays "12,50".
        priceText = String.format("%.2f", price);
        priceText = priceText.replace(".", ",");
        // Truncate to remove trailing "00", if any
        if (priceText.substring(priceText.length() - 3).equals(",00")) {
            priceText = priceText.substring(0, priceText.length() - 3);
        }
    }

    public void initialize(Activity mainActivity) {
        // When the instance is initialized again with a new activity, the old activity is shut
        // down first. Each finishActivity call ends a child that the old activity started with
        // that request code. Each step has its own try, so one failure does not skip the steps
        // after it.
        if (this.mainActivity != null) {
            try {
                this.mainActivity.finishActivity(11024);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                this.mainActivity.finishActivity(11025);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                this.mainActivity.finishActivity(10026);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                this.mainActivity.finishActivity(10023);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                this.mainActivity.finish();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // This cast throws ClassCastException unless the argument is a MainActivity, and it
        // happens before any font or image is loaded.
        this.mainActivity = (MainActivity) mainActivity;

        // All four fonts are read from the app's assets/fonts folder of the new activity.
        regularTypeface = Typeface.createFromAsset(mainActivity.getAssets(), "fonts/Asap-Regular.ttf");
        boldTypeface = Typeface.createFromAsset(mainActivity.getAssets(), "fonts/Asap-Bold.ttf");
        italicTypeface = Typeface.createFromAsset(mainActivity.getAssets(), "fonts/Asap-Italic.ttf");
        boldItalicTypeface = Typeface.createFromAsset(mainActivity.getAssets(), "fonts/Asap-BoldItalic.ttf");

        Bitmap no_pic_bmp = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.no_pic);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; only the encoded bytes are
        // kept, not the bitmap.
        no_pic_bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        noPicBytes = stream.toByteArray();

        Bitmap no_pic_carrousel_bmp = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.no_pic_carrousel);
        ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
        no_pic_carrousel_bmp.compress(Bitmap.CompressFormat.PNG, 100, stream2);
        noPicCarrouselBytes = stream2.toByteArray();

    }

    public void addAuction(Auction auction) {
        auctionHistory.add(auction);
    }

    public void setCashbackTrade(CashbackTrade cashbackTrade) {
        this.cashbackTrade = cashbackTrade;
    }

    public void setDigitalCommerce(DigitalCommerce digitalCommerce) {
        this.digitalCommerce = digitalCommerce;
    }

    public void addProduct(Product product) {
        productHistory.add(product);
    }

    public void setAuctionTitle(String auctionTitle) {
        this.auctionTitle = auctionTitle;
    }

    public void setTermsAccepted(boolean termsAccepted) {
        this.termsAccepted = termsAccepted;
    }

    public String getLocaleTag() {
        // A switch on a null string throws NullPointerException, so setLanguage must never receive
        // null.
        switch (language) {
            case "ca":
                return "ca-ES";
            case "pt":
                return "pt-PT";
            case "es":
            default:
                return "es-ES";
        }
    }

    public void setSelectedProductId(String selectedProductId) {
        this.selectedProductId = selectedProductId;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getAuctionTitle() {
        return auctionTitle;
    }

    public void setCurrentScreen(String currentScreen) {
        this.currentScreen = currentScreen;
    }

    public String getSelectedProductId() {
        return selectedProductId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getCurrentScreen() {
        return currentScreen;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Auction getCurrentAuction() {
        // The stored entry only supplies its getLiteralODR key; the result is whatever
        // AuctionRepository returns for that key. An empty history or any exception from the
        // lookup gives null.
        if (auctionHistory.size() == 0) {
            return null;
        }
        Auction result = auctionHistory.get(auctionHistory.size() - 1);
        try {
            return AuctionRepository.getInstance().findByKey(result.getLiteralODR());
        } catch (Exception e) {
            return null;
        }
    }

    public void setAuctionId(String auctionId) {
        this.auctionId = auctionId;
    }

    public CashbackTrade getCashbackTrade() {
        return cashbackTrade;
    }

    public void setSelectedTag(String selectedTag) {
        this.selectedTag = selectedTag;
    }

    public DigitalCommerce getDigitalCommerce() {
        return digitalCommerce;
    }

    public void setYear(String published) {
        try {
            // The pattern expects English day and month names and a full time-zone name. Any parse
            // failure, including a null argument, falls through to the current year from the
            // device clock. Calendar uses the default time zone, so near New Year the stored year
            // can differ from the year in the source zone.
            SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss zzzz", Locale.ENGLISH);
            Date date = sdf.parse(published);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR) + "";
        } catch (Exception e) {
            e.printStackTrace();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            year = calendar.get(Calendar.YEAR) + "";
        }
    }

    public Product getCurrentProduct() {
        try {
            // On an empty history, get(-1) throws, and the catch turns that into null. Otherwise
            // the product is fetched again from ProductRepository by its product code.
            Product result = productHistory.get(productHistory.size() - 1);
            return ProductRepository.getInstance().findByKey(result.getProductCode());
        } catch (Exception e) {
            return null;
        }
    }

    public void pushScreen(String className) {
        navigationStack.add(className);
    }

    public String peekScreen() {
        int stackLevel = navigationStack.size();
        // Returns null on an empty stack and leaves the stack unchanged.
        return stackLevel >= 1 ? navigationStack.get(stackLevel - 1) : null;
    }

    public String popScreen() {
        // Returns null on an empty stack; otherwise removes and returns the top entry.
        int stackLevel = navigationStack.size();
        if (stackLevel >= 1) {
            String item = navigationStack.get(stackLevel - 1);
            navigationStack.remove(stackLevel - 1);
            return item;
        } else {
            return null;
        }
    }

    public String getCatalogId() {
        return catalogId;
    }

    public Typeface getBoldTypeface() {
        return boldTypeface;
    }

    public Typeface getBoldItalicTypeface() {
        return boldItalicTypeface;
    }

    public Typeface getItalicTypeface() {
        return italicTypeface;
    }

    public Typeface getRegularTypeface() {
        return regularTypeface;
    }

    public String getLanguage() {
        return language;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public String peekPreviousScreen() {
        int stackLevel = navigationStack.size();
        // Returns the entry just below the top, or null when the stack has fewer than two entries.
        return stackLevel >= 2 ? navigationStack.get(stackLevel - 2) : null;
    }

    // Removes the top two entries and returns the lower one
    public String popPreviousScreen() {
        int stackLevel = navigationStack.size();
        if (stackLevel >= 2) {
            String item = navigationStack.get(stackLevel - 2);
            // The top entry must be removed first: removing index stackLevel - 2 first would shift
            // the top down, and the next remove(stackLevel - 1) would be out of bounds.
            navigationStack.remove(stackLevel - 1);
            navigationStack.remove(stackLevel - 2);
            return item;
        } else {
            return null;
        }
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getSelectedTag() {
        return selectedTag;
    }

    public boolean isActive() {
        return active;
    }

    public String getYear() {
        return year;
    }

}
