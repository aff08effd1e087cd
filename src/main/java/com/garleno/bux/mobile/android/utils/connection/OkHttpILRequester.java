/*
 * Holds one shared HTTP client and the session API key, and performs blocking POST requests
 * against a base URL and version read from XML configuration. request authenticates with appId
 * whenever no key is held, derives apiKey from the reply, then calls executeRequest to send the
 * caller's headers and form params. Results always come back as JSON: the server body, a ko object
 * with NATAP007 when the server reports another version or an inactive client, or CONEX plus the
 * HTTP status. A 401 or status 0 on the first attempt gets one retry. Calls block, so they belong
 * on a background thread.
 */
package com.garleno.bux.mobile.android.utils.connection;

import android.os.Handler;
import android.util.Log;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.BienvenidaViewFragment;
import com.garleno.bux.mobile.android.utils.integrationlayer.ApiKeyGenerator;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpILRequester
{
    // The singleton instance
    private static OkHttpILRequester instance;

    // This is the same object all over the app session.
    private static OkHttpClient client;

    /**
     * Time of the last update popup, shared by both popup paths so that at most one is shown per
     * three seconds.
     */
    private Date lastPopupTime;
    /**
     * Null until authentication succeeds, and again after a failed executeRequest clears it;
     * request reads it to decide whether to authenticate.
     */
    private String apiKey;
    private String appId;
    private String baseUrl;
    private String version;

    public static OkHttpILRequester getInstance()
    {
        if(instance == null)
        {
            instance = new OkHttpILRequester();
        }

        return instance;
    }

    private OkHttpILRequester()
    {
        List<Protocol> protocols = new ArrayList<Protocol>();
        protocols.add(Protocol.HTTP_1_1);

        if(instance == null)
        {
            // Connect, read and write each allow 180 seconds, only HTTP/1.1 is offered, and up to
            // three idle connections are kept alive for four minutes.
            client =
                    new OkHttpClient.Builder()
                    // 180 SEGUNDOS DE MARGEN PARA LOS TIMEOUTS EN GENERAL.
                    .connectTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(180, TimeUnit.SECONDS)
                    .writeTimeout(180, TimeUnit.SECONDS)
                    .protocols(protocols)
                    .connectionPool(new ConnectionPool(3, 4, TimeUnit.MINUTES))
                    .build();

            // apiKey is not set here and starts null, so the first request always authenticates.
            appId = ConfigurationXMLReader.readConfiguration(R.xml.il_config, "mobileApiKey");
            baseUrl = ConfigurationXMLReader.readConfiguration(R.xml.il_config, "baseUrl");
            version = ConfigurationXMLReader.readConfiguration(R.xml.il_config, "version");
        }
    }

    private JSONObject executeRequest(final String action, List<Map> params, List<Map> headers, final int attempt) throws IOException, JSONException
    {
        String host = baseUrl;
        // No separator goes before the action: base B, version V and action /list give B/V/list,
        // so an action must start with a slash.
        final String url = host + "/" + version + action;

        Log.d("Connection", "URL: " + url);

        Headers.Builder headersBuilder = new Headers
                .Builder()
                .add("APIKEY",apiKey);

        // Header and param values are cast to String, so any other value type throws
        // ClassCastException before anything is sent.
        for(int i = 0; i < headers.size(); i++)
        {
            for(Object key : headers.get(i).keySet())
            {
                String k = (String) key;
                headersBuilder.add(k, (String) headers.get(i).get(key));
                Log.d("Connection", "HEADER_PARAM: " + k + " ---> " + (String) headers.get(i).get(key));
            }
        }

        RequestBody body = null;
        Request request = null;

        if(params.size() > 0)
        {
            // DATA PARAMS
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            for(int i = 0; i < params.size(); i++)
            {
                for(Object key : params.get(i).keySet())
                {
                    String k = (String) key;
                    multipartBuilder.addFormDataPart(k, (String)params.get(i).get(key));
                    Log.d("Connection", "DATA_PARAM: " + k + " ---> " + (String)params.get(i).get(key));
                }
            }
            body = multipartBuilder.build();
        }
        else
        {
            // OkHttp's post needs a non-null body, so a call with no params still sends an empty
            // one.
            body = RequestBody.create(null, new byte[0]);
        }

        // BUILD THE REQUEST
        request = new Request
                .Builder()
                .url(url)
                .headers(headersBuilder.build())
                .post(body)
                .build();

        // SEND THE REQUEST
        okhttp3.Response httpResponse = client.newCall(request).execute();
        Log.d("Connection", "RESPONSE STATUS: " + httpResponse.code());
        Log.d("Connection", "REQUEST ATTEMPT: " + attempt);
        JSONObject response = null;

        if(httpResponse.isSuccessful())
        {
            String body2 = httpResponse.body().string();
            String currentDate = httpResponse.header("Date");
            // The server's Date header goes to References.setYear on every successful response.
            References.getInstance().setYear(currentDate);
            Log.d("Connection", "RESPONSE " + body2);
            response = new JSONObject(body2);

            // On a version mismatch the parsed body is dropped and replaced below, so callers
            // never receive it.
            if(!httpResponse.header("Last-Version").equals(version))
            {
                //Avoid several popups versioning.
                Date actual = new Date();
                // Example: after a popup at 10000 ms, a call at 12000 ms is skipped because 13000
                // is not below 12000, while a call at 13500 ms shows one.
                if (lastPopupTime == null ||
                        (lastPopupTime.getTime() + 3000) < actual.getTime())
                {
                    // Posted to the main looper because this method runs on a background thread
                    // and these activity calls change the UI.
                    new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            References.getInstance().getMainActivity().showLoader(false);
                            References.getInstance().getMainActivity().navigateToFragment(BienvenidaViewFragment.class.getName(), Constants.animationGoLeft);
                            References.getInstance().getMainActivity().showPopUp("POP_UP_UPDATE_APP", null, null, null, null, null, null, null, null);
                        }
                    });
                    lastPopupTime = actual;
                }
                response = new JSONObject();
                response.put("status","ko");
                response.put("message","");
                response.put("code","NATAP007");
            }
        }
        else
        {
            // Gives up unless this is the first attempt and the status is 0 or 401. From attempt
            // 1, a 500 returns CONEX500 at once, while a 401 retries as attempt 2, where any
            // failure returns CONEX plus its status.
            if(attempt >= 2 || (httpResponse.code() != 0 && httpResponse.code() != 401))
            {
                response = new JSONObject();
                response.put("status","ko");
                response.put("message","");
                response.put("code","CONEX" + httpResponse.code());
                httpResponse.body().close();
            }
            else
            {
                // Clearing the key makes the retried request authenticate again, and closing the
                // body first lets the connection return to the pool.
                apiKey = null;
                httpResponse.body().close();
                response = request(action, params, headers, attempt + 1);
            }
        }
        return response;
    }

    public JSONObject request(final String action, List<Map> params, List<Map> headers, final int attempt) throws IOException, JSONException
    {
        // Authentication runs only while no key is held; once set, the key is reused for later
        // requests.
        if(apiKey == null)
        {
            String host = baseUrl;
            String path = ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.application.authentication");
            String url = host + "/" + version + path;

            RequestBody body = RequestBody.create(null, new byte[0]);
            Headers headers2 = new Headers
                    .Builder()
                    .add("appId", appId)
                    .build();

            Request request = new Request
                    .Builder()
                    .url(url)
                    .headers(headers2)
                    .post(body)
                    .build();
            Log.d("Connection", "URL: " + url);
            okhttp3.Response httpResponse = client.newCall(request).execute();
            Log.d("Connection", "REQUEST STATUS: " + httpResponse.code());
            Log.d("Connection", "REQUEST ATTEMPT: " + attempt);
            JSONObject response;

            if(httpResponse.isSuccessful())
            {
                String body2 = httpResponse.body().string();
                // The reply must be a JSON array whose first element is a string; anything else
                // throws to the caller.
                JSONArray jo = new JSONArray(body2);
                String apiKey2 = (String) jo.get(0);

                // No key is derived in this case, so apiKey stays null and the next request
                // authenticates again.
                if(apiKey2.contains("Client Inactive"))
                {
                    //Avoid several popups versioning.
                    Date actual = new Date();
                    if (lastPopupTime == null ||
                            (lastPopupTime.getTime() + 3000) < actual.getTime())
                    {
                        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                References.getInstance().getMainActivity().showLoader(false);
                                References.getInstance().getMainActivity().navigateToFragment(BienvenidaViewFragment.class.getName(), Constants.animationGoLeft);
                                References.getInstance().getMainActivity().showPopUp("POP_UP_UPDATE_APP", null, null, null, null, null, null, null, null);
                            }
                        });
                        lastPopupTime = actual;
                    }
                    response = new JSONObject();
                    response.put("status","ko");
                    response.put("message","");
                    response.put("code","NATAP007");
                }
                else
                {
                    // The derived key is stored for later calls, and the original request is then
                    // sent with the same attempt number.
                    apiKey = ApiKeyGenerator.generateApiKey(appId, apiKey2);
                    response = executeRequest(action, params, headers, attempt);
                }
            }
            else if(attempt >= 2 || (httpResponse.code() != 0 && httpResponse.code() != 401))
            {
                response = new JSONObject();
                response.put("status","ko");
                response.put("message","");
                response.put("code","CONEX" + httpResponse.code());
                httpResponse.body().close();
            }
            else
            {
                httpResponse.body().close();
                response = request(action, params, headers, attempt + 1);
            }
            return response;
        }
        else
        {
            return executeRequest(action, params, headers, attempt);
        }
    }
}
