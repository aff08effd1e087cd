/*
 * Shows the coupons in a Realm result set as rows of a print list, each with amounts, an image and
 * buttons that call CouponService to add, decrement or delete that coupon, passing the string
 * IMPRIMIR. getView also enforces limits while it binds a row. It sums three counters of the
 * coupon and disables the add button once either limit is reached. When a limit is exceeded, it
 * asks CouponService to store a clamped count. It then resets the count to zero for coupons whose
 * date string lies at least a full day in the past, unless a clamp was just stored. The items and
 * the inflater come from RealmBaseAdapter.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImprimirCuponesArrayAdapter extends RealmBaseAdapter<Coupon> implements ListAdapter {
	
	public ImprimirCuponesArrayAdapter(
            Context context, RealmResults<Coupon> realmResults) {
        super(context, realmResults);
    }
	        
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.imprimir_cupon_resumen_elemento, parent, false);
		}
		
		Typeface fuente = References.getInstance().getRegularTypeface();
		Typeface fuente_bold = References.getInstance().getBoldTypeface();
		
		final Coupon elemento = getItem(position);
		
		TextView nombreCupon = (TextView)convertView.findViewById(R.id.nombre_value);
		nombreCupon.setTypeface(fuente);
		nombreCupon.setText(elemento.getDescription());
		
		TextView labelAhorro = (TextView)convertView.findViewById(R.id.ahorro_label);
		labelAhorro.setTypeface(fuente);
		labelAhorro.setText(Language.getLocalizedString("viewImprimirPaso2Ahorro"));
		
		TextView ahorro = (TextView)convertView.findViewById(R.id.ahorro_value);
		ahorro.setTypeface(fuente);
		// The value is formatted with two decimals, a point is swapped for a comma and an all-zero
		// fraction is dropped: 1.5 becomes "1,50" and 2.0 becomes "2,00" and then "2".
		// String.format uses the default locale, so the separator may already be a comma.
		String valorAhorro = String.format("%.2f", elemento.getDiscount()).replace(".",",");
		if(valorAhorro.substring(valorAhorro.length()-3).equals(",00")){
			valorAhorro = valorAhorro.substring(0,(valorAhorro.length()-3));
		}
		ahorro.setText(valorAhorro+Html.fromHtml("&#8364;"));
		
		TextView labelPuntos= (TextView)convertView.findViewById(R.id.puntos_label);
		labelPuntos.setTypeface(fuente);
		labelPuntos.setText(Language.getLocalizedString("viewImprimirPaso2Puntos"));
		
		TextView puntos=(TextView)convertView.findViewById(R.id.puntos_value);
		puntos.setTypeface(fuente);
		// Same rule as the discount: a cashback of 3.25 shows "3,25" and one of 4.0 shows "4".
		String valorPuntos = String.format("%.2f", elemento.getCashbackAmount()).replace(".",",");
		if(valorPuntos.substring(valorPuntos.length()-3).equals(",00"))
		{
			valorPuntos = valorPuntos.substring(0,(valorPuntos.length()-3));
		}
		puntos.setText(valorPuntos);
		
        TextView labelCantidad=(TextView)convertView.findViewById(R.id.cantidad_label);
        labelCantidad.setTypeface(fuente);
        labelCantidad.setText(Language.getLocalizedString("viewImprimirPaso2Cantidad"));
        TextView cantidad=(TextView)convertView.findViewById(R.id.cantidad_value);
	    cantidad.setTypeface(fuente);
		cantidad.setText(elemento.getPointsCost()+"");
		
		final ImageView imageView = (ImageView)convertView.findViewById(R.id.imagen);
		// Visibility and scale type are reset on each bind; CENTER_INSIDE keeps the placeholder
		// from being enlarged until the callback switches to FIT_CENTER.
		imageView.setVisibility(View.VISIBLE);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		// The request uses the main activity's application context; any exception thrown while
		// building it leaves the loader drawable in place of the image.
		try {
			Picasso.with(References.getInstance().getMainActivity().getApplicationContext()).load(elemento.getUrl()).error(R.drawable.no_pic).placeholder(R.drawable.loader).into(imageView, new Callback(){
				@Override
				public void onError() {
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);				
				}
				@Override
				public void onSuccess() {
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					
				}
				
			});
			
		} catch (Exception e) {
			imageView.setImageResource(R.drawable.loader);
		}
		
		Button eliminar=(Button)convertView.findViewById(R.id.boton_eliminar);
        eliminar.setTypeface(fuente_bold);
        eliminar.setText(Language.getLocalizedString("viewImprimirPaso2EliminarBoton"));
        // Each listener captures this row's coupon and is replaced on every bind, so a recycled
        // row acts on the coupon it currently shows.
        eliminar.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				CouponService.getInstance().deleteCoupon(elemento.getCouponCode(), "IMPRIMIR");
			}
        });
        
        Button sumar = (Button)convertView.findViewById(R.id.boton_sumar);
        Button restar = (Button)convertView.findViewById(R.id.boton_restar);
        
        sumar.setTypeface(fuente_bold);
        restar.setTypeface(fuente_bold);
		
        // The add button is re-enabled before the limit checks, because a recycled row may carry a
        // disabled button from a coupon that had reached its limit.
        sumar.setEnabled(true);
        
        sumar.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				CouponService.getInstance().addCoupon(elemento.getCouponCode(), "IMPRIMIR");
			}
        });
        
        restar.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				CouponService.getInstance().decrementCoupon(elemento.getCouponCode(), "IMPRIMIR");
			}
        });
		
        // The running count is the sum of getPointsCost, getQuantity and getUsedCount. It is
        // checked against getMaxUses and against the value of getType, and each of these counts as
        // a limit only when it is zero or more.
        int cantidadActual = elemento.getPointsCost()+elemento.getQuantity()+elemento.getUsedCount();
        
        boolean alcancadoMaximo = false;
        
        // Clamp the quantity to the coupon's limits when it exceeds them
        if(elemento.getMaxUses()>=0 && cantidadActual>=elemento.getMaxUses())
        {
        	sumar.setEnabled(false);
        	// Only a count strictly above a limit is written back; a count equal to the limit just
        	// disables the add button. With maxUses 5, type 3 and count 6, this stores min(3, 5) =
        	// 3 and sets the flag, so the second check below only disables the button.
        	if(cantidadActual>elemento.getMaxUses())
        	{
        		if(elemento.getType()>=0)
        		{
        			CouponService.getInstance().updateCouponCount(elemento.getCouponCode(), Math.min(elemento.getType(), elemento.getMaxUses()));
        		}
        		else
        		{
        			CouponService.getInstance().updateCouponCount(elemento.getCouponCode(), elemento.getMaxUses());
        		}
        		alcancadoMaximo = true;
        	}
        }
        
        if(elemento.getType()>=0 && cantidadActual>=elemento.getType())
        {
        	sumar.setEnabled(false);
        	// The flag makes this check skip its write once the block above has already stored a
        	// clamped count.
        	if(cantidadActual>elemento.getType() && !alcancadoMaximo)
        	{
        		if(elemento.getMaxUses()>=0)
        		{
        			CouponService.getInstance().updateCouponCount(elemento.getCouponCode(), Math.min(elemento.getType(), elemento.getMaxUses()));
        	
        			
        		}
        		else
        		{
        			CouponService.getInstance().updateCouponCount(elemento.getCouponCode(), elemento.getType());
        		}
        		alcancadoMaximo = true;
        	}
        }
        
        // Expired coupons get their quantity reset to zero
        SimpleDateFormat sdf= new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        try
        {
        	// getBrand must hold a date in dd-MM-yyyy HH:mm:ss form; for an unparsable value the
        	// exception is printed and no reset happens.
        	Date fechaNormalizada = sdf.parse(elemento.getBrand());
        	Date hoy = new Date();
        	long diferencia = (fechaNormalizada.getTime() - (hoy.getTime()));
        	// The millisecond difference is divided by 86,400,000 with integer division, which
        	// truncates toward zero. A date 12 hours past gives 0 and no reset, while one 36 hours
        	// past gives -1 and the count is set to 0.
        	if((diferencia/(1000*60*60*24))<0)
        	{
        		if(!alcancadoMaximo)
        		{
        			CouponService.getInstance().updateCouponCount(elemento.getCouponCode(), 0);
        		}
        	}
        }
        catch(ParseException pe)
        {
        	pe.printStackTrace();
        }
		
		return convertView;
	}
	
}
