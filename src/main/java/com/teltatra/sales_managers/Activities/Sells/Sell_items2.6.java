package com.teltatra.sales_managers.Activities.Sells;

import base.BaseActivity;
import models.InvoiceRow;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.database.StoreDatabase;

import java.text.DecimalFormat;
import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class Sell_items2 extends BaseActivity implements ZXingScannerView.ResultHandler {
    String barcodeText;
    int pendingCount;
    Button addButton;
    LinearLayout sell_container;
    DecimalFormat quantityFormat;
    RelativeLayout main_cards;
    String customerName;
    private ZXingScannerView ZXscannerView;
    private ZXingScannerView ZXscannerView2;
    RelativeLayout sub_options;
    LinearLayout cartlayout;
    double total;
    ListView itemList2;
    StoreDatabase database = new StoreDatabase(this);

    ArrayList cartItems2 = new ArrayList<InvoiceRow>();
    ArrayList cartRows = new ArrayList<String>(); // لكل صنف ست خانات متتالية: الكود ثم خمس قيم
    /**
     * saleMode picks the list a tap acts on: 0 is the cart in cartItems2, 1 is paymentItems, 2 is
     * bundleItems.
     */
    int saleMode = 0;
    ArrayList cartItems    = new ArrayList<>();
    ArrayList paymentItems = new ArrayList<>();
    ArrayList bundleItems  = new ArrayList<>();

    /** ربط النقر والنقر المطول على عناصر القائمة */
    public void setupItemListeners(){
        barcodeText=database.getStoredPackageTag();
        itemList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (saleMode) {
                    case 1: updatePaymentItem(paymentItems.size() - position - 1, ""); break;
                    case 2: updateBundleItem(bundleItems.size() - position - 1, ""); break;
                    case 0:
                        // The list shows entries in reverse order, so the tapped position is
                        // mirrored to index the underlying list. The other modes mirror the same
                        // way.
                        int position2 =cartItems2.size()-position-1;
                        String item_code =((InvoiceRow) cartItems2.get(position2)).code;
                        ArrayList itemLines = database.getItemLines(item_code);
                        // cartRows holds six slots per cart item, in cartItems2 order. The code's
                        // index must therefore be a multiple of 6, and item_index/6 is the
                        // matching cartItems2 row.
                        int item_index =cartRows.indexOf(item_code);
                        String prices_items =(String) cartRows.get(item_index+1);
                        String new_prices_items ="";
                        String keys ="";
                        String keys2 =(String) cartRows.get(item_index+2);
                        String items =(String) cartRows.get(item_index+3);
                        String prices =(String) cartRows.get(item_index+4);
                        String keys3 =(String) cartRows.get(item_index+5);
                        // max_index starts from the row's current key and only rises, to the
                        // largest field-2 value among the batches drawn from.
                        String max_index =((InvoiceRow) cartItems2.get(item_index/6)).key;
                        if(!prices_items.isEmpty()){
                            // Fields are '#'-joined with a trailing '#'. split drops the trailing
                            // empty string, so each array holds one entry per field. keys2 must
                            // have at least as many entries as prices_items, or the parallel copy
                            // fails.
                            String[] arr2 =prices_items.split("#");
                            String[] arr22 =keys2.split("#");
                            ArrayList<String> processArray2 = new ArrayList<>();
                            ArrayList<String> keysprocessArray2 = new ArrayList<>();
                            for (int i=0; i<arr2.length; i++){
                                processArray2.add(arr2[i]);
                                keysprocessArray2.add(arr22[i]);
                            }
                            // Batch layout in prices_items: field 0 is the remaining quantity, 1
                            // is the id appended to items, 2 is the value compared into max_index,
                            // and 3 is the key matched against keys3. keysprocessArray2 runs
                            // parallel, with each batch's ordering key in its first position.
                            if(!keysprocessArray2.get(0).equals("0")) {
                                // البحث عن الدفعة ذات المفتاح الأصغر (كل دفعة ست خانات)
                                Long index_max = Long.parseLong(keysprocessArray2.get(0));
                                int index_min = -1;
                                // j visits the key of every batch after the first. index_min
                                // becomes 0 on the first pass and moves only on a strictly smaller
                                // key, so ties keep the earlier batch. It stays -1 only when there
                                // is a single batch.
                                for (int j =6; j<keysprocessArray2.size();j+=6){
                                    if(index_min==-1){
                                        index_min=0;
                                    }
                                    if(index_max>Long.parseLong(keysprocessArray2.get(j))){
                                        index_min=j;
                                        index_max=Long.parseLong(keysprocessArray2.get(j));
                                    }
                                }
                                // With a single batch, one unit is taken from it. When its
                                // quantity drops to zero or below, new_prices_items and keys stay
                                // empty, so the batch vanishes from slots +1 and +2.
                                if(index_min==-1){
                                    int item_index_db=-1;
                                    String[] path_list =keys3.split("#");
                                    for(int i=0;i<path_list.length;i++) {
                                        // items, prices and keys3 are parallel. A batch key
                                        // already in keys3 raises the quantity at that position
                                        // instead of appending a new entry.
                                        if(processArray2.get(3).equals(path_list[i])){
                                            item_index_db=i;
                                            break;
                                        }
                                    }
                                    if(item_index_db==-1){
                                        items+=processArray2.get(1)+"#";
                                        prices+="1#";
                                        keys3+=processArray2.get(3)+"#";
                                    }else{
                                        String[] item_index_after = prices.split("#");
                                        // For example, prices "2#1#" with a match at position 0
                                        // becomes "3#1#".
                                        String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_db])+1.0);
                                        prices="";
                                        for(int i=0;i<item_index_after.length;i++){
                                            if(i==item_index_db){
                                                prices+=itemMediaVal+"#";
                                            }else{
                                                prices+=item_index_after[i]+"#";
                                            }
                                        }
                                    }
                                    Double item_index_val =Double.parseDouble(processArray2.get(0))-1;
                                    if(item_index_val>0){
                                        processArray2.set(0,""+item_index_val);
                                        for (int i=0; i<processArray2.size(); i++){
                                            new_prices_items+=processArray2.get(i)+"#";
                                            keys+=keysprocessArray2.get(i)+"#";
                                        }
                                    }
                                    if(max_index.isEmpty()){
                                        max_index=processArray2.get(2);
                                    }else if(Double.parseDouble(processArray2.get(2))>Double.parseDouble(max_index)){
                                        max_index=processArray2.get(2);
                                    }
                                }else{
                                    if(max_index.isEmpty()){
                                        max_index=processArray2.get(index_min+2);
                                    }else if(Double.parseDouble(processArray2.get(index_min+2))>Double.parseDouble(max_index)){
                                        max_index=processArray2.get(index_min+2);
                                    }
                                    // One unit is taken from the batch with the smallest key. A
                                    // result at or below zero is a shortfall, carried as a
                                    // negative number into the next batch.
                                    Double item_index_val =Double.parseDouble(processArray2.get(index_min))-1;
                                    if(item_index_val<=0) {
                                        int item_index_db=-1;
                                        String[] path_list =keys3.split("#");
                                        for(int i=0;i<path_list.length;i++) {
                                            if(processArray2.get(index_min+3).equals(path_list[i])){
                                                item_index_db=i;
                                                break;
                                            }
                                        }
                                        if(item_index_db==-1){
                                            items+=processArray2.get(index_min+1)+"#";
                                            // The batch is used up, so the whole quantity it still
                                            // held is recorded as taken, e.g. 0.5 when it held
                                            // 0.5, not 1.
                                            prices+=quantityFormat.format(Double.parseDouble(processArray2.get(index_min)))+"#";
                                            keys3+=processArray2.get(index_min+3)+"#";
                                        }else{
                                            String[] item_index_after = prices.split("#");
                                            String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_db])+Double.parseDouble(processArray2.get(index_min)));
                                            prices="";
                                            for(int i=0;i<item_index_after.length;i++){
                                                if(i==item_index_db){
                                                    prices+=itemMediaVal+"#";
                                                }else{
                                                    prices+=item_index_after[i]+"#";
                                                }
                                            }
                                        }

                                        // حذف الدفعة المستنفدة والسحب من الدفعة الأقدم التالية ما دام النقص قائماً
                                        boolean exit =true;
                                        // Each pass drops the six fields of the spent batch at
                                        // index_min, then draws the shortfall from the batch with
                                        // the next smallest key. It repeats only while that batch
                                        // is spent too. A shortfall of exactly zero stops right
                                        // after the removal.
                                        while(exit){
                                            for(int i=0;i<6;i++){
                                                processArray2.remove(index_min);
                                                keysprocessArray2.remove(index_min);
                                            }
                                            exit=false;
                                            if(!processArray2.isEmpty()) {
                                                if (item_index_val != 0) {//في حالة ان يوجد قيمة
                                                    Long index_max2 = Long.parseLong(keysprocessArray2.get(0));
                                                    index_min=-1;
                                                    for (int j =6; j<keysprocessArray2.size();j+=6){
                                                        if(index_min==-1){
                                                            index_min=0;
                                                        }
                                                        if(index_max2>Long.parseLong(keysprocessArray2.get(j))){
                                                            index_min=j;
                                                            index_max2=Long.parseLong(keysprocessArray2.get(j));
                                                        }
                                                    }
                                                    if(index_min==-1){
                                                        index_min=0;
                                                    }
                                                    // Subtracting item_index_val*-1 adds the negative
                                                    // shortfall. For example, a batch of 3 with a
                                                    // carried -0.5 becomes 2.5, and 3 - 2.5 = 0.5 is
                                                    // recorded as taken. A negative result means the
                                                    // whole batch was taken and the rest carries on.
                                                    Double item_index_val2 =Double.parseDouble(processArray2.get(index_min))-(item_index_val*-1);
                                                    item_index_val=item_index_val2;
                                                    Double temp_index=Double.parseDouble(processArray2.get(index_min));
                                                    // index_min now names this batch, so if it is spent
                                                    // the next pass of the loop removes it.
                                                    processArray2.set(index_min,""+quantityFormat.format(item_index_val2));

                                                    String [] path_list2 =keys3.split("#");
                                                    int item_index_db2=-1;
                                                    for(int i=0;i<path_list2.length;i++) {
                                                        if(processArray2.get(index_min+3).equals(path_list2[i])){
                                                            item_index_db2=i;
                                                            break;
                                                        }
                                                    }
                                                    if(item_index_db2==-1){
                                                        items+=processArray2.get(index_min+1)+"#";
                                                        if(item_index_val2<0){
                                                            prices+=quantityFormat.format(temp_index)+"#";
                                                        }else{
                                                            prices+=quantityFormat.format(temp_index-item_index_val2)+"#";
                                                        }
                                                        keys3+=processArray2.get(index_min+3)+"#";
                                                    }else{
                                                        String[] item_index_after = prices.split("#");
                                                        String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_db2])+1);
                                                        prices="";
                                                        for(int i=0;i<item_index_after.length;i++){
                                                            if(i==item_index_db2){
                                                                prices+=itemMediaVal+"#";
                                                            }else{
                                                                prices+=item_index_after[i]+"#";
                                                            }
                                                        }
                                                    }
                                                    // This batch is spent as well, so the loop runs
                                                    // again and the removal at its top drops it.
                                                    if(item_index_val2<=0){
                                                        exit=true;
                                                    }
                                                    if(Double.parseDouble(processArray2.get(index_min+2))>Double.parseDouble(max_index)){
                                                        max_index=processArray2.get(index_min+2);
                                                    }
                                                }
                                            }else{
                                                // No batches are left to draw from, so the unmet
                                                // shortfall is added to the last quantity in prices.
                                                // The row still records the full unit sold.
                                                String[] item_index_after = prices.split("#");
                                                String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_after.length-1])+(item_index_val*-1));
                                                prices="";
                                                for(int i=0;i<item_index_after.length;i++){
                                                    if(i==item_index_after.length-1){
                                                        prices+=itemMediaVal+"#";
                                                    }else{
                                                        prices+=item_index_after[i]+"#";
                                                    }
                                                }
                                            }
                                        }
                                    }else {
                                        // Stock remains in the batch, so the decremented quantity
                                        // is stored and one unit is recorded as taken.
                                        processArray2.set(index_min,""+quantityFormat.format(item_index_val));
                                        String [] path_list =keys3.split("#");
                                        int item_index_db=-1;
                                        for(int i=0;i<path_list.length;i++) {
                                            if(processArray2.get(index_min+3).equals(path_list[i])){
                                                item_index_db=i;
                                                break;
                                            }
                                        }
                                        if(item_index_db==-1){
                                            items+=processArray2.get(index_min+1)+"#";
                                            prices+="1"+"#";
                                            keys3+=processArray2.get(index_min+3)+"#";
                                        }else{
                                            String[] item_index_after = prices.split("#");
                                            String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_db])+1);
                                            prices="";
                                            for(int i=0;i<item_index_after.length;i++){
                                                if(i==item_index_db){
                                                    prices+=itemMediaVal+"#";
                                                }else{
                                                    prices+=item_index_after[i]+"#";
                                                }
                                            }
                                        }
                                    }
                                    for (int i=0; i<processArray2.size(); i++){
                                        new_prices_items+=processArray2.get(i)+"#";
                                        keys+=keysprocessArray2.get(i)+"#";
                                    }
                                }
                            }else{
                                if(max_index.isEmpty()){
                                    max_index=processArray2.get(2);
                                }else if(Double.parseDouble(processArray2.get(2))>Double.parseDouble(max_index)){
                                    max_index=processArray2.get(2);
                                }
                                Double item_index_val =Double.parseDouble(processArray2.get(0))-1;
                                if(item_index_val<=0) {
                                    int item_index_db=-1;
                                    String[] path_list =keys3.split("#");
                                    for(int i=0;i<path_list.length;i++) {
                                        if(processArray2.get(3).equals(path_list[i])){
                                            item_index_db=i;
                                            break;
                                        }
                                    }
                                    if(item_index_db==-1){
                                        items+=processArray2.get(1)+"#";
                                        prices+=quantityFormat.format(Double.parseDouble(processArray2.get(0)))+"#";
                                        keys3+=processArray2.get(3)+"#";
                                    }else{
                                        String[] item_index_after = prices.split("#");
                                        String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_db])+Double.parseDouble(processArray2.get(0)));
                                        prices="";
                                        for(int i=0;i<item_index_after.length;i++){
                                            if(i==item_index_db){
                                                prices+=itemMediaVal+"#";
                                            }else{
                                                prices+=item_index_after[i]+"#";
                                            }
                                        }
                                    }

                                    // حذف الدفعة المستنفدة والسحب من الدفعة الأقدم التالية ما دام النقص قائماً
                                    int remove_index=0;
                                    boolean exit =true;
                                    while(exit){
                                        for(int i=0;i<6;i++){
                                            processArray2.remove(remove_index);
                                            keysprocessArray2.remove(remove_index);
                                        }
                                        exit=false;
                                        if(!processArray2.isEmpty()) {
                                            // Reached only with a negative or zero shortfall. At
                                            // zero nothing more is drawn and the loop ends.
                                            if (item_index_val != 0) {//في حالة ان يوجد قيمة
                                                Long index_max2 = Long.parseLong(keysprocessArray2.get(0));
                                                int index_min2=-1;
                                                for (int j =6; j<keysprocessArray2.size();j+=6){
                                                    if(index_min2==-1){
                                                        index_min2=0;
                                                    }
                                                    if(index_max2>Long.parseLong(keysprocessArray2.get(j))){
                                                        index_min2=j;
                                                        index_max2=Long.parseLong(keysprocessArray2.get(j));
                                                    }
                                                }
                                                if(index_min2==-1){
                                                    index_min2=0;
                                                }
                                                // max_index was set before the loop, so it is not
                                                // empty when parsed here.
                                                if(Double.parseDouble(processArray2.get(index_min2+2))>Double.parseDouble(max_index)){
                                                    max_index=processArray2.get(index_min2+2);
                                                }
                                                Double item_index_val2 =Double.parseDouble(processArray2.get(index_min2))-(item_index_val*-1);
                                                item_index_val=item_index_val2;
                                                Double temp_index=Double.parseDouble(processArray2.get(index_min2));
                                                processArray2.set(index_min2,""+quantityFormat.format(item_index_val2));

                                                String [] path_list2 =keys3.split("#");
                                                int item_index_db2=-1;
                                                for(int i=0;i<path_list2.length;i++) {
                                                    if(processArray2.get(index_min2+3).equals(path_list2[i])){
                                                        item_index_db2=i;
                                                        break;
                                                    }
                                                }
                                                if(item_index_db2==-1){
                                                    items+=processArray2.get(index_min2+1)+"#";
                                                    if(item_index_val2<0){
                                                        prices+=quantityFormat.format(temp_index)+"#";
                                                    }else{
                                                        prices+=quantityFormat.format(temp_index-item_index_val2)+"#";
                                                    }
                                                    keys3+=processArray2.get(index_min2+3)+"#";
                                                }else{
                                                    String[] item_index_after = prices.split("#");
                                                    String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_db2])+1);
                                                    prices="";
                                                    for(int i=0;i<item_index_after.length;i++){
                                                        if(i==item_index_db2){
                                                            prices+=itemMediaVal+"#";
                                                        }else{
                                                            prices+=item_index_after[i]+"#";
                                                        }
                                                    }
                                                }
                                                if(item_index_val2<=0){
                                                    remove_index=index_min2;
                                                    exit=true;
                                                }
                                            }
                                        }else{
                                            String[] item_index_after = prices.split("#");
                                            String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_after.length-1])+(item_index_val*-1));
                                            prices="";
                                            for(int i=0;i<item_index_after.length;i++){
                                                if(i==item_index_after.length-1){
                                                    prices+=itemMediaVal+"#";
                                                }else{
                                                    prices+=item_index_after[i]+"#";
                                                }
                                            }
                                        }
                                    }
                                }else {
                                    // Stock remains in the first batch, so the decremented
                                    // quantity is stored and one unit is recorded as taken.
                                    processArray2.set(0,""+quantityFormat.format(item_index_val));
                                    String [] path_list =keys3.split("#");
                                    int item_index_db=-1;
                                    for(int i=0;i<path_list.length;i++) {
                                        if(processArray2.get(3).equals(path_list[i])){
                                            item_index_db=i;
                                            break;
                                        }
                                    }
                                    if(item_index_db==-1){
                                        items+=processArray2.get(1)+"#";
                                        prices+="1"+"#";
                                        keys3+=processArray2.get(3)+"#";
                                    }else{
                                        String[] item_index_after = prices.split("#");
                                        String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_db])+1);
                                        prices="";
                                        for(int i=0;i<item_index_after.length;i++){
                                            if(i==item_index_db){
                                                prices+=itemMediaVal+"#";
                                            }else{
                                                prices+=item_index_after[i]+"#";
                                            }
                                        }
                                    }
                                }
                                for (int i=0; i<processArray2.size(); i++){
                                    new_prices_items+=processArray2.get(i)+"#";
                                    keys+=keysprocessArray2.get(i)+"#";
                                }
                            }
                        }else{
                            // No batches are stored for this item. "".split("#") yields one empty
                            // string, so an empty keys3 shows up as an empty temp_keys[0]. The
                            // first database line is then added with quantity 1 and key "0". After
                            // that, each click adds 1 to the last quantity.
                            String[] temp_keys =keys3.split("#");
                            if(temp_keys[0].isEmpty()){
                                items+=((InvoiceRow) itemLines.get(0)).ids+"#";
                                prices+="1#";
                                keys3+="0#";
                            }else{
                                String[] item_index_after = prices.split("#");
                                String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_after.length-1])+1);
                                prices="";
                                for(int i=0;i<item_index_after.length;i++){
                                    if(i==item_index_after.length-1){
                                        prices+=itemMediaVal+"#";
                                    }else{
                                        prices+=item_index_after[i]+"#";
                                    }
                                }
                            }
                        }
                        String item_name=((InvoiceRow) itemLines.get(0)).name;
                        // All five slots are written back together. new_prices_items and keys were
                        // rebuilt from the same two lists, so they stay parallel.
                        cartRows.set(item_index+1,new_prices_items);
                        cartRows.set(item_index+2,keys);
                        cartRows.set(item_index+3,items);
                        cartRows.set(item_index+4,prices);
                        cartRows.set(item_index+5,keys3);
                        // Every click adds exactly one unit to the row count, whatever batches it
                        // drew from.
                        String quant_val=quantityFormat.format(Double.parseDouble(((InvoiceRow)cartItems2.get(item_index/6)).count)+1);
                        cartItems2.set(item_index/6,new InvoiceRow(item_name,item_code,quant_val,max_index,items,prices));
                        String max_val=((InvoiceRow) itemLines.get(0)).count;
                        // The new count is compared with itemLines.get(0).count. The unit is kept
                        // even when it exceeds stock; only a warning is shown, and a stock of zero
                        // gets its own message.
                        if(Double.parseDouble(quant_val)>Double.parseDouble(max_val)){
                            if(Double.parseDouble(max_val)==0) {
                                Toast.makeText(getApplicationContext(), "تنبيه: لايوجد رصيد بالمخزن لهذا الصنف", Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(getApplicationContext(), "تنبيه: الكمية المتاحة بالمخزن " + quantityFormat.format(Double.parseDouble(max_val)) + " فقط", Toast.LENGTH_LONG).show();
                            }
                        }
                        refreshInvoiceList();
                        break;
                }
            }
        });
        //تضغط مطولاً
        itemList2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                switch (saleMode) {
                    case 1: showEditOrderItem(paymentItems.size() - position - 1);  break;
                    case 2: showEditReturnItem(bundleItems.size() - position - 1);  break;
                    case 0:
                        // A long press mirrors the position the same way a click does.
                        int position2=cartItems2.size()-position-1;
                        // customerName receives the pressed row's code before the edit dialog
                        // opens.
                        customerName=((InvoiceRow) cartItems2.get(position2)).code;
                        showEditDialog(cartItems2.size()-position-1);
                        break;
                }
                return true;
            }
        });
    }

}
