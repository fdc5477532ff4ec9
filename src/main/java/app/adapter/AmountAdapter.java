/*
 * Fills one list row per ItemTotal: getView inflates a new row from layoutId, looks up three text
 * views by fixed ids and writes the name and two formatted amounts into them.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.ItemTotal;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;

public class AmountAdapter extends ArrayAdapter {
    Context context;
    int layoutId;
    ArrayList objects;

    public AmountAdapter(Context context, int layoutResourceId, ArrayList objects) {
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
        // The "0.####" pattern keeps at least one integer digit and at most four decimals, so 3.0
        // shows as "3" and 2.123456 as "2.1235"; format needs a Number here, otherwise it throws
        // IllegalArgumentException.
        Format formatter = new DecimalFormat("0.####");
        ItemTotal itm = (ItemTotal) this.objects.get(position);
        tv.setText(itm.name);
        tv2.setText(formatter.format(itm.quantity));
        tv3.setText(formatter.format(itm.price));
        return row;
    }
}
