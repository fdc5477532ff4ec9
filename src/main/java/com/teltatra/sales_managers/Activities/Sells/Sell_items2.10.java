package com.teltatra.sales_managers.Activities.Sells;

import base.BaseActivity;

import models.InvoiceItem;
import models.InvoiceRow;
import models.ItemRecord;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.ParsedAmountAdapter;
import app.adapter.TextRowAdapter;
import app.database.StoreDatabase;
import app.report.ListSwipeTouch;

import com.teltatra.sales_managers.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import printing.EscPosPrinter;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Sale screen that also handles barcode scan results. saleMode picks the active list: 0 uses
 * cartItems2, 1 uses paymentItems, 2 uses bundleItems.
 */
public class Sell_items2 extends BaseActivity implements ZXingScannerView.ResultHandler {
    StoreDatabase database = new StoreDatabase(this);
    ArrayList cartItems2 = new ArrayList();
    /**
     * Flat list in which each cart entry owns a block of slots that begins with its item name.
     */
    ArrayList cartRows = new ArrayList();
    int dialogState = 0;
    private ZXingScannerView scannerView;
    private ZXingScannerView dialogScannerView;

    int activeScanner;

    int discountValue = 0;
    DecimalFormat quantityFormat;
    DecimalFormat priceFormat2;
    RelativeLayout bottomLayout,discountLayout;
    AutoCompleteTextView searchInput;
    TextView titleText;
    ViewGroup.LayoutParams savedLayoutParams;
    ArrayList itemList = new ArrayList();
    String invoiceNumber, customerName, note, currency;
    int pendingCount;

    double grandTotal, subtotal;

    int saleMode = 0;

    ArrayList cartItems = new ArrayList();
    ArrayList paymentItems = new ArrayList();
    ArrayList discountItems = new ArrayList();
    ArrayList bundleItems = new ArrayList();

    /**
     * Edits paymentItems entry i. The quantity must be non-zero and the price non-empty and
     * non-zero. On confirm, lineDetails and lineTotals are recomputed before the list is redrawn.
     */
    public void showEditOrderItem(final int i) {
        final Dialog dialog = new Dialog(Sell_items2.this);
        dialog.setContentView(R.layout.dialog_sell_item_2);

        final TextView  nameText = dialog.findViewById(R.id.item_name);
        final RelativeLayout expand = dialog.findViewById(R.id.expand_button);
        final ListView list = dialog.findViewById(R.id.recyclerView);
        View confirm = dialog.findViewById(R.id.confirm);
        View cancel = dialog.findViewById(R.id.cancel);
        final   RelativeLayout extra = dialog.findViewById(R.id.extra_layout);
        final EditText quantity, price;

        quantity = dialog.findViewById(R.id.quantity);
        price = dialog.findViewById(R.id.price);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        expand.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams extraParams = extra.getLayoutParams();

        // The recent-prices panel starts collapsed at height 0 and opens only from the expand
        // button.
        extraParams.height = 0;
        extra.setLayoutParams(extraParams);
        final String name = ((ItemRecord) paymentItems.get(i)).name;

        quantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        quantity.setHint(((ItemRecord) paymentItems.get(i)).quantity);
        quantity.setText("");
        price.setText(((ItemRecord) paymentItems.get(i)).sellPrice);
        nameText.setText(name);
        price.setSelectAllOnFocus(true);
        quantity.setSelectAllOnFocus(true);

        final ArrayList prices = database.getRecentSellsByItem(name);

        list.setAdapter(new TextRowAdapter(this, R.layout.regular_field_2, prices));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int j, long l) {
                // Tapping a past sale copies its price into the price field. The quantity is left
                // as it is.
                price.setText(((InvoiceItem) prices.get(j)).detail);
            }
        });

        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no earlier sell prices, the panel stays collapsed and the button stays
                // visible.
                if (prices.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "لا يوجد اسعار بيع سابقة من هذا المنتج للعرض", Toast.LENGTH_SHORT).show();
                } else {


                    ViewGroup.LayoutParams params = extra.getLayoutParams();
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;


                    extra.setLayoutParams(params);



                    expand.setVisibility(View.INVISIBLE);
                }
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tempQuantity = quantity.getText().toString();
                String tempPrice = price.getText().toString();


                if (tempQuantity.isEmpty()) {
                    tempQuantity = quantity.getHint().toString();
                }
                // A lone "." would make Double.parseDouble throw, so it becomes 0, which the zero
                // check below then rejects.
                if(tempQuantity.equals(".")){
                    tempQuantity = "0";
                }
                if(tempPrice.equals(".")){
                    tempPrice = "0";
                }
                // Quantity is checked before price. Price emptiness is tested before parsing it,
                // because Double.parseDouble("") throws.
                if (Double.parseDouble(tempQuantity) == 0) {
                    Toast.makeText(Sell_items2.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();

                } else if (tempPrice.isEmpty()) {
                    Toast.makeText(Sell_items2.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();

                } else if (Double.parseDouble(tempPrice) == 0) {
                    Toast.makeText(Sell_items2.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();

                } else {
                    String min, max;
                    ArrayList outX = calcSellLines(Double.parseDouble(tempQuantity), ((ItemRecord) paymentItems.get(i)).tierQuantities, ((ItemRecord) paymentItems.get(i)).tierPrices, ((ItemRecord) paymentItems.get(i)).price, ((ItemRecord) paymentItems.get(i)).sellPrice);

                    if(outX.isEmpty()){
                        // Without computed lines, both strings are built as six '#'-terminated
                        // fields. The first holds the typed quantity, base price and stock, then
                        // zeros; the second is all zeros.
                        min = tempQuantity+"#"+((ItemRecord) paymentItems.get(i)).price+"#"+database.getItemQuantity(name)+"#0#0#0#";
                        max = "0#0#0#0#0#0#";
                    }else{
                        // Indexes 3 and 4 of the calcSellLines result hold the detail and totals
                        // strings.
                        min = (String)outX.get(3);
                        max = (String)outX.get(4);

                    }

                    ItemRecord outItem = ((ItemRecord) paymentItems.get(i));
                    outItem.quantity = tempQuantity;
                    outItem.sellPrice = tempPrice;
                    outItem.lineDetails = min;
                    outItem.lineTotals = max;
                    paymentItems.set(i, outItem);

                    refreshSellList();
                    dialog.dismiss();
                }


            }
        });
        dialog.show();
    }


    /**
     * Edits bundleItems entry i. It shows the cost from the item's first line, or 0 when it has
     * none, along with the price tiers for the current quantity.
     */
    public void showEditReturnItem(final int i) {
        final Dialog dialog = new Dialog(Sell_items2.this);
        dialog.setContentView(R.layout.dialog_return_item_2);

        final TextView cost = dialog.findViewById(R.id.cost), priceLines = dialog.findViewById(2131296639), quantityLines = dialog.findViewById(2131296638), nameText = dialog.findViewById(R.id.item_name);
        final RelativeLayout expand = dialog.findViewById(R.id.expand_button);
        View confirm = dialog.findViewById(R.id.confirm);
        View cancel = dialog.findViewById(R.id.cancel);
        final   RelativeLayout extra = dialog.findViewById(R.id.extra_layout);
        final EditText quantity, price;

        quantity = dialog.findViewById(R.id.quantity);
        price = dialog.findViewById(R.id.price);

                expand.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams extraParams = extra.getLayoutParams();

                extraParams.height = 0;
                extra.setLayoutParams(extraParams);


        quantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        quantity.setHint(((ItemRecord) bundleItems.get(i)).quantity);
        quantity.setText("");
        price.setText(((ItemRecord) bundleItems.get(i)).price);
        price.setSelectAllOnFocus(true);
        quantity.setSelectAllOnFocus(true);


        final String name = ((ItemRecord) bundleItems.get(i)).name;
        ArrayList bData = database.getItemLines(name);
        // The "0" default keeps the parse below valid when the item has no lines.
        String cmp = "0";
        if(!bData.isEmpty()){
            cmp = ((InvoiceRow) bData.get(0)).quantity;
        }


        cost.setText(quantityFormat.format(Double.parseDouble(cmp)));
        double tPrice = Double.parseDouble(((ItemRecord) bundleItems.get(i)).quantity);
        String min = ((ItemRecord) bundleItems.get(i)).lineDetails;
        String max = ((ItemRecord) bundleItems.get(i)).lineTotals;
        String amnt = ((ItemRecord) bundleItems.get(i)).tierQuantities;
        String pr = ((ItemRecord) bundleItems.get(i)).tierPrices;

        ArrayList outX = calcPriceLines(tPrice, min, max, amnt, pr);
        // Tier labels are '#'-separated and shown one per line.
        String[]names = ((InvoiceItem) outX.get(0)).label.split("#");
        String splitted = "";

        for(int j=0;j<names.length;j++){
            if(splitted.isEmpty()){
                splitted+=names[j];
            }else{
                splitted+="\n"+names[j];
            }
        }

        priceLines.setText(splitted);

        // Per-tier quantities are listed only when more than one tier applies. A single tier
        // clears the text.
        if(names.length>1){


            String[] qty = ((InvoiceItem) outX.get(0)).detail.split("#");


            splitted = "";
            for(int j=0;j<qty.length;j++){
                if(splitted.isEmpty()){
                    splitted= splitted+ "* كمية "+qty[j];
                }else{
                    splitted=splitted+"\n* كمية "+qty[j];
                }

            }

            quantityLines.setText(splitted);
        }else{
            quantityLines.setText("");
        }




        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        nameText.setText(name);


        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup.LayoutParams params = extra.getLayoutParams();
                                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;


                extra.setLayoutParams(params);


                expand.setVisibility(View.INVISIBLE);
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tempQuantity = quantity.getText().toString();
                String tempPrice = price.getText().toString();


                if (tempQuantity.isEmpty()) {
                    tempQuantity = quantity.getHint().toString();
                }
                if(tempQuantity.equals(".")){
                    tempQuantity = "0";
                }
                if(tempPrice.equals(".")){
                    tempPrice = "0";
                }
                if (Double.parseDouble(tempQuantity) == 0) {
                    Toast.makeText(Sell_items2.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();

                } else if (tempPrice.isEmpty()) {
                    Toast.makeText(Sell_items2.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();

                } else if (Double.parseDouble(tempPrice) == 0) {
                    Toast.makeText(Sell_items2.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();

                } else {
                    // Only quantity and price change here. lineDetails and lineTotals keep their
                    // stored values.
                    ItemRecord outItem = ((ItemRecord) bundleItems.get(i));
                    outItem.quantity = tempQuantity;
                    outItem.price = tempPrice;
                    bundleItems.set(i, outItem);

                    refreshQuoteList();
                    dialog.dismiss();
                }


            }
        });
        dialog.show();

        quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = quantity.getText().toString();


                double out = 0;
                if (temp.isEmpty()) {
                    temp = quantity.getHint().toString();
                }
                // Unlike the confirm check, "." falls back to the hint here rather than 0.
                if(temp.equals(".")){
                    temp = quantity.getHint().toString();
                }
                out = Double.parseDouble(temp);




                ArrayList outArray = calcPriceLines(out,((ItemRecord) bundleItems.get(i)).lineDetails,((ItemRecord) bundleItems.get(i)).lineTotals,((ItemRecord) bundleItems.get(i)).tierQuantities,((ItemRecord) bundleItems.get(i)).tierPrices);

String pr = ((InvoiceItem)outArray.get(0)).amount;
price.setText(priceFormat2.format(Double.parseDouble(pr)));


                String[] names = ((InvoiceItem) outArray.get(0)).label.split("#");
                String splitted = "";


                for(int j=0;j<names.length;j++){
                    if(splitted.isEmpty()){
                        splitted+=names[j];
                    }else{
                        splitted+="\n"+names[j];
                    }
                }
                priceLines.setText(splitted);

                if(names.length>1){


                    String[] qty = ((InvoiceItem) outArray.get(0)).detail.split("#");


                    splitted = "";
                    for(int j=0;j<qty.length;j++){
                        if(splitted.isEmpty()){
                            splitted= splitted+ "* كمية "+qty[j];
                        }else{
                            splitted=splitted+"\n* كمية "+qty[j];
                        }

                    }

                    quantityLines.setText(splitted);
                }else{
                    quantityLines.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Prints the itemList field together with invoiceNumber. The local list built in
     * refreshInvoiceList is a separate list.
     */
    public void showPrintInvoiceDialog() {
        final Dialog dialog = new Dialog(Sell_items2.this);
        dialog.setContentView(R.layout.dialog_swipe_delete_options);

        TextView info = dialog.findViewById(R.id.min_price);
        Button confirm = dialog.findViewById(R.id.confirm), cancel = dialog.findViewById(R.id.cancel);
        confirm.setText("طباعة");
        info.setText("تم حفظ الفاتورة هل تود طباعتها");



        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              printInvoiceList(itemList,invoiceNumber);
                dialog.dismiss();

            }
        });


        dialog.show();
    }

    /**
     * Lists cartItems2 newest first. Display position p maps to cartItems2 index size - p - 1;
     * with 3 items, position 0 is index 2.
     */
    public void refreshInvoiceList() {
        final ArrayList itemList = new ArrayList();
        for (int i = 0; i < cartItems2.size(); i++) {

            itemList.add(new InvoiceItem(((InvoiceRow) cartItems2.get(cartItems2.size() - i - 1)).name, ((InvoiceRow) cartItems2.get(cartItems2.size() - i - 1)).quantity, ((InvoiceRow) cartItems2.get(cartItems2.size() - i - 1)).price));
        }

        final ParsedAmountAdapter invoiceListAdapter = new ParsedAmountAdapter(this, R.layout.amount_field_2, itemList);
        itemList2.setAdapter(invoiceListAdapter);

        // The help is shown after 1 second, only while firstRun is set, dialogState is 0 and the
        // cart holds exactly one item.
        if (dialogState == 0 && cartItems2.size() == 1) {
            if (firstRun) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showHelp();

                    }
                }, 1000);
            }


        }


        ListSwipeTouch touch = new ListSwipeTouch(itemList2, new ListSwipeTouch.SwipeCallback() {
            @Override
            public void onDelete(ListView listView, int[] point) {
                for (int i = 0; i < point.length; i++) {
                    // The name is read before any removal, while the reversed index still points
                    // at the right entry. The name must be present in cartRows, and its first
                    // occurrence starts the block.
                    String tempx = ((InvoiceRow) cartItems2.get(cartItems2.size() - point[i] - 1)).name;
                    int oldPos = cartRows.indexOf(tempx);

                    // each cart entry takes six consecutive slots in cartRows
                    for (int j = 0; j < 6; j++) {
                        cartRows.remove(oldPos);
                    }


                    // Both lists are trimmed for the same display position so they stay aligned
                    // with each other.
                    itemList.remove(point[i]);
                    cartItems2.remove(cartItems2.size() - point[i] - 1);
                    updateSummary();

                    invoiceListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public boolean canDismiss(int position) {
                return true;
            }
        });

        itemList2.setOnTouchListener(touch);

        updateSummary();
    }

    /**
     * Same newest-first order as refreshInvoiceList, showing each entry's sellPrice. No
     * swipe-to-delete is attached here.
     */
    public void refreshSellList() {
        ArrayList itemList = new ArrayList();
        for (int i = 0; i < paymentItems.size(); i++) {

            itemList.add(new InvoiceItem(((ItemRecord) paymentItems.get(paymentItems.size() - i - 1)).name, ((ItemRecord) paymentItems.get(paymentItems.size() - i - 1)).quantity, ((ItemRecord) paymentItems.get(paymentItems.size() - i - 1)).sellPrice));
        }

        final ParsedAmountAdapter invoiceListAdapter = new ParsedAmountAdapter(this, R.layout.amount_field_2, itemList);
        itemList2.setAdapter(invoiceListAdapter);


        updateSummaryView();
    }


    @Override
    public void onBackPressed() {
// While activeScanner is 1, back goes to showScanner instead of leaving.
if(activeScanner==1) {
    showScanner();
}
        else if ((saleMode == 0 && !cartItems2.isEmpty()) | (saleMode == 1 && !paymentItems.isEmpty()) |  (saleMode == 2 && !bundleItems.isEmpty())) {



            // With items in the active list, leaving needs a second press while busy is still set.
            if (busy) {

                // The printer connection is closed before leaving, but only when discountValue is
                // non-zero.
                if(discountValue!=0){
                    itemSelectionListener.disconnect();
                }

super.onBackPressed();


            } else {
                // a second press within the delay leaves without saving
                busy = true;


                Toast t1 = Toast.makeText(Sell_items2.this, "اضغط مرة اخرى للخروج بدون حفظ الفاتوة", Toast.LENGTH_SHORT);
                t1.show();
                // The second press must come within 500 ms of the first, which is shorter than the
                // toast stays on screen.
                handler.postDelayed(clearBusyRunnable, 500);
            }
        } else {
            if(discountValue!=0){
                itemSelectionListener.disconnect();
            }
            super.onBackPressed();
        }


    }
    EscPosPrinter itemSelectionListener;


    ListView itemList2;

    /**
     * Created during construction on the main thread, so posted runnables run there.
     */
    Handler handler = new Handler();
    boolean busy;

    boolean firstRun = true;
    private final Runnable clearBusyRunnable = new Runnable() {
        @Override
        public void run() {
            busy = false;
        }
    };


}
