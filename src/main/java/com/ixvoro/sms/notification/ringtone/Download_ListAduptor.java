/*
 * Binds downloaded ringtones to rows of the list_item layout and opens the player when a row is
 * tapped. getView reuses recycled rows through a ViewHolder kept in the row's tag, fills in name,
 * size and a rotating icon background, and stores the row's position on the name view. The click
 * handler reads that position back, points MainActivity.Ringtone_list at this adapter's list so
 * the position indexes the same data, and then starts PlayerActivity.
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

// this Adapter set data for downloaded ringtones list
public class Download_ListAduptor extends ArrayAdapter<Ringtone_Model> {

    /**
     * Same list object the adapter was built with, so the player receives exactly the items shown.
     */
    private ArrayList<Ringtone_Model> Down_Ringtone_list;
    Context cm;


    public Download_ListAduptor(Context context, int textViewResourceId,
                                ArrayList<Ringtone_Model> items) {
        super(context, textViewResourceId, items);
        this.Down_Ringtone_list = items;
        this.cm=context;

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
            holder.progress=v.findViewById(R.id.progressBar1);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The listener is set again on each bind, and it reads the position from the tag rather
        // than capturing it, so a recycled row always opens the item it currently shows.
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewHolder vrs = (ViewHolder) v.getTag();
                int  pos = Integer.parseInt(vrs.txtname
                        .getTag().toString());
                MainActivity.Ringtone_list = Down_Ringtone_list;
                Intent intent = new Intent(cm, PlayerActivity.class);
                intent.putExtra("Pos", pos);
                cm.startActivity(intent);

            }
        });

        // Cycles through five backgrounds by position; for example, position 7 gives 7 % 5 = 2 and
        // so g3.
        switch(position%5)
        {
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
        String size="";

        try
        {
            // Size is already text, so a stored "42" shows as "42 Kb".
            size=p.Size+" Kb";
        }
        catch(NumberFormatException nu)
        {
            nu.printStackTrace();
            size="";
        }

        holder.txtdate.setText(size);
        // Set on every bind so the click handler above reads this bind's position.
        holder.txtname.setTag(position);
        holder.img.setTag(p);


        return v;

    }

}
