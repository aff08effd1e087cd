/*
 * Builds the pages of a contact help carousel for a ViewPager; each page shows an icon, a title,
 * two text lines and a button. The language read from References sets the page list: "pt" has two
 * pages (phone, then frequently asked questions), and other languages have three (phone, a second
 * phone, then frequently asked questions). getCount, getIcon and the switch in instantiateItem
 * each read that language and must agree on page order. Each button checks a tap timestamp kept on
 * the main activity and plays a short scale animation. Only when the animation ends does it dial
 * or navigate, then send an interaction event through GTM.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.ContactoPreguntasFrecuentesViewFragment;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Page objects are the inflated root views themselves, so the same object is added to, matched
 * against and removed from the container.
 */
public class ContactoAyudaAdapter extends PagerAdapter {

	/**
	 * Reassigned on every instantiateItem call and read only there.
	 */
	private LayoutInflater inflater;
	/**
	 * One icon per non-pt page, in the order of cases 0, 1 and 2 in instantiateItem.
	 */
	private int[] icons = new int[]{
			R.drawable.icono_sac_llamar,
			R.drawable.icono_sac_botella,
			R.drawable.icono_sac_interrogante
		};

	/**
	 * The same first and last entries as icons without the middle one, so pt position 1 lines up
	 * with the page that is position 2 in other languages.
	 */
	private int[] ptIcons = new int[]{
			R.drawable.icono_sac_llamar,
			R.drawable.icono_sac_interrogante
		};

	/**
	 * A position at or past the chosen array's length throws ArrayIndexOutOfBoundsException, so
	 * callers must stay below getCount.
	 */
	private int getIcon(int position)
	{
		if (References.getInstance().getLanguage().equals("pt"))
		{
			return ptIcons[position];
		}
		else
		{
			return icons[position];
		}
	}

	/**
	 * Gives 2 for pt and 3 otherwise; a language change reaches the pager only after
	 * notifyDataSetChanged.
	 */
	@Override
	public int getCount() {
		if (References.getInstance().getLanguage().equals("pt"))
		{
			return ptIcons.length;
		}
		else
		{
			return icons.length;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The cast throws ClassCastException unless the layout's root is a RelativeLayout;
		// destroyItem makes the same cast.
		return view == ((RelativeLayout) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every existing page as gone, so notifyDataSetChanged destroys and
		// re-instantiates all of them with the current language's texts and icons.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		inflater = (LayoutInflater) References.getInstance().getMainActivity().getApplicationContext()
		                                      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing the container supplies layout params, while attachToRoot false leaves the
		// attaching to addView at the end.
		View itemView = inflater.inflate(R.layout.contacto_ayuda_carrousel_elemento, container, false);

		ImageView imagen = (ImageView) itemView.findViewById(R.id.imagen);
		imagen.setImageResource(getIcon(position));

		// The middle line, which holds the number on phone pages, is bold; the title and the last
		// line use the regular face.
		Typeface regularTypeface = References.getInstance().getRegularTypeface();
		Typeface boldTypeface = References.getInstance().getBoldTypeface();
		TextView titulo = (TextView) itemView.findViewById(R.id.titulo);
		titulo.setTypeface(regularTypeface);
		TextView text = (TextView) itemView.findViewById(R.id.text);
		text.setTypeface(boldTypeface);
		TextView text2 = (TextView) itemView.findViewById(R.id.text2);
		text2.setTypeface(regularTypeface);
		LinearLayout boton = (LinearLayout) itemView.findViewById(R.id.boton);

		View.OnClickListener listener;
		// In pt, 0 is the phone page and 1 the FAQ page; in other languages 0 and 1 are phone
		// pages and 2 is FAQ.
		if (References.getInstance().getLanguage().equals("pt"))
		{
			switch (position) {
			case 0:
				titulo.setText(Language.getLocalizedString("viewContactoPaso1Titulo1"));
				text.setText(Language.getLocalizedString("viewContactoPaso1Telefono"));
				text2.setText(Language.getLocalizedString("viewContactoPaso1Horario"));
				listener = new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// ignore repeated taps within the timeout
						final long millis = new Date().getTime();
						// A tap counts only if strictly more than Constants.timeoutMillis have
						// passed since the main activity's last recorded action, and then it
						// records its own time. Buttons elsewhere that stamp the same field, such
						// as those in CuponArrayAdapter, also block this one, and a tap at exactly
						// last plus timeout is ignored.
						if ( (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < millis) {
							References.getInstance().getMainActivity().setLastActionTime(millis);
							// Grows the button from 75% to full size around its centre over 200
							// ms; the real action waits for onAnimationEnd.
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
									Intent intent = new Intent(Intent.ACTION_DIAL);
									// Dials the same localized number the page shows, with every
									// whitespace character removed by the \s regex, so a number
									// shown in spaced groups becomes one unbroken tel: URI;
									// ACTION_DIAL opens the dialer without placing the call.
									intent.setData(Uri.parse("tel:" + Language.getLocalizedString("viewContactoPaso1Telefono").replaceAll("\\s", "")));
									References.getInstance().getMainActivity().startActivity(intent);
									//GTM
									Map eventParams = new HashMap<>();
									eventParams.put("event_category", "contacto formulario");
									eventParams.put("event_action", "teléfono brand.example");
									Map<String,String> userParams = new HashMap<String,String>();
									userParams.put("screenName", "Contacto");
									// Profile fields are read at tap time, so ProfileService must
									// hold a loaded profile by then.
									userParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
									userParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
									userParams.put("language", References.getInstance().getLanguage());
									GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, userParams);
								}
							});
							v.startAnimation(anim);
						}
					}
				};
				boton.setOnClickListener(listener);
				break;

			case 1:
				titulo.setText(Language.getLocalizedString("viewContactoPaso2Titulo3"));
				// The FAQ page has no number, so the middle line is removed from the layout rather
				// than left blank.
				text.setVisibility(View.GONE);
				text2.setText(Language.getLocalizedString("viewContactoPaso2Text"));
				listener = new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// ignore repeated taps within the timeout
						final long millis = new Date().getTime();
						if ( (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < millis) {
							References.getInstance().getMainActivity().setLastActionTime(millis);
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
									// Opens the frequently asked questions fragment by class name,
									// using the go-right transition.
									References.getInstance().getMainActivity().navigateToFragment(ContactoPreguntasFrecuentesViewFragment.class.getName(), Constants
										.animationGoRight);
									//GTM
									Map eventParams = new HashMap<>();
									eventParams.put("event_category", "contacto formulario");
									eventParams.put("event_action", "preguntas frecuentes");
									Map<String,String> userParams = new HashMap<String,String>();
									userParams.put("screenName", "Contacto");
									userParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
									userParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
									userParams.put("language", References.getInstance().getLanguage());
									GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, userParams);
								}
							});
							v.startAnimation(anim);
						}
					}
				};
				boton.setOnClickListener(listener);
				break;

			// Not reached while position stays below getCount; such a page would keep its layout
			// texts and a button without a listener.
			default:
				break;
			}
		}
		else
		{
			// Same debounce, animation and event flow as the pt branch; only the page set differs.
			switch (position) {
			case 0:
				titulo.setText(Language.getLocalizedString("viewContactoPaso1Titulo1"));
				text.setText(Language.getLocalizedString("viewContactoPaso1Telefono"));
				text2.setText(Language.getLocalizedString("viewContactoPaso1Horario"));
				listener = new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// ignore repeated taps within the timeout
						final long millis = new Date().getTime();
						if ( (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < millis) {
							References.getInstance().getMainActivity().setLastActionTime(millis);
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
									Intent intent = new Intent(Intent.ACTION_DIAL);
									intent.setData(Uri.parse("tel:" + Language.getLocalizedString("viewContactoPaso1Telefono").replaceAll("\\s", "")));
									References.getInstance().getMainActivity().startActivity(intent);
									//GTM
									Map eventParams = new HashMap<>();
									eventParams.put("event_category", "contacto formulario");
									eventParams.put("event_action", "teléfono brand.example");
									Map<String,String> userParams = new HashMap<String,String>();
									userParams.put("screenName", "Contacto");
									userParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
									userParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
									userParams.put("language", References.getInstance().getLanguage());
									GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, userParams);
								}
							});
							v.startAnimation(anim);
						}
					}
				};
				boton.setOnClickListener(listener);
				break;

			case 1:
				// The shown text and the dialed number both come from the Aguas keys, so they stay
				// in step when the string changes.
				titulo.setText(Language.getLocalizedString("viewContactoPaso1Titulo2"));
				text.setText(Language.getLocalizedString("viewContactoPaso1TelefonoAguas"));
				text2.setText(Language.getLocalizedString("viewContactoPaso1HorarioAguas"));
				listener = new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// ignore repeated taps within the timeout
						final long millis = new Date().getTime();
						if ( (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < millis) {
							References.getInstance().getMainActivity().setLastActionTime(millis);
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
									Intent intent = new Intent(Intent.ACTION_DIAL);
									intent.setData(Uri.parse("tel:" + Language.getLocalizedString("viewContactoPaso1TelefonoAguas").replaceAll("\\s", "")));
									References.getInstance().getMainActivity().startActivity(intent);
									//GTM
									Map eventParams = new HashMap<>();
									eventParams.put("event_category", "contacto formulario");
									// Its own event action tells this phone button apart from the
									// one on page 0.
									eventParams.put("event_action", "teléfono aguas");
									Map<String,String> userParams = new HashMap<String,String>();
									userParams.put("screenName", "Contacto");
									userParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
									userParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
									userParams.put("language", References.getInstance().getLanguage());
									GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, userParams);
								}
							});
							v.startAnimation(anim);
						}
					}
				};
				boton.setOnClickListener(listener);
				break;

			case 2:
				titulo.setText(Language.getLocalizedString("viewContactoPaso2Titulo3"));
				text.setVisibility(View.GONE);
				text2.setText(Language.getLocalizedString("viewContactoPaso2Text"));
				listener = new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// ignore repeated taps within the timeout
						final long millis = new Date().getTime();
						if ( (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < millis) {
							References.getInstance().getMainActivity().setLastActionTime(millis);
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
									References.getInstance().getMainActivity().navigateToFragment(ContactoPreguntasFrecuentesViewFragment.class.getName(), Constants
										.animationGoRight);
									//GTM
									Map eventParams = new HashMap<>();
									eventParams.put("event_category", "contacto formulario");
									eventParams.put("event_action", "preguntas frecuentes");
									Map<String,String> userParams = new HashMap<String,String>();
									userParams.put("screenName", "Contacto");
									userParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
									userParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
									userParams.put("language", References.getInstance().getLanguage());
									GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, userParams);
								}
							});
							v.startAnimation(anim);
						}
					}
				};
				boton.setOnClickListener(listener);
				break;

			default:
				break;
			}
		}

		// A PagerAdapter must add the view itself; the returned view is the key later given to
		// isViewFromObject and destroyItem.
		container.addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added and returned for this page.
		container.removeView((RelativeLayout) object);
	}
}
