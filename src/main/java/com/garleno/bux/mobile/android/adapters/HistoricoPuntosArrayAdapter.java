/*
 * Fills each row of a points history list from a HistoricoElemento: the first space-separated
 * token of the subtitle, the type text and the label, all in the shared regular typeface from
 * References. Rows alternate between white at even positions and a stripe colour at odd ones.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.models.HistoricoElemento;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.List;

public class HistoricoPuntosArrayAdapter extends ArrayAdapter<HistoricoElemento> {
	private final List<HistoricoElemento> items;
	
	public HistoricoPuntosArrayAdapter(Context context, List<HistoricoElemento> items) 
		{
			super(context,0, items);
			this.items=items;
		}
	
	/**
	 * Uses its own historico_puntos_elemento_listado layout, and a recycled convertView gets its
	 * text, typeface and background rewritten, so nothing from its previous item remains.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View rowView = convertView;

	    if (rowView==null) {
	    	rowView = inflater.inflate(R.layout.historico_puntos_elemento_listado, parent, false);
	    }    	
	    
	    
	    HistoricoElemento item = ((HistoricoElemento)this.getItem(position));
	    // getSubtitle must be non-null; a value with no space is shown whole, otherwise only its
	    // first token is shown.
	    String fecha=item.getSubtitle().split(" ")[0];
	    String texto=item.getType();
	    String puntos=item.getLabel();
	    
	    Typeface fuente = References.getInstance().getRegularTypeface();
	    
	    LinearLayout contenedorElemento = ((LinearLayout)rowView.findViewById(R.id.contenedor_elemento));

	    TextView elementoFecha=(TextView)rowView.findViewById(R.id.contenedor_elemento_fecha);
	    TextView elementoTexto=(TextView)rowView.findViewById(R.id.contenedor_elemento_descripcion);
	    TextView elementoPuntos=(TextView)rowView.findViewById(R.id.contenedor_elemento_puntos);
	    
	    elementoFecha.setText(fecha);
	    elementoFecha.setTypeface(fuente);
	    
	    elementoTexto.setText(texto);
	    elementoTexto.setTypeface(fuente);
	    
	    elementoPuntos.setText(puntos);
	    elementoPuntos.setTypeface(fuente);
	    
	    
	    // Both branches set the colour, because a recycled row would otherwise keep the colour of
	    // its earlier position.
	    if(position%2 == 0){
	    	contenedorElemento.setBackgroundColor(References.getInstance().getMainActivity().getResources().getColor(R.color.blanco));
	    } else {
	    	contenedorElemento.setBackgroundColor(References.getInstance().getMainActivity().getResources().getColor(R.color.historico_puntos_listado_elemento_color2));
	    }
	    
	    
	    return rowView;
	}
	
}
