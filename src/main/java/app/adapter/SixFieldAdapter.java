/*
 * Copies six InvoiceRow string fields into six text views of a newly inflated row, with no parsing
 * or formatting, so each value appears exactly as stored.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.InvoiceRow;

import java.util.ArrayList;

public class SixFieldAdapter extends ArrayAdapter {
    Context context;
    int layoutId;
    ArrayList objects;

    public SixFieldAdapter(Context context, int layoutResourceId, ArrayList objects) {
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
        // The same six ids are used by SixFieldAltAdapter, which writes a different field mapping
        // into them, so both binders must agree with whatever layout is passed as layoutId.
        TextView pos = (TextView) row.findViewById(2131296900);
        TextView name = (TextView) row.findViewById(2131296794);
        TextView age = (TextView) row.findViewById(2131296488);
        TextView title = (TextView) row.findViewById(2131296659);
        TextView cost = (TextView) row.findViewById(2131296510);
        TextView type = (TextView) row.findViewById(2131297181);
        // The list must contain only InvoiceRow objects; anything else throws ClassCastException
        // on this cast.
        InvoiceRow itm = (InvoiceRow) this.objects.get(position);
        // The variable names do not match the content: pos shows date, name name, age amount,
        // title number, cost status, type the sixth field.
        pos.setText(itm.date);
        name.setText(itm.name);
        age.setText(itm.amount);
        title.setText(itm.number);
        cost.setText(itm.status);
        // sixth goes into the view whose id ColoredStatusAdapter uses for the date.
        type.setText(itm.sixth);
        return row;
    }
}
