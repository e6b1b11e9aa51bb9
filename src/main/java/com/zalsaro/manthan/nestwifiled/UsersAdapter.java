/*
 * An ArrayAdapter that turns a list of Contact into rows of the cutomerow layout, each showing the
 * contact's name and an icon. The icon is chosen by the surname field, from codes "1" to "6".
 * getView reads rows from the adapter's own items field. setItemList replaces only that field,
 * while ArrayAdapter still counts rows from the list given to the constructor.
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

 class UsersAdapter  extends ArrayAdapter<Contact> {

    private Context mContext;
    private List<Contact> items;



    public List<Contact> getItemList() {

        return items;
    }

    public void setItemList(List<Contact> itemList) {
        this.items = itemList;
    }

    /**
     * The same list goes to the superclass, which sets the row count, and to items, which getView
     * reads.
     */
    UsersAdapter(Context context, List<Contact> Listitems) {
        super(context, R.layout.cutomerow, Listitems);
        this.mContext = context;
        this.items = Listitems;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View customview;
        // A new row is inflated on every call, and convertView is not reused.
        try {
            // Inflate a new row view
            customview = LayoutInflater.from(getContext()).inflate(R.layout.cutomerow, parent, false);

            // Lookup item for data population
            Contact item = items.get(position);

            TextView itemlist = (TextView) customview.findViewById(R.id.textView13);
            ImageView IconImage = (ImageView) customview.findViewById(R.id.imageView3);
            // Populate the data into the template view using the data object
            itemlist.setText(item.name);
            // A surname outside "1" to "6" leaves the layout's default image in place.
            if(item.surname.equals("1")){
                IconImage.setImageResource(R.mipmap.kitchen);
            }
            else if(item.surname.equals("2")){
                IconImage.setImageResource(R.mipmap.bed);
            }
            else if(item.surname.equals("3")){
                IconImage.setImageResource(R.mipmap.bath);
            }
            else if(item.surname.equals("4")){
                IconImage.setImageResource(R.mipmap.hall);
            }
            else if(item.surname.equals("5")){
                IconImage.setImageResource(R.mipmap.garden);
            }
            else if(item.surname.equals("6")){
                IconImage.setImageResource(R.mipmap.office);
            }


        } catch (Exception e) {
            e.printStackTrace();
            // After any failure the exception is printed and null is returned for that row.
            customview = null;
        }
        return customview;
    }

}
