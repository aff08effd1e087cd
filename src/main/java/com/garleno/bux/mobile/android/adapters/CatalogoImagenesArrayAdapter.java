/*
 * Supplies ViewPager pages that each show one image, loaded by Picasso from the URL at the same
 * index. instantiateItem inflates a page and starts the load with a loader placeholder and an
 * error image. It then adds the page to the container and returns the page itself as its key.
 * isViewFromObject and destroyItem rely on that key being the page's RelativeLayout root.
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

import java.util.List;

/**
 * Adapter usado en el carrousel de imagenes del catálogo de productos
 */
public class CatalogoImagenesArrayAdapter extends PagerAdapter {

    /**
     * Held by reference; the page count follows its size.
     */
    private List<String> imageUrls;
    private LayoutInflater inflater;

    public CatalogoImagenesArrayAdapter(List<String> urls) {
        imageUrls = urls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    /**
     * POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so all pages
     * are rebuilt from the current list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is looked up from the application context on each call and kept in the
        // field.
        inflater =(LayoutInflater) References.getInstance().getMainActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.novedades_carrousel_elemento, container, false);

        final String imageUrl = imageUrls.get(position);
        final ImageView imagen = (ImageView)viewLayout.findViewById(R.id.imagen);

        // CENTER_INSIDE applies while the placeholder shows. The callback switches to CENTER_CROP
        // for a loaded image or FIT_CENTER for the error image.
        imagen.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        try {
            Picasso.with(References.getInstance().getMainActivity().getApplicationContext()).load(imageUrl)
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
            // If starting the load throws, the page shows the loader drawable and keeps
            // CENTER_INSIDE.
            imagen.setImageResource(R.drawable.loader);
        }

        // The page is both added and returned, so the key object the pager keeps is the view
        // itself.
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the inflated layout root to be a RelativeLayout.
        container.removeView((RelativeLayout)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison, since the key returned by instantiateItem is the page view.
        return (view == ((RelativeLayout)object));
    }
}
