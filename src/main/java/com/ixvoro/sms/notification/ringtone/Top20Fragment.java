/*
 * Shows the top-20 notification ringtones in a list fetched once when the view is created. A
 * request is sent only when Constants.isOnline reports a connection. The response is parsed by
 * AppController, and a new Top20_ListAduptor is set on the list. Errors are only logged, so the
 * list stays empty.
 */
package com.ixvoro.sms.notification.ringtone;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

	public class Top20Fragment extends Fragment {
		ListView lst;
		ArrayList<Ringtone_Model> Top_Ringtone_list;
		LayoutInflater Linflater;
		Context c;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// The context is taken from the container, so this needs a non-null parent view.
			c = container.getContext();
			Linflater = inflater;
			View rootView = inflater.inflate(R.layout.simple_list, container, false);
			lst = rootView.findViewById(R.id.listview);

			if (Constants.isOnline(c)) {
				Call_Service();
			}

			return rootView;
		}

		private void Call_Service() {
			// A fresh list for each request; the adapter is built only after the response arrives.
			Top_Ringtone_list = new ArrayList<Ringtone_Model>();

			StringRequest sr = new StringRequest(Request.Method.POST, Constants.Path, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("test", response);

					Top_Ringtone_list.addAll(AppController.getInstance().parsing(response));

					// A new adapter is set on each response rather than the existing one being
					// refreshed.
					lst.setAdapter(new Top20_ListAduptor(c, R.id.list_item, Top_Ringtone_list));

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.i("Err", "Error :" + error.toString());

				}
			}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					// Unlike search, no query or page is sent, so one request fills the list with
					// no paging.
					params.put("category", "notification");
					params.put("thread", "top20");

					return params;
				}

			};

			AppController.getInstance().addToRequestQueue(sr);

		}
	}
