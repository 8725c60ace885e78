package com.ixvoro.sms.notification.ringtone;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// This class override onCreate method and initialize mInstance to singletonClass
public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();
    private static AppController mInstance;
    private RequestQueue mRequestQueue;


    @Override
    public void onCreate() {
        super.onCreate();
        // mInstance is set only here, so getInstance() returns null until the application's
        // onCreate has run.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use with the application context, so it is not tied to any
        // activity; later calls reuse the same queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public void addToRequestQueue(Request req) {
        // Every request gets the same tag, so all queued requests can be cancelled together by
        // TAG.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    // parsing of server response after fetch ringtone and add in Ringtone_Model
    public ArrayList<Ringtone_Model> parsing(String Res) {
        ArrayList<Ringtone_Model> Ringtone_Data=new ArrayList<Ringtone_Model>();
        // A response of 10 characters or fewer is treated as empty and gives an empty list.
        if(Res.length()>10 ) {

            try {
                JSONObject obj = new JSONObject(Res);
                JSONArray array = obj.getJSONArray("ringtone");
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject rt = array.getJSONObject(i);

                    Ringtone_Model rtd = new Ringtone_Model();
                    // A non-numeric ringid or filesize throws NumberFormatException, which the
                    // catch below handles as it does a JSON error.
                    rtd.id = Integer.parseInt(rt.optString("ringid"));
                    rtd.Name = rt.optString("titlesong").trim();
                    rtd.Path = rt.optString("mp3ringname").trim();
                    rtd.A_name = rt.optString("albumname").trim();
                    rtd.Artist = rt.optString("artistname").trim();
                    // Drops the fraction of the size: "123.7" becomes 123, stored as "123".
                    rtd.Size = "" + (int)Float.parseFloat(rt.optString("filesize").trim());
                    Ringtone_Data.add(rtd);
                }
            } catch (JSONException | NumberFormatException e) {
                // Items parsed before the error stay in the returned list.
                e.printStackTrace();
            }
        }


        return Ringtone_Data;

    }
}
