package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.models.Notification;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

/**
 * El adaptador para la lista de notificaciones
 */
public class NotificationsArrayAdapter extends RealmBaseAdapter<Notification> implements ListAdapter
{
	/**
	 * Type codes compared with equals against the notification body; any value not listed here
	 * falls through to the warning icon.
	 */
	public static String
		DISCOUNT_TYPE  = "DISCOUNT",
		BAG_TYPE       = "BAG",
		PRICE_TYPE     = "PRICE",
		WARNING_TYPE   = "WARNING",
		TIMECLOCK_TYPE = "TIMECLOCK";

	public NotificationsArrayAdapter (Context context, RealmResults<Notification> realmResults)
	{
		super(context, realmResults);
	}

	/**
	 * The type is read from the body and the shown text from the category, so c() (the body) must not
	 * return null.
	 */
	@Override public View getView(int pos, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		// A recycled row is reused as is; a new one is inflated only when there is none to
		// recycle.
		if (convertView == null)
			vi = a.inflate(R.layout.notification_elemento_listado, parent, false);

		Notification notification = getItem(pos);

		//Preparo los datos de la notificacion que necesito mostrar
		String
			type  = notification.c(),
		    title = notification.getCategory();

		//Preparo la vista de la notificacion
		RelativeLayout fondo = (RelativeLayout)vi.findViewById(R.id.menu_contenedor_elemento);

		//Preparo la vista del mensaje de visto
		LinearLayout vistoLayout = (LinearLayout)vi.findViewById(R.id.area_visto);
		TextView vistoTexto = (TextView)vistoLayout.findViewById(R.id.text);
		vistoTexto.setTypeface(References.getInstance().getBoldTypeface());
		vistoTexto.setText(Language.getLocalizedString("viewNotificationListVistoText"));

		//Preparo la imagen
		ImageView imagen = (ImageView)vi.findViewById(R.id.notification_type_image);

		//Preparo el texto
		TextView texto = (TextView)vi.findViewById(R.id.notification_text);
		texto.setTypeface(References.getInstance().getRegularTypeface());
		texto.setText(title);

		//Cargo la imagen de la notificacion
		imagen.setImageResource(type.equals(DISCOUNT_TYPE) ? R.drawable.icono_cupon_notificacion :
		                        type.equals(BAG_TYPE) ? R.drawable.icono_producto_notificacion :
		                        type.equals(PRICE_TYPE) ? R.drawable.icono_regalo_notificacion :
		                        type.equals(TIMECLOCK_TYPE) ? R.drawable.icono_reloj_notificacion :
		                        R.drawable.icono_warning_notificacion
		                       );

		//Pongo la configuracion de visto o no
		if (notification.getRead())
		{
			// Both branches set the background and the read label, so a recycled row never keeps
			// the state of the previous notification.
			fondo.setBackgroundResource(R.color.listadoNotificacionesAzul);
			vistoLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			fondo.setBackgroundResource(R.color.listadoNotificacionesNuevasAzul);
			vistoLayout.setVisibility(View.GONE);
		}

		//En caso de no ser tipo aviso, o de tener enlace, muestro la flecha de la celda indicando que es clickable
		ImageView flecha = (ImageView)vi.findViewById(R.id.boton_flecha);
		// Warning and empty types show the arrow only with a non-empty link; every other type
		// always shows it. INVISIBLE keeps the arrow's space so rows stay aligned.
		if (type.equals(WARNING_TYPE) || type.equals(""))
			if (notification.getLink() != null)
				if (!notification.getLink().equals(""))
					flecha.setVisibility(View.VISIBLE);
				else
					flecha.setVisibility(View.INVISIBLE);
			else
				flecha.setVisibility(View.INVISIBLE);
		else
			flecha.setVisibility(View.VISIBLE);

		return vi;
	}
}
