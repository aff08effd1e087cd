/*
 * Binds auctions from a Realm query into rows showing the image, title, value, remaining time,
 * current bid, last bidder, bid count, cost and type. Each text is set on every call, so recycled
 * rows carry nothing over. When featuredFirst is set and the first result is sticky, that row uses
 * the sticky image without margins and is labelled as featured in tracking. formatRemainingTime
 * builds the countdown text and sets the button state, and getView then makes the final decision
 * on disabling it when every time value is zero. Tapping the button, after the shared time guard,
 * sends a tracking event, stores the auction in References and navigates to the auction detail
 * fragment.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.SubastaDetalleViewFragment;
import com.garleno.bux.mobile.android.models.Auction;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.PixelUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SubastasActivasArrayAdapter extends RealmBaseAdapter<Auction> implements ListAdapter {

		/**
		 * Only affects position 0: it decides whether a sticky first auction gets the featured
		 * image, no margins and the featured tracking label.
		 */
		private boolean featuredFirst = false;
		
		public SubastasActivasArrayAdapter(Context context,
				RealmResults<Auction> realmResults, boolean featuredFirst) {
			super(context, realmResults);
			
			this.featuredFirst = featuredFirst;
			
		}
		
		

		
        // Builds "hours : minutes : seconds", with the days folded into the hours
        private String formatRemainingTime(Auction auction, Button button)
        {

			// getQuantity is used as the day count and folded into the hours; each value is turned
			// into text so it can be parsed or measured by length below.
			String dias = auction.getQuantity()+"";
			String horas = auction.getHoursToEndAuctionDate()+"";
			String minutos = auction.getMinutesToEndAuctionDate()+"";
			String segundos = auction.getSecondsToEndAuctionDate()+"";
			
			int totalHours = 0;
			
			try
			{
				// Days times 24 plus hours, for example quantity 1 and hours 3 give 27; if either
				// text fails to parse, the stack trace is printed and totalHours stays 0, which
				// shows as 00.
				totalHours = Integer.parseInt(dias) * 24 + Integer.parseInt(horas);
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			String tiempo;
			// Hours are padded to two digits only when below 10; values of 100 or more print all
			// their digits.
			if (totalHours < 10)
				tiempo = "0" + totalHours;
			else
				tiempo = "" + totalHours;

			
			// Minutes and seconds are padded by string length, so 5 becomes 05 while 12 stays as
			// is; 27 hours, 5 minutes and 42 seconds give 27 : 05 : 42.
			if (minutos.length() == 1)
				tiempo = tiempo + " : 0" + minutos;
			else
				tiempo = tiempo + " : " + minutos;
			
			if(segundos.length() == 1)
				tiempo = tiempo + " : 0" + segundos;
			else
				tiempo = tiempo + " : " + segundos;
			
			if (tiempo.equals("00:00:00"))
				button.setEnabled(false);
			else
				button.setEnabled(true);
		
			return tiempo;
        }
    	
        
        
        
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Comprobamos si la caja convertView es nula
			if (convertView == null) {
	
		        
				// The inflater comes from RealmBaseAdapter; a recycled row keeps its layout and
				// only its contents are replaced below.
				convertView = inflater.inflate(R.layout.subastas_elemento_listado, parent, false);

				

				
			}
			
		        
			// Auction at this position in the Realm results.
			final Auction auction = getItem(position);
			
			LinearLayout subastaInfo = (LinearLayout) convertView.findViewById(R.id.subasta_info);
			
		    ImageView imageView = (ImageView) convertView.findViewById(R.id.imagen);
	      
	        TextView nombre = (TextView) convertView.findViewById(R.id.nombre_label);

	        TextView valoradoTextView = (TextView) convertView.findViewById(R.id.valorado_label);
	        TextView valoradoValueTextView = (TextView) convertView.findViewById(R.id.valorado_value);	        
	        TextView text1 = (TextView) convertView.findViewById(R.id.text1);
	    	TextView text2 = (TextView) convertView.findViewById(R.id.text2);
	    	TextView text3 = (TextView) convertView.findViewById(R.id.text3);
	    	TextView text4 = (TextView) convertView.findViewById(R.id.text4);
	    	TextView text5 = (TextView) convertView.findViewById(R.id.text5);
	    	TextView text6 = (TextView) convertView.findViewById(R.id.text6);
	    	
	    	LinearLayout zonaUltimaParticipacion = (LinearLayout) convertView.findViewById(R.id.zona_ultima_participacion);
	    	
	    	TextView text7 = (TextView) convertView.findViewById(R.id.text7);
	    	TextView participante = (TextView) convertView.findViewById(R.id.participante);
	    	TextView text8 = (TextView) convertView.findViewById(R.id.text8);
	        TextView numParticipaciones = (TextView) convertView.findViewById(R.id.num_participaciones);
	    	
	        Button boton = (Button) convertView.findViewById(R.id.boton);
	        
	        TextView text9 = (TextView) convertView.findViewById(R.id.text9);
	    	TextView coste = (TextView) convertView.findViewById(R.id.coste);	    	
	    	TextView text10 = (TextView) convertView.findViewById(R.id.text10);
	    	TextView maxCoste = (TextView) convertView.findViewById(R.id.max_coste);
	        
	        LinearLayout variableZone = (LinearLayout) convertView.findViewById(R.id.variable_zone);

	        
	    	TextView text11 = (TextView) convertView.findViewById(R.id.text11);
	    	TextView text12 = (TextView) convertView.findViewById(R.id.text12);
	    	TextView text13 = (TextView) convertView.findViewById(R.id.text13);
	    	TextView text14 = (TextView) convertView.findViewById(R.id.text14);
	        
	        
	        Typeface tfRegular =  References.getInstance().getRegularTypeface();
	        Typeface tfBold =  References.getInstance().getBoldTypeface();
	        
	        
	        final String urlImage;
	        
	        // Featured case, taken only for the first row when featuredFirst is set and the
	        // auction is sticky; the same three conditions pick the tracking label on click.
	        if(featuredFirst && auction.isSticky() && position==0)
	        {
	        	urlImage = auction.getStickyImagenUrl();
	        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	        	        LinearLayout.LayoutParams.MATCH_PARENT,
	        	        LinearLayout.LayoutParams.WRAP_CONTENT);
	        	params.setMargins(0, 0, 0, 0);
	        	imageView.setLayoutParams(params);
	        }
	        else
	        {
	        	urlImage = auction.getImagenUrl();
	        	// New layout params are built in both branches, so a recycled row does not keep
	        	// the margins of the other case.
	        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	        	        LinearLayout.LayoutParams.MATCH_PARENT,
	        	        LinearLayout.LayoutParams.WRAP_CONTENT);
	        	// 10 dp on every side, converted to pixels for the current screen density.
	        	params.setMargins(PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(),10), PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(),10), PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(),10), PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(),10));
	        	imageView.setLayoutParams(params);
	        }
	        
	 		// CENTER_INSIDE while the placeholder is shown; both Picasso callbacks switch to
	 		// FIT_CENTER once the real image or the error image is in place.
	 		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	      
	        Picasso.with(References.getInstance().getMainActivity().getApplicationContext()).load(urlImage).error(R.drawable.no_pic).placeholder(R.drawable.loader).into(imageView, new Callback()
	        {
	        	@Override
	        	public void onError()
	        	{
	        		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        	}

	        	@Override
	        	public void onSuccess()
	        	{
	        		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);	        		
	        	}
	        });        

	        nombre.setTypeface(tfRegular);
	        nombre.setText(auction.getTitle());

	        valoradoTextView.setTypeface(tfRegular);
	        valoradoTextView.setText(Language.getLocalizedString("viewSubastasValoradoText"));

	        valoradoValueTextView.setTypeface(tfRegular);	        
	        // Two-decimal text with the dot swapped for a comma and a trailing ,00 dropped, so
	        // 25.0 becomes 25 and 12.5 becomes 12,50. Every amount below is formatted with this
	        // same pattern.
	        String valorado=String.format("%.2f", auction.getPrice()).replace(".", ",");
	        if (valorado.substring(valorado.length()-3).equals(",00"))
	        	valorado = valorado.substring(0,valorado.length()-3);
	        // Html.fromHtml turns the entity into its character before it is appended to the
	        // value.
	        valoradoValueTextView.setText(valorado+Html.fromHtml("&#8364;"));

	        
	        text1.setTypeface(tfRegular);
	    	text2.setTypeface(tfRegular);
	    	text3.setTypeface(tfRegular);
	    	text4.setTypeface(tfRegular);
	    	text5.setTypeface(tfRegular);
	    	text6.setTypeface(tfRegular);
	    	text7.setTypeface(tfRegular);
	    	participante.setTypeface(tfBold);
	    	text8.setTypeface(tfRegular);	    	
	    	numParticipaciones.setTypeface(tfBold);
	    	text9.setTypeface(tfRegular);
	    	coste.setTypeface(tfBold);
	    	text10.setTypeface(tfRegular);	    	
	    	maxCoste.setTypeface(tfBold);	    	
	    	text11.setTypeface(tfRegular);
	    	text12.setTypeface(tfBold);
	    	text13.setTypeface(tfRegular);
	    	text14.setTypeface(tfBold);	        

	        text1.setText(Language.getLocalizedString("viewSubastasTiempoRestanteText1"));	        
	        // Also sets the button's enabled state as a side effect, so it has to run on every
	        // bind.
	        text2.setText(formatRemainingTime(auction,boton));	        
	        text3.setText(Language.getLocalizedString("viewSubastasTiempoRestanteText2"));

	        text4.setText(Language.getLocalizedString("viewSubastasOfertaActualText1"));
	        String oa=String.format("%.2f", auction.getLastBidPoints()).replace(".", ",");
	        if (oa.substring(oa.length()-3).equals(",00"))
	        	oa = oa.substring(0,oa.length()-3);	        
	        text5.setText(oa);
	        text6.setText(Language.getLocalizedString("viewSubastasOfertaActualText2"));

	        
	        text7.setText(Language.getLocalizedString("viewSubastasUltimoPujadorText"));
	        participante.setText(auction.getLastBidderName());
	        text8.setText(Language.getLocalizedString("viewSubastasNumSubastasText1"));	        
	        numParticipaciones.setText(""+auction.getBidCount()+" "+Language.getLocalizedString("viewSubastasNumSubastasText2"));	        
	        // With no bids, the bidder name set just above is overwritten by dashes.
	        if (auction.getBidCount() == 0)
	        {
	        	participante.setText("-----");
	        }
	        
	        boton.setTypeface(tfBold);
	        boton.setText(Language.getLocalizedString("viewSubastasBotonIrDetalleText"));
	        
	        boton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					long newTimestamp = new Date().getTime();
					// Shared main-activity time guard: taps within Constants.timeoutMillis of the
					// last accepted action are dropped, and an accepted tap records its own time
					// first.
					if (References.getInstance().getMainActivity().getLastActionTime()+Constants.timeoutMillis<newTimestamp)
					{
						References.getInstance().getMainActivity().setLastActionTime(newTimestamp);

						//GTM Tracking					    
						Map<String,String> eventInfoMap = new  HashMap<String, String>();
						eventInfoMap.put("event_category", "subastas");
						eventInfoMap.put("event_action", "participar");	
						

						// The label depends on whether this row is the featured one, using the
						// same test as the image choice.
						if (featuredFirst && auction.isSticky() && position==0)
						{
					
							eventInfoMap.put("event_label", "producto destacado: " +auction.getTitle());
						}
						else
						{
							eventInfoMap.put("event_label", "subastas en curso: "+ auction.getTitle());	
						}				
																			
						Map<String,String> dimensions = new  HashMap<String, String>();
						dimensions.put("screenName", "Subastas");
					    // The tracking dimensions read the current profile from ProfileService at
					    // tap time.
					    dimensions.put("gender", ProfileService.getInstance().getProfile().getSexo());
					    dimensions.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
					    dimensions.put("language", References.getInstance().getLanguage());
						GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventInfoMap, dimensions);
				
						// The auction is placed in References before the detail fragment is
						// opened.
						References.getInstance().addAuction(auction);

						
						(References.getInstance().getMainActivity()).navigateToFragment(SubastaDetalleViewFragment.class.getName(),Constants.animationGoRight);

						
					}
					
					
				}
			});
	        
	        text9.setTypeface(tfRegular);
	        text9.setText(Language.getLocalizedString("viewSubastasCosteText"));

	        coste.setTypeface(tfBold);
	        
	        text10.setTypeface(tfRegular);	    	
	        maxCoste.setTypeface(tfBold);
	    	
	    	// Constant-first equals, so a null type falls into the else branch. Variable auctions
	    	// show the extra zone and use the bid minimum cost fee as the cost; all other types
	    	// hide the zone and show the price factor.
	    	if("Variable".equals(auction.getType()))
		    {
	    		variableZone.setVisibility(View.VISIBLE);
		  		text9.setText(Language.getLocalizedString("viewSubastasCosteText2"));
		  		String costeVariableValue=String.format("%.2f", auction.getBidMinCostFee()).replace(".", ",");
		  		if (costeVariableValue.substring(costeVariableValue.length()-3).equals(",00"))
		  			costeVariableValue = costeVariableValue.substring(0,costeVariableValue.length()-3);
		  		coste.setText(costeVariableValue+" "+Language.getLocalizedString("viewSubastasPuntosText"));
		    }
		    else
		    {
		    	// GONE is set explicitly so a row recycled from a variable auction does not keep
		    	// the zone visible.
		    	variableZone.setVisibility(View.GONE);
		    	text9.setText(Language.getLocalizedString("viewSubastasCosteText"));
		    	String giftValue=String.format("%.2f", auction.getPriceFactor()).replace(".", ",");
		    	if (giftValue.substring(giftValue.length()-3).equals(",00"))
		    		giftValue = giftValue.substring(0,giftValue.length()-3);
		  		coste.setText(giftValue+" "+Language.getLocalizedString("viewSubastasPuntosText"));
		    }
	    	
	    	text10.setText(Language.getLocalizedString("viewSubastasMaxPuntosText"));
	    	// getMinimumBid is the value shown under the maximum points label.
	    	String maxCosteValue=String.format("%.2f", auction.getMinimumBid()).replace(".", ",");
	    	
	    	if (maxCosteValue.substring(maxCosteValue.length()-3).equals(",00"))
	    		maxCosteValue = maxCosteValue.substring(0,maxCosteValue.length()-3);	    	
	    	
	    	maxCoste.setText(maxCosteValue);

	    	
		    text11.setTypeface(tfRegular);
		    text11.setText(Language.getLocalizedString("viewSubastasTypeText"));
		    
		    text12.setTypeface(tfBold);
	    	// Raw type text, as stored on the auction.
	    	text12.setText(auction.getType());
	    	
	        text13.setTypeface(tfRegular);
	        text13.setText(Language.getLocalizedString("viewSubastasVariableText"));
	        
	        text14.setTypeface(tfBold);
	        // Price factor formatted like the other amounts and shown with a percent sign; for
	        // non-variable auctions the same value is also shown as the cost.
	        String percentageCoste = String.format("%.2f", auction.getPriceFactor()).replace(".", ",");
	        if (percentageCoste.substring(percentageCoste.length()-3).equals(",00"))
	        	percentageCoste = percentageCoste.substring(0,percentageCoste.length()-3);
	        
	        
	        text14.setText(percentageCoste+"%");
    
	        // Runs after formatRemainingTime has set the button state, so when days, hours,
	        // minutes and seconds are all zero the button ends up disabled whatever that method
	        // chose.
	        if (auction.getQuantity() == 0 && auction.getHoursToEndAuctionDate() == 0 && auction.getMinutesToEndAuctionDate() == 0 && auction.getSecondsToEndAuctionDate() == 0)
	        	boton.setEnabled(false);
	        
	        
			// Every bound view has been set from the current auction, so recycling carries no
			// stale values.
			return convertView;
		}

	}
