/*
 * Shows the ringtones saved in the local database: onCreateView inflates a plain list and starts
 * GetList, which reads all rows off the main thread and attaches a Download_ListAduptor once they
 * are loaded.
 */
package com.ixvoro.sms.notification.ringtone;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class DownloadedFragment extends Fragment
{
	Context c;
	ListView lst;

	ArrayList<Ringtone_Model> Downloaded_Ringtone_list;

	LayoutInflater Linflater;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		c=container.getContext();
		Linflater=inflater;
		View v=inflater.inflate(R.layout.simple_list, container, false);
		lst=v.findViewById(R.id.listview);
		Downloaded_Ringtone_list = new ArrayList<Ringtone_Model>();
		new GetList().execute("database");
		return v;
	}

	public class GetList extends AsyncTask<String, Void, Void>
	{
		DBHelper mydb ;
		@Override
		protected void onPreExecute()
		{
			Downloaded_Ringtone_list = new ArrayList<>();
			mydb = new DBHelper(c);
			super.onPreExecute();


		}

		@Override
		protected Void doInBackground(String... params)
		{
			// Replaces the list reference rather than filling it, so only the adapter built in
			// onPostExecute sees the rows.
			Downloaded_Ringtone_list= mydb.getAllRingtones();
			return null;
		}

		@Override
		protected void onCancelled() {

		}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground has finished, so the list is complete
			// when the adapter wraps it.
			lst.setAdapter(new Download_ListAduptor(c,R.id.list_item, Downloaded_Ringtone_list));

		}
	}

}
