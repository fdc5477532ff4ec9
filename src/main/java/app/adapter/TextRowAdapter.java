/*
 * Binds each InvoiceItem to a new three-view row, writing name, quantity and price as stored
 * strings.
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

public class TextRowAdapter extends ArrayAdapter {
    Context context;
    int layoutId;
    ArrayList objects;

    public TextRowAdapter(Context context, int layoutResourceId, ArrayList objects) {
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
        // These three ids are the ones ColoredStatusAdapter fills with number, amount and date;
        // here they receive name, quantity and price.
        TextView tv = (TextView) row.findViewById(2131296794);
        TextView tv2 = (TextView) row.findViewById(2131296510);
        TextView tv3 = (TextView) row.findViewById(2131297181);
        InvoiceItem itm = (InvoiceItem) this.objects.get(position);
        tv.setText(itm.name);
        // No parsing happens, so unlike ParsedAmountAdapter a quantity such as "abc" is displayed
        // rather than throwing.
        tv2.setText(itm.quantity);
        tv3.setText(itm.price);
        return row;
    }
}
