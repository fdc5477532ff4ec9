/*
 * Runs the tax settings screen: a switch that turns tax on or off, three fixed tax slots where one
 * is chosen by radio button, dialogs to add, edit or delete a tax, and a switch that turns on
 * invoice QR codes once a shop name and tax number exist. onCreate binds the views and listeners,
 * sets both switches from stored values and draws the slots, and only then sets ready, so the
 * switch listeners ignore those setup changes. reloadTaxRows refills the shared taxes list from
 * the repository and redraws the slots; the radio toasts and the edit dialog read that list by
 * slot index 0 to 2. The tax dialogs write to the repository first and then call reloadTaxRows so
 * the screen matches the stored data.
 */
package com.teltatra.sales_managers.Activities.Main;

import base.BaseActivity;
import app.database.StoreDatabase;
import app.model.InvoiceRow;

import com.teltatra.sales_managers.R;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TaxSettings extends BaseActivity {

    /**
     * Built at field initialization with the activity as its context, so it exists before onCreate
     * runs.
     */
    StoreDatabase repository = new StoreDatabase(this);
    /**
     * currentNameView and currentRateView are scratch references that collapseRow and fillRow
     * point at the name and rate views of the slot they are handling.
     */
    TextView tax1NameView, tax2NameView, tax3NameView, tax1RateView, tax2RateView, tax3RateView, currentNameView, currentRateView,qrLabelView, taxNoteView;
    RadioButton tax1Radio, tax2Radio, tax3Radio;
    Switch taxSwitch;
    LinearLayout taxOptionsBox1, taxOptionsBox2;
    RelativeLayout tax1Row, tax2Row, tax3Row;
    /**
     * ready stays 0 until onCreate ends so setup calls to setChecked do not write to the
     * repository; adding is 1 only while a new tax is saved so the radio listeners skip their own
     * toast; rowHeightDp is the expanded slot height in dp.
     */
    int rowHeightDp = 70, ready = 0, adding = 0;
    SwitchCompat qrSwitch;
    /**
     * Raw list of InvoiceRow loaded by reloadTaxRows, positions 0 to 2 matching slots 1 to 3; it
     * stays empty until a reload runs with the tax switch on.
     */
    ArrayList taxes = new ArrayList<>();
    DecimalFormat percentFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_options);

        // force English locale
        Locale locale = new Locale("en");
        // Setting the JVM default locale as well as the resource configuration makes the
        // DecimalFormat below use English symbols, so formatted rates use "." as the decimal
        // separator, which Double.parseDouble reads back.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(
                config,
                getBaseContext().getResources().getDisplayMetrics()
        );

        // At most four decimals and no trailing zeros: 0.15 formats as "0.15", and
        // 15.000000000000002 as "15".
        percentFormat = new DecimalFormat("0.####");

        tax1NameView = findViewById(R.id.tax1TxtName);
        tax2NameView = findViewById(R.id.tax2TxtName);
        tax3NameView = findViewById(R.id.tax3TxtName);

        tax1RateView = findViewById(R.id.tax1TxtAmount);
        tax2RateView = findViewById(R.id.tax2TxtAmount);
        tax3RateView = findViewById(R.id.tax3TxtAmount);

        tax1Row = findViewById(R.id.tax1Layout);
        tax2Row = findViewById(R.id.tax2Layout);
        tax3Row = findViewById(R.id.tax3Layout);

        tax1Radio = findViewById(R.id.tax1Radio);
        tax2Radio = findViewById(R.id.tax2Radio);
        tax3Radio = findViewById(R.id.tax3Radio);

        taxNoteView = findViewById(R.id.curInput);

        taxOptionsBox1 = findViewById(R.id.taxListLayout);

        taxSwitch = findViewById(R.id.taxSwitch);

        taxOptionsBox2 = findViewById(R.id.taxOptionsBox2);

        qrSwitch = findViewById(R.id.qrSwitch);

        qrLabelView = findViewById(R.id.qrTxt);

        // Listeners are attached before the switches get their stored state, which is why the
        // switch listeners check ready.
        bindListeners();

        // Any non-empty value from getPound7 turns the tax switch on; only an empty string leaves
        // it off.
        if (repository.getPound7().isEmpty())
            taxSwitch.setChecked(false);
        else
            taxSwitch.setChecked(true);

        // The QR switch follows getPound8 the same way, and its label turns green when it is on.
        if (repository.getPound8().isEmpty())
            qrSwitch.setChecked(false);
        else {
            qrSwitch.setChecked(true);
            qrLabelView.setTextColor(getResources().getColor(R.color.colorGreen));
        }


        // updateRowVisibility sets the panels from the switch, then reloadTaxRows fills the slots;
        // with the switch off the reload does nothing and taxes stays empty.
        updateRowVisibility();
        reloadTaxRows();

        // From here on, switch changes come from the user and are written to the repository.
        ready = 1;

    }

    private void bindListeners() {

        // Turning tax on stores "1" through updatePound2, a code selectTaxRadio maps to no slot
        // chosen, shows both panels and reloads the slots; turning it off stores "" and hides the
        // panels and the note.
        taxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean enabled) {
                if (ready == 0)
                    return;

                if (enabled) {
                    repository.updatePound2("1");

                    taxOptionsBox1.setVisibility(View.VISIBLE);
                    taxOptionsBox2.setVisibility(View.VISIBLE);
                    reloadTaxRows();

                } else {
                    repository.updatePound2("");
                    taxOptionsBox1.setVisibility(View.INVISIBLE);
                    taxOptionsBox2.setVisibility(View.INVISIBLE);
                    taxNoteView.setVisibility(View.INVISIBLE);

                }

            }
        });

        qrSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean enabled) {
                if (ready == 0)
                    return;

                // QR codes need both a shop name and a tax number: if either is empty the listener
                // unchecks the switch, which re-enters this listener with enabled false (storing
                // "" and showing its toast), and then opens showShopDialog.
                if (enabled) {
                    String shopName = repository.getDetailsValue();
                    String taxNumber = repository.getPound9();

                    if (shopName.isEmpty()|taxNumber.isEmpty()) {
                        showToast("\u0627\u062f\u062e\u0644 \u0627\u0633\u0645 \u0627\u0644\u0645\u062a\u062c\u0631 \u0648\u0627\u0644\u0631\u0642\u0645 \u0627\u0644\u0636\u0631\u064a\u0628\u064a");
                        qrSwitch.setChecked(false);
                        showShopDialog();
                    } else {
                        repository.updateDetailPoundRow8("1");
                        qrLabelView.setTextColor(getResources().getColor(R.color.colorGreen));
                        showToast("\u062a\u0645 \u062a\u0641\u0639\u064a\u0644 \u0627\u0644 QRcode \u0628\u0627\u0644\u0641\u0648\u0627\u062a\u064a\u0631");
                        // Enabling QR also turns tax on; that setChecked fires the tax listener,
                        // which stores "1" and reloads the slots.
                        if(!taxSwitch.isChecked())
                            taxSwitch.setChecked(true);

                    }

                } else {
                    repository.updateDetailPoundRow8("");
                    qrLabelView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    showToast("\u062a\u0645 \u0627\u0644\u063a\u0627\u0621 \u0627\u0644 QRcode \u0628\u0627\u0644\u0641\u0648\u0627\u062a\u064a\u0631");

                }

            }
        });

        // The three radios act as one group by hand: each listener unchecks the other two, whose
        // listeners return at once when unchecked, then stores its own slot code, here "11".
        tax1Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean enabled) {
                if (!enabled)
                    return;

                tax2Radio.setChecked(false);
                tax3Radio.setChecked(false);

                repository.updatePound2("11");

                // The toast is skipped during setup and while a new tax is saved; its name comes
                // from taxes.get(0), so the slots must already be loaded.
                if (adding == 0 && ready != 0) {
                    showToast("\u062a\u0645 \u062a\u0641\u0639\u064a\u0644 \u0636\u0631\u064a\u0628\u0629 (" + ((InvoiceRow) taxes.get(0)).name + ")");
                }

            }
        });

        // Slot 2 follows the same pattern with code "22" and taxes.get(1); slot 3 below uses "33"
        // and taxes.get(2).
        tax2Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean enabled) {
                if (!enabled)
                    return;

                tax1Radio.setChecked(false);
                tax3Radio.setChecked(false);

                repository.updatePound2("22");

                if (adding == 0 && ready != 0)
                    showToast("\u062a\u0645 \u062a\u0641\u0639\u064a\u0644 \u0636\u0631\u064a\u0628\u0629 (" + ((InvoiceRow) taxes.get(1)).name + ")");

            }
        });

        tax3Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean enabled) {
                if (!enabled)
                    return;

                tax1Radio.setChecked(false);
                tax2Radio.setChecked(false);

                repository.updatePound2("33");

                if (adding == 0 && ready != 0)
                    showToast("\u062a\u0645 \u062a\u0641\u0639\u064a\u0644 \u0636\u0631\u064a\u0628\u0629 (" + ((InvoiceRow) taxes.get(2)).name + ")");

            }
        });
    }

    /**
     * Maps the stored code from getPound7 to radio states: "11", "22" and "33" check slots 1 to 3,
     * "" or "1" clear all three, and any other value leaves the radios as they are. Checking an
     * unchecked radio fires its listener, which writes the same code back and may show its toast.
     */
    private void selectTaxRadio() {
        String activeTax = repository.getPound7();

        switch (activeTax) {
            case "11":
                tax1Radio.setChecked(true);
                tax2Radio.setChecked(false);
                tax3Radio.setChecked(false);
                break;

            case "22":
                tax1Radio.setChecked(false);
                tax2Radio.setChecked(true);
                tax3Radio.setChecked(false);
                break;

            case "33":
                tax1Radio.setChecked(false);
                tax2Radio.setChecked(false);
                tax3Radio.setChecked(true);
                break;

            case "":
            case "1":
                tax1Radio.setChecked(false);
                tax2Radio.setChecked(false);
                tax3Radio.setChecked(false);
                break;
        }

    }

    /**
     * Hides a slot by setting its height to 0 so it takes no space; index 0 and 1 pick slots 1 and
     * 2, any other value slot 3. It also repoints the current views, as fillRow does.
     */
    private void collapseRow(int index) {
        View row;

        if (index == 0) {
            row = tax1Row;
            currentNameView = tax1NameView;
            currentRateView = tax1RateView;

        } else if (index == 1) {
            row = tax2Row;
            currentNameView = tax2NameView;
            currentRateView = tax2RateView;

        } else {
            row = tax3Row;
            currentNameView = tax3NameView;
            currentRateView = tax3RateView;

        }

        ViewGroup.LayoutParams layout = row.getLayoutParams();
        layout.height = 0;
        row.setLayoutParams(layout);

    }

    /**
     * Shows a slot at rowHeightDp converted to pixels and writes its name and rate; the rate is
     * stored as a fraction, so "0.05" becomes 5 and shows as "5%", and "0.125" shows as "12.5%".
     */
    private void fillRow(int index) {
        View row;

        if (index == 0) {
            row = tax1Row;
            currentNameView = tax1NameView;
            currentRateView = tax1RateView;

        } else if (index == 1) {
            row = tax2Row;
            currentNameView = tax2NameView;
            currentRateView = tax2RateView;

        } else {
            row = tax3Row;
            currentNameView = tax3NameView;
            currentRateView = tax3RateView;

        }

        ViewGroup.LayoutParams layout = row.getLayoutParams();
        layout.height = dpToPx(rowHeightDp);
        row.setLayoutParams(layout);

        currentNameView.setText(((InvoiceRow) taxes.get(index)).name);
        String percentText = percentFormat.format(Double.parseDouble(((InvoiceRow) taxes.get(index)).rate) * 100) + "%";
        currentRateView.setText(percentText);

    }

    /**
     * INVISIBLE hides the panels and note but keeps their space in the layout, unlike the zero
     * height collapseRow uses.
     */
    private void updateRowVisibility() {

        if (taxSwitch.isChecked()) {
            taxOptionsBox1.setVisibility(View.VISIBLE);
            taxOptionsBox2.setVisibility(View.VISIBLE);
            taxNoteView.setVisibility(View.VISIBLE);

        } else {
            taxOptionsBox1.setVisibility(View.INVISIBLE);
            taxOptionsBox2.setVisibility(View.INVISIBLE);
            taxNoteView.setVisibility(View.INVISIBLE);

        }

    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void reloadTaxRows() {

        if (taxSwitch.isChecked()) {
            int i, count = 0;

            taxes = repository.getDetailsSummary();

            // A slot is drawn for each entry returned; an entry with an empty name is a free slot
            // and is collapsed.
            for (i = 0; i < taxes.size(); i++) {
                if (((InvoiceRow) taxes.get(i)).name.isEmpty()) {
                    collapseRow(i);

                } else {
                    count++;
                    fillRow(i);

                }

            }

            // count is the number of named taxes: with 0 the add panel and note show, with 1 or 2
            // only the add panel shows, and with 3 or more both are hidden.
            if (count == 0) {
                taxOptionsBox1.setVisibility(View.VISIBLE);
                taxNoteView.setVisibility(View.VISIBLE);

            } else if (count < 3) {
                taxOptionsBox1.setVisibility(View.VISIBLE);
                taxNoteView.setVisibility(View.INVISIBLE);

            } else {
                taxOptionsBox1.setVisibility(View.INVISIBLE);
                taxNoteView.setVisibility(View.INVISIBLE);

            }

            // Radios are set after the slots are filled, so a listener fired here finds the names
            // already in taxes.
            selectTaxRadio();

        }

    }

    /**
     * Dialog for a new tax: the name must be non-empty and the rate, typed as a percentage, must
     * parse to a value above 0.
     */
    public void showAddTaxDialog() {
        final Dialog taxDialog = new Dialog(this);

        taxDialog.setContentView(R.layout.activity_tax_dialog);

        EditText nameEdit = taxDialog.findViewById(R.id.taxNameEdit);
        EditText rateEdit = taxDialog.findViewById(R.id.taxAmountEdit);
        Button saveButton = taxDialog.findViewById(R.id.okButton);
        Button cancelButton = taxDialog.findViewById(R.id.closeButton);
        taxDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        nameEdit.setSelectAllOnFocus(true);
        rateEdit.setSelectAllOnFocus(true);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    String nameText = nameEdit.getText().toString();
                    String rateText = rateEdit.getText().toString();

                    // An empty field or a lone "." becomes "0", so it fails the rate check with a
                    // toast instead of throwing; any other text that is not a number throws
                    // NumberFormatException, and the catch below shows its message.
                    if(rateText.equals(".") | rateText.isEmpty())
                        rateText = "0";

                    if (nameText.isEmpty()) {
                        showToast("\u0627\u062f\u062e\u0644 \u0627\u0633\u0645 \u0627\u0644\u0636\u0631\u064a\u0628\u0629");

                    } else if (Double.parseDouble(rateText) <= 0) {
                        showToast("\u0627\u062f\u062e\u0644 \u0646\u0633\u0628\u0629 \u0627\u0644\u0636\u0631\u064a\u0628\u0629");

                    } else {
                        // Stores the percentage as a fraction with at most four decimals: "15"
                        // gives "0.15", "7.5" gives "0.075", and "12.34567" gives 0.1234567,
                        // formatted as "0.1235".
                        String rate = percentFormat.format(Double.parseDouble(rateText) / 100);
                        // adding is 1 while the slot is filled and reloaded, so a radio listener
                        // fired by selectTaxRadio skips its own toast and only the success toast
                        // below shows.
                        adding = 1;
                        repository.fillEmptyDetailSpare(nameText,rate);
                        reloadTaxRows();

                        showToast("\u062a\u0645 \u0627\u0636\u0627\u0641\u0629 \u0627\u0644\u0636\u0631\u064a\u0628\u0629 \u0648\u062a\u0641\u0639\u064a\u0644\u0647\u0627");
                        taxDialog.dismiss();
                        adding = 0;
                    }

                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taxDialog.dismiss();

            }
        });

        taxDialog.show();

    }

    /**
     * Rounds dp times screen density to whole pixels: 70 dp at density 2.0 is 140 px, and at 1.5
     * it is 105 px.
     */
    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * The View parameter gives the signature Android needs for an android:onClick handler in a
     * layout.
     */
    public void addTaxBt(View view) {
        showAddTaxDialog();
    }

    /**
     * Reuses the add dialog layout, relabelling its buttons so the close button deletes; the
     * fields start with the name and percentage of taxes.get(index), so a stored "0.15" shows as
     * "15".
     */
    public void showEditTaxDialog(int index) {

        final Dialog taxDialog = new Dialog(this);

        taxDialog.setContentView(R.layout.activity_tax_dialog);

        EditText nameEdit = taxDialog.findViewById(R.id.taxNameEdit);
        EditText rateEdit = taxDialog.findViewById(R.id.taxAmountEdit);
        Button saveButton = taxDialog.findViewById(R.id.okButton);
        Button deleteButton = taxDialog.findViewById(R.id.closeButton);
        taxDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        saveButton.setText("\u062a\u0639\u062f\u064a\u0644");
        deleteButton.setText("\u062d\u0630\u0641");

        deleteButton.setTextColor(getResources().getColor(R.color.colorRed));
        nameEdit.setSelectAllOnFocus(true);
        rateEdit.setSelectAllOnFocus(true);
        nameEdit.setText(((InvoiceRow) taxes.get(index)).name);
        rateEdit.setText(percentFormat.format(Double.parseDouble(((InvoiceRow) taxes.get(index)).rate) * 100));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same validation and conversion as the add dialog, but only NumberFormatException
                // is caught here.
                try {
                String nameText = nameEdit.getText().toString();
                String rateText = rateEdit.getText().toString();

                if(rateText.equals(".") | rateText.isEmpty())
                    rateText = "0";

                if (nameText.isEmpty()) {
                    showToast("\u0627\u062f\u062e\u0644 \u0627\u0633\u0645 \u0627\u0644\u0636\u0631\u064a\u0628\u0629");

                } else if (Double.parseDouble(rateText) <= 0) {
                    showToast("\u0627\u062f\u062e\u0644 \u0646\u0633\u0628\u0629 \u0627\u0644\u0636\u0631\u064a\u0628\u0629");

                } else {
                    String rate = percentFormat.format(Double.parseDouble(rateText) / 100);
                    // index is passed as is, the same position used to read taxes when the dialog
                    // opened.
                    repository.updateDetailSparesByIndex(index, nameText, rate);
                    reloadTaxRows();

                    showToast("\u062a\u0645 \u062a\u0639\u062f\u064a\u0644 \u0627\u0644\u0636\u0631\u064a\u0628\u0629");
                    taxDialog.dismiss();
                }
                } catch (NumberFormatException e) {
                    showToast(e.getMessage());
                }
            }
        });

        // Deletes right away with no further confirmation, then redraws the slots.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repository.resetDetailRow(index);
                reloadTaxRows();

                showToast("\u062a\u0645 \u062d\u0630\u0641 \u0627\u0644\u0636\u0631\u064a\u0628\u0629");
                taxDialog.dismiss();

            }
        });

        taxDialog.show();

    }

    /**
     * Edits the shop details that QR codes need, prefilled from the repository; the name and
     * address fields reuse the tax dialog view ids.
     */
    public void showShopDialog() {
        final Dialog shopDialog = new Dialog(this);

        shopDialog.setContentView(R.layout.activity_shop_dialog);

        EditText nameEdit = shopDialog.findViewById(R.id.taxNameEdit);
        EditText addressEdit = shopDialog.findViewById(R.id.taxAmountEdit);
        EditText telEdit = shopDialog.findViewById(R.id.shopTelEdit);
        EditText taxNumber = shopDialog.findViewById(R.id.taxNumberEdit);
        Button saveButton = shopDialog.findViewById(R.id.okButton);
        Button cancelButton = shopDialog.findViewById(R.id.closeButton);

        shopDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        String shopName = repository.getDetailsValue();
        String address = repository.getDetailText();
        String tel = repository.getDetailsText4();
        String cr = repository.getPound9();

        taxNumber.setText(cr);
        nameEdit.setText(shopName);
        addressEdit.setText(address);
        telEdit.setText(tel);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String nameText = nameEdit.getText().toString();
                String addressText = addressEdit.getText().toString();
                String telText = telEdit.getText().toString();
                String taxNumberText = taxNumber.getText().toString();

                // Name and tax number are required; address and phone may be empty.
                if (nameText.isEmpty()) {
                    showToast("\u0627\u062f\u062e\u0644 \u0627\u0633\u0645 \u0627\u0644\u0645\u062d\u0644/\u0627\u0644\u0645\u062a\u062c\u0631");

                } else if (taxNumberText.isEmpty()) {
                    showToast("\u0627\u062f\u062e\u0644 \u0627\u0644\u0631\u0642\u0645 \u0627\u0644\u0636\u0631\u064a\u0628\u064a");

                } else {
                    repository.updatePound(taxNumberText);

                    repository.setDetailsSpare1(nameText);

                    repository.setDetailsSpare22(addressText);

                    repository.updateSpare3(telText);

                    // Checking the QR switch reruns its listener, which checks the stored name and
                    // tax number again; setChecked fires it only if the switch is off at this
                    // point.
                    qrSwitch.setChecked(true);

                    shopDialog.dismiss();

                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopDialog.dismiss();

            }
        });

        shopDialog.show();

    }

    /**
     * taxBt1, taxBt2 and taxBt3 open the edit dialog for positions 0, 1 and 2 of taxes.
     */
    public void taxBt1(View view) {
        showEditTaxDialog(0);
    }

    public void taxBt2(View view) {
        showEditTaxDialog(1);
    }

    public void taxBt3(View view) {
        showEditTaxDialog(2);
    }

}
