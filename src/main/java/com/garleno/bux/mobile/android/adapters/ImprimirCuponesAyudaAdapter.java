/*
 * Supplies the three pages of a ViewPager help carousel, each showing a picture from
 * imageResources and two localized text lines chosen by position. instantiateItem inflates a new
 * page on every call and adds it to the container, and destroyItem removes it again.
 * isViewFromObject matches pages by identity and casts them, which relies on the page layout's
 * root being a RelativeLayout. Because getItemPosition returns POSITION_NONE, the pager rebuilds
 * all pages whenever notifyDataSetChanged is called.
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

public class ImprimirCuponesAyudaAdapter extends PagerAdapter {
	
    /**
     * The array length sets getCount, and every position-based choice in instantiateItem assumes
     * positions 0 to 2.
     */
    private int[] imageResources = {
            R.drawable.imprimir_ayuda_1,
            R.drawable.imprimir_ayuda_2,
            R.drawable.imprimir_ayuda_3
    };
 
    private LayoutInflater inflater;
 
    @Override
    public int getCount() {
        return imageResources.length;
    }
 
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }
 
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is looked up again from the main activity's application context on each
        // call.
        this.inflater = (LayoutInflater) References.getInstance().getMainActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
        View itemView = inflater.inflate(R.layout.imprimir_cupon_ayuda_carrousel_elemento, container, false);
 
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imagen_ayuda);
        ImageView logoView = (ImageView) itemView.findViewById(R.id.logo_garleno);
        imageView.setImageResource(imageResources[position]);
        
        if(position==1)
        {
        	float densityDpi = References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi;
    		// Converts 7 dp to pixels: a densityDpi of 480 gives 7 × 3 = 21 px, and 240 gives
    		// 10.5, rounded to 11.
    		int pixelSides = Math.round(7*(densityDpi/160));
    		
    		imageView.setPadding(pixelSides, pixelSides, pixelSides, pixelSides);
        }
        else
        {
        	imageView.setPadding(0, 0, 0, 0);
        }
        
        if(position==0)
        {
        	// Only the first page shows a logo. The language code picks one of three drawables,
        	// and any code other than "es" or "ca" falls to the third; getLanguage must be
        	// non-null.
        	if(References.getInstance().getLanguage().equals("es"))
        	{
        		logoView.setImageResource(R.drawable.logodanone_es);
        	}
        	else if(References.getInstance().getLanguage().equals("ca"))
        	{
        		logoView.setImageResource(R.drawable.logodanone_ca);
        	}
        	else
        	{
        		logoView.setImageResource(R.drawable.logodanone_pt);
        	}
        	
        	logoView.setVisibility(View.VISIBLE);
        }
        else
        {
        	logoView.setVisibility(View.GONE);
        }
        
        TextView text = (TextView) itemView.findViewById(R.id.text);
        TextView text2 = (TextView) itemView.findViewById(R.id.text2);
        
        Typeface fuente = References.getInstance().getRegularTypeface();
        text.setTypeface(fuente);
        text2.setTypeface(fuente);
        
        // The switch has no default case: a position above 2 would keep the inflated texts, but
        // getCount never yields one.
        switch (position) {
        case 0:
        	text.setText(Language.getLocalizedString("viewImprimirAyudaPage1Text1"));
        	text2.setText(Language.getLocalizedString("viewImprimirAyudaPage1Text2"));
        	break;
        case 1:
        	text.setText(Language.getLocalizedString("viewImprimirAyudaPage2Text1"));
        	text2.setText(Language.getLocalizedString("viewImprimirAyudaPage2Text2"));
        	break;
        case 2:
        	text.setText(Language.getLocalizedString("viewImprimirAyudaPage3Text1"));
        	text2.setText(Language.getLocalizedString("viewImprimirAyudaPage3Text2"));
        	break;
        }
       
        container.addView(itemView);
 
        return itemView;
    }
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the page object to be the RelativeLayout view that instantiateItem
        // returned.
        container.removeView((RelativeLayout) object);
         
    }
}
