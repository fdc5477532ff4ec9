/*
 * Exports the selected sales-manager report as a PDF. The report key in reportType chooses the
 * layout and its set of Arabic column headers. exportWithPermission is the entry point: it checks
 * storage write permission, then runs exportReport or exportReport2 depending on exportType.
 * exportReport looks up the display title in reportTitles and stamps the file name with the
 * current time. It then hands the headers, plus the shared total, discounts and fromDate values,
 * to one of several PDF writer methods. Each branch reads these fields directly, so they must be
 * set before an export starts.
 */
package com.teltatra.sales_managers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Report extends AppCompatActivity {

    /**
     * Turns the current time into the timestamp part of every exported file name, so it must be
     * non-null before exportReport runs.
     */
    SimpleDateFormat dateFormat2;
    /**
     * Grand total for several layouts. Most branches format it with decimalFormat, but
     * customersItems and tagersItems concatenate it raw, so 1234.5 appears there as "1234.5".
     */
    Double total;
    Global_Varible globals;
    /**
     * Compared against the literal keys in exportReport, so it must be non-null. A key that
     * matches no branch exports nothing.
     */
    String reportType;
    /**
     * Passed through unchanged to the detail and customer-item layouts.
     */
    String discounts;
    /**
     * Despite its name, the sellsDetals and profitsDetals branches parse this with
     * Double.parseDouble, so it must hold a number such as "250" there or a NumberFormatException
     * is thrown. The buysDetals and customersItems branches pass it as is.
     */
    String fromDate;
    /**
     * 0 selects exportReport; any other value selects exportReport2.
     */
    int exportType;
    DecimalFormat decimalFormat;
    /**
     * Read as a key followed by its display title, and every element reached by the scan must be
     * non-null for the equals check.
     */
    String[] reportTitles = new String[23];


    public void exportReport() {
        // Title shown for the report type is stored right after its key
        String title = "التقارير";
        // Scans until reportType is found. If no key matches, the default Arabic title set above
        // stays in use.
        for (int i = 0; i < reportTitles.length; i++) {
            if (reportTitles[i].equals(reportType)) {
                title = reportTitles[i + 1];
                break;
            }
        }

        // The timestamp makes file names unique per formatted instant. A report titled T is saved
        // as "T <timestamp>.pdf", and two exports within the same formatted value get the same
        // name.
        Calendar cal = Calendar.getInstance();
        String fileName = dateFormat2.format(cal.getTime());

        // Every branch uses the same file-name pattern and a heading from string resources. Only
        // the writer method and the column headers differ between branches.
        if (reportType.equals("sellsDetals")) {
            // Here fromDate is parsed and reformatted, so "1500" is rendered through decimalFormat
            // as 1500.0 would be.
            buildDetailedPdf(title + " " + fileName + ".pdf", getString(R.string.sellsDetals), "م", "تاريخ الفاتورة",
                    "فاتورة", "اسم المنتج", "الكمية المباعة",
                    "السعر", "الاجمالى", decimalFormat.format(total), discounts,
                    decimalFormat.format(Double.parseDouble(fromDate)));


        } else if (reportType.equals("sellsAll")) {
            writeStockReportPdf(title + " " + fileName + ".pdf", getString(R.string.sellsAll), "م",
                    "اسم المنتج", "الكمية المباعة",
                    "السعر", "الاجمالى", "");


        } else if (reportType.equals("sellsitem")) {
            buildSummaryPdf(title + " " + fileName + ".pdf", getString(R.string.sellsitem), "م",
                    "اسم التصنيف", "الكمية المباعة", "الاجمالى");


        } else if (reportType.equals("sellsRemainInvoice")) {
            exportRemainInvoicePdf(title + " " + fileName + ".pdf", getString(R.string.sellsRemainInvoice), "م",
                    "تاريخ الفاتورة",
                    "فاتورة", "اسم العميل", "اجمالى الفاتورة", "المبلغ المدفوع", "المبلغ المتبقى");


        } else if (reportType.equals("sellsInvoices")) {
            writeInvoiceReportPdf(title + " " + fileName + ".pdf", getString(R.string.sellsInvoices), "م",
                    "تاريخ الفاتورة",
                    "رقم فاتورة", "اسم العميل", "اجمالى الفاتورة");


        } else if (reportType.equals("profitsDetals")) {
            writeTotalsReportPdf(title + " " + fileName + ".pdf", getString(R.string.profitsDetals), "م",
                    "اسم المنتج", "الكمية المباعة",
                    "اجمالى المبيعات", "اجمالى التكلفة","اجمالى الارباح",
                    decimalFormat.format(total), discounts,
                    decimalFormat.format(Double.parseDouble(fromDate)));


        } else if (reportType.equals("profitsAll")) {
            exportSalesPdf(title + " " + fileName + ".pdf", getString(R.string.profitsAll), "اجمالى المشتريات",
                    "اجمالى المبيعات", "اجمالى الارباح");


        } else if (reportType.equals("profitsItems")) {
            writeStockReportPdf(title + " " + fileName + ".pdf", getString(R.string.profitsItems), "م",
                    "اسم المنتج", "اجمالى المبيعات",
                    "اجمالى الارباح", "نسبة الربح", "");


        } else if (reportType.equals("customersRemain")) {
            exportItemsPdf(title + " " + fileName + ".pdf", getString(R.string.customersRemain), "م",
                    "اسم العميل", "المبلغ المتبقى");


        } else if (reportType.equals("customersInvoices")) {
            // Customer, supplier and price-history reports build both the file name and the
            // heading from the selected id in globals instead of the reportTitles entry.
            String fName = "فواتير العميل: " + globals.getSelectedId();
            exportSalesInvoicePdf(fName + " " + fileName + ".pdf", fName, "م",
                    "تاريخ الفاتورة", "رقم الفاتورة", "اجمالى الفاتورة");


        } else if (reportType.equals("customersItems")) {
            String fName = "المنتجات المباعة ل: " + globals.getSelectedId();
            // Total and fromDate go through unformatted here, unlike in the detail layouts.
            exportTotalsPdf(fName + " " + fileName + ".pdf", fName, "م",
                    "اسم المنتج", "الكمية المباعة", "اجمالى المبيعات",
                    "" + total, discounts, fromDate);

        } else if (reportType.equals("tagersRemain")) {
            exportItemsPdf(title + " " + fileName + ".pdf", getString(R.string.tagersRemain), "م",
                    "اسم المورد", "المبلغ المتبقى");


        } else if (reportType.equals("tagersInvoices")) {
            String fName = "فواتير المورد: " + globals.getSelectedId();
            exportSalesInvoicePdf(fName + " " + fileName + ".pdf",
                    fName, "م",
                    "تاريخ الفاتورة", "رقم الفاتورة", "اجمالى الفاتورة");


        } else if (reportType.equals("tagersItems")) {
            String fName = "المنتجات المشتراه من: " + globals.getSelectedId();
            writeBasicReportPdf(fName + " " + fileName + ".pdf", fName, "م",
                    "اسم المنتج", "الكمية المشتراه", "اجمالى المشتريات",
                    "" + total);


        } else if (reportType.equals("buysDetals")) {
            buildDetailedPdf(title + " " + fileName + ".pdf", getString(R.string.buysDetals), "م", "تاريخ الفاتورة",
                    "فاتورة", "اسم المنتج", "الكمية المشتراه",
                    "السعر", "الاجمالى", decimalFormat.format(total), discounts,
                    fromDate);


        } else if (reportType.equals("buysAll")) {
            writeStockReportPdf(title + " " + fileName + ".pdf", getString(R.string.buysAll), "م",
                    "اسم المنتج", "الكمية المشتراه", "السعر", "الاجمالى", "");


        } else if (reportType.equals("buysitem")) {
            buildSummaryPdf(title + " " + fileName + ".pdf", getString(R.string.buysitem), "م",
                    "اسم المنتج", "الكمية المشتراه", "الاجمالى");


        } else if (reportType.equals("buysRemainInvoice")) {
            exportRemainInvoicePdf(title + " " + fileName + ".pdf", getString(R.string.buysRemainInvoice), "م",
                    "تاريخ الفاتورة",
                    "فاتورة", "اسم المورد",
                    "اجمالى الفاتورة", "المبلغ المدفوع", "المبلغ المتبقى");


        } else if (reportType.equals("buysInvoices")) {
            writeInvoiceReportPdf(title + " " + fileName + ".pdf", getString(R.string.buysInvoices), "م", "تاريخ الفاتورة",
                    "رقم فاتورة", "اسم المورد",
                    "اجمالى الفاتورة");


        } else if (reportType.equals("storeAll")) {
            // This is the only writeStockReportPdf call that passes a formatted total as its last
            // argument; the others pass an empty string.
            writeStockReportPdf(title + " " + fileName + ".pdf", getString(R.string.storeAll), "م",
                    "اسم المنتج", "رصيد المخزن", "سعر الشراء", "الاجمالى", decimalFormat.format(total));


        } else if (reportType.equals("storeChangeCost")) {
            String fName = "حركة تغيير اسعار: " + globals.getSelectedId();
            // The heading gets an extra Arabic prefix that the file name does not carry.
            exportItemsPdf(fName + " " + fileName + ".pdf", "تقرير ب" + fName, "م",
                    "تاريخ الشراء", "سعر الشراء");


        } else if (reportType.equals("cashsDetals")) {
            // The two cash reports share identical headers and differ only in their heading
            // resource.
            exportSalesInvoicePdf(title + " " + fileName + ".pdf", getString(R.string.cashsDetals), "م",
                    "تاريخ الصرف", "جهة الصرف", "المبلغ المصروف");


        } else if (reportType.equals("cashsAll")) {
            exportSalesInvoicePdf(title + " " + fileName + ".pdf", getString(R.string.cashsAll), "م",
                    "تاريخ الصرف", "جهة الصرف", "المبلغ المصروف");


        }
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is missing, this asks for it with request code 200 and returns
     * without exporting, so the export must be triggered again once the permission is granted.
     * Below API level M no request is made here.
     */
    public void exportWithPermission() {
        //Request permission level if not allow by user
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            }
            return;
        }
        // Permission is confirmed at this point, so the report writers can proceed.
        if (exportType == 0) {
            exportReport();
        } else {
            exportReport2();
        }
    }
}
