/*
 * Binds fetched ringtones to list_item rows for display, as the downloaded list does, but hands
 * row taps to a Listitem_Click listener instead of opening the player itself. getView recycles
 * rows through a ViewHolder stored in the row tag, writes the name, the size and a background
 * chosen by position, and stores the position on the name view for the click handler to read back.
 */
package com.ixvoro.sms.notification.ringtone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/*
 * This class set data for ring tone list
 */

public class RingTone_ListAduptor extends ArrayAdapter<Ringtone_Model> {

    /**
     * The list passed in by the caller, so items the caller appends show after
     * notifyDataSetChanged.
     */
    private ArrayList<Ringtone_Model> All_Ringtone_list;
    Context cm;
    Listitem_Click ls;

    public RingTone_ListAduptor(Context context, int textViewResourceId,
                                ArrayList<Ringtone_Model> items) {
        super(context, textViewResourceId, items);
        this.All_Ringtone_list = items;
        this.cm = context;

    }

    /**
     * The click handler calls ls directly, so this must be set before any row is tapped.
     */
    public void setItemClick(Listitem_Click ls) {
        this.ls = ls;

    }

    public static class ViewHolder {
        private TextView txtname;
        private TextView txtdate;
        private ImageButton img;
        private ProgressBar progress;
        LinearLayout vr;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        Ringtone_Model p = getItem(position);
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.list_item, parent, false);
            holder.txtname = v.findViewById(R.id.txt_name);
            holder.vr = v.findViewById(R.id.view_ring);
            holder.txtdate = v.findViewById(R.id.txt_date);
            holder.img = v.findViewById(R.id.img);
            holder.progress = v.findViewById(R.id.progressBar1);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Set again on each bind, and it reads the position from the tag, so a recycled row
        // reports the item it currently shows.
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewHolder vrs = (ViewHolder) v.getTag();
                int pos = Integer.parseInt(vrs.txtname
                        .getTag().toString());

                ls.onItemClickListner(pos);
            }
        });

        // For example, position 13 gives 13 % 5 = 3, so the row uses g4.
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
        }
        holder.txtname.setText(p.Name);
        String size = "";

        try {
            // A stored "120" is shown as "120 Kb".
            size = p.Size + " Kb";
        } catch (NumberFormatException nu) {
            nu.printStackTrace();
            size = "";
        }

        holder.txtdate.setText(size);
        // The click handler parses this position back before calling the listener.
        holder.txtname.setTag(position);
        holder.img.setTag(p);


        return v;

    }

}
