/*
 * Holds in-memory values that screens hand to one another through the shared application object.
 * Plain public fields back the getter and setter pairs. Many differently named accessors read or
 * write the same field, so a value written under one name shows up under every name mapped to that
 * field. Several setters assign more than one field in a single chained statement, so one call can
 * overwrite values another screen set earlier, and the last writer wins.
 */
package com.teltatra.sales_managers.Classes;

import android.app.Application;
import android.widget.Toast;

import connection.PrinterConnection;
import status.StatusInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shared by all activities through getApplicationContext() to pass values between screens. The
 * fields live only in memory, keep their value until overwritten, and are lost when the process
 * ends.
 */
public class Global_Varible extends Application {
    public String itemName;
    public String itemCode;
    public String itemCategory;

    /**
     * Null means no scan result is waiting. Edit_store_items clears it after each read.
     */
    public String barcode = null;
    /**
     * Holds the item name for Edit_store_items and the supplier id for Edit_tager_info. The caller
     * must set it before starting either screen.
     */
    public String selectedId = null;
    public String secondaryId = null;
    public String parentId = null;
    public String extraInfo;
    public ArrayList<Calendar> calendars = null;
    /**
     * The activation code; "###" means none.
     */
    public String flag = "###";
    public String note = null;

    public String getSecondaryId() {
        return secondaryId;
    }

    public void setSecondaryId(String secondaryId) {
        this.secondaryId = secondaryId;
    }

    public String getItemName() {
        return itemName;
    }
    public void setItemName(String qu) {
        this.itemName = qu;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String code) {
        this.itemCode = code;
    }

    public String getItemCategory() {
        return itemCategory;
    }

    public void setItemCategory(String cost) {
        this.itemCategory = cost;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public ArrayList<Calendar> getCalendars() {
        return calendars;
    }
    public void setCalendars(ArrayList<Calendar> calendars) {
        this.calendars = calendars;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPlaceholder(String placeholder) {
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        // This chained assignment sets selectedId, invoiceNumber, customerId and accountKey to the
        // same value. For example, after setSelectedId("7"), getInvoiceNumber(), getCustomerId()
        // and getAccountKey() also return "7" until another setter changes them.
        this.selectedId = invoiceNumber = customerId = accountKey = selectedId;
    }


    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    // Values one screen sets for the next. Where a screen sets a value under one name and the next
    // reads it under another, the setter fills the field that reader returns.
    public StatusInfo statusInfo = new StatusInfo();
    /**
     * This stays null until setPrinterConnection is called; getPrinterConnection returns whatever
     * was last stored, null included.
     */
    public PrinterConnection printerConnection;
    /**
     * Fields with no initializer start null. period, editMode and the three shop fields start
     * empty, and numericSetting starts as "0", so their readers get a non-null value before any
     * setter runs.
     */
    public String invoiceNumber, customerId, customerName, accountKey, accountName, sharedValue, selectedKey,
            selectedName, selectedTager, selectedItem, reportType, searchHint, period = "", editMode = "",
            shopName = "", shopPhone = "", shopAddress = "", status, numericSetting = "0";

    /**
     * The application itself is the Toast context, so any screen holding this object can call it;
     * the message uses the long display duration.
     */
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * These three setters and the two getters below all share flag. Storing a purchase code or
     * user data therefore replaces the activation code, and getPhone and getGpa return whichever
     * value was written last, or "###" if none was.
     */
    public void setActivationCode(String v) { flag = v; }
    public void setPurchaseCode(String v) { flag = v; }
    public void setUserData(String v) { flag = v; }
    public String getPhone() { return flag; }
    public String getGpa() { return flag; }
    public void setPromptFlag(String v) { }
    /**
     * setStatus and setPage both write status, so the later call replaces the earlier one.
     */
    public void setStatus(String v) { status = v; }
    public void setPage(String v) { status = v; }
    public String getNumericSetting() { return numericSetting; }

    public void setInvoiceNumber(String v) { invoiceNumber = v; }
    public String getInvoiceNumber() { return invoiceNumber; }
    /**
     * setCashId writes only selectedId, unlike setSelectedId, which also fills invoiceNumber,
     * customerId and accountKey.
     */
    public void setCashId(String v) { selectedId = v; }
    /**
     * This also copies the key into customerId, so getCustomerId returns it too. setSelectedName
     * and setSharedValue mirror into customerName and accountKey in the same way.
     */
    public void setSelectedKey(String v) { selectedKey = customerId = v; }
    public String getSelectedKey() { return selectedKey; }
    public String getCustomerId() { return customerId; }
    public void setSelectedName(String v) { selectedName = customerName = v; }
    public String getSelectedName() { return selectedName; }
    public String getCustomerName() { return customerName; }
    public void setSharedValue(String v) { sharedValue = accountKey = v; }
    public String getSharedValue() { return sharedValue; }
    public String getAccountKey() { return accountKey; }
    /**
     * accountName has no setter of its own; only setSelectedId's neighbours setReportName and
     * setReportTitle fill it.
     */
    public String getAccountName() { return accountName; }
    public void setSelectedTager(String v) { selectedTager = v; }
    public String getSelectedTager() { return selectedTager; }
    public String getTagerId() { return selectedTager; }
    public void setSelectedItem(String v) { selectedItem = v; }
    public String getSelectedItem() { return selectedItem; }
    public void setScannedBarcode(String v) { barcode = v; }
    public String getScannedBarcode() { return barcode; }
    public void setEditMode(String v) { editMode = v; }
    public String getSaveMode() { return editMode; }

    /**
     * This writes reportType and accountName. setReportTitle also overwrites accountName, so after
     * both calls getAccountName returns the title.
     */
    public void setReportName(String v) { reportType = accountName = v; }
    public String getReportType() { return reportType; }
    /**
     * For example, setReportTitle("Sales") makes getSearchHint, getCustomerName and getAccountName
     * all return "Sales", replacing any name set earlier by setSelectedName.
     */
    public void setReportTitle(String v) { searchHint = customerName = accountName = v; }
    public String getSearchHint() { return searchHint; }
    /**
     * The column setters fill the shop fields, so getShopName returns whatever was passed to
     * setFirstColumn.
     */
    public void setFirstColumn(String v) { shopName = v; }
    public String getShopName() { return shopName; }
    public void setSecondColumn(String v) { shopPhone = v; }
    public String getShopPhone() { return shopPhone; }
    public void setThirdColumn(String v) { shopAddress = v; }
    public String getShopAddress() { return shopAddress; }

    /**
     * Both period setters write period, and getPeriod and getPeriodKey both read it.
     */
    public void setPeriod(String v) { period = v; }
    public void setReportPeriod(String v) { period = v; }
    public String getPeriod() { return period; }
    public String getPeriodKey() { return period; }
    /**
     * All five list setters replace calendars rather than adding to it. The three getters below
     * and getCalendars return that same reference, so the last list stored is the one every reader
     * sees.
     */
    public void setCustomDates(ArrayList v) { calendars = v; }
    public void setDates(ArrayList v) { calendars = v; }
    public void setPeriodDates(ArrayList v) { calendars = v; }
    public void setSelectedItems(ArrayList v) { calendars = v; }
    public void setReportList(ArrayList v) { calendars = v; }
    public ArrayList<Calendar> getCustomDates() { return calendars; }
    public ArrayList<Calendar> getDates() { return calendars; }
    public ArrayList<Calendar> getSelectedDates() { return calendars; }

    public PrinterConnection getPrinterConnection() { return printerConnection; }
    public void setPrinterConnection(PrinterConnection c) { printerConnection = c; }
}
