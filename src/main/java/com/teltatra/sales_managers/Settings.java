/*
 * Edits two groups of stored settings: the pound value and the shop's name, address and phone.
 * Each group opens in a dialog prefilled from SalesDatabase. OK writes the fields back and Close
 * drops the edits.
 */
package com.teltatra.sales_managers;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Settings extends AppCompatActivity
{
    TextView poundView ;
    Dialog poundDialog , shopDialog ;
    SalesDatabase appSettings = new SalesDatabase(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // Shows the stored pound value when the screen opens; the OK handler in showPoundDialog
        // refreshes it.
        poundView = findViewById(R.id.poundShow);
        String currentPound = appSettings.getPound();
        poundView.setText(currentPound);
    }

    /**
     * The View parameter is unused; the signature fits a layout onClick handler, as does
     * shopDetails.
     */
    public void pound(View view)
    {
        showPoundDialog();
    }

    public void showPoundDialog ()
    {
        poundDialog = new Dialog(Settings.this);
        poundDialog.setContentView(R.layout.dialog_pound);
        final EditText poundInput = poundDialog.findViewById(R.id.interPound_id);
        Button buttonOk = poundDialog.findViewById(R.id.bOk);
        Button buttonClose = poundDialog.findViewById(R.id.bClose);

        // The input starts with the stored value, so OK without editing saves the same text again.
        String poundRate = appSettings.getPound();

        poundInput.setText(poundRate);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String poundRate = poundInput.getText().toString();
                // The raw text is stored as typed, and an empty field stores an empty string.
                appSettings.setPound(poundRate);
                // It is read back from the store, not taken from poundRate, so the screen shows
                // what was actually saved.
                String pound = appSettings.getPound();
                poundView.setText(pound);
                poundDialog.dismiss();
            }
        });

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                poundDialog.dismiss();
            }
        });

        poundDialog.show();
    }

    public void shopDetails (View view)
    {
        showShopDetailsDialog();
    }

    /**
     * Prefills three fields from the store. OK saves all three, including unchanged ones, then
     * confirms with a toast; Close discards the edits.
     */
    public void showShopDetailsDialog ()
    {
        shopDialog= new Dialog(Settings.this);
        shopDialog.setContentView(R.layout.dialog_shop_details);
        final EditText shopInput = shopDialog.findViewById(R.id.shopShow_id);
        final EditText addressInput = shopDialog.findViewById(R.id.addressShow_id);
        final EditText phoneInput = shopDialog.findViewById(R.id.phoneNoShow_id);
        Button buttonOk = shopDialog.findViewById(R.id.bOk);
        Button buttonClose = shopDialog.findViewById(R.id.bClose);
        // Clears the dialog window's default background.
        shopDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        String shopName = appSettings.getShopName();
        String address = appSettings.getShopAddress();
        String phoneNo = appSettings.getShopPhone();

        shopInput.setText(shopName);
        addressInput.setText(address);
        phoneInput.setText(phoneNo);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shopName = shopInput.getText().toString();
                String address = addressInput.getText().toString();
                String phoneNo = phoneInput.getText().toString();
                appSettings.setShopName(shopName);
                appSettings.setShopAddress(address);
                appSettings.setShopPhone(phoneNo);
                Toast.makeText(Settings.this , "\u062a\u0645 \u062d\u0641\u0638 \u0627\u0644\u0628\u064a\u0627\u0646\u0627\u062a" , Toast.LENGTH_SHORT).show() ;
                shopDialog.dismiss();
            }
        });

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shopDialog.dismiss();
            }
        });

        shopDialog.show();
    }
}
