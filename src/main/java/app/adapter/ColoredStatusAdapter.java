/*
 * Binds each InvoiceRow into a freshly inflated row of three text views, showing number, amount
 * and date, with the date view's text color chosen from the row's status.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.InvoiceRow;

import java.util.ArrayList;

public class ColoredStatusAdapter extends ArrayAdapter {
    Context context;
    int layoutId;
    ArrayList objects;

    public ColoredStatusAdapter(Context context, int layoutResourceId, ArrayList objects) {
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
        TextView tv = (TextView) row.findViewById(2131296794);
        TextView tv2 = (TextView) row.findViewById(2131296510);
        TextView tv3 = (TextView) row.findViewById(2131297181);
        InvoiceRow itm = (InvoiceRow) this.objects.get(position);
        // Status "0" is shown in green, anything else in red
        if (itm.status.equals("0")) {
            tv3.setTextColor(Color.parseColor("#3E8E41"));
        } else {
            tv3.setTextColor(Color.parseColor("#B10606"));
        }
        // The third view carries the date text while its color follows the status, so the two are
        // set independently and in either order.
        tv.setText(itm.number);
        tv2.setText(itm.amount);
        tv3.setText(itm.date);
        return row;
    }
}
