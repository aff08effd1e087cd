/*
 * Fills a profile summary screen from the shared ProfileService: a user name, three animated
 * progress balls with their values, a completion hint box, and six rows that each open a detail
 * fragment. onCreateView binds the views, registers this fragment with the service, starts the
 * profile and points loads, and draws at once. refresh and onProfileUpdated redraw later through
 * updateProfileViews. All row clicks share one debounce timestamp kept on the main activity, so
 * they are throttled together. onDestroy unregisters from the service, and onStart sends a
 * screen-view tracking event built from the map filled in onCreate.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.ProfileInterfaceView;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.HistoricoElemento;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Profile summary screen: three progress balls for points, savings and profile completion, plus
 * rows that open the detail screens. Of the ProfileInterfaceView callbacks, only refresh
 * and onProfileUpdated act; the list and error callbacks are left empty.
 */
public class PerfilViewFragment extends Fragment implements ProfileInterfaceView {

	/**
	 * Singleton set in onCreateView and null until then, so updateProfileViews and the percent
	 * helpers must not run earlier.
	 */
	private ProfileService profileService;
	/**
	 * Screen-view parameters: screen name and level are set in onCreate along with the language
	 * current at that moment. onStart then replaces the map with the one addUserParams returns.
	 */
	private Map<String, String> trackingParams = new HashMap<String, String>();

    private TextView userNameView;
    private TextView pointsLabel;
    private TextView pointsValue;
    private TextView savingsLabel;
    private TextView savingsValue;
    private TextView completedLabel;
    private TextView completedValue;
    private RelativeLayout personalDataButton;
    private TextView personalDataText;
    private RelativeLayout shippingDataButton;
    private TextView shippingDataText;
    private RelativeLayout pointsHistoryButton;
    private TextView pointsHistoryText;
    private RelativeLayout couponsHistoryButton;
    private TextView couponsHistoryText;
    private RelativeLayout productsHistoryButton;
    private TextView productsHistoryText;
    private RelativeLayout communicationPrefsButton;
    private TextView communicationPrefsText;
    private LinearLayout completedBoxContainer;
    private TextView completedText;
    private TextView completedAction;
    private LinearLayout completedSeparator;

    private ImageView pointsBall;
    private ImageView savingsBall;
    private ImageView completedBall;

    /**
     * Left-padded in onCreateView to sit relative to the screen centre, and hidden along with the
     * completion box once the profile is complete.
     */
    private LinearLayout tipLayout;


	// Plays only the first "percent" share of the frames of the profile ball animation
	private void animateBall (ImageView ball, int percent) {

		// Used only as a frame source; a new drawable reuses its frames so each ball gets its own
		// animation state.
		AnimationDrawable ad = (AnimationDrawable)References.getInstance().getMainActivity().getApplicationContext().getResources().getDrawable (R.drawable.perfil);

		AnimationDrawable newAd = new AnimationDrawable();

		// Number of leading frames to play, rounded. With, say, 20 frames and percent 63, 20 * 63
		// / 100 = 12.6 rounds to 13.
		int frames = Math.round (ad.getNumberOfFrames() * Float.parseFloat ("" + percent) / 100);

		// A tiny percent can round to zero frames (with 20 frames, percent 2 gives 0.4). One frame
		// is still added so the ball shows its starting image for that frame's own duration.
		if (frames == 0) {

			newAd.addFrame(ad.getFrame(0), ad.getDuration(0));

		} else {

			for (int frame = 0; frame < frames; frame ++) {

				// The duration is split so the whole run lasts about 260 ms whatever the percent.
				// Integer division means 13 frames get 20 ms each (260 total) and 7 frames get 37
				// ms each (259 total).
				newAd.addFrame(ad.getFrame (frame), 260 / frames );
			}
		}

		// Replaces any previous ball animation, so a redraw restarts from the first frame.
		ball.setBackgroundDrawable (newAd);

		// A one-shot animation stops on the last played frame, leaving the ball at the reached
		// percentage instead of looping.
		newAd.setOneShot(true);
		newAd.start();

	}

	/**
	 * Maps total savings onto 0-100 with 3 as the full mark. For example, 1.5 gives round(1.5 / 3
	 * * 100) = 50, and anything above 3 is capped at 100. Reads the service's current profile.
	 */
	private int computeSavingsPercent () {

		float savings = profileService.getProfile().getTotalAhorro();

		int percent = (savings > 3.0f) ? 100 : Math.round (savings / 3 * 100);

		return percent;		
	}

	/**
	 * Maps available points onto a percentage in three bands. Under 100, points scale against 200
	 * (50 points gives 25). From 100 to 200, (points - 100) / 400 * 100 is added to 50 (150 gives
	 * round(12.5) + 50 = 63; 200 gives 75). Above 200 gives 100.
	 */
	private int computePointsPercent () {

		float points = profileService.getProfile().getPointsAvailable();

		int percent;

		if (points > 200.0f) {
			percent = 100;
		} else {
			if (points < 100.0f) {
				percent = Math.round ( points / 200 * 100 );
			} else {
				percent = Math.round ( (points - 100.0f) / 400 * 100 ) + 50;
			}
		}

		return percent;

	}


	/**
	 * Sets the localized captions for the ball labels, the hint text and the row titles, reading
	 * them again on every refresh. If any lookup throws, the exception is printed and the captions
	 * after it keep their previous text.
	 */
	private void setLabelTexts () {

		try {

			pointsLabel.setText (Language.getLocalizedString ("viewPerfilPuntos"));
			savingsLabel.setText (Language.getLocalizedString ("viewPerfilAhorro"));
			completedLabel.setText (Language.getLocalizedString ("viewPerfilCompletado"));
			completedText.setText (Language.getLocalizedString ("viewPefilCompletadoText"));

			personalDataText.setText (Language.getLocalizedString ("viewPerfilDatosPersonales"));
			shippingDataText.setText (Language.getLocalizedString ("viewPerfilDatosEnvio"));
			pointsHistoryText.setText (Language.getLocalizedString ("viewPerfilHistoricoPuntos"));
			couponsHistoryText.setText (Language.getLocalizedString ("viewPerfilHistoricoCupones"));
			productsHistoryText.setText (Language.getLocalizedString ("viewPerfilHistoricoProductos"));
			communicationPrefsText.setText (Language.getLocalizedString ("viewPerfilPreferenciasComunicaciones"));

		} catch (Exception exception) {

			exception.printStackTrace();

		}

	}


	/**
	 * Redraws the name, the ball values and the completion box from the service. Each ball
	 * animates only when its new text differs from what is shown, so a refresh with unchanged data
	 * does not replay the animations. For that reason the texts are written only after all three
	 * comparisons.
	 */
	private void updateProfileViews () {

		try {

			Profile profile = profileService.getProfile();

			// Cleared first, so if anything below throws, the name stays blank while the other
			// views keep their previous values.
			userNameView.setText ("");

			String theUserName = profile.getName();

			String userSurname1 = profile.getSubname1();
			String userSurname2 = profile.getSubname2();
			
			// Each non-empty surname goes on its own line. A null surname throws here and ends the
			// update through the catch.
			if( ! userSurname1.equals("")) theUserName = theUserName + "\n" + userSurname1;
			if( ! userSurname2.equals("")) theUserName = theUserName + "\n" + userSurname2;

			// Read from the service's completion map. The cast and unboxing throw unless the key
			// maps to an Integer.
			int completedPercent = (Integer)profileService.getProfileCompletion().get("porcentaje");

			// A fully complete profile hides the hint box and its tip. INVISIBLE keeps their space
			// in the layout, unlike GONE.
			if( completedPercent == 100){

				completedBoxContainer.setVisibility (View.INVISIBLE);

				tipLayout.setVisibility (View.INVISIBLE);

			}else{
				completedBoxContainer.setVisibility (View.VISIBLE);

				tipLayout.setVisibility (View.VISIBLE);
			}

			// Compared with exactly the string written below, so any change in points replays the
			// ball animation.
			if (pointsValue.getText().toString().equals (profile.getPointsAvailableString())) {

			} else {

				animateBall (pointsBall, computePointsPercent());
			}

			// The euro suffix must match the one appended when the savings text is written below.
			// Otherwise this check never matches and the ball replays on every refresh.
			if (savingsValue.getText().toString().equals (profile.getTotalAhorroString() + Html.fromHtml("&#8364;"))) {

			} else {

				animateBall (savingsBall, computeSavingsPercent());
			}

			// Completion uses its percentage directly, with no band mapping.
			if (completedValue.getText().toString().equals (completedPercent + "%")) {

			} else {

				animateBall (completedBall, completedPercent);
			}

			
			// Written last so that the checks above compare against the previous values.
			userNameView.setText (theUserName);
			pointsValue.setText (profile.getPointsAvailableString());
			savingsValue.setText (profile.getTotalAhorroString() + Html.fromHtml("&#8364;"));
			completedValue.setText (completedPercent + "%");
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	@Override
	public void refresh () {

		// Captions first, then data. Both only overwrite view state, so refresh can be called
		// repeatedly.
		setLabelTexts();

		updateProfileViews();

	}

	@Override
	public void onPersonalDataUpdated (JSONObject response) {


	}

	@Override
	public void onPointsLoaded (JSONObject response) {}

	@Override
	public void onQrResult (JSONObject response) {}

	@Override
	public void onFamiliarSaved (JSONObject response) {}

	@Override
	public void onAddressUpdated (JSONObject response) {}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		trackingParams.put ("screenName", "Perfil Usuario");
		trackingParams.put ("level1", "Perfil Usuario");
		// The language is captured once, when the fragment is created.
		trackingParams.put ("language", References.getInstance().getLanguage());
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Registers for callbacks before the loads below are started; onDestroy undoes this.
		this.profileService = ProfileService.getInstance();
		this.profileService.addView(this);

		Typeface regularFont = References.getInstance().getRegularTypeface();

		View viewContent = inflater.inflate (R.layout.fragment_perfil, container, false);


		this.userNameView = (TextView)viewContent.findViewById (R.id.perfil_nombre_usuario);
		this.userNameView.setTypeface (regularFont);

		this.pointsBall = (ImageView)viewContent.findViewById (R.id.perfil_bola_puntos);

		this.pointsLabel = (TextView)viewContent.findViewById (R.id.perfil_puntos_label);
		this.pointsLabel.setTypeface (regularFont);

		this.pointsValue = (TextView)viewContent.findViewById (R.id.perfil_puntos_valor);
		this.pointsValue.setTypeface (regularFont);

		this.savingsBall = (ImageView)viewContent.findViewById (R.id.perfil_bola_ahorro);

		this.savingsLabel = (TextView)viewContent.findViewById (R.id.perfil_ahorro_label);
		this.savingsLabel.setTypeface (regularFont);

		this.savingsValue = (TextView)viewContent.findViewById (R.id.perfil_ahorro_value);
		this.savingsValue.setTypeface (regularFont);

		this.completedBall = (ImageView)viewContent.findViewById (R.id.perfil_bola_completado);

		this.tipLayout = (LinearLayout)viewContent.findViewById (R.id.punta);

		int posicion;
		// Positions the tip: its left padding is half the screen width in pixels minus 146 dp
		// converted to pixels.
		WindowManager wm = (WindowManager) References.getInstance().getMainActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display dis = wm.getDefaultDisplay();
		Point size = new Point();
		dis.getSize (size);

		float density = (float)References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi;
		// densityDpi / 160 is the dp-to-pixel factor. At 480 dpi it is 3, so 146 dp becomes 438
		// px, and on a 1080 px wide screen the padding is 1080 / 2 - 438 = 102.
		float displayDensity = density / 160;

		float bolaP = displayDensity * 146;

		// size.x / 2 is integer division. A screen narrower than 292 dp gives a negative value.
		posicion = (int)Math.round((size.x / 2) - bolaP);

		tipLayout.setPadding(posicion, 0, 0, 0);

		this.completedLabel = (TextView)viewContent.findViewById (R.id.perfil_completado_label);
		this.completedLabel.setTypeface (regularFont);

		this.completedValue = (TextView)viewContent.findViewById (R.id.perfil_completado_value);
		this.completedValue.setTypeface (regularFont);

		this.personalDataButton = (RelativeLayout)viewContent.findViewById (R.id.perfil_datos_personales_boton);
		// Every row follows the same pattern. A tap is ignored unless Constants.timeoutMillis has
		// passed since the last recorded action; otherwise the new time is recorded, the row icon
		// pulses from 75% to full size around its centre for 200 ms, and navigation with a
		// right-going transition starts only when the pulse ends.
		this.personalDataButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick (final View button) {

						long currentTimeMillis = new Date().getTime();

						// Strict comparison on the shared timestamp, so a second tap on any row
						// within the window is dropped.
						if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentTimeMillis) {

							References.getInstance().getMainActivity().setLastActionTime (currentTimeMillis);

							final ImageView image = (ImageView)button.findViewById (R.id.perfil_datos_personales_icono);

							ScaleAnimation scale = new ScaleAnimation (0.75f, 1, 0.75f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							scale.setDuration (200);
							scale.setAnimationListener (new Animation.AnimationListener() {

								@Override
								public void onAnimationStart (Animation animation) {}

								@Override
								public void onAnimationRepeat (Animation animation) {}

								@Override
								public void onAnimationEnd (Animation animation) {
									// Runs from onAnimationEnd, so the pulse plays to the end
									// before the fragment is replaced.
									References.getInstance().getMainActivity().navigateToFragment (PerfilDatosPersonalesViewFragment.class.getName(), Constants.animationGoRight);
								}
							});
							image.startAnimation (scale);

						}

					}
				}
				);

		this.personalDataText = (TextView)viewContent.findViewById (R.id.perfil_datos_personales_text);
		this.personalDataText.setTypeface (regularFont);

		this.shippingDataButton = (RelativeLayout)viewContent.findViewById (R.id.perfil_datos_envio_boton);
		// Same debounce, pulse and navigation as the personal data row, opening the shipping data
		// screen.
		this.shippingDataButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick (final View button) {

						long currentTimeMillis = new Date().getTime();

						if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentTimeMillis) {

							References.getInstance().getMainActivity().setLastActionTime (currentTimeMillis);

							final ImageView image = (ImageView)button.findViewById (R.id.perfil_datos_envio_icono);

							ScaleAnimation scale = new ScaleAnimation (0.75f, 1, 0.75f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							scale.setDuration (200);
							scale.setAnimationListener (new Animation.AnimationListener() {

								@Override
								public void onAnimationStart (Animation animation) {}

								@Override
								public void onAnimationRepeat (Animation animation) {}

								@Override
								public void onAnimationEnd (Animation animation) {
									References.getInstance().getMainActivity().navigateToFragment (PerfilDatosEnvioViewFragment.class.getName(), Constants.animationGoRight);
								}
							});
							image.startAnimation (scale);

						}

					}
				}
				);

		this.shippingDataText = (TextView)viewContent.findViewById (R.id.perfil_datos_envio_text);
		this.shippingDataText.setTypeface (regularFont);

		this.pointsHistoryButton = (RelativeLayout)viewContent.findViewById (R.id.perfil_historico_puntos_boton);
		// Same pattern, opening the points history screen.
		this.pointsHistoryButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick (final View button) {

						long currentTimeMillis = new Date().getTime();

						if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentTimeMillis) {

							References.getInstance().getMainActivity().setLastActionTime (currentTimeMillis);

							final ImageView image = (ImageView)button.findViewById (R.id.perfil_historico_puntos_icono);

							ScaleAnimation scale = new ScaleAnimation (0.75f, 1, 0.75f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							scale.setDuration (200);
							scale.setAnimationListener (new Animation.AnimationListener() {

								@Override
								public void onAnimationStart (Animation animation) {}

								@Override
								public void onAnimationRepeat (Animation animation) {}

								@Override
								public void onAnimationEnd (Animation animation) {
									References.getInstance().getMainActivity().navigateToFragment (PerfilHistoricoPuntosViewFragment.class.getName(), Constants.animationGoRight);
								}
							});
							image.startAnimation (scale);

						}

					}
				}
				);

		this.pointsHistoryText = (TextView)viewContent.findViewById (R.id.perfil_historico_puntos_text);
		this.pointsHistoryText.setTypeface (regularFont);

		this.couponsHistoryButton = (RelativeLayout)viewContent.findViewById (R.id.perfil_historico_cupones_boton);
		// Same pattern, opening the coupons history screen.
		this.couponsHistoryButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick (final View button) {

						long currentTimeMillis = new Date().getTime();

						if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentTimeMillis) {

							References.getInstance().getMainActivity().setLastActionTime (currentTimeMillis);

							final ImageView image = (ImageView)button.findViewById (R.id.perfil_historico_cupones_icono);

							ScaleAnimation scale = new ScaleAnimation (0.75f, 1, 0.75f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							scale.setDuration (200);
							scale.setAnimationListener (new Animation.AnimationListener() {

								@Override
								public void onAnimationStart (Animation animation) {}

								@Override
								public void onAnimationRepeat (Animation animation) {}

								@Override
								public void onAnimationEnd (Animation animation) {
									References.getInstance().getMainActivity().navigateToFragment (PerfilHistoricoCuponesViewFragment.class.getName(), Constants.animationGoRight);
								}
							});
							image.startAnimation (scale);

						}

					}
				}
				);

		this.couponsHistoryText = (TextView)viewContent.findViewById (R.id.perfil_historico_cupones_text);
		this.couponsHistoryText.setTypeface (regularFont);

		this.productsHistoryButton = (RelativeLayout)viewContent.findViewById (R.id.perfil_historico_productos_boton);
		// Same pattern, opening the products history screen.
		this.productsHistoryButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick (final View button) {

						long currentTimeMillis = new Date().getTime();

						if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentTimeMillis) {

							References.getInstance().getMainActivity().setLastActionTime (currentTimeMillis);

							final ImageView image = (ImageView)button.findViewById (R.id.perfil_historico_productos_icono);

							ScaleAnimation scale = new ScaleAnimation (0.75f, 1, 0.75f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							scale.setDuration (200);
							scale.setAnimationListener (new Animation.AnimationListener() {

								@Override
								public void onAnimationStart (Animation animation) {}

								@Override
								public void onAnimationRepeat (Animation animation) {}

								@Override
								public void onAnimationEnd (Animation animation) {
									References.getInstance().getMainActivity().navigateToFragment (PerfilHistoricoProductosViewFragment.class.getName(), Constants.animationGoRight);
								}
							});
							image.startAnimation (scale);

						}

					}
				}
				);

		this.productsHistoryText = (TextView)viewContent.findViewById (R.id.perfil_historico_productos_text);
		this.productsHistoryText.setTypeface (regularFont);

		// For Portuguese, the products history row and the view linea1 are set to GONE, removing
		// them from the layout along with their space.
		if(References.getInstance().getLanguage().equals("pt")){
			this.productsHistoryButton.setVisibility (View.GONE);
			viewContent.findViewById(R.id.linea1).setVisibility (View.GONE);
		}

		this.communicationPrefsButton = (RelativeLayout)viewContent.findViewById (R.id.perfil_preferencias_comunicaciones_boton);
		// Same pattern, opening the communication preferences screen.
		this.communicationPrefsButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick (final View button) {

						long currentTimeMillis = new Date().getTime();

						if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentTimeMillis) {

							References.getInstance().getMainActivity().setLastActionTime (currentTimeMillis);

							final ImageView image = (ImageView)button.findViewById (R.id.perfil_preferencias_comunicaciones_icono);

							ScaleAnimation scale = new ScaleAnimation (0.75f, 1, 0.75f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							scale.setDuration (200);
							scale.setAnimationListener (new Animation.AnimationListener() {

								@Override
								public void onAnimationStart (Animation animation) {}

								@Override
								public void onAnimationRepeat (Animation animation) {}

								@Override
								public void onAnimationEnd (Animation animation) {
									References.getInstance().getMainActivity().navigateToFragment (PerfilPreferenciasComunicacionViewFragment.class.getName(), Constants.animationGoRight);
								}
							});
							image.startAnimation (scale);

						}

					}
				}
				);

		this.communicationPrefsText = (TextView)viewContent.findViewById (R.id.perfil_preferencias_comunicaciones_text);
		this.communicationPrefsText.setTypeface (regularFont);

		this.completedBoxContainer = (LinearLayout)viewContent.findViewById (R.id.perfil_completado_box_container);

		this.completedText = (TextView)viewContent.findViewById (R.id.perfil_completado_text);
		this.completedText.setTypeface (regularFont);

		this.completedAction = (TextView)viewContent.findViewById (R.id.perfil_completado_accion);
		this.completedAction.setTypeface (regularFont);

		this.completedSeparator = (LinearLayout)viewContent.findViewById (R.id.perfil_completado_separador);

		// Both loads are started before the immediate update below. That update shows whatever the
		// service already holds, and refresh/onProfileUpdated refresh the views
		// afterwards.
		this.profileService.loadProfile();
		this.profileService.loadPoints();

		setLabelTexts();

		updateProfileViews();

		return viewContent;
	}

	@Override
	public void onDestroy () {
		// Undoes the addView from onCreateView.
		this.profileService.removeView(this);
		super.onDestroy ();
	}

	@Override
	public void onStart () {
		super.onStart ();
		// addUserParams returns the map to use, which replaces the field; the tracking event is
		// sent on every start.
		trackingParams = References.getInstance().getMainActivity().addUserParams(trackingParams);
		GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
	}

	@Override
	public void onProfileUpdated () {
		// Only the data is redrawn here; captions keep whatever setLabelTexts last set.
		updateProfileViews ();
	}

	@Override
	public void onHistoryLoaded (JSONObject status, List<HistoricoElemento> elements,
			String message) {}

	@Override
	public void onCouponsLoaded (JSONObject status, List<Coupon> coupons) {}

	@Override
	public void onProductsLoaded (JSONObject response,
			List<Product> productsListFromAPI) {}

	@Override
	public void onFamiliarAdded (JSONObject response) {}

	@Override
	public void onFamiliarDeleted (JSONObject response) {}

	@Override
	public void onGdprUpdated (JSONObject response) {}
}
