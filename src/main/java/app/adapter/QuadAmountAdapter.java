/*
 * Binds each BalanceRow to a new row of four text views: item and cost are shown as stored, while
 * the sold and returned amounts go through a decimal formatter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.BalanceRow;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;

public class QuadAmountAdapter extends ArrayAdapter {
    Context context;
    int layoutId;
    ArrayList objects;

    public QuadAmountAdapter(Context context, int layoutResourceId, ArrayList objects) {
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
        TextView tv = (TextView) row.findViewById(2131296674);
        TextView tv2 = (TextView) row.findViewById(2131296510);
        TextView tv3 = (TextView) row.findViewById(2131297160);
        TextView tv4 = (TextView) row.findViewById(2131296634);
        // With "0.####" a sold value of 12.0 prints as "12" and 0.33333 as "0.3333"; the value
        // must be a Number or format throws IllegalArgumentException.
        Format formatter = new DecimalFormat("0.####");
        // The cast fails with ClassCastException when the list holds any other type, for example a
        // ReportRow.
        BalanceRow itm = (BalanceRow) this.objects.get(position);
        tv.setText(itm.item);
        tv2.setText(itm.cost);
        tv3.setText(formatter.format(itm.sold));
        tv4.setText(formatter.format(itm.returned));
        return row;
    }
}
