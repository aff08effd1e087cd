/*
 * Binds each HistoricoElemento of a coupon history list into a historico_generico_elemento_listado
 * row, reusing the recycled row when the list supplies one. getView reads the item's fields and
 * takes the regular and bold typefaces and the colours from the References singleton. It loads the
 * item's image into the row's ImageView through Picasso and fills the labels with localized
 * strings from Language. Row backgrounds alternate by position unless striping was turned off at
 * construction, and the points box always takes the same colour as the savings box.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.models.HistoricoElemento;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HistoricoCuponesArrayAdapter extends ArrayAdapter<HistoricoElemento> {
	private final List<HistoricoElemento> items;
	/**
	 * Fixed at construction; when true, every row gets the even-row colours whatever its position.
	 */
	private boolean disableStriping;
	/**
	 * Kept for the Picasso call below; it is the same context handed to the ArrayAdapter
	 * superclass.
	 */
	private Context context;
	
	public HistoricoCuponesArrayAdapter(Context context, List<HistoricoElemento> items, boolean disableStriping) 
		{
			super(context,0, items);
			this.items=items;
			this.disableStriping=disableStriping;
			this.context=context;
		}
	
	/**
	 * Every view in the row is rewritten on each call, because a recycled convertView still
	 * carries the text, image and colours of the item it showed before.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View rowView = convertView;
	    
	    if (rowView==null) {
	    	rowView = inflater.inflate(R.layout.historico_generico_elemento_listado, parent, false);
	    }    	
	    
	    
	    HistoricoElemento item = ((HistoricoElemento)this.getItem(position));
	    // Only the first space-separated token of the subtitle and the status is shown, so "A B"
	    // displays as "A" and a value with no space is shown whole; both getters must return
	    // non-null or split cannot be called.
	    String fecha=item.getSubtitle().split(" ")[0];
	    String fechaCaducidad=item.getStatus().split(" ")[0];
	    String texto=item.getType();
	    String puntos=item.getLabel();
	    String ahorro=item.getTitle();
	    String imageUrl = item.getDetail();
	    
	    
	    Typeface fuente = References.getInstance().getRegularTypeface();
		Typeface fuente_bold = References.getInstance().getBoldTypeface();
		
	    LinearLayout contenedorElemento = ((LinearLayout)rowView.findViewById(R.id.contenedor_elemento));
	    
	    ImageView imagen=(ImageView)contenedorElemento.findViewById(R.id.contenedor_elemento_imagen);
	    
	    TextView elementoTexto=(TextView)contenedorElemento.findViewById(R.id.historico_elemento_descripcion);
	    TextView elementoFecha=(TextView)contenedorElemento.findViewById(R.id.historico_elemento_fecha_impresion);
	    TextView elementoFechaCaducidad=(TextView)contenedorElemento.findViewById(R.id.historico_elemento_fecha_caducidad);
	    
	    LinearLayout infoAhorroContenedor = (LinearLayout)rowView.findViewById(R.id.historico_elemento_ahorro_container);
	    TextView infoAhorroLabel=(TextView)rowView.findViewById(R.id.contenedor_elemento_ahorro_label);
	    TextView infoAhorro=(TextView)rowView.findViewById(R.id.contenedor_elemento_ahorro_value);
	    
	    LinearLayout infoPuntosContenedor = (LinearLayout)rowView.findViewById(R.id.historico_elemento_puntos_container);
	    TextView infoPuntosLabel=(TextView)rowView.findViewById(R.id.contenedor_elemento_puntos_label);
	    TextView infoPuntos=(TextView)rowView.findViewById(R.id.contenedor_elemento_puntos_value);
	    
	    // Picasso shows the loader drawable while fetching and no_pic if the load fails; loading
	    // into the recycled ImageView replaces whatever request that view had before.
	    Picasso.with(this.context).load(imageUrl).error(R.drawable.no_pic).placeholder(R.drawable.loader).into(imagen); 
	    
	    elementoTexto.setTypeface(fuente);
	    elementoFecha.setTypeface(fuente);
	    elementoFechaCaducidad.setTypeface(fuente);
	    infoAhorroLabel.setTypeface(fuente_bold);
	    infoPuntosLabel.setTypeface(fuente_bold);
	    infoAhorro.setTypeface(fuente);
	    infoPuntos.setTypeface(fuente);
	    
	    elementoTexto.setText(texto);
	    elementoFecha.setText(Language.getLocalizedString("viewHistoricoCuponesFechaImpresionText")+" "+fecha);
	    elementoFechaCaducidad.setText(Language.getLocalizedString("viewHistoricoCuponesFechaCaducidadText")+" "+fechaCaducidad);
	    // The title text is shown exactly as stored, with no number formatting, followed by the
	    // character that Html.fromHtml yields for the numeric entity.
	    infoAhorro.setText(ahorro+Html.fromHtml("&#8364;"));
	    infoPuntos.setText(puntos);
	    infoAhorroLabel.setText(Language.getLocalizedString("viewHistoricoCuponesAhorroText"));
	    infoPuntosLabel.setText(Language.getLocalizedString("viewHistoricoCuponesPuntosText"));
	    
	    // Odd positions take the stripe colour only while striping is on: position 3 with
	    // disableStriping false takes the first branch, while position 3 with it true, or any even
	    // position, takes the white branch. Both branches set every background, so a recycled row
	    // never keeps its previous stripe.
	    int capaInfo = 0;
	    if(position%2 != 0 && !disableStriping){
	    	contenedorElemento.setBackgroundColor(References.getInstance().getMainActivity().getResources().getColor(R.color.historico_puntos_listado_elemento_color2));
		    infoAhorroContenedor.setBackgroundColor(References.getInstance().getMainActivity().getResources().getColor(R.color.historico_elemento_background1));
		    capaInfo = References.getInstance().getMainActivity().getResources().getColor(R.color.historico_elemento_background1);
	    } else {
	    	contenedorElemento.setBackgroundColor(References.getInstance().getMainActivity().getResources().getColor(R.color.blanco));
		    infoAhorroContenedor.setBackgroundColor(References.getInstance().getMainActivity().getResources().getColor(R.color.historico_elemento_background2));    
		    capaInfo = References.getInstance().getMainActivity().getResources().getColor(R.color.historico_elemento_background2);
	    }
	    
	    // capaInfo carries the savings box colour chosen above, so the points box always matches
	    // it.
	    infoPuntosContenedor.setBackgroundColor(capaInfo);
	    
	    
	    return rowView;
	}
	
	
	
}
