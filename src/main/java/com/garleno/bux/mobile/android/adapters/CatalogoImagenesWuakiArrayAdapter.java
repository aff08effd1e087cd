/*
 * Shows ViewPager pages from an int array, passing each entry to Picasso as a drawable resource
 * id, one image per page. instantiateItem inflates a page, starts the load with loader and error
 * drawables, adds the page to the container and returns that page as its key. The scale type
 * changes once the load succeeds or fails. destroyItem and isViewFromObject treat the key as the
 * page's RelativeLayout root.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.utils.system.References;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Adapter usado en el carrusel de imagenes de wuaki del catálogo de productos
 */
public class CatalogoImagenesWuakiArrayAdapter extends PagerAdapter {

    /**
     * One page per entry; the array is not copied, so later changes to it show on rebuild.
     */
    private int[] imageResIds;
    private LayoutInflater inflater;

    public CatalogoImagenesWuakiArrayAdapter(int[] ids) {
        imageResIds = ids;
    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is dropped and rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater =(LayoutInflater) References.getInstance().getMainActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.novedades_carrousel_elemento, container, false);

        // The position is used directly as an array index, kept in range by the count from
        // getCount.
        final int imageResId = imageResIds[position];
        final ImageView imagen = (ImageView)viewLayout.findViewById(R.id.imagen);

        // Scaling for the placeholder. It is replaced by CENTER_CROP on success or FIT_CENTER when
        // the error drawable is shown.
        imagen.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        try {
            Picasso.with(References.getInstance().getMainActivity().getApplicationContext()).load(imageResId)
                    .error(R.drawable.no_pic_carrousel)
                    .placeholder(R.drawable.loader)
                    .into(imagen, new Callback() {
                        @Override
                        public void onSuccess() {
                            imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        @Override
                        public void onError() {
                            imagen.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    });
        } catch(Exception e) {
            // Fallback when the Picasso call itself throws; the loader drawable stays in place.
            imagen.setImageResource(R.drawable.loader);
        }

        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Expects the page root inflated above to be a RelativeLayout.
        container.removeView((RelativeLayout)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view and its key are the same object.
        return (view == ((RelativeLayout)object));
    }
}
