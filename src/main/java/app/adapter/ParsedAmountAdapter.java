/*
 * Binds each InvoiceItem to a new row of three text views, showing the name as stored and the
 * quantity and price parsed as doubles and reformatted.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.InvoiceItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ParsedAmountAdapter extends ArrayAdapter {
    Context context;
    int layoutId;
    ArrayList objects;

    public ParsedAmountAdapter(Context context, int layoutResourceId, ArrayList objects) {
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
        NumberFormat formatter = new DecimalFormat("0.####");
        InvoiceItem itm = (InvoiceItem) this.objects.get(position);
        tv.setText(itm.name);
        // parseDouble throws NullPointerException for null and NumberFormatException for text such
        // as "" or "1,5"; "2.50" prints as "2.5" and "1e3" as "1000", using the default locale's
        // decimal separator.
        tv2.setText(formatter.format(Double.parseDouble(itm.quantity)));
        tv3.setText(formatter.format(Double.parseDouble(itm.price)));
        return row;
    }
}
