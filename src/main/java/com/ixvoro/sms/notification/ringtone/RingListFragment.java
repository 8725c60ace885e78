/*
 * Fetches notification ringtones from the remote API page by page and shows them in a load-more
 * list. Call_Service posts the category and the current Page, appends the parsed items to
 * All_Ringtone_list and records totalcount and avilable from the reply. The load-more listener
 * asks for the next page only while the last reply reported 20 items. Taps come back from the
 * adapter through onItemClickListner, which either shows the interstitial ad, whose close handler
 * then opens the player, or opens PlayerActivity at once; both share the list through
 * MainActivity.Ringtone_list.
 */
package com.ixvoro.sms.notification.ringtone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// This class show list of fetched mp3 file
public class RingListFragment extends Fragment implements Listitem_Click {
    Context c;
    LoadMoreListView lst;

    ProgressDialog pd;
    /**
     * Stays 0 until a reply carries totalcount, so the progress dialog is shown for each request
     * before that.
     */
    int TotalCount = 0;
    /**
     * Item count from the last reply; 20 means a full page, so more may follow.
     */
    int avilibal = 0;
    int Page = 1;
    private ArrayList<Ringtone_Model> All_Ringtone_list;
    private static InterstitialAd interstitialAd;

    RingTone_ListAduptor listadb;
    /**
     * Tapped position kept in a field so that onAdClosed, which runs later, opens the same item.
     */
    int position = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        c = container.getContext();
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Please Wait...");
        View v = inflater.inflate(R.layout.loadmore_list, container, false);
        lst = v.findViewById(R.id.listview);
        All_Ringtone_list = new ArrayList<Ringtone_Model>();
        listadb = new RingTone_ListAduptor(container.getContext(), R.id.list_item, All_Ringtone_list);
        listadb.setItemClick(this);

        lst.setAdapter(listadb);
        Page = 1;
        TotalCount = 0;
        // When offline no first request is sent and the list stays empty.
        if (Constants.isOnline(c)) {
            Call_Service(0);
        }


        lst.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, page 1 reports 20, so page 2 is requested; if page 2 reports 13,
                // the next scroll only finishes and stops loading. Before any reply avilibal is 0,
                // so loading stops.
                if (avilibal == 20) {
                    Page += 1;
                    Call_Service(1);

                } else {
                    lst.onLoadMoreComplete();
                    lst.onLoadMoreStop();
                }
            }
        });

        refreshAd();

        return v;
    }

    private void refreshAd() {
        // The ad field is static, so each new view replaces the ad that any earlier instance
        // loaded.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("14B4ABFF17C6236F508E8F7E2936351C")
                .build();
        interstitialAd.loadAd(adRequest);

        Show_Ads_Lis();

    }

    private void Show_Ads_Lis() {
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            //close Ad and start new activity
            @Override
            public void onAdClosed() {
                MainActivity.Ringtone_list = All_Ringtone_list;
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                intent.putExtra("Pos", position);
                startActivity(intent);
            }
        });
    }

    private void Call_Service(final int type) {
        if (TotalCount <= 0)
            pd.show();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, Constants.Path,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String res) {
                        Log.e("test", res);
                        if (pd.isShowing())
                            pd.dismiss();
                        try {
                            JSONObject job = new JSONObject(res);
                            // If either key is missing the exception is only logged and the
                            // earlier counts stay, but the items are still parsed and added below.
                            TotalCount = job.getInt("totalcount");
                            avilibal = job.getInt("avilable");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        All_Ringtone_list.addAll(AppController.getInstance().parsing(res));
                        listadb.notifyDataSetChanged();
                        lst.onLoadMoreComplete();
                        // The full-screen ad fires when the shared counter is a multiple of 3;
                        // otherwise the counter is advanced, so 1 becomes 2, 2 becomes 3, and 3
                        // shows the ad without advancing here.
                        if (Constants.adcount % 3 == 0) {
                            Constants.Show_FullAdd(getActivity());
                        } else {
                            Constants.adcount++;
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError VE) {
                Log.e("Err", "Error :" + VE.toString());
                if (pd.isShowing())
                    pd.dismiss();
                // on first-page failure switch to the fallback server and retry
                if (Constants.Path.contains("https://ringtone-api.example/api_2019.php") && type == 0) {
                    // Path is shared and static, so every later request uses the fallback; it no
                    // longer holds the primary address, so a failing retry does not switch again.
                    // A failed load-more request (type 1) is not retried.
                    Constants.Path = "https://ringtone-mirror.example/ringtone/api_2019.php";
                    Call_Service(0);
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("category", "notification");
                // onLoadMore increments Page before calling Call_Service, so each load-more sends
                // the next page number.
                params.put("thread", "" + Page);
                return params;
            }

        };

        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    // set item click listner
    @Override
    public void onItemClickListner(int pos) {
        position = pos;
        // The ad is tried only once the shared counter passes 3; showing it resets the counter to
        // 1, and the player then opens from onAdClosed rather than here. If the ad has not loaded
        // yet, the counter still advances and the player opens directly.
        if (Constants.adcount > 3) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();

                Constants.adcount = 1;
            } else {
                Constants.adcount = Constants.adcount + 1;
                MainActivity.Ringtone_list = All_Ringtone_list;
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                intent.putExtra("Pos", position);
                startActivity(intent);
            }
        } else {

            Constants.adcount = Constants.adcount + 1;
            MainActivity.Ringtone_list = All_Ringtone_list;
            Intent intent = new Intent(getActivity(), PlayerActivity.class);
            intent.putExtra("Pos", position);
            startActivity(intent);

        }


    }
}
