/*
 * Shows an InvoiceRow as a card: a title made from a fixed label plus the number, the amount,
 * status and type as stored, and a date converted from a millisecond string to yyyy-MM-dd.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.InvoiceRow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DatedRecordAdapter extends ArrayAdapter {
    SimpleDateFormat dateFormat;
    Context context;
    int layoutId;
    ArrayList objects;

    public DatedRecordAdapter(Context context, int layoutResourceId, ArrayList objects) {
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
        TextView title = (TextView) row.findViewById(2131296663);
        TextView tv = (TextView) row.findViewById(2131297179);
        TextView tv2 = (TextView) row.findViewById(2131296831);
        TextView tv3 = (TextView) row.findViewById(2131296511);
        TextView tv4 = (TextView) row.findViewById(2131296923);
        InvoiceRow itm = (InvoiceRow) this.objects.get(position);
        // String concatenation turns a null number into the text "null" after the label rather
        // than throwing.
        title.setText("فاتورة رقم: " + itm.number);
        tv.setText(itm.amount);
        tv2.setText(itm.status);
        tv4.setText(itm.type);
        Calendar calendar = Calendar.getInstance();
        // The formatter is rebuilt on each call with the device's default locale, so digits follow
        // that locale; the field only ever holds the latest instance.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // date holds epoch milliseconds; without it today's date is shown
        if (itm.date != null) {
            // A non-numeric date throws NumberFormatException here; "86400000" is one day after
            // the epoch and prints as 1970-01-02 in UTC.
            calendar.setTimeInMillis(Long.parseLong(itm.date));
        }
        tv3.setText(this.dateFormat.format(calendar.getTime()));
        return row;
    }
}
