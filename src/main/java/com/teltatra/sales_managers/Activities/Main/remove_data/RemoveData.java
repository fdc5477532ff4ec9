/*
 * Offers one screen for wiping a single kind of stored data (all app data, cash, customers,
 * materials, suppliers, buy invoices or sales invoices) after the user confirms. Each onPress
 * handler builds a ConfirmDialog with the message for that kind and hands it the matching private
 * remove method as a callback instead of running it directly. Every remove method calls clear() on
 * its clearer and gets back a ResultHolder. It then posts either the holder's error text or the
 * shared success text to the UI thread as a toast. The success text is read from resources in
 * onCreate, so it stays empty until then.
 */
package com.teltatra.sales_managers.Activities.Main.remove_data;

import android.os.Bundle;
import android.view.View;

import com.teltatra.sales_managers.R;

import appdata.AppClearer;
import appdataimpl.AppDataClearer;
import base.BaseActivity;
import buyinvoices.Resettable;
import app.database3.DatabaseResetter;
import cash.CashClearer;
import cashimpl.CashDataClearer;
import customers.CustomerClearer;
import customersimpl.CustomerDataClearer;
import dialogs.ConfirmDialog;
import materials.MaterialClearer;
import materialsimpl.MaterialDataClearer;
import messages.MessageDisplay;
import messagesimpl.ToastMessageDisplay;
import app.report.ResultHolder;
import salesinvoices.SalesInvoiceClearer;
import cache2.CacheClearer;
import suppliers.SupplierClearer;
import suppliersimpl.SupplierDataClearer;

public class RemoveData extends BaseActivity {

    /**
     * One clearer per kind of data, each built with this activity. The remove methods below only
     * call clear() on these clearers and read the ResultHolder that comes back.
     */
    private final SalesInvoiceClearer salesInvoiceData = new CacheClearer(this);
    private final Resettable buyInvoiceData = new DatabaseResetter(this);
    private final CustomerClearer customerData = new CustomerDataClearer(this);
    private final SupplierClearer supplierData = new SupplierDataClearer(this);
    private final CashClearer cashData = new CashDataClearer(this);
    private final MaterialClearer materialData = new MaterialDataClearer(this);
    private final AppClearer appData = new AppDataClearer(this);
    /**
     * Shows the outcome of every removal as a toast.
     */
    private final MessageDisplay messageDisplay = new ToastMessageDisplay(this);
    /**
     * Shown after a removal with no error. It stays empty until onCreate loads it from resources.
     */
    private String defaultMessage = "";

    /**
     * Click handler bound from the layout; the View argument is not used. The removal is passed as
     * a method reference, so it runs only when ConfirmDialog calls it back.
     */
    public void onPressRemoveAllAppData(View v) {
        new ConfirmDialog(this, getString(R.string.confirm_remove_all_app_data),
                this::removeAllAppData).show();
    }

    public void onPressRemoveAllCash(View v) {
        new ConfirmDialog(this, getString(R.string.confirm_remove_all_cash),
                this::removeAllCash).show();
    }

    public void onPressRemoveAllCustomers(View v) {
        new ConfirmDialog(this, getString(R.string.confirm_remove_all_customer),
                this::removeAllCustomers).show();
    }

    public void onPressRemoveAllMaterials(View v) {
        new ConfirmDialog(this, getString(R.string.confirm_remove_all_material),
                this::removeAllMaterials).show();
    }

    public void onPressRemoveAllSuppliers(View v) {
        new ConfirmDialog(this, getString(R.string.confirm_remove_all_supplier),
                this::removeAllSuppliers).show();
    }

    public void onPressRemoveBuyInvoices(View v) {
        new ConfirmDialog(this, getString(R.string.confirm_remove_buy_invoices),
                this::removeBuyInvoices).show();
    }

    public void onPressRemoveSalesInvoices(View v) {
        new ConfirmDialog(this, getString(R.string.confirm_remove_sales_invoices),
                this::removeSalesInvoices).show();
    }

    /**
     * All seven remove methods follow this pattern: call clear(), then report the holder's error
     * if hasError() is true, otherwise the default success text. For example, a failed customer
     * clear shows only that error text.
     */
    private void removeAllAppData() {
        ResultHolder result = appData.clear();
        if (result.hasError()) postResult(result.getError());
        else postResult(defaultMessage);
    }

    private void removeBuyInvoices() {
        ResultHolder result = buyInvoiceData.clear();
        if (result.hasError()) postResult(result.getError());
        else postResult(defaultMessage);
    }

    private void removeAllCash() {
        ResultHolder result = cashData.clear();
        if (result.hasError()) postResult(result.getError());
        else postResult(defaultMessage);
    }

    private void removeAllCustomers() {
        ResultHolder result = customerData.clear();
        if (result.hasError()) postResult(result.getError());
        else postResult(defaultMessage);
    }

    private void removeAllMaterials() {
        ResultHolder result = materialData.clear();
        if (result.hasError()) postResult(result.getError());
        else postResult(defaultMessage);
    }

    private void removeSalesInvoices() {
        ResultHolder result = salesInvoiceData.clear();
        if (result.hasError()) postResult(result.getError());
        else postResult(defaultMessage);
    }

    private void removeAllSuppliers() {
        ResultHolder result = supplierData.clear();
        if (result.hasError()) postResult(result.getError());
        else postResult(defaultMessage);
    }

    // the removal may run off the UI thread, so the message is posted back to it
    private void postResult(String message) {
        runOnUiThread(() -> showMessage(message));
    }

    private void showMessage(String message) {
        // The false flag goes to MessageDisplay unchanged, along with the message.
        messageDisplay.show(message, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_data);
        // Set after setContentView. Any removal can only follow a click on this layout, so it
        // reports the resource text and not the empty starting value.
        defaultMessage = getString(R.string.successfully_removed);
    }
}
