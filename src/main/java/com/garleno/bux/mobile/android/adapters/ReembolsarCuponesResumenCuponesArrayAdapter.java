/*
 * Lists the coupons of a refund summary. When readOnly is false, the last list entry is drawn as
 * an add row that navigates to ReembolsarCuponesPaso1ViewFragment, and every other entry is a
 * coupon row with a remove button. When readOnly is true, every entry is a coupon row and the
 * remove button and masks stay hidden. A coupon row shows either a retry panel (favorite coupons
 * in editable mode) or the info panel with discount, points, image, name, days left, a more-info
 * link and a description. Binding the info panel can call CouponService.updateCouponCount, based
 * on the date in getBrand and the limits in getType and getMaxUses.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.ReembolsarCuponesPaso1ViewFragment;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReembolsarCuponesResumenCuponesArrayAdapter extends ArrayAdapter<Coupon>
{

	/**
	 * The same list handed to ArrayAdapter; getView and getItemViewType read it directly by index
	 * and size.
	 */
	private final List<Coupon> coupons;
	/**
	 * In read-only mode the add row, retry panel, masks and remove button are not used.
	 */
	private boolean readOnly;

	public ReembolsarCuponesResumenCuponesArrayAdapter(Context context, List<Coupon> objects, boolean readOnly)
	{
		super(context, 0, objects);
		this.coupons = objects;
		this.readOnly = readOnly;
	}

	/**
	 * Shows the overlay mask with one of two message pairs: true gives the available-soon texts
	 * and false the limit-reached texts. It does nothing when readOnly, so the mask stays hidden
	 * as getView set it.
	 */
	private void updateMask(RelativeLayout mascara, boolean disponibleProximamente)
	{
		if (!readOnly)
		{
			// Get fonts
			Typeface regularFont = References.getInstance().getRegularTypeface();
			Typeface boldFont = References.getInstance().getBoldTypeface();
	
			// Show mask
			TextView mascaraText1 = (TextView) mascara.findViewById(R.id.mascara_text_1);
			TextView mascaraText2 = (TextView) mascara.findViewById(R.id.mascara_text_2);
			if (disponibleProximamente)
			{
				mascaraText1.setTypeface(regularFont);
				mascaraText1.setText(Language.getLocalizedString("viewImprimirDisponibleProximamenteText1"));
				mascaraText2.setTypeface(boldFont);
				mascaraText2.setText(Language.getLocalizedString("viewImprimirDisponibleProximamenteText2"));
			}
			else
			{
				mascaraText1.setTypeface(boldFont);
				mascaraText1.setText(Language.getLocalizedString("viewImprimirLimiteAlcanzadoText1"));
				mascaraText2.setTypeface(regularFont);
				mascaraText2.setText(Language.getLocalizedString("viewImprimirLimiteAlcanzadoText2"));
			}
			mascara.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getViewTypeCount()
	{
		// Two types let the list recycle add rows and coupon rows separately; a convertView is
		// only offered back to a row of the same type.
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Must match the branch in getView: type 1 is the add row, which is the last entry when
		// not read-only, and type 0 is every coupon row.
		return ((position == coupons.size() - 1) && !readOnly) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		// Reuse an old view if we can, otherwise create a new one.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Get fonts
		Typeface regularFont = References.getInstance().getRegularTypeface();
		Typeface boldFont = References.getInstance().getBoldTypeface();
		
		// Get the coupon item
		Coupon coupon = coupons.get(position);

		// Add cupon last element
		if ((position == coupons.size() - 1) && !readOnly)
		{
			// The last entry is not drawn as a coupon here. Because of the matching view type, any
			// recycled view offered here already uses add_new_element_reembolso_listado.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.add_new_element_reembolso_listado, parent, false);
			}

			// Add cupon button click listener
			RelativeLayout addCuponButton = (RelativeLayout) convertView.findViewById(R.id.add_cupon_button);
			// The listener is set on every bind. A tap inside the debounce window returns at once;
			// otherwise the button scales up over 200 ms and the navigation to step 1 runs when
			// the animation ends.
			addCuponButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Prevent multitap
					long tiempo = new Date().getTime();
					if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < tiempo)
					{
						References.getInstance().getMainActivity().setLastActionTime(tiempo);
					}
					else
					{
						return;
					}

					Animation anim = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					anim.setDuration(200);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationRepeat(Animation animation) { }
						@Override
						public void onAnimationStart(Animation animation) { }
						@Override
						public void onAnimationEnd(Animation animation)
						{
							// Go forward
							References.getInstance().getMainActivity().navigateToFragment(ReembolsarCuponesPaso1ViewFragment.class.getName(), Constants.animationGoRight);
						}
					});
					view.startAnimation(anim);
				}
			});

			// Texts
			TextView addCuponText = (TextView) convertView.findViewById(R.id.text);
			addCuponText.setTypeface(regularFont);
		}

		// Add cupones
		else
		{
			// Inflate the view
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.cupon_elemento_listado, parent, false);
			}

			// Get the view fields
			final RelativeLayout cuponInfo = (RelativeLayout) convertView.findViewById(R.id.cupon_info);
			RelativeLayout cuponReintentar = (RelativeLayout) convertView.findViewById(R.id.cupon_reintentar);
			RelativeLayout mascara = (RelativeLayout) convertView.findViewById(R.id.mascara);

			// Show correct view based on cupon is favorite or normal
			if (coupon.isFavorite() && !readOnly)
			{
				// A favorite coupon in editable mode shows only the retry panel. The info panel
				// and mask are hidden, and the section below, which has the opposite condition,
				// does not fill them.
				cuponInfo.setVisibility(View.GONE);
				cuponReintentar.setVisibility(View.VISIBLE);
				mascara.setVisibility(View.GONE);

				// Retry button
				final Coupon couponRetry = coupon;
				Button reintentarButton = (Button) convertView.findViewById(R.id.reintentar_button);
				reintentarButton.setTypeface(boldFont);
				reintentarButton.setText(Language.getLocalizedString("viewImprimirReintentarButton"));
				reintentarButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Prevent multitap
						long tiempo = new Date().getTime();
						if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < tiempo)
						{
							References.getInstance().getMainActivity().setLastActionTime(tiempo);
							// After the debounce, the retry button cancels this coupon by its code
							// through CouponService.
							CouponService.getInstance().cancelCoupon(couponRetry.getCouponCode());
						}
					}
				});
			}
			else
			{
				// Every other row starts with the mask hidden; updateMask below may show it again
				// during this bind.
				cuponInfo.setVisibility(View.VISIBLE);
				cuponReintentar.setVisibility(View.GONE);
				mascara.setVisibility(View.GONE);
			}

			// =============================================================================
			// CUPON NORMAL
			// =============================================================================

			if (!coupon.isFavorite() || readOnly)
			{
				// Ahorra
				TextView ahorroLabel = (TextView) cuponInfo.findViewById(R.id.ahorro_label);
				ahorroLabel.setTypeface(regularFont);
				ahorroLabel.setText(Language.getLocalizedString("viewImprimirAhorra"));

				TextView ahorroValue = (TextView) cuponInfo.findViewById(R.id.ahorro_value);
				ahorroValue.setTypeface(boldFont);
				// Formats to two decimals, forces a comma separator and drops a ",00" ending: 1.5
				// gives "1,50", while 2.0 gives "2,00" and then "2". The character appended after
				// the amount comes from parsing an HTML entity.
				String ahorroFormat = String.format("%.2f", coupon.getDiscount()).replace(".", ",");
				if (ahorroFormat.substring(ahorroFormat.length() - 3).equals(",00"))
				{
					ahorroFormat = ahorroFormat.substring(0, ahorroFormat.length() - 3);
				}
				ahorroValue.setText(ahorroFormat + Html.fromHtml("&#8364;"));

				// Puntos
				TextView puntosValue = (TextView) cuponInfo.findViewById(R.id.puntos_value);
				puntosValue.setTypeface(regularFont);
				// The cashback amount gets the same formatting, followed by a space and the
				// localized points word; for example 10.0 gives "10" and then that word.
				String puntosFormat = String.format("%.2f", coupon.getCashbackAmount()).replace(".", ",");
				if (puntosFormat.substring(puntosFormat.length() - 3).equals(",00"))
				{
					puntosFormat = puntosFormat.substring(0, puntosFormat.length() - 3);
				}
				puntosValue.setText(puntosFormat + " " + Language.getLocalizedString("viewImprimirPuntos"));

				// Image
				final ImageView imageView = (ImageView) cuponInfo.findViewById(R.id.imagen);
				imageView.setVisibility(View.VISIBLE);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				try
				{
					// The image starts CENTER_INSIDE for the loader placeholder and switches to
					// FIT_CENTER whether the load succeeds or falls back to no_pic. If the request
					// throws, the loader drawable is set instead.
					Picasso.with(References.getInstance().getMainActivity().getApplicationContext()).load(coupon.getUrl()).error(R.drawable.no_pic).placeholder(R.drawable.loader).into(imageView, new Callback()
					{
						@Override
						public void onSuccess()
						{
							imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						}
						@Override
						public void onError()
						{
							imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						}
					});
				}
				catch (Exception e)
				{
					imageView.setImageResource(R.drawable.loader);
				}

				// Nombre
				TextView nombre = (TextView) cuponInfo.findViewById(R.id.nombre);
				nombre.setTypeface(regularFont);
				// An empty description is replaced by the coupon code only in read-only mode; in
				// editable mode the empty text is shown.
				String couponName = coupon.getDescription();
				if (readOnly && couponName.equals(""))
				{
					nombre.setText(coupon.getCouponCode());
				}
				else
				{
					nombre.setText(couponName);
				}

				// Tiempo restante
				TextView tiempoRestanteLabel = (TextView) cuponInfo.findViewById(R.id.tiempo_restante_label);
				tiempoRestanteLabel.setTypeface(regularFont);
				boolean marcarPuntosParaExpirado = false;
				// getBrand is read as an expiry date in dd-MM-yyyy HH:mm:ss. An empty value clears
				// the label and skips the expiry check.
				String tiempoRestanteFormat = coupon.getBrand();
				if (tiempoRestanteFormat.equals(""))
				{
					tiempoRestanteLabel.setText("");
				}
				else
				{
					SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					Date d = null;
					try
					{
						d = f.parse(tiempoRestanteFormat);
						Date c = new Date();
						long diff = d.getTime() - c.getTime();
						// Whole days left, truncated toward zero: 36 hours ahead gives 1, and 12
						// hours past gives 0. A coupon therefore counts as expired by date only
						// once at least one full day has passed (diffDays of -1 or lower).
						long diffDays = diff / (24 * 60 * 60 * 1000);
						tiempoRestanteLabel.setText(Language.getLocalizedString("viewImprimirQuedan") + " " + diffDays + " " + Language.getLocalizedString("viewImprimirDias"));
						if (diffDays < 0)
						{
							// Expirado por fecha
							tiempoRestanteLabel.setText(Language.getLocalizedString("viewImprimirQuedan") + " 0 " + Language.getLocalizedString("viewImprimirDias"));
	
							// Puntos
							marcarPuntosParaExpirado = true;
	
							// Show mask
							updateMask(mascara, true);
							
							// Reset count
							if (coupon.getPointsCost() > 0)
							{
								// A count of 0 needs no reset, so the call is made only for a
								// positive getPointsCost. The flag set above stops the points
								// checks below from updating the count again in this bind.
								CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), 0);
							}
						}
	
					}
					catch (ParseException e)
					{
						// If the date cannot be parsed, the label is not set in this bind and no
						// expiry handling runs.
						e.printStackTrace();
					}
				}

				// Link mas info
				TextView linkInfo = (TextView) cuponInfo.findViewById(R.id.link_info);
				linkInfo.setTypeface(regularFont);
				SpannableString linkText = new SpannableString(Language.getLocalizedString("viewImprimirMasInfo"));
				// The underline spans the whole localized text.
				linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
				linkInfo.setText(linkText);
				final Coupon couponClick = coupon;
				// This link has no debounce, unlike the buttons. Each tap animates the link and
				// then opens the variety popup with the coupon's reference.
				linkInfo.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Animation anim = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						anim.setDuration(200);
						anim.setAnimationListener(new Animation.AnimationListener()
						{
							@Override
							public void onAnimationRepeat(Animation animation) { }
							@Override
							public void onAnimationStart(Animation animation) { }
							@Override
							public void onAnimationEnd(Animation animation)
							{
								References.getInstance().getMainActivity().showVarietyPopUp(couponClick.getReference());
							}
						});
						view.startAnimation(anim);
					}
				});
	
				// Description
				TextView descripcion = (TextView) cuponInfo.findViewById(R.id.descripcion);
				descripcion.setTypeface(regularFont);
				String description2 = coupon.getSubtitle();
				try
				{
					// Only the first space-separated word of getSubtitle is shown.
					description2 = description2.split(" ")[0];
				}
				catch (Exception e)
				{
					// If the split throws, description2 keeps the full subtitle.
					e.printStackTrace();
				}
				descripcion.setText(Language.getLocalizedString("viewImprimirDescrInfo1") + " " + description2 + " " + Language.getLocalizedString("viewImprimirDescrInfo2") + " " + coupon.getType() + " " + Language.getLocalizedString("viewImprimirDescrInfo3"));
	
				// Remove cupon button
				final Coupon coupon2 = coupon;
				Button deleteCuponButton = (Button) cuponInfo.findViewById(R.id.add_cupon_button);
				deleteCuponButton.setTypeface(boldFont);
				deleteCuponButton.setText(Language.getLocalizedString("viewReembolsarCuponRemoveCuponButton"));
				deleteCuponButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Prevent multitap
						long tiempo = new Date().getTime();
						if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < tiempo)
						{
							References.getInstance().getMainActivity().setLastActionTime(tiempo);
						}
						else
						{
							return;
						}
	
						// Delete
						if (coupons.size() > 2)
						{
							// The button is visible only in editable mode, where the list ends
							// with the add row, so more than 2 entries means at least two real
							// coupons. With 3 entries one coupon is removed through CouponService
							// with "REEMBOLSO"; with 2 entries a popup is shown instead. This
							// adapter never changes the list itself.
							CouponService.getInstance().decrementCoupon(coupon2.getCouponCode(), "REEMBOLSO");
						}
						else
						{
							// Show message if there's only one coupon
							References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",
																		 Language.getLocalizedString("viewPopUpReedemRefundCouponUltimoCuponTitulo"),
																		 null,
																		 Language.getLocalizedString("viewPopUpReedemRefundCouponUltimoCuponMsg"),
																		 "",
																		 Language.getLocalizedString("viewPopUpReedemRefundCouponUltimoCuponBoton"),
																		 null,
																		 new View.OnClickListener()
																		 {
																			 // The popup's button closes the popups, sets
																			 // References active and navigates to step 1.
																			 @Override
																			 public void onClick(View v)
																			 {
																				 // Delete alert
																				 References.getInstance().getMainActivity().hidePopUps();
	
																				 // Set active
																				 References.getInstance().setActive(true);
	
																				 // Go up
																				 References.getInstance().getMainActivity().navigateToFragment(ReembolsarCuponesPaso1ViewFragment.class.getName() , Constants.animationGoRight);
	
																			 }
																		 },
																		 null);
	
							// GTM - INTERACTION EVENT
							Map<String, String> action = new HashMap<String, String>();
							// Both GTM events are sent when the popup is shown, not when its
							// button is tapped, and they read the current profile from
							// ProfileService.
							action.put("event_category", "reembolsar cupones");
							action.put("event_action", "cambiar cupón");
							Map<String, String> attributes = new HashMap<String, String>();
							attributes.put("screenName", "Reembolsar Cupones/Revisa tu Solicitud/Cambiar Cupón");
							attributes.put("gender", ProfileService.getInstance().getProfile().getSexo());
							attributes.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
							attributes.put("language", References.getInstance().getLanguage());
							GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), action, attributes);
	
							// GTM - VIEW EVENT
							Map<String, String> attributes2 = new HashMap<String, String>();
							attributes2.put("screenName", "Reembolsar Cupones/Revisa tu Solicitud/Cambiar Cupón");
							attributes2.put("level1", "Reembolsar Cupones");
							attributes2.put("level2", "Revisa tu Solicitud");
							attributes2.put("level3", "Cambiar Cupón");
							attributes2.put("language", References.getInstance().getLanguage());
							GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), attributes2);
	
						}
					}
				});
				// The button is enabled on every bind, and its visibility follows readOnly.
				deleteCuponButton.setEnabled(true);
				// Hide button if readOnly
				deleteCuponButton.setVisibility(readOnly?View.GONE:View.VISIBLE);
	
				// =======================================================================================
				// PUNTOS
				// =======================================================================================
	
				// Si es redeemed
				if (coupon.isRedeemed())
				{
					// Count updates apply only to redeemed and expired coupons. needed is
					// getPointsCost plus getQuantity. getType and getMaxUses act as two
					// limits: a positive value caps the count, a negative value is skipped when
					// taking the minimum, and 0 shows a mask.
					if (coupon.isExpired())
					{
						// Example: getPointsCost 3 and getQuantity 2 give needed 5. With getType
						// 4 and getMaxUses 7 the count is set to min(7, 4) = 4.
						int needed = ((coupon.getPointsCost()) + coupon.getQuantity());
						// First limit, getType, applies only when it is positive and needed has
						// reached it. The count changes only if needed is strictly above the
						// limit, date expiry has not already reset it and getPointsCost is
						// positive.
						if ((coupon.getType() > 0) && (needed >= coupon.getType()))
						{
							// Limitado y alcanzado
							if ((needed > coupon.getType()) && !marcarPuntosParaExpirado && (coupon.getPointsCost() > 0))
							{
								if (coupon.getMaxUses() < 0)
								{
									// A negative getMaxUses means no second limit, so getType
									// alone is the cap: needed 5, getType 4 and getMaxUses -1 set
									// the count to 4.
									CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), coupon.getType());
								}
								else
								{
									CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), Math.min(coupon.getMaxUses(), coupon.getType()));
								}
							}
						}
						else
						{
							// No limitado ó limitado y no alcanzado
							if ((coupon.getMaxUses() > 0) && (needed >= coupon.getMaxUses()))
							{
								// Puntos limitado y alcanzado
								if ((needed > coupon.getMaxUses()) && !marcarPuntosParaExpirado && (coupon.getPointsCost() > 0))
								{
									// This branch runs when getType is 0 or negative, or when
									// needed is below getType; getMaxUses then acts as the limit
									// under the same rule. For example, getType 10, getMaxUses 3
									// and needed 5 set the count to min(3, 10) = 3, and a negative
									// getType leaves getMaxUses alone as the cap.
									if (coupon.getType() < 0)
									{
										CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), coupon.getMaxUses());
									}
									else
									{
										CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), Math.min(coupon.getMaxUses(), coupon.getType()));
									}
								}
							}
							else
							{
								// Puntos no limitado ó limitado y no alcanzado
								if (coupon.getMaxUses() == 0)
								{
									// Show mask
									updateMask(mascara, false);
									
									// A getMaxUses of 0 shows the "limit reached" mask and
									// resets the count, unless date expiry already did so or the
									// count is 0.
									if (!marcarPuntosParaExpirado && (coupon.getPointsCost() > 0))
									{
										// getMaxUses 0 is tested before getType 0, so when both
										// are 0 the limit-reached mask is shown. Either mask call
										// replaces texts that the date-expiry mask set earlier in
										// this bind.
										CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), 0);
									}
								}
								else if (coupon.getType() == 0)
								{
									// Show mask
									updateMask(mascara, true);
									
									// A getType of 0 shows the "available soon" mask and
									// resets the count under the same conditions.
									if (!marcarPuntosParaExpirado && (coupon.getPointsCost() > 0))
									{
										CouponService.getInstance().updateCouponCount(coupon.getCouponCode(), 0);
									}
								}
							}
						}
					}
				}
			}
		}
		return convertView;
	}
}
