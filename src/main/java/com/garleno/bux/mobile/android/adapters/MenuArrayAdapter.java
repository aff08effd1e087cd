/*
 * Turns a list of MenuAction entries into side-menu rows. Each row shows the action's name
 * indented by its order, an optional badge count and optional info text, over a white or blue
 * background. Rows that have children show an expand icon whose image depends on whether the first
 * child is visible. The typeface comes from the References singleton. Info text is suppressed for
 * actions whose icon name equals one of four fragment class names.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.CatalogoIntangibleViewFragment;
import com.garleno.bux.mobile.android.activities.CatalogoPaso1ViewFragment;
import com.garleno.bux.mobile.android.activities.CatalogoWuakiViewFragment;
import com.garleno.bux.mobile.android.activities.WebViewFragment;
import com.garleno.bux.mobile.android.models.MenuAction;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.List;

public class MenuArrayAdapter extends ArrayAdapter<MenuAction> {
	private final List<MenuAction> items;
	
	public MenuArrayAdapter(Context context, List<MenuAction> items) 
	{
		super(context,0, items);
		this.items=items;
	}
	
	/**
	 * Every optional view is set to VISIBLE or GONE on each call, so a recycled row never keeps a
	 * badge, info text or icon from another action.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View rowView = convertView;

	    if (rowView==null)
	    {
	    	rowView = inflater.inflate(R.layout.menu_elemento_listado, parent, false);
	    }   
	    
	    
	    MenuAction item = ((MenuAction)this.getItem(position));
	    String accion=item.getName();
	    Integer unidades=item.getBadge();
	    String info = item.getUrl();
	    String backColor = item.getColor();
	    String fragmentName = item.getIconName();
	    
	    
	    Typeface fuente = References.getInstance().getRegularTypeface();
	    
	    RelativeLayout contenedorElemento = ((RelativeLayout)rowView.findViewById(R.id.menu_contenedor_elemento));

	    TextView textoAccion=(TextView)rowView.findViewById(R.id.menu_text_accion);
	    TextView textoUnidades=(TextView)rowView.findViewById(R.id.menu_text_unidades);
	    TextView textoInfo=(TextView)rowView.findViewById(R.id.menu_text_info);
	    ImageView statusIcon =(ImageView)rowView.findViewById(R.id.expanded_icon);
	    
	    if(item.getChildren()!=null && !item.getChildren().isEmpty()){
	    	statusIcon.setVisibility(ImageView.VISIBLE);
	    	// The icon follows the visibility of the first subaction only: a visible first child
	    	// shows menu_expand_off. An empty list shows no icon.
	    	if(((MenuAction)item.getChildren().get(0)).isVisible()){
	    		statusIcon.setImageResource(R.drawable.menu_expand_off);
	    	} else {
	    		statusIcon.setImageResource(R.drawable.menu_expand_on);
	    	}
	    } else {
	    	statusIcon.setVisibility(ImageView.GONE);
	    }
	    
	    
	    // getColor must be non-null; any value other than MenuAction.COLOR_WHITE gives the blue
	    // background.
	    contenedorElemento.setBackgroundResource(backColor.equals(MenuAction.COLOR_WHITE)?R.color.blanco:R.color.azul_menu_elemento_listado);
	    
	    String espaciado = "";
	    // Indents by seven spaces per level of getOrder: order 0 adds nothing and order 2 adds
	    // fourteen spaces before the name.
	    for (int i = 0; i < item.getOrder(); i++)
	    {
	    	espaciado+="       ";
	    }
	    
	    textoAccion.setText(espaciado+accion);
	    textoAccion.setTypeface(fuente);
	    
	    // A null or zero badge hides the count; a badge of 3 shows "3".
	    if(unidades!=null && unidades>0)
	    {
	    	textoUnidades.setTypeface(fuente);
	    	textoUnidades.setText(""+unidades);
	    	textoUnidades.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	    	textoUnidades.setVisibility(View.GONE);
	    }
	    
	    // The icon name is compared against fragment class names. Because of short-circuit
	    // evaluation it is read only when getUrl is non-null, and in that case it must be non-null
	    // itself.
	    if(info!=null && !fragmentName.equals(CatalogoPaso1ViewFragment.class.getName()) && !fragmentName.equals(CatalogoIntangibleViewFragment.class.getName()) && !fragmentName.equals(WebViewFragment.class.getName()) && !fragmentName.equals(CatalogoWuakiViewFragment.class.getName()))
	    {
	    	textoInfo.setTypeface(fuente);
	    	textoInfo.setText(info);
	    	textoInfo.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	    	textoInfo.setVisibility(View.GONE);
	    }
	    
	    
	    return rowView;
	}
	
}
