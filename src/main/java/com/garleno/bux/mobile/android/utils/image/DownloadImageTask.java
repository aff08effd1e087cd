/*
 * Downloads one image in the background and saves it as PNG bytes on a Realm record of the given
 * model class. doInBackground fetches the first URL with OkHttp and decodes it into a Bitmap,
 * returning null on any failure. onPostExecute then runs on the main thread and looks up the
 * record whose "tid" field matches. For ProductCategory it writes the bytes into the icon field
 * that the language selects. The tid, language and model class given to the constructor are the
 * only state the two phases share.
 */
package com.garleno.bux.mobile.android.utils.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.garleno.bux.mobile.android.models.ProductCategory;

import io.realm.Realm;
import io.realm.RealmObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Matched against the "tid" field of the record to update.
     */
    String tid;
    /**
     * Only "ca" and "es" select an icon field; any other code leaves the record unchanged.
     */
    String language;
    Class modelClass;

    public DownloadImageTask(Class modelClass, String tid, String language) {
        this.tid = tid;
        this.language = language;
        this.modelClass = modelClass;
    }


    @Override
    protected Bitmap doInBackground(String... urls) {

        // Only the first URL is used, so execute must be given at least one argument.
        String urldisplay = urls[0];
        Bitmap bitImg = null;

        // A null or empty URL skips the download and returns null, so onPostExecute stores
        // nothing.
        if (urldisplay != null && !urldisplay.equals("")) {

            Log.d("Connection", "INICIO Descarga IMAGEN de " + modelClass.getSimpleName() + " con TID=" + this.tid + ", en lang=" + this.language + " y URL= " + urldisplay);
            InputStream in = null;
            try {
                Request request = new Request.Builder()
                        .url(urldisplay)
                        .get()
                        .build();

                Response response = new OkHttpClient().newCall(request).execute();
                // A non-successful response leaves bitImg null, and so do bytes that decodeStream
                // cannot decode.
                if (response.isSuccessful()) {
                    in = response.body().byteStream();
                    BufferedInputStream buf = new BufferedInputStream(in);
                    bitImg = BitmapFactory.decodeStream(buf);
                    buf.close();
                    in.close();
                }
            } catch (Exception e) {
                // Network and decode errors are logged and swallowed, and the task then returns
                // null.
                e.printStackTrace();
            }
        }

        return bitImg;
    }

    @SuppressLint("WrongThread")
    @Override
    protected void onPostExecute(Bitmap result) {

        try {
                Log.d("Connection", "FIN Descarga IMAGEN de " + modelClass.getSimpleName() + " con TID=" + this.tid + " y lang=" + this.language);
                Realm realm = Realm.getDefaultInstance();
                // The model class must be a Realm model with a field named "tid"; if no record
                // matches, nothing is written.
                RealmObject realmObject = (RealmObject) realm.where(modelClass).equalTo("tid", this.tid)
                        .findFirst();

                if (realmObject != null && result != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument has no effect here.
                    result.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    // Only ProductCategory records are updated; other classes are looked up and
                    // compressed but never written.
                    if (ProductCategory.class.equals(modelClass)) {
                        // Realm writes must happen inside a transaction; cancelling on failure
                        // discards the partial change.
                        realm.beginTransaction();
                        try {
                            ProductCategory productCategory = (ProductCategory) realmObject;

                            if (this.language.equals("ca")) {
                                productCategory.setIconCaData(byteArray);
                            } else if (this.language.equals("es")) {
                                productCategory.setIconEsData(byteArray);
                            }

                            realm.commitTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                            realm.cancelTransaction();
                        }
                    }
                }

                // The instance is closed before compaction, because Realm compacts a file only
                // when no instance of it is open.
                realm.close();
                Realm.compactRealm(realm.getConfiguration());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
