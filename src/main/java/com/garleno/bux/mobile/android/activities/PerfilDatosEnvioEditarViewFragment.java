/*
 * Shows an editable shipping-address form filled from the profile held by ProfileService, checks
 * the entries and sends changes back through that service. onCreateView registers the fragment
 * with the service and makes each label focus its field when tapped. It also builds the province
 * list for the current language and fills the fields; onDestroy unregisters the fragment. Saving
 * is throttled through the main activity's last action time, then submitForm validates the entries
 * and calls updateAddress with the loader shown. The answer arrives in onAddressUpdated, which
 * goes back on success or shows a popup, with a retry button for connection errors.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.ProfileInterfaceView;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.HistoricoElemento;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pantalla Datos de envio.
 */

public class PerfilDatosEnvioEditarViewFragment extends Fragment implements ProfileInterfaceView {

	/** Vista principal del fragmento. */
	private View rootView;

	/** Campo de texto 'Titulo'. */
	private TextView titleView;
	/** Campo de texto 'Direccion'. */
	private TextView addressLabel;
	/** Campo de texto 'Direccion'. */
	private EditText addressInput;
	/** Campo de texto 'Numero'. */
	private TextView numberLabel;
	/** Campo de texto 'Numero'. */
	private EditText numberInput;
	/** Campo de texto 'Piso'. */
	private TextView floorLabel;
	/** Campo de texto 'Piso'. */
	private EditText floorInput;
	/** Campo de texto 'Puerta'. */
	private TextView doorLabel;
	/** Campo de texto 'Puerta'. */
	private EditText doorInput;
	/** Campo de texto 'Codigo postal'. */
	private TextView postalCodeLabel;
	/** Campo de texto 'Codigo postal'. */
	private EditText postalCodeInput;
	/** Campo de texto 'Ciudad'. */
	private TextView cityLabel;
	/** Campo de texto 'Ciudad'. */
	private EditText cityInput;
	/** Campo de texto 'Provincia'. */
	private TextView provinceLabel;
	/** Campo de texto 'Provincia'. */
	private Spinner provinceSpinner;
	/** Array con localizaciones de los valores del campo de texto 'Provincia'. */
	private String[] provinceOptions;
	/** Boton para desplegar el campo de texto 'Provincia'. */
	private ImageButton arrowButton;
	/** Boton para guardar cambios. */
	private Button saveButton;

	/** Servicio para gestionar datos del perfil. */
	private ProfileService profileService;

	/**
	 * Screen parameters sent with the view event in onStart; filled once in onCreate and then
	 * extended with user parameters by the main activity on each start.
	 */
	private Map<String, String> analyticsData = new HashMap<String, String>();

	/**
	 * Runs before onCreateView, so the analytics map already holds the screen levels and language
	 * when onStart first tracks the view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Establecemos parametros para el analytics.
		analyticsData.put("screenName", "Perfil Usuario/Datos de Envío/Editar");
		analyticsData.put("level1", "Perfil Usuario");
		analyticsData.put("level2", "Datos de Envío");
		analyticsData.put("level3", "Editar");
		analyticsData.put("language", References.getInstance().getLanguage());

	}

	/**
	 * Builds the whole form. setLabels must run before fillFromProfile, because setLabels chooses
	 * provinceOptions and the province search in fillFromProfile loops over that array.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inicializar referencias
		profileService = ProfileService.getInstance();
		// Registers this fragment so the service can deliver callbacks such as onAddressUpdated;
		// the matching removeView is in onDestroy.
		profileService.addView(this);

		// Both typefaces are fetched once and captured by the listeners and views set up below.
		final Typeface regularTypeface = References.getInstance()
				.getRegularTypeface();
		final Typeface boldTypeface = References.getInstance()
				.getBoldTypeface();

		// Obtener vistas
		rootView = inflater.inflate(
				R.layout.fragment_perfil_datos_envio_editar, container, false);

		// Titulo
		titleView = (TextView) rootView
				.findViewById(R.id.datos_envio_edit_title);
		titleView.setTypeface(regularTypeface);

		// Direccion
		LinearLayout addressEditTextLayout = (LinearLayout) rootView
				.findViewById(R.id.datos_envio_edit_direccion);
		addressLabel = (TextView) addressEditTextLayout
				.findViewById(R.id.editTextPlaceHolder);
		addressLabel.setTypeface(regularTypeface);
		addressInput = (EditText) addressEditTextLayout
				.findViewById(R.id.editTextInput);
		addressInput.setTypeface(regularTypeface);
		// Each field is a label and input pair inside its own layout, found by the shared ids
		// editTextPlaceHolder and editTextInput. Tapping the label forwards focus and a tap to the
		// input.
		addressLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addressInput.requestFocus();
				// A synthetic ACTION_DOWN then ACTION_UP at local point 0,0 makes the EditText
				// handle a real tap after requestFocus. Both events need the same timestamps so
				// they read as one press.
				addressInput.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, 0, 0, 0));
				addressInput.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, 0, 0, 0));
			}
		});
		// Caps typed address text at 50 characters; number, floor and door below are capped at 12
		// each.
		InputFilter[] addressFilter = new InputFilter[1];
		addressFilter[0] = new InputFilter.LengthFilter(50);
		addressInput.setFilters(addressFilter);

		// Numero
		LinearLayout numberEditTextLayout = (LinearLayout) rootView
				.findViewById(R.id.datos_envio_edit_numero);
		numberLabel = (TextView) numberEditTextLayout
				.findViewById(R.id.editTextPlaceHolder);
		numberLabel.setTypeface(regularTypeface);
		numberInput = (EditText) numberEditTextLayout
				.findViewById(R.id.editTextInput);
		numberInput.setTypeface(regularTypeface);
		// Only the number and postal code fields get a numeric keyboard; the other fields keep
		// their layout input type.
		numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		numberLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				numberInput.requestFocus();
				numberInput.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, 0, 0, 0));
				numberInput.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, 0, 0, 0));
			}
		});
		InputFilter[] numberFilter = new InputFilter[1];
		numberFilter[0] = new InputFilter.LengthFilter(12);
		numberInput.setFilters(numberFilter);

		// Piso
		LinearLayout floorEditTextLayout = (LinearLayout) rootView
				.findViewById(R.id.datos_envio_edit_piso);
		floorLabel = (TextView) floorEditTextLayout
				.findViewById(R.id.editTextPlaceHolder);
		floorLabel.setTypeface(regularTypeface);
		floorInput = (EditText) floorEditTextLayout
				.findViewById(R.id.editTextInput);
		floorInput.setTypeface(regularTypeface);
		floorLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				floorInput.requestFocus();
				floorInput.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, 0, 0, 0));
				floorInput.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, 0, 0, 0));
			}
		});
		InputFilter[] floorFilter = new InputFilter[1];
		floorFilter[0] = new InputFilter.LengthFilter(12);
		floorInput.setFilters(floorFilter);

		// Puerta
		LinearLayout doorEditTextLayout = (LinearLayout) rootView
				.findViewById(R.id.datos_envio_edit_puerta);
		doorLabel = (TextView) doorEditTextLayout
				.findViewById(R.id.editTextPlaceHolder);
		doorLabel.setTypeface(regularTypeface);
		doorInput = (EditText) doorEditTextLayout
				.findViewById(R.id.editTextInput);
		doorInput.setTypeface(regularTypeface);
		doorLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doorInput.requestFocus();
				doorInput.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, 0, 0, 0));
				doorInput.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, 0, 0, 0));
			}
		});
		InputFilter[] doorFilter = new InputFilter[1];
		doorFilter[0] = new InputFilter.LengthFilter(12);
		doorInput.setFilters(doorFilter);

		// Codigo postal
		LinearLayout postalCodeEditTextLayout = (LinearLayout) rootView
				.findViewById(R.id.datos_envio_edit_codigo_postal);
		postalCodeLabel = (TextView) postalCodeEditTextLayout
				.findViewById(R.id.editTextPlaceHolder);
		postalCodeLabel.setTypeface(regularTypeface);
		postalCodeInput = (EditText) postalCodeEditTextLayout
				.findViewById(R.id.editTextInput);
		postalCodeInput.setTypeface(regularTypeface);
		// The postal code has no length filter here. Its length is only checked on save, where it
		// must be exactly 5, or 7 for Portuguese.
		postalCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		postalCodeLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				postalCodeInput.requestFocus();
				postalCodeInput.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, 0, 0, 0));
				postalCodeInput.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, 0, 0, 0));
			}
		});

		// Ciudad
		LinearLayout cityEditTextLayout = (LinearLayout) rootView
				.findViewById(R.id.datos_envio_edit_ciudad);
		cityLabel = (TextView) cityEditTextLayout
				.findViewById(R.id.editTextPlaceHolder);
		cityLabel.setTypeface(regularTypeface);
		cityInput = (EditText) cityEditTextLayout
				.findViewById(R.id.editTextInput);
		cityInput.setTypeface(regularTypeface);
		cityLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cityInput.requestFocus();
				cityInput.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, 0, 0, 0));
				cityInput.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, 0, 0, 0));
			}
		});

		// Provincia
		LinearLayout provinceSpinnerLayout = (LinearLayout) rootView
				.findViewById(R.id.datos_envio_edit_provincia);
		provinceLabel = (TextView) provinceSpinnerLayout
				.findViewById(R.id.editTextPlaceHolder);
		provinceLabel.setTypeface(regularTypeface);
		// The province row has no text input, so its label hides the keyboard and opens the
		// spinner's dropdown directly with performClick.
		provinceLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				References.getInstance().getMainActivity().hideKeyboard();
				provinceSpinner.requestFocus();
				provinceSpinner.performClick();
			}
		});
		provinceSpinner = (Spinner) provinceSpinnerLayout
				.findViewById(R.id.selectorInput);
		arrowButton = (ImageButton) provinceSpinnerLayout
				.findViewById(R.id.boton_flecha);
		// The arrow first plays a 200 ms scale from 75% to full size around its own centre, and
		// opens the spinner only when that animation ends.
		arrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Animacion.
				Animation scale = new ScaleAnimation(0.75f, 1, 0.75f, 1,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scale.setDuration(200);
				scale.setAnimationListener(new Animation.AnimationListener() {
					// Same steps as the province label's click, delayed until the animation
					// finishes so the dropdown does not cover it.
					public void onAnimationEnd(Animation animation) {
						References.getInstance().getMainActivity()
								.hideKeyboard();
						provinceSpinner.requestFocus();
						provinceSpinner.performClick();
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}
				});
				view.startAnimation(scale);
			}
		});

		// Boton guardar.
		saveButton = (Button) rootView.findViewById(R.id.boton_guardar);
		// The save button is the only element set in the bold typeface.
		saveButton.setTypeface(boldTypeface);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Controlamos no volver a llamar al servicio en menos del
				// timeout.
				long currentTime = new Date().getTime();

				// Ignores taps until the shared timeout has passed since the last recorded action.
				// For example, with a 1000 ms timeout and a last action at 5000, a tap at 5800
				// fails 6000 < 5800 and is dropped, while a tap at 6100 passes.
				if (References.getInstance().getMainActivity()
						.getLastActionTime()
						+ Constants.timeoutMillis < currentTime) {
					// The time is recorded before submitForm runs, so a tap that then fails
					// validation still starts a new timeout window.
					References.getInstance().getMainActivity()
							.setLastActionTime(currentTime);

					submitForm();
				}
			}
		});

		// Establecer etiquetas.
		setLabels();

		// Establecer valores.
		fillFromProfile();

		// Waits 50 ms after the layout is built, then focuses the address field and taps it. This
		// way editing starts on the first field once the view is on screen rather than while it is
		// still being created.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				addressInput.requestFocus();
				addressInput.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, 0, 0, 0));
				addressInput.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, 0, 0, 0));
			}
		}, 50);

		// The view is created with attachToRoot false and returned for the framework to attach.
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Unregisters before the fragment is torn down so the service stops sending callbacks to a
		// destroyed view.
		profileService.removeView(this);
		super.onDestroy();
	}

	// ACCIONES COMUNES

	/** Establece etiquetas localizadas. */
	private void setLabels() {

		// Any exception while fetching strings or building the spinner is printed and swallowed,
		// leaving the remaining labels and the province list unset.
		try {
			titleView.setText(Language
					.getLocalizedString("viewPerfilDatosEnvioDatosEnvioTitle"));
			addressLabel.setText(Language
					.getLocalizedString("viewPerfilDatosEnvioDireccion"));
			numberLabel.setText(Language
					.getLocalizedString("viewPerfilDatosEnvioNumeroResum"));
			floorLabel.setText(Language
					.getLocalizedString("viewPerfilDatosEnvioPiso"));
			doorLabel.setText(Language
					.getLocalizedString("viewPerfilDatosEnvioPuerta"));
			postalCodeLabel.setText(Language
					.getLocalizedString("viewPerfilDatosEnvioCodigoPostal"));
			cityLabel.setText(Language
					.getLocalizedString("viewPerfilDatosEnvioCiudad"));
			provinceLabel.setText(Language
					.getLocalizedString("viewPerfilDatosEnvioProvincia"));
			saveButton.setText(Language
					.getLocalizedString("viewPerfilDatosEnvioGuardar"));

			// The language picks the province list: the Portuguese districts for pt, the Spanish
			// provinces for every other language, including a null language caught below.
			if (References.getInstance().getLanguage().equals("pt")) {
				provinceOptions = Constants.portugueseDistricts;

			} else {
				provinceOptions = Constants.spanishProvinces;
			}

			// Rebuilds the adapter on each call, so refresh, which comes here through setLabels,
			// resets the spinner to index 0 until fillFromProfile selects the stored province
			// again.
			setupProvinceSpinner();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Configura los valores del campo de texto desplegable 'Provincia'. */
	private void setupProvinceSpinner() {
		final Typeface typeface = References.getInstance()
				.getRegularTypeface();

		// Uses the base context of the main activity. Each row is restyled on creation with the
		// regular typeface, dark grey colour and 14.4 dip text, in both the closed spinner and its
		// dropdown.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				References.getInstance().getMainActivity().getBaseContext(),
				android.R.layout.simple_spinner_item, provinceOptions) {

			@Override
			public View getDropDownView(int posicion, View convertView,
					ViewGroup padre) {
				View view = super.getDropDownView(posicion, convertView, padre);

				// The cast holds because both framework layouts used here are a single TextView.
				TextView tv = (TextView) view;
				tv.setTypeface(typeface);
				tv.setTextColor(getResources().getColor(R.color.gris_oscuro));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.4f);

				return view;
			}

			@Override
			public View getView(int posicion, View convertView, ViewGroup padre) {
				View view = super.getView(posicion, convertView, padre);

				TextView tv = (TextView) view;
				tv.setTypeface(typeface);
				tv.setTextColor(getResources().getColor(R.color.gris_oscuro));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.4f);

				return view;
			}
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(adapter);

		// Starts on the first entry, which stays selected when the profile's province matches none
		// of the options.
		provinceSpinner.setSelection(0);
	}

	/** Rellena formulario con datos del perfil. */
	private void fillFromProfile() {
		// Any failure here, such as a missing profile or unset provinceOptions, is printed and
		// leaves the fields as they were.
		try {
			Profile profile = profileService.getProfile();
			addressInput.setText(profile.getDireccion());
			numberInput.setText(profile.getNumVia());
			floorInput.setText(profile.getPiso());
			doorInput.setText(profile.getPuerta());
			postalCodeInput.setText(profile.getCodigoPostal());
			cityInput.setText(profile.getPoblacion());

			// Buscar seleccion
			for (int i = 0; i < provinceOptions.length; i++) {
				// An option matches if it equals the stored province as written or in upper case.
				// For example, option "Madrid" matches a stored "MADRID". The loop does not stop
				// at the first hit, so if several options match, the last one stays selected.
				if (provinceOptions[i].equals(profile.getProvincia())
						|| provinceOptions[i].toUpperCase().equals(
								profile.getProvincia())) {
					provinceSpinner.setSelection(i);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Valida y envia datos del formulario.
	 */
	private void submitForm() {
		// Ocultar campos de texto.
		rootView.clearFocus();
		// Clears focus and hides the keyboard and any open popups before validating, so a warning
		// popup shown below is not stacked on an older one.
		References.getInstance().getMainActivity().hideKeyboard();
		References.getInstance().getMainActivity().hidePopUps();

		// Validar campos obligatorios.
		String address = addressInput.getText().toString().trim();
		// Each value is trimmed, so a field holding only spaces counts as empty in the check
		// below.
		String number = numberInput.getText().toString().trim();
		String floor = floorInput.getText().toString().trim();
		String door = doorInput.getText().toString().trim();
		String postalCode = postalCodeInput.getText().toString().trim();
		String city = cityInput.getText().toString().trim();
		// Takes the province from the selected spinner item, so the value sent is the text of the
		// chosen option.
		String province = provinceSpinner.getSelectedItem().toString().trim();

		// Address, number, postal code, city and province are required; floor and door may be
		// empty.
		if (!address.equals("") && !number.equals("") && !postalCode.equals("")
				&& !city.equals("") && !province.equals("")) {

			// Postal code length depends on the app language: 7 characters for pt and 5 for any
			// other. For example, "28001" passes in Spanish, while the same five digits fail in
			// Portuguese.
			if ((References.getInstance().getLanguage().equals("pt") && postalCode
					.length() == 7)
					|| (!References.getInstance().getLanguage().equals("pt") && postalCode
							.length() == 5)) {

				// The loader stays visible until onAddressUpdated hides it.
				References.getInstance().getMainActivity().showLoader(true);

				// Todo correcto, actualizamos perfil.
				profileService.updateAddress(address, number, floor, door,
						postalCode, city, province);

			} else {
				// Length errors and empty-field errors use the same warning popup with different
				// localized messages, and neither calls the service.
				References
						.getInstance()
						.getMainActivity()
						.showPopUp(
								"WARNING_TYPE",
								Language.getLocalizedString("viewPopUpUps"),
								null,
								Language.getLocalizedString("viewPopUpPostalCodeInvalidsMsg"),
								null, null, null, null, null);
			}

		} else {
			// Mensaje de error (campo/s obligatorio/s).
			References
					.getInstance()
					.getMainActivity()
					.showPopUp(
							"WARNING_TYPE",
							Language.getLocalizedString("viewPopUpUps"),
							null,
							Language.getLocalizedString("viewPopUpEmptyFieldsMsg"),
							null, null, null, null, null);
		}

	}

	// ACCIONES ProfileInterfaceView

	@Override
	public void onQrResult(JSONObject json) {
		// No implementado.
	}

	/**
	 * These ProfileInterfaceView callbacks are left empty; this screen acts only on refresh,
	 * onProfileUpdated and onAddressUpdated.
	 */
	@Override
	public void onPersonalDataUpdated(JSONObject json) {
		// No implementado.
	}

	@Override
	public void onPointsLoaded(JSONObject json) {
		// No implementado.
	}

	@Override
	public void onGdprUpdated(JSONObject json) {
		// No implementado.
	}

	@Override
	public void onFamiliarDeleted(JSONObject json) {
		// No implementado.
	}

	@Override
	public void onFamiliarAdded(JSONObject json) {
		// No implementado.
	}

	@Override
	public void onFamiliarSaved(JSONObject json) {
		// No implementado.
	}

	@Override
	public void onCouponsLoaded(JSONObject json, List<Coupon> coupons) {
		// No implementado.
	}

	@Override
	public void onProductsLoaded(JSONObject json, List<Product> products) {
		// No implementado.
	}

	@Override
	public void onHistoryLoaded(JSONObject json,
			List<HistoricoElemento> elementos, String background) {
		// No implementado.
	}

	/**
	 * Reapplies labels and the province list, then the profile values. The order matters because
	 * setLabels resets the spinner selection.
	 */
	@Override
	public void refresh() {
		// Establecer etiquetas.
		setLabels();
		fillFromProfile();
	}

	@Override
	public void onProfileUpdated() {
		// Reloads the fields from the service's current profile, replacing whatever the user has
		// typed so far.
		fillFromProfile();
	}

	/**
	 * Receives the result of updateAddress. It hides the loader shown in submitForm before looking
	 * at the outcome.
	 */
	@Override
	public void onAddressUpdated(JSONObject json) {
		// Ocultamos loader.
		References.getInstance().getMainActivity().showLoader(false);

		// Ocultar cualquier campo de texto.
		rootView.clearFocus();

		// Only a status of exactly "ok" counts as success; any other value is handled as an error
		// using the response's code.
		String status = JsonReader.getString(json, "status");

		// On success the screen goes back through the main activity's back handling instead of
		// showing a confirmation.
		if (status.equals("ok")) {
			// Todo correcto, retrocedemos.
			References.getInstance().getMainActivity().handleBackPress();

		} else {
			String code = JsonReader.getString(json, "code");

			// Codes beginning with either prefix are shown as connection errors. Their popup shows
			// the code and a retry button.
			if (code.startsWith("CONEX")
					|| code.startsWith("NATAP")) {
				// Error de conexion.
				References
						.getInstance()
						.getMainActivity()
						.showPopUp(
								"WARNING_TYPE",
								Language.getLocalizedString("viewPopUpUps"),
								null,
								Language.getLocalizedString("viewPopUpConexionMsg"),
								code,
								Language.getLocalizedString("viewPopUpConexionBoton"),
								null, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// Retry calls submitForm directly, skipping the
										// last-action timeout check in the save button. It
										// re-reads and revalidates the current field contents.
										submitForm();
									}
								}, null);

			} else {
				// Error desconocido.
				References.getInstance().getMainActivity()
						.showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null,
								JsonReader.getString(json, "message"), code, null, null, null, null);
			}
		}

	}

	/**
	 * Tracks a screen view each time the fragment starts, not only on first creation.
	 */
	@Override
	public void onStart() {
		super.onStart();

		// The map returned by addUserParams replaces the field, so later starts build on that
		// returned map.
		analyticsData = References.getInstance().getMainActivity()
				.addUserParams(analyticsData);

		// Sends the screen view to Google Tag Manager with the base context of the main activity
		// and the combined screen and user parameters.
		GTM.trackView(
				References.getInstance().getMainActivity().getBaseContext(),
				analyticsData);

	}

}
