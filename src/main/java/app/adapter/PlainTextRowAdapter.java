/*
 * Binds each InvoiceItem to a new row by copying its name, quantity and price into three text
 * views with no parsing or formatting.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.InvoiceItem;

import java.util.ArrayList;

public class PlainTextRowAdapter extends ArrayAdapter {
    Context context;
    int layoutId;
    ArrayList objects;

    public PlainTextRowAdapter(Context context, int layoutResourceId, ArrayList objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.layoutId = layoutResourceId;
        this.objects = objects;
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(this.context).inflate(this.layoutId, parent, false);
        TextView tv = (TextView) row.findViewById(2131296673);
        TextView tv2 = (TextView) row.findViewById(2131296999);
        TextView tv3 = (TextView) row.findViewById(2131296997);
        // The cast throws ClassCastException if the list holds another type, and a position past
        // the end throws IndexOutOfBoundsException from ArrayList.get.
        InvoiceItem itm = (InvoiceItem) this.objects.get(position);
        tv.setText(itm.name);
        // quantity and price are strings shown exactly as stored, so "2.50" stays "2.50".
        tv2.setText(itm.quantity);
        tv3.setText(itm.price);
        return row;
    }
}
