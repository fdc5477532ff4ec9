/*
 * Lets the user fetch a blank item spreadsheet, fill it in and import it back into the store
 * database. The download control runs checkStoragePermission and then saveTemplate. saveTemplate
 * copies a bundled asset into MediaStore on API 30 and up, or into a folder on external storage
 * below that, and then offers to share the copy. The import control opens a file picker. The
 * database file is copied as a backup, and importExcel then reads sheet 0 into three parallel
 * lists of names, barcodes and ItemRecord objects. showImportConfirmDialog hands those lists to
 * saveItems, which writes them through StoreDatabase and finishes the activity.
 */
package com.teltatra.sales_managers.Activities.Store;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;
import app.database.StoreDatabase;
import base.BaseActivity;
import app.items.ItemRecord;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Expects its application object to be a Global_Varible and its layout to hold the commentText and
 * commentToggle views, all of which are bound in onCreate.
 */
public class ExcelItems extends BaseActivity {
    Global_Varible appGlobals;
    /**
     * Whether the help text is expanded; it starts false, so the first commentShow call expands
     * it.
     */
    boolean commentShown=false;
    /**
     * Asset name read by both template save paths.
     */
    String templateFileName="itemsSheet.xls";
    /**
     * Name given to the saved copy, both in the folder and in MediaStore; it has no extension, and
     * the success dialog shows it as the last path part.
     */
    String templateDisplayName="Cashier excel";
    TextView commentText;
    ImageView commentToggle;
    /**
     * Built with the activity as its context when the instance is created, before onCreate runs.
     */
    StoreDatabase dbHelper=new StoreDatabase(this);

    /**
     * Returns 0 for a missing cell or for text that does not parse as a double, so a blank or
     * malformed quantity, cost or price becomes zero rather than failing the row; " 12.5" parses
     * as 12.5 because parseDouble trims whitespace.
     */
    private double parseNumericCell(Cell cell) {
        double value = 0;
        if (cell == null)
            return 0;
        if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC)
            value = cell.getNumericCellValue();
        else {
            try {
                value = Double.parseDouble(cell.getStringCellValue());
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Numeric cells come back in double form, so 7 becomes "7.0"; a cell whose string read throws,
     * such as a boolean cell, gives an empty string.
     */
    private String readCellText(Cell cell) {
        if (cell == null)
            return "";
        if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC)
            return String.valueOf(cell.getNumericCellValue());
        else {
            try {
                return cell.getStringCellValue();
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * SDK above 29 means API 30 and up, which goes through MediaStore; older versions write a file
     * directly, which is why checkStoragePermission asks for the permission first on them.
     */
    private void saveTemplate(){
        if (Build.VERSION.SDK_INT > 29)
            saveTemplateToMediaStore();
        else
            saveTemplateToStorage();
    }

    /**
     * Callers set exactly one of destinationFile and uri. A MediaStore uri is shared as is, while
     * a file is wrapped as a FileProvider content URI so the receiving app can read it through the
     * read grant. The subject is set only in the file case, and the dialog is dismissed after the
     * chooser starts.
     */
    private void shareFile(File destinationFile, Uri uri, Dialog dialog,View v){
        Intent intent=new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.ms-excel");
        if(destinationFile==null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            intent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(this,
                            "com.example.sales_managers.provider",
                            destinationFile));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_SUBJECT,destinationFile.getName());
        }
        startActivity(Intent.createChooser(intent,"Share File"));
        dialog.dismiss();
    }

    /**
     * Cancel handler of the save-success dialog; v only matches the click listener signature.
     */
    private static void dismissDialog(Dialog dialog,View v){
        dialog.dismiss();
    }

    /**
     * Checking the update radio unchecks the override radio. Unchecking fires the other listener
     * with b false, so the two listeners never call each other in a loop.
     */
    private static void unselectRadioOnChange(RadioButton radio1,CompoundButton compoundButton, boolean b) {
        if(b)
            radio1.setChecked(false);
    }

    /**
     * Mirror of unselectRadioOnChange for the override radio, so the listeners keep at most one of
     * the two radios checked.
     */
    private static void unselectOtherRadio(RadioButton radio1,CompoundButton compoundButton, boolean b) {
        if(b)
            radio1.setChecked(false);
    }

    /**
     * Update mode passes the name and barcode lists to importItems along with the records;
     * otherwise replaceItemsLimited gets only the records. If neither radio is checked, the
     * override path runs. The activity finishes after the write, returning the user to the
     * previous screen.
     */
    private void saveItems(RadioButton radioUpdate,ArrayList<ItemRecord> items
            , ArrayList<String> names,ArrayList<String> codes, Dialog dialog,View v){
        // the "active" branch is switched off; the second branch always runs
        if(dbHelper.getDetailsStatus().equals("active") && false){
            if(radioUpdate.isChecked()
                    ? dbHelper.importItems(items,names,codes,true)
                    : dbHelper.replaceItemsLimited(items,true))
                appGlobals.showMessage(getString(R.string.backupRemind));
        }else{
            if(radioUpdate.isChecked())
                dbHelper.importItems(items,names,codes,false);
            else
                dbHelper.replaceItemsLimited(items,false);
        }
        showToast("تم حفظ المنتجات");
        finish();
        dialog.dismiss();
    }

    /**
     * Cancel handler of the import dialog; the parsed lists are dropped and nothing is written.
     */
    private static void closeDialog(Dialog dialog,View v){
        dialog.dismiss();
    }

    /**
     * Copies the database file into a backup folder under the R.string.folder directory. The name
     * is "v", the version tag, a space and the current time, so tag BfExcel gives a name starting
     * "vBfExcel " and ending in ".db". If the folder is not writable, nothing is copied and no
     * message appears; any exception is shown as a toast.
     */
    public void backupDatabaseToFolder(String version) {
        try {
            File folder = new File(Environment.getExternalStorageDirectory(),
                    getString(R.string.folder));
            folder.mkdirs();
            File backupFolder = new File(folder.getPath(), "backup");
            backupFolder.mkdirs();
            File data = Environment.getDataDirectory();
            Calendar cal = Calendar.getInstance();
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd (HH.mm)",
                    Locale.getDefault());
            if (backupFolder.canWrite()) {
                String currentDBPath = "//data//" + getPackageName()
                        + "//databases//salesManagerDb.db";
                String backupDBPath = "v" + version + " "
                        + format.format(cal.getTime()) + ".db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(backupFolder.getPath(), backupDBPath);
                // transferFrom copies src.size() bytes in a single call, and try-with-resources
                // closes both channels even if the copy throws.
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
            }
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }

    /**
     * MediaStore counterpart of backupDatabaseToFolder for API 30 and up: it creates an entry
     * under Documents/Cashier/backup/ with the same naming scheme and streams the database file
     * into it.
     */
    public void backupDatabaseToMediaStore(String version){
        try {
            Calendar cal = Calendar.getInstance();
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd (HH.mm)",
                    Locale.getDefault());
            String backupDBName = "v" + version + " "
                    + format.format(cal.getTime());
            File data = Environment.getDataDirectory();
            String currentDBPath = "//data//" + getPackageName()
                    + "//databases//salesManagerDb.db";
            File currentDB = new File(data, currentDBPath);

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, backupDBName+".db");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "*/*");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS+"/Cashier/backup/");
            Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"),values);

            // Opened before the uri check, so the else branch has to close it itself because
            // copyToUri, which would close it, is not reached.
            InputStream in=new FileInputStream(currentDB);
            if(uri!=null){
                copyToUri(in, uri);
            }else{
                in.close();
                Toast.makeText(getApplicationContext(),Build.VERSION.SDK_INT+"لم يتم الحفظ",Toast.LENGTH_SHORT).show();
            }
        }catch (IOException e){
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reuses the confirm-delete layout: its yes button shares the saved template and its no button
     * closes the dialog. The title shows the Documents path on API 30 and up and the storage root
     * below that, matching where each save method writes.
     */
    public void showSaveSuccessDialog(File destinationFile, Uri uri){
        Dialog dialog=new Dialog(this);
        dialog.setContentView(R.layout.cashier_warranty_confirm_delete_dialog);
        TextView title= dialog.findViewById(R.id.confirmDeleteTitle);
        Button saveBtn= dialog.findViewById(R.id.confirmDeleteYesBtn);
        Button cancelBtn=dialog.findViewById(R.id.confirmDeleteNoBtn);
        if(Build.VERSION.SDK_INT>29)
            title.setText("تم حفظ نموذج ملف الاكسيل الفارغ فى ذاكرة الهاتف فى المسار التالى:" +" \n"
                    +"internal storage> Documents"+">"+getString(R.string.folder)+">"+templateDisplayName);
        else
            title.setText("تم حفظ نموذج ملف الاكسيل الفارغ فى ذاكرة الهاتف فى المسار التالى:" +" \n"
                    +"internal storage> "+getString(R.string.folder)+">"+templateDisplayName);
        saveBtn.setOnClickListener(v -> shareFile(destinationFile,uri,dialog,v));
        cancelBtn.setOnClickListener(v->dismissDialog(dialog,v));
        dialog.show();
    }

    /**
     * Copies the asset into the folder and opens the success dialog only when the folder is
     * writable; otherwise nothing is shown. Both streams are closed only after a full copy.
     */
    public void saveTemplateToStorage(){
        try {
            File folder= new File(Environment.getExternalStorageDirectory(),
                    getString(R.string.folder));
            folder.mkdirs();
            if(folder.canWrite()) {
                File destinationFile = new File(folder, templateDisplayName);
                InputStream in=getAssets().open(templateFileName);
                OutputStream out = new FileOutputStream(destinationFile);
                byte[] buffer = new byte[1024];
                int length;

                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // bytes actually read.
                while ((length = in.read(buffer)) > 0){
                    out.write(buffer, 0, length);
                }
                out.flush();
                out.close();
                in.close();
                showSaveSuccessDialog(destinationFile,null);
            }
        } catch (final Exception ex) {
            showToast(ex.getMessage());
        }
    }

    // Copies in to the MediaStore entry at uri; both streams are closed, also when the copy fails.
    private void copyToUri(InputStream in, Uri uri) throws IOException {
        try (InputStream source = in; OutputStream out = getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = source.read(buffer))>0){
                out.write(buffer, 0, length);
            }
        }
    }

    /**
     * Called only from saveTemplate on API 30 and up, where RELATIVE_PATH places the entry under
     * Documents/Cashier/. A null uri from insert closes the asset stream and shows nothing. A copy
     * failure is shown as a toast and skips the success dialog.
     */
    public void saveTemplateToMediaStore(){
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, templateDisplayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.ms-excel");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS+"/Cashier/");
        try {
            Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"),values);
            InputStream in=getAssets().open(templateFileName);
            if(uri!=null){
                copyToUri(in, uri);
                showSaveSuccessDialog(null,uri);
            }else{
                in.close();
            }
        }catch (Exception e){
            showToast(e.getMessage());
        }

    }

    /**
     * Row 0 is a header, and each later row holds name, quantity, cost, price and category in
     * columns 0 to 4, the barcode in column 5 and the remark in column 6. Each accepted row adds
     * to all three lists at once, so they keep the same length and order. Nothing is written here,
     * and the confirm dialog opens even when no row was accepted.
     */
    public void importExcel(FileDescriptor fileDescriptor) {
        try {
            FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
            Workbook workbook = WorkbookFactory.create(fileInputStream);
            Sheet sheet = workbook.getSheetAt(0);
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> barcode = new ArrayList<>();
            ArrayList<ItemRecord> records = new ArrayList<>();
            ArrayList<String> errors = new ArrayList<>();
            String nullCode = getString(R.string.items_null_code);
            Iterator<Row> it = sheet.rowIterator();
            // skip the header row
            it.next();
            // rowNum counts the rows the iterator yields and is raised before each row is read;
            // errors report rowNum+1, so the first row after the header is reported as 3.
            int rowNum=1;
            boolean isValid, hasError = false;

            while (it.hasNext()) {
                // a failing row is reported and the import goes on with the next one
                try {
                    isValid = true;
                    Row row = it.next();
                    rowNum++;
                    Cell NameCell = row.getCell(0);
                    Cell QtyCell = row.getCell(1);
                    Cell costCell = row.getCell(2);
                    Cell PriceCell = row.getCell(3);
                    String name = readCellText(NameCell).trim();
                    if (name.isEmpty()) {
                        errors.add((rowNum+1) + " اسم الصنف فارغ" + "\n");
                        continue;
                    }
                    double Quantity = 0, cost = 0, price = 0;
                    try {
                        Quantity = parseNumericCell(QtyCell);
                        cost = parseNumericCell(costCell);
                        price = parseNumericCell(PriceCell);
                    } catch (Exception e) {
                        hasError = true;
                        errors.add((rowNum+1) + " خطا فى الكمية او السعر" + "\n");
                    }

                    // hasError is reset before skipping so the next row starts clean; unparsable
                    // text already becomes 0 inside parseNumericCell instead of throwing here.
                    if (hasError) {
                        hasError = false;
                        continue;
                    }

                    // Names are compared after trimming and are case-sensitive; a repeat of an
                    // already accepted name is reported and its row skipped, so the first
                    // occurrence wins.
                    if(names.contains(name)){
                        isValid = false;
                        errors.add((rowNum+1)+" اسم الصنف مكرر"+"\n");
                    }
                    if (isValid) {
                        Cell categoryCell = row.getCell(4);
                        Cell unitCell = row.getCell(5);
                        Cell remarkCell = row.getCell(6);
                        String category = readCellText(categoryCell);

                        String code=readCellText(unitCell);
                        // A numeric barcode cell is rebuilt with BigDecimal so it keeps every
                        // digit: 123456789012 would read as "1.23456789012E11" through
                        // readCellText but becomes "123456789012" here.
                        if(unitCell!=null && unitCell.getCellType()==Cell.CELL_TYPE_NUMERIC)
                            code=BigDecimal.valueOf(unitCell.getNumericCellValue())
                                    .stripTrailingZeros().toPlainString();
                        if(!code.isEmpty()){
                            // Numeric cells are read as plain digits, so a barcode typed as 1234
                            // is stored as "1234"; a trailing ".0" in text is dropped.
                            if(code.endsWith(".0"))
                                code=code.substring(0,code.length()-2);
                            // A barcode already used by an earlier row is replaced by the
                            // null-code string, as is an empty one, so only real codes have to be
                            // unique within the file.
                            if(barcode.contains(code))
                                code=nullCode;
                        }else
                            code=nullCode;

                        String remark = readCellText(remarkCell);

                        // Quantity 5, cost 2 and price 3 give "5.0#2.0#3.0#0#0#0#" for store1,
                        // while store2 holds six zeros; a zero quantity leaves both strings empty.
                        String store1=Quantity+"#"+cost+
                                "#"+price+"#0#0#0#";
                        String store2="0#0#0#0#0#0#";
                        if(Quantity==0){
                            store1="";
                            store2="";
                        }
                        names.add(name);
                        barcode.add(code);
                        // Numbers are passed as their double text, so quantity 5 is stored as
                        // "5.0".
                        ItemRecord item = new ItemRecord(name
                                , Quantity + ""
                                , cost + ""
                                , price + ""
                                , category, remark,code, store1,store2,"");
                        records.add(item);
                    }
                } catch (Exception ex) {
                    // The exception message follows the row number directly, with no separator
                    // between them.
                    errors.add((rowNum+1) + ex.getMessage() + "\n");
                }
            }
            // The lists go to the dialog and are written only if the user confirms; the error
            // toast is queued after the dialog is shown.
            showImportConfirmDialog(records,names,barcode);
            if(!errors.isEmpty()){
                // errors is turned into text by ArrayList.toString, so the messages appear inside
                // brackets and separated by commas.
                showToast("يوجد اخطاء بالصفوف الاتية: \n"+errors);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.getMessage());
            showToast("ملف غير صحيح");
        }
    }

    /**
     * The dialog holds the three lists until the user saves or cancels.
     */
    public void showImportConfirmDialog(ArrayList<ItemRecord> items
            ,ArrayList<String>names,ArrayList<String>barcode){
        Dialog dialog=new Dialog(this);
        dialog.setContentView(R.layout.items_store_import_confirm_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title=dialog.findViewById(R.id.ImportTypeDialogTitle);
        RadioButton radioUpdate=dialog.findViewById(R.id.importUpdateExistingRadio);
        RadioButton radioOverrite=dialog.findViewById(R.id.importOverrideExistingRadio);
        Button saveBtn=dialog.findViewById(R.id.confirmDeleteYesBtn);
        Button cancelBtn=dialog.findViewById(R.id.confirmDeleteNoBtn);
        title.setText(this.getString(R.string.item_import_type));
        radioUpdate.setOnCheckedChangeListener((compoundButton, b) -> unselectRadioOnChange(radioOverrite, compoundButton,b));
        radioOverrite.setOnCheckedChangeListener((compoundButton, b) -> unselectOtherRadio(radioUpdate, compoundButton,b));
        saveBtn.setOnClickListener(v -> saveItems(radioUpdate,items,names,barcode,dialog,v));
        cancelBtn.setOnClickListener(v -> closeDialog(dialog,v));
        dialog.show();
    }

    public void openFilePicker() {
        Intent intent = new Intent();
        intent.setType("application/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, "File"), 100);
    }

    /**
     * Below API 30, request code 300 asks for write permission, and onRequestPermissionsResult
     * saves the template once it is granted; a denial does nothing.
     */
    public void checkStoragePermission() {
        // From API 30 the template is saved through MediaStore, which needs no permission request.
        if (android.os.Build.VERSION.SDK_INT > 29) {
            saveTemplate();
            return;
        }
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
        } else {
            saveTemplate();
        }

    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Collapses the help text by setting its height to 0 and expands it with WRAP_CONTENT,
     * swapping the arrow icon and flipping commentShown so the next call does the opposite.
     */
    public void commentShow(View v) {
        ViewGroup.LayoutParams params = commentText.getLayoutParams();
        if (commentShown) {
            params.height = 0;
            commentText.setLayoutParams(params);
            commentToggle.setBackground(getResources().getDrawable(R.drawable.arrow_next));
            commentShown = false;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            commentText.setLayoutParams(params);
            commentToggle.setBackground(getResources().getDrawable(R.drawable.arrow_down));
            commentShown = true;
        }
    }

    /**
     * Takes a View so it can be set as an onClick handler in the layout; starts the template
     * download flow.
     */
    public void downLoadFile(View v) {
        checkStoragePermission();
    }

    /**
     * Click handler that starts the import flow through the file picker.
     */
    public void getExcelFile(View v) {
        openFilePicker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                Uri uri = data.getData();
                if (uri != null) {
                    ParcelFileDescriptor parcelFileDescriptor = getContentResolver()
                            .openFileDescriptor(uri, "r");
                    if (parcelFileDescriptor != null) {
                        // The database is copied with tag BfExcel before importExcel runs, so a
                        // backup exists before any import writes; the copy is made even if the
                        // file later fails to parse.
                        if (Build.VERSION.SDK_INT > 29)
                            backupDatabaseToMediaStore("BfExcel");
                        else
                            backupDatabaseToFolder("BfExcel");
                        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        importExcel(fileDescriptor);
                        // importExcel has already read the workbook into memory, so the descriptor
                        // can be closed while the confirm dialog is still open.
                        parcelFileDescriptor.close();
                    }
                }
            } catch (IOException e) {
                showToast(e.getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.items_store_store_excel_layout);
        commentText = findViewById(R.id.commentText);
        commentToggle = findViewById(R.id.commentToggle);
        // The cast fails unless the application object is a Global_Varible.
        appGlobals = ((Global_Varible) getApplicationContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 300 from checkStoragePermission is handled; an empty result, as when the
        // request is cancelled, counts as denied.
        if (requestCode == 300) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveTemplate();
            }
        }
    }
}
