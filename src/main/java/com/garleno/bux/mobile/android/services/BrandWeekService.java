/*
 * A singleton that requests brand-week detail from ILBrandWeekApi with itself as callback, passes
 * each response to registered views on the main thread, and stores a chosen brand-week id on the
 * user profile.
 */
package com.garleno.bux.mobile.android.services;

import android.os.Handler;

import com.garleno.bux.mobile.android.apis.il.ILBrandWeekApi;
import com.garleno.bux.mobile.android.interfaces.service.BrandWeekInterfaceService;
import com.garleno.bux.mobile.android.interfaces.view.BrandWeekInterfaceView;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.repository.ProfileRepository;
import com.garleno.bux.mobile.android.repository.SessionRepository;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BrandWeekService implements BrandWeekInterfaceService {


    private static BrandWeekService instance = new BrandWeekService();
    /**
     * Views registered through addView. Null entries are skipped when notifying.
     */
    private List<BrandWeekInterfaceView> views = new ArrayList<BrandWeekInterfaceView>();

    private ProfileRepository profileRepository = ProfileRepository.getInstance();
    private SessionRepository sessionRepository = SessionRepository.getInstance();

    private BrandWeekService(){
    }

    public static BrandWeekService getInstance(){
    
	    return instance;
    }

    public void addView(BrandWeekInterfaceView view){
    
        this.views.add(view);
    }
    
    public void fetchBrandWeek(String id){

        ILBrandWeekApi.getInstance().fetchBrandWeekDetail(id, this);
    }

    public void removeView(BrandWeekInterfaceView view){
    
	    this.views.remove(view);
    }

    /**
     * Sets the profile's brandWeekId and saves it in one default-Realm transaction. On failure the
     * transaction is cancelled and the stored profile keeps its old id. Compaction runs only after
     * this instance is closed.
     */
    public void saveBrandWeek(String id){

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        try {
            Profile profile = profileRepository.getProfile();
            profile.setBrandWeekId(id);

            ProfileRepository.getInstance().saveProfile(profile);

            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }

        realm.close();

        Realm.compactRealm(realm.getConfiguration());
    }

    @Override
    public void onBrandWeekDetail(final JSONObject response) {

        // Posts to the main activity's looper and hands the raw response to every non-null view,
        // whatever its status value.
        Handler ui = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        ui.post(new Runnable() {
            @Override
            public void run() {

                try {
                    JsonReader.getString(response, "status").equals("ok");
                }  catch (Exception e){
                    e.printStackTrace();
                }

                for ( int i = 0; i < views.size(); i++ ){

                    BrandWeekInterfaceView listener = views.get(i);

                    if( listener != null){
                        listener.onBrandWeekResponse( response );
                    }
                }
            }
        });
    }
}
