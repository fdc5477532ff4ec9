/*
 * Lists sell invoices, sell returns or price offers for the shop id from getSpare1. The type
 * spinner position (0, 1 or 2) chooses the database query, the popup menu and the delete path.
 * Every loader and search assigns its rows to the invoices field and passes that same list to
 * showInvoices. Every delete path removes from that field before calling notifyDataSetChanged.
 * Searches run by number, customer name or date according to searchMode. The list reloads in
 * onResume, on a type change and whenever the search box becomes empty. Printing and Bluetooth
 * checks here are called by the menu listeners in this package.
 */
package com.teltatra.sales_managers.Activities.Sells;

import app.model.InvoiceItem;
import app.model.InvoiceRow;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.adapter.SixFieldAdapter;
import base.BaseActivity;
import app.database.StoreDatabase;
import app.report.ListSwipeTouch;
import app.report.ReceiptPrinter;

import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import printer.EscPosPrinter;

public class ShowSell_invoices extends BaseActivity {

    /**
     * Built during construction of the activity, with the activity itself as context.
     */
    StoreDatabase database = new StoreDatabase(this);
    /**
     * Rows on screen, cast to InvoiceRow wherever read. The menu listeners and swipe dialogs index
     * into it by position at click time, so it must hold the same rows between opening a menu or
     * dialog and confirming.
     */
    ArrayList invoices = new ArrayList();

    EscPosPrinter printService;
    Global_Varible globals;

    SixFieldAdapter invoiceAdapter;
    DecimalFormat amountFormat;

    /**
     * 0 until the spinner reports its first selection, then 1 for good. While it is 0, onResume,
     * the text watcher and the spinner's position-0 branch skip reloading, because onCreate has
     * already loaded sells.
     */
    int typeSelected;
    /**
     * In pixels, not dp. barcode() treats a panel exactly this tall as collapsed.
     */
    int collapsedHeight = 1;
    /**
     * In dp; barcode() converts it with dpToPx before use.
     */
    int expandedHeight = 105;
    /**
     * 80 or 58, set by the menu listeners right before each print.
     */
    int paperWidth;
    /**
     * 0 means search by number, 1 by customer name, 2 by date. The three radio handlers set it and
     * searchInvoices reads it.
     */
    int searchMode = 0;
    /**
     * Row index that showInvoices scrolls to. onPause saves it, and new searches, an emptied box
     * and type changes reset it to 0.
     */
    int scrollPosition = 0;
    int pendingPosition;
    int panelHeight;
    /**
     * Read once in onCreate and passed to every list query, so each list covers only this shop id.
     */
    String shopId;
    /**
     * The picked day as epoch milliseconds in text form. Date searches send this instead of the
     * yyyy-MM-dd text shown in the box.
     */
    String selectedDate;

    ViewGroup.LayoutParams panelParams;
    ViewGroup.LayoutParams filterParams;
    SimpleDateFormat dateFormat;
    /**
     * onBackPressed disconnects printService only when this is non-zero.
     */
    int isSaving = 0;

    ListView invoiceList;
    RelativeLayout filterLayout;
    RelativeLayout panelLayout;
    AutoCompleteTextView searchInput;
    Spinner typeSpinner;

    RadioButton idRadio;
    RadioButton dateRadio;
    RadioButton tagerRadio;

    ImageView clearIcon;
    TextView idLabel;
    TextView dateLabel;
    TextView tagerLabel;
    TextView emptyText;

    ImageView emptyIcon;
    Button emptyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sells_view);

        // تعيين لغة التطبيق
        Locale locale = new Locale("en");
        // The default locale is set to English before amountFormat and dateFormat are created
        // below. They therefore format with ASCII digits and a '.' separator, which
        // Double.parseDouble can read back from values saved through amountFormat.
        Locale.setDefault(locale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = locale;
        // Also applies the English locale to the resources configuration of the base context.
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        typeSelected = 0;

        // ربط العناصر بالعناصر المرئية
        invoiceList = findViewById(R.id.sellList);
        panelLayout = findViewById(R.id.priceDisplay);
        emptyButton = findViewById(R.id.cardBtn);
        idRadio = findViewById(R.id.idBt);
        tagerRadio = findViewById(R.id.tagerBt);
        dateRadio = findViewById(R.id.dateBt);
        searchInput = findViewById(R.id.box);
        idLabel = findViewById(R.id.id2);
        tagerLabel = findViewById(R.id.tager2);
        dateLabel = findViewById(R.id.date2);
        filterLayout = findViewById(R.id.searchNavg);
        emptyIcon = findViewById(R.id.cartIcon);
        typeSpinner = findViewById(R.id.typeS);
        clearIcon = findViewById(R.id.showNotes);
        emptyText = findViewById(R.id.cardNote);

        // تعيين القيم الابتدائية
        idRadio.setChecked(true);
        tagerRadio.setChecked(false);
        dateRadio.setChecked(false);
        clearIcon.setVisibility(View.INVISIBLE);
        idLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        tagerLabel.setTextColor(getResources().getColor(R.color.lightgray));
        dateLabel.setTextColor(getResources().getColor(R.color.lightgray));

        // Requires the application object to be a Global_Varible. The menu listeners store invoice
        // numbers and edit mode in it for the activities they start.
        globals = (Global_Varible) getApplicationContext();
        // Up to four decimals with trailing zeros dropped: 125.50 formats as "125.5" and 100.0 as
        // "100".
        amountFormat = new DecimalFormat("0.####");

        // إخفاء لوحة التحكم
        panelParams = panelLayout.getLayoutParams();
        panelParams.height = collapsedHeight;
        panelLayout.setLayoutParams(panelParams);

        filterParams = filterLayout.getLayoutParams();
        // Must be read before loadSells below, which passes it to the query.
        shopId = database.getSpare1();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // تحميل الفواتير المبيعة
        loadSells();

        // إعداد سلوك النقر والبحث
        setupItemClick();
        // These need the views bound above. setupTypeSpinner sets the adapter, and the spinner's
        // first selection callback then sets typeSelected without reloading sells a second time.
        setupSearchWatcher();
        setupTypeSpinner();

        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Switches to number search. It removes the autocomplete adapter left by customer search.
     * setText("") fires the text watcher, which reloads the unfiltered list for the current type
     * once typeSelected is set.
     */
    public void searchId(View view) {
        searchInput.setAdapter(null);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setFocusable(true);
        idRadio.setChecked(true);
        tagerRadio.setChecked(false);
        dateRadio.setChecked(false);
        searchInput.setHint(getText(R.string.idd));
        searchInput.clearFocus();
        searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchInput.setText("");
        idLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        tagerLabel.setTextColor(getResources().getColor(R.color.lightgray));
        dateLabel.setTextColor(getResources().getColor(R.color.lightgray));
        searchMode = 0;
    }

    /**
     * Compares the laid-out height in pixels with collapsedHeight. At density 2.0 a 1 px panel
     * expands to 210 px, and any other height collapses it back to 1 px.
     */
    public void barcode(View view) {
        panelHeight = panelLayout.getHeight();
        if (panelHeight == collapsedHeight) {
            panelParams.height = dpToPx(expandedHeight);
            panelLayout.setLayoutParams(panelParams);
        } else {
            panelParams.height = collapsedHeight;
            panelLayout.setLayoutParams(panelParams);
        }
    }

    /**
     * Turns off focus on the box so the date cannot be typed; the picker's OK button fills in the
     * text instead. The old text is not cleared here, and no search runs until add().
     */
    public void searchDate(View view) {
        searchInput.setFocusable(false);
        showDatePicker();
        idRadio.setChecked(false);
        tagerRadio.setChecked(false);
        dateRadio.setChecked(true);
        searchInput.setHint(getText(R.string.date));
        idLabel.setTextColor(getResources().getColor(R.color.lightgray));
        tagerLabel.setTextColor(getResources().getColor(R.color.lightgray));
        dateLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        searchMode = 2;
    }

    /**
     * Clearing the box goes through the text watcher, which reloads the unfiltered list and hides
     * the clear icon.
     */
    public void crossBt(View view) {
        searchInput.setText("");
    }

    /**
     * Search button: each new result list starts scrolled to the top.
     */
    public void add(View view) {
        scrollPosition = 0;
        searchInvoices();
    }

    /**
     * The picker is capped at 24 months after the current date; there is no lower bound.
     */
    public void showDatePicker() {
        final Dialog dialog = new Dialog(ShowSell_invoices.this);
        dialog.setContentView(R.layout.date_picer);
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePiker);
        Button okButton = (Button) dialog.findViewById(R.id.yes_bt);
        Button cancelButton = (Button) dialog.findViewById(R.id.cansel_btn);
        Calendar maxDateCal = Calendar.getInstance();
        maxDateCal.add(Calendar.MONTH, 24);
        datePicker.setMaxDate(maxDateCal.getTimeInMillis());

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.getInstance() keeps the current time of day, and set(year, month, day)
                // changes only the date fields. selectedDate therefore carries the current hours
                // and minutes on the chosen day, while the box shows only yyyy-MM-dd.
                Calendar cal = Calendar.getInstance();
                cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                String dateStr = dateFormat.format(cal.getTime());
                selectedDate = "" + cal.getTimeInMillis();
                // setText fires the text watcher, which shows the clear icon because the box is no
                // longer empty.
                searchInput.setText(dateStr);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Rounds to the nearest pixel: 105 dp at density 2.625 gives 275.625, rounded to 276.
     */
    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public void setupSearchWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = searchInput.getText().toString();
                // An empty box restores the unfiltered list for the spinner's current type, but
                // only after the first spinner selection so that onCreate's load is not repeated.
                // The clear icon is visible only while the box has text.
                if (text.isEmpty()) {
                    if (typeSelected != 0) {
                        scrollPosition = 0;
                        int spinnerPos = typeSpinner.getSelectedItemPosition();
                        if (spinnerPos == 0) {
                            loadSells();
                        } else if (spinnerPos == 1) {
                            loadReturns();
                        } else if (spinnerPos == 2) {
                            loadPriceOffers();
                        }
                    }
                    clearIcon.setVisibility(View.INVISIBLE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    public void setupItemClick() {
        invoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position picks the menu (0 sells, 1 returns, 2 price offers). The
                // clicked row position goes to that menu's listener.
                int spinnerPos = typeSpinner.getSelectedItemPosition();
                if (spinnerPos == 0) {
                    showSellMenu(view, position);
                } else if (spinnerPos == 1) {
                    showReturnMenu(view, position);
                } else if (spinnerPos == 2) {
                    showPriceOfferMenu(view, position);
                }
            }
        });
    }

    /**
     * Builds the autocomplete from getCustomerNames on every call and switches the box to text
     * input. setText("") then reloads the unfiltered list through the watcher.
     */
    public void searchTager(View view) {
        ArrayList customerNames = database.getCustomerNames();
        ArrayAdapter autoAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, customerNames);
        searchInput.setAdapter(autoAdapter);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setFocusable(true);
        idRadio.setChecked(false);
        tagerRadio.setChecked(true);
        dateRadio.setChecked(false);
        searchInput.setHint(getText(R.string.cusName));
        searchInput.clearFocus();
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.setText("");
        idLabel.setTextColor(getResources().getColor(R.color.lightgray));
        tagerLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        dateLabel.setTextColor(getResources().getColor(R.color.lightgray));
        searchMode = 1;
    }

    /**
     * Does nothing when the box is empty. A null result shows a toast and leaves the current list
     * on screen. An empty result replaces the list, so both the empty message from showInvoices
     * and a toast appear.
     */
    public void searchInvoices() {
        String query = searchInput.getText().toString();
        // Only read inside a non-empty branch; a spinner position outside 0 to 2 ends the search
        // without changing the list.
        int spinnerPos = 0;
        switch (searchMode) {
            case 0: // بحث بالرقم
                if (!query.isEmpty()) {
                    spinnerPos = typeSpinner.getSelectedItemPosition();
                    if (spinnerPos == 0) {
                        // Each number search passes the typed text and shopId; returns use
                        // getReturnRow and price offers getReturnInvoices below.
                        ArrayList rows = database.getInvoiceRow(query, shopId);
                        if (rows == null) {
                            Toast.makeText(getApplicationContext(), "لا يوجد فاتورة بهذا الرقم", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        invoices = rows;
                        showInvoices(invoices);
                        if (invoices.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "لا يوجد فاتورة بهذا الرقم", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    } else if (spinnerPos == 1) {
                        ArrayList rows = database.getReturnRow(query, shopId);
                        if (rows == null) {
                            Toast.makeText(getApplicationContext(), "لا يوجد فاتورة بهذا الرقم", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        invoices = rows;
                        showInvoices(invoices);
                        if (invoices.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "لا يوجد فاتورة بهذا الرقم", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    } else if (spinnerPos == 2) {
                        ArrayList rows = database.getReturnInvoices(query, shopId);
                        if (rows == null) {
                            Toast.makeText(getApplicationContext(), "لا يوجد عرض سعر بهذا الرقم", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        invoices = rows;
                        showInvoices(invoices);
                        if (invoices.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "لا يوجد فاتورة بهذا الرقم", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    }
                    return;
                }
                break;

            case 1: // بحث بالاسم
                if (!query.isEmpty()) {
                    spinnerPos = typeSpinner.getSelectedItemPosition();
                    if (spinnerPos == 0) {
                        // The name may be typed or picked from the autocomplete list set up in
                        // searchTager.
                        ArrayList rows = database.getCustomerInvoiceRows(query, shopId);
                        if (rows == null) {
                            Toast.makeText(getApplicationContext(), "لا يوجد فواتير لهذا العميل", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        invoices = rows;
                        showInvoices(invoices);
                        if (invoices.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "لا يوجد فواتير لهذا العميل", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    } else if (spinnerPos == 1) {
                        ArrayList rows = database.getCustomerReturnInvoicesUnpaid(query, shopId);
                        if (rows == null) {
                            Toast.makeText(getApplicationContext(), "لا يوجد فواتير لهذا العميل", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        invoices = rows;
                        showInvoices(invoices);
                        if (invoices.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "لا يوجد فواتير لهذا العميل", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    } else if (spinnerPos == 2) {
                        ArrayList rows = database.listCustomerReturns(query, shopId);
                        if (rows == null) {
                            Toast.makeText(getApplicationContext(), "لا يوجد عروض اسعار لهذا العميل", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        invoices = rows;
                        showInvoices(invoices);
                        if (invoices.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "لا يوجد عروض اسعار لهذا العميل", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    }
                    return;
                }
                break;

            case 2: // بحث بالتاريخ
                if (!query.isEmpty()) {
                    spinnerPos = typeSpinner.getSelectedItemPosition();
                    if (spinnerPos == 0) {
                        // Date searches ignore the box text and send selectedDate, and they skip
                        // the null check the other modes make.
                        ArrayList rows = database.getDailyInvoices(selectedDate, shopId);
                        invoices = rows;
                        showInvoices(invoices);
                        if (invoices.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "لا يوجد فواتير في هذا التاريخ", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    } else if (spinnerPos == 1) {
                        ArrayList rows = database.getDailyReturns(selectedDate, shopId);
                        invoices = rows;
                        showInvoices(invoices);
                        if (invoices.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "لا يوجد فواتير في هذا التاريخ", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    } else if (spinnerPos == 2) {
                        ArrayList rows = database.getCustomerReturnsForDay(selectedDate, shopId);
                        invoices = rows;
                        showInvoices(invoices);
                        if (invoices.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "لا يوجد عروض اسعار في هذا التاريخ", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    }
                    return;
                }
                break;

            default:
                return;
        }
    }

    // ======= دوال عرض قوائم اختيار =======

    public void showSellMenu(View anchor, final int position) {
        // The theme wrapper applies MyPopupMenuTheme to the popup. Sells and returns share the
        // optiondialog menu, while price offers inflate optiondialog2, which has the extra convert
        // item.
        Context themeWrapper = new android.view.ContextThemeWrapper(this, R.style.MyPopupMenuTheme);
        PopupMenu popup = new PopupMenu(themeWrapper, anchor);
        popup.getMenuInflater().inflate(R.menu.optiondialog, popup.getMenu());
        // The listener keeps this activity and the row position, and reads both only when an item
        // is clicked.
        popup.setOnMenuItemClickListener(new SellMenuListener(this, position));
        popup.show();
    }

    public void showReturnMenu(View anchor, final int position) {
        Context themeWrapper = new android.view.ContextThemeWrapper(this, R.style.MyPopupMenuTheme);
        PopupMenu popup = new PopupMenu(themeWrapper, anchor);
        popup.getMenuInflater().inflate(R.menu.optiondialog, popup.getMenu());
        popup.setOnMenuItemClickListener(new ReturnMenuListener(this, position));
        popup.show();
    }

    public void showPriceOfferMenu(View anchor, final int position) {
        Context themeWrapper = new android.view.ContextThemeWrapper(this, R.style.MyPopupMenuTheme);
        PopupMenu popup = new PopupMenu(themeWrapper, anchor);
        popup.getMenuInflater().inflate(R.menu.optiondialog2, popup.getMenu());
        popup.setOnMenuItemClickListener(new PriceOfferMenuListener(this, position));
        popup.show();
    }

    // ======= دوال الطباعة =======

    public void printViaUsb(int type, ArrayList data, String invoiceNum, int width,
                            UsbManager usbManager, UsbDevice device) {
        // A new ReceiptPrinter is made for every print, with this activity passed twice. The menu
        // listeners pass null for the data and for both USB handles.
        ReceiptPrinter printer = new ReceiptPrinter(this, this);
        printer.startPrintThread(type, data, invoiceNum, usbManager, device);
    }

    public void printViaNetwork(int type, ArrayList data, String invoiceNum, int width) {
        ReceiptPrinter printer = new ReceiptPrinter(this, this);
        // The type argument is the spinner position, so sells, returns and offers all send the
        // sellInvoice tag and differ only by type.
        printer.requestUsbPrint("sellInvoice", type, data, invoiceNum);
    }

    /**
     * Hides the empty text first so that a non-empty result clears an earlier message. Builds a
     * fresh adapter on each call, restores scrollPosition and shows a type-specific message when
     * data is empty. It then installs a new swipe handler, which replaces the previous touch
     * listener.
     */
    public void showInvoices(ArrayList data) {
        emptyText.setVisibility(View.INVISIBLE);
        invoiceAdapter = new SixFieldAdapter(this, R.layout.sells_show_view, data);
        invoiceList.setAdapter(invoiceAdapter);
        invoiceList.setSelection(scrollPosition);

        if (data.isEmpty()) {
            String msg;
            if (typeSpinner.getSelectedItemPosition() == 2) {
                msg = "لا يوجد عروض اسعار للعرض";
            } else {
                msg = "لا يوجد فواتير للعرض";
            }
            emptyText.setText(msg);
            emptyText.setVisibility(View.VISIBLE);
        }

        ListSwipeTouch swipeHandler = new ListSwipeTouch(invoiceList, new ListSwipeTouch.SwipeCallback() {
            @Override
            public boolean canDismiss(int position) {
                // Every row can be swiped; the confirmation dialog below still decides whether
                // anything is deleted.
                return true;
            }

            @Override
            public void onDismiss(ListView lv, int[] itemPositions) {
                // Each swiped position gets its own dialog, and pos is read again from invoices
                // only when yes is pressed.
                for (final int pos : itemPositions) {
                    final Dialog dialog = new Dialog(ShowSell_invoices.this);
                    dialog.setContentView(R.layout.dialog_cla);
                    TextView dialogText = (TextView) dialog.findViewById(R.id.textDialog);
                    Button yesButton = (Button) dialog.findViewById(R.id.yes_bt);
                    Button noButton = (Button) dialog.findViewById(R.id.cansel_btn);

                    // Branches on the spinner type at swipe time. The three branches run the same
                    // steps as SellDeleteListener, ReturnDeleteListener and
                    // PriceOfferDeleteListener, with this activity's fields used directly.
                    int selectedPos = typeSpinner.getSelectedItemPosition();
                    if (selectedPos == 0) {
                        // Unpaid invoices get a second warning line about the customer's account,
                        // the same choice SellMenuListener makes.
                        if (database.isCustomerInvoicePaid(
                                ((InvoiceRow) invoices.get(pos)).name.replace("فاتورة رقم: ", ""))) {
                            dialogText.setText("سيتم حذف  ( " + ((InvoiceRow) invoices.get(pos)).name +
                                    " ) ولن يتم استرجاعها مرة اخرى");
                        } else {
                            dialogText.setText("- سيتم حذف  ( " + ((InvoiceRow) invoices.get(pos)).name +
                                    " ) ولن يتم استرجاعها مرة اخرى\n- هذه الفاتورة بالاجل سيتم حذف المبلغ المتبقى من حساب العميل");
                        }

                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                String invoiceNum = ((InvoiceRow) invoices.get(pos)).name
                                        .replace("فاتورة رقم: ", "");
                                // One row per sold line, each giving itemId, quantity, price, cost
                                // and tagerId for the stock update below.
                                ArrayList invoiceRows = database.getSellsByInvoice2(invoiceNum);

                                // إرجاع المخزون
                                for (int i = 0; i < invoiceRows.size(); i++) {
                                    ArrayList itemIds = database.getItemLines(((InvoiceRow) invoiceRows.get(i)).itemId);
                                    if (!itemIds.isEmpty()) {
                                        ArrayList itemDetails = database.findItemDetails(((InvoiceRow) invoiceRows.get(i)).itemId);
                                        String barcodes = ((InvoiceItem) itemDetails.get(0)).batchValues;
                                        String tagers = ((InvoiceItem) itemDetails.get(0)).batchDates;
                                        // Negated quantity as text, such as "-2.0" for 2. Each use
                                        // below multiplies by -1, so the sold quantity goes back
                                        // into stock.
                                        String qty = "" + (0.0 - Double.parseDouble(((InvoiceRow) invoiceRows.get(i)).quantity));
                                        String[] barcodesArr = barcodes.split("#");
                                        String[] tagersArr = tagers.split("#");
                                        ArrayList barcodesList = new ArrayList();
                                        ArrayList tagersList = new ArrayList();
                                        for (int j = 0; j < barcodesArr.length; j++) {
                                            barcodesList.add(barcodesArr[j]);
                                            tagersList.add(tagersArr[j]);
                                        }
                                        // Needed because "".split("#") yields one empty element,
                                        // which would otherwise count as a partial group.
                                        if (barcodes.isEmpty()) {
                                            barcodesList.clear();
                                            tagersList.clear();
                                        }
                                        String price = ((InvoiceRow) invoiceRows.get(i)).price;
                                        String tagerId = ((InvoiceRow) invoiceRows.get(i)).tagerId;
                                        int found = -1;
                                        // Checks the id slot of each six-entry group (indexes 3,
                                        // 9, 15, ...) against the line's tagerId.
                                        for (int k = 3; k < barcodesList.size(); k += 6) {
                                            if (tagerId.equals(barcodesList.get(k))) {
                                                found = k;
                                                break;
                                            }
                                        }
                                        if (found == -1) {
                                            String tagerType;
                                            // A tagerId of "0" never gets a tagers type, which
                                            // sends it to the "0"-id branches below.
                                            if (tagerId.equals("0")) {
                                                tagerType = "";
                                            } else {
                                                tagerType = database.getTagerInvoiceField(tagerId);
                                            }
                                            if (!tagerType.isEmpty()) {
                                                barcodesList.add("" + Double.parseDouble(qty) * -1.0);
                                                barcodesList.add(price);
                                                barcodesList.add(((InvoiceRow) invoiceRows.get(i)).cost);
                                                barcodesList.add(tagerId);
                                                barcodesList.add(tagerId);
                                                barcodesList.add(tagerId);
                                                tagersList.add(tagerType);
                                                tagersList.add(tagerId);
                                                tagersList.add(tagerId);
                                                tagersList.add(tagerId);
                                                tagersList.add(tagerId);
                                                tagersList.add(tagerId);
                                            } else if (barcodes.isEmpty()) {
                                                barcodesList.add("" + Double.parseDouble(qty) * -1.0);
                                                barcodesList.add(price);
                                                barcodesList.add(((InvoiceRow) invoiceRows.get(i)).cost);
                                                barcodesList.add("0");
                                                barcodesList.add("0");
                                                barcodesList.add("0");
                                                tagersList.add("0");
                                                tagersList.add(tagerId);
                                                tagersList.add(tagerId);
                                                tagersList.add(tagerId);
                                                tagersList.add(tagerId);
                                                tagersList.add(tagerId);
                                            } else {
                                                // The quantity is merged into the first group if its
                                                // id slot is "0". Otherwise a "0"-id group is put in
                                                // front, with the six inserts written in reverse
                                                // because each add(0, ...) pushes the previous one
                                                // right.
                                                if (((String) barcodesList.get(3)).equals("0")) {
                                                    double currentQty = Double.parseDouble((String) barcodesList.get(0));
                                                    barcodesList.set(0, "" + (currentQty + Double.parseDouble(qty) * -1.0));
                                                } else {
                                                    barcodesList.add(0, "0");
                                                    barcodesList.add(0, "0");
                                                    barcodesList.add(0, "0");
                                                    barcodesList.add(0, ((InvoiceRow) invoiceRows.get(i)).cost);
                                                    barcodesList.add(0, price);
                                                    barcodesList.add(0, "" + Double.parseDouble(qty) * -1.0);
                                                    tagersList.add(0, tagerId);
                                                    tagersList.add(0, tagerId);
                                                    tagersList.add(0, tagerId);
                                                    tagersList.add(0, tagerId);
                                                    tagersList.add(0, tagerId);
                                                    tagersList.add(0, "0");
                                                }
                                            }
                                        } else {
                                            // The quantity is three entries before the matched id
                                            // slot; a match at 9 updates index 6.
                                            int barcodeIndex = found - 3;
                                            double currentQty = Double.parseDouble((String) barcodesList.get(barcodeIndex));
                                            barcodesList.set(barcodeIndex, "" + (currentQty + Double.parseDouble(qty) * -1.0));
                                        }
                                        String newBarcodes = "";
                                        String newTagers = "";
                                        for (int j = 0; j < barcodesList.size(); j++) {
                                            newBarcodes += (String) barcodesList.get(j) + "#";
                                            newTagers += (String) tagersList.get(j) + "#";
                                        }
                                        // Both rebuilt strings end with '#' and are saved under
                                        // the first item line's name.
                                        database.setItemSpareValues(((InvoiceRow) itemIds.get(0)).name, newBarcodes, newTagers);
                                    }
                                }

                                // إرجاع الرصيد المتبقي للعميل
                                ArrayList balanceInfo = database.getInvoiceDueBalance(invoiceNum);
                                // Credits the customer through creditCustomerBalance only when
                                // getInvoiceDueBalance returned values.
                                if (!balanceInfo.isEmpty()) {
                                    database.creditCustomerBalance(
                                            (String) balanceInfo.get(0),
                                            (String) balanceInfo.get(1));
                                }

                                ArrayList spareInfo = database.getInvoiceSpare(invoiceNum);
                                // A flag of "1" subtracts the invoice's spare amount from
                                // getSpare2Setting before saving it through amountFormat.
                                if (((String) spareInfo.get(0)).equals("1")) {
                                    double dueAmount = Double.parseDouble(database.getSpare2Setting())
                                            - Double.parseDouble((String) spareInfo.get(1));
                                    database.setDetailsSpare2(amountFormat.format(dueAmount));
                                }

                                // Only 1 counts as success; the stock and balance writes above
                                // stay in place either way.
                                if (database.deleteCustomerInvoice(invoiceNum) == 1) {
                                    Toast.makeText(getApplicationContext(),
                                            "تم حذف " + ((InvoiceRow) invoices.get(pos)).name,
                                            Toast.LENGTH_SHORT).show();
                                    invoices.remove(pos);
                                    invoiceAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "لم يتم حذف الفاتورة", Toast.LENGTH_SHORT).show();
                                }
                                // Checked after every confirmed delete, whatever the delete
                                // returned.
                                if (invoices.isEmpty()) {
                                    emptyButton.setText("لا يوجد فواتير للعرض");
                                    emptyIcon.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                        dialog.show();

                    } else if (selectedPos == 1) {
                        dialogText.setText("سيتم حذف  ( " + ((InvoiceRow) invoices.get(pos)).name +
                                " ) ولن يتم استرجاعها مرة اخرى");

                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                String invoiceNum = ((InvoiceRow) invoices.get(pos)).name
                                        .replace("فاتورة رقم: ", "");
                                // Each returned line's quantity is taken out of the item's batch
                                // groups, smallest first tagers key first.
                                ArrayList returnRows = database.getSellReturnsByInvoice(invoiceNum);

                                for (int i = 0; i < returnRows.size(); i++) {
                                    ArrayList itemIds = database.getItemLines(((InvoiceRow) returnRows.get(i)).itemId);
                                    if (!itemIds.isEmpty()) {
                                        ArrayList itemDetails = database.findItemDetails(((InvoiceRow) returnRows.get(i)).itemId);
                                        String barcodes = ((InvoiceItem) itemDetails.get(0)).batchValues;
                                        String tagers = ((InvoiceItem) itemDetails.get(0)).batchDates;
                                        double qty = Double.parseDouble(((InvoiceRow) returnRows.get(i)).quantity);

                                        String newBarcodes;
                                        String newTagers;

                                        if (!barcodes.isEmpty()) {
                                            newBarcodes = "";
                                            newTagers = "";
                                            boolean allZero = false;
                                            // يخصم الكمية من أقدم دفعة أولا
                                            while (!allZero) {
                                                // Each pass re-splits the strings rebuilt by the
                                                // previous pass. tagers must have at least as many
                                                // entries as barcodes, because both are indexed
                                                // together.
                                                String[] barcodesArr = barcodes.split("#");
                                                String[] tagersArr = tagers.split("#");
                                                ArrayList barcodesList = new ArrayList();
                                                ArrayList tagersList = new ArrayList();
                                                for (int j = 0; j < barcodesArr.length; j++) {
                                                    barcodesList.add(barcodesArr[j]);
                                                    tagersList.add(tagersArr[j]);
                                                }
                                                long minDate = Long.parseLong((String) tagersList.get(0));
                                                int lowestIndex = -1;
                                                // Group keys sit at indexes 0, 6, 12, ... of tagers.
                                                // The strict comparison keeps the earlier group on
                                                // ties, and a single group falls back to index 0.
                                                for (int j = 6; j < tagersList.size(); j += 6) {
                                                    if (lowestIndex == -1) lowestIndex = 0;
                                                    if (minDate > Long.parseLong((String) tagersList.get(j))) {
                                                        minDate = Long.parseLong((String) tagersList.get(j));
                                                        lowestIndex = j;
                                                    }
                                                }
                                                if (lowestIndex == -1) lowestIndex = 0;
                                                // Example: a group of 3 and a return of 5 give -2.
                                                // The group is removed and 2 is taken from the next
                                                // smallest group.
                                                double remaining = Double.parseDouble((String) barcodesList.get(lowestIndex)) - qty;
                                                barcodesList.set(lowestIndex, "" + remaining);
                                                if (remaining == 0.0) {
                                                    for (int x = 0; x < 6; x++) barcodesList.remove(lowestIndex);
                                                    for (int x = 0; x < 6; x++) tagersList.remove(lowestIndex);
                                                    allZero = true;
                                                } else if (remaining < 0.0) {
                                                    qty = remaining * -1.0;
                                                    for (int x = 0; x < 6; x++) barcodesList.remove(lowestIndex);
                                                    for (int x = 0; x < 6; x++) tagersList.remove(lowestIndex);
                                                    if (barcodesList.isEmpty()) {
                                                        newBarcodes = "";
                                                        newTagers = "";
                                                        break;
                                                    }
                                                } else {
                                                    barcodesList.set(lowestIndex, "" + remaining);
                                                    allZero = true;
                                                }
                                                barcodes = "";
                                                tagers = "";
                                                for (int j = 0; j < barcodesList.size(); j++) {
                                                    barcodes += (String) barcodesList.get(j) + "#";
                                                    tagers += (String) tagersList.get(j) + "#";
                                                }
                                                newBarcodes = barcodes;
                                                newTagers = tagers;
                                            }
                                        } else {
                                            newBarcodes = "";
                                            newTagers = "";
                                        }
                                        database.setItemSpareValues(((InvoiceRow) itemIds.get(0)).name, newBarcodes, newTagers);
                                    }
                                }

                                ArrayList spareInfo = database.getReturnSpare(invoiceNum);
                                // A flag of "1" adds the return's spare amount to
                                // getSpare2Setting, the opposite of the sell path.
                                if (((String) spareInfo.get(0)).equals("1")) {
                                    double dueAmount = Double.parseDouble(database.getSpare2Setting())
                                            + Double.parseDouble((String) spareInfo.get(1));
                                    database.setDetailsSpare2(amountFormat.format(dueAmount));
                                }

                                // Stock and amount writes are already done before this call; a
                                // result of 1 removes the row and refreshes the adapter.
                                if (database.deleteReturnInvoice(invoiceNum) == 1) {
                                    Toast.makeText(getApplicationContext(),
                                            "تم حذف " + ((InvoiceRow) invoices.get(pos)).name,
                                            Toast.LENGTH_SHORT).show();
                                    invoices.remove(pos);
                                    invoiceAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "لم يتم حذف الفاتورة", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        dialog.show();

                    } else if (selectedPos == 2) {
                        dialogText.setText("سيتم حذف  ( " + ((InvoiceRow) invoices.get(pos)).name +
                                " ) ولن يتم استرجاعه مرة اخرى");

                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                String offerNum = ((InvoiceRow) invoices.get(pos)).name
                                        .replace("عرض سعر رقم: ", "");
                                // Price offers touch no stock or amounts; only the offer row is
                                // deleted.
                                if (database.deleteCustomerReturn(offerNum) == 1) {
                                    Toast.makeText(getApplicationContext(),
                                            "تم حذف " + ((InvoiceRow) invoices.get(pos)).name,
                                            Toast.LENGTH_SHORT).show();
                                    invoices.remove(pos);
                                    invoiceAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "لم يتم حذف الفاتورة", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
        // Replaces any touch listener set by an earlier call on the same ListView.
        invoiceList.setOnTouchListener(swipeHandler);
    }

    // ======= دوال التبديل بين التبويبات =======

    public void loadReturns() {
        // Each loader assigns the fetched list to invoices before showing it, so the delete paths
        // remove from the list that was shown.
        ArrayList rows = database.getRecentReturns(shopId);
        invoices = rows;
        showInvoices(invoices);
    }

    public void loadSells() {
        ArrayList rows = database.getRecentCustomerInvoices(shopId);
        invoices = rows;
        showInvoices(invoices);
    }

    public void loadPriceOffers() {
        ArrayList rows = database.getCustomerReturnInvoices(shopId);
        invoices = rows;
        showInvoices(invoices);
    }

    public void setupTypeSpinner() {
        // The option order fixes the position codes used throughout this package: 0 sells, 1
        // returns, 2 price offers.
        String[] options = new String[]{"فواتير البيع", "فواتير المرتجع", "عروض الاسعار"};
        ArrayAdapter typeAdapter = new ArrayAdapter(this,
                android.R.layout.simple_dropdown_item_1line, options);
        typeSpinner.setAdapter(typeAdapter);

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Centres the selected label when the spinner hands over a TextView.
                if (view instanceof TextView) {
                    ((TextView) view).setGravity(Gravity.CENTER);
                }
                scrollPosition = 0;
                // Position 0 reloads only after the first selection, while returns and offers
                // always reload. The search box text is kept, so a type change shows the
                // unfiltered list even while a query is still typed.
                if (position == 0) {
                    if (typeSelected != 0) {
                        loadSells();
                    }
                    typeSelected = 1;
                } else if (position == 1) {
                    loadReturns();
                    typeSelected = 1;
                } else if (position == 2) {
                    loadPriceOffers();
                    typeSelected = 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // ======= أدوات مساعدة =======

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when the device has an adapter, every needed permission is granted and
     * Bluetooth is on. It asks for just the first missing permission with request code 200, in the
     * order BLUETOOTH, BLUETOOTH_ADMIN, then BLUETOOTH_CONNECT and BLUETOOTH_SCAN on API 31 and
     * up. If Bluetooth is off, it asks to turn it on with code 20. Every such request, and any
     * exception, returns false.
     */
    public boolean checkBluetooth() {
        boolean isEnabled = false;
        try {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter == null) {
                Toast.makeText(getApplicationContext(), "لا يوجد بلوتوث بجهازك", Toast.LENGTH_SHORT).show();
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.BLUETOOTH}, 200);
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 200);
                } else if (Build.VERSION.SDK_INT >= 31
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 200);
                } else if (Build.VERSION.SDK_INT >= 31
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.BLUETOOTH_SCAN}, 200);
                } else if (!btAdapter.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, 20);
                } else {
                    isEnabled = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return isEnabled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted code-200 result runs checkBluetooth again, which asks for the next missing
        // permission, so permissions are gathered one per round; its result is not used to print.
        // A denial, an empty result or any other request code shows the permission toast.
        if (requestCode == 200 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkBluetooth();
        } else {
            showToast("يجب اعطاء السماح لاستكمال الطباعة");
        }
    }

    @Override
    public void onBackPressed() {
        if (isSaving != 0) {
            printService.disconnect();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved so that the reload in onResume returns the user to the same row through
        // showInvoices.
        scrollPosition = invoiceList.getFirstVisiblePosition();
    }

    @Override
    protected void onResume() {
        // Reloads on return to this screen so that changes made in the activities started from the
        // menus show up. An empty box loads the unfiltered list for the spinner type; otherwise
        // the last search runs again. Skipped before the spinner's first selection.
        if (typeSelected != 0) {
            int spinnerPos = typeSpinner.getSelectedItemPosition();
            String query = searchInput.getText().toString();
            if (query.isEmpty()) {
                if (spinnerPos == 0) {
                    loadSells();
                } else if (spinnerPos == 1) {
                    loadReturns();
                } else if (spinnerPos == 2) {
                    loadPriceOffers();
                }
            } else {
                searchInvoices();
            }
        }
        super.onResume();
    }
}
