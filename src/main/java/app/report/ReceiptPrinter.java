/*
 * Prints sales receipts as a chain of bitmaps, prints a USB welcome line, writes a PDF account
 * report, and edits five detail flags in a dialog. requestUsbPrint stores the pending action and
 * invoice arguments in fields, registers usbPermissionReceiver and asks for USB permission. On a
 * grant the receiver calls handleUsbPermission, which dispatches on pendingAction to printWelcome
 * or startPrintThread and then unregisters the receiver. printInvoice runs on a worker thread,
 * renders each receipt section onto its own bitmap, wraps each encoded bitmap in an [L]<img> or
 * [C]<img> tag, and passes the joined string to printer.i in one call. The layout fields are
 * shared by all drawing code, so setPageSize must run before any of them is read.
 */
package app.report;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import app.database.StoreDatabase;
import app.files.FileAccess;
import app.model.InvoiceItem;
import app.model.InvoiceRow;
import app.model.ReportRow;
import app.storage.ActivityFileStorage;
import app.textimage.TextImageBuilder;
import app.textimage.TextLine;

/**
 * One instance keeps a single pending USB request in its fields, so a second requestUsbPrint
 * before the permission result arrives replaces the first one's action and invoice arguments.
 */
public class ReceiptPrinter
{
    /**
     * The same action string builds the PendingIntent and the IntentFilter; if they differ, the
     * permission broadcast never reaches usbPermissionReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    /**
     * These layout values are written only by setPageSize and stay zero until it runs;
     * printInvoice and buildReceiptHeader read them for text sizes, margins, wrap lengths and row
     * heights.
     */
    int wrapWidth, paperMargin,
            headerTextSize,
            bodyTextSize,
            smallTextSize,
            maxItemChars,
            rowHeight, invoiceType;
    /**
     * Set by requestUsbPrint and read back by handleUsbPermission once the asynchronous permission
     * grant arrives.
     */
    String invoiceNumber;
    ArrayList items;
    String separatorLine;
    String fontPath = "assets/DejaVuSans.ttf";
    Locale locale = new Locale("en");
    /**
     * Fixed to English so the PDF date subtitle and the amounts in the report table keep the same
     * digits and '.' separator whatever the device locale is.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", locale);
    DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(locale);
    /**
     * Keeps at most two decimals and drops trailing zeros, so 12.50 prints as "12.5" and 3.0
     * prints as "3".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.##", formatSymbols);
    /**
     * Shared with the application object through appState. ensureConnection fills it when it is
     * null, and printInvoice nulls it after a "Broken pipe" failure so that the next call builds a
     * new one.
     */
    connection.PrinterConnection connection;

    StoreDatabase database;
    Context context;
    Activity activity;
    /**
     * Replaced on every printInvoice and printWelcome call, so it always refers to the target of
     * the most recent print.
     */
    m1.b_2 printer;
    /**
     * handleUsbPermission recognises only "hello" and "sellInvoice". Any other value prints
     * nothing, but the receiver is still unregistered.
     */
    String pendingAction = "hello";
    FileAccess logoStore;
    Global_Varible appState;

    /**
     * Acts only when the user granted access and both the manager and the device are present. A
     * denied request prints nothing and only unregisters the receiver.
     */
    BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Acts only on the USB permission action; any other broadcast delivered here is
            // ignored and leaves the receiver registered.
            if (ACTION_USB_PERMISSION.equals(intent.getAction()))
            {
                synchronized (this)
                {
                    // Uses the outer printer's context instead of the receiver's context argument,
                    // so the same application context is used for registering and unregistering.
                    UsbManager usbManager = (UsbManager) ReceiptPrinter.this.context.getSystemService(Context.USB_SERVICE);
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && usbManager != null && usbDevice != null)
                    {
                        // No unregister is done in this branch because handleUsbPermission
                        // unregisters the receiver itself after it dispatches.
                        handleUsbPermission(usbManager, usbDevice);
                    }
                    else
                    {
                        ReceiptPrinter.this.context.getApplicationContext().unregisterReceiver(this);
                    }
                }
            }
        }
    };

    /**
     * The application object must be a Global_Varible, or the cast below throws. The connection
     * read from it may be null; ensureConnection creates one later when it is needed.
     */
    public ReceiptPrinter(Context context,Activity activity)
    {
        this.context = context;
        this.activity =activity;
        this.database =new StoreDatabase(context);
        appState = (Global_Varible) context.getApplicationContext();
        connection = appState.getPrinterConnection();
        logoStore = new ActivityFileStorage(activity);
    }

    /**
     * Looks up the stored "logo" file and returns null when there is none. A logo wider than half
     * of receiptWidth is scaled down with its aspect ratio kept, and a smaller one is never
     * enlarged. Example: receiptWidth 500 gives maxWidth 250, so a 400x200 logo gets ratio 0.625
     * and becomes 250x125.
     */
    private Bitmap loadLogo(int receiptWidth)
    {
        File logoFile = logoStore.findFile("logo", "logo");
        if (logoFile == null) return null;
        int maxWidth = (int) (receiptWidth * 0.5);
        Bitmap logo = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
        if (logo.getWidth() > maxWidth) {
            float ratio = (float) maxWidth / logo.getWidth();
            int newHeight = (int) (logo.getHeight() * ratio);
            logo = Bitmap.createScaledBitmap(logo, maxWidth, newHeight, true);
        }
        return logo;
    }

    /**
     * mm80 gets larger text, a longer separator, more item characters per line and a small margin.
     * Every other value, mm58 in practice, gets the narrow set with a 200 margin that printInvoice
     * subtracts from printer.e() to get the drawing width.
     */
    private void setPageSize(PageSize2 size)
    {
        if (size == PageSize2.mm80)
        {
            separatorLine =    "------------------------------------------------------------------------";
            paperMargin =      6;
            headerTextSize =   30;
            bodyTextSize =     40;
            smallTextSize =    25;
            maxItemChars = 20;
            wrapWidth = 60;
            rowHeight =        38;
        }
        else
        {
            separatorLine =    "----------------------------------------------------";
            paperMargin =      200;
            headerTextSize =   28;
            bodyTextSize =     35;
            smallTextSize =    23;
            maxItemChars = 16;
            wrapWidth = 40;
            rowHeight =        30;
        }
    }

    /**
     * Builds the whole receipt as one markup string of encoded bitmaps and sends it in a single
     * printer.i call. Type -1 converts the passed rows into items. Types 0, 1 and 2 ignore
     * itemsArray and load the items, the header row and the tax list from the database by
     * invoiceNumber. Any failure ends in a toast, because this runs on a worker thread.
     */
    private void printInvoice(int invoiceType, ArrayList itemsArray, String invoiceNumber,UsbDevice usbDevice,UsbManager usbManager)
    {
        try
        {
            String invoiceName = "";
            PageSize2 printerType;
            String customerName;
            String invoiceDate;
            String invoiceDiscount;
            String invoiceTotal;
            String invoicePaid;

            ArrayList<InvoiceItem> invoiceItemsList = new ArrayList<>();
            ArrayList<InvoiceRow> invoiceDetails = new ArrayList<>();
            ArrayList<String> invoiceTaxRate = new ArrayList<>();
            // Type 2 uses its own title but the same return-invoice queries as type 1. A type
            // outside -1..2 leaves invoiceDetails empty, so get(0) below throws and the generic
            // catch shows a toast.
            if (invoiceType == -1)
            {
                for (InvoiceRow item : (ArrayList<InvoiceRow>) itemsArray)
                {
                    InvoiceItem res = new InvoiceItem(item.paid, item.customerName, item.date);
                    invoiceItemsList.add(res);
                }
                invoiceName = "فاتورة بيع";
                invoiceDetails = database.getCustomerInvoice(invoiceNumber);
                invoiceTaxRate = database.getInvoiceTax(invoiceNumber);
            }
            else if (invoiceType == 0)
            {
                invoiceItemsList = database.getInvoiceSalesItems(invoiceNumber);
                invoiceName = "فاتورة بيع";
                invoiceDetails = database.getCustomerInvoice(invoiceNumber);
                invoiceTaxRate = database.getInvoiceTax(invoiceNumber);
            }
            else if (invoiceType == 1)
            {
                invoiceItemsList = database.getInvoiceReturnItems(invoiceNumber);
                invoiceName = "فاتورة مرتجع";
                invoiceDetails = database.getCustomerReturn(invoiceNumber);
                invoiceTaxRate = database.getReturnInvoiceTax(invoiceNumber);
            }
            else if (invoiceType == 2)
            {
                invoiceItemsList = database.getInvoiceReturnItems(invoiceNumber);
                invoiceName = "عرض سعر";
                invoiceDetails = database.getCustomerReturn(invoiceNumber);
                invoiceTaxRate = database.getReturnInvoiceTax(invoiceNumber);
            }

            // Only the first detail row is used. Its totals stay strings here and are parsed with
            // Double.parseDouble further down, so a non-numeric value ends in the generic catch.
            invoiceTotal = invoiceDetails.get(0).total;
            invoiceDiscount = invoiceDetails.get(0).discount;
            invoicePaid = invoiceDetails.get(0).paid;
            customerName = invoiceDetails.get(0).customerName;
            invoiceDate = invoiceDetails.get(0).date;

            // A non-empty getDetailsSpare3 value selects the narrow 58mm layout. printWelcome
            // checks the same flag for its own setting.
            if (!database.getDetailsSpare3().isEmpty())
            {
                printerType = PageSize2.mm58;
            }
            else
            {
                printerType = PageSize2.mm80;
            }
            setPageSize(printerType);

            String storeName = database.getDetailsValue();
            String footerText = database.getDetailSpare1();
            Paint textPaintWide = createPaint(headerTextSize, Paint.Align.LEFT);
            // baseline of the first text line in every row bitmap
            float textBaseline = -textPaintWide.ascent() - 5;
            // One header-size text line from baseline to descent. bottomLine adds 10 more and
            // serves both as a separator's y and as a row height. Example: ascent -28 and descent
            // 7 give baseline 23, height 30.5 and bottomLine 40.
            float heightLogoTxt = textBaseline + (textPaintWide.descent()+.5f);
            NumberFormat nf = new DecimalFormat("#.####");

            int bottomLine = (int) (heightLogoTxt+10);

            Paint headerPaintR = createPaint(headerTextSize, Paint.Align.RIGHT);
            Paint dateMainPaintR = createPaint(smallTextSize, Paint.Align.RIGHT);
            Paint dateMainPaintL = createPaint(smallTextSize, Paint.Align.LEFT);

            // Without a USB device the shared connection is used, created first when null. With a
            // device a new target is built from usbManager and usbDevice, so the USB path never
            // touches the shared connection.
            if(usbDevice==null) {
                ensureConnection();
                printer = new m1.b_2(connection, 203, 72f, 50);
            }
            else
            {
                printer = new m1.b_2(new q1.a_2(usbManager, usbDevice),203 , 72f, 50);
            }

            // Every receipt bitmap is this wide, so the right-aligned Arabic labels drawn at
            // x=borderwidth meet the left-aligned numbers drawn at x=0 inside the same width.
            int borderwidth = (printer.e()-paperMargin);
            Paint titlePaint = createPaint(bodyTextSize, Paint.Align.CENTER);
            float titleBaseline = -titlePaint.ascent();
            int titleHeight = (int) (titlePaint.descent() + titleBaseline + 0.5f);
            // buildReceiptHeader calls setPageSize again with the same type, so the layout fields
            // keep the values set just above.
            String header = buildReceiptHeader(borderwidth, printerType, printer);

            Bitmap invoiceHeaderBmp = Bitmap.createBitmap(borderwidth, titleHeight +10, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(invoiceHeaderBmp);  // Create a canvas to draw onto the bitmap
            cv.drawColor(context.getResources().getColor(R.color.trans));
            // titlePaint is centre-aligned, so drawing at borderwidth/2 centres the invoice title.
            cv.drawText(invoiceName, borderwidth/2f, titleBaseline , titlePaint);
            String customerInvoiceHeader = header  + "[L]<img>" + s1.e_2.b(printer, invoiceHeaderBmp) + "</img>\n";

            // The invoice number and the date go on the right at textBaseline and textBaseline*3.
            // The bitmap is 2*bottomLine+10 tall so that the lower line fits.
            Bitmap invoiceMainHeaderBmp= Bitmap.createBitmap(borderwidth, bottomLine * 2 + 10, Bitmap.Config.ARGB_8888);
            Canvas dateCanvas = new Canvas(invoiceMainHeaderBmp);  // Create a canvas to draw onto the bitmap
            dateCanvas.drawColor(context.getResources().getColor(R.color.trans));
            dateCanvas.drawText("فاتورة رقم: " + invoiceNumber, borderwidth, textBaseline , dateMainPaintR);
            dateCanvas.drawText("التاريخ: "+invoiceDate, borderwidth, textBaseline*3, dateMainPaintR);
            // The customer label, including its prefix, is limited to 25 characters on 58mm and 36
            // on 80mm. A longer label keeps max-1 characters, so a 40-character label on 80mm
            // prints 35. It sits on the left of the invoice-number line.
            if (!customerName.isEmpty())
            {
                int customerMaxChars = 25;
                if(printerType == PageSize2.mm80)
                    customerMaxChars = 36;
                if(("العميل: "+customerName).length() > customerMaxChars)
                    dateCanvas.drawText(("العميل: "+customerName).substring(0, customerMaxChars-1), 0, textBaseline , dateMainPaintL);
                else
                    dateCanvas.drawText(("العميل: "+customerName), 0, textBaseline, dateMainPaintL);
            }
            customerInvoiceHeader+= "[L]<img>" + s1.e_2.b(printer, invoiceMainHeaderBmp) + "</img>\n";

            // Column header row. The product label is right-aligned at the right edge, and the
            // other labels are left-aligned at x=0, where leading and trailing spaces push each
            // one into its column. Two separators 5 pixels apart make a double rule. The total
            // column exists only on 80mm.
            Bitmap customerNamedBitmap = Bitmap.createBitmap(borderwidth, bottomLine + 10, Bitmap.Config.ARGB_8888);
            Canvas customerNameCanvas = new Canvas(customerNamedBitmap);  // Create a canvas to draw onto the bitmap
            customerNameCanvas.drawColor(context.getResources().getColor(R.color.trans));
            customerNameCanvas.drawText("المنتج", borderwidth, textBaseline , headerPaintR);
            customerNameCanvas.drawText(separatorLine, 0, bottomLine , textPaintWide);
            customerNameCanvas.drawText(separatorLine, 0, bottomLine+5 , textPaintWide);
            if(printerType == PageSize2.mm80)
                customerNameCanvas.drawText("               الكمية                                    ", 0, textBaseline , textPaintWide);
            else
                customerNameCanvas.drawText("               الكمية                 ", 0, textBaseline, textPaintWide);
            if(printerType == PageSize2.mm80)
                customerNameCanvas.drawText("السعر                   ", 0, textBaseline , textPaintWide);
            else
                customerNameCanvas.drawText("السعر", 0, textBaseline , textPaintWide);
            if(printerType == PageSize2.mm80)
                customerNameCanvas.drawText("الاجمالي", 0, textBaseline , textPaintWide);
            customerInvoiceHeader+= "[L]<img>" + s1.e_2.b(printer, customerNamedBitmap) + "</img>\n";


            // Names longer than maxItemChars get a two-line row twice bottomLine tall. Shorter
            // names get a single-line row. In both cases the quantity, price and total sit on the
            // first line.
            for (int i = 0; i < invoiceItemsList.size(); i++)
            {
                if(invoiceItemsList.get(i).name.length() > maxItemChars)
                {
                    int newItemHeight = bottomLine * 2;
                    int newItemSepLinePos2 = newItemHeight - 10;
                    Bitmap newItemBitmap = Bitmap.createBitmap(borderwidth,newItemHeight, Bitmap.Config.ARGB_8888);
                    Canvas newItemCanvas = new Canvas(newItemBitmap);
                    newItemCanvas.drawColor(context.getResources().getColor(R.color.trans));
                    // Splits at the last space inside the first maxItemChars characters, and the
                    // second line is cut to maxItemChars. Example with 16: "Fresh orange juice 1L"
                    // gives "Fresh orange jui", the last space is at 12, so the lines are "Fresh
                    // orange" and "juice 1L".
                    String wordsLine1 = invoiceItemsList.get(i).name.substring(0,maxItemChars);
                    int breakPoint = wordsLine1.lastIndexOf(" ");
                    // a name without a space in its first line is cut at the line length
                    String rightTxt1 = breakPoint < 0 ? wordsLine1 : invoiceItemsList.get(i).name.substring(0,breakPoint);
                    String rightTxt2 = invoiceItemsList.get(i).name.substring(breakPoint < 0 ? maxItemChars : breakPoint+1);
                    if(rightTxt2.length() > maxItemChars)
                        rightTxt2 = rightTxt2.substring(0,maxItemChars);
                    newItemCanvas.drawText(rightTxt1, borderwidth, textBaseline , headerPaintR);
                    newItemCanvas.drawText(rightTxt2, borderwidth, textBaseline +30, headerPaintR);
                    newItemCanvas.drawText(separatorLine , 0, newItemSepLinePos2 , textPaintWide);
                    // Only the last item adds a second separator near its bottom, which closes the
                    // item list with a double rule.
                    if(i == invoiceItemsList.size()-1)
                        newItemCanvas.drawText(separatorLine, 0, newItemBitmap.getHeight()-5 , textPaintWide);
                    if(printerType == PageSize2.mm80)
                        newItemCanvas.drawText("                                    "+ invoiceItemsList.get(i).quantity+ "               ", 0, textBaseline , textPaintWide);
                    else
                        newItemCanvas.drawText("                 "+ invoiceItemsList.get(i).quantity+ "               ", 0, textBaseline , textPaintWide);
                    if(printerType == PageSize2.mm80)
                        newItemCanvas.drawText("                   "+ invoiceItemsList.get(i).price, 0, textBaseline , textPaintWide);
                    else
                        newItemCanvas.drawText(invoiceItemsList.get(i).price, 0, textBaseline, textPaintWide);
                    if(printerType == PageSize2.mm80)
                    {
                        // The line total is computed from the price and quantity strings. The
                        // "#.####" format keeps up to four decimals, so price 2.5 and quantity 3
                        // print as "7.5". A non-numeric value throws and ends in the generic
                        // catch.
                        double total = Double.parseDouble(invoiceItemsList.get(i).price) * Double.parseDouble(invoiceItemsList.get(i).quantity);
                        newItemCanvas.drawText(nf.format(total), 0, textBaseline, textPaintWide);
                    }
                    customerInvoiceHeader+= "[L]<img>" + s1.e_2.b(printer, newItemBitmap) + "</img>\n";
                }
                else
                {
                    Bitmap itemBitmap = Bitmap.createBitmap(borderwidth,bottomLine + 10, Bitmap.Config.ARGB_8888);
                    Canvas itemCanvas = new Canvas(itemBitmap);  // Create a canvas to draw onto the bitmap
                    itemCanvas.drawColor(context.getResources().getColor(R.color.trans));
                    itemCanvas.drawText(invoiceItemsList.get(i).name, borderwidth, textBaseline , headerPaintR);
                    itemCanvas.drawText(separatorLine , 0, bottomLine , textPaintWide);
                    if(i == invoiceItemsList.size()-1)
                        itemCanvas.drawText(separatorLine, 0, bottomLine+5 , textPaintWide);
                    if(printerType == PageSize2.mm80)
                        itemCanvas.drawText("                                    "+ invoiceItemsList.get(i).quantity+ "               ", 0, textBaseline , textPaintWide);
                    else
                        itemCanvas.drawText("                 "+ invoiceItemsList.get(i).quantity+ "               ", 0, textBaseline , textPaintWide);
                    if(printerType == PageSize2.mm80)
                        itemCanvas.drawText("                   "+ invoiceItemsList.get(i).price, 0, textBaseline , textPaintWide);
                    else
                        itemCanvas.drawText(invoiceItemsList.get(i).price, 0, textBaseline , textPaintWide);
                    if(printerType == PageSize2.mm80)
                    {
                        double total = Double.parseDouble(invoiceItemsList.get(i).price) * Double.parseDouble(invoiceItemsList.get(i).quantity);
                        itemCanvas.drawText(nf.format(total), 0, textBaseline, textPaintWide);
                    }
                    customerInvoiceHeader+= "[L]<img>" + s1.e_2.b(printer, itemBitmap) + "</img>\n";
                }
            }



            double totalAfterDiscount = Double.parseDouble(invoiceTotal) - Double.parseDouble(invoiceDiscount);

            Double totalAfterTax = totalAfterDiscount;
            // The tax list is read as [tax amount, label, percent]. Only the amount at index 0 is
            // added to the total here; indexes 1 and 2 are used for the printed label further
            // down.
            if(!invoiceTaxRate.isEmpty())
                totalAfterTax += Double.parseDouble(invoiceTaxRate.get(0));

            Format formatter = new DecimalFormat("0.00");
            String qr = database.getPound8();
            String taxNumber = database.getPound9();
            int totalHeight = 0;
            // Height budget for the totals bitmap: 120 with a discount or 40 without, plus 80 when
            // tax or a QR value exists, plus 80 when the paid amount is below the total after tax.
            totalHeight += Double.parseDouble(invoiceDiscount) != 0 ? 120 : 40;
            totalHeight += (!invoiceTaxRate.isEmpty() | !qr.isEmpty()) ? 80 : 0;
            totalHeight += Double.parseDouble(invoicePaid) < totalAfterTax ? 80 : 0;


            // Maps the budget to a bitmap height and adds textBaseline: 40 becomes 10, 120 becomes
            // 90, and any other value loses 15. Example: no discount, tax present and underpaid
            // gives 200, so the bitmap is 185 plus textBaseline tall.
            Bitmap totalBitmap = Bitmap.createBitmap(borderwidth,(totalHeight==40?10:totalHeight==120?90:totalHeight-15) + (int) textBaseline, Bitmap.Config.ARGB_8888);
            Canvas totalCanvas = new Canvas(totalBitmap);  // Create a canvas to draw onto the bitmap
            totalCanvas.drawColor(context.getResources().getColor(R.color.trans));
            totalCanvas.drawText("الاجمالي", borderwidth, textBaseline , headerPaintR);
            totalCanvas.drawText(invoiceTotal, 0, textBaseline , textPaintWide);

            // totalAgain is the y offset of the next totals row. It starts at 40 below the total
            // row, or at 140 after the two discount rows drawn at 40 and 80.
            int totalAgain = 40;
            if(Double.parseDouble(invoiceDiscount) != 0)
            {
                totalCanvas.drawText("الخصم", borderwidth, 40 + textBaseline , headerPaintR);
                totalCanvas.drawText(invoiceDiscount, 0, 40 + textBaseline , textPaintWide);

                totalCanvas.drawText("الاجمالي بعد الخصم", borderwidth, 80 + textBaseline , headerPaintR);
                totalCanvas.drawText(formatter.format(totalAfterDiscount), 0, 80 + textBaseline , textPaintWide);
                totalAgain = 140;
            }

            if(!invoiceTaxRate.isEmpty() | !qr.isEmpty() )
            {
                // When only a QR value is configured, default entries are added so that the tax
                // row and the QR read an amount of "0.00", a generic label and an empty percent.
                if(invoiceTaxRate.isEmpty())
                {
                    invoiceTaxRate.add("0.00");
                    invoiceTaxRate.add("الضريبة");
                    invoiceTaxRate.add("");
                }
                String taxDesc = invoiceTaxRate.get(1)+" "+invoiceTaxRate.get(2)+"%";
                totalCanvas.drawText(taxDesc, borderwidth, totalAgain + textBaseline , headerPaintR);
                totalCanvas.drawText(invoiceTaxRate.get(0), 0, totalAgain + textBaseline , textPaintWide);

                totalCanvas.drawText("الاجمالي بالضريبة", borderwidth, totalAgain + 40 + textBaseline , headerPaintR);
                totalCanvas.drawText(formatter.format(totalAfterTax), 0, totalAgain + 40 + textBaseline , textPaintWide);

                totalAgain += 80;
            }


            // The paid and remaining rows appear only when payment falls short of the total after
            // tax. An overpaid or exactly paid invoice shows neither row.
            if(Double.parseDouble(invoicePaid)<totalAfterTax)
            {
                totalCanvas.drawText("المبلغ المدفوع", borderwidth, totalAgain + textBaseline , headerPaintR);
                totalCanvas.drawText(invoicePaid, 0, totalAgain + textBaseline , textPaintWide);
                totalAgain += 40;
                totalCanvas.drawText("المبلغ المتبقى", borderwidth, totalAgain + textBaseline , headerPaintR);
                totalCanvas.drawText(formatter.format(totalAfterTax - Double.parseDouble(invoicePaid)), 0, totalAgain + textBaseline , textPaintWide);
            }

            // If the last row offset plus baseline passes 250, the bitmap is squeezed to 250
            // pixels high at the same width, which shrinks all of its rows vertically.
            if(totalAgain + textBaseline > 250) {
                int totalMaxHeight = 250;
                int totalMaxWidth = borderwidth;
                totalBitmap = Bitmap.createScaledBitmap(totalBitmap,totalMaxWidth, totalMaxHeight , true);
            }
            String totalPrinterTxt2 = "[L]<img>" + s1.e_2.b(printer, totalBitmap) + "</img>\n";
            customerInvoiceHeader += totalPrinterTxt2;
            // The balance block needs a customer name and an empty getPound10 value. buildTaxLines
            // returns [label before, amount before, label after, amount after]; labels go on the
            // right and amounts on the left.
            if(!customerName.isEmpty() && database.getPound10().isEmpty())
            {
                ArrayList<String> arrTaxRate = buildTaxLines(invoiceDetails.get(0).createdAt, customerName);
                Bitmap taxBitmap = Bitmap.createBitmap(borderwidth, (int) textBaseline + 45, Bitmap.Config.ARGB_8888);
                Canvas taxCanvas = new Canvas(taxBitmap);  // Create a canvas to draw onto the bitmap
                taxCanvas.drawColor(context.getResources().getColor(R.color.trans));

                taxCanvas.drawText(arrTaxRate.get(0), borderwidth, textBaseline, headerPaintR);
                taxCanvas.drawText(arrTaxRate.get(1), 0, textBaseline, textPaintWide);

                taxCanvas.drawText(arrTaxRate.get(2), borderwidth, textBaseline + 40, headerPaintR);
                taxCanvas.drawText(arrTaxRate.get(3), 0, textBaseline + 40, textPaintWide);
                String taxPrinterTxt = "[L]<img>" + s1.e_2.b(printer, taxBitmap) + "</img>\n";
                customerInvoiceHeader += taxPrinterTxt;
            }
            // The QR is centred ([C]) and followed by a blank centred line. It gets the store
            // name, the tax number, createdAt as an epoch-millisecond string, the two-decimal
            // total after tax and the tax amount.
            if(!qr.isEmpty())
            {
                String invTax = invoiceTaxRate.isEmpty() ? "0" : invoiceTaxRate.get(0);
                customerInvoiceHeader += "[C]<img>" + s1.e_2.b(printer, createQrBitmap(storeName, taxNumber,invoiceDetails.get(0).createdAt, formatter.format(totalAfterTax), invTax)) + "</img>\n[C]   \n";
            }
            if (!footerText.isEmpty()) {
                Paint footerPaint = createPaint(smallTextSize, Paint.Align.CENTER);
                ArrayList<String> footerLines = splitLines(footerText, wrapWidth);
                int footerHeight = bottomLine + (footerLines.size() - 1) * 30;

                // إنشاء bitmap للفوتر مستقل بعرض كامل
                Bitmap footerBitmap = Bitmap.createBitmap(borderwidth, footerHeight, Bitmap.Config.ARGB_8888);
                Canvas footerCanvas = new Canvas(footerBitmap);
                footerCanvas.drawColor(context.getResources().getColor(R.color.trans));

                float centerX = borderwidth / 2f;
                for (int i = 0; i < footerLines.size(); i++) {
                    footerCanvas.drawText(footerLines.get(i), centerX, titleBaseline+(i * 30), footerPaint);
                }

                customerInvoiceHeader += "[L]<img>" + s1.e_2.b(printer, footerBitmap) + "</img>\n";
            }
            // A blank 100-pixel bitmap is added at the end as bottom spacing after the last
            // section.
            Bitmap emptyBitmap = Bitmap.createBitmap(borderwidth, 100, Bitmap.Config.ARGB_8888);
            Canvas emptyCanvas = new Canvas(emptyBitmap);
            emptyCanvas.drawColor(context.getResources().getColor(R.color.trans));
            customerInvoiceHeader += "[L]<img>" + s1.e_2.b(printer, emptyBitmap) + "</img>\n";

            printer.i(customerInvoiceHeader);
        }
        catch (r1.b_2 | r1.d_2 | r1.c_2 | r1.a_2 e)
        {
            e.printStackTrace();
            // Only a "Broken pipe" message drops the shared connection and builds a new one
            // through ensureConnection. The invoice is not resent; the toast asks the user to
            // print again. Any other printer exception shows its own message.
            if (Objects.equals(e.getMessage(), "Broken pipe"))
            {
                connection = null;
                ensureConnection();
                showToastOnUi("اعد الطباعة");
            }
            else
            {
                showToastOnUi(e.getMessage());
            }
        }
        catch (Exception e)
        {
            showToastOnUi(e.getMessage());
        }
    }

    /**
     * Returns a newWidth-wide copy of src at the same height, with src drawn at x=left.
     * buildReceiptHeader passes left = receiptWidth/4 with a logo at most half of receiptWidth, so
     * a half-width logo sits centred within receiptWidth.
     */
    private Bitmap padBitmap(Bitmap src, int newWidth,int left)
    {
        Bitmap res = Bitmap.createBitmap(newWidth, src.getHeight(), src.getConfig());
        Canvas cv = new Canvas(res);
        cv.drawColor(context.getResources().getColor(R.color.trans));
        cv.drawBitmap(res,0,0,null);
        cv.drawBitmap(src,left,0,null);
        return res;
    }

    /**
     * Calls Toast directly, so it must run on the main thread; createPdfReport uses it.
     */
    private void showToast(String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the toast to the activity's UI thread, because printInvoice runs on a background
     * thread started by startPrintThread.
     */
    private void showToastOnUi(String text)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates a connection only when none exists and stores it in appState, so other printers
     * built from the same application object reuse it.
     */
    public void ensureConnection()
    {
        if (connection == null)
        {
            connection = p1.c_2.b();
            appState.setPrinterConnection(connection);
        }
    }



    /**
     * Expects epoch milliseconds as a decimal string; anything else throws NumberFormatException.
     * The result uses the device's default time zone and locale, with minute precision and a
     * literal 'T'.
     */
    public String formatTimestamp(String timestamp)
    {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
        long timestampLong = Long.parseLong(timestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestampLong);
        return format.format(calendar.getTime());
    }

    /**
     * The five values go into the QR payload in fixed order: seller name, tax registration,
     * timestamp, total and tax total. txt3 must be epoch milliseconds because it passes through
     * formatTimestamp. The image is 500x500.
     */
    public Bitmap createQrBitmap(String txt1, String txt2, String txt3, String txt4, String txt5)
    {
        qrcode.QrCodeBuilder zatcaQR = qrcode.QrCodeBuilder.create(qr.QrPayload.create(
                new qr.QrTextField(txt1),/*sellerName*/
                new qr.QrTaxNumberField(txt2),/*vatRegistration*/
                new qr.QrDateField(formatTimestamp(txt3)),/*timestamp*/
                new qr.QrTotalField(txt4),/*totalAmount*/
                new qr.QrVatField(txt5)/*vatTotal*/));
        zatcaQR.setSize(500, 500);
        return zatcaQR.build();
    }

    /**
     * Calls setPageSize itself, so it also works outside printInvoice. All store detail lines
     * require a non-empty store name. The tax-number line also needs a non-empty getPound8 value,
     * while the number shown comes from getPound9. The spacer depends only on the address.
     */
    public String buildReceiptHeader(int receiptWidth, PageSize2 printerType, m1.b_2 printer) {
        setPageSize(printerType);
        String storeName = database.getDetailsValue();

        Paint headerPaint = createPaint(bodyTextSize, Paint.Align.CENTER);
        Paint textPaint = createPaint(smallTextSize, Paint.Align.CENTER);

        TextImageBuilder headerBuilder = new TextImageBuilder(printer, receiptWidth);
        // Store name (main header)
        if (!storeName.isEmpty())
        {
            headerBuilder.addLine(new TextLine(storeName, headerPaint, rowHeight));
        }

        // الرقم الضريبي
        if (!database.getPound8().isEmpty() && !storeName.isEmpty())
        {
            String taxNumber = "الرقم الضريبي: " + database.getPound9();
            headerBuilder.addLine(new TextLine(taxNumber, headerPaint, rowHeight));
        }

        // Small details
        String phone = database.getDetailText();
        if (!phone.isEmpty() && !storeName.isEmpty())
        {
            headerBuilder.addLine(new TextLine(phone, textPaint, rowHeight));
        }

        String address = database.getDetailsText4();
        if (!address.isEmpty() && !storeName.isEmpty())
        {
            headerBuilder.addLine(new TextLine(address, textPaint, wrapWidth));
        }

        // Spacer
        if (!address.isEmpty())
        {
            headerBuilder.addSpacer(headerPaint);
        }

        // When a logo exists, it is padded to the printer.e() width and passed to toHtml with the
        // text lines; otherwise only the text lines are returned.
        Bitmap logo = loadLogo(receiptWidth);
        if (logo != null)
        {
            logo = padBitmap(logo, printer.e(), receiptWidth / 4);
            return headerBuilder.toHtml(logo);
        }

        return headerBuilder.toHtml();
    }


    /**
     * Greedy word wrap. Each pass breaks at the last space inside the first maxLineLength
     * characters, and the remainder always becomes the final line, so empty input gives one empty
     * line. Example with 5: "aaa bbb ccc" gives "aaa", then "bbb", then "ccc".
     */
    public ArrayList splitLines(String input, int maxLineLength)
    {
        ArrayList<String> lines = new ArrayList<>();
        String line;
        int breakPoint;
        while (input.length() > maxLineLength)
        {
            breakPoint = input.substring(0,maxLineLength).lastIndexOf(" ");
            if (breakPoint < 0 && maxLineLength > 0)
            {
                // no space to break at: cut the word at the line length
                lines.add(input.substring(0, maxLineLength));
                input = input.substring(maxLineLength);
                continue;
            }
            line = input.substring(0,breakPoint);
            lines.add(line);
            input = input.substring(breakPoint+1);
        }
        lines.add(input);
        return lines;
    }

    /**
     * Every paint is anti-aliased, fake-bold and black. Only the size and alignment vary, and the
     * alignment decides whether the x passed to drawText is the left edge, the centre or the right
     * edge.
     */
    public Paint createPaint(int size, Paint.Align align)
    {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Set font size
        paint.setTextSize(size);

        // Set text color (black)
        paint.setColor(context.getResources().getColor(R.color.black));

        // Set text alignment
        paint.setTextAlign(align);

        // Set bold for better readability
        paint.setFakeBoldText(true);
        return paint;
    }

    /**
     * Looks up the customer by name and uses the first value returned as its id for both balance
     * queries. A negative balance prints as its absolute value with the com_label_tager suffix, a
     * positive one gets com_label_customer, and zero gets no suffix. Example: -150 prints
     * "150.00".
     */
    public ArrayList buildTaxLines(String date, String customerName)
    {
        NumberFormat nf = new DecimalFormat("0.00");
        ArrayList<String> strArr = new ArrayList<>();
        ArrayList<String> tmpList = database.findCustomerIdAndCredit(customerName);
        double tagerBalanceBefore = database.getTagerBalanceBefore(date,tmpList.get(0));
        double tagerBalanceAfter = database.getTagerBalance2(tmpList.get(0));

        String balanceBefore = activity.getString(R.string.com_label_balanceBefore);
        if (tagerBalanceBefore<0)
        {
            tagerBalanceBefore = tagerBalanceBefore * (-1);
            balanceBefore += activity.getString(R.string.com_label_tager);
        }
        else if (tagerBalanceBefore>0)
        {
            balanceBefore += activity.getString(R.string.com_label_customer);
        }
        strArr.add(balanceBefore);
        strArr.add(nf.format(tagerBalanceBefore));
        String balanceAfter = activity.getString(R.string.com_label_balanceAfter);
        if (tagerBalanceAfter<0)
        {
            tagerBalanceAfter = tagerBalanceAfter * (-1);
            balanceAfter += activity.getString(R.string.com_label_tager);
        }
        else if (tagerBalanceAfter>0)
        {
            balanceAfter += activity.getString(R.string.com_label_customer);
        }
        strArr.add(balanceAfter);
        strArr.add(nf.format(tagerBalanceAfter));
        return strArr;
    }

    /**
     * Writes an A4 report into a Reports folder and opens it in a PDF viewer. Above API 29 the
     * folder is under the app's own Documents directory; below that it is under the external
     * storage root. Slashes and colons in the name become underscores, so "a/b:c.pdf" is saved as
     * "a_b_c.pdf".
     */
    public void createPdfReport(String fileName, String title, String colhead5,String colhead4,String colhead3,String colhead2,String colhead1,ArrayList<ReportRow> resCustomerDetails, String period, ArrayList<String> rangeValues, String resSum, String resBalance)
    {
        Document doc = new Document(PageSize.A4, 20, 20, 50, 50);
        File root;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            root = new File(this.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), this.context.getString(R.string.localDirectoryName));
        } else {
            root = new File(Environment.getExternalStorageDirectory(), this.context.getString(R.string.localDirectoryName));
        }
        root.mkdirs();
        File directory = new File(root.getPath() + "/Reports");
        directory.mkdirs();

        fileName = fileName.replaceAll("/", "_");
        fileName = fileName.replaceAll(":", "_");
        final File file = new File(directory.getPath(), fileName);
        try {
            PdfWriter.getInstance(doc, new FileOutputStream(file));
            doc.open();

            Font f;
            Font f2;
            Font f3;
            Font f4;
            // One 13pt regular font for cells and headers, a green and a red bold variant for
            // amount and balance, and a 16pt bold font for the title. IDENTITY_H with the bundled
            // font lets the Arabic text render.
            f = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13f);
            FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13f, Font.BOLD);
            f2 = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13f, Font.BOLD, new BaseColor(62, 142, 65));
            f3 = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13f, Font.BOLD, new BaseColor(177, 6, 6));
            f4 = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 16f, Font.BOLD);


            /*render time period subtitle in file*/
            ArrayList<Calendar> dateRangeCal = database.getDateRange(period, rangeValues);
            // The range is fetched and formatted even for "lifeTime", although the subtitle then
            // uses a fixed label instead, so the returned list must hold two calendars in every
            // case.
            String dateSubTitleRange = dateFormat.format(dateRangeCal.get(0).getTime()) + " : " + dateFormat.format(dateRangeCal.get(1).getTime());
            String subTitle = "فى الفترة :" + (period.equals("lifeTime") ? "مدي العمل" : dateSubTitleRange);

            // The same cell object is added three times with its phrase changed in between: first
            // with no phrase, then with the title, then with the subtitle.
            PdfPTable headerTable = new PdfPTable(1);
            PdfPCell headerCell = new PdfPCell();
            headerCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            headerCell.setBorder(Rectangle.NO_BORDER);
            headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            headerTable.addCell(headerCell);

            headerTable.setSpacingAfter(25f);
            headerCell.setPhrase(new Phrase(title, f4));
            headerTable.addCell(headerCell);

            headerCell.setPhrase(new Phrase(subTitle, f4));
            headerTable.addCell(headerCell);

            doc.add(headerTable);

            PdfPTable table = new PdfPTable(5);
            // The relative widths 3:4:4:8:1 match the row order below: operation, balance, amount,
            // wide description and a narrow running index.
            table.setWidths(new int[]{3, 4, 4, 8, 1});
            table.setWidthPercentage(100);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);


            ArrayList<String> header = new ArrayList<>();
            header.add(colhead1);
            header.add(colhead2);
            header.add(colhead3);
            header.add(colhead4);
            header.add(colhead5);

            for (int x = 0; x < header.size(); x++)
            {
                PdfPCell c = new PdfPCell(new Phrase(header.get(x), f));
                c.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                c.setHorizontalAlignment(Element.ALIGN_CENTER);
                c.setVerticalAlignment(Element.ALIGN_MIDDLE);
                c.setFixedHeight(25f);
                table.addCell(c);
            }
            // The balance uses the red font and the amount the green one, both through
            // decimalFormat. The index column counts from 1.
            for (int i = 0; i < resCustomerDetails.size(); ++i) {
                PdfPCell c1 = new PdfPCell(new Phrase(resCustomerDetails.get(i).description, f));
                c1.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                c1.setHorizontalAlignment(Element.ALIGN_CENTER);
                c1.setMinimumHeight(25f);
                table.addCell(resCustomerDetails.get(i).operation);
                table.addCell(new Phrase(decimalFormat.format(resCustomerDetails.get(i).balance), f3));
                table.addCell(new Phrase(decimalFormat.format(resCustomerDetails.get(i).amount), f2));
                table.addCell(c1);
                table.addCell("" + (i + 1));
            }

            // add new row to display total
            PdfPCell c = new PdfPCell(new Phrase("", f));
            c.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            c.setHorizontalAlignment(Element.ALIGN_CENTER);
            c.setFixedHeight(25f);

            // The totals row fills all five columns: an empty cell, the balance, the sum and a
            // label cell spanning the last two columns.
            table.addCell("");
            table.addCell(new Phrase(resBalance, f3));
            table.addCell(new Phrase(resSum, f2));
            c.setColspan(2);

            PdfPCell c3 = new PdfPCell(new Phrase("الاجمالى", f));
            c3.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            c3.setHorizontalAlignment(Element.ALIGN_CENTER);
            c3.setFixedHeight(25f);
            c3.setColspan(2);
            table.addCell(c3);
            table.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);


            doc.add(table);

            doc.addCreationDate();
            doc.close();

            final File fileCopy = new File(file.getPath());
            // The file is shared through FileProvider with a read grant so that an outside viewer
            // can open it. If no app handles PDFs, a toast is shown instead.
            Uri uri = FileProvider.getUriForFile(this.context, "com.example.sales_managers.provider", fileCopy);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast("لم يتم الوصول لملف ال pdf");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast("لم يتم الوصول لملف ال pdf");
        } catch (DocumentException de) {
            System.err.println(de.getMessage());
            showToast("لم يتم الوصول لملف ال pdf");
        }
    }

    /**
     * Uses the same getDetailsSpare3 flag as printInvoice to pick the 72f or 50f setting. Printer
     * errors are only logged, so a failed welcome print is silent to the user.
     */
    public void printWelcome(UsbManager usbManager,UsbDevice usbDevice)
    {
        try {
            if (database.getDetailsSpare3().isEmpty()) {
                printer = new m1.b_2(new q1.a_2(usbManager, usbDevice), 203, 72f, 32);
            } else {
                printer = new m1.b_2(new q1.a_2(usbManager, usbDevice), 203, 50f, 32);
            }

            Bitmap txtbitmap = createTextBitmap("اهلا بك فى تطبيق كاشير",40f);

            String utf8Text = "[L]<img>"+ s1.e_2.b(printer,txtbitmap) +"</img>\n";
            printer.i(utf8Text);
        } catch (r1.b_2 e)
        {
            e.printStackTrace();
        }
        catch (r1.a_2 e)
        {
            e.printStackTrace();
        } catch (r1.c_2 e)
        {
            e.printStackTrace();
        } catch (r1.d_2 e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts the invoice print on its own thread and unregisters the receiver right away, without
     * waiting for printing to finish.
     */
    public void handleUsbPermission(UsbManager usbManager,UsbDevice usbDevice)
    {
        switch (pendingAction)
        {
            case "hello":
                printWelcome(usbManager,usbDevice);
                break;

            case "sellInvoice":
                startPrintThread(invoiceType, items, invoiceNumber,usbManager,usbDevice);
                break;
        }
        context.getApplicationContext().unregisterReceiver(usbPermissionReceiver);
    }

    /**
     * The argument order changes here because printInvoice takes usbDevice before usbManager.
     */
    public void startPrintThread( int invoiceType, ArrayList items, String invoiceNumber,UsbManager usbManager,UsbDevice usbDevice)
    {
        new Thread(()-> printInvoice(invoiceType, items, invoiceNumber,usbDevice, usbManager)).start();
    }

    /**
     * The arguments are stored first because the permission result arrives later on the receiver.
     * When q1.e_2.b returns null or there is no UsbManager, nothing is registered or requested and
     * the call returns silently. result.i() supplies the device for requestPermission.
     */
    public void requestUsbPrint(String action, int invoiceType, ArrayList items, String invoiceNumber)
    {
        pendingAction = action;
        this.invoiceType = invoiceType;
        this.items = items;
        this.invoiceNumber = invoiceNumber;

        q1.a_2 result  = q1.e_2.b(context.getApplicationContext());
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        if(result!=null && usbManager!=null)
        {
            // On API 31 and up the PendingIntent must declare its mutability. It is mutable so the
            // system can add the device and grant extras that the receiver reads, and explicit
            // (own package), which API 34 requires of a mutable one.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            // From API 33 a receiver for a non-system broadcast must say whether it is exported.
            if (Build.VERSION.SDK_INT >= 33)
                context.getApplicationContext().registerReceiver(usbPermissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else
                context.getApplicationContext().registerReceiver(usbPermissionReceiver, filter);
            usbManager.requestPermission(result.i(), permissionIntent);
        }
    }

    /**
     * The width comes from measuring fifty dashes, so every bitmap made here at the same size has
     * the same width. The text is drawn left-aligned from x=137, and the height covers ascent plus
     * descent.
     */
    public Bitmap createTextBitmap(String text,float txtSize)
    {
        Paint textPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
        textPaint.setTextSize(txtSize);
        textPaint.setColor(context.getResources().getColor(R.color.black));
        textPaint.setTextAlign(Paint.Align.LEFT);

        String forStaticWidth = "--------------------------------------------------";
        float width = textPaint.measureText(forStaticWidth);
        float height = -textPaint.ascent() + textPaint.descent() + 0.5f;
        Bitmap bitmap_ = Bitmap.createBitmap((int) (width + 0.5f), (int) height, Bitmap.Config.ARGB_8888);
        Canvas text_cv = new Canvas(bitmap_);

        text_cv.drawColor(context.getResources().getColor(R.color.trans));
        text_cv.drawText(text, 137, -textPaint.ascent(), textPaint);
        return bitmap_;
    }

    /**
     * The five checkboxes load from getDetailFlags in order, which must return at least five
     * values. Tapping a label toggles its box. OK writes all five flags in the same order, and
     * Cancel closes the dialog without saving.
     */
    public void showSettingsDialog()
    {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_details_setup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final CheckBox checkBox1 = (CheckBox) dialog.findViewById(R.id.checkBox21);
        final CheckBox checkBox2 = (CheckBox) dialog.findViewById(R.id.checkBox22);
        final CheckBox checkBox3 = (CheckBox) dialog.findViewById(R.id.checkBox23);
        final CheckBox checkBox4 = (CheckBox) dialog.findViewById(R.id.checkBox24);
        final CheckBox checkBox5 = (CheckBox) dialog.findViewById(R.id.checkBox25);
        TextView txtViewBtn1 = (TextView) dialog.findViewById(R.id.txtView21);
        TextView txtViewBtn2 = (TextView) dialog.findViewById(R.id.txtView22);
        TextView txtViewBtn3 = (TextView) dialog.findViewById(R.id.txtView23);
        TextView txtViewBtn4 = (TextView) dialog.findViewById(R.id.txtView24);
        TextView txtViewBtn5 = (TextView) dialog.findViewById(R.id.txtView25);
        Button buttonCancel = (Button) dialog.findViewById(R.id.cancelButton_dialog_change);
        Button buttonOk = (Button) dialog.findViewById(R.id.okButton_dialog_change);

        final ArrayList<Boolean> resRes = database.getDetailFlags();

        checkBox1.setChecked(resRes.get(0));
        checkBox2.setChecked(resRes.get(1));
        checkBox3.setChecked(resRes.get(2));
        checkBox4.setChecked(resRes.get(3));
        checkBox5.setChecked(resRes.get(4));

        txtViewBtn1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                checkBox1.toggle();
            }
        });

        txtViewBtn2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                checkBox2.toggle();
            }
        });

        txtViewBtn3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                checkBox3.toggle();
            }
        });

        txtViewBtn4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                checkBox4.toggle();
            }
        });

        txtViewBtn5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                checkBox5.toggle();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        buttonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                database.setDetailsFlags(
                        checkBox1.isChecked(),
                        checkBox2.isChecked(),
                        checkBox3.isChecked(),
                        checkBox4.isChecked(),
                        checkBox5.isChecked());

                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
