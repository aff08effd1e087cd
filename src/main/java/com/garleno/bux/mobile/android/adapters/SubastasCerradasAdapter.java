/*
 * Binds closed auctions from a plain list into rows showing the image, title, value, final bid
 * points and winner name. A row layout is inflated through the Activity's inflater only when no
 * view is being recycled. Every field is then set for the current position, so recycled rows show
 * fresh data. The context must be an Activity for that inflater cast to work.
 */
package com.garleno.bux.mobile.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.models.Auction;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubastasCerradasAdapter extends ArrayAdapter<Auction> 
{
	/**
	 * Same list given to the superclass; getView reads from it by position.
	 */
	List<Auction> auctions;
	Context context;
	/**
	 * Row layout resource, inflated for each new row.
	 */
	int layoutResource;
	
	public SubastasCerradasAdapter(Context context, int layoutResource, List<Auction> auctions)
	{
		super(context, layoutResource, auctions);
		this.layoutResource = layoutResource;
		this.context = context;
		this.auctions = auctions;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Auction auction;
		
		// Only the inflation is conditional; the binding code after it runs on every call, whether
		// the view is recycled or new.
		if (convertView == null)
			convertView = ((Activity) context).getLayoutInflater().inflate(layoutResource, parent, false);	
			// Auction for this position, read straight from the stored list.
			auction = this.auctions.get(position);
	
			//Typefaces
			Typeface tfRegular =  References.getInstance().getRegularTypeface();
			Typeface tfBold =  References.getInstance().getBoldTypeface();
			
			ImageView imagent = (ImageView) convertView.findViewById(R.id.imagen);
	        
	        final String urlImage;
	        
	        urlImage = auction.getImagenUrl();

	        // CENTER_INSIDE while loading; both callbacks switch to FIT_CENTER once Picasso has
	        // put the real image or the error image in place.
	        imagent.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	        
	        Picasso.with(References.getInstance().getMainActivity().getApplicationContext()).load(urlImage).error(R.drawable.no_pic).placeholder(R.drawable.loader).into(imagent, new Callback()
	        {
	        	@Override
	        	public void onError()
	        	{
	        		imagent.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        	}

                @Override
                public void onSuccess()
                {
                	imagent.setScaleType(ImageView.ScaleType.FIT_CENTER);	        		
                }
            });	

	        
	        TextView nombre = (TextView) convertView.findViewById(R.id.nombre_label);
	        nombre.setTypeface(tfRegular);
	        nombre.setText(auction.getTitle());

	        TextView valoradoTextView = (TextView) convertView.findViewById(R.id.valorado_label);
	        valoradoTextView.setTypeface(tfRegular);
	        valoradoTextView.setText(Language.getLocalizedString("viewSubastasValoradoText"));

	        TextView valoradoValueTextView = (TextView) convertView.findViewById(R.id.valorado_value);
	        valoradoValueTextView.setTypeface(tfRegular);
	        
	        // Two decimals, a comma as the decimal mark, and a trailing ,00 removed: 1500.0 shows
	        // as 1500 and 9.99 as 9,99.
	        String valorado=String.format("%.2f", auction.getPrice()).replace(".", ",");
	        if (valorado.substring(valorado.length()-3).equals(",00"))
	        	valorado = valorado.substring(0,valorado.length()-3);
	        valoradoValueTextView.setText(valorado+Html.fromHtml("&#8364;"));
	        
	        
	        
	        TextView text1 = (TextView) convertView.findViewById(R.id.text1);
	    	text1.setTypeface(tfRegular);
	    	text1.setText(Language.getLocalizedString("viewSubastasCerradasAdjudicadoText"));
	    	
	    	TextView text2 = (TextView) convertView.findViewById(R.id.text2);
	    	text2.setTypeface(tfRegular);
	    	text2.setText(Language.getLocalizedString("viewSubastasCerradasAdjudicadoText2"));
	    	
	    	TextView text3 = (TextView) convertView.findViewById(R.id.text3);
	    	text3.setTypeface(tfRegular);
	    	
	        // The last bid points are shown as the awarded amount, formatted the same way and
	        // followed by the localized points word.
	        String ca=String.format("%.2f", auction.getLastBidPoints()).replace(".", ",");
	        if (ca.substring(ca.length()-3).equals(",00"))
	        	ca = ca.substring(0,ca.length()-3);		        
	        text3.setText(ca+" "+Language.getLocalizedString("viewSubastasPuntosText"));
		    
	    	
	    	TextView text4 = (TextView) convertView.findViewById(R.id.text4);
	    	text4.setTypeface(tfRegular);
	    	text4.setText(Language.getLocalizedString("viewSubastasCerradasGanadorText"));
	    	
	    	TextView text5 = (TextView) convertView.findViewById(R.id.text5);
	    	text5.setTypeface(tfBold);
	    	// The last bidder's name is shown as the winner; unlike the active list, there is no
	    	// dash text for zero bids.
	    	text5.setText(auction.getLastBidderName());	    
	        
	    	return convertView;
	}
	
}
