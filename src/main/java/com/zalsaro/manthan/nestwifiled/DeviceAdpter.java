/*
 * Binds Devicetable rows to list rows showing a name and a type icon. It keeps its own items list,
 * which getCount, getItem and getView all read, and setItemList swaps that list and asks the view
 * to redraw.
 */
package com.zalsaro.manthan.nestwifiled;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class DeviceAdpter extends ArrayAdapter<Devicetable> {
    private List<Devicetable> items;

    public List<Devicetable> getItemList() {
        return items;
    }
    /**
     * Replaces the list by reference and calls notifyDataSetChanged so the ListView re-queries
     * getCount and getView.
     */
    public void setItemList(List<Devicetable> itemList) {
        items = itemList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list throws NullPointerException here.
        return items.size();
    }
    @Override
    public Devicetable getItem(int position) {
        return items.get(position);
    }
    private Context mContext;

    DeviceAdpter(Context context, List<Devicetable> Listitems) {
        super(context, R.layout.cutomerow, Listitems);
        mContext = context;
        items = Listitems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View customView = null;
        try {
            // Inflates a new row on every call instead of reusing convertView.
            customView = LayoutInflater.from(getContext()).inflate(R.layout.cutomerowdevice, parent, false);


            Devicetable items1 = items.get(position);
            TextView itemlist = (TextView) customView.findViewById(R.id.txtdeviceid1);
            ImageView IconImage = (ImageView) customView.findViewById(R.id.ImageView4);

            itemlist.setText(items1.name);
            // dtype "1" to "6" each choose an icon; any other value keeps the layout's own image.
            if (items1.dtype.equals("1")) {
                IconImage.setImageResource(R.mipmap.bulbf);
            } else if (items1.dtype.equals("2")) {
                IconImage.setImageResource(R.mipmap.doorf);
            } else if (items1.dtype.equals("3")) {
                IconImage.setImageResource(R.mipmap.safef);
            } else if (items1.dtype.equals("4")) {
                IconImage.setImageResource(R.mipmap.hall);
            } else if (items1.dtype.equals("5")) {
                IconImage.setImageResource(R.mipmap.garden);
            } else if(items1.dtype.equals("6")){
                IconImage.setImageResource(R.mipmap.office);
            }


        } catch (Exception e) {
            e.printStackTrace();
            customView = null;
        }
        return customView;
    }
}
