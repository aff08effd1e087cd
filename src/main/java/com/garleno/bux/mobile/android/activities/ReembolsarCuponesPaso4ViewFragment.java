/*
 * Shows the fourth step of the coupon refund flow and offers a button that leads to one of two
 * piggy-bank screens. onCreateView inflates the layout, sizes the images and padding from the
 * screen width and density, shows the stored price, and highlights the fourth step label in a
 * darker grey than the other three. It also attaches a scroll listener that slides the top
 * container up while the content is scrolled and back down when the scroll returns to the top. The
 * listener caches measured heights once and uses a boolean field to track whether that container
 * is shown. onCreate builds the analytics parameters, onStart sends them, and onDestroyView
 * removes the listener.
 */
package com.garleno.bux.mobile.android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.BaseInterfaceView;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReembolsarCuponesPaso4ViewFragment extends Fragment implements BaseInterfaceView{

  private View view;
  private TextView texto_paso1;
  private TextView texto_paso2;
  private TextView texto_paso3;
  private TextView texto_paso4;
  private LinearLayout parteFija;
  private LinearLayout scrollViewContent;
  private ScrollView scroll_view;
  private LinearLayout insideScrollView;
  private TextView text;
  private TextView text2;
  private Button boton;
  /**
   * Kept as a field so onDestroyView can unregister the same instance that onCreateView added.
   */
  private ViewTreeObserver.OnScrollChangedListener scrollListener;

  /**
   * Filled in onCreate, merged with user parameters in onStart, then sent as a screen view.
   */
  private Map<String, String> gtmParams = new HashMap<String, String>();

  /**
   * Heights cached from the first measured pass inside the scroll listener; zero means the views
   * have not been measured yet.
   */
  private int parteFija_height = 0;
  /**
   * Holds the measured height of scrollViewContent, and is restored as its layout height when the
   * container slides back.
   */
  private int parteFija_height_configurado = 0;
  private int scroll_view_height = 0;
  private int insideScrollView_height = 0;
  /**
   * True while the container sits at translation 0. It starts true, and each branch of the
   * listener flips it once, so repeated scroll events do not restart the same animation.
   */
  private boolean width_pasos_clicables_configurado = true;

  /***** Funciones Publicas  *****/


  // Control Idioma
  private void actualizarIdiomaLabels(){
    // If refresh runs before onCreateView has found the views, or a lookup fails, the exception is
    // printed and the labels keep their previous text.
    try{
      // Configuramos el texto de la ventana de forma dinamica
      texto_paso1.setText(Language.getLocalizedString("viewReembolsarCuponTextoPaso1"));
      texto_paso2.setText(Language.getLocalizedString("viewReembolsarCuponTextoPaso2"));
      texto_paso3.setText(Language.getLocalizedString("viewReembolsarCuponTextoPaso3"));
      texto_paso4.setText(Language.getLocalizedString("viewReembolsarCuponTextoPaso4"));
      text.setText(Language.getLocalizedString("viewReembolsarCuponFinProcesoTitulo"));
      text2.setText(Language.getLocalizedString("viewReembolsarCuponFinProcesoMsg"));
      boton.setText(Language.getLocalizedString("viewReembolsarCuponFinProcesoBoton"));

    }catch(Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public void refresh(){
    // Re-reads every localized string, so a language change shows without rebuilding the view.
    actualizarIdiomaLabels();
  }

  /***** Funciones Algoritmicas  *****/

  //Area de creacion de vistas

  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    // Parametros dinamicos de GTM
    gtmParams.put("screenName", "Reembolsar Cupones/Recibe el dinero");
    gtmParams.put("level1", "Reembolsar Cupones");
    gtmParams.put("level2", "Recibe el dinero");
    // The language is read once here, so later changes do not reach these analytics parameters.
    gtmParams.put("language", References.getInstance().getLanguage());
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    Typeface robotoRegular = References.getInstance().getRegularTypeface();
    Typeface robotoMedium = References.getInstance().getBoldTypeface();

    view = inflater.inflate(R.layout.fragment_reembolsar_cupon_paso4, container, false);

    // The field parteFija holds the navigation-arrows area, while scrollViewContent holds the view
    // with id parteFija; the listener moves the second by the height of the first.
    parteFija = (LinearLayout) view.findViewById(R.id.flechas_navegacion_area);
    scrollViewContent = (LinearLayout) view.findViewById(R.id.parteFija);
    scroll_view = (ScrollView) view.findViewById(R.id.scrollView);
    insideScrollView = (LinearLayout) view.findViewById(R.id.insideScrollView);

    texto_paso1 = (TextView) view.findViewById(R.id.texto_paso1);
    texto_paso1.setTypeface(robotoRegular);
    texto_paso1.setTextColor(getResources().getColor(R.color.gris_claro_2));

    texto_paso2 = (TextView) view.findViewById(R.id.texto_paso2);
    texto_paso2.setTypeface(robotoRegular);
    texto_paso2.setTextColor(getResources().getColor(R.color.gris_claro_2));

    texto_paso3 = (TextView) view.findViewById(R.id.texto_paso3);
    texto_paso3.setTypeface(robotoRegular);
    texto_paso3.setTextColor(getResources().getColor(R.color.gris_claro_2));

    texto_paso4 = (TextView) view.findViewById(R.id.texto_paso4);
    texto_paso4.setTypeface(robotoRegular);
    texto_paso4.setTextColor(getResources().getColor(R.color.gris_oscuro));

    // The screen width in pixels drives every computed size below.
    Display display = ((WindowManager) References.getInstance().getMainActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point size = new Point();
    try {
      // Para versiones android API Level >= 13
      display.getSize(size);
    }catch (NoSuchMethodError e){
      // Para versiones android API Level < 13
      size.x = display.getWidth();
      size.y = display.getHeight();
    }

    // margenes
    int padding = Math.round(( (float) References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi /160) * 36.8f);
    /*pasos clicables y cortabsurda de pantalla*/
    ImageView cortabsurda = (ImageView) view.findViewById(R.id.imagen);
    LinearLayout pasos_clicables = (LinearLayout) view.findViewById(R.id.pasos_clicables);
    // Height is (width − 36.8dp) × 44 / 444 using integer division. At densityDpi 320 the padding
    // is round(73.6) = 74, so a 1080 px width gives 1006 × 44 / 444 = 99 px. The Math.round has no
    // effect on that int result.
    cortabsurda.getLayoutParams().height = Math.round((size.x - padding) * 44 / 444);
    cortabsurda.requestLayout();
    pasos_clicables.getLayoutParams().height = Math.round((size.x - padding) * 44 / 444);
    pasos_clicables.requestLayout();

    LinearLayout goToStep1 = (LinearLayout) view.findViewById(R.id.goToStep1);
    goToStep1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Control de pulsado para evitar machaque de botones
        long pulsado = new Date().getTime();
        // Shared debounce: the action runs only when more than timeoutMillis has passed since the
        // last recorded action on the main activity. That time is stored before navigating, so a
        // second tap inside the window is ignored.
        if((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < pulsado){
          References.getInstance().getMainActivity().setLastActionTime(pulsado);
          // Llamada a la vista
          References.getInstance().getMainActivity().navigateToFragment(
              ReembolsarCuponesPaso1ViewFragment.class.getName(),Constants.animationGoRight);
        }

      }
    });

    // The same variable is reused for a 150dp margin, which this image's width calculation uses.
    padding = Math.round(( (float) References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi /160) * 150.0f);
    ImageView image = (ImageView) view.findViewById(R.id.image);
    // Keeps a 247:333 aspect. At density 2 the padding is 300, and width 1080 gives 780 × 333 /
    // 247 = 1051 px after integer division.
    int altura_ancestro = Math.round((size.x - padding) * 333 / 247);
    image.getLayoutParams().height = altura_ancestro;
    image.requestLayout();

    //Relación Parámetros
    altura_ancestro = Math.round(References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi * 93.5f / 160.0f * altura_ancestro / (References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi * 333f / 160.0f));

    // The top padding applied below is the image height scaled by 93.5/333, because the density
    // terms cancel; 1051 px gives round(295.1) = 295 px.
    LinearLayout contenido = (LinearLayout) view.findViewById(R.id.contenido);
    contenido.setPadding(0, altura_ancestro, 0, 0);
    contenido.requestLayout();

    TextView ahorro_value = (TextView) view.findViewById(R.id.ahorro_value);
    ahorro_value.setTypeface(robotoRegular);
    ahorro_value.setText(References.getInstance().getPriceText());

    TextView euro = (TextView) view.findViewById(R.id.euro);
    euro.setTypeface(robotoRegular);
    // The HTML entity renders the euro sign.
    euro.setText(Html.fromHtml("&#8364;"));

    text = (TextView) view.findViewById(R.id.text);
    text.setTypeface(robotoRegular);
    text2 = (TextView) view.findViewById(R.id.text2);
    text2.setTypeface(robotoRegular);
    boton = (Button) view.findViewById(R.id.boton);
    boton.setTypeface(robotoMedium);
    boton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Control de pulsado para evitar machaque de botones
        long pulsado = new Date().getTime();
        if((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < pulsado){
          References.getInstance().getMainActivity().setLastActionTime(pulsado);

          // Llamada a la vista
          if(!CouponService.getInstance().isSessionActive()){
            References.getInstance().getMainActivity().navigateToFragment(
                HuchaPaso1ViewFragment.class.getName(),Constants.animationGoRight);
          }else{
            References.getInstance().getMainActivity().navigateToFragment(
                HuchaPaso0ViewFragment.class.getName(),Constants.animationGoRight);
          }
        }
      }
    });

    // Inicializacion de texto de botones y textos dinamicos
    actualizarIdiomaLabels();

    // ScrollChange Listener

    scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
      // The ViewTreeObserver reports scrolls for the whole window, so the peekScreen check limits
      // the work to when this fragment is the current screen.
      @Override
      public void onScrollChanged() {

        // Checkeamos que estemos en la vista que nos interesa
        if (References.getInstance().peekScreen().equals(ReembolsarCuponesPaso4ViewFragment.class.getName())) {
          // con esto nos aseguramos de que no recalculamos las alturas cada vez, solo cuando estén definidas
          if (parteFija_height == 0 && parteFija.getMeasuredHeight() > 0) {
            parteFija_height = parteFija.getMeasuredHeight();
            parteFija_height_configurado = scrollViewContent.getMeasuredHeight();
            scroll_view_height = scroll_view.getMeasuredHeight();
            insideScrollView_height = insideScrollView.getMeasuredHeight();
          }
          // solo si el contenido no cabe en el espacio visible
          if (parteFija_height > 0 && (scroll_view_height + parteFija_height) < insideScrollView_height) {
            // Animation runs only when the inner content is taller than the scroll view plus the
            // header. For example, 800 + 150 < 1200 animates, while 800 + 150 ≥ 900 does not.
            ViewPropertyAnimator animator;
            AnimatorListenerAdapter adapter;
            // Si se ha desplazado, se oculta
            if (scroll_view.getScrollY() > 0) {
              // The container is already hidden or hiding, so further scroll events leave it
              // alone.
              if(!width_pasos_clicables_configurado) {
                return;
              }
              width_pasos_clicables_configurado = false;
              // Moves the container up by exactly the header height over 300 ms.
              animator = scrollViewContent.animate().translationY(-parteFija_height).setDuration(300);
              adapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                  super.onAnimationStart(animation);

                  // Enlarging the layout height at the start keeps the translated container
                  // reaching down to its original bottom edge while it moves up.
                  scrollViewContent.getLayoutParams().height = parteFija_height_configurado + parteFija_height;
                  scrollViewContent.requestLayout();
                }
              };
            }
            // Si se muestra
            else {
              // The container is already shown, so this scroll event needs no animation.
              if (width_pasos_clicables_configurado) {
                return;
              }
              width_pasos_clicables_configurado = true;
              animator = scrollViewContent.animate().translationY(0).setDuration(300);
              adapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                  super.onAnimationEnd(animation);

                  // The original height is restored only after the slide back ends, so the content
                  // is not cut short during the motion.
                  scrollViewContent.getLayoutParams().height = parteFija_height_configurado;
                  scrollViewContent.requestLayout();
                }
              };
            }
            // ViewPropertyAnimator starts on the next frame, so a listener attached here still
            // receives onAnimationStart.
            animator.setListener(adapter);
          }

        }
      }
    };
    // Registered on the scroll view's observer, which is the observer that onDestroyView checks
    // and cleans up.
    scroll_view.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

    return view;
  }

  @Override
  public void onDestroy(){
    super.onDestroy();
  }

  @Override
  public void onDestroyView(){
    // Removing a listener from an observer that is no longer alive throws an exception, which the
    // isAlive check prevents.
    ViewTreeObserver observer = scroll_view.getViewTreeObserver();
    if (observer.isAlive()) {
      observer.removeOnScrollChangedListener(scrollListener);
    }
    super.onDestroyView();
  }

  @Override
  public void onStart(){
    super.onStart();
    // Dispatch GTM
    gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);
    // Sends one screen-view event each time the fragment becomes visible.
    GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), gtmParams);
  }

}
