/*
 * Shows general settings with one switch bound to the sellPriceEnabled flag of the shared status
 * object held by the application. onCreate loads the layout, looks up the views, and copies the
 * flag into the switch before attaching the listener. The listener writes each toggle back into
 * the flag and passes the status object to settingsSaver. A separate click handler opens a
 * description dialog for the setting.
 */
package com.teltatra.sales_managers.Activities.Main;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import api.BridgeApi;
import base.BaseActivity;
import bridge.ActivityBridge;
import dialogs.DescriptionDialog;

import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;

public class GeneralSetting extends BaseActivity {
    Switch sellPriceSwitch;
    Global_Varible globals;
    BridgeApi settingsSaver=new ActivityBridge(this);
DescriptionDialog descriptionDialog=new DescriptionDialog(this);

    private void initViews() {
        sellPriceSwitch = findViewById(R.id.sellPriceSwitch);
        // The cast requires the app's Application class to be Global_Varible; any other class
        // throws ClassCastException here.
        globals = (Global_Varible) getApplicationContext();
    }

    private void restoreSwitchState() {
        sellPriceSwitch.setChecked(globals.statusInfo.sellPriceEnabled);
    }

    private void setupListeners() {
        attachSwitchListener();
    }

    private void attachSwitchListener() {
        sellPriceSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(buttonView, isChecked));
    }

    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        globals.statusInfo.sellPriceEnabled = isChecked;
        settingsSaver.setState(globals.statusInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_general);
        initViews();
        // Running this before setupListeners keeps setChecked from firing onSwitchChanged and
        // re-sending unchanged state.
        restoreSwitchState();
        setupListeners();
    }

    public void onPressIsChangeSellPriceForAllItemQuantityDescription(View view) {
        descriptionDialog.show(getString(R.string.generalSetting_sellPrice), getString(R.string.generalSetting_sellPrice_descriptin));
    }
}
