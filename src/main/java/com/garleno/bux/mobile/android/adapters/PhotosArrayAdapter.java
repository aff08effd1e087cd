package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.repository.PhotoRepository;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the photos in memory plus one trailing entry holding the add icon, which must always stay
 * last.
 */
public class PhotosArrayAdapter extends RecyclerView.Adapter<PhotosArrayAdapter.PreviewPhotoViewHolder>
{
	List<Photo> photos = new ArrayList<>();

	@Override public void onAttachedToRecyclerView (RecyclerView recyclerView)
	{
		super.onAttachedToRecyclerView(recyclerView);
	}

	/**
	 * Loads retried photos when a cashback trade is set, otherwise the non-retried ones. While the
	 * active flag is set, only the first photo gets deselected, because the flag is cleared after
	 * it.
	 */
	public PhotosArrayAdapter()
	{
		super();

		RealmResults<Photo> photoCollection;

		if (References.getInstance().getCashbackTrade() != null)
			photoCollection = PhotoRepository.getInstance().findSelectedRetried();
		else
			photoCollection = PhotoRepository.getInstance().findSelectedNotRetried();

		//Recorro la lista de fotos recibida
		for (int i = 0; i < photoCollection.size(); i++)
		{
			Photo photo = photoCollection.get(i);
			//Compruebo si hay que desseleccionar la foto
			if (References.getInstance().isActive())
			{
				Realm realm = Realm.getDefaultInstance();
				realm.beginTransaction();
				try
				{
					//Marco la foto como desseleccionada
					photo.setSynced(false);
					realm.copyToRealmOrUpdate(photo);
					realm.commitTransaction();
				}
				catch (Exception ex)
				{
					realm.cancelTransaction();
					ex.printStackTrace();
				}
				realm.close();
				Realm.compactRealm(realm.getConfiguration());

				//Ya he desseleccionado una, asi que paso el parametro a falso
				References.getInstance().setActive(false);
			}
			//Me lo guardo en memoria
			photos.add(photo);
		}

		//Genero un icono para anadir mas facilmente la foto
		Photo photo = new Photo();

		//Cojo el icono para anadir y lo convierto en byte array para guardarlo en memoria
		final Bitmap picture = BitmapFactory.decodeResource(References.getInstance().getMainActivity().getResources(), R.drawable.add_icon);
		//Obtengo el tamano de la pantalla
		Display display = ((WindowManager)References.getInstance().getMainActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point displaySize = new Point();
		try { display.getSize(displaySize); }
		catch (NoSuchMethodError ex) { displaySize.x = display.getWidth(); displaySize.y = display.getHeight(); }
		//Preparo el tamano de las imagenes que se van a cargar
		int thumbnailSize = Math.round(35 * (References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f));
		Bitmap thumbnailPicture = Bitmap.createScaledBitmap(picture, thumbnailSize, thumbnailSize, false);
		//Paso la imagen a un array de bytes para guardarla en memoria
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		thumbnailPicture.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] byteArray = baos.toByteArray();
		//Guardo los datos en el objeto
		photo.setImage(byteArray);

		//La doy por desseleccionada
		photo.setSynced(false);
		//Me la guardo en la lista de fotos
		photos.add(photo);
	}

	/**
	 * Only selected items get a 2 dp padding. Their 2 dp margin plus that padding adds up to the
	 * same 4 dp as an unselected item's margin.
	 */
	@Override public void onBindViewHolder(PreviewPhotoViewHolder holder, int position)
	{
		Photo photo = this.photos.get(position);
		byte [] pictureCover = photo.getImage();
		boolean selected = photo.isSynced();

		// The bytes are decoded again on every bind.
		holder.photoView.setImageBitmap(BitmapFactory.decodeByteArray(pictureCover, 0, pictureCover.length));

		if (selected)
		{
			holder.container.setBackgroundResource(R.drawable.preview_photo_selected);

			//Agrego margen interno
			int doublePadding = Math.round(   2 * (References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f));
			holder.container.setPadding(doublePadding, doublePadding, doublePadding, doublePadding);
		}
		else
			if (position == this.getItemCount() -1)
				holder.container.setBackgroundResource(R.drawable.preview_photo_no_selected);
			else
			{
				holder.container.setBackgroundResource(0);
				holder.container.setPadding(0, 0, 0, 0);
			}

		//Modifico los margenes de la celda
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)holder.container.getLayoutParams();
		int margin = Math.round(   (selected ? 2 : 4) * (References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f));
		marginParams.setMargins(margin, margin, margin, margin);
		// The margins were changed on the existing params object, and that alone does not trigger
		// a new layout.
		holder.container.requestLayout();

		//Cambio el tipo de imagen dependiendo de si es el boton de anadir mas fotos
		if (position == this.getItemCount() -1)
			holder.photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		else
			holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	public void addPhoto (Photo photo)
	{
		// Inserts before the add icon so the icon stays last. The constructor always adds the
		// icon, so size()-1 is never negative.
		this.photos.add(this.photos.size()-1, photo);
	}

	@Override public PreviewPhotoViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_photo_elemento_listado, parent, false);
		return new PreviewPhotoViewHolder(view);
	}

	@Override public int getItemCount()
	{
		return this.photos.size();
	}

	public static class PreviewPhotoViewHolder extends RecyclerView.ViewHolder
	{
		RelativeLayout container;
		ImageView photoView;

		PreviewPhotoViewHolder (View itemView)
		{
			super(itemView);

			container =        (RelativeLayout)itemView.findViewById(R.id.elemento);
			photoView = (ImageView)itemView.findViewById(R.id.photo);
		}
	}

	/**
	 * Flips the selection and saves it. Any error, including a bad index, is only printed. Nothing
	 * here notifies the view, so the caller must refresh it.
	 */
	public void toggleSelection (int index)
	{
		try
		{
			Realm realm = Realm.getDefaultInstance();
			realm.beginTransaction();
			Photo photo = this.photos.get(index);

			photo.setSynced(!photo.isSynced());

			try
			{
				realm.copyToRealmOrUpdate(photo);
				realm.commitTransaction();
			}
			catch (Exception ex)
			{
				realm.cancelTransaction();
				ex.printStackTrace();
			}
			realm.close();
			Realm.compactRealm(realm.getConfiguration());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The add icon is counted only if it has been toggled, since it starts deselected.
	 */
	public int countSelected()
	{
		int count = 0;
		for (int i=0; i<this.photos.size(); i++)
			if (this.photos.get(i).isSynced())
				count++;
		return count;
	}
}
