/*
 * Lists one day's sales as "time + cash" rows: today on start, or a date picked in a dialog. For a
 * Calendar it reads sale times and cash values from SalesDatabase. It turns each time from epoch
 * milliseconds into hh:mm:ss and pairs the two lists by index. The title, and after a pick the
 * date button, show the day as yyyy-MM-dd.
 */
package com.teltatra.sales_managers;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Sell_items_side extends AppCompatActivity
{
    TextView titleView ;
    ListView listView ;
    ArrayAdapter<String> listAdapter;
    ArrayList<String> listItems ;
    Dialog datePickerDialog ;
    Button dateButton ;
    /**
     * After loadSalesForDate, holds the formatted hh:mm:ss times of the shown day.
     */
    ArrayList<String> dates ;
    SimpleDateFormat dateFormat ;
    SimpleDateFormat timeFormat ;
    SalesDatabase appSettings = new SalesDatabase(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_items_side);

        // Locale.setDefault changes the whole process's default, and the two formats below are
        // created afterwards, so Locale.getDefault() gives them "en".
        Locale myLocale = new Locale("en");
        Locale.setDefault(myLocale);
        Configuration configuration = new Configuration();
        configuration.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(configuration,getBaseContext().getResources().getDisplayMetrics() );

        // For example, a day in March gives "2024-03-05"-style text; hh is the 12-hour hour, so
        // 13:05:09 prints as "01:05:09".
        dateFormat = new SimpleDateFormat("yyyy-MM-dd" , Locale.getDefault());
        timeFormat = new SimpleDateFormat("hh:mm:ss" , Locale.getDefault())  ;

        listView = findViewById(R.id.listView_id);
        titleView = findViewById(R.id.title_id );
        dateButton = findViewById(R.id.interDate_id);
        Calendar calendar = Calendar.getInstance();
        loadSalesForDate(calendar);
        String todayTitleStr = "\u0645\u0628\u064a\u0639\u0627\u062a \u064a\u0648\u0645:  " + dateFormat.format(calendar.getTime()) ;
        titleView.setText(todayTitleStr);
    }

    public void loadSalesForDate (Calendar calendar)
    {
        // Each entry must be epoch milliseconds as a decimal string, because formatTimestamps
        // parses it with Long.parseLong.
        dates = appSettings.getSaleTimes(calendar);
        // The list is rewritten in place, so dates itself now holds the formatted times.
        formatTimestamps(dates);
        dates = dates ;
        ArrayList<String> cash = appSettings.getSalesCash(calendar);
        listItems = new ArrayList<>();
        int i=0 ;
        while ( i < dates.size() )
        {
            String timeStr = dates.get(i);
            // cash must have at least as many entries as dates, or get(i) throws. The time and
            // cash are joined with no separator.
            listItems.add(timeStr + cash.get(i));
            i++;
        }
        // A new adapter on each call replaces the whole list shown.
        listAdapter = new ArrayAdapter<String>(this , android.R.layout.simple_list_item_1 , listItems );
        listView.setAdapter(listAdapter);
    }

    /**
     * Replaces each millisecond string in the given list with its timeFormat text and returns the
     * same list. A non-numeric entry throws NumberFormatException partway, leaving earlier entries
     * already converted.
     */
    public ArrayList formatTimestamps (ArrayList<String> timestamp_)
    {
        for ( int i=0 ; i < timestamp_.size() ; i++ )
        {
            String timeStr = timestamp_.get(i);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(timeStr));
            timestamp_.set( i , timeFormat.format(calendar.getTime()) );
        }

        return timestamp_;

    }

    /**
     * Opens a date dialog ranging from the start of 2000 to 24 months after now. OK reloads the
     * list and title for the picked day, and Close dismisses it without change.
     */
    public void interDate (View view)
    {
        datePickerDialog = new Dialog(Sell_items_side.this);
        datePickerDialog.setContentView(R.layout.date_picker_dialog);
        DatePicker picker = datePickerDialog.findViewById(R.id.datePicker);
        Button bOk_ = datePickerDialog.findViewById(R.id.bOk);
        Button bClose_ = datePickerDialog.findViewById(R.id.bClose);

        Calendar mCalendar_ = Calendar.getInstance();
        mCalendar_.add( Calendar.MONTH , 24 ) ;
        picker.setMaxDate(mCalendar_.getTimeInMillis());
        // set(year, month, day) keeps the current time of day, and its month argument is 0-based
        // as in Calendar.
        mCalendar_.set(2000 , 1 , 1) ;
        picker.setMinDate(mCalendar_.getTimeInMillis());

        bOk_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker.getMonth() is 0-based like Calendar, so it is passed through
                // unchanged; the time of day stays at now.
                calendar.set( picker.getYear() , picker. getMonth() , picker.getDayOfMonth());
                String dateStr = dateFormat.format(calendar.getTime()) ;
                dateButton.setText(dateStr);
                loadSalesForDate(calendar);
                String todayTitleStr = "\u0645\u0628\u064a\u0639\u0627\u062a \u064a\u0648\u0645:  " + dateStr ;
                titleView.setText(todayTitleStr);

                datePickerDialog.dismiss();
            }
        });

        bClose_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.show();
    }
}
