/*
 * Pager adapter for the coupon refund help carousel; each page is inflated from one layout with an
 * image and two localized texts. The constructor picks the page set: five pages starting at
 * reembolso_carrousel1, or four that skip it and start at reembolso_carrousel2. instantiateItem
 * keeps text aligned with image by key: in the five-page set position p uses the Page p+1 strings,
 * and in the four-page set the Page p+2 strings. The adapter adds pages to the container itself,
 * and destroyItem and isViewFromObject both treat the page as a RelativeLayout.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

public class ReembolsarCuponesAyudaAdapter extends PagerAdapter
{
	/**
	 * Drawable ids in page order. Its length, 5 or 4, is also how instantiateItem tells which page
	 * set is active.
	 */
	private int[] imageIds;
	private LayoutInflater inflater;

	public ReembolsarCuponesAyudaAdapter(boolean isViewPagerActivity)
	{
		if (isViewPagerActivity)
		{
			imageIds = new int[5];
			imageIds[0] = R.drawable.reembolso_carrousel1;
			imageIds[1] = R.drawable.reembolso_carrousel2;
			imageIds[2] = R.drawable.reembolso_carrousel3;
			imageIds[3] = R.drawable.reembolso_carrousel4;
			imageIds[4] = R.drawable.reembolso_carrousel5;
		}
		else
		{
			imageIds = new int[4];
			imageIds[0] = R.drawable.reembolso_carrousel2;
			imageIds[1] = R.drawable.reembolso_carrousel3;
			imageIds[2] = R.drawable.reembolso_carrousel4;
			imageIds[3] = R.drawable.reembolso_carrousel5;
		}
	}

	@Override
	public int getCount()
	{
		return imageIds.length;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE makes the pager treat every existing page as gone on notifyDataSetChanged,
		// so all pages are destroyed and rebuilt.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The inflater is fetched from the main activity's application context on every call and
		// stored in the field.
		inflater = (LayoutInflater) References.getInstance().getMainActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The page is inflated detached (attachToRoot false) and added to the container below, as
		// the PagerAdapter contract expects instantiateItem to do.
		View itemView = inflater.inflate(R.layout.reembolsar_cupon_ayuda_carrousel_elemento, container, false);
		ImageView image = (ImageView) itemView.findViewById(R.id.imagen_ayuda);
		image.setImageResource(imageIds[position]);
		TextView text1 = (TextView) itemView.findViewById(R.id.text);
		TextView text2 = (TextView) itemView.findViewById(R.id.text2);

		// Get fonts
		Typeface regularFont = References.getInstance().getRegularTypeface();

		// Set fonts
		text1.setTypeface(regularFont);
		text2.setTypeface(regularFont);

		// For example, in the four-page set position 0 shows reembolso_carrousel2 with the Page2
		// texts, the same pair as position 1 of the five-page set.
		if (imageIds.length == 5)
		{
			if (position == 0)
			{
				text1.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage1Text1"));
				text2.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage1Text2"));
			}
			else if (position == 1)
			{
				text1.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage2Text1"));
				text2.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage2Text2"));
			}
			else if (position == 2)
			{
				text1.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage3Text1"));
				text2.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage3Text2"));
			}
			else if (position == 3)
			{
				text1.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage4Text1"));
				text2.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage4Text2"));
			}
			else if (position == 4)
			{
				text1.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage5Text1"));
				text2.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage5Text2"));
			}
		}
		else
		{
			if (position == 0)
			{
				text1.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage2Text1"));
				text2.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage2Text2"));
			}
			else if (position == 1)
			{
				text1.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage3Text1"));
				text2.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage3Text2"));
			}
			else if (position == 2)
			{
				text1.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage4Text1"));
				text2.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage4Text2"));
			}
			else if (position == 3)
			{
				text1.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage5Text1"));
				text2.setText(Language.getLocalizedString("viewReembolsarCuponAyudaPage5Text2"));
			}
		}

		container.addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The object is the view returned by instantiateItem, so the layout's root must be a
		// RelativeLayout for this cast and the one in isViewFromObject to work.
		container.removeView((RelativeLayout) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == ((RelativeLayout) object);
	}
}
