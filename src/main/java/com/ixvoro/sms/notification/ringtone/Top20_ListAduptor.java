/*
 * Binds ringtone items to list rows for the top-20 list and opens the player when a row is tapped.
 * The click handler publishes this adapter's list as MainActivity.Ringtone_list and passes the
 * tapped position as the Pos extra, so PlayerActivity indexes into the same items.
 */
package com.ixvoro.sms.notification.ringtone;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

	public class Top20_ListAduptor extends ArrayAdapter<Ringtone_Model> {
		Context cm;
		/**
		 * Kept so a row click can hand this same list to MainActivity.
		 */
		private ArrayList<Ringtone_Model> Top20_Ringtone_list;

		public Top20_ListAduptor(Context context, int textViewResourceId, ArrayList<Ringtone_Model> items) {
			super(context, textViewResourceId, items);
			Top20_Ringtone_list = items;
			cm = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Get the data item for this position
			Ringtone_Model ringtone = getItem(position);
			final ViewHolder cachedView;

			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				cachedView = new ViewHolder();
				LayoutInflater mInflater = LayoutInflater.from(getContext());

				convertView = mInflater.inflate(R.layout.list_item, parent, false);
				cachedView.txtname = convertView.findViewById(R.id.txt_name);
				cachedView.vr = convertView.findViewById(R.id.view_ring);
				cachedView.txtdate = convertView.findViewById(R.id.txt_date);

				cachedView.img = convertView.findViewById(R.id.img);
				cachedView.progress = convertView.findViewById(R.id.progressBar1);
				convertView.setTag(cachedView);
			} else {
				cachedView = (ViewHolder) convertView.getTag();
			}

			// The position is read from the name view's tag, which is set below on every bind, so
			// a recycled row opens the item it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ViewHolder holderNew = (ViewHolder) v.getTag();

					int pos = Integer.parseInt(holderNew.txtname.getTag().toString());

					// Set before PlayerActivity starts so the position in the intent refers to
					// this list.
					MainActivity.Ringtone_list = Top20_Ringtone_list;

					Intent i = new Intent(cm, PlayerActivity.class);
					i.putExtra("Pos", pos);
					cm.startActivity(i);

				}
			});

			// Cycles five backgrounds by position; for example, position 13 gives 13 % 5 = 3, so
			// g4.
			switch (position % 5) {
				case 0:
					cachedView.img.setBackgroundResource(R.drawable.g1);
					break;
				case 1:
					cachedView.img.setBackgroundResource(R.drawable.g2);
					break;
				case 2:
					cachedView.img.setBackgroundResource(R.drawable.g3);
					break;
				case 3:
					cachedView.img.setBackgroundResource(R.drawable.g4);
					break;
				case 4:
					cachedView.img.setBackgroundResource(R.drawable.g5);
					break;

				default:
					cachedView.img.setBackgroundResource(R.drawable.g3);
					break;
			}

			// Populate the data into the template view using the data object
			cachedView.txtname.setText(ringtone.Name);
			String size = "";
			try {
				size = (ringtone.Size + " Kb");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			cachedView.txtdate.setText(size);
			// Holds the row's position for the click handler to parse back.
			cachedView.txtname.setTag(position);
			cachedView.img.setTag(ringtone);

			// Return the completed view to render on screen
			return convertView;
		}

		/**
		 * Holds a row's child views so rebinding skips repeated findViewById lookups.
		 */
		public static class ViewHolder {
			private ImageButton img;
			private ProgressBar progress;
			private TextView txtname;
			private TextView txtdate;
			LinearLayout vr;

		}
	}
