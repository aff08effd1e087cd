/*
 * ViewPager adapter that shows one slide per JSONArray element, decoding each element as Base64
 * image data into a freshly inflated page. The array is held by reference, so getCount follows its
 * current length. POSITION_NONE rebuilds all pages on notifyDataSetChanged, and the RelativeLayout
 * casts require that root type in the slide layout.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.utils.system.References;

import org.json.JSONArray;
import org.json.JSONException;

public class DigitalCouponsAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private JSONArray slides;

    public DigitalCouponsAdapter(JSONArray slides) {
        this.slides = slides;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return slides.length();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.inflater = (LayoutInflater) References.getInstance().getMainActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.digital_coupons_slide, container,false);

        ImageView image = (ImageView) viewLayout.findViewById(R.id.imagen_ayuda);

        String bitmapString = null;
        try {
            // Each element is expected to be a String of Base64 text; a JSONException is only
            // printed.
            bitmapString = (String) slides.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Decoding repeats each time the pager instantiates the page, including after it was
        // destroyed off-screen.
        byte[] decodedString = Base64.decode(bitmapString, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        image.setImageBitmap(decodedByte);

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
