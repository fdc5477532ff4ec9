/*
 * Main settings screen: dialogs edit the pound value, the shop details and the logo, a switch
 * turns tax on or off, and buttons open other settings screens. Values go through StoreDatabase;
 * the logo is a file handled by ActivityFileStorage. showLogoDialog shows the stored file, the
 * registered picker sets logoUri, and OK copies that image into storage. onResume syncs the tax
 * switch from the store while ignoreSwitchEvents mutes its listener.
 */
package com.teltatra.sales_managers.Activities.Main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import base.BaseActivity;
import com.teltatra.sales_managers.Activities.Main.remove_data.RemoveData;
import com.teltatra.sales_managers.R;
import messages.MessageDisplay;
import app.database.StoreDatabase;
import app.files.FileAccess;
import messagesimpl.ToastMessageDisplay;
import app.report.ReceiptPrinter;
import app.storage.ActivityFileStorage;

import java.io.File;
import java.util.Objects;

public class Settings extends BaseActivity {
    Dialog poundDialog;
    Dialog shopDialog;

    Switch taxSwitch;
    StoreDatabase settings = new StoreDatabase(this);
    // set while onResume syncs the switch so the listener ignores that change
    int ignoreSwitchEvents = 0;
    TextView poundText;

    private ImageView logoView;
    /**
     * Image from the last successful pick; null until then, and saveLogo copies nothing while
     * null. It is not cleared after saving or when the dialog reopens.
     */
    private Uri logoUri;
    ActivityResultLauncher<Intent> imagePicker;
    FileAccess logoStorage = new ActivityFileStorage(this);
    MessageDisplay messages = new ToastMessageDisplay(this);
    /**
     * The only request code onRequestPermissionsResult acts on.
     */
    private final int permissionRequestCode = 101;

    /**
     * Collapses by zero height, not visibility, so the tax layout and its field still exist and
     * are still filled.
     */
    private void hideLayout(LinearLayout view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = 0;
        view.setLayoutParams(params);
    }

    /**
     * Confirms deletion even when no logo file existed, then closes the dialog.
     */
    private void deleteLogo(AlertDialog dialog) {

            File logoFile =logoStorage.findFile("logo", "logo");
        if (logoFile != null) {
            logoStorage.deleteFile(logoFile.getName(), "logo");
        }
        messages.show("تم حذف الشعار",false);

        dialog.dismiss();


    }

    /**
     * Called from onCreate, because AndroidX only allows registerForActivityResult before the
     * activity is started.
     */
    private void registerImagePicker() {
        imagePicker = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::handlePickedImage
        );
    }

    /**
     * Only a successful pick with data changes anything. The URI is kept for saveLogo and shown as
     * a preview; nothing is stored until OK.
     */
    private void handlePickedImage(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent selectedIntent = result.getData();
            if (selectedIntent != null) {
                logoUri = selectedIntent.getData();
                logoView.setImageURI(logoUri);
            }
        }
    }

    /**
     * Turning the switch on stores "1" with updatePound2 and opens TaxSettings; turning it off
     * stores an empty value. Both are skipped while ignoreSwitchEvents is nonzero.
     */
    private void setupTaxSwitch() {
        taxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (ignoreSwitchEvents == 0) {
                    if (checked) {
                        settings.updatePound2("1");
                        Intent intent = new Intent(Settings.this, TaxSettings.class);
                        startActivity(intent);

                    } else {
                        settings.updatePound2("");
                    }
                }
            }
        });
    }

    private void openLogoPicker(View view) {
        launchImagePicker();
    }

    private void onSaveLogoClicked(AlertDialog dialog, View view) {
        saveLogo(dialog);
    }

    private void onDeleteLogoClicked(AlertDialog dialog, View view) {
        deleteLogo(dialog);
    }

    private void launchImagePicker() {
        logoStorage.pickImage(imagePicker);
    }

    // replaces any stored logo with the picked image
    private void saveLogo(AlertDialog dialog) {
        if (logoUri == null) {
            dialog.dismiss();
            return;
        }

        // Any existing logo file is removed before the copy.
        File currentLogo = logoStorage.findFile("logo", "logo");
        if (currentLogo != null) {
            logoStorage.deleteFile(currentLogo.getName(), "logo");
        }

        // The new name keeps the picked file's extension, e.g. logo.png when getExtension returns
        // png; the copy's result chooses the message.
        String extension = logoStorage.getExtension(logoUri);
        if (logoStorage.copyUriToFile(logoUri, "logo." + extension, "logo")) messages.show("تم حفظ الشعار", false);
        else messages.show("لم يتم حفظ الشعار", false);

        dialog.dismiss();
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Without a stored file the view keeps its layout image. decodeFile returns null for an
     * unreadable file, which clears the view.
     */
    void loadLogo() {
        File logoFile = logoStorage.findFile("logo", "logo");
        if (logoFile == null) {
            return;
        }

        String path = logoFile.getAbsolutePath();
        android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(path);
        logoView.setImageBitmap(bitmap);
    }


    /**
     * Each call builds a new dialog prefilled from getSpare1. OK saves with updateDetailPound and
     * reads getSpare1 again for the label, so the screen shows what the store returns. Cancel
     * discards the edit.
     */
    public void showPoundDialog(){
        EditText poundEdit;
        Button okButton ;
        Button cancelButton ;
        String pound;

        poundDialog =new Dialog(this);
        poundDialog.setContentView(R.layout.setpoundlayout);
        poundEdit=poundDialog.findViewById(R.id.poundEditText);
        okButton=poundDialog.findViewById(R.id.okbutton);
        cancelButton=poundDialog.findViewById(R.id.CancelButton);

        pound=settings.getSpare1();

        poundEdit.setText(pound);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String enteredPound =poundEdit.getText().toString();
                settings.updateDetailPound(enteredPound);
                String newPound=settings. getSpare1();
                poundText.setText(newPound);
                poundDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                poundDialog.dismiss();
            }
        });

        poundDialog.show();
    }

    /**
     * getPound8 decides tax mode. When empty, the tax field is hidden and unchecked. Otherwise
     * that field, prefilled from getPound9, must be filled along with the shop name.
     */
    public void showShopDialog(){

        EditText shopName ;
        EditText shopAdress;
        EditText shopPhone;
        EditText taxNumber;
        LinearLayout taxLayout;
        Button okButton;
        Button cancelButton;

        String shopNameText;
        String shopAdressText;
        String shopPhoneText;
        String taxText;
        String taxNumberText2;

        shopDialog =new Dialog(this);
        shopDialog.setContentView(R.layout.shopsettinglayout);
        shopName =shopDialog.findViewById(R.id.shopnametext);
        shopAdress =shopDialog.findViewById(R.id.shopaddresstext);
        shopPhone =shopDialog.findViewById(R.id.shoptelephonetext);
        taxNumber =shopDialog.findViewById(R.id.taxnumbertext);
        taxLayout =shopDialog.findViewById(R.id.taxnumberlayout);
        okButton=shopDialog.findViewById(R.id.okbutton);
        cancelButton=shopDialog.findViewById(R.id.CancelButton);
        shopDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        shopNameText =settings.getDetailsValue();
        shopAdressText =settings.getDetailText();
        shopPhoneText=settings.getDetailsText4();
        taxText =settings.getPound9();
        taxNumberText2=settings.getPound8();

        // Only this block is guarded; a failure here is shown as a message and the rest of the
        // dialog is still set up.
        try {
            if (taxNumberText2.isEmpty()==true){
                hideLayout(taxLayout);
            }
            taxNumber.setText(taxText);
        }catch (Exception ex){
            String message=ex.getMessage();
            showMessage(message);
        }

        shopName.setText(shopNameText);
        shopAdress.setText(shopAdressText);
        shopPhone.setText(shopPhoneText);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String shopNameInput=shopName.getText().toString();
                String shopAdressInput =shopAdress.getText().toString();
                String shopPhoneInput =shopPhone.getText().toString();
                String taxNumberText=taxNumber.getText().toString();



                // the shop name and tax number are required once a tax number is configured
                if (!taxNumberText2.isEmpty()){
                    if (shopNameInput.isEmpty()){
                        showMessage("ادخل اسم المحل/المتجر");
                        return;
                    }

                    if (taxNumberText.isEmpty()){
                        showMessage("ادخل الرقم الضريبي");
                        return;
                    }

                    // The tax number is stored only in tax mode; otherwise the entered text is
                    // ignored.
                    settings.updatePound(taxNumberText);

                }

                // Name, address and phone are saved on each accepted OK, and outside tax mode
                // empty values are allowed.
                settings.setDetailsSpare1(shopNameInput);
                settings.setDetailsSpare22(shopAdressInput);
                settings.updateSpare3(shopPhoneInput);

                Toast.makeText(Settings.this, "تم حفظ البيانات",Toast.LENGTH_SHORT).show();
                shopDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shopDialog.dismiss();
            }
        });

        shopDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        poundText =findViewById(R.id. poundtext);
        taxSwitch =findViewById(R.id.tax_switch);
        // The listener exists before onResume first sets the switch; ignoreSwitchEvents keeps that
        // set from saving or opening TaxSettings.
        setupTaxSwitch();
        String poundValue=settings.getSpare1();
        poundText.setText(poundValue);

        registerImagePicker();

    }

    public void onPressGeneralSetting(View view){
        Intent intent=new Intent(this, GeneralSetting.class);
        startActivity(intent);

    }
    public void onPressRemoveData(View view){
        Intent intent=new Intent(this, RemoveData.class);
        startActivity(intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        boolean result=false;
        int  data ;
       super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read; a grant opens the picker, and a denial does nothing.
        if(requestCode== permissionRequestCode){
            if(grantResults.length>0){
                data=grantResults[0];
                result=(data ==PackageManager.PERMISSION_GRANTED);
            }

            if(result){
                launchImagePicker();
            }
        }
    }
    @Override
    protected void onResume(){
        super.onResume();
        // setChecked calls the listener at once when the state changes. Without this guard, the
        // first onResume with a non-empty getPound7 and the switch off would store "1" and open
        // TaxSettings.
        ignoreSwitchEvents=1;

        String poundValue=settings.getPound7();
        if (poundValue.isEmpty()==true){
            taxSwitch.setChecked(false);
        }else{
            taxSwitch.setChecked(true);
        }
        ignoreSwitchEvents=0;
    }

    public void pound(View view) {

        showPoundDialog();

    }

    public void shopDetails(View view) {
        showShopDialog();
    }

    /**
     * Each opening inflates a new view and points logoView at it, so loadLogo and
     * handlePickedImage must run after that assignment. OK saves the picked image; the second
     * button deletes the stored logo.
     */
    public void showLogoDialog(View view) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View  dialogView = getLayoutInflater().inflate(R.layout.dialog_logo, null);
        dialogBuilder.setView(dialogView);
        AlertDialog dialog = dialogBuilder.create();
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        logoView = dialogView.findViewById(R.id.logoImageView);
        Button okButton = dialogView.findViewById(R.id.okbutton);
        Button cancelButton = dialogView.findViewById(R.id.CancelButton);
        loadLogo();
        logoView.setOnClickListener(v -> openLogoPicker(v));
        okButton.setOnClickListener(v -> onSaveLogoClicked(dialog, v));
        cancelButton.setOnClickListener(v -> onDeleteLogoClicked(dialog, v));
        dialog.show();

    }

    /**
     * The wallet settings dialog is shown by ReceiptPrinter, with this activity passed for both
     * arguments.
     */
    public void walletSettingBt(View view) {
        new ReceiptPrinter(this, this).showSettingsDialog();
    }

    public void taxBt(View view) {
        Intent taxActivity=new Intent(this,TaxSettings.class);
        startActivity(taxActivity);
    }
}
