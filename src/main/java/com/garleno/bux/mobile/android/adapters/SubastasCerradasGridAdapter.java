/*
 * Pages through groups of closed auctions, one GridView per page, each backed by a
 * SubastasCerradasAdapter over that page's list. ViewPager calls instantiateItem to build and
 * attach a page and destroyItem to detach it. Both isViewFromObject and destroyItem cast the page
 * object to RelativeLayout, so the grid layout's root must be one.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.List;

public class SubastasCerradasGridAdapter extends PagerAdapter{

	 
    /**
     * Each inner list holds the auctions for one page, and the outer size is the page count.
     */
    private List<List> pages;
    private LayoutInflater inflater;
    
    public SubastasCerradasGridAdapter(List<List> pages)
    {
    	
    	super();
    	
        this.pages = pages;
    }
 
    @Override
    public int getCount() {
        return this.pages.size();
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view ==((RelativeLayout) object);
    }

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged, so
		// all pages are rebuilt from the current lists.
		return POSITION_NONE;
	}
    
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        
        // A fresh inflater is taken from the main activity's application context for each page.
        inflater =  (LayoutInflater) References.getInstance().getMainActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View view = inflater.inflate(R.layout.subastas_cerradas_grid, container, false);
        
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        // The grid adapter gets the main activity as its context, which SubastasCerradasAdapter
        // needs because it casts that context to Activity.
        gridview.setAdapter(new SubastasCerradasAdapter(References.getInstance().getMainActivity(), R.layout.subastas_cerradas_elemento_listado, pages.get(position)));
        
        // The page has to be added to the container here, because ViewPager only receives the
        // returned object.
        container.addView(view);
        
        return view;
    }

    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
