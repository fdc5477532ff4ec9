package com.teltatra.sales_managers.Activities.Sells;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import com.teltatra.sales_managers.Activities.Active.Active_app;
import com.teltatra.sales_managers.Classes.Global_Varible;

import app.database.StoreDatabase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import models.InvoiceItem;
import models.InvoiceRow;
import models.ItemRecord;

public class Sell_items2 extends BaseActivity implements ZXingScannerView.ResultHandler {
    StoreDatabase database = new StoreDatabase(this);
    double grandTotal;
    ArrayList cartItems2 = new ArrayList();
    Double subtotal2 = 0.0;
    DecimalFormat quantityFormat;
    DecimalFormat priceFormat;
    int activeScanner;
    TextView labelView;
    ArrayList cartItems = new ArrayList();
    int pendingCount;
    String currentInvoiceId;
    Handler handler = new Handler();
    Global_Varible globalVars;
    String currency;
    ArrayList discountItems = new ArrayList();
    int saleMode = 0;
    private ZXingScannerView scannerView;
    private ZXingScannerView activeScanner2;
    AutoCompleteTextView itemSearch;
    TextView summaryLabel;
    EditText barcodeInput;
    LinearLayout itemsLayout2;
    LinearLayout cartLayout;
    LinearLayout summaryLayout;
    RelativeLayout bottomLayout;
    LinearLayout cartLayout2;
    Button addButton;
    Calendar calendar;

    ArrayList paymentItems = new ArrayList();
    ArrayList bundleItems = new ArrayList();
    MediaPlayer beepPlayer;
    String barcodeText;
    double subtotal;
    ImageView logoImage;

    public void addSellItem(int position, String scannedBarcode) {
        String itemName;
        if (scannedBarcode.isEmpty()) {
            itemName = this.itemSearch.getText().toString();
        } else {
            itemName = scannedBarcode;
        }
        boolean nameEmpty = itemName.isEmpty();
        // cartItems is the same name list that feeds the search adapter.
        boolean notInStore = !this.cartItems.contains(itemName);
        // A position other than -1 skips both name checks and takes the name from that record. -1
        // means the item is looked up by name.
        if (position != -1) {
            nameEmpty = false;
            notInStore = false;
        }
        if (nameEmpty) {
            Toast.makeText(this, "ادخل اسم الصنف", 0).show();
        } else if (notInStore) {
            Toast.makeText(this, "هذا الصنف غير موجود بالمخزن", 0).show();
        } else {
            if (position == -1) {
                int index = 0;
                while (true) {
                    if (index >= this.paymentItems.size()) {
                        position = -1;
                        break;
                    } else if (itemName.equals(((ItemRecord) this.paymentItems.get(index)).name)) {
                        position = index;
                        break;
                    } else {
                        index++;
                    }
                }
            } else {
                itemName = ((ItemRecord) this.paymentItems.get(position)).name;
            }
            if (position == -1) {
                // Details 2 and 3 are used as the prices, and 4 and 5 as the lot and date strings.
                // Both lot strings are also kept in discountItems.
                ArrayList itemDetails = this.database.getItemDetails(itemName);
                String itemCode = (String) itemDetails.get(0);
                String itemBarcode = (String) itemDetails.get(1);
                String sellPrice = (String) itemDetails.get(2);
                String buyPrice = (String) itemDetails.get(3);
                String custom1 = (String) itemDetails.get(4);
                String custom2 = (String) itemDetails.get(5);
                this.discountItems.add(custom1);
                this.discountItems.add(custom2);
                // custom1 goes in as the lot string and custom2 as the dates. The record keeps
                // them as purchasePrice and salePrice.
                ArrayList allocatedStock = allocateStock(1.0d, custom1, custom2, sellPrice, buyPrice);
                String newQuantity;
                String stockText;
                String datesText;
                if (!allocatedStock.isEmpty()) {
                    sellPrice = (String) allocatedStock.get(0);
                    buyPrice = (String) allocatedStock.get(1);
                    newQuantity = (String) allocatedStock.get(2);
                    stockText = (String) allocatedStock.get(3);
                    datesText = (String) allocatedStock.get(4);
                } else {
                    // With no lot string, this makes one lot of 1 at the detail prices, dated "0",
                    // so later calls to allocateStock find a head dated "0".
                    stockText = "1#" + sellPrice + "#" + buyPrice + "#0#0#0#";
                    datesText = "0#0#0#0#0#0#";
                    newQuantity = "0";
                }
                this.paymentItems.add(new ItemRecord(itemCode, itemName, "1", sellPrice, buyPrice, newQuantity, stockText, datesText, custom1, custom2));
                refreshSellList();
            } else {
                ItemRecord itemRecord = (ItemRecord) paymentItems.get(position);
                // Stored dates always start with "0", either from the fallback or from the lot
                // allocateStock puts in front. So this call only adds 1 to the head lot's
                // quantity, and the empty prices are never inserted. The stored lot string is
                // never empty, so all five results exist.
                ArrayList allocationResults = allocateStock(1.0d, itemRecord.stockQuantities, itemRecord.stockDates, "", "");
                String itemCode = ((ItemRecord) paymentItems.get(position)).id;
                String item_price = ((ItemRecord) paymentItems.get(position)).price;
                String unit_price = ((ItemRecord) paymentItems.get(position)).unitPrice;
                String amount = ((ItemRecord) paymentItems.get(position)).amount;
                String stockText = (String) allocationResults.get(3);
                String datesText = (String) allocationResults.get(4);
                // The shown quantity is counted here apart from the lot strings, and amount keeps
                // its first value.
                String newQuantity = quantityFormat.format(Double.parseDouble(((ItemRecord) paymentItems.get(position)).quantity) + 1.0d);
                String discountid = ((ItemRecord) paymentItems.get(position)).purchasePrice;
                String discountnote = ((ItemRecord) paymentItems.get(position)).salePrice;
                paymentItems.set(position, new ItemRecord(itemCode, itemName, newQuantity, item_price, unit_price, amount, stockText, datesText, discountid, discountnote));
                refreshSellList();
            }
            if (!scannedBarcode.isEmpty()) {
                this.beepPlayer.start();
                // After a scan the beep plays and the handler is set again on the scanner that
                // activeScanner picks, 0 meaning scannerView. Only the other scanner shows a
                // toast.
                if (this.activeScanner == 0) {
                    this.scannerView.setResultHandler(this);
                    this.scannerView.c();
                } else {
                    this.activeScanner2.setResultHandler(this);
                    this.activeScanner2.c();
                }
                if (this.activeScanner != 0) {
                    Toast.makeText(this, "تم اضافة ( " + itemName + " )", 0).show();
                }
            }
        }
    }

    public void addBundleItem(int position, String scannedBarcode) {
        try {
            String itemName;
            if (scannedBarcode.isEmpty()) {
                itemName = this.itemSearch.getText().toString();
            } else {
                itemName = scannedBarcode;
            }
            boolean nameEmpty = itemName.isEmpty();
            boolean notInStore = !this.cartItems.contains(itemName);
            if (position != -1) {
                nameEmpty = false;
                notInStore = false;
            }
            if (nameEmpty) {
                Toast.makeText(this, "ادخل اسم الصنف", 0).show();
            } else if (notInStore) {
                Toast.makeText(this, "هذا الصنف غير موجود بالمخزن", 0).show();
            } else {
                if (position == -1) {
                    int index = 0;
                    while (true) {
                        if (index >= this.bundleItems.size()) {
                            position = -1;
                            break;
                        } else if (itemName.equals(((ItemRecord) this.bundleItems.get(index)).name)) {
                            position = index;
                            break;
                        } else {
                            index++;
                        }
                    }
                } else {
                    itemName = ((ItemRecord) this.bundleItems.get(position)).name;
                }
                if (position == -1) {
                    ArrayList itemDetails = this.database.getItemDetails(itemName);
                    String itemCode = (String) itemDetails.get(0);
                    String itemBarcode = (String) itemDetails.get(2);
                    String sellPrice = (String) itemDetails.get(3);
                    String buyPrice = (String) itemDetails.get(4);
                    String custom1 = (String) itemDetails.get(5);
                    // Details 4 and 5 go in as the lot and date strings, and details 2 and 3 as
                    // the fallback cost and price. The record keeps them as stockQuantities,
                    // stockDates, purchasePrice and salePrice for later re-allocation.
                    ArrayList allocatedStock = allocateStockLots(1.0d, buyPrice, custom1, itemBarcode, sellPrice);
                    String lotPrice = ((InvoiceItem) allocatedStock.get(0)).price;
                    String lotCosts = ((InvoiceItem) allocatedStock.get(0)).cost;
                    String lotQuantities = ((InvoiceItem) allocatedStock.get(0)).quantity;
                    this.bundleItems.add(new ItemRecord(itemCode, itemName, "1", lotPrice, lotCosts, lotQuantities, buyPrice, custom1, itemBarcode, sellPrice));
                } else {
                    double parseDouble = Double.parseDouble(((ItemRecord) this.bundleItems.get(position)).quantity) + 1.0d;
                    String stockQuantities = ((ItemRecord) this.bundleItems.get(position)).stockQuantities;
                    String stockDates = ((ItemRecord) this.bundleItems.get(position)).stockDates;
                    String purchasePrice = ((ItemRecord) this.bundleItems.get(position)).purchasePrice;
                    String salePrice = ((ItemRecord) this.bundleItems.get(position)).salePrice;
                    // Re-allocates the whole new quantity from the stored lot strings, which this
                    // class never changes, so the price follows every lot the full quantity needs.
                    // Only quantity and price of the record are updated.
                    ArrayList allocatedStock2 = allocateStockLots(parseDouble, stockQuantities, stockDates, purchasePrice, salePrice);

                    String newPrice = ((InvoiceItem) allocatedStock2.get(0)).price;
                    ItemRecord itemRecord = (ItemRecord) this.bundleItems.get(position);
                    itemRecord.quantity = "" + parseDouble;
                    itemRecord.price = "" + newPrice;
                    bundleItems.set(position, itemRecord);
                }
                refreshBundleList();
                if (!scannedBarcode.isEmpty()) {
                    this.beepPlayer.start();
                    if (this.activeScanner == 0) {
                        this.scannerView.setResultHandler(this);
                        this.scannerView.c();
                    } else {
                        this.activeScanner2.setResultHandler(this);
                        this.activeScanner2.c();
                    }
                    if (this.activeScanner != 0) {
                        Toast.makeText(this, "تم اضافة ( " + itemName + " )", 0).show();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while adding, such as an index out of range in the details or lot lists,
            // ends as a toast of its message.
            showToast(e.getMessage());
        }
    }

    public void setupItemSearch() {
        loadGlobalSetting();
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, this.cartItems);
        this.itemSearch.setAdapter(arrayAdapter);
        this.database.checkDetailsKey(getPackageName());
        this.itemSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchText = Sell_items2.this.itemSearch.getText().toString();
                // set when no item name starts with the typed text
                boolean noMatch = false;
                // startsWith("") is true, so an empty field counts as a match. An empty cartItems
                // leaves noMatch false and clears the label.
                for (int index = 0; index < cartItems.size(); index++) {
                    if (((String) cartItems.get(index)).startsWith(searchText)) {
                        noMatch = false;
                        break;
                    }
                    noMatch = true;
                }
                if (!noMatch) {
                    labelView.setText("");
                } else {
                    Sell_items2.this.labelView.setText("هذا الصنف غير موجود");
                }
            }
        });
        this.itemSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Sell_items2.this.itemSearch.setBackground(Sell_items2.this.getResources().getDrawable(2131165348));
                } else {
                    Sell_items2.this.itemSearch.setBackground(Sell_items2.this.getResources().getDrawable(2131034856));
                }
            }
        });
    }

    public void refreshCartTotals() {
        double parseDouble;
        if (!this.cartItems2.isEmpty()) {
            // Visibility 0 is VISIBLE and 4 is INVISIBLE, so hidden layouts keep their space. The
            // inputs are cleared only when the list has items.
            this.itemsLayout2.setVisibility(0);
            this.cartLayout.setVisibility(0);
            this.summaryLayout.setVisibility(0);
            this.cartLayout2.setVisibility(4);
            this.subtotal2 = Double.valueOf(0.0d);
            for (int i = 0; i < this.cartItems2.size(); i++) {
                // Each line is also multiplied by barcodeText, which must parse as a number.
                parseDouble = Double.parseDouble(((InvoiceRow) cartItems2.get(i)).quantity) * Double.parseDouble(((InvoiceRow) cartItems2.get(i)).price) * Double.parseDouble(barcodeText);
                subtotal2 = Double.valueOf(subtotal2 + parseDouble);
            }
            this.summaryLabel.setText("الاجمالى :    " + priceFormat.format(subtotal2) + " " + currency);
            itemSearch.setText("");
            barcodeInput.setText("");
        } else {
            this.itemsLayout2.setVisibility(4);
            this.cartLayout.setVisibility(4);
            this.summaryLayout.setVisibility(4);
            this.cartLayout2.setVisibility(0);
        }
    }

    public void refreshPaymentTotals() {
        double parseDouble;
        if (!this.paymentItems.isEmpty()) {
            this.itemsLayout2.setVisibility(0);
            this.cartLayout.setVisibility(0);
            this.summaryLayout.setVisibility(0);
            this.cartLayout2.setVisibility(4);
            this.subtotal = 0.0d;
            for (int i = 0; i < this.paymentItems.size(); i++) {
                // Totals use unitPrice, which addSellItem fills from the head lot's second price
                // field, not from price.
                parseDouble = Double.parseDouble(((ItemRecord) this.paymentItems.get(i)).quantity)
                        * Double.parseDouble(((ItemRecord) this.paymentItems.get(i)).unitPrice);
                subtotal += parseDouble;
            }
            this.summaryLabel.setText("الاجمالى :    " + priceFormat.format(subtotal) + " " + currency);
            itemSearch.setText("");
            barcodeInput.setText("");
        } else {
            this.itemsLayout2.setVisibility(4);
            this.cartLayout.setVisibility(4);
            this.summaryLayout.setVisibility(4);
            this.cartLayout2.setVisibility(0);
        }
    }

    public void refreshBundleTotals() {
        if (!this.bundleItems.isEmpty()) {
            this.itemsLayout2.setVisibility(0);
            this.cartLayout.setVisibility(0);
            this.summaryLayout.setVisibility(0);
            this.cartLayout2.setVisibility(4);
            this.grandTotal = 0.0d;
            for (int i = 0; i < this.bundleItems.size(); i++) {
                // price here is the highest lot price set by allocateStockLots.
                double parseDouble = Double.parseDouble(((ItemRecord) this.bundleItems.get(i)).quantity)
                        * Double.parseDouble(((ItemRecord) this.bundleItems.get(i)).price);
                this.grandTotal += parseDouble;
            }
            this.summaryLabel.setText("الاجمالى :    " + this.priceFormat.format(this.grandTotal) + " " + this.currency);
            this.itemSearch.setText("");
            this.barcodeInput.setText("");
        } else {
            this.itemsLayout2.setVisibility(4);
            this.cartLayout.setVisibility(4);
            this.summaryLayout.setVisibility(4);
            this.cartLayout2.setVisibility(0);
        }
    }

    public void showActivationPrompt() {
        final Dialog appDialog = new Dialog(this);
        appDialog.setContentView(2131492939);
        TextView dialogMessage = appDialog.findViewById(2131296527);
        Button activateButton = appDialog.findViewById(2131296375);
        Button cancelButton = appDialog.findViewById(2131296374);
        database.clearDetailsSpare3();
        // saleMode 0 picks the sale invoice message, 1 the return invoice one, and any other value
        // the price quote one.
        int mode = this.saleMode;
        dialogMessage.setText(mode == 0
                ? "لحفظ فاتورة بيع جديدة قم بتفعيل التطبيق لتضيف عدد لا نهائى من فواتير البيع"
                : mode == 1
                ? "لحفظ فاتورة مرتجع جديدة قم بتفعيل التطبيق لتضيف عدد لا نهائى من الفواتير"
                : "لحفظ عرض سعر جديد قم بتفعيل التطبيق لتضيف عدد لا نهائى من عروض الاسعار");
        activateButton.setText("تفعيل التطبيق");
        cancelButton.setText("رجوع");
        activateButton.setTextColor(getResources().getColor(2131034229));

        cancelButton.setOnClickListener(v -> appDialog.dismiss());
        activateButton.setOnClickListener(v -> {
            Intent intent = new Intent(Sell_items2.this, Active_app.class);
            startActivity(intent);
            globalVars.setPage("active");

            appDialog.dismiss();
        });

        appDialog.show();
    }

    public int dpToPx(int dp) {
        float f = (float) dp;
        // Math.round rounds half up, so 15 dp at density 1.5 gives 22.5 and then 23 px.
        return Math.round(f * getResources().getDisplayMetrics().density);
    }

    // Stock strings hold '#'-separated lots of six fields: quantity, two prices and three more values.
    public ArrayList allocateStock(double qty, String alter_stock, String values_stocks, String spercode, String spered) {
        // Returns five strings: the head lot's fields 1 to 3, then the rebuilt lot and date
        // strings. Returns an empty list when alter_stock is empty. values_stocks must split into
        // at least as many parts as alter_stock.
        ArrayList result = new ArrayList();
        if (!alter_stock.isEmpty()) {
            String[] quantityParts = alter_stock.split("#");
            String[] dateParts = values_stocks.split("#");
            ArrayList quantities = new ArrayList();
            ArrayList dates = new ArrayList();
            for (int i = 0; i < quantityParts.length; i++) {
                quantities.add(quantityParts[i]);
                dates.add(dateParts[i]);
            }
            // A head lot dated "0" takes qty itself. Otherwise a new head lot of qty at spercode
            // and spered, dated all "0", goes in front. For example, "5#10#8#0#0#0#" dated
            // "7#0#0#0#0#0#" with qty 1 and prices 12 and 9 becomes "1#12#9#0#0#0#5#10#8#0#0#0#",
            // as quantityFormat prints 1.
            if (((String) dates.get(0)).equals("0")) {
                quantities.set(0, quantityFormat.format(Double.parseDouble((String) quantities.get(0)) + qty));
            } else {
                quantities.add(0, "0");
                quantities.add(0, "0");
                quantities.add(0, "0");
                quantities.add(0, spered);
                quantities.add(0, spercode);
                quantities.add(0, quantityFormat.format(qty));
                dates.add(0, "0");
                dates.add(0, "0");
                dates.add(0, "0");
                dates.add(0, "0");
                dates.add(0, "0");
                dates.add(0, "0");
            }
            String no = "";
            String no2 = "";
            for (int i2 = 0; i2 < quantities.size(); i2++) {
                no = no + ((String) quantities.get(i2)) + "#";
                no2 = no2 + ((String) dates.get(i2)) + "#";
            }
            result.add((String) quantities.get(1));
            result.add((String) quantities.get(2));
            result.add((String) quantities.get(3));
            result.add(no);
            result.add(no2);
        }
        return result;
    }

    public void loadGlobalSetting() {
        // The parsed value is discarded. A setting that is not a number throws here, before
        // setupItemSearch attaches its listeners.
        Double.parseDouble(globalVars.getNumericSetting());
    }

    // Takes the quantity from the lots with the oldest dates first.
    public ArrayList allocateStockLots(double qty, String alterstock, String values_stocks, String spercode, String spered) {
        // Returns one InvoiceItem. Its price is the highest lot price among the lots drawn from,
        // and its cost and quantity are '#'-joined lists with one entry per lot drawn.
        // values_stocks must split into at least as many parts as alterstock, and each date must
        // parse as a long. Lots "2#5#9#0#0#0#3#6#11#0#0#0#" dated 5 and 3 with qty 4 give price
        // "11.0", costs 6#5# and quantities 3#1#, as quantityFormat prints them.
        ArrayList lots = new ArrayList();
        if (!alterstock.isEmpty()) {
            String[] quantityParts = alterstock.split("#");
            String[] dateParts = values_stocks.split("#");
            ArrayList quantities = new ArrayList();
            ArrayList dates = new ArrayList();
            for (int i = 0; i < quantityParts.length; i++) {
                quantities.add(quantityParts[i]);
                dates.add(dateParts[i]);
            }
            boolean isEnd = false;
            while (!isEnd) {
                long min_unsold_date = Long.parseLong((String) dates.get(0));
                int marker = -1;
                // Only every sixth entry is a lot's date. The strict comparison keeps the earlier
                // lot on ties, and marker stays -1 when lot 0 is the oldest.
                for (int i2 = 6; i2 < dates.size(); i2 += 6) {
                    if (min_unsold_date > Long.parseLong((String) dates.get(i2))) {
                        min_unsold_date = Long.parseLong((String) dates.get(i2));
                        marker = i2;
                    }
                }
                if (marker == -1) {
                    marker = 0;
                }
                // A lot that covers the rest ends the walk with just qty taken. Otherwise the lot
                // is taken whole, its six fields leave both lists, and qty becomes the remainder.
                double qtpp = Double.parseDouble((String) quantities.get(marker)) - qty;
                if (qtpp >= 0.0d) {
                    lots.add(new InvoiceItem(
                            (String) quantities.get(marker + 2),
                            (String) quantities.get(marker + 1),
                            "" + qty));
                    isEnd = true;
                } else {
                    lots.add(new InvoiceItem(
                            (String) quantities.get(marker + 2),
                            (String) quantities.get(marker + 1),
                            (String) quantities.get(marker)));
                    quantities.remove(marker);
                    quantities.remove(marker);
                    quantities.remove(marker);
                    quantities.remove(marker);
                    quantities.remove(marker);
                    quantities.remove(marker);
                    dates.remove(marker);
                    dates.remove(marker);
                    dates.remove(marker);
                    dates.remove(marker);
                    dates.remove(marker);
                    dates.remove(marker);
                    if (quantities.isEmpty()) {
                        InvoiceItem lastLot = (InvoiceItem) lots.get(lots.size() - 1);
                        // Runs only when every lot is used up. qty still holds the demand from
                        // before this lot was taken, so the last lot is charged the whole
                        // shortfall. Lots of 2 then 3 with qty 7 give quantities 2 and 5.
                        lastLot.quantity = "" + qty;
                        lots.set(lots.size() - 1, lastLot);
                        isEnd = true;
                    }
                    qty = qtpp * -1.0d;
                }
            }

            // The first entry's price is raised to the highest price of all lots drawn, and that
            // is the only price the caller gets back.
            double mainlot = Double.parseDouble(((InvoiceItem) lots.get(0)).price);
            for (int i4 = 1; i4 < lots.size(); i4++) {
                if (mainlot < Double.parseDouble(((InvoiceItem) lots.get(i4)).price)) {
                    mainlot = Double.parseDouble(((InvoiceItem) lots.get(i4)).price);
                }
            }
            lots.set(0, new InvoiceItem("" + mainlot, ((InvoiceItem) lots.get(0)).cost,
                    ((InvoiceItem) lots.get(0)).quantity));
        } else {
            // With no lot string, a single entry is made with spered as price and spercode as
            // cost.
            lots.add(new InvoiceItem(spered, spercode, "" + qty));
        }

        String newstock = ((InvoiceItem) lots.get(0)).price;

        String values_stocks2 = "";
        String sum_buy_price2 = "";
        for (int i5 = 0; i5 < lots.size(); i5++) {
            values_stocks2 = values_stocks2 + quantityFormat.format(Double.parseDouble(((InvoiceItem) lots.get(i5)).cost)) + "#";
            sum_buy_price2 = sum_buy_price2 + quantityFormat.format(Double.parseDouble(((InvoiceItem) lots.get(i5)).quantity)) + "#";
        }
        lots.clear();
        lots.add(new InvoiceItem(newstock, values_stocks2, sum_buy_price2));
        return lots;
    }
}
