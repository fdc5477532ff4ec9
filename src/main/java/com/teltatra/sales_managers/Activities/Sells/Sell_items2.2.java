package com.teltatra.sales_managers.Activities.Sells;

import base.BaseActivity;
import models.InvoiceItem;
import models.InvoiceRow;
import android.media.MediaPlayer;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.database.StoreDatabase;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Sells scanned items. Each scan takes one unit from the item's stock batches, oldest date first,
 * and records which batch variants the sold units came from.
 */
public class Sell_items2 extends BaseActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView scannerView;
    int pendingCount;
    DecimalFormat quantityFormat;
    StoreDatabase database = new StoreDatabase(this);

    /**
     * Holds one InvoiceRow per item. Row n of this list belongs to the cartRows entries starting
     * at 6*n, so the two lists must grow and change together.
     */
    ArrayList cartItems2 = new ArrayList<>();
    // six entries per item: barcode, batches, batch dates, names, counts, ids
    ArrayList<String> cartRows = new ArrayList<>();

    int activeScanner;
    TextView countLabel;
    MediaPlayer beepPlayer;
    double subtotal;
    private ZXingScannerView activeScanner2;

    /**
     * Adds one unit of the scanned item to the cart. Batch fields and dates are kept as "#"-joined
     * strings. Every element gets a trailing "#", which String.split drops again when the string
     * is read back. quantityFormat and beepPlayer must be set before this runs.
     */
    public void addItem(String barcode){
        ArrayList<InvoiceRow> itemLines = database.getItemLines(barcode);

        String variantNames = "";
        String variantPrices = "";
        String variantKeys = "";
        String variantCounts = "";
        String variantIds = "";
        String highestPrice = "";
        int cartItemIndex = -1;
        String itemQuantity = "";
        // batch strings to store; they stay empty when nothing is rebuilt
        String names = "";
        String prices = "";

        // An item already in the cart continues from its own stored batch state, not from the
        // database, so earlier scans in this sale are already subtracted.
        if (cartRows.contains(barcode)) {
            cartItemIndex = cartRows.indexOf(barcode);
            variantNames = cartRows.get(cartItemIndex + 1);
            variantPrices = cartRows.get(cartItemIndex + 2);
            variantKeys = cartRows.get(cartItemIndex + 3);
            variantCounts = cartRows.get(cartItemIndex + 4);
            variantIds = cartRows.get(cartItemIndex + 5);
            // Barcodes sit at multiples of six in cartRows, so dividing by six gives the matching
            // cartItems2 row.
            highestPrice = ((InvoiceRow) cartItems2.get(cartItemIndex / 6)).price;
        } else {
            // Only a new item starts from the stored batches and their dates.
            ArrayList<InvoiceItem> details = database.findItemDetails(barcode);

            variantNames = details.get(0).batches;
            variantPrices = details.get(0).batchDates;
        }

        if (!variantNames.isEmpty()) {

            // each batch takes six entries: quantity, name, price, id and two more
            String[] namesArr = variantNames.split("#");
            String[] pricesArr = variantPrices.split("#");

            ArrayList<String> namesList = new ArrayList<>();
            ArrayList<String> pricesList = new ArrayList<>();

            // The two lists are parallel, and the dates string must have at least as many fields
            // as the batch string. The date that counts for a batch is at its first slot,
            // positions 0, 6, 12 and so on.
            for (int x = 0; x < namesArr.length; x++) {
                namesList.add(namesArr[x]);
                pricesList.add(pricesArr[x]);
            }

            // A first batch dated "0" is always drawn from first, without searching for the oldest
            // date.
            if (pricesList.get(0).equals("0")) {

                String[] idsArr = variantIds.split("#");

                int stuff = -1;
                for(int x=0 ; x<idsArr.length ; x++){
                    if(namesList.get(3).equals(idsArr[x])){

                        stuff = x;
                        break;
                    }
                }
                // variantKeys, variantCounts and variantIds are parallel. A batch id seen for the
                // first time appends one entry to each, with a count of 1. A known id raises its
                // count at the same position.
                if(stuff == -1){
                    variantKeys = variantKeys + namesList.get(1) + "#";

                    variantCounts = variantCounts + "1" + "#";

                    variantIds = variantIds + namesList.get(3) + "#";
                }else {
                    String[] stuff4 = variantCounts.split("#");
                    String newCount = quantityFormat.format(Double.parseDouble(stuff4[stuff]) + 1.0);

                    String stuff5 = "";
                    for( int b = 0; b<stuff4.length ; b++){

                        if (b == stuff){
                            stuff5 = stuff5 + newCount + "#";
                        }else {
                            stuff5 = stuff5 + stuff4[b] + "#";
                        }
                    }

                    variantCounts = stuff5;
                }

                // highestPrice keeps the largest batch price that any unit of this item was taken
                // from.
                if(highestPrice.isEmpty()){

                    highestPrice = namesList.get(2);
                }else {

                    if(Double.parseDouble(namesList.get(2)) > Double.parseDouble(highestPrice)){

                        highestPrice = namesList.get(2);
                    }
                }

                Double addedAmount = 0.0;

                Double newItemCount = Double.parseDouble(namesList.get(0)) - (1.0 );

                // A result below zero is the shortfall the next batch has to cover. Exactly zero
                // only removes the emptied batch.
                if(newItemCount <= 0.0){
                    // drop used-up batches and take the shortfall from the oldest remaining one
                    int getIndex = 0;
                    int steps = 6;
                    int removeCount = 1 ;

                    for (int countGiven = 0 ; countGiven<removeCount ; countGiven++ ) {

                        for (int y = 0; y < steps; y++) {

                            namesList.remove(getIndex);
                            pricesList.remove(getIndex);
                        }

                        // At zero the stock is covered exactly, so no further batch is touched and
                        // the loop ends.
                        if(newItemCount != 0.0){

                            Long oldestDate = Long.parseLong(pricesList.get(0));
                            int oldestItemIndex = -1;

                            // With a single batch left this loop never runs, and index 0 is used.
                            for (int x = 6; x < pricesList.size(); x += 6) {

                                if (oldestItemIndex == -1) {
                                    oldestItemIndex = 0;
                                }

                                if (oldestDate > Long.parseLong(pricesList.get(x))) {

                                    oldestDate = Long.parseLong(pricesList.get(x));

                                    oldestItemIndex = x;
                                }
                            }
                            if (oldestItemIndex == -1) {
                                oldestItemIndex = 0;
                            }
                            if(Double.parseDouble(namesList.get(oldestItemIndex+2)) > Double.parseDouble(highestPrice)){
                                highestPrice =namesList.get(oldestItemIndex+2);
                            }

                            // For example, a batch of 0.5 gives -0.5. The oldest remaining batch
                            // of 3 then becomes 3 - 0.5 = 2.5.
                            addedAmount = newItemCount * -1D;
                            newItemCount = Double.parseDouble(namesList.get(oldestItemIndex)) - (addedAmount);

                            namesList.set(oldestItemIndex, newItemCount + "");

                            // Raising removeCount runs the outer loop once more, which removes
                            // this batch at getIndex as well.
                            if(newItemCount<= 0.0){

                                removeCount++;
                                getIndex = oldestItemIndex;
                            }
                        }
                    }

                }else {
                    namesList.set(0, newItemCount + "");
                }

                // Rebuilds both strings from the reduced lists. After this, a used-up batch no
                // longer appears in either string.
                for (int x = 0; x < namesList.size(); x++) {
                    names = names + namesList.get(x) + "#";

                    prices = prices + pricesList.get(x) + "#";
                }

            } else {

                // find the oldest batch by its date
                Long oldestDate = Long.parseLong(pricesList.get(0));
                int oldestItemIndex = -1;

                for (int x = 6; x < pricesList.size(); x += 6) {

                    if (oldestItemIndex == -1) {
                        oldestItemIndex = 0;
                    }

                    if (oldestDate > Long.parseLong(pricesList.get(x))) {

                        oldestDate = Long.parseLong(pricesList.get(x));

                        oldestItemIndex = x;
                    }
                }

                // Still -1 means exactly one batch (six entries) is present.
                if (oldestItemIndex == -1) {

                    String[] idsArr = variantIds.split("#");

                    int stuff = -1;
                    for(int x=0 ; x<idsArr.length ; x++){
                        if(namesList.get(3).equals(idsArr[x])){

                            stuff = x;
                            break;
                        }
                    }
                    if(stuff == -1){
                        variantKeys = variantKeys + namesList.get(1) + "#";

                        variantCounts = variantCounts + "1" + "#";

                        variantIds = variantIds + namesList.get(3) + "#";
                    }else {
                        String[] stuff4 = variantCounts.split("#");
                        String newCount = quantityFormat.format(Double.parseDouble(stuff4[stuff]) + 1.0);

                        String stuff5 = "";
                        for( int b = 0; b<stuff4.length ; b++){

                            if (b == stuff){
                                stuff5 = stuff5 + newCount + "#";
                            }else {
                                stuff5 = stuff5 + stuff4[b] + "#";
                            }
                        }

                        variantCounts = stuff5;
                    }

                    // If this empties the only batch, both strings stay empty. Later scans of this
                    // barcode then read an empty batch string from the cart and take the no-batch
                    // path below.
                    Double newItemCount = Double.parseDouble(namesList.get(0)) - (1.0 );

                    if(newItemCount <= 0.0){
                        // the only batch is used up, so no batch is kept
                        prices = "";

                    }else {
                        namesList.set(0, newItemCount + "");

                        for (int x = 0; x < namesList.size(); x++) {
                            names = names + namesList.get(x) + "#";

                            prices = prices + pricesList.get(x) + "#";
                        }
                    }

                    if(highestPrice.isEmpty()){

                        highestPrice = namesList.get(2);
                    }else {

                        if(Double.parseDouble(namesList.get(2)) > Double.parseDouble(highestPrice)){

                            highestPrice = namesList.get(2);
                        }
                    }
                }else {

                    if(highestPrice.isEmpty()){

                        highestPrice = namesList.get(oldestItemIndex + 2);
                    }else {

                        if(Double.parseDouble(namesList.get(oldestItemIndex + 2)) > Double.parseDouble(highestPrice)){

                            highestPrice = namesList.get(oldestItemIndex + 2);
                        }
                    }

                    Double addedAmount = 0.0;

                    // The unit is taken from the oldest batch, wherever it sits in the list.
                    Double newItemCount = Double.parseDouble(namesList.get(oldestItemIndex)) - (1.0 );

                    if(newItemCount <= 0.0){

                        String[] idsArr = variantIds.split("#");

                        int stuff = -1;
                        for(int x=0 ; x<idsArr.length ; x++){
                            if(namesList.get(oldestItemIndex+3).equals(idsArr[x])){

                                stuff = x;
                                break;
                            }
                        }
                        if(stuff == -1){
                            variantKeys = variantKeys + namesList.get(oldestItemIndex+1) + "#";

                            // A new variant here records what is left in the used-up batch, not a
                            // fixed 1.
                            variantCounts = variantCounts + namesList.get(oldestItemIndex) + "#";

                            variantIds = variantIds + namesList.get(oldestItemIndex+3) + "#";
                        }else {
                            String[] stuff4 = variantCounts.split("#");
                            String newCount = quantityFormat.format(Double.parseDouble(stuff4[stuff]) + 1.0);

                            String stuff5 = "";
                            for( int b = 0; b<stuff4.length ; b++){

                                if (b == stuff){
                                    stuff5 = stuff5 + newCount + "#";
                                }else {
                                    stuff5 = stuff5 + stuff4[b] + "#";
                                }
                            }

                            variantCounts = stuff5;
                        }

                        // drop used-up batches and take the shortfall from the oldest remaining one
                        int getIndex = oldestItemIndex;
                        int steps = 6;
                        int removeCount = 1 ;

                        for (int countGiven = 0 ; countGiven<removeCount ; countGiven++ ) {

                            for (int y = 0; y < steps; y++) {

                                namesList.remove(getIndex);
                                pricesList.remove(getIndex);
                            }

                            // At exactly zero the emptied batch is removed and no other batch is
                            // drawn from.
                            if(newItemCount != 0.0){

                                 oldestDate = Long.parseLong(pricesList.get(0));
                                 oldestItemIndex = -1;

                                for (int x = 6; x < pricesList.size(); x += 6) {

                                    if (oldestItemIndex == -1) {
                                        oldestItemIndex = 0;
                                    }

                                    if (oldestDate > Long.parseLong(pricesList.get(x))) {

                                        oldestDate = Long.parseLong(pricesList.get(x));

                                        oldestItemIndex = x;
                                    }
                                }
                                if (oldestItemIndex == -1) {
                                    oldestItemIndex = 0;
                                }

                                addedAmount = newItemCount * -1D;
                                newItemCount = Double.parseDouble(namesList.get(oldestItemIndex)) - (addedAmount);
                                // This must be read before the set below overwrites the quantity.
                                // It is the batch amount from before the shortfall was taken.
                                double batchQuantity = Double.parseDouble(namesList.get(oldestItemIndex));

                                namesList.set(oldestItemIndex, newItemCount + "");

                                // Split again because variantIds may have grown earlier in this
                                // pass.
                                idsArr = variantIds.split("#");

                                stuff = -1;
                                for(int x=0 ; x<idsArr.length ; x++){
                                    if(namesList.get(oldestItemIndex+3).equals(idsArr[x])){

                                        stuff = x;
                                        break;
                                    }
                                }
                                if(stuff == -1){
                                    variantKeys = variantKeys + namesList.get(oldestItemIndex+1) + "#";

                                    // While still short, the whole batch counts as taken.
                                    // Otherwise only the part used: a batch of 3 covering 0.5
                                    // leaves 2.5 and records 0.5.
                                    if(newItemCount < 0.0){
                                        variantCounts = variantCounts + quantityFormat.format(batchQuantity) + "#";
                                    }else {

                                        variantCounts = variantCounts + quantityFormat.format(batchQuantity - newItemCount) + "#";
                                    }

                                    variantIds = variantIds + namesList.get(oldestItemIndex+3) + "#";
                                }else {
                                    String[] stuff4 = variantCounts.split("#");
                                    String newCount = quantityFormat.format(Double.parseDouble(stuff4[stuff]) + 1.0);

                                    String stuff5 = "";
                                    for( int b = 0; b<stuff4.length ; b++){

                                        if (b == stuff){
                                            stuff5 = stuff5 + newCount + "#";
                                        }else {
                                            stuff5 = stuff5 + stuff4[b] + "#";
                                        }
                                    }

                                    variantCounts = stuff5;
                                }

                                if(newItemCount<= 0.0){

                                    removeCount++;
                                    getIndex = oldestItemIndex;
                                }
                                if(Double.parseDouble(namesList.get(oldestItemIndex+2)) > Double.parseDouble(highestPrice)){
                                    highestPrice =namesList.get(oldestItemIndex+2);
                                }
                            }
                        }

                    }else {

                        // Enough stock remains in the oldest batch, so only its quantity drops.
                        namesList.set(oldestItemIndex, newItemCount + "");

                        String[] idsArr = variantIds.split("#");

                        int stuff = -1;
                        for(int x=0 ; x<idsArr.length ; x++){
                            if(namesList.get(oldestItemIndex+3).equals(idsArr[x])){

                                stuff = x;
                                break;
                            }
                        }
                        if(stuff == -1){
                            variantKeys = variantKeys + namesList.get(oldestItemIndex+1) + "#";

                            variantCounts = variantCounts + "1" + "#";

                            variantIds = variantIds + namesList.get(oldestItemIndex+3) + "#";
                        }else {
                            String[] stuff4 = variantCounts.split("#");
                            String newCount = quantityFormat.format(Double.parseDouble(stuff4[stuff]) + 1.0);

                            String stuff5 = "";
                            for( int b = 0; b<stuff4.length ; b++){

                                if (b == stuff){
                                    stuff5 = stuff5 + newCount + "#";
                                }else {
                                    stuff5 = stuff5 + stuff4[b] + "#";
                                }
                            }

                            variantCounts = stuff5;
                        }
                    }

                    // Stores the reduced batches. Emptied ones were already removed above.
                    for (int x = 0; x < namesList.size(); x++) {
                        names = names + namesList.get(x) + "#";

                        prices = prices + pricesList.get(x) + "#";
                    }
                }
            }

        } else {

            String[] idsArr = variantIds.split("#");

            // Splitting an empty string gives one empty element, so this means no variant has been
            // recorded yet. That first entry uses the item name and the id "0".
            if(idsArr[0].isEmpty()){
                variantKeys = variantKeys + itemLines.get(0).name + "#";

                variantCounts = variantCounts + "1" + "#";

                variantIds = variantIds + "0" + "#";
            }else {
                String[] stuff4 = variantCounts.split("#");
                // Without batches, each later scan raises the last recorded count.
                String newCount = quantityFormat.format(Double.parseDouble(stuff4[stuff4.length-1]) + 1.0);

                String stuff5 = "";
                for( int b = 0; b<stuff4.length ; b++){

                    if (b == stuff4.length-1){
                        stuff5 = stuff5 + newCount + "#";
                    }else {
                        stuff5 = stuff5 + stuff4[b] + "#";
                    }
                }

                variantCounts = stuff5;
            }
        }

        // Falls back to the item's own price when no batch price was taken.
        if (highestPrice.isEmpty()) {

            highestPrice = itemLines.get(0).price;
        }
        String itemId = itemLines.get(0).id;

        // The six entries are appended in the order that the reads above expect at offsets 1 to 5.
        if (cartItemIndex == -1) {

            cartRows.add(barcode);
            cartRows.add(names);
            cartRows.add(prices);
            cartRows.add(variantKeys);
            cartRows.add(variantCounts);
            cartRows.add(variantIds);


            cartItems2.add(new InvoiceRow(itemId,barcode,"1",highestPrice,variantKeys,variantCounts));

            itemQuantity = "1";

        } else {

            cartRows.set(cartItemIndex + 1, names);
            cartRows.set(cartItemIndex + 2, prices);
            cartRows.set(cartItemIndex + 3, variantKeys);
            cartRows.set(cartItemIndex + 4, variantCounts);
            cartRows.set(cartItemIndex + 5, variantIds);

            // The new quantity is the cart quantity plus one, formatted the same way as the
            // variant counts.
            itemQuantity = quantityFormat.format(Double.parseDouble(((InvoiceRow) cartItems2.get(cartItemIndex / 6)).quantity) + 1.0);
            cartItems2.set(cartItemIndex / 6, new InvoiceRow(itemId,barcode,itemQuantity,highestPrice,variantKeys,variantCounts));

        }

        /* Verify stock limit after adding the new item */
        String maxStock = itemLines.get(0).quantity;
        // The check only shows a warning. The unit stays in the cart even past the available
        // stock. A separate message is shown when the stock is zero.
        if (Double.parseDouble(itemQuantity) > Double.parseDouble(maxStock)) {
            if (Double.parseDouble(maxStock) == 0.0) {
                Toast.makeText(getApplicationContext(),
                        "\u062a\u0646\u0628\u064a\u0647: \u0644\u0627\u064a\u0648\u062c\u062f \u0631\u0635\u064a\u062f \u0628\u0627\u0644\u0645\u062e\u0632\u0646 \u0644\u0647\u0630\u0627 \u0627\u0644\u0635\u0646\u0641",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        "\u062a\u0646\u0628\u064a\u0647: \u0627\u0644\u0643\u0645\u064a\u0629 \u0627\u0644\u0645\u062a\u0627\u062d\u0629 \u0628\u0627\u0644\u0645\u062e\u0632\u0646 "
                                + quantityFormat.format(Double.parseDouble(maxStock)) + " \u0641\u0642\u0637",
                        Toast.LENGTH_LONG
                ).show();
            }
        }

        beepPlayer.start();
        // An activeScanner of 0 selects scannerView. Any other value selects activeScanner2. This
        // activity is set as the result handler again on whichever one is selected.
        if (activeScanner==0){

            scannerView.setResultHandler(this);
            scannerView.c();
        }else {

            activeScanner2.setResultHandler(this);
            activeScanner2.c();
        }

        refreshInvoiceList();
        // The confirmation toast with the barcode is shown only for the scanner chosen by a
        // non-zero activeScanner.
        if (activeScanner!=0)

            Toast.makeText(this, "\u062a\u0645 \u0627\u0636\u0627\u0641\u0629 ( "+ barcode +" )", Toast.LENGTH_SHORT).show();
    }

}
