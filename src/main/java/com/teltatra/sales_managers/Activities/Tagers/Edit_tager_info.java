/*
 * Shows one supplier record for editing and deletion. onCreate reads the selected value from the
 * shared Global_Varible application object, loads the matching row with findTagerByName and fills
 * the inputs. currentRow then holds that row for the rest of the activity, and its column 0 is the
 * id that saveEdit updates and the delete dialog removes. Deletion is refused when the supplier
 * has purchase invoices.
 */
package com.teltatra.sales_managers.Activities.Tagers;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import app.database.StoreDatabase;

import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;

import java.util.ArrayList;
import java.util.Locale;

public class Edit_tager_info extends BaseActivity {

    StoreDatabase database = new StoreDatabase(this);
    Global_Varible globalState;
    /**
     * Row loaded in onCreate: column 0 is the id, 1 the name, 2 the phone, 3 the address and 4 the
     * notes. Every later method indexes into it, so it must be filled before they run.
     */
    ArrayList currentRow = new ArrayList();
    /**
     * Holds the value taken from the application object, not the column 0 id; it is shown in the
     * title bar and in the dialog text.
     */
    String supplierId;

    TextView supplierNumberText;
    EditText nameInput, phoneInput, addressInput, notesInput;

    public void showDeleteDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.confirm_dialog);
        final TextView dialogRemain = (TextView) dialog.findViewById(R.id.dialog_remain);
        final Button dialogLeftButton = (Button) dialog.findViewById(R.id.leftbtn);
        final Button dialogRightButton = (Button) dialog.findViewById(R.id.rightbtn);

        // A tager linked to purchase invoices cannot be deleted
        final int canDelete;
        if (database.hasSupplierInvoice((String) currentRow.get(0))) {
            dialogRemain.setText("المورد (" + supplierId + ") مرتبط بفواتير مشتريات لا يمكن حذفه");
            dialogRightButton.setTextColor(getResources().getColor(R.color.main_color_dark));
            canDelete = 0;
        } else {
            dialogRemain.setText("سيتم حذف المورد (" + supplierId + ") ولن يتم استرجاعه مرة اخرى");
            canDelete = 1;
        }

        dialogLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When canDelete is 0 the tap is ignored, and the dialog stays open until the left
                // button dismisses it.
                if (canDelete == 1) {
                    String id = ((String) currentRow.get(0)).toString();
                    database.deleteTager(id);
                    dialog.dismiss();
                    // Closes the activity after deletion, since currentRow no longer matches a
                    // stored record.
                    finish();
                }
            }
        });

        dialog.show();
    }

    public void saveOnClick(View v) {
        saveEdit();
    }

    public void saveEdit() {
        // Saves the inputs as they stand, with no empty-name or duplicate check, to the id in
        // column 0 of the loaded row.
        String id = (String) currentRow.get(0);
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String address = addressInput.getText().toString();
        String extra = notesInput.getText().toString();
        database.updateSupplier(id, name, phone, address, extra);
        Toast.makeText(getApplicationContext(), "تم حفظ التعديل", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The clear button here opens the delete confirmation instead of emptying the inputs.
     */
    public void clearOnClick(View v) {
        showDeleteDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_tager_info);

        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration conf = new Configuration();
        conf.locale = locale;
        getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());

        supplierNumberText = findViewById(R.id.supplier_number);
        nameInput = findViewById(R.id.supplier_name_edit);
        phoneInput = findViewById(R.id.supplier_phone_edit);
        addressInput = findViewById(R.id.supplier_address_edit);
        notesInput = findViewById(R.id.supplier_notes_edit);

        globalState = (Global_Varible) getApplicationContext();
        supplierId = globalState.getSelectedTager();
        getTitleBar().setTitleText("بيانات المورد: " + supplierId);
        currentRow = database.findTagerByName(supplierId);

        supplierNumberText.setText("رقم المورد: " + (String) currentRow.get(0));
        nameInput.setText((CharSequence) currentRow.get(1));
        phoneInput.setText((CharSequence) currentRow.get(2));
        addressInput.setText((CharSequence) currentRow.get(3));
        notesInput.setText((CharSequence) currentRow.get(4));

        // Keeps the soft keyboard hidden when the prefilled form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
