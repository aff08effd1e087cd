/*
 * Shows the signed-in user's personal profile data and 21 household-member slots, with buttons to
 * edit the profile, edit or delete a member, add a member and expand the member list. onCreateView
 * looks up the views, registers the fragment with the ProfileService singleton, then fills the
 * labels, the profile fields and the members. The service later calls back through the
 * ProfileInterfaceView methods; refresh, onProfileUpdated and onFamiliarDeleted re-render parts of
 * the screen. loadFamiliares resets shared counters and the free-slot list before bindFamiliar
 * fills each slot. Deletion passes through selectedFamiliar: a click sets it, deleteFamiliar sends
 * it, and onFamiliarDeleted either reloads or offers a retry.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PerfilDatosPersonalesViewFragment extends Fragment implements ProfileInterfaceView {

    /**
     * Set in onCreateView, so every method that reads the profile depends on onCreateView having
     * run first.
     */
    private ProfileService profileService;

    /**
     * Screen-tracking parameters. They are filled in onCreate and sent to GTM on every onStart.
     */
    private Map<String, String> trackingData = new HashMap<String, String>();

    private View rootView;

    /**
     * Views from the main profile section, looked up once in onCreateView. The family slots reuse
     * the same view ids inside each slot layout, but those lookups are local to bindFamiliar.
     */
    private TextView datosPersonalesLabel, emailLabel, emailValue, passwordLabel, passwordValue, nombreLabel,
            nombreValue, apellido1Label, apellido1Value, sexoLabel, sexoValue, telefonoLabel, telefonoValue, dniLabel,
            dniValue, fechaNacimientoLabel, fechaNacimientoValue, familiaresLabel;

    private Button editarButton, addFamiliarButton,  showMoreButton;

    /**
     * Key of the slot being deleted, such as "HIJO3" or "MADRE". It is set just before
     * deleteFamiliar and stays set so that a retry popup deletes the same slot.
     */
    String selectedFamiliar;

    /**
     * Keys of the slots with an empty name, meaning free places for a new member. It is rebuilt
     * from scratch on each loadFamiliares and handed to the add-member screen.
     */
    List<String> familiares;

    /**
     * When false, at most three members are shown. When true, every member with a name is shown.
     * It is toggled by showMoreButton.
     */
    private boolean showFamily = false;

    /**
     * Counters rebuilt on each loadFamiliares. visibleFamiliares counts the slots actually shown,
     * and totalFamiliares counts every slot with a name, shown or not.
     */
    private int visibleFamiliares = 0;
    private int totalFamiliares = 0;

    /**
     * Maps a stored sex value to the label for the current language. "es" uses the Es array, "ca"
     * uses the Ca array, and any other language uses the Pt array. "Prefiero no indicarlo" gives
     * index 0 and "hombre" gives index 1. Any other value gives index 2, so an unknown value falls
     * into that option. For example, "hombre" with language "ca" returns genderOptionsCa[1]. Only
     * the Pt branch also accepts "Homem" for index 1. A null argument throws, so callers first
     * compare with "".
     */
    private String getSexLabel(String sexo){

        return References.getInstance().getLanguage().equals("es") ? sexo.equals("Prefiero no indicarlo") ? Constants.genderOptionsEs[0] : sexo.equals("hombre") ? Constants.genderOptionsEs[1] : Constants.genderOptionsEs[2] : References.getInstance().getLanguage().equals("ca") ? sexo.equals("Prefiero no indicarlo") ? Constants.genderOptionsCa[0] : sexo.equals("hombre") ? Constants.genderOptionsCa[1] : Constants.genderOptionsCa[2] : sexo.equals("Prefiero no indicarlo") ? Constants.genderOptionsPt[0] : sexo.equals("hombre") || sexo.equals("Homem") ? Constants.genderOptionsPt[1] : Constants.genderOptionsPt[2];

    }

    /**
     * Fills one member slot. elHijo is the layout id and elID is the slot key that picks which
     * Profile getters to read. It also updates the shared counters and the free-slot list, so it
     * is only meaningful when called from loadFamiliares after they are reset. Any exception is
     * printed and the rest of that slot's binding is skipped, which leaves it out of both counters
     * and the free-slot list.
     */
    private void bindFamiliar(int elHijo, final String elID){
        try{

            LinearLayout familiarLayout = (LinearLayout) rootView.findViewById(elHijo);

            TextView familiarType = (TextView) familiarLayout.findViewById(R.id.familiar_type);

            // Hidden first, so that a slot made visible by an earlier load is reset. A slot whose
            // binding fails partway, or whose name is empty, stays hidden.
            familiarLayout.setVisibility(View.GONE);

            Profile miPerfil = profileService.getProfile();

            // Each case sets all three values, so each local is definitely assigned after the
            // switch.
            String miNombre, miFechaNacimiento, miSexo;

            // The keys match the ones passed in loadFamiliares. A key matching no case takes the
            // default branch with empty values, so the slot is treated as free.
            switch(elID) {
                case "HIJO1":
                    miNombre = miPerfil.getNombreHijo1();
                    miFechaNacimiento = miPerfil.getFechaNacHijo1();
                    miSexo = miPerfil.getSexoHijo1();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO").toUpperCase());
                    break;
                case "HIJO2":
                    miNombre = miPerfil.getNombreHijo2();
                    miFechaNacimiento = miPerfil.getFechaNacHijo2();
                    miSexo = miPerfil.getSexoHijo2();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO").toUpperCase());
                    break;
                case "HIJO3":
                    miNombre = miPerfil.getNombreHijo3();
                    miFechaNacimiento = miPerfil.getFechaNacHijo3();
                    miSexo = miPerfil.getSexoHijo3();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO").toUpperCase());
                    break;
                case "HIJO4":
                    miNombre = miPerfil.getNombreHijo4();
                    miFechaNacimiento = miPerfil.getFechaNacHijo4();
                    miSexo = miPerfil.getSexoHijo4();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO").toUpperCase());
                    break;
                case "HIJO5":
                    miNombre = miPerfil.getNombreHijo5();
                    miFechaNacimiento = miPerfil.getFechaNacHijo5();
                    miSexo = miPerfil.getSexoHijo5();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO").toUpperCase());
                    break;
                case "HIJO6":
                    miNombre = miPerfil.getNombreHijo6();
                    miFechaNacimiento = miPerfil.getFechaNacHijo6();
                    miSexo = miPerfil.getSexoHijo6();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO").toUpperCase());
                    break;
                case "HIJO7":
                    miNombre = miPerfil.getNombreHijo7();
                    miFechaNacimiento = miPerfil.getFechaNacHijo7();
                    miSexo = miPerfil.getSexoHijo7();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO").toUpperCase());
                    break;
                case "HIJO8":
                    miNombre = miPerfil.getNombreHijo8();
                    miFechaNacimiento = miPerfil.getFechaNacHijo8();
                    miSexo = miPerfil.getSexoHijo8();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO").toUpperCase());
                    break;
                case "HERMANO1":
                    miNombre = miPerfil.getNombreHermano1();
                    miFechaNacimiento = miPerfil.getFechaNacHermano1();
                    miSexo = miPerfil.getSexoHermano1();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO").toUpperCase());
                    break;
                case "HERMANO2":
                    miNombre = miPerfil.getNombreHermano2();
                    miFechaNacimiento = miPerfil.getFechaNacHermano2();
                    miSexo = miPerfil.getSexoHermano2();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO").toUpperCase());
                    break;
                case "HERMANO3":
                    miNombre = miPerfil.getNombreHermano3();
                    miFechaNacimiento = miPerfil.getFechaNacHermano3();
                    miSexo = miPerfil.getSexoHermano3();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO").toUpperCase());
                    break;
                case "HERMANO4":
                    miNombre = miPerfil.getNombreHermano4();
                    miFechaNacimiento = miPerfil.getFechaNacHermano4();
                    miSexo = miPerfil.getSexoHermano4();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO").toUpperCase());
                    break;
                case "HERMANO5":
                    miNombre = miPerfil.getNombreHermano5();
                    miFechaNacimiento = miPerfil.getFechaNacHermano5();
                    miSexo = miPerfil.getSexoHermano5();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO").toUpperCase());
                    break;
                case "HERMANO6":
                    miNombre = miPerfil.getNombreHermano6();
                    miFechaNacimiento = miPerfil.getFechaNacHermano6();
                    miSexo = miPerfil.getSexoHermano6();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO").toUpperCase());
                    break;
                case "HERMANO7":
                    miNombre = miPerfil.getNombreHermano7();
                    miFechaNacimiento = miPerfil.getFechaNacHermano7();
                    miSexo = miPerfil.getSexoHermano7();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO").toUpperCase());
                    break;
                case "HERMANO8":
                    miNombre = miPerfil.getNombreHermano8();
                    miFechaNacimiento = miPerfil.getFechaNacHermano8();
                    miSexo = miPerfil.getSexoHermano8();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO").toUpperCase());
                    break;
                case "OTRO1":
                    miNombre = miPerfil.getNombreOtro();
                    miFechaNacimiento = miPerfil.getFechaNacOtro();
                    miSexo = miPerfil.getSexoOtroFamHogar();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_OTRO").toUpperCase());
                    break;
                case "OTRO2":
                    miNombre = miPerfil.getNombreOtro2();
                    miFechaNacimiento = miPerfil.getFechaNacOtro2();
                    miSexo = miPerfil.getSexoOtro2FamHogar();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_OTRO").toUpperCase());
                    break;
                case "MADRE":
                    miNombre = miPerfil.getNombreMadre();
                    miFechaNacimiento = miPerfil.getFechaNacMadre();
                    // The mother and father slots have no sex value. The empty string makes the
                    // sex row hidden further down.
                    miSexo = "";
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_MADR").toUpperCase());
                    break;
                case "PADRE":
                    miNombre = miPerfil.getNombrePadre();
                    miFechaNacimiento = miPerfil.getFechaNacPadre();
                    miSexo = "";
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_PADR").toUpperCase());
                    break;
                case "PAREJA":
                    miNombre = miPerfil.getNombrePareja();
                    miFechaNacimiento = miPerfil.getFechaNacPareja();
                    miSexo = miPerfil.getSexoPareja();
                    familiarType.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_PAREJ").toUpperCase());
                    break;
                // The slot type text is left unchanged here. That only matters for a key
                // loadFamiliares never passes.
                default:
                    miNombre = "";
                    miFechaNacimiento = "";
                    miSexo = "";
                    break;
            }

            ImageButton borrarFamiliarButton = (ImageButton) familiarLayout.findViewById(R.id.borrar_familiar_boton);
            // The listener is replaced on every reload. It captures elID, so each slot's button
            // always deletes its own key.
            borrarFamiliarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounce shared with the main activity. The click only acts if more than
                    // timeoutMillis have passed since the last recorded action, and it then
                    // records the current time. Clicks inside that window, including clicks on
                    // other buttons that use the same check, are ignored.
                    final long currentTimeMillis = new Date().getTime();
                    if((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentTimeMillis) {
                        References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
                        // A 200 ms scale from 75% to full size around the center of the parent.
                        // The deletion request is sent only when the animation ends.
                        Animation animation = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
                        animation.setDuration(200);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // deleteFamiliar reads this field, so it must be set before the
                                // call. It stays set afterwards, so the retry in
                                // onFamiliarDeleted deletes the same slot.
                                selectedFamiliar = elID;
                                deleteFamiliar();
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        // Animates the button that was clicked, not the slot layout.
                        v.startAnimation(animation);
                    }
                }
            });

            TextView nombreLabel = (TextView) familiarLayout.findViewById(R.id.nombre_label);
            TextView nombreValue = (TextView) familiarLayout.findViewById(R.id.nombre_value);
            TextView fechaNacimientoLabel = (TextView) familiarLayout.findViewById(R.id.fecha_nacimiento_label);
            TextView fechaNacimientoValue = (TextView) familiarLayout.findViewById(R.id.fecha_nacimiento_value);
            TextView sexoLabel = (TextView) familiarLayout.findViewById(R.id.sexo_label);
            TextView sexoValue = (TextView) familiarLayout.findViewById(R.id.sexo_value);
            Button editarButton = (Button) familiarLayout.findViewById(R.id.boton_editar);

            // The slot views come from the same shared typefaces as the main section, so both
            // sections look the same.
            Typeface regularTypeface = References.getInstance().getRegularTypeface();
            Typeface boldTypeface = References.getInstance().getBoldTypeface();

            familiarType.setTypeface(boldTypeface);
            nombreLabel.setTypeface(regularTypeface);
            fechaNacimientoLabel.setTypeface(regularTypeface);
            sexoLabel.setTypeface(regularTypeface);

            nombreValue.setTypeface(boldTypeface);
            fechaNacimientoValue.setTypeface(boldTypeface);
            sexoValue.setTypeface(boldTypeface);
            editarButton.setTypeface(boldTypeface);

            nombreLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesNombre"));
            fechaNacimientoLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesFechaNacimiento"));
            sexoLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesSexo"));
            editarButton.setText(Language.getLocalizedString("viewPerfilDatosPersonalesEditar"));

            nombreValue.setText(miNombre);
            fechaNacimientoValue.setText(miFechaNacimiento);

            // With no sex value, the label and value rows are hidden. The value text is still
            // cleared so that the row does not keep text from an earlier load if it shows again.
            if(miSexo.equals("")){
                sexoLabel.setVisibility(View.GONE);
                sexoValue.setVisibility(View.GONE);
                sexoValue.setText(miSexo);
            }else {
                sexoLabel.setVisibility(View.VISIBLE);
                sexoValue.setVisibility(View.VISIBLE);
                // Only a non-empty value reaches getSexLabel, which would otherwise map "" to
                // index 2.
                sexoValue.setText(getSexLabel(miSexo));
            }

            editarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final long currentTimeMillis = new Date().getTime();
                    if((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentTimeMillis) {
                        References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
                        // Hands the slot key to the main activity as its session code before
                        // navigating, so the edit screen can be opened for this member.
                        References.getInstance().getMainActivity().setSessionCode(elID);
                        References.getInstance().getMainActivity().navigateToFragment(PerfilDatosPersonalesEditarFamiliarViewFragment.class.getName(), Constants.animationGoRight);
                    }
                }
            });

            // A named slot is shown while the list is expanded or while fewer than three are
            // visible. For example, if five members have names and the list is collapsed, the
            // first three in loadFamiliares order are shown, giving visibleFamiliares 3 and
            // totalFamiliares 5. An empty name instead records the slot as free.
            if(!miNombre.equals("")){
                if(showFamily || visibleFamiliares<3) {
                    familiarLayout.setVisibility(View.VISIBLE);
                    visibleFamiliares++;
                }
                totalFamiliares++;
            } else {
                familiares.add(elID);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the loader and asks the service to delete selectedFamiliar; the result arrives in
     * onFamiliarDeleted.
     */
    final void deleteFamiliar(){

        // The loader stays visible until onFamiliarDeleted hides it.
        References.getInstance().getMainActivity().showLoader(true);
        profileService.updateHouseholdMember(selectedFamiliar);

    }

    /**
     * Rebuilds the whole member section from the current profile. The call order decides which
     * members fill the three collapsed places: mother, father, partner, then children, siblings
     * and others. It needs rootView, addFamiliarButton and showMoreButton from onCreateView.
     */
    private void loadFamiliares(){

        // Both counters and the free-slot list are reset so that repeated loads do not accumulate
        // counts or duplicate keys.
        visibleFamiliares = 0;
        totalFamiliares = 0;

        familiares = new ArrayList<String>();

        bindFamiliar(R.id.familiar_madre, "MADRE");
        bindFamiliar(R.id.familiar_padre, "PADRE");
        bindFamiliar(R.id.familiar_pareja, "PAREJA");

        bindFamiliar(R.id.familiar_hijo1, "HIJO1");
        bindFamiliar(R.id.familiar_hijo2, "HIJO2");
        bindFamiliar(R.id.familiar_hijo3, "HIJO3");
        bindFamiliar(R.id.familiar_hijo4, "HIJO4");
        bindFamiliar(R.id.familiar_hijo5, "HIJO5");
        bindFamiliar(R.id.familiar_hijo6, "HIJO6");
        bindFamiliar(R.id.familiar_hijo7, "HIJO7");
        bindFamiliar(R.id.familiar_hijo8, "HIJO8");

        bindFamiliar(R.id.familiar_hermano1, "HERMANO1");
        bindFamiliar(R.id.familiar_hermano2, "HERMANO2");
        bindFamiliar(R.id.familiar_hermano3, "HERMANO3");
        bindFamiliar(R.id.familiar_hermano4, "HERMANO4");
        bindFamiliar(R.id.familiar_hermano5, "HERMANO5");
        bindFamiliar(R.id.familiar_hermano6, "HERMANO6");
        bindFamiliar(R.id.familiar_hermano7, "HERMANO7");
        bindFamiliar(R.id.familiar_hermano8, "HERMANO8");

        bindFamiliar(R.id.familiar_otro1, "OTRO1");
        bindFamiliar(R.id.familiar_otro2, "OTRO2");

        // The add button is shown only while at least one slot is free. Once all 21 slots have
        // names, no member can be added.
        if(familiares.size()==0) {
            addFamiliarButton.setVisibility(View.GONE);
        }else{
            addFamiliarButton.setVisibility(View.VISIBLE);
        }

        // The toggle is shown when three or more are visible, unless there are exactly three
        // members. For example, with totalFamiliares 3 all three fit, so the button is hidden.
        // With five members it is shown both when collapsed (3 visible) and when expanded (5
        // visible), so it can also collapse the list. With two members it is hidden.
        if(visibleFamiliares>=3 && totalFamiliares!=3) {
            showMoreButton.setVisibility(View.VISIBLE);
        }else{
            showMoreButton.setVisibility(View.GONE);
        }

    }

    // LABELS

    private void updateLabels() {
        // Sets every label of the main section and the member section buttons in the current
        // language. It is called again on refresh and after toggling, and any failure is only
        // printed.
        try {
            datosPersonalesLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesDatosPersonalesTitle"));
            emailLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesEmail"));
            passwordLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesPassword"));
            nombreLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesNombre"));
            apellido1Label.setText(Language.getLocalizedString("viewPerfilDatosPersonalesApellido1"));
            sexoLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesSexo"));
            telefonoLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesTelefono"));
            dniLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesDNI"));
            fechaNacimientoLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesFechaNacimiento"));
            editarButton.setText(Language.getLocalizedString("viewPerfilDatosPersonalesEditar"));
            familiaresLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesFamiliares"));
            addFamiliarButton.setText(Language.getLocalizedString("viewPerfilDatosPersonalesAddFamiliar"));

            // The toggle text follows the current state, so it must be refreshed after showFamily
            // changes.
            if(showFamily)
                showMoreButton.setText(Language.getLocalizedString("viewPerfilDatosPersonalesHideFamily"));
            else
                showMoreButton.setText(Language.getLocalizedString("viewPerfilDatosPersonalesShowFamily"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the main section from the profile. Any exception, such as a null sex value, is printed
     * and leaves the later fields as they were.
     */
    private void updateProfileData(){
        try {
            Profile miPerfil = profileService.getProfile();
            emailValue.setText(miPerfil.getEmail());
            // Shows a fixed mask instead of any stored password value.
            passwordValue.setText("\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");
            nombreValue.setText(miPerfil.getName());
            apellido1Value.setText(miPerfil.getSubname1());
            String sexo = miPerfil.getSexo();
            // An empty sex value is shown as empty text rather than mapped to an option.
            sexoValue.setText(sexo.equals("") ? "" : getSexLabel(sexo));
            telefonoValue.setText(miPerfil.getTelefono());
            dniValue.setText(miPerfil.getDni());
            fechaNacimientoValue.setText(miPerfil.getFechaNacimiento());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // EVENTS

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracking parameters are fixed for this screen. Only the language is read from
        // References, and it is read when the fragment is created.
        super.onCreate(savedInstanceState);

        // tracking
        trackingData.put("screenName", "Perfil Usuario/Datos Personales");
        trackingData.put("level1", "Perfil Usuario");
        trackingData.put("level2", "Datos Personales");
        trackingData.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registers with the singleton so that its callbacks reach this fragment. It is
        // unregistered in onDestroy.
        this.profileService = ProfileService.getInstance();
        this.profileService.addView(this);

        Typeface regularTypeface = References.getInstance().getRegularTypeface();
        Typeface boldTypeface = References.getInstance().getBoldTypeface();

        // Every findViewById below depends on this layout. The main-section ids are looked up on
        // rootView, so they resolve to the first matching view in the tree.
        rootView = inflater.inflate(R.layout.fragment_perfil_datos_pesonales, container, false);

        datosPersonalesLabel = (TextView) rootView.findViewById(R.id.datos_personales_label);
        emailLabel = (TextView) rootView.findViewById(R.id.email_label);
        emailValue = (TextView) rootView.findViewById(R.id.email_value);
        passwordLabel = (TextView) rootView.findViewById(R.id.password_label);
        passwordValue = (TextView) rootView.findViewById(R.id.password_value);
        nombreLabel = (TextView) rootView.findViewById(R.id.nombre_label);
        nombreValue = (TextView) rootView.findViewById(R.id.nombre_value);
        apellido1Label = (TextView) rootView.findViewById(R.id.apellido1_label);
        apellido1Value = (TextView) rootView.findViewById(R.id.apellido1_value);
        sexoLabel = (TextView) rootView.findViewById(R.id.sexo_label);
        sexoValue = (TextView) rootView.findViewById(R.id.sexo_value);
        telefonoLabel = (TextView) rootView.findViewById(R.id.telefono_label);
        telefonoValue = (TextView) rootView.findViewById(R.id.telefono_value);
        dniLabel = (TextView) rootView.findViewById(R.id.dni_label);
        dniValue = (TextView) rootView.findViewById(R.id.dni_value);
        fechaNacimientoLabel = (TextView) rootView.findViewById(R.id.fecha_nacimiento_label);
        fechaNacimientoValue = (TextView) rootView.findViewById(R.id.fecha_nacimiento_value);

        datosPersonalesLabel.setTypeface(regularTypeface);
        emailLabel.setTypeface(regularTypeface);
        emailValue.setTypeface(boldTypeface);
        passwordLabel.setTypeface(regularTypeface);
        passwordValue.setTypeface(boldTypeface);
        nombreLabel.setTypeface(regularTypeface);
        nombreValue.setTypeface(boldTypeface);
        apellido1Label.setTypeface(regularTypeface);
        apellido1Value.setTypeface(boldTypeface);
        sexoLabel.setTypeface(regularTypeface);
        sexoValue.setTypeface(boldTypeface);
        telefonoLabel.setTypeface(regularTypeface);
        telefonoValue.setTypeface(boldTypeface);
        dniLabel.setTypeface(regularTypeface);
        dniValue.setTypeface(boldTypeface);
        fechaNacimientoLabel.setTypeface(regularTypeface);
        fechaNacimientoValue.setTypeface(boldTypeface);

        editarButton = (Button) rootView.findViewById(R.id.boton_editar);
        editarButton.setTypeface(boldTypeface);
        // Opens the screen for editing the main profile, behind the same shared debounce.
        editarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final long currentTimeMillis = new Date().getTime();
                if((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentTimeMillis) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
                    References.getInstance().getMainActivity().navigateToFragment(PerfilDatosPersonalesEditarViewFragment.class.getName(), Constants.animationGoRight);
                }
            }
        });

        familiaresLabel = (TextView) rootView.findViewById(R.id.familiares_label);
        addFamiliarButton = (Button) rootView.findViewById(R.id.add_familiar);

        familiaresLabel.setTypeface(regularTypeface);
        addFamiliarButton.setTypeface(boldTypeface);
        addFamiliarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final long currentTimeMillis = new Date().getTime();
                if((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentTimeMillis) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
                    // Passes the current list of free slot keys to the main activity before
                    // opening the add-member screen.
                    References.getInstance().getMainActivity().setNavigationHistory(familiares);
                    References.getInstance().getMainActivity().navigateToFragment(PerfilDatosPersonalesCrearFamiliarViewFragment.class.getName(), Constants.animationGoRight);
                }
            }
        });

        showMoreButton = (Button) rootView.findViewById(R.id.show_more);
        showMoreButton.setTypeface(boldTypeface);
        showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final long currentTimeMillis = new Date().getTime();
                if((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentTimeMillis) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
                    // Flips between the collapsed and expanded list, then rebuilds the slots and
                    // relabels the toggle to match.
                    showFamily = !showFamily;
                    loadFamiliares();
                    updateLabels();
                }
            }
        });

        // Runs after all view fields are assigned, because these three methods read them.
        updateLabels();
        updateProfileData();
        loadFamiliares();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the service before the fragment goes away, so later callbacks are not
        // delivered to it.
        profileService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // addUserParams returns the map that is actually sent, so its result replaces
        // trackingData.
        trackingData = References.getInstance().getMainActivity().addUserParams(trackingData);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingData);
    }

    @Override
    public void refresh() {
        // Re-renders the labels and the members but not the profile fields.
        updateLabels();
        loadFamiliares();
    }

    /**
     * After a profile change, both the main fields and the member slots are redrawn from the
     * service's profile.
     */
    @Override public void onProfileUpdated() { updateProfileData(); loadFamiliares(); }

    /**
     * Callbacks this screen does not use are left empty.
     */
    @Override public void onQrResult(JSONObject data) { }
    @Override public void onPersonalDataUpdated(JSONObject data) { }
    @Override public void onFamiliarAdded(JSONObject data) { }
    @Override public void onFamiliarSaved(JSONObject data) { }
    @Override public void onGdprUpdated(JSONObject data) { }
    @Override public void onAddressUpdated(JSONObject data) { }
    @Override public void onPointsLoaded(JSONObject data) { }
    @Override public void onFamiliarDeleted(JSONObject data) {
        // Hides the loader that deleteFamiliar showed. This happens before either branch, so the
        // loader also goes away when a retry popup appears.
        References.getInstance().getMainActivity().showLoader(false);
        // On "ok" the slots are rebuilt from the service's profile. Otherwise an error popup
        // offers a retry.
        if(JsonReader.getString(data, "status").equals("ok")){
            loadFamiliares();
        }else{
            // Both values are passed to the popup. The code decides which message is used.
            String code = JsonReader.getString(data, "code");
            String msg = JsonReader.getString(data, "message");
            // The first five characters classify the error: "CONEX" and "NATAP" get the generic
            // connection message, any other code, shorter or missing ones included, the server's
            // own message. Both popups retry the same deletion.
            if(code.startsWith("CONEX") || code.startsWith("NATAP")) {
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpBorrarFamiliarConnectionMsg"), code, Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries with selectedFamiliar, which still holds the key from the
                        // original click.
                        deleteFamiliar();
                    }
                }, null);
            }else{
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, msg, code, Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same retry as above, but shown with the server's message.
                        deleteFamiliar();
                    }
                }, null);
            }
        }
    }
    /**
     * Also not used by this screen.
     */
    @Override public void onHistoryLoaded(JSONObject data, List<HistoricoElemento> products, String msg) { }
    @Override public void onCouponsLoaded(JSONObject data, List<Coupon> coupons) { }
    @Override public void onProductsLoaded(JSONObject data, List<Product> products) { }

}
