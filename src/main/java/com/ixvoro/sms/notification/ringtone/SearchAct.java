/*
 * Lets the user search notification ringtones by text and page through the results in a list. A
 * search click resets the page state and the shared static list, then Call_Service posts the query
 * through the AppController request queue. Each response appends its parsed items and refreshes
 * the adapter. The adapter reads the static Ringtone_list on every call, so replacing that list
 * takes effect at the next notifyDataSetChanged. Tapping a row opens SearchPlayerActivity with the
 * row's position, which indexes that static list.
 */
package com.ixvoro.sms.notification.ringtone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

	public class SearchAct extends Activity {
		/**
		 * Set from the response's totalcount; while it is zero or below, Call_Service shows the
		 * progress dialog, so only the first request of a search shows it.
		 */
		int TotalCount = 0;
		/**
		 * Item count the last response reported as available; the load-more listener asks for
		 * another page only when this is exactly 20.
		 */
		int avilibal = 0;
		int Page = 1;
		ProgressDialog pd;
		EditText txtSearch;
		LoadMoreListView lst;
		/**
		 * Static so the adapter and SearchPlayerActivity index the same results by position; each
		 * new search replaces it rather than clearing it.
		 */
		public static ArrayList<Ringtone_Model> Ringtone_list;
		LayoutInflater linf;
		RingTone_ListAduptor listadb;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.searchscreen);
			pd = new ProgressDialog(SearchAct.this);
			pd.setMessage("Please Wait...");
			txtSearch = findViewById(R.id.editText1);
			lst = findViewById(R.id.listview);
			Ringtone_list = new ArrayList<Ringtone_Model>();
			linf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The adapter reads the static Ringtone_list itself on each call, so it follows the
			// later reassignment in onclicksearch.
			listadb = new RingTone_ListAduptor(SearchAct.this, linf, Ringtone_list);
			lst.setAdapter(listadb);

			txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Routes the keyboard's search action through the search button so both paths
					// run the same click handler; other actions return false and keep their
					// default handling.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						ImageButton btn = findViewById(R.id.button1);
						btn.performClick();

						return true;
					}
					return false;
				}
			});

			txtSearch.requestFocus();

		}

		/**
		 * Click handler wired from the layout; an empty query shows a toast and returns before the
		 * load-more listener is attached.
		 */
		public void onclicksearch(View v) {
			if (txtSearch.getText().toString().isEmpty()) {
				Toast.makeText(SearchAct.this, "Please Type Something", Toast.LENGTH_LONG).show();
				return;
			} else {
				Page = 1;
				TotalCount = 0;
				Ringtone_list = new ArrayList<Ringtone_Model>();
				listadb.notifyDataSetChanged();
				Call_Service();
			}

			// Attached on every non-empty search, replacing the previous listener.
			lst.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
				public void onLoadMore() {
					// A page reporting exactly 20 available items counts as full, so the next page
					// is fetched; for example, 20 on page 1 requests page 2, while 13 ends
					// loading.
					if (avilibal == 20) {
						Page++;
						Call_Service();

					} else {
						lst.onLoadMoreComplete();
						lst.onLoadMoreStop();
					}
				}
			});
		}

		private void Call_Service() {

			// TotalCount is 0 right after onclicksearch resets it, so the dialog shows for the
			// first page only; later pages keep the count from the earlier response.
			if (TotalCount <= 0) {
				pd.show();
			}

			StringRequest sr = new StringRequest(Request.Method.POST, Constants.Path, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("test", response);
					if (pd.isShowing()) {
						pd.dismiss();

					}

					// If a key is missing or the JSON is invalid, the counters keep their earlier
					// values, and the parsed items are still appended below.
					try {
						JSONObject job = new JSONObject(response);
						TotalCount = job.getInt("totalcount");
						avilibal = job.getInt("avilable");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Ringtone_list.addAll(AppController.getInstance().parsing(response));
					listadb.notifyDataSetChanged();
					lst.onLoadMoreComplete();

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// The dialog is closed but no items are added, so the list keeps what it
					// already had.
					Log.i("Err", "Error :" + error.toString());
					if (pd.isShowing()) {
						pd.dismiss();

					}

				}
			}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("category", "notification");
					params.put("thread", "search");
					params.put("q", txtSearch.getText().toString());
					params.put("page", "" + Page);

					return params;
				}

			};

			AppController.getInstance().addToRequestQueue(sr);

		}

		public void PlaySong(View v) {

		}

		/**
		 * Row adapter for the search results; every count and item lookup goes to the outer static
		 * Ringtone_list.
		 */
		public class RingTone_ListAduptor extends BaseAdapter {
			MediaPlayer mp;


			LayoutInflater inflater;
			Context cm;

			public RingTone_ListAduptor(Context cb, LayoutInflater inflater,
					ArrayList<Ringtone_Model> ringtone_List) {

				Log.e("Ringtone_list", "" + Ringtone_list.size());
				this.inflater = inflater;
				this.cm = cb;
			}

			@Override
			public int getCount() {

				return Ringtone_list.size();
			}

			@Override
			public Object getItem(int position) {

				return Ringtone_list.get(position);
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

				if (convertView == null) {
					convertView = inflater.inflate(R.layout.list_item, null);
					ViewHolder holder = new ViewHolder();
					holder.txtname = convertView.findViewById(R.id.txt_name);
					holder.txtdate = convertView.findViewById(R.id.txt_date);

					holder.img = convertView.findViewById(R.id.img);
					holder.progress = convertView.findViewById(R.id.progressBar1);
					convertView.setTag(holder);
				}
				// The listener is set again on each bind and reads the position from the name
				// view's tag, which is updated below, so a recycled row opens the item it now
				// shows.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SearchAct.Ringtone_list = Ringtone_list;
						ViewHolder holderNew = (ViewHolder) v.getTag();

						int pos = Integer.parseInt(holderNew.txtname.getTag().toString());

						Intent i = new Intent(cm, SearchPlayerActivity.class);
						i.putExtra("Pos", pos);
						cm.startActivity(i);

					}

				});

				ViewHolder holder = (ViewHolder) convertView.getTag();

				// Cycles five background drawables by position: position 7 gives 7 % 5 = 2, so g3.
				switch (position % 5) {
					case 0:
						holder.img.setBackgroundResource(R.drawable.g1);
						break;
					case 1:
						holder.img.setBackgroundResource(R.drawable.g2);
						break;
					case 2:
						holder.img.setBackgroundResource(R.drawable.g3);
						break;
					case 3:
						holder.img.setBackgroundResource(R.drawable.g4);
						break;
					case 4:
						holder.img.setBackgroundResource(R.drawable.g5);
						break;

					default:
						holder.img.setBackgroundResource(R.drawable.g3);
						break;
				}

				holder.txtname.setText((Ringtone_list.get(position).Name));
				String size = "";
				try {
					size = (Ringtone_list.get(position).Size + " Kb");
				} catch (NumberFormatException e) {
				}
				holder.txtdate.setText(size);
				holder.txtname.setTag(position);
				holder.img.setTag(Ringtone_list.get(position));

				return convertView;
			}

			class ViewHolder {
				public ImageButton img;
				public ProgressBar progress;
				public TextView txtname;
				public TextView txtdate;

			}

		}
	}
