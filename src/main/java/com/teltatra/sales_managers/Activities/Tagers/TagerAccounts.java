/*
 * Supplier account screen. Depending on the filter spinner, one list shows the supplier's unpaid
 * invoices, all invoices, or the ledger of receipts and payments. Summary figures sit above the
 * list, and an entry form replaces the list for adding or editing a ledger row. The filter decides
 * which list (invoiceItems or invoiceRows) backs the ListView and which popup menu a row click
 * opens; the listener classes in this package then act on this activity's package-visible fields.
 * Every save, edit, delete or invoice payment writes to StoreDatabase, may move the shared cash
 * balance through adjustCashBalance, and then re-runs refreshOutstanding, refreshBalance or
 * reloadInvoices, plus updateTotal, so the figures match the database. A ledger row can also be
 * exported as a one-page A4 PDF voucher.
 */
package com.teltatra.sales_managers.Activities.Tagers;

import app.model.InvoiceItem;

import app.model.InvoiceRow;

import android.icu.text.RuleBasedNumberFormat;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.util.Locale;

import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Activities.Show_invoice;
import com.teltatra.sales_managers.Classes.Global_Varible;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import base.BaseActivity;

import app.adapter.ColoredStatusAdapter;
import app.adapter.TextRowAdapter;

import app.database.StoreDatabase;

import app.report.InvoicePdfWriter;

import util.StringUtils;

public class TagerAccounts extends BaseActivity {
    /**
     * The database helper is created when the activity is constructed, with the activity as its
     * context.
     */
    StoreDatabase database = new StoreDatabase(this);
    TextView headerTitleText, balanceLabel, supplierBalance, outstandingAmount, newBalance, headerLabel, emptyMessage, formTitle;
    TextView cashInLabel, cashToLabel;
    Spinner filterSpinner;
    ListView listView;
    RelativeLayout headerLayout;
    LinearLayout listLayout, formLayout, payButtonLayout, listFooterLayout;
    Button dateButton, paymentDateButton, saveButton;
    ImageView headerMenuIcon;
    EditText amountInput, notesInput;
    RadioButton cashInRadio, cashToRadio;
    /**
     * paymentTime is the entry form's chosen time as epoch-millis text, and empty means "now" at
     * save; payTime plays the same role for the invoice payment dialog. supplierName and
     * supplierId come from the launching intent or from the saved state.
     */
    String supplierName, supplierId, paymentTime = "", payTime = "", currency, companyAddress, companyPhone, companyTaxId;
    Global_Varible globals;
    /**
     * Holds the form's date dialog so that its OK and cancel handlers can dismiss it.
     */
    Dialog dateDialog;
    SimpleDateFormat dateFormat;
    File reportDir;
    ColoredStatusAdapter ledgerAdapter;
    /**
     * selectedIndex is the invoiceRows index of the row being edited and is set by
     * EntryMenuListener.
     */
    int selectedRow = 0, selectedIndex;
    /**
     * invoiceItems backs the two invoice filters and invoiceRows backs the ledger filter. The menu
     * listeners index into them by list position, so each must match the adapter currently shown.
     */
    ArrayList<InvoiceItem> invoiceItems = new ArrayList<>();
    ArrayList<InvoiceRow> invoiceRows = new ArrayList<>();
    /**
     * The font file used for all PDF text; it is opened with IDENTITY_H encoding below so that
     * Unicode text can be written.
     */
    String fontPath = "assets/DejaVuSans.ttf";

    /**
     * Moves the cash balance for a newly saved ledger row when cash tracking, the detail flag at
     * index 3, is on. Position 0 adds the amount and any other value subtracts it, so a balance of
     * 500 with 120 at position 1 gives "380". The row is marked "1" so that later edits and
     * deletes know to reverse the cash change. When tracking is off the row is marked empty and
     * cash is left alone.
     */
    void adjustCashBalance(String returnedId, String amount, int position) {
        if ((boolean) database.getDetailFlags().get(3)) {
            NumberFormat formatter2 = new DecimalFormat("0.####");
// تأكيد أن السجل مرتبط بالصندوق فقط
            database.updateTagerTable3Spare(returnedId, "1");
// جلب رصيد الصندوق الحالي وتحديثه
            double spareBalance = Double.parseDouble(database.getSpare2Setting());
            double update = (position == 0) ? spareBalance + Double.parseDouble(amount) : spareBalance - Double.parseDouble(amount);
            String updateBalance = formatter2.format(update);
            database.setDetailsSpare2(updateBalance);
        } else {
// لا تحدث الصندوق
            database.updateTagerTable3Spare(returnedId, "");
        }
    }

    /**
     * Switches to the entry form in add mode. save() compares the save button label set here to
     * tell a new entry from an edit, so EntryMenuListener's edit path overwrites the label after
     * calling this.
     */
    public void showForm() {
        listLayout.setVisibility(View.INVISIBLE);
        formLayout.setVisibility(View.VISIBLE);
        formTitle.setText(getString(2131886114));
        clearForm();
        amountInput.setEnabled(true);
        notesInput.setEnabled(true);
        saveButton.setText(getString(2131886463));
    }

    /**
     * Clears the form to a new entry with today's date: both radios unchecked and shown (edit mode
     * hides one), empty amount and notes, and no picked time, so the entry takes the current time.
     */
    public void clearForm() {
        cashToRadio.setChecked(false);
        cashInRadio.setChecked(false);
        cashInLabel.setVisibility(View.VISIBLE);
        cashToLabel.setVisibility(View.VISIBLE);
        cashInRadio.setVisibility(View.VISIBLE);
        cashToRadio.setVisibility(View.VISIBLE);
        amountInput.setText("");
        notesInput.setText("");
        paymentTime = "";
        Calendar currentDate = Calendar.getInstance();
        String dateLabel = dateFormat.format(currentDate.getTime());
        dateButton.setText(dateLabel);
    }

    /**
     * After a save, reloads the ledger and returns to the list with the ledger filter selected, so
     * the new or edited row is in view.
     */
    public void resetAfterSave() {
        clearForm();
        loadEntries();
        hideForm();
        filterSpinner.setSelection(2);
    }

    /**
     * Shows the supplier's opening balance as a positive number and carries its sign in the text
     * colour, so -75.5 is shown as "75.50" in the colour used for negatives. updateTotal and
     * updatePayButton read that colour back to recover the sign, so the two colours must stay
     * distinct.
     */
    public void refreshOutstanding() {
        DecimalFormat df = new DecimalFormat("0.00");
        double amount = database.getTagerOpeningBalance(supplierId);
        if (amount < 0) {
            amount = amount * -1;
            outstandingAmount.setTextColor(getResources().getColor(2131034868));
        } else {
            outstandingAmount.setTextColor(getResources().getColor(2131034230));
        }
        outstandingAmount.setText(df.format(amount));
    }

    /**
     * Shows the debt total exactly as the database returns it, with no reformatting.
     */
    public void refreshBalance() {
        String total = database.getTagerDebtTotal(supplierId);
        supplierBalance.setText(total);
    }

    public void hideForm() {
        formLayout.setVisibility(View.INVISIBLE);
        listLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A row click acts on the list the filter currently shows. Due invoices open the payment menu,
     * all invoices open the invoice directly, and ledger rows open the edit, delete and export
     * menu.
     */
    public void setupItemClicks() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
// عند الضغط على عنصر في القائمة، يتم التعريف عن محتوى
// العنصر الذي تم الضغط عليه من الكود التالي:
                int filterSelection = filterSpinner.getSelectedItemPosition();
                if (filterSelection == 0) {
                    showPaymentMenu(view, position);
                } else if (filterSelection == 1) {
                    InvoiceItem selectedInvoice = invoiceItems.get(position);
                    String invoiceNumber = selectedInvoice.title.replace("فاتورة رقم: ", "");
                    globals.setInvoiceNumber(invoiceNumber);
                    Intent showInvoiceActivity = new Intent(TagerAccounts.this, Show_invoice.class);
                    showInvoiceActivity.putExtra("table", "buys");
                    startActivity(showInvoiceActivity);
                } else {
                    showRowMenu(view, position);
                }
            }
        });
    }

    public void showRowMenu(View view, int position) {
        Context themedContext = new ContextThemeWrapper(TagerAccounts.this, 2131951935);
        PopupMenu popupMenu = new PopupMenu(themedContext, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(2131623949, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new EntryMenuListener(this, position));
        popupMenu.show();
    }

    /**
     * Writes one ledger row, invoiceRows[paymentPos], as an A4 voucher PDF and opens it in an
     * external viewer. Type 1 gives the paid-out wording and any other value the received wording.
     * docType becomes the heading and fileName the file name inside the Reports folder. Company
     * details and currency are read from the database on every call.
     */
    public void exportPdf(String fileName, String docType, int paymentPos, int type) {
        companyAddress = database.getDetailsValue();
        companyPhone = database.getDetailText();
        companyTaxId = database.getDetailsText4();
        currency = database.getSpare1();
        // The margins are in points, in the order left, right, top, bottom.
        Document pdfDoc = new Document(PageSize.A4, 20, 20, 120, 50);
        // Above API 29 the app's own documents folder is used, and older versions write under the
        // external storage root. Both get the same named subfolder with a Reports folder inside
        // it.
        if (Build.VERSION.SDK_INT > 29)
            reportDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), getString(2131886136));
        else
            reportDir = new File(Environment.getExternalStorageDirectory(), getString(2131886136));
        reportDir.mkdirs();
        File myDir2 = new File(reportDir.getPath(), "Reports");
        myDir2.mkdirs(); // create report folder inside base path
        File invoice_file = new File(myDir2.getPath(), fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(invoice_file);
            PdfWriter writer = PdfWriter.getInstance(pdfDoc, fos);
            InvoicePdfWriter pageHelper = new InvoicePdfWriter(this);
            writer.setPageEvent(pageHelper);
            pdfDoc.open();
            Font normal_font = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13f);
            Font bold_font = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13f, Font.BOLD);
            Font header_font = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 22f, Font.BOLD);
            PdfPCell cell;
            PdfPTable table;
            PdfPTable clientPaymentTable = new PdfPTable(1);
            cell = new PdfPCell();
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setBorder(0);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            clientPaymentTable.setSpacingAfter(15);
            cell.setPhrase(new Phrase(docType, header_font));
            clientPaymentTable.addCell(cell);
            pdfDoc.add(clientPaymentTable);
            table = new PdfPTable(2);
            table.getDefaultCell().setBorder(0);
            // The empty first cell pushes the voucher title into the second column of the
            // two-column header table.
            table.addCell("");
            cell = new PdfPCell();
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setBorder(0);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setPhrase(new Phrase(invoiceRows.get(paymentPos).title, bold_font));
            table.addCell(cell);
            String amountInWords = "", paymentPurpose = "", amountText;
            String notes = invoiceRows.get(paymentPos).notes;
            DecimalFormat formatter2 = new DecimalFormat("0.##");
            // Both branches format the amount the same way, keeping at most two decimals (for
            // example "1250.5"), and spell that same string in words; only the purpose wording
            // depends on the type.
            if (type == 1) {
                String billAmountStr = formatter2.format(Double.parseDouble(invoiceRows.get(paymentPos).amount));
                amountText = "المبلغ: " + billAmountStr + " " + currency;
                amountInWords = "فقط " + toArabicWords(billAmountStr) + " " + currency + " لا غير";
                paymentPurpose = "صرفنا الي السيد/السادة";
            } else {
                String billAmountStr = formatter2.format(Double.parseDouble(invoiceRows.get(paymentPos).amount));
                amountText = "المبلغ: " + billAmountStr + " " + currency;
                amountInWords = "فقط " + toArabicWords(billAmountStr) + " " + currency + " لا غير";
                paymentPurpose = "استلمنا من السيد/السادة";
            }
            // An empty notes value is replaced with a fixed placeholder string, so the notes line
            // still prints.
            if (notes.isEmpty()) {
                notes = "\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640";
            }
            // The same cell object is reconfigured before each addCell, so earlier settings such
            // as right-to-left direction and no border carry into these cells.
            cell.setPhrase(new Phrase(amountText, bold_font));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);
            cell.setPhrase(new Phrase("تاريخ السند: " + invoiceRows.get(paymentPos).date, bold_font));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);
// Set spacing
            table.setSpacingAfter(15);
            table.setWidthPercentage(100);
            pdfDoc.add(table);
            table = new PdfPTable(2);
            // The value column is three times as wide as the label column. Cells are added value
            // first, then label, so each row pairs a value with its label.
            int[] Colomnsize = {3, 1};
            table.setWidths(Colomnsize);
            table.setWidthPercentage(100);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell = new PdfPCell();
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setBorderWidth(2);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingTop(10);
            cell.setFixedHeight(40);
            cell.setPhrase(new Phrase(supplierName, bold_font));
            table.addCell(cell);
            cell.setPhrase(new Phrase(paymentPurpose, normal_font));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);
            cell.setPhrase(new Phrase(amountInWords, bold_font));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);
            cell.setPhrase(new Phrase("مبلغ وقدره", normal_font));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);
            cell.setPhrase(new Phrase(notes, bold_font));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);
            cell.setPhrase(new Phrase("وذلك مقابل", normal_font));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);
            cell.setPhrase(new Phrase("توقيع المدير", bold_font));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            // Border 0 and this left padding carry into the receiver signature cell, except that
            // the padding is reset below.
            cell.setBorder(0);
            cell.setPaddingLeft(25);
            table.addCell(cell);
            cell.setPhrase(new Phrase("توقيع المستلم", bold_font));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPaddingLeft(0);
            table.addCell(cell);
            pdfDoc.add(table);
            pdfDoc.addCreationDate();
            pdfDoc.close();
//open pdf using external reader///////////
            Uri contentUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider",
                    new File(invoice_file.getPath()));
            // The file is shared through FileProvider with a read permission granted, so the
            // viewer app can open it.
            Intent openInPdfReader = new Intent(Intent.ACTION_VIEW);
            openInPdfReader.setDataAndType(contentUri, "application/pdf");
            openInPdfReader.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            openInPdfReader.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(openInPdfReader);
            } catch (ActivityNotFoundException ex) {
                // When no PDF viewer is installed the only result is a toast; the file stays on
                // disk.
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (DocumentException de) {
            // On a document error the partially written file is deleted; a file that cannot be
            // opened only shows the error.
            invoice_file.delete();
            Toast.makeText(getApplicationContext(), de.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            // Closes the document and the stream if an error left them open; errors on close are
            // ignored because the outcome has already been reported.
            if (pdfDoc.isOpen()) {
                try {
                    pdfDoc.close();
                } catch (Exception ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The header icon offers the same two actions as the options menu: add entry opens the form
     * and report opens Report1T.
     */
    public void setupHeaderMenu() {
        headerMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(getApplicationContext(), v);
                popupMenu.getMenuInflater().inflate(2131623958, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id == R.id.action_addEntry) {
                            showForm();
                        } else if (id == R.id.action_report) {
                            openReport();
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Shows every invoice for the supplier (filter 1). The footer message is chosen from the row
     * count only, and the list passed to the adapter is not trimmed here. invoiceItems gets its
     * own copy so that row clicks can look invoices up by position.
     */
    public void loadInvoices() {
        ArrayList<InvoiceItem> rechrgeList = database.listTagerInvoices(supplierId);
        invoiceItems = new ArrayList<>(rechrgeList);
        if (rechrgeList.isEmpty()) {
            listFooterLayout.setVisibility(View.INVISIBLE);
            emptyMessage.setText("لا يوجد فواتير للعرض اضف فاتورة جديدة من صفحة البيع");
        } else {
            listFooterLayout.setVisibility(View.VISIBLE);
            if (rechrgeList.size() > 100) {
                emptyMessage.setText("يتم عرض اخر 100 فاتورة فقط");
            } else {
                emptyMessage.setText("");
            }
        }
        TextRowAdapter adapter = new TextRowAdapter(this, 2131493069, rechrgeList);
        listView.setAdapter(adapter);
    }

    /**
     * Computes the new balance from the two displayed figures: the outstanding value, signed by
     * its colour, plus the displayed supplier balance. The result is shown as a positive number
     * with its sign again carried by the colour. For example, outstanding "40.00" in the negative
     * colour and a balance of "100" give -40 + 100 = 60, shown as "60.00" in the positive colour.
     * Both labels must already hold numbers before this runs.
     */
    public void updateTotal() {
        DecimalFormat df = new DecimalFormat("0.00");
        String strPrevBalance = supplierBalance.getText().toString();
        String strOutstanding = outstandingAmount.getText().toString();
        double calcBalance;
        if (outstandingAmount.getTextColors().getDefaultColor() == getResources().getColor(2131034868)) {
            calcBalance = Double.parseDouble(strOutstanding) * -1;
            calcBalance += Double.parseDouble(strPrevBalance);
        } else {
            calcBalance = Double.parseDouble(strOutstanding);
            calcBalance += Double.parseDouble(strPrevBalance);
        }
        if (calcBalance < 0) {
            calcBalance = calcBalance * -1;
            newBalance.setTextColor(getResources().getColor(2131034868));
        } else {
            newBalance.setTextColor(getResources().getColor(2131034230));
        }
        newBalance.setText(df.format(calcBalance));
        updatePayButton();
    }

    /**
     * Loads the supplier's unpaid invoices for filter 0. The database result is expected to end
     * with a total row: its amount is returned as the outstanding figure and the row is removed
     * before display, so the result must hold at least that row. The list then scrolls to the
     * position PaymentMenuListener parked in globals, or to 0 if none was parked. The parked value
     * is then cleared, so it is used only once.
     */
    public String reloadInvoices() {
        ArrayList<InvoiceItem> rechrgeList = database.getTagerDueRows(supplierId);
        InvoiceItem lastTotal = rechrgeList.get(rechrgeList.size() - 1);
        String outstanding = lastTotal.amount;
        rechrgeList.remove(rechrgeList.size() - 1);
        if (rechrgeList.isEmpty()) {
            listFooterLayout.setVisibility(View.INVISIBLE);
            emptyMessage.setText("لا يوجد فواتير اجلة للعرض اضف فاتورة جديدة من صفحة البيع");
        } else {
            listFooterLayout.setVisibility(View.VISIBLE);
            if (rechrgeList.size() > 100) {
                emptyMessage.setText("يتم عرض اخر 100 فاتورة فقط");
            } else {
                emptyMessage.setText("");
            }
        }
        int listPosition = 0;
        if (globals.getSharedValue() != null) {
            listPosition = Integer.parseInt(globals.getSharedValue());
        }
        invoiceItems = new ArrayList<>(rechrgeList);
        TextRowAdapter adapter = new TextRowAdapter(this, 2131493069, rechrgeList);
        listView.setAdapter(adapter);
        listView.setSelection(listPosition);
        globals.setSharedValue(null);
        return outstanding;
    }

    /**
     * Loads the supplier's ledger of receipts and payments for filter 2 into invoiceRows and a new
     * ledgerAdapter. ConfirmDeleteListener removes rows from this same list and notifies this
     * adapter. If the database call fails, a toast is shown and the old list stays in place.
     */
    public void loadEntries() {
        try {
            invoiceRows = database.getTagerLedger(supplierId);
            if (invoiceRows.isEmpty()) {
                listFooterLayout.setVisibility(View.INVISIBLE);
                emptyMessage.setText("لا يوجد مبالغ للعرض");
            } else {
                listFooterLayout.setVisibility(View.VISIBLE);
                if (invoiceRows.size() > 100) {
                    emptyMessage.setText("يتم عرض اخر 100 سند فقط");
                } else {
                    emptyMessage.setText("");
                }
            }
            ledgerAdapter = new ColoredStatusAdapter(this, 2131493068, invoiceRows);
            listView.setAdapter(ledgerAdapter);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the pay button only when the outstanding figure is in the negative colour and above
     * zero, and the displayed balance is also above zero. If either label fails to parse, a toast
     * is shown and the visibility is left unchanged.
     */
    public void updatePayButton() {
        try {
            if (outstandingAmount.getTextColors().getDefaultColor() == getResources().getColor(2131034868) &&
                    Double.parseDouble(outstandingAmount.getText().toString()) > 0 &&
                    Double.parseDouble(supplierBalance.getText().toString()) > 0) {
                payButtonLayout.setVisibility(View.VISIBLE);
            } else {
                payButtonLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the due-invoice view. It sets the headings, puts the total returned by
     * reloadInvoices into the balance label and recomputes the new balance. It runs for filter 0
     * and after each invoice payment.
     */
    public void refreshInvoiceView() {
        headerTitleText.setText("بيانات الفاتورة");
        balanceLabel.setText("المبلغ المتبقي");
        String outstanding = reloadInvoices();
        supplierBalance.setText(outstanding);
        updateTotal();
    }

    /**
     * The spinner positions act as view ids elsewhere: 0 is due invoices, 1 is all invoices and 2
     * is the ledger. setupItemClicks and resetAfterSave rely on this order.
     */
    public void setupFilterSpinner() {
        String[] items = {"الفواتير الاجلة ولم تسدد", "جميع الفواتير", "المبالغ المسددة له/عليه"};
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items);
        filterSpinner.setAdapter(adapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view instanceof TextView) {
                    ((TextView) view).setGravity(Gravity.CENTER);
                }
                switch (position) {
                    case 0: {
                        refreshInvoiceView();
                        break;
                    }
                    case 1: {
                        headerTitleText.setText("بيانات الفاتورة");
                        balanceLabel.setText("اجمالى الفاتورة");
                        loadInvoices();
                        break;
                    }
                    case 2: {
                        headerTitleText.setText("تفاصيل المبلغ");
                        balanceLabel.setText("المبلغ");
                        loadEntries();
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Hands the supplier id, the name, the period key "thisMo" and an empty list to Report1T
     * through globals. The id goes into the same shared value that reloadInvoices parses as a list
     * position.
     */
    public void openReport() {
        ArrayList<String> list = new ArrayList<>();
        list.clear();
        globals.setSharedValue(supplierId);
        globals.setReportName(supplierName);
        globals.setReportPeriod("thisMo");
        globals.setReportList(list);
        Intent repot1Tabs = new Intent(this, Report1T.class);
        startActivity(repot1Tabs);
    }

    /**
     * Spells a number in Arabic words with ICU's rule-based format, where 1 selects spell-out. The
     * input must parse as a double.
     */
    public String toArabicWords(String num) {
        Locale arabicLocale = new Locale("ar");
        Double n = Double.parseDouble(num);
        RuleBasedNumberFormat f = new RuleBasedNumberFormat(arabicLocale, 1);
        return f.format(n);
    }

    public void setBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Opens the due-invoice popup with a themed context; PaymentMenuListener keeps the row
     * position so it can index invoiceItems.
     */
    public void showPaymentMenu(View view, int position) {
        Context themedContext = new ContextThemeWrapper(TagerAccounts.this, 2131951935);
        PopupMenu popupMenu = new PopupMenu(themedContext, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(2131623948, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PaymentMenuListener(this, position));
        popupMenu.show();
    }

    /**
     * Date picker for the entry form. OK stores the chosen day's epoch millis in paymentTime and
     * its yyyy-MM-dd text on dateButton, and dates up to 24 months ahead are allowed. Only year,
     * month and day are set, so the time of day is the moment OK is pressed.
     */
    public void showPaymentDatePicker() {
        dateDialog = new Dialog(this);
        dateDialog.setContentView(2131492914);
        DatePicker datePicker;
        Button cancel = (Button) dateDialog.findViewById(R.id.cancel);
        Button ok_date = (Button) dateDialog.findViewById(R.id.ok);
        datePicker = (DatePicker) dateDialog.findViewById(R.id.datePicker);
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.add(Calendar.MONTH, 24);
        datePicker.setMaxDate(calendarStart.getTimeInMillis());
        ok_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                String sDate = dateFormat.format(calendarStart.getTime());
                paymentTime = "" + calendarStart.getTimeInMillis();
                dateButton.setText(sDate);
                dateDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
            }
        });
        dateDialog.show();
    }

    /**
     * The same picker for the invoice payment dialog, but it writes payTime and paymentDateButton.
     * It uses a local dialog, so the form's dateDialog field is not replaced.
     */
    public void showDueDatePicker() {
        Dialog dateDialog = new Dialog(this);
        dateDialog.setContentView(2131492914);
        DatePicker datePicker;
        Button cancel = (Button) dateDialog.findViewById(R.id.cancel);
        Button ok_date = (Button) dateDialog.findViewById(R.id.ok);
        datePicker = (DatePicker) dateDialog.findViewById(R.id.datePicker);
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.add(Calendar.MONTH, 24);
        datePicker.setMaxDate(calendarStart.getTimeInMillis());
        ok_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                String sDate = dateFormat.format(calendarStart.getTime());
                payTime = "" + calendarStart.getTimeInMillis();
                paymentDateButton.setText(sDate);
                dateDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
            }
        });
        dateDialog.show();
    }

    /**
     * These radio handlers keep exactly one of the two types checked, and save() branches on
     * whichever is checked.
     */
    public void addCashIn(View view) {
        cashToRadio.setChecked(false);
        cashInRadio.setChecked(true);
    }

    public void addCashTo(View view) {
        cashToRadio.setChecked(true);
        cashInRadio.setChecked(false);
    }

    /**
     * Back first leaves the entry form for the list without saving; only from the list does it
     * close the screen.
     */
    @Override
    public void onBackPressed() {
        if (formLayout.getVisibility() == View.VISIBLE) {
            hideForm();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493086);
        try {
            // Forces the English locale before anything is formatted, so DecimalFormat and
            // SimpleDateFormat produce Latin digits and "." decimals that Double.parseDouble later
            // reads back from the labels.
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            filterSpinner = (Spinner) findViewById(R.id.filter);
            listView = (ListView) findViewById(R.id.listView);
            headerTitleText = (TextView) findViewById(R.id.title);
            balanceLabel = (TextView) findViewById(R.id.soldLabel);
            headerLayout = (RelativeLayout) findViewById(R.id.listHeader);
            listLayout = (LinearLayout) findViewById(R.id.listLayout);
            formLayout = (LinearLayout) findViewById(R.id.formScroll);
            dateButton = (Button) findViewById(R.id.dateBtn);
            amountInput = (EditText) findViewById(R.id.cost);
            notesInput = (EditText) findViewById(R.id.notesTxt);
            cashToRadio = (RadioButton) findViewById(R.id.spentCashTo);
            cashInRadio = (RadioButton) findViewById(R.id.spentCashIn);
            supplierBalance = (TextView) findViewById(R.id.supplierBalValue);
            outstandingAmount = (TextView) findViewById(R.id.loan);
            newBalance = (TextView) findViewById(R.id.currentBalance);
            formTitle = (TextView) findViewById(R.id.addEntryTitle);
            saveButton = (Button) findViewById(R.id.save);
            cashToLabel = (TextView) findViewById(R.id.spentCashToLabel);
            cashInLabel = (TextView) findViewById(R.id.spentCashInLabel);
            payButtonLayout = (LinearLayout) findViewById(R.id.verticalButtonLayout);
            headerLabel = (TextView) findViewById(R.id.headerLabel);
            emptyMessage = (TextView) findViewById(R.id.bottomBar);
            headerMenuIcon = (ImageView) findViewById(R.id.optionMenu);
            listFooterLayout = (LinearLayout) findViewById(R.id.listFooter);
            payButtonLayout.setVisibility(View.INVISIBLE);
            headerLabel.setPaintFlags(headerLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            globals = (Global_Varible) getApplicationContext();
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            hideForm();
            // A first launch needs "name" and "id" extras in the intent; after the activity is
            // recreated, they come from onSaveInstanceState.
            if (savedInstanceState == null) {
                supplierName = getIntent().getExtras().getString("name");
                supplierId = getIntent().getExtras().getString("id");
            } else {
                supplierName = (String) savedInstanceState.getSerializable("name");
                supplierId = (String) savedInstanceState.getSerializable("id");
            }
            setBarTitle("حسابات المورد: " + supplierName);
            // This must run before the spinner is set up, because selecting filter 0 calls
            // updateTotal, which parses the outstanding label.
            refreshOutstanding();
            setupFilterSpinner();
            setupItemClicks();
            setupHeaderMenu();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("name", supplierName);
        outState.putSerializable("id", supplierId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131623958, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_addEntry) {
            showForm();
        } else if (id == R.id.action_report) {
            openReport();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pay button handler. It runs applyTagerPaymentWithCarry with the amount "0", then reloads the
     * outstanding figure, the due-invoice list and the new balance, and hides the button again.
     */
    public void payArrow(View view) {
        database.applyTagerPaymentWithCarry(supplierId, "0");
        refreshOutstanding();
        String reseting = reloadInvoices();
        supplierBalance.setText(reseting);
        updateTotal();
        payButtonLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Save button handler for the entry form. The entry is checked in order (amount above 0, date
     * set, a type chosen), and then the save button label decides between inserting a new row and
     * updating invoiceRows[selectedIndex]. The cash-to type adds to cash and calls addToTagerCost;
     * the cash-in type does the opposite with applyTagerPaymentWithCarry. ConfirmDeleteListener
     * mirrors this when it deletes a row.
     */
    public void save(View view) {
// save payment
        NumberFormat formatter2 = new DecimalFormat("0.####");
        String str = StringUtils.normalizeNumber(amountInput.getText().toString());
        // Empty input or a lone "." counts as 0 and is rejected below. Amounts keep four decimals,
        // so "12.34567" is stored as "12.3457".
        String paidAmount = formatter2.format(Double.parseDouble(str.equals(".") | (str.isEmpty()) ? "0" : str));
        String notes = notesInput.getText().toString();
        String date = dateButton.getText().toString();
        // With no picked date, the entry is stamped with the current time.
        if (paymentTime.isEmpty()) {
            paymentTime = "" + (Calendar.getInstance()).getTimeInMillis();
        }
        if (Double.parseDouble(paidAmount) <= 0) {
            Toast.makeText(getApplicationContext(), "ادخل المبلغ", Toast.LENGTH_SHORT).show();
        } else if (date.equals("التاريخ")) {
            Toast.makeText(getApplicationContext(), "ادخل التاريخ", Toast.LENGTH_SHORT).show();
        } else if (cashToRadio.isChecked()) {
            // showForm sets this label, and EntryMenuListener sets a different one for edits.
            if (saveButton.getText().toString().equals(getString(2131886463))) {
                // The new row's id is read back as the last inserted row, so no other insert may
                // happen in between.
                database.insertItemSale(supplierId, "", "0", paidAmount, paymentTime, notes);
                String returnedId = database.getLastTable3Tager();
                adjustCashBalance(returnedId, paidAmount, 0);
                database.addToTagerCost(supplierId, paidAmount);
                Toast.makeText(getApplicationContext(), "تم حفظ سند القبض: " + returnedId, Toast.LENGTH_SHORT).show();
            } else {
                String code = invoiceRows.get(selectedIndex).title.replace("سند قبض: ", "").replace("سند صرف: ", "");
                ArrayList<String> details = database.getTable3Record(code);
                // For cash-linked rows, cash moves only by the change: an old stored amount of 100
                // and a new amount of 150 add 50.
                if (details.get(0).equals("1")) {
                    double cashChange = Double.parseDouble(paidAmount) - Double.parseDouble(details.get(1));
                    double spareBalance = Double.parseDouble(database.getSpare2Setting()) + cashChange;
                    database.setDetailsSpare2(formatter2.format(spareBalance));
                }
                database.updateTagerRecord(code, "0", paidAmount, paymentTime, notes);
                // The supplier account is corrected by the difference from the row's old amount.
                // Old 100 and new 80 give a difference of 20, which is passed to
                // applyTagerPaymentWithCarry; new 150 gives -50, so 50 goes to addToTagerCost.
                // Equal amounts change nothing.
                double dif = Double.parseDouble(invoiceRows.get(selectedIndex).amount) - Double.parseDouble(paidAmount);
                if (dif > 0) {
                    database.applyTagerPaymentWithCarry(supplierId, formatter2.format(dif));
                } else if (dif < 0) {
                    database.addToTagerCost(supplierId, formatter2.format(dif * -1));
                }
                Toast.makeText(getApplicationContext(), "تم تعديل سند القبض: " + code, Toast.LENGTH_SHORT).show();
            }
            refreshOutstanding();
            refreshBalance();
            updateTotal();
            // The fields stay disabled until showForm or an edit enables them again.
            amountInput.setEnabled(false);
            notesInput.setEnabled(false);
            resetAfterSave();
        } else if (cashInRadio.isChecked()) {
            if (saveButton.getText().toString().equals(getString(2131886463))) {
                database.insertItemSale(supplierId, "", paidAmount, "0", paymentTime, notes);
                String returnedId = database.getLastTable3Tager();
                adjustCashBalance(returnedId, paidAmount, 1);
                database.applyTagerPaymentWithCarry(supplierId, paidAmount);
                Toast.makeText(getApplicationContext(), "تم حفظ سند الصرف: " + returnedId, Toast.LENGTH_SHORT).show();
            } else {
                String code = invoiceRows.get(selectedIndex).title.replace("سند قبض: ", "").replace("سند صرف: ", "");
                ArrayList<String> details = database.getTable3Record(code);
                if (details.get(0).equals("1")) {
                    // Cash-in rows move cash the opposite way: old 100 and new 150 take a further
                    // 50 out of cash.
                    double cashChange = Double.parseDouble(paidAmount) - Double.parseDouble(details.get(2));
                    double spareBalance = Double.parseDouble(database.getSpare2Setting()) - cashChange;
                    database.setDetailsSpare2(formatter2.format(spareBalance));
                }
                database.updateTagerRecord(code, paidAmount, "0", paymentTime, notes);
                // The same difference rule applies here, with the two account calls swapped.
                double dif = Double.parseDouble(invoiceRows.get(selectedIndex).amount) - Double.parseDouble(paidAmount);
                if (dif > 0) {
                    database.addToTagerCost(supplierId, formatter2.format(dif));
                } else if (dif < 0) {
                    database.applyTagerPaymentWithCarry(supplierId, formatter2.format(dif * -1));
                }
                Toast.makeText(getApplicationContext(), "تم تعديل سند الصرف: " + code, Toast.LENGTH_SHORT).show();
            }
            refreshOutstanding();
            refreshBalance();
            updateTotal();
            amountInput.setEnabled(false);
            notesInput.setEnabled(false);
            resetAfterSave();
        } else {
            Toast.makeText(getApplicationContext(), "اختار المبلغ له او عليه", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Date button handler of the entry form; it opens the picker that sets paymentTime.
     */
    public void showDate(View view) {
        showPaymentDatePicker();
    }
}
