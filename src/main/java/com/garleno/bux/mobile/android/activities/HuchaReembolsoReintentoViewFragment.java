/*
 * Shows a rejected cashback trade, taken from the shared References singleton, so the user can
 * review it before resending it: the rejection text, the first word of its date, the available
 * balance, the summed coupon amount and the trade's savings. onCreateView registers the fragment
 * with CouponService and fills the labels. After a 500 ms delay it fills the coupon and photo
 * grids and attaches a scroll listener that slides the fixed header up or back down. The button
 * hides popups, shows the loader and sends the trade through CouponService, whose reply arrives in
 * onCashbackSent; photo load and delete replies rebuild the photo grid. onDestroy removes the
 * listener registration made in onCreateView.
 */
package com.garleno.bux.mobile.android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.ReembolsarCuponesResumenCuponesArrayAdapter;
import com.garleno.bux.mobile.android.adapters.ReembolsarCuponesResumenFotosArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.CouponInterfaceView;
import com.garleno.bux.mobile.android.models.CashbackCoupon;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.DigitalCommerce;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.camera.CashbackCamera;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** Revisar fotos, cupones y datos de un reembolso antes de reenviarlo **/
public class HuchaReembolsoReintentoViewFragment extends Fragment implements CouponInterfaceView{
	
	/**
	 * Trade under review, read from References in onCreateView; the coupon load, the amounts and
	 * the resend all use it. When it is null the screen backs out and none of the view fields
	 * below are assigned.
	 */
	private CashbackTrade cashbackTrade;
	private View rootView;
	private TextView dateLabel;
	private TextView firstWordView;
	private TextView descriptionView;
	private TextView availablePointsLabel;
	private TextView availablePointsValue;
	private TextView pointsLabel;
	private TextView pointsValue;
	private TextView savingsLabel;
	private TextView savingsValue;
	private TextView reviewTitle;
	private TextView reviewCouponsText;
	private GridView couponsGrid;
	private TextView reviewPhotosText;
	private GridView photosGrid;
	private Button nextStepButton;
	
	private CouponService couponService;
	
	private LinearLayout mobilePart;
	private LinearLayout fixedPart;
	private ScrollView contentScroll;
	private LinearLayout insideScrollLayout;
	/**
	 * Analytics tags filled in onCreate, then extended with user parameters in onStart before
	 * being sent to GTM.
	 */
	private Map<String, String> trackingData = new HashMap<String, String>();
	/**
	 * These four heights are measured once, on the first scroll event after layout; zero in
	 * mobilePartHeight means they have not been measured yet.
	 */
	private int mobilePartHeight = 0;
	private int fixedPartHeight = 0;
	private int contentScrollHeight = 0;
	private int insideScrollHeight = 0;
	/**
	 * True while the fixed header sits at its normal position; the scroll listener flips it so
	 * each slide animation starts only once per change of direction.
	 */
	private boolean fixedPartExpanded = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackingData.put("screenName", "Hucha/Seguir Ahorrando/Revisar");
		trackingData.put("level1", "Hucha");
		trackingData.put("level2", "Seguir Ahorrando");
		trackingData.put("level3", "Revisar");
		trackingData.put("language", References.getInstance().getLanguage());	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//SERVICES
		couponService = CouponService.getInstance();
		// Registers this fragment as a CouponService listener so the callbacks below are called;
		// onDestroy removes it.
		couponService.addView(this);
		
		//FONT STYLES
		Typeface textStyle = References.getInstance().getRegularTypeface();
		Typeface buttonStyle = References.getInstance().getBoldTypeface();
				
		//INFLATE VIEW
		rootView = inflater.inflate(R.layout.fragment_hucha_reembolso_reintento, container, false);
		mobilePart = rootView.findViewById(R.id.parteMovil);
		fixedPart = rootView.findViewById(R.id.parteFija);
		contentScroll = rootView.findViewById(R.id.scrollView);
		insideScrollLayout = rootView.findViewById(R.id.insideScrollView);
		
		cashbackTrade = References.getInstance().getCashbackTrade();
		
		// With no trade to show, the fragment asks the main activity to go back and returns the
		// inflated layout without binding any of its views.
		if(cashbackTrade == null){
			References.getInstance().getMainActivity().handleBackPress();
		} else {
			dateLabel = (TextView) rootView.findViewById(R.id.text);
			dateLabel.setTypeface(textStyle);
			firstWordView = (TextView) rootView.findViewById(R.id.text2);
			firstWordView.setTypeface(textStyle);
			// Splits the date on runs of whitespace and shows only the first token, so a value of
			// the form "A B" displays "A".
			String parts[] = cashbackTrade.getFecha().split("\\s+");
			//Primera palabra
			firstWordView.setText(parts[0]);
			
			descriptionView = (TextView) rootView.findViewById(R.id.texto);
			descriptionView.setTypeface(textStyle);
			descriptionView.setText(cashbackTrade.getInfoRechazo());
			
			availablePointsLabel = (TextView) rootView.findViewById(R.id.reembolsar_cupon_puntos_disponibles_label);
			availablePointsLabel.setTypeface(textStyle);
			availablePointsValue = (TextView) rootView.findViewById(R.id.reembolsar_cupon_puntos_disponibles_value);
			availablePointsValue.setTypeface(textStyle);	
			
			pointsLabel = (TextView) rootView.findViewById(R.id.reembolsar_cupon_puntos_label);
			pointsLabel.setTypeface(textStyle);
			pointsValue = (TextView) rootView.findViewById(R.id.reembolsar_cupon_puntos_value);
			pointsValue.setTypeface(textStyle);
			
			savingsLabel = (TextView) rootView.findViewById(R.id.reembolsar_cupon_ahorro_label);
			savingsLabel.setTypeface(textStyle);
			savingsValue = (TextView) rootView.findViewById(R.id.reembolsar_cupon_ahorro_value);
			savingsValue.setTypeface(textStyle);
			nextStepButton = (Button) rootView.findViewById(R.id.goToNextStep);
			nextStepButton.setTypeface(buttonStyle);
			nextStepButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			nextStepButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					//Evitar Multiples clicks
					long milliseconds = new Date().getTime();
					// Click throttle: the resend runs only if more than Constants.timeoutMillis
					// have passed since the last action time stored in the main activity. That
					// time is shared across screens, so a click that comes soon after any other
					// throttled action is ignored.
					if(References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < milliseconds) {
						References.getInstance().getMainActivity().setLastActionTime(milliseconds);
						resendCoupons();
					}
				}
			});
			
			//Cálculo puntos e Importe
			RealmList<CashbackCoupon> couponsList = cashbackTrade.getCashbackCoupons();
			// Sum of discount times count over the grouped coupons; for example, groups with
			// discount 1.5 × 2 and 0.5 × 1 give 3.5.
			float importe = 0;
			for(int i = 0; i < couponsList.size(); i++) {
				CashbackCoupon cuponAgrupado = couponsList.get(i);
				int numCupones = cuponAgrupado.getCouponValue();
				Coupon cupon = cuponAgrupado.getCoupon();				
				importe += cupon.getDiscount() *  numCupones;
			}
			
			//Datos Perfil para Puntos Disponibles
			ProfileService profileService = ProfileService.getInstance();
			
			// Formats with two decimals in the default locale, turns a point into a comma, then
			// drops a trailing ",00": 12.0 becomes "12" and 12.5 stays "12,50".
			String importeDispo = String.format( "%.2f", profileService.getProfile().getAcumuladoCashback() ).replace(".", ",");
			if(importeDispo.substring(importeDispo.length()-3).equals(",00")) {
				importeDispo = importeDispo.substring(0, importeDispo.length()-3);
			}						
			availablePointsValue.setText(importeDispo);
			
			String importeCompra = String.format( "%.2f", importe ).replace(".", ",");
			if(importeCompra.substring(importeCompra.length()-3).equals(",00")) {
				importeCompra = importeCompra.substring(0, importeCompra.length()-3);
			}						
			pointsValue.setText(importeCompra);
			
			// Same formatting for the trade's amount; the HTML entity is then appended as a euro
			// sign through the Spanned result's text.
			String ahorro = String.format( "%.2f", cashbackTrade.fetchAmount() ).replace(".", ",");
			if(ahorro.substring(ahorro.length()-3).equals(",00")) {
				ahorro = ahorro.substring(0, ahorro.length()-3);
			}		
			ahorro += Html.fromHtml("&#8364;");
			savingsValue.setText(ahorro);
			
			reviewTitle = (TextView) rootView.findViewById(R.id.titulo_revisar);
			reviewTitle.setTypeface(textStyle);
			reviewCouponsText = (TextView) rootView.findViewById(R.id.revisar_cupones_text);
			reviewCouponsText.setTypeface(buttonStyle);
			reviewPhotosText = (TextView) rootView.findViewById(R.id.revisar_fotos_text);
			reviewPhotosText.setTypeface(buttonStyle);
			couponsGrid = (GridView) rootView.findViewById(R.id.gridCupones);
			photosGrid = (GridView) rootView.findViewById(R.id.gridFotos);		
			//CONTENT
			setLabels();

			//Carga diferida de los cupones y las fotos
			new android.os.Handler().postDelayed(
				    new Runnable() {
				        public void run() {				            
				        	loadCoupons();
				        	loadPhotos();

				            contentScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				                @Override
				                public void onScrollChanged() {
				                	// Check if this view is on top of the backstack
				                	if(!References.getInstance().peekScreen().equals(HuchaReembolsoReintentoViewFragment.class.getName())) {
				                		return;
				                	}
				                	// Captures all four heights once, on the first scroll event
				                	// after mobilePart has a measured size.
				                	if(mobilePartHeight == 0 && mobilePart.getMeasuredHeight() > 0) {
				                		// initialize heights 
				                		mobilePartHeight = mobilePart.getMeasuredHeight();
				                		fixedPartHeight = fixedPart.getMeasuredHeight();
				                		contentScrollHeight = contentScroll.getMeasuredHeight();
				                		insideScrollHeight = insideScrollLayout.getMeasuredHeight();
				                	}
				                	// Sliding applies only when the inner content is taller than
				                	// the viewport plus the mobile part. For example, with
				                	// viewport 800, mobile part 200 and content 900, 1000 < 900 is
				                	// false, so nothing moves.
				                	if(mobilePartHeight > 0 && contentScrollHeight + mobilePartHeight < insideScrollHeight) {
				                		if(contentScroll.getScrollY() > 0) {
				                			if(!fixedPartExpanded) {
				                    			return;
				                    		}
				                    		fixedPartExpanded = false;
				                    		// Collapse: slides the fixed part up by the mobile
				                    		// part's height over 300 ms. When the animation
				                    		// starts, it also grows the fixed part's height by
				                    		// that same amount, so its lower edge stays where it
				                    		// was.
				                    		fixedPart.animate().translationY(-mobilePartHeight).setDuration(300).setListener(new AnimatorListenerAdapter() {
				                                @Override
				                                public void onAnimationStart(Animator animation) {
				                                	super.onAnimationStart(animation);
				                                    fixedPart.getLayoutParams().height = fixedPartHeight + mobilePartHeight;
				                                    fixedPart.requestLayout();
				                                }
				                            });				                			
				                		} else {
				                			// Expand: slides back to 0 and restores the original
				                			// height only when the animation ends, the reverse
				                			// order of the collapse.
				                			if(fixedPartExpanded) {
				                    			return;
				                    		}
				                			fixedPartExpanded = true;
				                    		fixedPart.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
				                                @Override
				                                public void onAnimationEnd(Animator animation) {
				                                	super.onAnimationEnd(animation);
				                                    fixedPart.getLayoutParams().height = fixedPartHeight;
				                                    fixedPart.requestLayout();
				                                }
				                            });
				                		}
				                	}
				                }
				            });
				        } 
				    }, 500); 
		}
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the addView call in onCreateView.
		couponService.removeView(this);
		super.onDestroy();
	}
	
	/**
	 * Carga los cupones que hay que utilizar.
	 */
	private void loadCoupons() {
		// Lista de cupones disponibles.
		List<Coupon> coupons = new ArrayList<Coupon>();
		// Leer los cupones.
		Coupon currentCoupon;
		CashbackCoupon currentCashbackCoupon;
		// Expands each grouped CashbackCoupon into getCouponValue() separate Coupon objects, so a
		// group with value 3 shows three grid cells. Each one is a new Coupon filled field by
		// field from the Realm object.
		RealmList<CashbackCoupon> cashbackCoupons = cashbackTrade.getCashbackCoupons();

		for (int i = 0; i < cashbackCoupons.size(); i++) {
			// mostrar tantos cupones cuantos haya en cashbackCoupon.
			currentCashbackCoupon = cashbackCoupons.get(i);

			for (int ncupones = 0; ncupones < currentCashbackCoupon.getCouponValue(); ncupones++) {
				// Leer el cupon.
				Coupon realmCoupon = currentCashbackCoupon.getCoupon();
				currentCoupon = new Coupon();
				currentCoupon.setEan(realmCoupon.getEan());
				currentCoupon.setProductName(realmCoupon.getProductName());
				currentCoupon.setCode(realmCoupon.getCode());
				currentCoupon.setTitle(realmCoupon.getTitle());
				currentCoupon.setSubtitle(realmCoupon.getSubtitle());
				currentCoupon.setConditions(realmCoupon.getConditions());
				currentCoupon.setType(realmCoupon.getType());
				currentCoupon.setDescription(realmCoupon.getDescription());
				currentCoupon.setCouponCode(realmCoupon.getCouponCode());
				currentCoupon.setDiscount(realmCoupon.getDiscount());
				currentCoupon.setBrand(realmCoupon.getBrand());
				currentCoupon.setBrand(realmCoupon.getBrand());
				currentCoupon.setMinUnits(realmCoupon.getMinUnits());
				currentCoupon.setMaxUses(realmCoupon.getMaxUses());
				currentCoupon.setPrinted(realmCoupon.getPrinted());
				currentCoupon.setRedeemed(realmCoupon.isRedeemed());
				currentCoupon.setType(realmCoupon.getType());
				currentCoupon.setPosition(realmCoupon.getPosition());
				currentCoupon.setCategory(realmCoupon.getCategory());
				currentCoupon.setSelected(realmCoupon.getSelected());
				currentCoupon.setFavorite(realmCoupon.isFavorite());
				// Añadir a la lista de cupones.
				coupons.add(currentCoupon);
			}
		}
		// Crear el adapter
		ReembolsarCuponesResumenCuponesArrayAdapter reembolsarCuponesResumenAdapter = new ReembolsarCuponesResumenCuponesArrayAdapter(
				References.getInstance().getMainActivity().getApplicationContext(), coupons, true);
		// densityDpi / 160 converts dp to pixels; each row is 280 dp, so at 480 dpi the scale is 3
		// and a row is 840 px.
		float scale = References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f;
		int rowHeight = Math.round(280 * scale);

		// Alto del grid: dos cupones por fila.
		if (coupons.size() % 2 == 0) {
			couponsGrid.getLayoutParams().height = (coupons.size() / 2) * rowHeight;
		} else {
			couponsGrid.getLayoutParams().height = ((coupons.size() + 1) / 2) * rowHeight;
		}

		couponsGrid.setAdapter(reembolsarCuponesResumenAdapter);
		couponsGrid.requestLayout();
	}
	
	/**
	 * Carga las fotografías que hay que utilizar.
	 */
	private void loadPhotos() {
		// Lista de fotos disponibles.
		List<Photo> photos = new ArrayList<Photo>();
		// Leer las fotos que han sido tomadas.		
		RealmResults<Photo> fotos = couponService.getTradePhotos();
		
		// Resend is enabled only when the trade has at least one stored photo.
		if (fotos.size() == 0) {
			nextStepButton.setEnabled(false);
		} else {
			nextStepButton.setEnabled(true);
		}

		for (int i = 0; i < fotos.size(); i++) {
			// mostrar todas las fotografías encontradas.
			Photo realmPhoto = fotos.get(i);
			Photo currentPhoto = new Photo();
			currentPhoto.setTradeId(realmPhoto.getTradeId());
			currentPhoto.setThumbnail(realmPhoto.getThumbnail());
			currentPhoto.setLatitude(realmPhoto.getLatitude());
			currentPhoto.setPosition(realmPhoto.getPosition());
			currentPhoto.setPhotoKey(realmPhoto.getId());
			currentPhoto.setLongitude(realmPhoto.getLongitude());
			currentPhoto.setAngle(realmPhoto.getAngle());
			// Añadir a la lista de fotos.
			photos.add(currentPhoto);
		}

		// A blank Photo is appended after the real ones, so the adapter always receives one more
		// item than getTradePhotos returned, with the blank one as its last cell.
		Photo emptyPhoto = new Photo();
		photos.add(emptyPhoto);

		// Crear el adapter
		ReembolsarCuponesResumenFotosArrayAdapter reembolsarFotosResumenAdapter = new ReembolsarCuponesResumenFotosArrayAdapter(References.getInstance().getMainActivity().getApplicationContext(),
				photos);

		// Obtener el tamaño de la pantalla.
		WindowManager windowManager = (WindowManager) References.getInstance().getMainActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point dims = new Point();
		// When Display.getSize is not available at run time, the NoSuchMethodError branch reads
		// the older getWidth and getHeight instead.
		try {
			display.getSize(dims);
		} catch (NoSuchMethodError e) {
			dims.x = display.getWidth();
			dims.y = display.getHeight();
		}
		int imageWidth = 0;
		int imageHeight = 0;

		// Leer el tamaño de la imagen.
		if (photos.size() > 1) {
			Photo tempPic = photos.get(0);
			byte[] contenidoImagen = tempPic.getThumbnail();
			Bitmap bitmap = BitmapFactory.decodeByteArray(contenidoImagen, 0, contenidoImagen.length);
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
		}

		// Calcular tamaño.
		int textSpace = Math.round(4 * (References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f));
		float imageScaleHeight = 0;

		if (imageWidth == 0) {
			// Row height is half the screen width minus a 4 dp gap, scaled by the thumbnail's
			// aspect ratio, or by the screen's when there is no photo. The arithmetic is integer:
			// for a 400×300 thumbnail, width 1080 and a 12 px gap, 300*(540-12)/400 = 396.
			imageScaleHeight = ((dims.y) * ((dims.x / 2) - textSpace)) / dims.x;
		} else {
			imageScaleHeight = (imageHeight * ((dims.x / 2) - textSpace)) / imageWidth;
		}

		int rowHeight = Math.round(imageScaleHeight);
		// Alto del grid: dos fotos por fila.
		if (photos.size() % 2 == 0) {
			photosGrid.getLayoutParams().height = (photos.size() / 2) * rowHeight;
		} else {
			photosGrid.getLayoutParams().height = ((photos.size() + 1) / 2) * rowHeight;
		}

		// Set adapter.
		photosGrid.setAdapter(reembolsarFotosResumenAdapter);
		photosGrid.requestLayout();

	}
	
	// Reenviar cupones.
	private void resendCoupons() {
		// Closes any open popup first, including the error popup whose retry button calls this
		// method, and then shows the loader while the trade is sent.
		References.getInstance().getMainActivity().hidePopUps();
		References.getInstance().getMainActivity().showLoader(true);
		couponService.sendCashbackTrade(cashbackTrade);
	}
	

	
	@Override
	public void onStart() {
		super.onStart();
		trackingData = References.getInstance().getMainActivity().addUserParams(trackingData);
		GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingData);
	}
	
	// Asignar textos.
	private void setLabels() {
		try {
			// If getting or setting any label throws, the stack trace is printed and the labels
			// after it keep their previous text.
			dateLabel.setText(Language.getLocalizedString("viewHuchaReembolsarReintentoFechaLabel"));
			nextStepButton.setText(Language.getLocalizedString("viewHuchaReembolsarReintentoBotonReenviar"));
			availablePointsLabel.setText(Language.getLocalizedString("viewReembolsarCuponPuntosDisponiblesLabel"));
			pointsLabel.setText(Language.getLocalizedString("viewReembolsarCuponPuntosLabel"));
			savingsLabel.setText(Language.getLocalizedString("viewReembolsarCuponAhorroLabel"));
			reviewTitle.setText(Language.getLocalizedString("viewReembolsarCuponRevisarLabel"));
			reviewCouponsText.setText(Language.getLocalizedString("viewReembolsarCuponRevisarCuponesLabel"));
			reviewPhotosText.setText(Language.getLocalizedString("viewReembolsarCuponRevisarFotosLabel"));			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCashbackSent(JSONObject data) {
		// Respuesta al reenvío.
		References.getInstance().getMainActivity().showLoader(false);

		// On "ok" the app moves to HuchaPaso1ViewFragment. Otherwise a warning popup shows the
		// code, with a button that resends the same trade.
		if (JsonReader.getString(data, "status").equals("ok")) {
			References.getInstance().getMainActivity().navigateToFragment(HuchaPaso1ViewFragment.class.getName(), Constants.animationGoRight);
		} else {
			// Mostrar popUp error.
			String code = JsonReader.getString(data, "code");
			String message = JsonReader.getString(data, "message");
			// Codes starting with CONEX or NATAP get a fixed localized connection message; any
			// other code shows the message text from the reply.
			if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
				References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpReedemPrintCouponConnectionMsg"), code,
						Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								resendCoupons();								
							}
						}, null);

			} else {
				References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, message, code,
						Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								resendCoupons();
							}
						}, null);
			}
		}
	}
	
	/**
	 * These empty callbacks mean this screen ignores these CouponInterfaceView events.
	 */
	@Override
	public void onCashbackTradesLoaded(RealmResults<CashbackTrade> arg0, String arg1, boolean arg2) {}
	
	/**
	 * Recarga los textos y los cupones.
	 **/
	@Override
	public void refresh() {
		// Reloads labels and coupons but not photos; onPhotosLoaded and onPhotoDeleted rebuild the
		// photo grid.
		setLabels();
		loadCoupons();
	}
	
	@Override
	public void onCommercesLoaded(RealmResults<DigitalCommerce> arg0) {}
	
	@Override
	public void onCouponsLoaded(RealmResults<Coupon> arg0, RealmResults<Coupon> arg1) {}
	
	@Override
	public void onCartUpdated(String arg0, int arg1, float arg2, float arg3, float arg4, RealmResults<Coupon> arg5) {}
	
	@Override
	public void onCashbackAction(JSONObject data) {}
	
	@Override
	public void onCouponAction(JSONObject data) {}
	
	/**
	 * Respuesta al guardar una fotografía.
	 **/
	@Override
	public void onPhotoDeleted(JSONObject data) {
		// On status "ok" the photo grid is rebuilt from getTradePhotos. Otherwise a popup's button
		// hides popups, marks References active and starts CashbackCamera.
		if (JsonReader.getString(data, "status").equals("ok")) {
			// Refrescar las fotografías.
			loadPhotos();
		} else {
			// Mostrar popUp error.
			References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpReedemRefundCouponUltimaFotoTitulo"), null,
					Language.getLocalizedString("viewPopUpReedemRefundCouponUltimaFotoMsg"), "",
					Language.getLocalizedString("viewPopUpReedemRefundCouponUltimaFotoBoton"), null, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							References.getInstance().getMainActivity().hidePopUps();
							References.getInstance().setActive(true);
							CashbackCamera.getInstance().startCamera();
						}
					}, null);
		}
	}
	
	@Override
	public void onPointsResponse(JSONObject data) {}
	
	@Override
	public void onRequestedAmountResponse(JSONObject data) {}
	
	@Override
	public void onPrintResponse(JSONObject data) {}
	
	@Override
	public void onProfileUpdated() {}
	
	@Override
	public void onNotEnoughPoints() {}

	/**
	 * Recarga las fotografías.
	*/
	@Override
	public void onPhotosLoaded(RealmResults<Photo> photos) {
		// Ignores the results passed in and reads the photos again through couponService in
		// loadPhotos.
		loadPhotos();
	}
}
