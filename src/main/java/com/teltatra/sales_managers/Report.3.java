/*
 * Exports the rows held in the shared rows list to a file under storageDir/Reports/Excel, laying
 * them out as a grid addressed by column and row. Each of the four writers first builds the folder
 * chain and the target File. It then creates w from that File through e.j.a and fills the grid:
 * header texts from its parameters in row 0, one row per list entry from row 1 on, and, in three
 * of the methods, totals rows below the data. It finishes with w.c then w.a and a toast.
 * storageDir, rows and unit must be set on the activity before any writer is called.
 */
package com.teltatra.sales_managers;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import e.o.o.r1;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The activity itself is the Context for MediaScannerConnection and the source of
 * getApplicationContext for every toast. Toast.show needs a thread with a Looper, so these writers
 * are meant to be called on the main thread.
 */
public class Report extends AppCompatActivity {
    /**
     * Suffix that each row's total text carries after a space; every writer strips " "+unit from
     * totals. The writers' own unit parameter shadows this field, which is why the loops write
     * this.unit.
     */
    String unit;
    int exportType;
    DecimalFormat decimalFormat;
    //--------------------------------------------------------
    ArrayList<InvoiceItem> rows = new ArrayList<InvoiceItem>();  //rows of the report
    //--------------------------------------------------------
    File storageDir;
    //--------------------------------------------------------
    String[] ReportTitles = new String[23];

    //--------------------------------------------------------
    public void writeSalesExcel(
            String fileName,
            String index,
            String title,
            String unit,
            String price,
            String quantity,
            String total,
            String totalSum,
            String discounts,
            String netSum
    ) {
        // Declared outside the try so the write block below can use it; if the try fails before
        // the assignment, it stays null.
        File MyFiles = null;
        try {
            //create the storage folder
            storageDir.mkdirs();
            //create folder "Reports" inside the storage folder
            File reportsDir = new File(storageDir.getPath(), "Reports");
            // mkdirs returns false both when a folder already exists and when it cannot be made;
            // the results are ignored, so an existing Reports or Excel folder is reused as is. A
            // null storageDir throws here and lands in the catch below.
            reportsDir.mkdirs();
            //create folder "Excel" inside "Reports" folder for saving Excel files
            File ManagersFile = new File(reportsDir.getPath(), "Excel");
            ManagersFile.mkdirs();


            //---------------------------------------------------------------------------------
            MyFiles = new File(ManagersFile.getPath(), fileName);
            // These flag setters return booleans that are ignored; for a name that does not exist
            // yet on disk they change nothing.
            MyFiles.setExecutable(true);
            MyFiles.setReadable(true);
            MyFiles.setWritable(true);

            //---------------------------------------------------------------------------------
        } catch (Exception e) {
            // Any failure while preparing the path is only reported in a long toast; control still
            // falls through into the write block.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        //------------------------------------------------------------------------------------------
        //write the report rows into the excel file
        e.o.m w = null;
        // Only IOException, r1 and e.o.n are caught here, so any other exception, such as one from
        // a null title or total in a row, leaves the method.
        try {

            //create the workbook for the file
            w = e.j.a(MyFiles);

            //Create new sheet inside this excel file
            //SheetName,position
            e.o.l my_sheet = w.b("my sheet", 0);

            //------------------------------------------------------------
            e.o.i style1 = new e.o.i();
            // style1 and style2 get identical U and Y calls and differ only in the value passed to
            // X (e_2.l against e_2.k), which lets the loop tell neighbouring columns apart.
            style1.X(e.m.e_2.l);
            style1.U(e.m.a_2.d);
            style1.Y(e.m.b_2.b, e.m.c_2.e);
            //------------------------------------------------------------
            e.o.i style2 = new e.o.i();
            style2.X(e.m.e_2.k);
            style2.U(e.m.a_2.d);
            style2.Y(e.m.b_2.b, e.m.c_2.e);
            e.o.o.k label;
            // Data row i goes to grid row i+1 because row 0 holds the header; with 3 entries the
            // data fills rows 1, 2 and 3.
            for (int i = 0; i < rows.size(); i++) {
                // One-based running number as text, so the first entry shows "1", not "0".
                label = new e.o.d_2(0, i+1, ""+(i+1));
                // The title loses the Arabic "quantity sold: " prefix wherever it appears; in this
                // layout the unit sits in column 1, before the title in column 2.
                e.o.o.k label1 = new e.o.d_2(2, i+1, rows.get(i).title.replace("الكمية المباعة: ",""));
                e.o.o.k label2 = new e.o.d_2(1, i+1, rows.get(i).unit);
                e.o.o.k label3 = new e.o.d_2(3, i+1, rows.get(i).price);
                e.o.o.k label4 = new e.o.d_2(4, i+1, rows.get(i).quantity);
                // Strips " "+this.unit from the total, e.g. with unit "kg" the text "150 kg"
                // becomes "150"; replace removes every occurrence, and a total without the space
                // before the unit is left unchanged.
                e.o.o.k label5 = new e.o.d_2(5, i+1, rows.get(i).total.replace(" "+this.unit,""));

                // The b calls take label2 before label1; each object already carries its own
                // column and row from its constructor.
                my_sheet.b(label);
                my_sheet.b(label2);
                my_sheet.b(label1);
                my_sheet.b(label3);
                my_sheet.b(label4);
                my_sheet.b(label5);

                // Styles alternate by column: columns 0, 2 and 4 get style1, columns 1, 3 and 5
                // get style2.
                label.o(style1);
                label1.o(style1);
                label2.o(style2);
                label3.o(style2);
                label4.o(style1);
                label5.o(style2);


            }
            //----------------------------------------------------------
            //header row: column, row, text
            label = new e.o.d_2(0, 0, index);  //Column-Zero Row-Zero
            // These header variables are new declarations because the loop's label1 to label5 are
            // scoped to the loop body; only label is shared with the loop. The header texts come
            // from the parameters, so the unit here is the caller's header, not this.unit.
            e.o.o.k label1 = new e.o.d_2(2, 0, title);  //Column-Two Row-Zero
            e.o.o.k label2 = new e.o.d_2(1, 0, unit);  //Column-One Row-Zero
            e.o.o.k label3 = new e.o.d_2(3, 0, price);  //Column-Three Row-Zero
            e.o.o.k label4 = new e.o.d_2(4, 0, quantity);  //Column-Four Row-Zero
            e.o.o.k label5 = new e.o.d_2(5, 0, total);  //Column-Five Row-Zero
            my_sheet.b(label);
            my_sheet.b(label1);
            my_sheet.b(label2);
            my_sheet.b(label3);
            my_sheet.b(label4);
            my_sheet.b(label5);
            //----------------------------------------------------------
            //titles of the totals below the rows
            e.o.d_2 totalTitle = new e.o.d_2(4, rows.size()+1, "الاجمالى");
            e.o.d_2 discountsTitle = new e.o.d_2(4, rows.size()+2, "الخصومات");
            e.o.d_2 netTitle = new e.o.d_2(4, rows.size()+3, "الصافي");
            my_sheet.b(totalTitle);
            my_sheet.b(discountsTitle);
            my_sheet.b(netTitle);
            //----------------------------------------------------------
            label .o(style1);
            label1.o(style1);
            label2.o(style1);
            label3.o(style1);
            label4.o(style1);
            label5.o(style1);
            //----------------------------------------------------------
            //values of the totals
            label = new e.o.d_2(5, rows.size()+1, totalSum);
            my_sheet.b(label);
            label1 = new e.o.d_2(5, rows.size()+2, discounts);
            my_sheet.b(label1);
            label2 = new e.o.d_2(5, rows.size()+3, netSum);
            my_sheet.b(label2);
            //----------------------------------------------------------
            label .o(style1);
            label1.o(style2);
            label2.o(style1);
            //----------------------------------------------------------
            // column widths
            my_sheet.e(1,20);
            my_sheet.e(3,15);
            my_sheet.e(4,15);
            my_sheet.e(5,15);


            // w.c is called before w.a. Setting w to null afterwards stops the finally block from
            // calling w.a a second time on success.
            w.c();
            w.a();
            w = null;
            // Here the media scanner is asked to index the path after writing, whereas the other
            // three writers ask before the file is written.
            MediaScannerConnection.scanFile(this, new String[]{MyFiles.toString()}, null, null);
            // Success toast reading "file saved as" followed by the name; it uses only fileName,
            // not the full path.
            Toast.makeText(getApplicationContext(), "تم حفظ الملف باسم :  " + fileName, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // Each of the three handlers prints the stack trace and shows a short toast naming the
            // exception kind; nothing is retried.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "IO Exception", Toast.LENGTH_SHORT).show();

        } catch (r1 e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Rows Exceeded Exception", Toast.LENGTH_SHORT).show();
        } catch (e.o.n e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Write Exception", Toast.LENGTH_SHORT).show();
        } finally {
            // The finally block runs on every exit. w is non-null here only when e.j.a returned
            // and something failed before the line that clears it; w.a is then called once more
            // with its own exceptions swallowed.
            if (w != null) {
                try {
                    w.a();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }


    }
    //--------------------------------------------------------
    public void writeExtendedExcel(
            String fileName,
            String index,
            String code,
            String title,
            String unit,
            String price,
            String quantity,
            String total,
            String totalSum,
            String discounts,
            String netSum
    ) {
        // Same Reports/Excel folder chain and File preparation as writeSalesExcel.
        File MyFiles = null;
        try {
            //create the storage folder
            storageDir.mkdirs();
            //create folder "Reports" inside the storage folder
            File reportsDir = new File(storageDir.getPath(), "Reports");
            reportsDir.mkdirs();
            //create folder "Excel" inside "Reports" folder for saving Excel files
            File ManagersFile = new File(reportsDir.getPath(), "Excel");
            ManagersFile.mkdirs();


            //---------------------------------------------------------------------------------
            MyFiles = new File(ManagersFile.getPath(), fileName);
            MyFiles.setExecutable(true);
            MyFiles.setReadable(true);
            MyFiles.setWritable(true);

            // The scan is requested before anything has been written to the file; no second scan
            // follows the write.
            MediaScannerConnection.scanFile(this, new String[]{MyFiles.toString()}, null, null);
            //---------------------------------------------------------------------------------
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        //------------------------------------------------------------------------------------------
        //write the report rows into the excel file
        e.o.m w;
        // Unlike writeSalesExcel there is no finally block, so after a caught failure nothing more
        // is called on w.
        try {

            //create the workbook for the file
            w = e.j.a(MyFiles);

            //Create new sheet inside this excel file
            //SheetName,position
            e.o.l my_sheet = w.b("my sheet", 0);

            //------------------------------------------------------------
            e.o.i style1 = new e.o.i();
            style1.X(e.m.e_2.l);
            style1.U(e.m.a_2.d);
            style1.Y(e.m.b_2.b, e.m.c_2.e);
            //------------------------------------------------------------
            e.o.i style2 = new e.o.i();
            style2.X(e.m.e_2.k);
            style2.U(e.m.a_2.d);
            style2.Y(e.m.b_2.b, e.m.c_2.e);
            e.o.o.k label;
            for (int i = 0; i < rows.size(); i++) {
                label = new e.o.d_2(0, i+1, ""+(i+1));
                // In this seven-column layout the code fills column 1 and moves title, unit,
                // price, quantity and total one column right of the sales layout, to columns 2 to
                // 6.
                e.o.o.k label1 = new e.o.d_2(1, i+1, rows.get(i).code);
                // The title loses the Arabic "invoice number: " prefix, not the quantity-sold
                // prefix used by writeSalesExcel.
                e.o.o.k label2 = new e.o.d_2(2, i+1, rows.get(i).title.replace("فاتورة رقم: ",""));
                e.o.o.k label3 = new e.o.d_2(3, i+1, rows.get(i).unit);
                e.o.o.k label4 = new e.o.d_2(4, i+1, rows.get(i).price);
                e.o.o.k label5 = new e.o.d_2(5, i+1, rows.get(i).quantity);
                e.o.o.k label6 = new e.o.d_2(6, i+1, rows.get(i).total.replace(" "+this.unit,""));

                my_sheet.b(label);
                my_sheet.b(label1);
                // The b calls take label3 before label2; positions still come from each object's
                // own column argument.
                my_sheet.b(label3);
                my_sheet.b(label2);
                my_sheet.b(label4);
                my_sheet.b(label5);
                my_sheet.b(label6);


                // Styles alternate by column parity: even columns 0, 2, 4 and 6 get style1, odd
                // columns 1, 3 and 5 get style2.
                label.o(style1);
                label1.o(style2);
                label2.o(style1);
                label3.o(style2);
                label4.o(style1);
                label5.o(style2);
                label6.o(style1);


            }
            //----------------------------------------------------------
            //header row: column, row, text
            label = new e.o.d_2(0, 0, index);  //Column-Zero Row-Zero
            // Header row with seven entries, each header text taken from the matching parameter.
            e.o.o.k label1 = new e.o.d_2(1, 0, code);  //Column-One Row-Zero
            e.o.o.k label2 = new e.o.d_2(2, 0, title);  //Column-Two Row-Zero
            e.o.o.k label3 = new e.o.d_2(3, 0, unit);  //Column-Three Row-Zero
            e.o.o.k label4 = new e.o.d_2(4, 0, price);  //Column-Four Row-Zero
            e.o.o.k label5 = new e.o.d_2(5, 0, quantity);  //Column-Five Row-Zero
            e.o.o.k label6 = new e.o.d_2(6, 0, total);  //Column-Six Row-Zero
            my_sheet.b(label);
            my_sheet.b(label1);
            my_sheet.b(label2);
            my_sheet.b(label3);
            my_sheet.b(label4);
            my_sheet.b(label5);
            my_sheet.b(label6);
            //----------------------------------------------------------
            //titles of the totals below the rows
            e.o.d_2 totalTitle = new e.o.d_2(5, rows.size()+1, "الاجمالى");
            e.o.d_2 discountsTitle = new e.o.d_2(5, rows.size()+2, "الخصومات");
            e.o.d_2 netTitle = new e.o.d_2(5, rows.size()+3, "الصافي");
            my_sheet.b(totalTitle);
            my_sheet.b(discountsTitle);
            my_sheet.b(netTitle);
            //----------------------------------------------------------
            label .o(style1);
            label1.o(style1);
            label2.o(style1);
            label3.o(style1);
            label4.o(style1);
            label5.o(style1);
            label6.o(style1);
            //----------------------------------------------------------
            //values of the totals
            label = new e.o.d_2(6, rows.size()+1, totalSum);
            my_sheet.b(label);
            label1 = new e.o.d_2(6, rows.size()+2, discounts);
            my_sheet.b(label1);
            label2 = new e.o.d_2(6, rows.size()+3, netSum);
            my_sheet.b(label2);
            //----------------------------------------------------------
            label .o(style1);
            label1.o(style2);
            label2.o(style1);
            //----------------------------------------------------------
            // column widths
            my_sheet.e(1,10);
            my_sheet.e(3,20);
            my_sheet.e(6,15);


            // On success the toast follows directly after w.c and w.a, with no further scan.
            w.c();
            w.a();
            Toast.makeText(getApplicationContext(), "تم حفظ الملف باسم :  " + fileName, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "IO Exception", Toast.LENGTH_SHORT).show();

        } catch (r1 e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Rows Exceeded Exception", Toast.LENGTH_SHORT).show();
        } catch (e.o.n e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Write Exception", Toast.LENGTH_SHORT).show();
        }


    }
    //--------------------------------------------------------
    public void writeBasicExcel(
            String fileName,
            String index,
            String code,
            String title,
            String unit,
            String price,
            String quantity,
            String total
    ) {
        // Same folder chain, File preparation and early scan request as writeExtendedExcel.
        File MyFiles = null;
        try {
            //create the storage folder
            storageDir.mkdirs();
            //create folder "Reports" inside the storage folder
            File reportsDir = new File(storageDir.getPath(), "Reports");
            reportsDir.mkdirs();
            //create folder "Excel" inside "Reports" folder for saving Excel files
            File ManagersFile = new File(reportsDir.getPath(), "Excel");
            ManagersFile.mkdirs();


            //---------------------------------------------------------------------------------
            MyFiles = new File(ManagersFile.getPath(), fileName);
            MyFiles.setExecutable(true);
            MyFiles.setReadable(true);
            MyFiles.setWritable(true);

            MediaScannerConnection.scanFile(this, new String[]{MyFiles.toString()}, null, null);
            //---------------------------------------------------------------------------------
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        //------------------------------------------------------------------------------------------
        //write the report rows into the excel file
        e.o.m w;
        try {

            //create the workbook for the file
            w = e.j.a(MyFiles);

            //Create new sheet inside this excel file
            //SheetName,position
            e.o.l my_sheet = w.b("my sheet", 0);

            //------------------------------------------------------------
            e.o.i style1 = new e.o.i();
            style1.X(e.m.e_2.l);
            style1.U(e.m.a_2.d);
            style1.Y(e.m.b_2.b, e.m.c_2.e);
            //------------------------------------------------------------
            e.o.i style2 = new e.o.i();
            style2.X(e.m.e_2.k);
            style2.U(e.m.a_2.d);
            style2.Y(e.m.b_2.b, e.m.c_2.e);
            e.o.o.k label;
            // Same seven-column row layout, prefix stripping and unit stripping as
            // writeExtendedExcel.
            for (int i = 0; i < rows.size(); i++) {
                label = new e.o.d_2(0, i+1, ""+(i+1));
                e.o.o.k label1 = new e.o.d_2(1, i+1, rows.get(i).code);
                e.o.o.k label2 = new e.o.d_2(2, i+1, rows.get(i).title.replace("فاتورة رقم: ",""));
                e.o.o.k label3 = new e.o.d_2(3, i+1, rows.get(i).unit);
                e.o.o.k label4 = new e.o.d_2(4, i+1, rows.get(i).price);
                e.o.o.k label5 = new e.o.d_2(5, i+1, rows.get(i).quantity);
                e.o.o.k label6 = new e.o.d_2(6, i+1, rows.get(i).total.replace(" "+this.unit,""));

                my_sheet.b(label);
                my_sheet.b(label1);
                my_sheet.b(label3);
                my_sheet.b(label2);
                my_sheet.b(label4);
                my_sheet.b(label5);
                my_sheet.b(label6);


                label.o(style1);
                label1.o(style2);
                label2.o(style1);
                label3.o(style2);
                label4.o(style1);
                label5.o(style2);
                label6.o(style1);


            }
            //----------------------------------------------------------
            //header row: column, row, text
            label = new e.o.d_2(0, 0, index);  //Column-Zero Row-Zero
            e.o.o.k label1 = new e.o.d_2(1, 0, code);  //Column-One Row-Zero
            e.o.o.k label2 = new e.o.d_2(2, 0, title);  //Column-Two Row-Zero
            e.o.o.k label3 = new e.o.d_2(3, 0, unit);  //Column-Three Row-Zero
            e.o.o.k label4 = new e.o.d_2(4, 0, price);  //Column-Four Row-Zero
            e.o.o.k label5 = new e.o.d_2(5, 0, quantity);  //Column-Five Row-Zero
            e.o.o.k label6 = new e.o.d_2(6, 0, total);  //Column-Six Row-Zero
            my_sheet.b(label);
            my_sheet.b(label1);
            my_sheet.b(label2);
            my_sheet.b(label3);
            my_sheet.b(label4);
            my_sheet.b(label5);
            my_sheet.b(label6);
            //----------------------------------------------------------
            label .o(style1);
            label1.o(style1);
            label2.o(style1);
            label3.o(style1);
            label4.o(style1);
            label5.o(style1);
            label6.o(style1);
            //----------------------------------------------------------
            // column widths
            my_sheet.e(1,10);
            my_sheet.e(3,20);
            my_sheet.e(4,15);
            my_sheet.e(5,15);
            my_sheet.e(6,15);


            // No finally block here either, so a caught failure leaves w without another call.
            w.c();
            w.a();
            Toast.makeText(getApplicationContext(), "تم حفظ الملف باسم :  " + fileName, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "IO Exception", Toast.LENGTH_SHORT).show();

        } catch (r1 e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Rows Exceeded Exception", Toast.LENGTH_SHORT).show();
        } catch (e.o.n e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Write Exception", Toast.LENGTH_SHORT).show();
        }


    }
    //--------------------------------------------------------
    public void writeTotalExcel(
            String fileName,
            String index,
            String code,
            String title,
            String unit,
            String price,
            String quantity,
            String total,
            String totalSum
    ) {
        // Same folder chain and File preparation as the other writers.
        File MyFiles = null;
        try {
            //create the storage folder
            storageDir.mkdirs();
            //create folder "Reports" inside the storage folder
            File reportsDir = new File(storageDir.getPath(), "Reports");
            reportsDir.mkdirs();
            //create folder "Excel" inside "Reports" folder for saving Excel files
            File ManagersFile = new File(reportsDir.getPath(), "Excel");
            ManagersFile.mkdirs();


            //---------------------------------------------------------------------------------
            MyFiles = new File(ManagersFile.getPath(), fileName);
            MyFiles.setExecutable(true);
            MyFiles.setReadable(true);
            MyFiles.setWritable(true);

            // As in writeExtendedExcel, the scan is requested before the file is written.
            MediaScannerConnection.scanFile(this, new String[]{MyFiles.toString()}, null, null);
            //---------------------------------------------------------------------------------
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        //------------------------------------------------------------------------------------------
        //write the report rows into the excel file
        e.o.m w;
        try {

            //create the workbook for the file
            w = e.j.a(MyFiles);

            //Create new sheet inside this excel file
            //SheetName,position
            e.o.l my_sheet = w.b("my sheet", 0);

            //------------------------------------------------------------
            e.o.i style1 = new e.o.i();
            style1.X(e.m.e_2.l);
            style1.U(e.m.a_2.d);
            style1.Y(e.m.b_2.b, e.m.c_2.e);
            //------------------------------------------------------------
            e.o.i style2 = new e.o.i();
            style2.X(e.m.e_2.k);
            style2.U(e.m.a_2.d);
            style2.Y(e.m.b_2.b, e.m.c_2.e);
            e.o.o.k label;
            // Same seven-column row layout as writeExtendedExcel, including the Arabic "invoice
            // number: " prefix removal.
            for (int i = 0; i < rows.size(); i++) {
                label = new e.o.d_2(0, i+1, ""+(i+1));
                e.o.o.k label1 = new e.o.d_2(1, i+1, rows.get(i).code);
                e.o.o.k label2 = new e.o.d_2(2, i+1, rows.get(i).title.replace("فاتورة رقم: ",""));
                e.o.o.k label3 = new e.o.d_2(3, i+1, rows.get(i).unit);
                e.o.o.k label4 = new e.o.d_2(4, i+1, rows.get(i).price);
                e.o.o.k label5 = new e.o.d_2(5, i+1, rows.get(i).quantity);
                e.o.o.k label6 = new e.o.d_2(6, i+1, rows.get(i).total.replace(" "+this.unit,""));

                my_sheet.b(label);
                my_sheet.b(label1);
                my_sheet.b(label3);
                my_sheet.b(label2);
                my_sheet.b(label4);
                my_sheet.b(label5);
                my_sheet.b(label6);


                label.o(style1);
                label1.o(style2);
                label2.o(style1);
                label3.o(style2);
                label4.o(style1);
                label5.o(style2);
                label6.o(style1);


            }
            //----------------------------------------------------------
            //header row: column, row, text
            label = new e.o.d_2(0, 0, index);  //Column-Zero Row-Zero
            e.o.o.k label1 = new e.o.d_2(1, 0, code);  //Column-One Row-Zero
            e.o.o.k label2 = new e.o.d_2(2, 0, title);  //Column-Two Row-Zero
            e.o.o.k label3 = new e.o.d_2(3, 0, unit);  //Column-Three Row-Zero
            e.o.o.k label4 = new e.o.d_2(4, 0, price);  //Column-Four Row-Zero
            e.o.o.k label5 = new e.o.d_2(5, 0, quantity);  //Column-Five Row-Zero
            e.o.o.k label6 = new e.o.d_2(6, 0, total);  //Column-Six Row-Zero
            my_sheet.b(label);
            my_sheet.b(label1);
            my_sheet.b(label2);
            my_sheet.b(label3);
            my_sheet.b(label4);
            my_sheet.b(label5);
            my_sheet.b(label6);
            //----------------------------------------------------------
            //title of the total below the rows
            my_sheet.b(new e.o.d_2(5, rows.size()+1, "الاجمالى"));
            //----------------------------------------------------------
            label .o(style1);
            // The header gets style1 on every column; the single total caption written just above
            // receives no o call.
            label1.o(style1);
            label2.o(style1);
            label3.o(style1);
            label4.o(style1);
            label5.o(style1);
            label6.o(style1);
            //----------------------------------------------------------
            //value of the total
            label = new e.o.d_2(6, rows.size()+1, totalSum);
            my_sheet.b(label);
            //----------------------------------------------------------
            label .o(style1);
            //----------------------------------------------------------
            // column widths
            my_sheet.e(1,10);
            my_sheet.e(3,20);
            my_sheet.e(6,15);


            // w.c then w.a, followed by the same "file saved as" toast used by the other writers.
            w.c();
            w.a();
            Toast.makeText(getApplicationContext(), "تم حفظ الملف باسم :  " + fileName, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // Same three handlers as the other writers; any other exception type propagates to the
            // caller.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "IO Exception", Toast.LENGTH_SHORT).show();

        } catch (r1 e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Rows Exceeded Exception", Toast.LENGTH_SHORT).show();
        } catch (e.o.n e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Write Exception", Toast.LENGTH_SHORT).show();
        }


    }
    //--------------------------------------------------------

}



//==============================================================================================================================================================================
