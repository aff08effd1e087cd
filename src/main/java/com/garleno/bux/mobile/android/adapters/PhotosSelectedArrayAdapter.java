package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.Date;

public class PhotosSelectedArrayAdapter extends RealmBaseAdapter<Photo> implements ListAdapter
{
	public PhotosSelectedArrayAdapter (Context context, RealmResults<Photo> realmResults)
	{
		super(context, realmResults);
	}

	/**
	 * getThumbnail() must not be null, because its length is read directly.
	 */
	@Override public View getView (int pos, View view, ViewGroup parent)
	{
		//Genero la vista que contendra datos
		View vi = view;
		//Si no la he recibido ya creada, la creo
		if (view == null)
			vi = a.inflate(R.layout.foto_seleccionada_elemento_listado, parent, false);

		//Me guardo la foto en memoria
		final Photo photo = getItem(pos);

		//Elijo el componente de la foto
		ImageView photoView = (ImageView)vi.findViewById(R.id.photo);
		//Le pongo la imagen
		photoView.setImageBitmap(BitmapFactory.decodeByteArray(photo.getThumbnail(), 0, photo.getThumbnail().length));

		//Recojo el boton de borrar
		ImageButton eliminarElemento = (ImageButton)vi.findViewById(R.id.borrar_boton);
		//Le pongo el evento de click
		eliminarElemento.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick (View view)
			{
				long now = (new Date()).getTime();
				// Ignores the click unless timeoutMillis has passed since the last click stored on
				// the main activity, which all screens share.
				if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now)
				{
					//Me guardo en memoria el momento en el que he hecho click
					References.getInstance().getMainActivity().setLastActionTime(now);

					//Animo el boton pulsado
					ScaleAnimation scaleAnimation =
							new ScaleAnimation(0.75f,1f,0.75f,1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					// Scales the button from 75% back to full size around its centre.
					scaleAnimation.setDuration(200);
					scaleAnimation.setAnimationListener(new Animation.AnimationListener()
					{
						@Override public void onAnimationStart (Animation animation)	{ }
						@Override public void onAnimationRepeat(Animation animation) { }
						// The photo is deleted only after the 200 ms animation ends. It uses the
						// photo captured when this row was bound.
						@Override public void onAnimationEnd   (Animation animation)
						{
							//Al terminar la animacion borro la foto de la lista
							CouponService.getInstance().deletePhoto(photo.getPhotoKey());
						}
					});
					// Here view is the pressed button, not the row.
					view.startAnimation(scaleAnimation);
				}
			}
		});

		return vi;
	}
}
