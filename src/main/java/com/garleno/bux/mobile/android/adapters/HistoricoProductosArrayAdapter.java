/*
 * Renders product history rows in the same historico_generico_elemento_listado layout used for
 * coupons, filling it from HistoricoElemento fields. Typefaces and colours come from the
 * References singleton and the labels are localized strings from Language. Unlike the coupon rows,
 * the expiry date view is hidden and striping cannot be turned off: even positions are white and
 * odd positions take the stripe colour. Picasso loads the item image, with the loader drawable as
 * placeholder and no_pic as the error image.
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

public class HistoricoProductosArrayAdapter extends ArrayAdapter<HistoricoElemento> {
	private final List<HistoricoElemento> items;
	private Context context;
	public HistoricoProductosArrayAdapter(Context context, List<HistoricoElemento> items) 
	{
		super(context,0, items);
		this.items=items;
		this.context = context;
	}

	/**
	 * A row is inflated only when the list offers no recycled view; every shown field is then
	 * rewritten, so rows can move freely between positions.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = convertView;

		if (rowView==null) {
			rowView = inflater.inflate(R.layout.historico_generico_elemento_listado, parent, false);
		}    	

		HistoricoElemento item = ((HistoricoElemento)this.getItem(position));
		String fecha=item.getSubtitle().split(" ")[0];
		// Both the subtitle and the status must be non-null, since split is called on each; only
		// the text before the first space of the subtitle reaches the screen.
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

		Picasso.with(this.context).load(imageUrl).error(R.drawable.no_pic).placeholder(R.drawable.loader).into(imagen); 

		elementoTexto.setTypeface(fuente);
		elementoFecha.setTypeface(fuente);
		// The expiry line is hidden rather than filled, and this adapter never makes it visible
		// again, so recycled rows stay consistent.
		elementoFechaCaducidad.setVisibility(View.GONE);

		infoAhorroLabel.setTypeface(fuente_bold);
		infoPuntosLabel.setTypeface(fuente_bold);
		infoAhorro.setTypeface(fuente);
		infoPuntos.setTypeface(fuente);

		elementoTexto.setText(texto);
		elementoFecha.setText(Language.getLocalizedString("viewHistoricoProductosResumenFechaImpresion")+" "+fecha);
		// The title is shown as stored, followed by the character that Html.fromHtml produces for
		// the numeric entity.
		infoAhorro.setText(ahorro+Html.fromHtml("&#8364;"));
		infoPuntos.setText(puntos);
		infoAhorroLabel.setText(Language.getLocalizedString("viewHistoricoProductosAhorroText"));
		infoPuntosLabel.setText(Language.getLocalizedString("viewHistoricoProductosPuntosText"));

		int capaInfo = 0;
		// Even positions use white with the second info colour and odd ones the stripe colour with
		// the first: position 0 is white and position 1 is striped. Through capaInfo the points
		// box copies whichever savings box colour was chosen.
		if(position%2 == 0){
			contenedorElemento.setBackgroundColor(References.getInstance().getMainActivity().getResources().getColor(R.color.blanco));
			infoAhorroContenedor.setBackgroundColor(References.getInstance().getMainActivity().getResources().getColor(R.color.historico_elemento_background2));    
			capaInfo = References.getInstance().getMainActivity().getResources().getColor(R.color.historico_elemento_background2);
		} else {
			contenedorElemento.setBackgroundColor(References.getInstance().getMainActivity().getResources().getColor(R.color.historico_puntos_listado_elemento_color2));
			infoAhorroContenedor.setBackgroundColor(References.getInstance().getMainActivity().getResources().getColor(R.color.historico_elemento_background1));
			capaInfo = References.getInstance().getMainActivity().getResources().getColor(R.color.historico_elemento_background1);
		}

		infoPuntosContenedor.setBackgroundColor(capaInfo);


		return rowView;
	}

}
