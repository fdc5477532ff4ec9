/*
 * Shows one customer's account: a summary of balance, total due and their difference, a list that
 * a three-way filter switches between unpaid invoices, all invoices and recorded
 * receipts/disbursements, and a form for adding or editing entries. Data comes from StoreDatabase,
 * and list taps go to InvoiceMenuListener or EntryMenuListener, which read and set this activity's
 * package-visible fields before calling its methods. After any write, refreshBalance must run
 * before refreshDifference, because the balance's sign is read back from the text color
 * refreshBalance sets. exportPdf renders one entry as a right-to-left voucher PDF.
 */
package com.teltatra.sales_managers.Activities.Customers;

import app.model.InvoiceItem;

import app.model.InvoiceRow;

import android.icu.text.RuleBasedNumberFormat;

import java.util.Locale;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.adapter.ColoredStatusAdapter;
import app.adapter.TextRowAdapter;

import app.database.StoreDatabase;

import app.report.InvoicePdfWriter;

import base.BaseActivity;

import util.StringUtils;

public class CustomerAccounts extends BaseActivity {

    /**
     * Built when the field is initialised, with the activity itself as context; the two menu
     * listeners reach it through this field.
     */
    final StoreDatabase db = new StoreDatabase(this);
    Global_Varible globals;

    String customerName;
    String customerId;
    /**
     * Index into entries of the row being edited; EntryMenuListener sets it before the form opens,
     * and save reads it only in edit mode.
     */
    int selectedIndex;
    File reportDir;
    String companyName;
    String companyAddress;
    String companyPhone;
    String currencyCode;
    String fontPath = "assets/DejaVuSans.ttf";
    DecimalFormat amountFormat;
    SimpleDateFormat dateFormat;
    Dialog dateDialog;
    /**
     * Milliseconds string for the form's date; empty means save() stamps the current time. Set by
     * the form date picker or by loading an entry for edit, and cleared by clearForm.
     */
    String paymentTime = "";
    /**
     * Milliseconds string for the invoice-payment dialog's date, kept apart from paymentTime so
     * that dialog does not disturb the entry form.
     */
    String dialogPaymentTime = "";
    /**
     * Raw lists whose positions match the list view rows: invoices holds InvoiceItem for filter
     * positions 0 and 1, entries holds InvoiceRow for position 2. Click handlers index them with
     * the row position.
     */
    ArrayList invoices = new ArrayList<>();
    ArrayList entries = new ArrayList<>();
    ListView listView;
    Spinner filterSpinner;
    TextView listTitle;
    TextView balanceLabel;
    LinearLayout listContainer;
    LinearLayout summaryLayout;
    RelativeLayout headerLayout;
    LinearLayout editLayout;
    RadioButton cashInRadio;
    RadioButton cashToRadio;
    TextView cashInLabel;
    TextView cashToLabel;
    EditText amountInput;
    Button dateChooserButton;
    Button saveButton;
    TextView headerView;
    EditText noteInput;
    TextView totalAmount;
    TextView remainingAmount;
    TextView differenceAmount;
    Button paymentDateButton;
    ColoredStatusAdapter entryAdapter;
    LinearLayout payArrowLayout;
    TextView detailsLink;
    ImageView menuButton;
    TextView emptyMessage;

    /**
     * Records whether a new entry moved the separate spare2 cash balance. If the second detail
     * flag is on, the record is marked "1" and spare2 moves by the amount: direction 0 adds, any
     * other direction subtracts. With spare2 100 and amount "25.5", direction 0 stores "125.5".
     * Otherwise the mark is empty. Edit and delete later read this mark through getSellRecord to
     * decide whether to reverse spare2.
     */
    final void adjustCashBalance(String recordId, String amount, int direction) {
        if ((Boolean) db.getDetailFlags().get(1)) {
            db.updateTable2Spare(recordId, "1");
            double spare2 = Double.parseDouble(db.getSpare2Setting());
            String updated;
            if (direction == 0) {
                updated = amountFormat.format(spare2 + Double.parseDouble(amount));
            } else {
                updated = amountFormat.format(spare2 - Double.parseDouble(amount));
            }
            db.setDetailsSpare2(updated);
        } else {
            db.updateTable2Spare(recordId, "");
        }
    }

    /**
     * Calls clearForm first, so any field values a caller wants to prefill (as EntryMenuListener
     * does for edits) must be set after this returns. The Add caption is what save() checks to
     * choose the insert path.
     */
    public void showNewEntryForm() {
        summaryLayout.setVisibility(View.INVISIBLE);
        editLayout.setVisibility(View.VISIBLE);
        headerView.setText(getString(R.string.New_entry));
        clearForm();
        amountInput.setEnabled(true);
        noteInput.setEnabled(true);
        saveButton.setText(getString(R.string.Add));
    }


    /**
     * Clears the form to a new entry with today's date: both radios unchecked and shown (edit mode
     * hides one), empty amount and notes, and no picked time, so the entry takes the current time.
     */
    public void clearForm() {
        cashToRadio.setChecked(false);
        cashInRadio.setChecked(false);
        cashToLabel.setVisibility(View.VISIBLE);
        cashInLabel.setVisibility(View.VISIBLE);
        cashInRadio.setVisibility(View.VISIBLE);
        cashToRadio.setVisibility(View.VISIBLE);
        amountInput.setText("");
        noteInput.setText("");
        paymentTime = "";
        Calendar calendar = Calendar.getInstance();
        String currentDate = dateFormat.format(calendar.getTime());
        dateChooserButton.setText(currentDate);
    }

    /**
     * Brings the screen back from the form to the entry list. Setting the spinner to position 2
     * keeps the filter in step with the entry list just loaded.
     */
    public void resetForm() {
        clearForm();
        loadEntries();
        showList();
        filterSpinner.setSelection(2);
    }

    /**
     * Shows the absolute balance and encodes its sign in the text color: red for negative, primary
     * for zero or positive. For example, -12.5 displays as "12.50" in red. refreshDifference and
     * updatePayArrow depend on this color to recover the sign.
     */
    public void refreshBalance() {
        DecimalFormat df = new DecimalFormat("0.00");
        double balance = db.getCustomerBalance2(customerId);
        if (balance < 0) {
            balance *= -1;
            remainingAmount.setTextColor(getResources().getColor(R.color.holo_red_dark));
        } else {
            remainingAmount.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        String remaining = df.format(balance);
        remainingAmount.setText(remaining);
    }

    /**
     * Shows the database's total-due string for the customer as is. In the unpaid-invoices view,
     * showInvoiceData and payArrow overwrite this field with the popped statement amount instead.
     */
    public void refreshTotal() {
        String totalBalanceStr = db.getCustomerTotalDue(customerId);
        totalAmount.setText(totalBalanceStr);
    }

    public void showList() {
        editLayout.setVisibility(View.INVISIBLE);
        summaryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A click acts according to the current filter. Unpaid invoices open the invoice popup. All
     * invoices open the invoice screen directly. Entries open the entry popup. The row position
     * indexes invoices or entries, so those lists must be the ones last given to the adapter.
     */
    public void setupListClicks() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int selected = filterSpinner.getSelectedItemPosition();
                if (selected == 0) {
                    showInvoiceMenu(view, position);
                } else if (selected == 1) {
                    // The invoice number is the row label with its fixed prefix removed;
                    // Show_invoice reads it from globals rather than from the intent.
                    String invoiceId = ((InvoiceItem) invoices.get(position)).label
                            .replace("فاتورة رقم: ", "");
                    globals.setInvoiceNumber(invoiceId);
                    Intent intent = new Intent(CustomerAccounts.this, Show_invoice.class);
                    intent.putExtra("table", "sells");
                    startActivity(intent);
                } else {
                    showRowMenu(view, position);
                }
            }
        });
    }

    /**
     * Entry rows get a popup whose actions (print, edit, delete) are handled by EntryMenuListener,
     * which keeps the tapped position.
     */
    public void showRowMenu(final View anchor, final int position) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.styledPopup);
        PopupMenu popup = new PopupMenu(wrapper, anchor);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.row_long_pres_layout, popup.getMenu());
        popup.setOnMenuItemClickListener(new EntryMenuListener(this, position));
        popup.show();
    }

    /**
     * Writes a single-entry voucher to Reports/fileName under an app folder and opens it.
     * entryType 1 labels it as a disbursement; any other value labels it as a receipt. The data
     * comes from entries[position] and the customer name.
     */
    public void exportPdf(String fileName, String title, int position, int entryType) {
        companyName = db.getCompanyName();
        companyAddress = db.getCompanyAddress();
        companyPhone = db.getCompanyPhone();
        currencyCode = db.getCurrency();

        // صفحة عمودية A4
        Document document = new Document(PageSize.A4, 20, 20, 120, 50);

        // From API 30 the folder is inside the app-specific documents directory; older versions
        // put it at the root of external storage. Both mkdirs calls are needed because
        // FileOutputStream does not create parent folders.
        if (Build.VERSION.SDK_INT > 29) {
            File documentsDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            reportDir = new File(documentsDir, getString(R.string.app_name));
        } else {
            reportDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        }
        reportDir.mkdirs();

        File dir = new File(reportDir.getPath(), "Reports");
        dir.mkdirs();

        File file = new File(dir.getPath(), fileName);

        try {
            // The page event object is attached before document.open(), so it is in place for the
            // first page.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
            writer.setPageEvent(new InvoicePdfWriter(this));

            document.open();

            // Identity-H encoding with the bundled TTF lets Arabic text render; the three fonts
            // differ only in size and weight.
            Font normalFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13);
            Font boldFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13, Font.BOLD);
            Font titleFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 22, Font.BOLD);

            // ── عنوان السند ──────────────────────────────────────
            PdfPTable titleTable = new PdfPTable(1);
            // This one cell object is reused through the info table, keeping its right-to-left and
            // borderless settings while the phrase and alignment change before each addCell.
            PdfPCell cell = new PdfPCell();
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setBorder(PdfPCell.NO_BORDER);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            titleTable.setSpacingAfter(15f);
            cell.setPhrase(new Phrase(title, titleFont));
            titleTable.addCell(cell);
            document.add(titleTable);

            // ── معلومات السند ────────────────────────────────────
            PdfPTable infoTable = new PdfPTable(2);
            infoTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);

            // The info table has two columns: first row blank then entry description, second row
            // amount line then date.
            infoTable.addCell("");
            PdfPCell infoCell = new PdfPCell();
            infoCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            infoCell.setBorder(PdfPCell.NO_BORDER);
            infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            infoCell.setPhrase(new Phrase(((InvoiceRow) entries.get(position)).description, boldFont));
            infoTable.addCell(infoCell);

            String note = ((InvoiceRow) entries.get(position)).note;
            // "0.##" drops trailing zeros, so an amount of "1250.50" prints as "1250.5". The
            // amount in words is spelled from this already formatted string.
            DecimalFormat formatter = new DecimalFormat("0.##");
            String amountLine;
            String amountWords;
            String authorizer;

            // Both branches build the same amount texts; only the authorizer phrase differs
            // between disbursement and receipt.
            if (entryType == 1) { // سند صرف
                String formatted = formatter.format(Double.parseDouble(((InvoiceRow) entries.get(position)).amount));
                amountLine = "المبلغ: " + formatted + " " + currencyCode;
                amountWords = "فقط " + formatArabicAmount(formatted) + " " + currencyCode + " لا غير";
                authorizer = "صرفنا الي السيد/السادة";
            } else { // سند قبض
                String formatted = formatter.format(Double.parseDouble(((InvoiceRow) entries.get(position)).amount));
                amountLine = "المبلغ: " + formatted + " " + currencyCode;
                amountWords = "فقط " + formatArabicAmount(formatted) + " " + currencyCode + " لا غير";
                authorizer = "استلمنا من السيد/السادة";
            }

            // An empty note is replaced by a fixed filler string so the "for" row is not blank.
            String displayNote = note.isEmpty() ? "\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640" : note;

            cell.setPhrase(new Phrase(amountLine, boldFont));
            cell.setHorizontalAlignment(4);
            infoTable.addCell(cell);

            cell.setPhrase(new Phrase("تاريخ السند: " + ((InvoiceRow) entries.get(position)).date, boldFont));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            infoTable.addCell(cell);

            infoTable.setSpacingAfter(15f);
            infoTable.setWidthPercentage(100);
            document.add(infoTable);

            // ── جدول التفاصيل ────────────────────────────────────
            PdfPTable detailsTable = new PdfPTable(2);
            // Widths 3:1 give the value cell three quarters of the row and the label cell one
            // quarter; rows pair value with label: name, amount in words, note.
            detailsTable.setWidths(new int[]{3, 1});
            detailsTable.setWidthPercentage(100);
            detailsTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            detailsTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            PdfPCell detailCell = new PdfPCell();
            detailCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            detailCell.setBorderWidth(2);
            detailCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            detailCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            detailCell.setPaddingTop(10);
            detailCell.setFixedHeight(40);

            // الاسم
            detailCell.setPhrase(new Phrase(customerName, boldFont));
            detailsTable.addCell(detailCell);

            // المصرح له
            detailCell.setPhrase(new Phrase(authorizer, normalFont));
            detailCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            detailsTable.addCell(detailCell);

            // المبلغ بالحروف
            detailCell.setPhrase(new Phrase(amountWords, boldFont));
            detailCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            detailsTable.addCell(detailCell);

            detailCell.setPhrase(new Phrase("مبلغ وقدره", normalFont));
            detailCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            detailsTable.addCell(detailCell);

            // الملاحظة
            detailCell.setPhrase(new Phrase(displayNote, boldFont));
            detailCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            detailsTable.addCell(detailCell);

            detailCell.setPhrase(new Phrase("وذلك مقابل", normalFont));
            detailCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            detailsTable.addCell(detailCell);

            // توقيعات
            detailCell.setPhrase(new Phrase("توقيع المدير", boldFont));
            // The signature row drops borders; left padding is set for this cell and reset to 0
            // next, because the reused cell would otherwise carry it over.
            detailCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            detailCell.setBorder(PdfPCell.NO_BORDER);
            detailCell.setPaddingLeft(25);
            detailsTable.addCell(detailCell);

            detailCell.setPhrase(new Phrase("توقيع المستلم", boldFont));
            detailCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            detailCell.setPaddingLeft(0);
            detailsTable.addCell(detailCell);

            document.add(detailsTable);

            document.addCreationDate();
            // The document must be closed before it is opened, so that the file is complete when
            // the viewer reads it.
            document.close();

            // فتح الملف
            Uri uri = FileProvider.getUriForFile(
                    this,
                    "com.example.sales_managers.provider",
                    new File(file.getPath()));

            // The viewer gets a content URI from the FileProvider plus a one-off read grant
            // instead of the raw file path; if no app handles PDFs, a toast is shown.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(),
                        "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }

        } catch (FileNotFoundException e) {
            // Only file-open and iText document errors are caught here and shown as a toast.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (DocumentException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The image button opens the same actions as the options menu: new entry or the customer
     * report.
     */
    public void setupMenuButton() {
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(CustomerAccounts.this.getApplicationContext(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.edit_program_menu_layout, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id == R.id.newItem) {
                            CustomerAccounts.this.showNewEntryForm();
                            return false;
                        } else if (id != R.id.report) {
                            return false;
                        } else {
                            CustomerAccounts.this.openReport();
                            return false;
                        }
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Loads the customer's invoice list for the "all invoices" filter and keeps a copy in invoices
     * so click positions line up. An empty result hides the list and shows a prompt. More than 100
     * rows shows a notice; this method does not cut the list itself.
     */
    public void loadInvoices() {
        ArrayList list = db.getRecentTagerStatement(customerId);
        invoices = new ArrayList(list);
        int invoiceCount = list.size();

        if (invoiceCount == 0) {
            listContainer.setVisibility(View.INVISIBLE);
            emptyMessage.setText("لا يوجد فواتير للعرض اضف فاتورة جديدة من صفحة البيع");
        } else {
            listContainer.setVisibility(View.VISIBLE);
            if (invoiceCount > 100) {
                emptyMessage.setText("يتم عرض اخر 100 فاتورة فقط");
            } else {
                emptyMessage.setText("");
            }
        }
        TextRowAdapter adapter = new TextRowAdapter(this, R.layout.invoices_statements_row_layout, list);
        listView.setAdapter(adapter);
    }


    /**
     * Restores the balance's sign from its color, then takes signed balance minus due and shows
     * the absolute value with the same color rule. Example: remaining "12.50" in red, due "30"
     * gives -12.5 - 30 = -42.5, shown as "42.50" in red. Both texts must be plain numbers;
     * onCreate's English default locale keeps DecimalFormat output parseable.
     */
    public void refreshDifference() {
        DecimalFormat df = new DecimalFormat("0.00");
        String dueStr = totalAmount.getText().toString();
        String balanceStr = remainingAmount.getText().toString();
        double difference;

        if (remainingAmount.getTextColors().getDefaultColor() == getResources().getColor(R.color.holo_red_dark)) {
            difference = Double.parseDouble(balanceStr) * -1 - Double.parseDouble(dueStr);
        } else {
            difference = Double.parseDouble(balanceStr) - Double.parseDouble(dueStr);
        }

        if (difference < 0) {
            difference *= -1;
            differenceAmount.setTextColor(getResources().getColor(R.color.holo_red_dark));
        } else {
            differenceAmount.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        String diffStr = df.format(difference);
        differenceAmount.setText(diffStr);
        updatePayArrow();
    }


    /**
     * getTagerStatement is expected to end with one extra element whose amount is the total to
     * show, not an invoice row. That element's amount is returned and removed before the remaining
     * rows are bound.
     */
    public String reloadInvoicesAndPopLast() {
        ArrayList list = db.getTagerStatement(customerId);
        String lastAmount = ((InvoiceItem) list.get(list.size() - 1)).amount;
        list.remove(list.size() - 1);
        int invoiceCount = list.size();

        if (invoiceCount == 0) {
            listContainer.setVisibility(View.INVISIBLE);
            emptyMessage.setText("لا يوجد فواتير اجلة للعرض اضف فاتورة جديدة من صفحة البيع");
        } else {
            listContainer.setVisibility(View.VISIBLE);
            if (invoiceCount > 100) {
                emptyMessage.setText("يتم عرض اخر 100 فاتورة فقط");
            } else {
                emptyMessage.setText("");
            }
        }

        // A saved first-visible position (stored by InvoiceMenuListener before a payment) restores
        // the scroll position. It is cleared afterwards so later reloads start from the top.
        int savedIndex = 0;
        if (globals.getSelectedKey() != null) {
            savedIndex = Integer.parseInt(globals.getSelectedKey());
        }

        invoices = new ArrayList(list);
        TextRowAdapter adapter = new TextRowAdapter(this, R.layout.invoices_statements_row_layout, list);
        listView.setAdapter(adapter);
        listView.setSelection(savedIndex);
        globals.setSelectedKey(null);
        return lastAmount;
    }

    /**
     * Replaces entries with the customer's ledger and keeps the adapter in entryAdapter, so
     * EntryMenuListener can notify it after deleting a row.
     */
    public void loadEntries() {
        entries = db.getItemLedger(customerId);
        if (entries.isEmpty()) {
            listContainer.setVisibility(View.INVISIBLE);
            emptyMessage.setText("لا يوجد مبالغ للعرض");
        } else {
            listContainer.setVisibility(View.VISIBLE);
            if (entries.size() > 100) {
                emptyMessage.setText("يتم عرض اخر 100 سند فقط");
            } else {
                emptyMessage.setText("");
            }
        }

        entryAdapter = new ColoredStatusAdapter(this, R.layout.invoices_statements_row_layout, entries);
        listView.setAdapter(entryAdapter);
    }

    /**
     * The pay arrow appears only when the balance is non-negative (primary color) and both
     * remaining and total parse as greater than zero. A parse failure is shown as a toast instead
     * of crashing.
     */
    public void updatePayArrow() {
        try {
            if (remainingAmount.getTextColors().getDefaultColor() == getResources().getColor(R.color.colorPrimary)
                    && Double.parseDouble(remainingAmount.getText().toString()) > 0
                    && Double.parseDouble(totalAmount.getText().toString()) > 0) {
                payArrowLayout.setVisibility(View.VISIBLE);
            } else {
                payArrowLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Switches the summary to the unpaid-invoices view. The total shown is the amount popped from
     * the statement, not refreshTotal's value, and the difference is recomputed from it.
     */
    public void showInvoiceData() {
        listTitle.setText("بيانات الفاتورة");
        balanceLabel.setText("المبلغ المتبقي");
        String lastAmount = reloadInvoicesAndPopLast();
        totalAmount.setText(lastAmount);
        refreshDifference();
    }

    /**
     * Positions here are the same ones setupListClicks and resetForm use: 0 unpaid invoices, 1 all
     * invoices, 2 entries. Setting the adapter also causes the spinner to report its first
     * selection, which loads the unpaid view.
     */
    public void setupFilterSpinner() {
        String[] options = new String[]{
                "الفواتير الاجلة ولم تسدد",
                "جميع الفواتير",
                "المبالغ المسددة له/عليه"
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, options);
        filterSpinner.setAdapter(adapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view instanceof TextView) {
                    ((TextView) view).setGravity(Gravity.CENTER);
                }
                if (position == 0) {
                    showInvoiceData();
                } else if (position == 1) {
                    listTitle.setText("بيانات الفاتورة");
                    balanceLabel.setText("اجمالى الفاتورة");
                    loadInvoices();
                } else if (position == 2) {
                    listTitle.setText("تفاصيل المبلغ");
                    balanceLabel.setText("المبلغ");
                    loadEntries();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Hands the report screen its inputs through globals: the customer id as selected key, the
     * name, a period key and an empty selection list.
     */
    public void openReport() {
        ArrayList selectedItems = new ArrayList();
        selectedItems.clear();
        String str = this.customerId;
        this.globals.setSelectedKey(str);
        this.globals.setSelectedName(this.customerName);
        this.globals.setReportPeriod("thisMo");
        this.globals.setSelectedItems(selectedItems);
        startActivity(new Intent(this, Report1.class));
    }


    /**
     * Spells the amount out in Arabic words: rule set 1 of RuleBasedNumberFormat is the spell-out
     * set. The input must parse as a double.
     */
    public String formatArabicAmount(String amount) {
        Locale locale = new Locale("ar");
        Double d = Double.parseDouble(amount);
        RuleBasedNumberFormat arabicNumberFormatter = new RuleBasedNumberFormat(locale, 1);
        return arabicNumberFormatter.format(d);
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Invoice rows in the unpaid view get a popup handled by InvoiceMenuListener (pay or open).
     */
    public void showInvoiceMenu(final View anchor, final int position) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.styledPopup);
        PopupMenu popup = new PopupMenu(wrapper, anchor);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.invoice_long_pres_layout, popup.getMenu());
        popup.setOnMenuItemClickListener(new InvoiceMenuListener(this, position));
        popup.show();
    }

    /**
     * Date picker for the entry form, limited to at most 24 months ahead. On confirm, the chosen
     * date fills the form's button and paymentTime.
     */
    public void showPayDatePicker() {
        dateDialog = new Dialog(this);
        dateDialog.setContentView(R.layout.my_calendar);
        final DatePicker datePicker = (DatePicker) dateDialog.findViewById(R.id.date_picker);
        Button confirmBtn = (Button) dateDialog.findViewById(R.id.confirmButton);
        Button cancelBtn = (Button) dateDialog.findViewById(R.id.cancelButton);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 24);
        long maxTimestamp = calendar.getTimeInMillis();
        datePicker.setMaxDate(maxTimestamp);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();

                // Calendar.set changes only year, month and day, so the stored timestamp is the
                // chosen date at the current clock time. DatePicker months are zero-based like
                // Calendar's.
                calendar.set(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth());

                String selectedDate = dateFormat.format(calendar.getTime());

                paymentTime = "" + calendar.getTimeInMillis();

                dateChooserButton.setText(selectedDate);

                dateDialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateDialog.dismiss();
            }
        });
        dateDialog.show();
    }

    /**
     * Same picker as showPayDatePicker, but it writes to the payment dialog's button and
     * dialogPaymentTime. paymentDateButton must already be set by InvoiceMenuListener before this
     * runs.
     */
    public void showDatePicker() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.my_calendar);
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
        Button confirmBtn = (Button) dialog.findViewById(R.id.confirmButton);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancelButton);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 24);
        long maxTimestamp = calendar.getTimeInMillis();
        datePicker.setMaxDate(maxTimestamp);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                int selectedYear = datePicker.getYear();
                int selectedMonth = datePicker.getMonth();
                int selectedDay = datePicker.getDayOfMonth();
                calendar.set(selectedYear, selectedMonth, selectedDay);
                String selectedDate = dateFormat.format(calendar.getTime());
                dialogPaymentTime = "" + calendar.getTimeInMillis();
                paymentDateButton.setText(selectedDate);
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Click handlers that make the two radios mutually exclusive by hand. Note the crossed naming:
     * cashInRadio is view "to", cashToRadio is view "from".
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
     * Back first closes the entry form, and only leaves the activity when the list is showing.
     */
    @Override
    public void onBackPressed() {
        if (editLayout.getVisibility() == View.VISIBLE) {
            showList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_report_layout);

        // Setting the default locale to English makes DecimalFormat and SimpleDateFormat output
        // ASCII digits with a '.' separator, which the Double.parseDouble calls on displayed text
        // need.
        try {
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            filterSpinner = (Spinner) findViewById(R.id.dateSpinner);
            listView = (ListView) findViewById(R.id.lvEmp);
            listTitle = (TextView) findViewById(R.id.listTitle);
            balanceLabel = (TextView) findViewById(R.id.balanceLabel);
            headerLayout = (RelativeLayout) findViewById(R.id.header);
            summaryLayout = (LinearLayout) findViewById(R.id.summaryLayout);
            editLayout = (LinearLayout) findViewById(R.id.Layout);

            dateChooserButton = (Button) findViewById(R.id.dateSelector);
            amountInput = (EditText) findViewById(R.id.amount);
            noteInput = (EditText) findViewById(R.id.notes);
            cashToRadio = (RadioButton) findViewById(R.id.from);
            cashInRadio = (RadioButton) findViewById(R.id.to);
            totalAmount = (TextView) findViewById(R.id.limits);
            remainingAmount = (TextView) findViewById(R.id.balance);
            differenceAmount = (TextView) findViewById(R.id.difference);
            headerView = (TextView) findViewById(R.id.headerView);
            saveButton = (Button) findViewById(R.id.saveButton);
            cashInLabel = (TextView) findViewById(R.id.fromLabel);
            cashToLabel = (TextView) findViewById(R.id.toLabel);
            payArrowLayout = (LinearLayout) findViewById(R.id.payArrowLayout);
            detailsLink = (TextView) findViewById(R.id.BalanceLink);
            emptyMessage = (TextView) findViewById(R.id.empty_message);
            menuButton = (ImageView) findViewById(R.id.Foptions);
            listContainer = (LinearLayout) findViewById(R.id.report_list);

            payArrowLayout.setVisibility(View.INVISIBLE);
            detailsLink.setPaintFlags(detailsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Global_Varible is the Application object; it carries invoice numbers, scroll keys
            // and report settings between screens.
            globals = (Global_Varible) getApplicationContext();
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            amountFormat = new DecimalFormat("0.####");

            showList();

            // A fresh start reads the customer from intent extras; after recreation it reads the
            // values onSaveInstanceState wrote.
            if (savedInstanceState == null) {
                customerName = getIntent().getExtras().getString("name");
                customerId = getIntent().getExtras().getString("id");
            } else {
                customerName = (String) savedInstanceState.getSerializable("name");
                customerId = (String) savedInstanceState.getSerializable("id");
            }

            String pageTitle = "حسابات العميل: " + customerName;
            setToolbarTitle(pageTitle);
            // The balance has to be set before the spinner's first selection triggers
            // refreshDifference, which parses this text.
            refreshBalance();
            setupFilterSpinner();
            setupListClicks();
            setupMenuButton();

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("name", customerName);
        outState.putSerializable("id", customerId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_program_menu_layout, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.newItem) {
            showNewEntryForm();
        } else if (id == R.id.report) {
            openReport();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls addCustomerBalance with "0", then refreshes the balance and reloads the unpaid list
     * and total, the same way showInvoiceData does.
     */
    public void payArrow(View view) {
        db.addCustomerBalance(customerId, "0");
        refreshBalance();
        String lastAmount = reloadInvoicesAndPopLast();
        totalAmount.setText(lastAmount);
        refreshDifference();
        payArrowLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Validates the form and then inserts or updates one entry. cashToRadio means a receipt,
     * cashInRadio a disbursement. The save button's caption decides add versus edit. Each path
     * keeps three things in step: the stored row, the customer balance and, when the row is
     * marked, spare2.
     */
    public void save(View view) {
        DecimalFormat df = new DecimalFormat("0.####");
        String rawAmount = StringUtils.normalizeNumber(amountInput.getText().toString());
        // An empty or lone "." amount counts as 0, so it fails the positive-amount check below
        // instead of throwing on parse.
        boolean defualtZero = rawAmount.isEmpty() | rawAmount.equals(".");
        if (defualtZero) {
            rawAmount = "0";
        }
        // Rounds to at most four decimals before any comparison or storage, so the value checked
        // is the value saved.
        String amountStr = df.format(Double.parseDouble(rawAmount));
        String note = noteInput.getText().toString();
        String dueDateStr = dateChooserButton.getText().toString();

        if (paymentTime.isEmpty()) {
            paymentTime = "" + Calendar.getInstance().getTimeInMillis();
        }

        if (Double.parseDouble(amountStr) <= 0) {
            Toast.makeText(getApplicationContext(), "ادخل المبلغ", Toast.LENGTH_SHORT).show();
        } else if (dueDateStr.equals("التاريخ")) {
            Toast.makeText(getApplicationContext(), "ادخل التاريخ", Toast.LENGTH_SHORT).show();
        } else {
            // Receipts are stored with "0" in the first amount slot and the amount in the second;
            // disbursements are stored the other way round.
            if (cashToRadio.isChecked()) {
                String receiptId;
                // Add path: insert, take the new row's id, move spare2 up when the row is marked,
                // and raise the customer balance by the amount.
                if (saveButton.getText().toString().equals(getString(R.string.Add))) {
                    db.addSaleRecord(customerId, "", "0", amountStr, paymentTime, note);
                    receiptId = db.getLastTable2Id();
                    adjustCashBalance(receiptId, amountStr, 0);
                    db.addCustomerBalance(customerId, amountStr);
                    Toast.makeText(getApplicationContext(),
                            "تم حفظ سند القبض: " + receiptId, Toast.LENGTH_SHORT).show();
                } else {
                    // Edit path: the record id is the entry description with either voucher prefix
                    // removed.
                    receiptId = ((InvoiceRow) entries.get(selectedIndex)).description
                            .replace("سند قبض: ", "").replace("سند صرف: ", "");
                    ArrayList sellDetails = db.getSellRecord(receiptId);
                    boolean updateBalance = ((String) sellDetails.get(0)).equals("1");
                    if (updateBalance) {
                        // Slot 1 of getSellRecord holds the receipt amount, so spare2 moves by new
                        // minus old. For example, old 50 and new 80 adds 30.
                        double oldAmount = Double.parseDouble((String) sellDetails.get(1));
                        double diff = Double.parseDouble(amountStr) - oldAmount;
                        double currentBalance = Double.parseDouble(db.getSpare2Setting()) + diff;
                        String balanceStr = df.format(currentBalance);
                        db.setDetailsSpare2(balanceStr);
                    }
                    db.updateTable2Row(receiptId, "0", amountStr, paymentTime, note);
                    double originalAmount = Double.parseDouble(((InvoiceRow) entries.get(selectedIndex)).amount);
                    double newAmount = Double.parseDouble(amountStr);
                    // The customer balance is corrected by original minus new. With original 100
                    // and new 70, the adjustment is 30 and applyCustomerPayment("30") runs. A
                    // negative adjustment raises the balance by its absolute value, and zero
                    // changes nothing.
                    double adjustment = originalAmount - newAmount;
                    if (adjustment > 0) {
                        String adjStr = df.format(adjustment);
                        db.applyCustomerPayment(customerId, adjStr);
                    } else if (adjustment < 0) {
                        String adjStr = df.format(adjustment * -1);
                        db.addCustomerBalance(customerId, adjStr);
                    }
                    Toast.makeText(getApplicationContext(),
                            "تم تعديل سند القبض: " + receiptId, Toast.LENGTH_SHORT).show();
                }
                refreshBalance();
                refreshTotal();
                refreshDifference();
                amountInput.setEnabled(false);
                noteInput.setEnabled(false);
                resetForm();
            } else if (cashInRadio.isChecked()) {
                String receiptId;
                // Disbursement mirrors the receipt path: spare2 moves down and the customer is
                // charged through applyCustomerPayment.
                if (saveButton.getText().toString().equals(getString(R.string.Add))) {
                    db.addSaleRecord(customerId, "", amountStr, "0", paymentTime, note);
                    receiptId = db.getLastTable2Id();
                    adjustCashBalance(receiptId, amountStr, 1);
                    db.applyCustomerPayment(customerId, amountStr);
                    Toast.makeText(getApplicationContext(),
                            "تم حفظ سند الصرف: " + receiptId, Toast.LENGTH_SHORT).show();
                } else {
                    receiptId = ((InvoiceRow) entries.get(selectedIndex)).description
                            .replace("سند قبض: ", "").replace("سند صرف: ", "");
                    ArrayList sellDetails = db.getSellRecord(receiptId);
                    boolean updateBalance = ((String) sellDetails.get(0)).equals("1");
                    if (updateBalance) {
                        // Slot 2 holds the disbursement amount, and spare2 moves opposite to the
                        // receipt case: old 50 and new 80 subtracts 30.
                        double oldAmount = Double.parseDouble((String) sellDetails.get(2));
                        double diff = Double.parseDouble(amountStr) - oldAmount;
                        double currentBalance = Double.parseDouble(db.getSpare2Setting()) - diff;
                        String balanceStr = df.format(currentBalance);
                        db.setDetailsSpare2(balanceStr);
                    }
                    db.updateTable2Row(receiptId, amountStr, "0", paymentTime, note);
                    double originalAmount = Double.parseDouble(((InvoiceRow) entries.get(selectedIndex)).amount);
                    double newAmount = Double.parseDouble(amountStr);
                    // The balance directions are swapped relative to receipts. A lowered
                    // disbursement (original 100, new 70) calls addCustomerBalance("30").
                    double adjustment = originalAmount - newAmount;
                    if (adjustment > 0) {
                        String adjStr = df.format(adjustment);
                        db.addCustomerBalance(customerId, adjStr);
                    } else if (adjustment < 0) {
                        String adjStr = df.format(adjustment * -1);
                        db.applyCustomerPayment(customerId, adjStr);
                    }
                    Toast.makeText(getApplicationContext(),
                            "تم تعديل سند الصرف: " + receiptId, Toast.LENGTH_SHORT).show();
                }
                refreshBalance();
                refreshDifference();
                amountInput.setEnabled(false);
                noteInput.setEnabled(false);
                resetForm();
            } else {
                // Neither radio is checked, so nothing is written and the user is asked to choose
                // a direction.
                Toast.makeText(getApplicationContext(),
                        "اختار المبلغ له او عليه", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showDate(View view) {
        showPayDatePicker();
    }
}
