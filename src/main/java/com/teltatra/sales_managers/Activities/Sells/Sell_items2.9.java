package com.teltatra.sales_managers.Activities.Sells;

import base.BaseActivity;

import model.InvoiceItem;
import model.InvoiceRow;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatra.sales_managers.R;

import app.database.StoreDatabase;

import java.text.DecimalFormat;
import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class Sell_items2 extends BaseActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView activeScanner2;
    private ZXingScannerView scannerView;

    int pendingCount;
    double subtotal;
    DecimalFormat quantityFormat;

    StoreDatabase database = new StoreDatabase(this);

    ArrayList<InvoiceRow> cartItems2 = new ArrayList<>();
    /**
     * Every entry in cartItems2 has six strings here, starting at index*6. The two lists must be
     * kept in step.
     */
    ArrayList<String> cartRows = new ArrayList<>();

    Button cancelButton;
    LinearLayout barcodeLayout,itemsLayout;
    Dialog confirmDialog;
    RelativeLayout discountLayout;
    LinearLayout cartLayout2;

    /**
     * INVISIBLE hides the item list but keeps its space in the layout.
     */
    public void interBarcode(View view) {
        barcodeLayout.setVisibility(View.VISIBLE);
        itemsLayout.setVisibility(View.INVISIBLE);
    }
    String customerName;
    /**
     * Opens the edit dialog for one cart line. The entered quantity is re-split across stock
     * batches as it is typed, and the line is updated on confirm only if the quantity and price
     * are both non-zero.
     */
    public void showEditDialog(int itemIndex){
        String label = customerName;
        TextView itemFullNameText = confirmDialog.findViewById(R.id.item_full_name);
        EditText itemQuantityInput = confirmDialog.findViewById(R.id.item_qty);
        EditText itemPriceInput = confirmDialog.findViewById(R.id.item_price);
        TextView qtyText = confirmDialog.findViewById(R.id.qty_text);
        TextView invoiceItemsNameText = confirmDialog.findViewById(R.id.invoice_items_name);
        TextView invoiceItemsQuantityText = confirmDialog.findViewById(R.id.invoice_items_quantity);
        RelativeLayout confirmLayout = confirmDialog.findViewById(R.id.confirm_layout);
        RelativeLayout lockDialogLayout = confirmDialog.findViewById(R.id.lock_dialog_layout);
        Button confirmButton = confirmDialog.findViewById(R.id.confirm_button);
        Button confirmCancelButton = confirmDialog.findViewById(R.id.confirm_cancel_button);
        //تحميل واجهة المستخدم
        lockDialogLayout.setVisibility(View.VISIBLE);
        // The form starts at zero height behind the lock overlay. The same params object is
        // restored to WRAP_CONTENT when the overlay is tapped.
        final ViewGroup.LayoutParams layoutParams = confirmLayout.getLayoutParams();
        layoutParams.height=0;
        confirmLayout.setLayoutParams(layoutParams);
        itemQuantityInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        itemPriceInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The current quantity goes in the hint and the text is cleared. Confirming without typing
        // therefore keeps the quantity.
        itemQuantityInput.setHint(cartItems2.get(itemIndex).quantity);
        itemQuantityInput.setText("");
        itemPriceInput.setText(cartItems2.get(itemIndex).price);
        itemPriceInput.setSelectAllOnFocus(true);
        itemQuantityInput.setSelectAllOnFocus(true);

        //البحث عن آخر كميه في المخزن
        ArrayList<String> ls = new ArrayList<>();
        // Six placeholders are needed because the watcher sets slots 0 to 5 by index.
        ls.add("");
        ls.add("");
        ls.add("");
        ls.add("");
        ls.add("");
        ls.add("");
        // The stock lookup and the dialog title use customerName, not the selected cart row.
        // getItemLines must return at least one row.
        ArrayList<InvoiceRow> sp = database.getItemLines(label);
        String val = sp.get(0).quantity;
        qtyText.setText(quantityFormat.format(Double.parseDouble(val)));
        String itemsData="";
        // A cart entry's names are joined by '#' in its slot 3, and the per-batch quantities are
        // in slot 4.
        String itemNames[] = cartRows.get(itemIndex*6+3).split("#");
        for(int a=0;a<itemNames.length;a++)
        {
            if(itemsData.isEmpty())
                itemsData += itemNames[a]+"";
            else itemsData +="\n"+itemNames[a]+"";

        }
        invoiceItemsNameText.setText(itemsData);
        // Per-batch quantities are listed only when the line draws from more than one batch.
        if(itemNames.length>1){
            itemsData ="";
            String itemQuantity1[] = cartRows.get(itemIndex*6+4).split("#");
            for(int a=0;a<itemQuantity1.length;a++)
            {
                if(itemsData.isEmpty())
                    itemsData += "* كمية "+itemQuantity1[a];
                else itemsData +="\n* كمية "+itemQuantity1[a];

            }
            invoiceItemsQuantityText.setText(itemsData);
        }
        else
        invoiceItemsQuantityText.setText("");
        //حذف خلفيه الدايلوج
        confirmDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        itemFullNameText.setText(label);
        confirmCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        lockDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //إرجاع الواجهة الرئيسيه لمكانها الصحيح
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                confirmLayout.setLayoutParams(layoutParams);
                lockDialogLayout.setVisibility(View.INVISIBLE);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemQuantityValue = itemQuantityInput.getText().toString();
                String itemPriceValue = itemPriceInput.getText().toString();
                // An empty quantity means the user kept the current one, which is shown as the
                // hint.
                if(itemQuantityValue.isEmpty())itemQuantityValue = itemQuantityInput.getHint().toString();
                // A lone "." becomes 0, so it triggers the "enter quantity" message instead of a
                // parse failure.
                if(itemQuantityValue.equals("."))itemQuantityValue = "0";
                if(itemPriceValue.equals("."))itemPriceValue = "0";
                if(Double.parseDouble(itemQuantityValue)==0)
                Toast.makeText(Sell_items2.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
                else if(itemPriceValue.isEmpty())
                Toast.makeText(Sell_items2.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                else if(Double.parseDouble(itemPriceValue)==0)
                        Toast.makeText(Sell_items2.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                    else {
                    InvoiceRow invoiceRow = cartItems2.get(itemIndex);
                    // The quantities are compared as numbers, so "2" and "2.0" count as unchanged.
                    // The batch split in ls is copied only on a real change. A real change needs
                    // typed text, so the watcher has already filled ls by then.
                    if(Double.parseDouble(cartItems2.get(itemIndex).quantity)!=Double.parseDouble(itemQuantityValue)) {
                        invoiceRow.quantity = itemQuantityValue;
                        invoiceRow.name = ls.get(3);
                        invoiceRow.quantities = ls.get(4);
                        // Slot 0 of the cart entry is left as it was. Only the five computed
                        // strings are replaced.
                        cartRows.set(6*itemIndex + 1, ls.get(1));
                        cartRows.set(6*itemIndex + 2, ls.get(2));
                        cartRows.set(6*itemIndex + 3, ls.get(3));
                        cartRows.set(6*itemIndex + 4, ls.get(4));
                        cartRows.set(6*itemIndex + 5, ls.get(5));
                    }
                    invoiceRow.price = itemPriceValue;
                    // The same object is set back, so list order and indexes into cartRows stay
                    // unchanged.
                    cartItems2.set(itemIndex,invoiceRow);
                    refreshInvoiceList();
                    confirmDialog.dismiss();
                    }

                }
        });
        // Recalculate which stock batches cover the entered quantity, lowest batch key first
        itemQuantityInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String itemQuantityValue = itemQuantityInput.getText().toString();
                    if(itemQuantityValue.isEmpty()) itemQuantityValue = itemQuantityInput.getHint().toString();
                    // Unlike confirm, the watcher treats a lone "." as the current quantity rather
                    // than zero.
                    if(itemQuantityValue.equals(".")) itemQuantityValue = itemQuantityInput.getHint().toString();

                    ArrayList<InvoiceRow> sp1 = database.getItemLines(customerName);
                    String quantityInStock = sp1.get(0).quantity;
                    // This is only a warning; a quantity above stock is still accepted and split
                    // across batches.
                    if (Double.parseDouble(itemQuantityValue) > Double.parseDouble(quantityInStock)) {
                        Toast.makeText(getApplicationContext(), "تنبيه: الكمية المتاحة بالمخزن " + quantityFormat.format(Double.parseDouble(quantityInStock)) + " فقط", Toast.LENGTH_SHORT).show();
                    }
                    ArrayList<InvoiceItem> sp2 = database.findItemDetails(customerName);
                    String originalItemID = sp2.get(0).batches;
                    String originalItemQuantity = sp2.get(0).batchKeys;

                    String itemData;
                    String itemID;
                    String itemDataQty;
                    String remainingStock;
                    String remainingKeys;
                    String itemPrice;

                    if (!originalItemID.isEmpty()) {
                        // batches and batchKeys must split into the same number of fields, a
                        // multiple of six. A shorter key list throws here, and a partial batch
                        // throws when a field at y+3 is read. split drops trailing empty fields,
                        // so a trailing "#" is harmless.
                        String[] itemDetails = originalItemID.split("#");
                        String[] itemQtyDetails = originalItemQuantity.split("#");
                        ArrayList<String> items = new ArrayList<>();
                        ArrayList<String> itemQuantity = new ArrayList<>();
                        for (int i = 0; i < itemDetails.length; i++) {
                            items.add(itemDetails[i]);
                            itemQuantity.add(itemQtyDetails[i]);
                        }
                        // When the first batch's key is "0", consumption starts at the first batch
                        // instead of searching for the lowest key.
                        if (!itemQuantity.get(0).equals("0")) {
                            long minimum = Long.parseLong(itemQuantity.get(0));
                            int y = -1;
                            // The scan steps by 6 because every batch takes six fields and its key
                            // sits at the batch start. Keys must parse as long. Because the
                            // comparison is strict, ties keep the earlier batch.
                            for (int k = 6; k < itemQuantity.size(); k += 6) {
                                if (y == -1) y = 0;
                                if (minimum > Long.parseLong(itemQuantity.get(k))) {
                                    minimum = Long.parseLong(itemQuantity.get(k));
                                    y = k;
                                }
                            }

                            // y stays -1 only when there is exactly one batch. The loop body never
                            // runs if the list has six or fewer fields.
                            if (y == -1) {
                                itemData = items.get(1) + "#";//اسم الصنف الاول
                                itemID = quantityFormat.format(Double.parseDouble(itemQuantityValue)) + "#";
                                itemDataQty = items.get(3) + "#";
                                // For example, a single batch of 10 with an entry of 4 gives a
                                // difference of 6. The batch is rewritten to 6 and the invoice
                                // records 4. An entry of 12 leaves no remaining stock, but the
                                // invoice still records 12.
                                double difference = Double.parseDouble(items.get(0)) - Double.parseDouble(itemQuantityValue);
                                Double differenceQuantity = difference;
                                if (difference <= 0) {
                                    remainingStock = "";
                                    remainingKeys = "";
                                } else {
                                    // This branch stores the plain Double text, such as "6.0". The
                                    // other branches store quantityFormat output.
                                    items.set(0, "" + differenceQuantity);
                                    remainingStock = "";
                                    remainingKeys = "";
                                    for (int k = 0; k < items.size(); k++) {
                                        remainingStock += items.get(k) + "#";
                                        remainingKeys += itemQuantity.get(k) + "#";
                                    }
                                }
                                itemPrice = items.get(2);
                            } else {
                                itemPrice = items.get(y + 2);
                                // If the difference is positive, the lowest-key batch alone covers
                                // the entry. Otherwise that batch is taken whole and the rest
                                // comes from the next lowest keys.
                                double difference = Double.parseDouble(items.get(y)) - Double.parseDouble(itemQuantityValue);
                                Double differenceQuantity = difference;
                                if (difference <= 0) {
                                    itemData = items.get(y + 1) + "#";//اسم الصنف الاول
                                    itemID = quantityFormat.format(Double.parseDouble(items.get(y))) + "#";
                                    itemDataQty = items.get(y + 3) + "#";
                                    int v2 = 0;
                                    // v2 drives the batch-consumption loop. A pass that drains a
                                    // batch sets it to -1 so the increment brings it back to 0 and
                                    // the loop runs again. Any other pass ends with v2 at 1, which
                                    // stops the loop.
                                    while (v2 < 1) {
                                        for (int k = 0; k < 6; k++) {
                                            // Each batch occupies six consecutive fields. Removing
                                            // six at index y from both lists keeps the batch
                                            // fields and their keys aligned.
                                            items.remove(y);
                                            itemQuantity.remove(y);
                                        }
                                        if (!items.isEmpty()) {
                                            // A shortfall of exactly zero means the drained batch
                                            // matched the entry, so no further batch is touched.
                                            if (differenceQuantity.doubleValue() != 0.0) {
                                                minimum = Long.parseLong(itemQuantity.get(0));
                                                y = -1;
                                                for (int k = 6; k < itemQuantity.size(); k += 6) {
                                                    if (y == -1) y = 0;
                                                    if (minimum > Long.parseLong(itemQuantity.get(k))) {
                                                        minimum = Long.parseLong(itemQuantity.get(k));
                                                        y = k;
                                                    }
                                                }
                                                if (y == -1) y = 0;
                                                // differenceQuantity holds the negative shortfall
                                                // here, so this is the batch quantity minus the
                                                // shortfall. For example, with a shortfall of -4 and
                                                // a batch of 8 the remainder is 4. With a batch of 3
                                                // it is -1, meaning that batch is drained too.
                                                double batchRemainder = Double.parseDouble(items.get(y)) - differenceQuantity * -1.0;
                                                differenceQuantity = batchRemainder;
                                                double batchQuantity = Double.parseDouble(items.get(y));
                                                // The remainder is written back even when it is
                                                // negative. A negative batch is removed on the next
                                                // pass because v2 is reset below.
                                                items.set(y, "" + quantityFormat.format(differenceQuantity));
                                                String[] newItemIDs = itemDataQty.split("#");
                                                int indexOfItemID = -1;
                                                for (int k = 0; k < newItemIDs.length; k++) {
                                                    if (items.get(y + 3).equals(newItemIDs[k])) {
                                                        indexOfItemID = k;
                                                        break;
                                                    }
                                                }
                                                if (indexOfItemID == -1) {
                                                    itemData += items.get(y + 1) + "#";
                                                    // This is the amount taken from this batch: the
                                                    // whole batch when it fell short, otherwise the
                                                    // batch minus what is left in it.
                                                    if (batchRemainder < 0) {
                                                        itemID += quantityFormat.format(batchQuantity) + "#";
                                                    } else {
                                                        itemID += quantityFormat.format(batchQuantity - batchRemainder) + "#";
                                                    }
                                                    itemDataQty += items.get(y + 3) + "#";
                                                } else {
                                                    String[] itemQuantityID = itemID.split("#");
                                                    double newBuyingQuantity = Double.parseDouble(itemQuantityID[indexOfItemID]) + Double.parseDouble(itemQuantityValue);
                                                    String newQuantity = quantityFormat.format(newBuyingQuantity);
                                                    itemID = "";
                                                    for (int v = 0; v < itemQuantityID.length; v++) {
                                                        if (v == indexOfItemID)
                                                            itemID += newQuantity + "#";
                                                        else
                                                            itemID += itemQuantityID[v] + "#";
                                                    }
                                                }
                                                if (batchRemainder <= 0) {
                                                    v2 = -1;
                                                }
                                                // The price shown is the highest price among the
                                                // batches the entry draws from.
                                                if (Double.parseDouble(items.get(y + 2)) > Double.parseDouble(itemPrice)) {
                                                    itemPrice = items.get(y + 2);
                                                }
                                            }
                                            v2++;
                                            continue;
                                        }
                                        // No batches left: the shortfall goes on the last quantity
                                        String[] itemQuantityID = itemID.split("#");
                                        // All batches are used up, so the remaining shortfall is
                                        // added to the last batch quantity. This keeps the
                                        // quantities summing to the entered amount. For example,
                                        // with batches of 5 and 3 and an entry of 10, the
                                        // quantities become "5#5#".
                                        String lastQuantity = quantityFormat.format(Double.parseDouble(itemQuantityID[itemQuantityID.length - 1]) + differenceQuantity * -1.0);
                                        itemID = "";
                                        for (int v = 0; v < itemQuantityID.length; v++) {
                                            if (v == itemQuantityID.length - 1)
                                                itemID += lastQuantity + "#";
                                            else
                                                itemID += itemQuantityID[v] + "#";
                                        }
                                        break;
                                    }
                                } else {
                                    items.set(y, "" + quantityFormat.format(differenceQuantity));

                                    itemData = items.get(y + 1) + "#";//اسم الصنف الاول
                                    itemID = quantityFormat.format(Double.parseDouble(itemQuantityValue)) + "#";
                                    itemDataQty = items.get(y + 3) + "#";
                                }
                                // The remaining strings are rebuilt only from what is left in the
                                // lists, so consumed batches drop out.
                                remainingStock = "";
                                remainingKeys = "";
                                for (int k = 0; k < items.size(); k++) {
                                    remainingStock += items.get(k) + "#";
                                    remainingKeys += itemQuantity.get(k) + "#";
                                }
                            }
                        } else {
                            // Here the first batch is always consumed first, and its price is the
                            // starting price.
                            double difference = Double.parseDouble(items.get(0)) - Double.parseDouble(itemQuantityValue);
                            Double differenceQuantity = difference;
                            itemPrice = items.get(2);
                            if (difference <= 0) {
                                itemData = items.get(1) + "#";//اسم الصنف الاول
                                itemID = quantityFormat.format(Double.parseDouble(items.get(0))) + "#";
                                itemDataQty = items.get(3) + "#";
                                int v2 = 0;
                                // The first batch is the one drained here, so removal starts at
                                // index 0.
                                int removeIndex = 0;
                                while (v2 < 1) {
                                    for (int k = 0; k < 6; k++) {
                                        items.remove(removeIndex);
                                        itemQuantity.remove(removeIndex);
                                    }
                                    if (!items.isEmpty()) {
                                        if (differenceQuantity.doubleValue() != 0.0) {
                                            long minimum = Long.parseLong(itemQuantity.get(0));
                                            int y = -1;
                                            for (int k = 6; k < itemQuantity.size(); k += 6) {
                                                if (y == -1) y = 0;
                                                if (minimum > Long.parseLong(itemQuantity.get(k))) {
                                                    minimum = Long.parseLong(itemQuantity.get(k));
                                                    y = k;
                                                }
                                            }
                                            if (y == -1) y = 0;
                                            // In this branch the price is raised before the batch
                                            // is consumed. The result is still the highest price
                                            // among the batches used.
                                            if (Double.parseDouble(items.get(y + 2)) > Double.parseDouble(itemPrice)) {
                                                itemPrice = items.get(y + 2);
                                            }
                                            double batchRemainder = Double.parseDouble(items.get(y)) - differenceQuantity * -1.0;
                                            differenceQuantity = batchRemainder;
                                            double batchQuantity = Double.parseDouble(items.get(y));
                                            items.set(y, "" + quantityFormat.format(differenceQuantity));
                                            String[] newItemIDs = itemDataQty.split("#");
                                            int indexOfItemID = -1;
                                            for (int k = 0; k < newItemIDs.length; k++) {
                                                if (items.get(y + 3).equals(newItemIDs[k])) {
                                                    indexOfItemID = k;
                                                    break;
                                                }
                                            }
                                            if (indexOfItemID == -1) {
                                                itemData += items.get(y + 1) + "#";
                                                if (batchRemainder < 0) {
                                                    itemID += quantityFormat.format(batchQuantity) + "#";
                                                } else {
                                                    itemID += quantityFormat.format(batchQuantity - batchRemainder) + "#";
                                                }
                                                itemDataQty += items.get(y + 3) + "#";
                                            } else {
                                                String[] itemQuantityID = itemID.split("#");
                                                double newBuyingQuantity = Double.parseDouble(itemQuantityID[indexOfItemID]) + Double.parseDouble(itemQuantityValue);
                                                String newQuantity = quantityFormat.format(newBuyingQuantity);
                                                itemID = "";
                                                for (int v = 0; v < itemQuantityID.length; v++) {
                                                    if (v == indexOfItemID)
                                                        itemID += newQuantity + "#";
                                                    else
                                                        itemID += itemQuantityID[v] + "#";
                                                }
                                            }
                                            if (batchRemainder <= 0) {
                                                // The next removal must hit the batch that was just
                                                // drained, not index 0.
                                                removeIndex = y;
                                                v2 = -1;
                                            }
                                        }
                                        v2++;
                                        continue;
                                    }
                                    // No batches left: the shortfall goes on the last quantity
                                    String[] itemQuantityID = itemID.split("#");
                                    String lastQuantity = quantityFormat.format(Double.parseDouble(itemQuantityID[itemQuantityID.length - 1]) + differenceQuantity * -1.0);
                                    itemID = "";
                                    for (int v = 0; v < itemQuantityID.length; v++) {
                                        if (v == itemQuantityID.length - 1)
                                            itemID += lastQuantity + "#";
                                        else
                                            itemID += itemQuantityID[v] + "#";
                                    }
                                    break;
                                }
                            } else {
                                items.set(0, "" + quantityFormat.format(differenceQuantity));

                                itemData = items.get(1) + "#";//اسم الصنف الاول
                                itemID = quantityFormat.format(Double.parseDouble(itemQuantityValue)) + "#";
                                itemDataQty = items.get(3) + "#";
                            }
                            remainingStock = "";
                            remainingKeys = "";
                            for (int k = 0; k < items.size(); k++) {
                                remainingStock += items.get(k) + "#";
                                remainingKeys += itemQuantity.get(k) + "#";
                            }
                        }
                }
                else {
                    // Without batch data the line comes straight from the stock row: one name, the
                    // entered quantity, and a key of "0".
                    itemData = sp1.get(0).name+"#";//اسم الصنف الاول
                    itemID = quantityFormat.format(Double.parseDouble(itemQuantityValue)) + "#";
                    itemDataQty = "0#";
                    itemPrice = "";
                    remainingStock = "";
                    remainingKeys = "";
                }

                // If no batch price was found, the item's own price from the stock row is used.
                if(itemPrice.isEmpty())itemPrice = sp1.get(0).price;
                // ls is filled only here. The six slots follow the same order as a cart entry in
                // cartRows.
                ls.set(0, customerName);
                ls.set(1, remainingStock);
                ls.set(2, remainingKeys);
                ls.set(3, itemData);
                ls.set(4, itemID);
                ls.set(5, itemDataQty);
                String itemsData="";
                String itemNames[] = itemData.split("#");
                for(int a=0;a<itemNames.length;a++)
                {
                    if(itemsData.isEmpty())
                        itemsData += itemNames[a]+"";
                    else itemsData +="\n"+itemNames[a]+"";
                }
                invoiceItemsNameText.setText(itemsData);
                if(itemNames.length>1){
                itemsData ="";
                String itemQuantity1[] = itemID.split("#");
                for(int a=0;a<itemQuantity1.length;a++)
                {
                    if(itemsData.isEmpty())
                        itemsData += "* كمية "+itemQuantity1[a];
                    else itemsData +="\n* كمية "+itemQuantity1[a];
                }
                invoiceItemsQuantityText.setText(itemsData);
                }
                else invoiceItemsQuantityText.setText("");
                // The price field is overwritten on every quantity change, so a price typed before
                // the quantity is lost.
                itemPriceInput.setText(itemPrice);

                    }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

                @Override
                public void afterTextChanged(Editable s) {

        }
    });

        confirmDialog.show();
    }
}
