/*
 * Renders a Realm result list of coupons as list rows, inflating a fresh row for every position.
 * When the constructor's type is DIGITALCOUPON, position 0 is a header row leading to the final
 * digital coupon step, and every other position shows getItem(position). A favorite coupon shows
 * only a retry panel. Any other coupon shows savings, points, image, days left, a description and
 * an add button. When its counters reach a limit it can get a mask overlay and have a corrected
 * count written through CouponService. Taps act through CouponService or the main activity rather
 * than on the list data.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.DigitalCouponStep5ViewFragment;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The inflater and getItem used below come from the Realm base adapter.
 */
public class CuponArrayAdapter extends RealmBaseAdapter<Coupon> implements ListAdapter {

	/**
	 * Compared with DIGITALCOUPON for the header row and with REEMBOLSO for the add animation, and
	 * passed unchanged to addCoupon.
	 */
	String couponType;

	public CuponArrayAdapter(Context context, RealmResults<Coupon> realmResults, String type) {
		super(context, realmResults);
		couponType = type;
	}

	/**
	 * true fills the available-soon texts (regular, then bold) and false fills the limit-reached
	 * texts (bold, then regular). Both rewrite the same two views, so when one row calls it twice
	 * the later text is what remains.
	 */
	private void showMask(RelativeLayout cuponMascara, boolean proximamente) {
		Typeface regularTypeface = References.getInstance().getRegularTypeface();
		Typeface boldTypeface = References.getInstance().getBoldTypeface();
		TextView mascaraText1 = (TextView) cuponMascara.findViewById(R.id.mascara_text_1);
		TextView mascaraText2 = (TextView) cuponMascara.findViewById(R.id.mascara_text_2);

		if (proximamente) {
			mascaraText1.setTypeface(regularTypeface);
			mascaraText1.setText(Language.getLocalizedString("viewImprimirDisponibleProximamenteText1"));
			mascaraText2.setTypeface(boldTypeface);
			mascaraText2.setText(Language.getLocalizedString("viewImprimirDisponibleProximamenteText2"));
		} else {
			mascaraText1.setTypeface(boldTypeface);
			mascaraText1.setText(Language.getLocalizedString("viewImprimirLimiteAlcanzadoText1"));
			mascaraText2.setTypeface(regularTypeface);
			mascaraText2.setText(Language.getLocalizedString("viewImprimirLimiteAlcanzadoText2"));
		}

		cuponMascara.setVisibility(View.VISIBLE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so header and coupon layouts are never recycled into each other.
		View view;

		if (position == 0 && "DIGITALCOUPON".equals(couponType)) {
			view = inflater.inflate(R.layout.cupon_elemento_listado_header_digital_coupons_list, parent, false);

			// The first header line gets the bold face and the second the regular face.
			TextView text = (TextView) view.findViewById(R.id.text1);
			Typeface regularTypeface = References.getInstance().getBoldTypeface();
			text.setTypeface(regularTypeface);
			text.setText(Language.getLocalizedString("viewDigitalCouponGoToLastStepText1"));
			text = (TextView) view.findViewById(R.id.text2);
			regularTypeface = References.getInstance().getRegularTypeface();
			text.setTypeface(regularTypeface);
			text.setText(Language.getLocalizedString("viewDigitalCouponGoToLastStepText2"));

			LinearLayout celda = (LinearLayout) view.findViewById(R.id.celda);
			// Not debounced, unlike the retry button; navigation waits for the 200 ms animation to
			// end.
			celda.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Animation anim = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					anim.setDuration(200);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							References.getInstance().getMainActivity().navigateToFragment(DigitalCouponStep5ViewFragment.class.getName(), Constants.animationGoRight);
						}});
					v.startAnimation(anim);
				}});

		} else {
			view = inflater.inflate(R.layout.cupon_elemento_listado, parent, false);

			final Coupon coupon = getItem(position);

			RelativeLayout cuponInfo = (RelativeLayout) view.findViewById(R.id.cupon_info);
			RelativeLayout cuponReintentar = (RelativeLayout) view.findViewById(R.id.cupon_reintentar);
			RelativeLayout cuponMascara = (RelativeLayout) view.findViewById(R.id.mascara);

			Typeface regularTypeface = References.getInstance().getRegularTypeface();
			Typeface boldTypeface = References.getInstance().getBoldTypeface();

			// A favorite coupon shows only the retry panel, with the info panel and mask hidden.
			if (coupon.isFavorite()) {

				cuponInfo.setVisibility(View.GONE);
				cuponReintentar.setVisibility(View.VISIBLE);
				cuponMascara.setVisibility(View.GONE);

				//Reintentar
				Button reintentarButton = (Button) view.findViewById(R.id.reintentar_button);
				reintentarButton.setTypeface(boldTypeface);
				reintentarButton.setText(Language.getLocalizedString("viewImprimirReintentarButton"));
				reintentarButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// ignore repeated taps within the timeout
						final long millis = new Date().getTime();
						// Shares the main activity's last-action stamp with other debounced
						// buttons; a tap that passes cancels the coupon by its code.
						if ( (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < millis) {
							References.getInstance().getMainActivity().setLastActionTime(millis);
							CouponService.getInstance().cancelCoupon(coupon.getCouponCode());
						}
					}
				});

			} else {

				cuponInfo.setVisibility(View.VISIBLE);
				cuponReintentar.setVisibility(View.GONE);
				cuponMascara.setVisibility(View.GONE);

				//Ahorra
				TextView ahorraLabel = (TextView) cuponInfo.findViewById(R.id.ahorro_label);
				ahorraLabel.setTypeface(regularTypeface);
				ahorraLabel.setText(Language.getLocalizedString("viewImprimirAhorra"));

				TextView ahorraValue = (TextView) cuponInfo.findViewById(R.id.ahorro_value);
				ahorraValue.setTypeface(boldTypeface);
				// %.2f follows the default locale, then any dot becomes a comma and a trailing ,00
				// is dropped, so 1.5 gives 1,50 and 2.0 gives 2. In a locale that already uses a
				// comma, the replace changes nothing.
				String ahorra = String.format("%.2f",coupon.getDiscount()).replace(".", ",");
				if (ahorra.substring(ahorra.length() -3).equals(",00")){
					ahorra = ahorra.substring(0, ahorra.length() - 3);
				}
				// Html.fromHtml turns the numeric entity into its character, which is appended
				// after the amount.
				ahorra += Html.fromHtml("&#8364;");
				ahorraValue.setText(ahorra);

				//Puntos
				TextView puntosValue = (TextView) cuponInfo.findViewById(R.id.puntos_value);
				puntosValue.setTypeface(regularTypeface);
				// Formatted like the saving, but followed by the localized points word instead of
				// a sign.
				String puntos = String.format("%.2f",coupon.getCashbackAmount()).replace(".", ",");
				if (puntos.substring(puntos.length() -3).equals(",00")){
					puntos = puntos.substring(0, puntos.length() - 3);
				}
				puntosValue.setText(puntos + " " + Language.getLocalizedString("viewImprimirPuntos"));

				//Imagen
				final ImageView imgCupon = ((ImageView) cuponInfo.findViewById(R.id.imagen));
				imgCupon.setVisibility(View.VISIBLE);
				// CENTER_INSIDE holds while the placeholder shows, and both callbacks switch to
				// FIT_CENTER once the image or no_pic is in place. An exception while starting the
				// load leaves the loader drawable.
				imgCupon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				try {
					Picasso.with(References.getInstance().getMainActivity().getApplicationContext())
							.load(coupon.getUrl())
							.error(R.drawable.no_pic)
							.placeholder(R.drawable.loader)
							.into(imgCupon, new Callback() {

								@Override
								public void onSuccess() {
									imgCupon.setScaleType(ImageView.ScaleType.FIT_CENTER);
								}

								@Override
								public void onError() {
									imgCupon.setScaleType(ImageView.ScaleType.FIT_CENTER);
								}
							});
				}catch (Exception e) {
					imgCupon.setImageResource(R.drawable.loader);
				}

				//Nombre
				TextView nombre = ((TextView) cuponInfo.findViewById(R.id.nombre));
				nombre.setTypeface(boldTypeface);
				nombre.setText(coupon.getDescription());

				//Tiempo restante
				boolean mayorAlMaximo = false;

				TextView tiempoRestanteLabel = ((TextView) cuponInfo.findViewById(R.id.tiempo_restante_label));
				tiempoRestanteLabel.setTypeface(regularTypeface);
				// getBrand holds the expiry as "dd-MM-yyyy HH:mm:ss"; an empty value leaves the
				// label blank. On a parse failure the label keeps its layout text.
				if ( coupon.getBrand().equals("")){
					tiempoRestanteLabel.setText("");
				} else {
					SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					Date expiredDate;
					try {
						expiredDate = format.parse(coupon.getBrand());
						Date currentDate = new Date();

						// Integer division truncates toward zero, so 36 hours left gives 1, 12
						// hours past expiry gives 0, and 36 hours past gives -1. The date is
						// parsed in the device's default time zone.
						long remainDays = (expiredDate.getTime() - currentDate.getTime()) / (24 * 3600 * 1000);
						tiempoRestanteLabel.setText(Language.getLocalizedString("viewImprimirQuedan") + " " + remainDays + " " + Language.getLocalizedString("viewImprimirDias"));
						// Past expiry the label is clamped to 0 days and the "available soon" mask
						// is shown. If getPointsCost is positive the count is reset to 0, and
						// mayorAlMaximo is set so the limit checks below issue no second update in
						// this pass.
						if (remainDays < 0) {
							tiempoRestanteLabel.setText(Language.getLocalizedString("viewImprimirQuedan") + " " + 0 + " " + Language.getLocalizedString("viewImprimirDias"));
							showMask(cuponMascara, true);
							if (coupon.getPointsCost() > 0) {
								mayorAlMaximo = true;
								CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), 0);
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}


				TextView linkInfo = (TextView) cuponInfo.findViewById(R.id.link_info);
				linkInfo.setTypeface(regularTypeface);
				SpannableString text = new SpannableString(Language.getLocalizedString("viewImprimirMasInfo"));
				linkInfo.setText(text);
				// Plays the scale animation, then asks the main activity for the popup of the
				// coupon's reference; not debounced.
				linkInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						Animation anim = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						anim.setDuration(200);
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								References.getInstance().getMainActivity().showVarietyPopUp(coupon.getReference());
							}
						});
						v.startAnimation(anim);
					}
				});

				//Desc codigo cupon
				TextView descripcion = (TextView) cuponInfo.findViewById(R.id.descripcion);
				descripcion.setTypeface(regularTypeface);

				String desc;
				// Keeps the subtitle up to its first space, so "Pack de 6" gives "Pack" and an
				// empty subtitle gives an empty word. A null subtitle makes split throw, which is
				// caught and leaves firstWord null.
				String firstWord = coupon.getSubtitle();
				try{
					firstWord = firstWord.split(" ")[0];
				}catch(Exception ex){
					ex.printStackTrace();
				}
				desc =  Language.getLocalizedString("viewImprimirDescrInfo1") + " "+ firstWord + " " + Language.getLocalizedString("viewImprimirDescrInfo2") + " " + coupon.getType() + " " + Language.getLocalizedString("viewImprimirDescrInfo3");
				descripcion.setText(desc);

				//Boton anadir
				Button addCuponButton = (Button) cuponInfo.findViewById(R.id.add_cupon_button);
				addCuponButton.setTypeface(regularTypeface);
				addCuponButton.setText(Language.getLocalizedString("viewImprimirAddCuponButton"));
				// Not debounced: every tap calls addCoupon, and only for types other than
				// REEMBOLSO is the circle drawn.
				addCuponButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						final int[] screenLocation = new int[2];
						// The circle goes at the button's horizontal centre and half its height
						// above its top edge, so a 200 by 80 button at (100, 500) gives (200,
						// 460).
						addCuponButton.getLocationOnScreen(screenLocation);

						if(couponType.equals("REEMBOLSO")){

						}else{
							References.getInstance().getMainActivity()
									.addCircleAt(screenLocation[0] + addCuponButton.getMeasuredWidth() / 2, screenLocation[1] - addCuponButton.getMeasuredHeight() / 2);
						}

						CouponService.getInstance().addCoupon(coupon.getCouponCode(), couponType);
					}
				});


				//ACTIVAR/DESACTIVAR BOTONES A LOS CUPONES SI LLEGAN AL LIMITE MAXIMO DE USOS
				if (coupon.isRedeemed() && coupon.isExpired() )  {
					addCuponButton.setEnabled(true);

					// Sum of three counters, e.g. getPointsCost 1 + getQuantity 0 + getUsedCount 2 =
					// 3.
					int usedCount = coupon.getPointsCost() + coupon.getQuantity() + coupon.getUsedCount();

					// A positive getType acts as a limit; it is the same number shown in the
					// description text. When the limit is reached, adding is disabled and the
					// limit mask is shown. When it is exceeded, the count is written back as the
					// lower of the two limits. Example: position 3, pointsCost 5, usedCount 4
					// gives updateCouponCount(code, 3).
					if (coupon.getType() > 0 && (usedCount >= coupon.getType())) {

						if (usedCount > coupon.getType() && !mayorAlMaximo && usedCount>0) {
							if (coupon.getMaxUses() >= 0) {
								CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), Math.min(coupon.getMaxUses(), coupon.getType()));
							} else {
								CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), coupon.getType());
							}
						}
						addCuponButton.setEnabled(false);
						showMask(cuponMascara, false);
					} else if (coupon.getMaxUses() > 0 && (usedCount >= coupon.getMaxUses())) {

						// Same as the branch above, with getMaxUses as the limit. With getType at
						// zero or more, the write-back is still the lower of the two: type 0,
						// maxUses 2 and count 3 give updateCouponCount(code, 0), while type -1
						// gives 2.
						if (usedCount > coupon.getMaxUses() && !mayorAlMaximo && usedCount>0) {
							if (coupon.getType() >= 0) {
								CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), Math.min(coupon.getMaxUses(), coupon.getType()));
							} else {
								CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), coupon.getMaxUses());
							}
						}
						addCuponButton.setEnabled(false);
						showMask(cuponMascara, false);
					} else if (coupon.getMaxUses() == 0) {
						showMask(cuponMascara, false);
						if (!mayorAlMaximo && usedCount>0) {
							CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), 0);
						}
					}else if(coupon.getType() ==0){
						showMask(cuponMascara, true);
						if (!mayorAlMaximo && usedCount>0) {
							CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), 0);
						}
					}
				}
			}
		}
		return view;
	}
}
