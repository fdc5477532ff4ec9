package com.teltatra.sales_managers;

import android.app.Application;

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
     * Kept as the text "false" or another string, not as a boolean.
     */
    public String flag = "false";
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
        this.selectedId = selectedId;
    }


    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
