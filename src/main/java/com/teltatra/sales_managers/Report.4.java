/*
 * Shows report lists and exports them. exportReport finds the title for the current reportType in
 * reportTitles and adds today's date and an .xls suffix. It then passes fixed column headers, and
 * for some reports the totals, to one export helper chosen by reportType. bindItemClicks installs
 * a list click handler that turns the tapped row into an id, stores it in the shared globals
 * object and opens a detail screen. Both methods need reportType, viewMode and the item lists to
 * be filled before they run, and a non-empty filtered list is read in place of its full list.
 */
package com.teltatra.sales_managers;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Report extends AppCompatActivity {

    /**
     * Selects the click behaviour. 1 treats rows as invoices, 3 treats rows as named stock
     * entries, and any other value makes clicks do nothing.
     */
    int viewMode = 1;
    /**
     * Holds key/title pairs in sequence, so a key found at index n has its title at index n + 1.
     */
    String[] reportTitles;
    Global_Varible globals;
    DecimalFormat formatter;
    SimpleDateFormat dateFormat3;
    ArrayList<InvoiceItem> invoiceItems;
    ArrayList<BatchStock> inventoryItems;
    /**
     * Filtered copies of the two lists. Whenever a filtered list has entries, it is used instead
     * of its full list to resolve a clicked position.
     */
    ArrayList<InvoiceItem> filteredInvoiceItems;
    ArrayList<BatchStock> filteredInventoryItems;

    String reportType;

    File storageDir;
    SalesDatabase dataHelper;

    String discounts;
    String fromDate;

    /**
     * Passed to several exporters as text through total + "", so for those reports it must be set
     * before exportReport runs.
     */
    Double total;

    ListView dataList;
    AutoCompleteTextView searchInput;
    TextView itemTitleView, costTitleView, itemCountLabel;
    RelativeLayout rootLayout;

    ViewGroup.LayoutParams params;

    int exportMode;

    {
        reportTitles = new String[23];
    }

    {
        filteredInvoiceItems = new ArrayList<>();
        filteredInventoryItems = new ArrayList<>();
    }

    {
        // Created in an instance initializer, so it exists as soon as the activity object does,
        // before any lifecycle callback.
        dataHelper = new SalesDatabase(this);
    }

    {
        invoiceItems = new ArrayList<>();
        inventoryItems = new ArrayList<>();

    }


    public void exportReport() {


        int n = 0;
        // Fallback title, kept when reportType matches no key.
        String reportTitle = "التقارير";


        // the title of a report follows its key in reportTitles
        while (n < reportTitles.length) {
            // reportType is the receiver of equals here, so it must be non-null. The break stops
            // at the first match, so a later entry cannot replace the title.
            if (reportType.equals(reportTitles[n])) {
                reportTitle = reportTitles[n + 1];
                break;
            }
            n++;
        }

        Calendar cal = Calendar.getInstance();
        // Example: if dateFormat3 gives date text D and the key maps to title T, reportTitle
        // becomes "T D.xls".
        String selectedDate = String.valueOf(dateFormat3.format(cal.getTime()));
        reportTitle += " " + selectedDate + ".xls";


        // Only one branch runs, and a reportType with no branch exports nothing. Detail reports
        // also pass total, discounts and fromDate for a summary, while list reports pass only
        // headers.
        if (reportType.equals("sellsDetals")) {
            exportWithTotals(reportTitle, "م", "تاريخ الفاتورة", "فاتورة رقم", "اسم المنتج", "الكمية المباعة", "السعر", "الاجمالى", total + "", discounts, fromDate);



        } else if (reportType.equals("sellsAll")) {
            exportFiveColumns(reportTitle, "م", "اسم المنتج", "الكمية المباعة", "السعر", "الاجمالى");


        } else if (reportType.equals("sellsitem")) {
            exportItemsSheet(reportTitle, "م", "اسم المنتج", "الكمية المباعة", "الاجمالى");

        } else if (reportType.equals("sellsRemainInvoice")) {
            writeBasicExcel(reportTitle, "م", "تاريخ الفاتورة", "فاتورة", "اسم العميل", "اجمالى الفاتورة", "المبلغ المدفوع", "المبلغ المتبقى");

        } else if (reportType.equals("sellsInvoices")) {
            exportReorderedColumns(reportTitle, "م", "تاريخ الفاتورة", "رقم فاتورة", "اسم العميل", "اجمالى الفاتورة");

        } else if (reportType.equals("profitsDetals")) {
            writeSalesExcel(reportTitle, "م", "الكمية المباعة", "اسم المنتج", "اجمالى المبيعات", "اجمالى التكلفة", "اجمالى الارباح", total + "", discounts, fromDate);

        } else if (reportType.equals("profitsAll")) {
            exportSimpleSheet(reportTitle, "اجمالى المشتريات", "اجمالى المبيعات", "اجمالى الارباح");

        } else if (reportType.equals("profitsItems")) {
            exportFiveColumns(reportTitle, "م", "اسم المنتج", "اجمالى المبيعات", "اجمالى الارباح", "نسبة الربح");

        } else if (reportType.equals("customersRemain")) {
            exportEntriesSheet(reportTitle, "م", "اسم العميل", "المبلغ المتبقى");

        } else if (reportType.equals("customersInvoices")) {
            // Per-entity reports ignore the looked-up title. They build the file name from
            // globals.getSelectedId() plus the date, so the selected id must already be set.
            exportPaymentsSheet("فواتير العميل. " + globals.getSelectedId() + " " + selectedDate + ".xls", "م", "تاريخ الفاتورة", "رقم الفاتورة", "اجمالى الفاتورة");

        } else if (reportType.equals("customersItems")) {
            exportWithSingleTotal("المنتجات المباعة ل. " + globals.getSelectedId() + " " + selectedDate + ".xls", "م", "اسم المنتج", "الكمية المباعة", "اجمالى المبيعات", total + "", discounts, fromDate);

        } else if (reportType.equals("tagersRemain")) {
            exportEntriesSheet(reportTitle, "م", "اسم المورد", "المبلغ المتبقى");

        } else if (reportType.equals("tagersInvoices")) {
            exportPaymentsSheet("فواتير المورد. " + globals.getSelectedId() + " " + selectedDate + ".xls", "م", "تاريخ الفاتورة", "رقم الفاتورة", "اجمالى الفاتورة");

        } else if (reportType.equals("tagersItems")) {
            exportPurchasedItems("المنتجات المشتراه من. " + globals.getSelectedId() + " " + selectedDate + ".xls", "م", "اسم المنتج", "الكمية المشتراه", "اجمالى المشتريات", total + "");

        } else if (reportType.equals("buysDetals")) {
            exportPurchaseDetails(reportTitle, "م", "تاريخ الفاتورة", "فاتورة", "اسم المنتج", "الكمية المشتراه", "السعر", "الاجمالى", total + "");

        } else if (reportType.equals("buysAll")) {
            exportFiveColumns(reportTitle, "م", "اسم المنتج", "الكمية المشتراه", "السعر", "الاجمالى");

        } else if (reportType.equals("buysitem")) {
            exportItemsSheet(reportTitle, "م", "اسم التصنيف", "الكمية المشتراه", "الاجمالى");

        } else if (reportType.equals("buysRemainInvoice")) {
            writeBasicExcel(reportTitle, "م", "تاريخ الفاتورة", "فاتورة", "اسم المورد", "اجمالى الفاتورة", "المبلغ المدفوع", "المبلغ المتبقى");

        } else if (reportType.equals("buysInvoices")) {
            exportReorderedColumns(reportTitle, "م", "تاريخ الفاتورة", "رقم فاتورة", "اسم المورد", "اجمالى الفاتورة");


        } else if (reportType.equals("storeAll")) {
            exportInventoryCost(reportTitle, "م", "اسم المنتج", "رصيد المخزن", "سعر الشراء", "الاجمالى", total + "");

        } else if (reportType.equals("storeChangeCost")) {
            exportEntriesSheet("حركة تغيير اسعار. " + globals.getSelectedId() + " " + selectedDate + ".xls", "م", "تاريخ الشراء", "سعر الشراء");

        } else if (reportType.equals("cashsDetals")) {
            // The detail and summary cash reports call the same helper with identical headers and
            // differ only in reportTitle.
            exportPaymentsSheet(reportTitle, "م", "تاريخ الصرف", "جهة الصرف", "المبلغ المصروف");

        } else if (reportType.equals("cashsAll")) {
            exportPaymentsSheet(reportTitle, "م", "تاريخ الصرف", "جهة الصرف", "المبلغ المصروف");
        }


    }

    public void bindItemClicks() {

        // Position i comes from the adapter and is resolved against whichever list is currently
        // indexed. The handler writes the selected id into globals before starting the next
        // screen, because that screen depends on it.
        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                Intent oI;
                // For invoice rows, the id text is read from a column and the invoice-number
                // prefix is removed, so only the number is stored.
                if (viewMode == 1) {
                    // The order of checks matters: customer and tager are tested before sell and
                    // buy. Customer and tager reports read column2, while sell and buy reports
                    // read column1.
                    if (reportType.contains("customer")) {
                        // The filtered list is indexed whenever it has entries; otherwise the full
                        // list is used. Example: with 3 filtered rows, tapping position 2 reads
                        // filteredInvoiceItems.get(2).
                        if (filteredInvoiceItems.isEmpty()) {
                            globals.setSelectedId(invoiceItems.get(i).column2.replace("فاتورة رقم: ", ""));
                        } else {
                            globals.setSelectedId(filteredInvoiceItems.get(i).column2.replace("فاتورة رقم: ", ""));
                        }

                        oI = new Intent(Report.this, Show_invoice.class);

                        // The table extra tells Show_invoice which invoice table the stored id
                        // belongs to.
                        oI.putExtra("table", "sells");
                    } else if (reportType.contains("tager")) {
                        if (filteredInvoiceItems.isEmpty()) {
                            globals.setSelectedId(invoiceItems.get(i).column2.replace("فاتورة رقم: ", ""));
                        } else {
                            globals.setSelectedId(filteredInvoiceItems.get(i).column2.replace("فاتورة رقم: ", ""));
                        }


                        oI = new Intent(Report.this, Show_invoice.class);

                        oI.putExtra("table", "buys");

                    } else if (reportType.contains("sell")) {
                        if (filteredInvoiceItems.isEmpty()) {
                            globals.setSelectedId(invoiceItems.get(i).column1.replace("فاتورة رقم: ", ""));
                        } else {
                            globals.setSelectedId(filteredInvoiceItems.get(i).column1.replace("فاتورة رقم: ", ""));
                        }

                        oI = new Intent(Report.this, Show_invoice.class);

                        oI.putExtra("table", "sells");
                    } else if (reportType.contains("buy")) {
                        if (filteredInvoiceItems.isEmpty()) {
                            globals.setSelectedId(invoiceItems.get(i).column1.replace("فاتورة رقم: ", ""));
                        } else {
                            globals.setSelectedId(filteredInvoiceItems.get(i).column1.replace("فاتورة رقم: ", ""));
                        }

                        oI = new Intent(Report.this, Show_invoice.class);
                        oI.putExtra("table", "buys");
                    } else {
                        // Report types that match none of the four keywords open nothing in mode
                        // 1.
                        return;
                    }
                } else if (viewMode == 3) {
                    if (reportType.contains("customer")) {
                        if (filteredInventoryItems.isEmpty()) {
                            // In mode 3, the row's name goes through a SalesDatabase lookup, and
                            // the result is stored as the selected id for the remaining-invoices
                            // screen.
                            globals.setSelectedId(dataHelper.exportSalesDetailPdf(inventoryItems.get(i).name));
                        } else {
                            globals.setSelectedId(dataHelper.exportSalesDetailPdf(filteredInventoryItems.get(i).name));
                        }


                        oI = new Intent(Report.this, Customers_remain_invoices.class);

                    } else {
                        if (filteredInventoryItems.isEmpty()) {
                            globals.setSelectedId(dataHelper.exportSalesInvoicePdf(inventoryItems.get(i).name));
                        } else {
                            globals.setSelectedId(dataHelper.exportSalesInvoicePdf(filteredInventoryItems.get(i).name));
                        }

                        // Every mode-3 report whose type lacks "customer" opens the supplier
                        // remaining-invoices screen.
                        oI = new Intent(Report.this, Tagers_remain_invoices.class);

                    }
                } else {
                    return;
                }


                // Reached only after a branch has assigned oI, since every other path returns
                // first.
                startActivity(oI);
            }
        });


    }
}
