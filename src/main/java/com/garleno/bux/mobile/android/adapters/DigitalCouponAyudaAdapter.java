/*
 * A ViewPager adapter for a fixed four-page help carousel: each page pairs one drawable from
 * helpImages with two localized strings chosen by position. getItemPosition returns POSITION_NONE,
 * so notifyDataSetChanged rebuilds every page. Pages are inflated on demand in instantiateItem and
 * removed in destroyItem; both destroyItem and isViewFromObject cast to RelativeLayout, so the
 * page layout's root must be one.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

public class DigitalCouponAyudaAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    /**
     * getCount is this array's length; a new image adds a page and needs a matching switch case,
     * or its two texts stay as inflated.
     */
    private int[] helpImages = {R.drawable.digital_coupons_help_1, R.drawable.digital_coupons_help_2, R.drawable.digital_coupons_help_3, R.drawable.digital_coupons_help_4};

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return helpImages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched again from the main activity's application context for every
        // page.
        this.inflater = (LayoutInflater) References.getInstance().getMainActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.digital_coupons_ayuda_carrousel_elemento, container,false);

        ImageView image = (ImageView) viewLayout.findViewById(R.id.imagen_ayuda);
        image.setImageResource(helpImages[position]);

        int padding = 0;
        if(position == 1) {
            // the second page's image gets a 7dp padding
            int dpi = References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi;
            // Converts 7 dp to pixels: at 480 dpi, 480 / 160 * 7 = 21 px; at 240 dpi, 10.5 rounds
            // to 11. All other pages get 0.
            padding = Math.round(dpi / 160f * 7);
        }
        image.setPadding(padding, padding, padding, padding);

        TextView text = (TextView) viewLayout.findViewById(R.id.text);
        TextView text2 = (TextView) viewLayout.findViewById(R.id.text2);
        Typeface regularFont = References.getInstance().getRegularTypeface();
        text.setTypeface(regularFont);
        text2.setTypeface(regularFont);
        switch(position) {
            case 0:
                text.setText(Language.getLocalizedString("viewDigitalCouponAyudaPage1Text1"));
                text2.setText(Language.getLocalizedString("viewDigitalCouponAyudaPage1Text2"));
                break;
            case 1:
                text.setText(Language.getLocalizedString("viewDigitalCouponAyudaPage2Text1"));
                text2.setText(Language.getLocalizedString("viewDigitalCouponAyudaPage2Text2"));
                break;
            case 2:
                text.setText(Language.getLocalizedString("viewDigitalCouponAyudaPage3Text1"));
                text2.setText(Language.getLocalizedString("viewDigitalCouponAyudaPage3Text2"));
                break;
            case 3:
                text.setText(Language.getLocalizedString("viewDigitalCouponAyudaPage4Text1"));
                text2.setText(Language.getLocalizedString("viewDigitalCouponAyudaPage4Text2"));
                break;
        }

        // The same view is added and returned, so isViewFromObject can match it by identity.
        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }
}
