/*
 * Robolectric tests for the store screens, run against a StoreDatabase seeded with three items
 * before each test. The screens read the same rows, as the first list assertion shows. The tests
 * cover listing, search and sort; adding an item with its price and barcode checks; the scanner
 * handing a code back; edits and delete on the item details screen; raising or lowering a
 * category's prices; Excel import; and saving and sharing the template. Each test builds an
 * activity, fills its views or its latest dialog through the helpers, then checks the latest toast
 * and the stored rows.
 */
package com.teltatra.sales_managers.Activities.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;

import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.Other.Barcode_Activity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.database.StoreDatabase;
import app.model.InvoiceRow;
import app.model.ItemTotal;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    StoreDatabase db;

    @Before
    public void setUp() {
        db = new StoreDatabase(RuntimeEnvironment.getApplication());
        // The later assertions read the arguments in this order: name, barcode, category, an empty
        // field, quantity, buy price, sell price, then those three joined by # with three zero
        // slots. The tea has no category, so a category price change leaves it alone.
        db.insertItem("قلم", "100", "ادوات", "", "10", "2", "3", "10#2#3#0#0#0#", "0#0#0#0#0#0#");
        db.insertItem("دفتر", "200", "ادوات", "", "4", "5", "8", "4#5#8#0#0#0#", "0#0#0#0#0#0#");
        db.insertItem("شاي", "300", "", "", "7", "20", "25", "7#20#25#0#0#0#", "0#0#0#0#0#0#");
    }

    /**
     * Always works on the most recently shown dialog, so call it only after the action that opens
     * the dialog. It writes the text into one field and returns the dialog so the caller can click
     * its button.
     */
    static Dialog dialog(int field, String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(field)).setText(text);
        return d;
    }

    static void click(Dialog d, int id) {
        ((Button) d.findViewById(id)).performClick();
    }

    /**
     * Reads the adapter, not the screen, so it sees what the current filter and sort leave. Each
     * name is followed by a comma, and an empty list gives "".
     */
    static String names(Show_allStoreItems a) {
        String s = "";
        for (int i = 0; i < a.itemList.getAdapter().getCount(); i++) s += ((ItemTotal) a.itemList.getAdapter().getItem(i)).name + ",";
        return s;
    }

    @Test
    public void listSearchSortAndOpen() {
        Show_allStoreItems a = Robolectric.buildActivity(Show_allStoreItems.class).setup().get();
        assertEquals("شاي,دفتر,قلم,", names(a));
        a.searchField.setText("دف");
        assertEquals("دفتر,", names(a));
        // Clearing the search brings all three rows back before sorting, so the sort assertions
        // see the whole list.
        a.searchField.setText("");
        a.sortQu(null);
        // Sorted by quantity, largest first: pencil 10, tea 7, notebook 4.
        assertEquals("قلم,شاي,دفتر,", names(a));
        a.sortCost(null);
        // Sorted by price, largest first: tea 25, notebook 8, pencil 3. The buy prices 20, 5 and 2
        // give the same order.
        assertEquals("شاي,دفتر,قلم,", names(a));
        assertEquals("4", db.getSortMode());
        // Position 1 after the price sort is the notebook, so the click selects it and opens its
        // details.
        a.itemList.performItemClick(null, 1, 0);
        assertEquals("دفتر", ((Global_Varible) a.getApplication()).getSelectedItem());
        assertEquals(Item_details2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addItemWithItsChecks() {
        Add_new_item a = Robolectric.buildActivity(Add_new_item.class).setup().get();
        a.nameInput.setText("ممحاة");
        a.quantityInput.setText("5");
        a.buyPriceInput.setText("10");
        a.sellPriceInput.setText("8");
        a.save(null);
        // The sell price 8 is below the buy price 10, so the save is refused and no row is
        // written.
        assertEquals("سعر البيع اقل من سعر الشراء", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getItemLines("ممحاة").isEmpty());
        a.sellPriceInput.setText("12");
        a.barcode_keyboard(null);
        // Barcode 100 already belongs to the seeded pencil, so it is refused. The next entry, 400,
        // is accepted.
        click(dialog(R.id.enter_code_et, "100"), R.id.bt_done1);
        assertEquals("تم ادخال هذا الباركود مسبقا للمنتج: قلم", ShadowToast.getTextOfLatestToast());
        click(dialog(R.id.enter_code_et, "400"), R.id.bt_done1);
        a.categoryInput.setText("ادوات");
        a.save(null);
        assertEquals("تم حفظ المنتج", ShadowToast.getTextOfLatestToast());
        InvoiceRow r = db.getItemLines("ممحاة").get(0);
        // The row keeps quantity, sell price (detail), buy price (price) and barcode (extra). The
        // details string keeps quantity, buy and sell in that order.
        assertEquals("5|12|10|400", r.quantity + "|" + r.detail + "|" + r.price + "|" + r.extra);
        assertEquals("5#10#12#0#0#0#", db.findItemDetails("ممحاة").get(0).value);
        Add_new_item b = Robolectric.buildActivity(Add_new_item.class).setup().get();
        b.nameInput.setText("قلم");
        b.quantityInput.setText("1");
        b.buyPriceInput.setText("1");
        b.sellPriceInput.setText("1");
        // A second form using the seeded name is refused, even with valid prices.
        b.save(null);
        assertEquals("هذا المنتج موجود مسبقا", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannerHandsTheCodeBack() {
        // The controller is kept so the same form can be paused and resumed after the scanner
        // finishes.
        ActivityController<Add_new_item> c = Robolectric.buildActivity(Add_new_item.class).setup();
        c.get().scanBarcode(null);
        assertEquals(Barcode_Activity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        Barcode_Activity b = Robolectric.buildActivity(Barcode_Activity.class).setup().get();
        b.handleResult(new Result("555", null, null, BarcodeFormat.EAN_13));
        assertTrue(b.isFinishing());
        // No activity result is delivered here. Only the resume brings the scanned 555 into the
        // form's barcode button.
        c.pause().resume();
        assertEquals("555", c.get().barcodeButton.getText().toString());
    }

    @Test
    public void itemDetailsEditsAndDelete() {
        Global_Varible g = (Global_Varible) RuntimeEnvironment.getApplication();
        g.setSelectedItem("قلم");
        Item_details2 a = Robolectric.buildActivity(Item_details2.class).setup().get();
        // The pencil's quantity 10 is shown with two decimals.
        assertEquals("10.00", a.rows.get(0).third);
        a.add(null);
        // Adding 5 to the quantity 10 gives the 15 checked below.
        click(dialog(R.id.text_value, "5"), R.id.button_confirm);
        a.itemList.performItemClick(null, 0, 0);
        // A tap on the first row sets the buy price to 2.5. Then the sell price is set to 4.
        click(dialog(R.id.text_cost, "2.5"), R.id.button_confirm);
        a.editSellCost(null);
        click(dialog(R.id.text_value, "4"), R.id.button_confirm);
        a.editItemInfo(null);
        ((TextView) a.editDialog.findViewById(R.id.text_item_detail)).setText("ازرق");
        click(dialog(R.id.text_item_name, "قلم رصاص"), R.id.button_confirm);
        a.barcode(null);
        click(dialog(R.id.text_code, "150"), R.id.button_confirm);
        a.save(null);
        InvoiceRow r = db.getItemLines("قلم رصاص").get(0);
        assertEquals("15|4|150", r.quantity + "|" + r.detail + "|" + r.extra);
        assertEquals("15#2.5#4#0#0#0#", db.findItemDetails("قلم رصاص").get(0).value);
        assertEquals("ازرق", db.getItemByName("قلم رصاص").get(0).second);

        g.setSelectedItem("شاي");
        Item_details2 b = Robolectric.buildActivity(Item_details2.class).setup().get();
        b.delete(null);
        // The delete confirm dialog needs no text, so it is clicked as it is.
        click(ShadowDialog.getLatestDialog(), R.id.button_confirm);
        assertTrue(db.getItemLines("شاي").isEmpty());
    }

    @Test
    public void editCostOfACategoryAndDecreaseCheck() throws Exception {
        EditCost a = Robolectric.buildActivity(EditCost.class).setup().get();
        // Position 1 targets the category shared by the pencil and the notebook. The tea, which
        // has no category, keeps 25.
        a.targetSpinner.setSelection(1);
        a.valueInput.setText("10");
        a.saveBt(null);
        click(ShadowDialog.getLatestDialog(), R.id.bt_done1);
        // The price change lands after the confirm returns. This waits up to about two seconds for
        // the pencil's price to leave 3, then idles the main looper so the toast is shown.
        for (int i = 0; i < 100 && db.getItemLines("قلم").get(0).detail.equals("3"); i++) Thread.sleep(20);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("تم تعديل الاسعار", ShadowToast.getTextOfLatestToast());
        // Ten percent is added to the sell price only: 3 becomes 3.3 and 8 becomes 8.8. The buy
        // price 2 in the details string is unchanged.
        assertEquals("3.3|8.8|25", db.getItemLines("قلم").get(0).detail + "|" + db.getItemLines("دفتر").get(0).detail + "|" + db.getItemLines("شاي").get(0).detail);
        assertEquals("10#2#3.3#0#0#0#", db.findItemDetails("قلم").get(0).value);

        db.insertItem("عسل", "400", "اغذية", "", "1", "20", "30", "1#20#30#0#0#0#", "0#0#0#0#0#0#");
        EditCost b = Robolectric.buildActivity(EditCost.class).setup().get();
        b.minBt(null);
        b.unitSpinner.setSelection(1);
        b.valueInput.setText("5");
        b.saveBt(null);
        // With a fixed decrease of 5, the cheapest item is the pencil at 3.3, which is not above
        // 5, so nothing is saved and no dialog opens.
        assertEquals("مبلغ النقصان اكبر او يساوي سعر ارخص منتج (قلم)", ShadowToast.getTextOfLatestToast());
        int shown = ShadowDialog.getShownDialogs().size();
        b.targetSpinner.setSelection(b.categoryNames.indexOf("اغذية")); // the cheap pencil is outside this category
        b.saveBt(null);
        // Inside the food category only the honey at 30 is affected, so the check passes and a
        // confirm dialog opens.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void excelImportWithARowError() throws Exception {
        File f = File.createTempFile("items", ".xls");
        HSSFWorkbook wb = new HSSFWorkbook();
        Sheet sh = wb.createSheet();
        // Rows are the header, an eraser with quantity 5, buy 2, sell 3, category, a numeric
        // barcode and an extra cell, then a row with an empty name, then the seeded pencil with a
        // text barcode.
        Object[][] rows = {{"اسم الصنف"}, {"ممحاة", 5.0, 2.0, 3.0, "ادوات", 6221234567890.0, "جديد"}, {"", 1.0, 1.0, 1.0}, {"قلم", 20.0, 2.0, 4.0, "ادوات", "100"}};
        for (int i = 0; i < rows.length; i++) {
            Row r = sh.createRow(i);
            for (int j = 0; j < rows[i].length; j++) {
                // Doubles become numeric cells and everything else becomes string cells, so the
                // barcode column covers both kinds.
                if (rows[i][j] instanceof Double) r.createCell(j).setCellValue((Double) rows[i][j]);
                else r.createCell(j).setCellValue((String) rows[i][j]);
            }
        }
        try (FileOutputStream out = new FileOutputStream(f)) { wb.write(out); }
        ExcelItems a = Robolectric.buildActivity(ExcelItems.class).setup().get();
        a.importExcel(new FileInputStream(f).getFD());
        // The empty-name row is reported in a toast, and a confirm dialog still offers to save the
        // other rows.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("اسم الصنف فارغ"));
        click(ShadowDialog.getLatestDialog(), R.id.confirmDeleteYesBtn);
        assertEquals("تم حفظ المنتجات", ShadowToast.getTextOfLatestToast());
        InvoiceRow r = db.getItemLines("ممحاة").get(0);
        // Numeric cells are kept as "5.0" and "3.0", but the numeric barcode is stored as whole
        // digits, without ".0" or an exponent.
        assertEquals("5.0|3.0|6221234567890", r.quantity + "|" + r.detail + "|" + r.extra);
        assertEquals("5.0#2.0#3.0#0#0#0#", db.findItemDetails("ممحاة").get(0).value);
        assertEquals("20.0", db.getItemLines("قلم").get(0).quantity);
        // Three seeded items plus the eraser: the pencil row updated the existing pencil to
        // quantity 20, and the empty-name row was skipped.
        assertEquals(4, db.getItemsCount());
    }

    @Test
    public void templateIsSavedAndShared() throws Exception {
        ExcelItems a = Robolectric.buildActivity(ExcelItems.class).setup().get();
        // Expected to be the uri the shadow resolver returns for the first insert into the
        // external files collection. The stream registered on it captures the bytes written.
        Uri uri = Uri.parse(MediaStore.Files.getContentUri("external") + "/1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(a.getContentResolver()).registerOutputStream(uri, out);
        a.downLoadFile(null);
        assertEquals("Documents/Cashier/", shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues().get(MediaStore.MediaColumns.RELATIVE_PATH));
        // The captured bytes are read back as a workbook to check that the template's first header
        // cell is the item name.
        assertEquals("اسم الصنف", new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
        click(ShadowDialog.getLatestDialog(), R.id.confirmDeleteYesBtn);
        // The share is wrapped as EXTRA_INTENT of the started activity, and its stream is the
        // saved template's uri.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
