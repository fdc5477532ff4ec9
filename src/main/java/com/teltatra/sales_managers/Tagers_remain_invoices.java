/*
 * Lists the invoices of the tager whose id is in the shared selected id, filters them by
 * invoice-number prefix, and records payments against them. Tapping an invoice opens a dialog that
 * adds a payment to that invoice alone, or opens Show_invoice for it. The save action opens a
 * second dialog that spreads one payment over all remaining invoices in list order. After either
 * payment is saved, the invoices are queried again and the list is redrawn through showInvoices.
 */
package com.teltatra.sales_managers;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;

public class Tagers_remain_invoices extends AppCompatActivity
{
    SalesDatabase db=new SalesDatabase(this);
    /**
     * This is the full set of remaining invoices for tagerId. The search filters copies out of it,
     * and the bulk payment works through it in order.
     */
    ArrayList<InvoiceItem> invoices=new ArrayList<>();
    /**
     * This is the list the ListView currently shows. Click positions index into it, so it is set
     * only through showInvoices.
     */
    ArrayList<InvoiceItem> shownInvoices=new ArrayList<>();
    AutoCompleteTextView searchField;
    Global_Varible appState;
    ListView listView;
    TextView commentView;

    /**
     * tagerId is read once in onCreate, so later changes to the shared selected id do not change
     * which tager this screen uses.
     */
    String tagerName,tagerId;
    Dialog payDialog;
    String remainTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tagers_remain_invoices);

        String myLanguage = "en";
        Locale locale = new Locale(myLanguage);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext()
                .getResources().getDisplayMetrics());

        searchField=findViewById(R.id.search_auto_id);
        listView=findViewById(R.id.list_id);
        commentView=findViewById(R.id.comment_id);

        appState=((Global_Varible)this.getApplicationContext());
        // The caller must have set the selected id first, as Tagers_remain does before it starts
        // this screen.
        tagerId=appState.getSelectedId();
        tagerName=db.getTagerName(tagerId);
        // The tager's name is fetched once and reused in both dialog titles.
        commentView.setText("الفواتير المطلوب سدادها للمورد: "+tagerName);

        invoices=db.getRemainInvoices(tagerId);
        showInvoices(invoices);

        setupSearch();
        setupItemClick();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void setupSearch()
    {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String item=searchField.getText().toString();
                ArrayList<InvoiceItem> itemList=new ArrayList<>();

                // An empty search reloads from the database. Any other text filters the in-memory
                // invoices list by prefix. For example, "12" matches "12" and "120" but not "312".
                if(item.isEmpty())
                {
                    invoices=db.getRemainInvoices(tagerId);
                    itemList=invoices;
                }
                else
                    for(int i=0;i<invoices.size();i++)
                        if (invoices.get(i).number.startsWith(item))
                            itemList.add(invoices.get(i));
                // Filtering leaves invoices untouched, so the bulk payment still covers every
                // remaining invoice while a search is active.
                showInvoices(itemList);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    public void setupItemClick()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A fresh dialog is built for each tap. The listeners below use the tapped
                // invoice as captured here.
                final InvoiceItem invoice=shownInvoices.get(position);
                payDialog=new Dialog(Tagers_remain_invoices.this);
                payDialog.setContentView(R.layout.dialog_pay_tager_each);

                TextView title=payDialog.findViewById(R.id.titleTager_id);
                TextView remain=payDialog.findViewById(R.id.remain_id);
                EditText paid=payDialog.findViewById(R.id.paid_id);
                Button show=payDialog.findViewById(R.id.showInvoice_id);
                Button ok=payDialog.findViewById(R.id.bOk);
                Button close=payDialog.findViewById(R.id.bClose);

                // The input is limited to digits and a decimal point, so Double.parseDouble gets
                // numeric text.
                paid.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                paid.setSelectAllOnFocus(true);
                title.setText("سداد المبلغ المتبقي او جزء منه للمورد: "+tagerName+"  فاتورة رقم: "+invoice.number);
                // remainTotal is shared with setupPayDialog, which computes it again before using
                // it.
                remainTotal="0";
                remain.setText(invoice.remain);

                ok.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        String myPaid=paid.getText().toString();
                        // Example: if the invoice has 70 remaining and 80 is entered, the second
                        // branch shows the error toast and nothing is saved.
                        if (myPaid.isEmpty() || myPaid.equals("."))
                            Toast.makeText(Tagers_remain_invoices.this, "ادخل المبلغ المدفوع", Toast.LENGTH_SHORT).show();
                        else if (Double.parseDouble(myPaid) > Double.parseDouble(invoice.remain))
                            Toast.makeText(Tagers_remain_invoices.this, "المبلغ المدفوع اكبر من المبلغ المتبقى", Toast.LENGTH_LONG).show();
                        else
                        {
                            // The new paid total is the amount entered plus what was already paid.
                            // For example, entering 30 on an invoice with 50 paid stores "80.0",
                            // because string concatenation of a double keeps the ".0".
                            String total = "" + (Double.parseDouble(myPaid) + Double.parseDouble(invoice.paid));
                            db.updateInvoicePaid(invoice.number, total);
                            // The list is queried again after the update, so an invoice that is
                            // now fully paid disappears if getRemainInvoices no longer returns it.
                            invoices = db.getRemainInvoices(tagerId);
                            showInvoices(invoices);
                            payDialog.dismiss();
                        }
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payDialog.dismiss();
                    }
                });
                show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This overwrites the shared selected id with the invoice number so that
                        // Show_invoice can read it. This screen keeps using its own tagerId.
                        appState.setSelectedId(invoice.number);
                        Intent intent=new Intent(Tagers_remain_invoices.this,Show_invoice.class);
                        // The "table" extra passes "buys" to Show_invoice.
                        intent.putExtra("table","buys");
                        startActivity(intent);
                    }
                });
                paid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the field again selects all of its text, as the focus setting
                        // above does on first focus.
                        paid.selectAll();
                    }
                });
                payDialog.show();
            }
        });
    }

    /**
     * Builds and shows the bulk payment dialog. The remaining total is the sum of every invoice's
     * remain value, and a payment up to that total is spread over the invoices in list order.
     */
    public void setupPayDialog()
    {
        payDialog=new Dialog(this);
        payDialog.setContentView(R.layout.dialog_pay_tager);
        TextView title=payDialog.findViewById(R.id.titleTager_id);
        TextView remain=payDialog.findViewById(R.id.remain_id);
        EditText paid=payDialog.findViewById(R.id.paid_id);
        Button ok=payDialog.findViewById(R.id.bOk);
        Button close=payDialog.findViewById(R.id.bClose);

        paid.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        paid.setSelectAllOnFocus(true);

        title.setText("سداد المبلغ المتبقي او جزء منه للمورد\n"+tagerName);
        remainTotal="0";
        // Example: invoices with 40 and 100 remaining give a remainTotal of "140.0".
        for (int i = 0; i < invoices.size(); i++)
            remainTotal = "" + (Double.parseDouble(invoices.get(i).remain) + Double.parseDouble(remainTotal));
        remain.setText(remainTotal);

        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String myPaid = paid.getText().toString();
                if (myPaid.isEmpty())
                    Toast.makeText(Tagers_remain_invoices.this, "ادخل المبلغ المدفوع", Toast.LENGTH_SHORT).show();
                else if (Double.parseDouble(myPaid) > Double.parseDouble(remainTotal))
                    Toast.makeText(Tagers_remain_invoices.this, "المبلغ المدفوع اكبر من المبلغ المتبقى", Toast.LENGTH_LONG).show();
                else
                {
                    double paidDb;
                    String total;

                    // spread the paid amount over the invoices in order until it is used up
                    for (int i = 0; i < invoices.size() && Double.parseDouble(myPaid) > 0; i++)
                    {
                        // Trace of paying 70 with remains of 40 and 100. The first invoice has 40
                        // remaining, which is 70 or less, so its paid value becomes its total and
                        // it is fully settled. The second has 100 remaining against the 30 left,
                        // so 30 is added to its paid value.
                        paidDb = Double.parseDouble(invoices.get(i).remain);
                        if (paidDb <= Double.parseDouble(myPaid))
                            total = invoices.get(i).total;
                        else
                            total = "" + (Double.parseDouble(myPaid) + Double.parseDouble(invoices.get(i).paid));
                        db.updateInvoicePaid(invoices.get(i).number, total);
                        // Subtracting the full remain amount can leave a negative balance, for
                        // example 30 minus 100 gives -70. The loop's "greater than zero" condition
                        // then ends the loop after a partial payment.
                        myPaid = "" + (Double.parseDouble(myPaid) - Double.parseDouble(invoices.get(i).remain));
                    }
                    // The list is reloaded so that invoices settled by this payment drop out and
                    // partly paid ones show their new remain value.
                    invoices = db.getRemainInvoices(tagerId);
                    showInvoices(invoices);
                    payDialog.dismiss();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });

        paid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paid.selectAll();
            }
        });

        payDialog.show();
    }

    public void showInvoices(ArrayList<InvoiceItem> myInvoices)
    {
        // shownInvoices and the adapter are set from the same list, so click positions always
        // point at the row that was tapped.
        shownInvoices=myInvoices;
        InvoiceAdapter myList=new InvoiceAdapter(Tagers_remain_invoices.this
                ,R.layout.row_items6,myInvoices);
        listView.setAdapter(myList);
    }

    /**
     * The View parameter matches Android's click-handler signature. Each call builds a new dialog
     * from the current invoices list.
     */
    public void saveOnClick(View view) {
        setupPayDialog();
    }
}
