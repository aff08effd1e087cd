/*
 * Singleton that launches an external photo-taking activity and restores the stored photos if that
 * activity ends without success. startCamera, given camera permission, snapshots the selected
 * photos (the retry set when References holds a cashback trade, otherwise the non-retry set) and
 * starts the activity. handleCameraResult notifies CouponService on RESULT_OK and otherwise swaps
 * the stored set back to the snapshot, so it must follow startCamera.
 */
package com.garleno.bux.mobile.android.utils.camera;

import android.app.Activity;
import android.content.Intent;

import com.garleno.bux.mobile.android.conf.Bootstrap;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.repository.PhotoRepository;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class CashbackCamera
{
    private static CashbackCamera instance = new CashbackCamera();

    /**
     * Snapshot made by startCamera; it stays as it is until the next permitted startCamera call.
     */
    private List<Photo> photos;

    public static CashbackCamera getInstance()
    {
        return instance;
    }

    private CashbackCamera()
    {

    }

    public void startCamera()
    {
        if (Bootstrap.hasCameraPermission())
        {
            photos = new ArrayList<Photo>();

            RealmResults<Photo> storedPhotos;
            int storedPhotosCount;

            if(References.getInstance().getCashbackTrade() != null)
            {
                storedPhotos = PhotoRepository.getInstance().findSelectedRetried();
            }
            else
            {
                storedPhotos = PhotoRepository.getInstance().findSelectedNotRetried();
            }

            storedPhotosCount = storedPhotos.size();

            for (int i = 0; i < storedPhotosCount; i++)
            {
                Photo storedPhoto = storedPhotos.get(i);

                // Field-by-field copies are plain objects, so their values survive when
                // handleCameraResult deletes the stored photos they came from.
                Photo photo = new Photo();
                photo.setPhotoKey(storedPhoto.getPhotoKey());
                photo.setSynced(storedPhoto.isSynced());
                photo.setThumbnail(storedPhoto.getThumbnail());
                photo.setPath(storedPhoto.getPath());
                photo.setImage(storedPhoto.getImage());
                photo.setTimestamp(storedPhoto.getTimestamp());
                photo.setFavorite(storedPhoto.isFavorite());

                photos.add(photo);
            }

            References.getInstance().getMainActivity().showLoader(true);

            // Implicit intent resolved by its action and the default category; request code 10026
            // identifies the result when it comes back to the main activity.
            Intent intent = new Intent("com.garleno.bux.mobile.android.utils.cashback.TAKEPHOTOS");

            intent.putExtra("language", References.getInstance().getLanguage());
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            References.getInstance().getMainActivity().startActivityForResult(intent, 10026);
        }
    }

    public void handleCameraResult(int responseCode, Intent data)
    {
        References.getInstance().getMainActivity().showLoader(false);

        if (responseCode == Activity.RESULT_OK)
        {
            CouponService.getInstance().notifyPhotos();
        }
        else
        {
            // Same test as in startCamera, so the delete hits the set that was snapshot, as long
            // as the cashback trade reference has not changed in between.
            boolean retry = References.getInstance().getCashbackTrade() != null;

            RealmResults<Photo> photosToDelete = PhotoRepository.getInstance().findByRetry(retry);
            Realm realm = Realm.getDefaultInstance();

            realm.beginTransaction();
            try
            {
                // Delete and restore share one transaction; if either fails, the stored photos
                // stay as the camera left them.
                photosToDelete.deleteAllFromRealm();

                // Restore the copies taken before the camera was opened.
                for(int i = 0; i < photos.size(); i++)
                {
                    Photo photo = photos.get(i);
                    // Inserts each copy, or overwrites a stored object with the same primary key.
                    realm.copyToRealmOrUpdate(photo);
                }
                realm.commitTransaction();
            }
            catch(Exception e)
            {
                realm.cancelTransaction();
                e.printStackTrace();
            }

            realm.close();
            Realm.compactRealm(realm.getConfiguration());
        }
    }
}
