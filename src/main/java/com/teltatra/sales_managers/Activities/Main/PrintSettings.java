/*
 * Screen for choosing how receipts are printed: over a paired Bluetooth printer or through
 * ReceiptPrinter's USB path. Paper width, print mode, auto-print and an extra comment are kept in
 * StoreDatabase. onCreate restores the saved mode from getDetailsSpare2, then fills the spinners
 * and the comment area. Bluetooth use goes through checkBluetoothSetup, which asks for one missing
 * permission or the adapter switch-on at a time and resumes from onRequestPermissionsResult or
 * onActivityResult. Only once it sets bluetoothReady does connectPrinter reuse the connection
 * cached in Global_Varible or look one up on a worker thread, which the test print then uses.
 */
package com.teltatra.sales_managers.Activities.Main;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import base.BaseActivity;
import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;
import connection.ConnectionFactory;
import connection.PrinterConnection;
import app.database.StoreDatabase;
import app.report.ReceiptPrinter;
import exceptions.PrinterConnectionException;
import exceptions.PrinterException;
import exceptions.PrinterStatusException;
import exceptions.PrinterTimeoutException;
import parser.ImageTagEncoder;
import printer.EscPosPrinter;

import java.util.ArrayList;

public class PrintSettings extends BaseActivity{
    /**
     * Active printer connection, set by connectPrinter from the Global_Varible cache or by the
     * worker thread; printReceipt refuses to print while it is null.
     */
    PrinterConnection     printerConnection;
    ArrayList devices=new ArrayList();
    EscPosPrinter escPosPrinter;
    StoreDatabase settingsStore =new StoreDatabase(this);
    ArrayList entries=new ArrayList();
    BluetoothAdapter bluetoothAdapter;
    CheckBox autoPrintBox;
    RadioButton bluetoothRadio,usbRadio;
    LinearLayout bluetoothPanel, usbPanel, commentLayout;
    TextView printerNameView, bluetoothLabel, usbLabel,commentLabel;
    Spinner paperWidthSpinner,printModeSpinner;
    EditText commentEdit;
    /**
     * The application object, cast in onCreate; the connection cached on it outlives this
     * activity.
     */
    Global_Varible globals;
    /**
     * Null until checkBluetoothSetup first runs. It becomes true only after a full permission pass
     * with the adapter on, or after the user accepts the switch-on request.
     */
    Boolean bluetoothReady;

    /**
     * An empty saved comment collapses the comment area, greys its label and leaves the edit box
     * untouched. Any other text fills the box and expands the area to wrap its content.
     * onBackPressed writes the box back.
     */
    private void updateCommentView() {
        String commentText = settingsStore.getDetailSpare1();
        if (commentText.isEmpty()) {
            setLayoutHeight(0,commentLayout);
            commentLabel.setTextColor(getResources().getColor(R.color.gray2));
        } else {
            commentEdit.setText(commentText);
            setLayoutHeight(-1,commentLayout);
            commentLabel.setTextColor(getResources().getColor(R.color.secound_color));
        }
    }

    // 0 collapses the layout, -1 wraps its content, a positive value is a height in dp
    private void setLayoutHeight(int height,LinearLayout view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (height == 0) {
            params.height = 0;
            view.setLayoutParams(params);
        } else if (height == -1) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
        } else if (height > 0) {
            params.height = dpToPx(height);
            view.setLayoutParams(params);
        }
    }

    /**
     * If checkBluetoothSetup cannot finish at once, it has already launched a permission or
     * switch-on request; bluetoothReady then stays false and nothing connects now. The mode is
     * still saved as Bluetooth at the end.
     */
    public void connectPrinter(){

        checkBluetoothSetup();

        if  (bluetoothReady) {
            printerConnection=globals.getPrinterConnection();

            // No cached connection: the paired-device lookup runs off the UI thread, and every
            // view or toast change from it goes back through runOnUiThread.
            if (printerConnection==null){

                    Thread  connectThread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Yields null when no printer is paired. That null is stored in
                            // Global_Varible too, so the next call repeats the lookup.
                            printerConnection=  ConnectionFactory.selectFirstPaired();
                            globals.setPrinterConnection(printerConnection);

                            if (printerConnection!=null){

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String printerName = printerConnection.getDevice().getName();
                                        printerNameView.setText(printerName);
                                        showToast("انت الان متصل بالطابعة " + printerName);
                                    }
                                });
                            }else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("قم بعمل اقتران للهاتف مع الطابعة من اعدادات البلوتوث بالهاتف اولا");
                                    }
                                });
                            }

                        }
                    }) ;
                    connectThread.start() ;




            }else{

                String printerName=printerConnection.getDevice().getName();
                printerNameView.setText(printerName);
                showToast("انت الان متصل بالطابعة " + printerName);
            }


            // These view changes run at once on the UI thread without waiting for the worker
            // thread's result.
            bluetoothPanel.setVisibility(View.VISIBLE);
            usbPanel.setVisibility(View.VISIBLE);
            bluetoothRadio.setChecked(true);
            bluetoothLabel.setTextColor(getResources().getColor(R.color.secound_color));
            usbRadio.setChecked(false);
            usbLabel.setTextColor(getResources().getColor(R.color.gray4));

        }
        // Saves Bluetooth as the mode even when setup did not complete, so onCreate calls
        // connectPrinter again on the next start; selectUsbMode writes "1" instead.
        settingsStore.setDetailSpare2("0");
    }

    /**
     * Scales dp by screen density and rounds to the nearest pixel: 50 dp at density 2.75 gives
     * 137.5, rounded to 138.
     */
    public  int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * Runs on the caller's thread. Each printer exception type is caught here and reported in its
     * own toast, so none reaches the caller.
     */
    public void printReceipt(){

        Bitmap image;
        float paperWidth;
        float textSize;
        String imageTag;


        try {
            String spare3=settingsStore.getDetailsSpare3();
            if (printerConnection!=null){

                // An empty Spare3 is the 80 mm choice in setupSpinners and uses width 72 with the
                // wide bitmap; "1" is the 58 mm choice and uses 50 with the narrower one.
                if (spare3.isEmpty()==true){
                    paperWidth=72f;
                    textSize=40;
                image=createWideTextBitmap("اهلا بك فى تطبيق كاشير",textSize);
                }else{
                    paperWidth=50f;
                    textSize=40;
                    image=createTextBitmap("اهلا بك فى تطبيق كاشير",textSize);
                }

                escPosPrinter =   new EscPosPrinter(printerConnection,203, paperWidth, 40);


                // The bitmap is encoded against this printer and embedded in the formatted text
                // between img tags.
                imageTag=ImageTagEncoder.encodeBitmap(escPosPrinter, image);
                escPosPrinter.printFormattedText("[L]<img>" + imageTag + "</img>\n");


            }else {
                showToast("اتصل بالطابعة اولا");
            }



        } catch (PrinterConnectionException e) {
            e.printStackTrace();
            showToast("تعذر الاتصال بالطابعة، تأكد من تشغيلها وقربها");

        } catch (PrinterTimeoutException e) {
            e.printStackTrace();
            showToast("انتهت مهلة الاتصال بالطابعة");

        } catch (PrinterStatusException e) {
            e.printStackTrace();
            showToast("تعذرت الطباعة، تحقق من حالة الطابعة");

        } catch (PrinterException e){
            e.printStackTrace();
            showToast("تعذرت الطباعة");
        }

    }

    /**
     * The USB test is handed entirely to ReceiptPrinter with a fixed text.
     */
    public void printUsbTest() {
        new ReceiptPrinter(this, this).requestUsbPrint("hello", 0, null, null);
    }

    /**
     * Each control is first set from its stored value and only then gets a listener, which writes
     * every new choice straight back to StoreDatabase.
     */
    public void setupSpinners() {
        String[] paperOptions = new String[]{"٨٠ مم", "٥٨ مم"};
        ArrayAdapter<String> paperAdapter = new ArrayAdapter<>(this, R.layout.spinnerlayout, paperOptions);
        paperWidthSpinner.setAdapter(paperAdapter);
        String spareValue = settingsStore.getDetailsSpare3();
        // Empty means 80 mm (position 0); any non-empty value, not only "1", selects 58 mm.
        if (spareValue.isEmpty()) {
            paperWidthSpinner.setSelection(0);
        } else {
            paperWidthSpinner.setSelection(1);
        }

        paperWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                switch (position) {
                    case 0:
                        settingsStore.setDetailSpare3("");
                        break;
                    case 1:
                        settingsStore.setDetailSpare3("1");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String[] printModes = new String[]{"لا يتم الطباعة", "طباعة تلقائيا بعد الحفظ", "اسال بعد حفظ الفاتورة"};
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(this, R.layout.spinnerlayout, printModes);
        printModeSpinner.setAdapter(modeAdapter);
        String poundValue = settingsStore.getDetailsSpare1();
        // Empty selects no printing, "1" automatic printing after save, and any other value the
        // ask-after-save option.
        if (poundValue.isEmpty()) {
            printModeSpinner.setSelection(0);
        } else if (poundValue.equals("1")) {
            printModeSpinner.setSelection(1);
        } else {
            printModeSpinner.setSelection(2);
        }

        printModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                switch (position) {
                    case 0:
                        // Written with setDetailPound as "", "1" or "2", one value per position.
                        settingsStore.setDetailPound("");
                        break;
                    case 1:
                        settingsStore.setDetailPound("1");
                        break;
                    case 2:
                        settingsStore.setDetailPound("2");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        String  auotPrint=settingsStore.getPound();
        // Inverted flag: an empty value means checked, and unchecking stores "no".
        if (auotPrint.isEmpty()==true) {
            autoPrintBox.setChecked(true);
        }else{
            autoPrintBox.setChecked(false);
        }
        autoPrintBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    settingsStore.setPound12("");
                } else {
                    settingsStore.setPound12("no");
                }
            }
        });

    }

    /**
     * Bold text bitmap for the 58 mm setting. Its width comes from the dash reference string, not
     * the message, so size depends only on textSize and a longer message is clipped at the right
     * edge.
     */
    public Bitmap createTextBitmap(String message, float textSize) {
        float xPos;
        String referenceText;
        int color;
        Paint paint ;


        paint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setTextSize(textSize);
        color = getResources().getColor(R.color.secound_color);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);

        referenceText = "--------------------------------------";
        // ascent() is negative, so its negation is the distance from the top edge to the baseline.
        float baseline = -paint.ascent();

        // Adding 0.5 before the int cast rounds to nearest: 399.6 becomes 400, 399.4 becomes 399.
        int imageWidth=(int)(paint.measureText(referenceText) + 0.5f);
        int imageHeight=(int)(baseline + paint.descent() + 0.5f);
        Bitmap image =Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);
        int backgroudColor=getResources().getColor(R.color.backgroundcolor);
        canvas.drawColor(backgroudColor);
        // Fixed 50 px left offset; the text is not centred on the measured width.
        xPos=50f;
        canvas.drawText(message, xPos, baseline, paint);
        return image;
    }

    /**
     * Same drawing as createTextBitmap for the 80 mm setting, with a longer dash reference for a
     * wider bitmap and the text starting at x = 137 px.
     */
    public Bitmap createWideTextBitmap(String message, float textSize){
        float xPos ;
        Paint paint ;
        Canvas canvas ;


        String referenceText = "--------------------------------------------------";
        int imageWidth, imageHeight;
        paint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(getResources().getColor(R.color.secound_color));
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent();
        imageWidth = (int) (paint.measureText(referenceText) + 0.5f);
        imageHeight = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(image);
        int backgroudColor=getResources().getColor(R.color.backgroundcolor);
        canvas.drawColor(backgroudColor);
        xPos = 137;
        canvas.drawText(message, xPos, baseline, paint);
        return image;
    }

    public void showToast(String message){

        Context  context=getApplicationContext();
        Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The checks run as a fixed chain: adapter present, BLUETOOTH, BLUETOOTH_ADMIN, then on API 31
     * (S) and later BLUETOOTH_CONNECT and BLUETOOTH_SCAN, and finally the adapter being on. The
     * first missing permission is requested alone with code 200 and the method stops. A grant
     * reruns this method from onRequestPermissionsResult, so each grant moves one step. A disabled
     * adapter starts the switch-on request with code 20.
     */
    public void checkBluetoothSetup(){

        String blueToothPorm=Manifest.permission.BLUETOOTH;
        String blueToothPorm2;
        int bluetoothPermission;
        int bluetoothPermission2;

        String blueToothPorm3=Manifest.permission.BLUETOOTH_CONNECT;
        int bluetoothPermission3;

        String blueToothPorm4=Manifest.permission.BLUETOOTH_SCAN;
        int bluetoothPermission4;

        int checkPermission ;
        int requestPermission=200;


        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothReady =false;
            // A device without Bluetooth has a null default adapter, and bluetoothReady stays
            // false.
            if (bluetoothAdapter == null) {
                Context  context=getApplicationContext();
                Toast.makeText(context,"لا يوجد بلوتوث بجهازك",Toast.LENGTH_SHORT).show();
            } else {
                blueToothPorm = Manifest.permission.BLUETOOTH;
                bluetoothPermission = ContextCompat.checkSelfPermission(this, blueToothPorm);
                if (bluetoothPermission != PackageManager.PERMISSION_GRANTED) {
                    checkPermission=requestPermission;
                    ActivityCompat.requestPermissions(this, new String[]{blueToothPorm}, checkPermission);
                } else {
                    blueToothPorm2=Manifest.permission.BLUETOOTH_ADMIN;
                    bluetoothPermission2=ContextCompat.checkSelfPermission(this, blueToothPorm2);
                    if (bluetoothPermission2 != PackageManager.PERMISSION_GRANTED){
                        checkPermission=requestPermission;
                        ActivityCompat.requestPermissions(this, new String[]{blueToothPorm2}, checkPermission);
                    }else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            bluetoothPermission3 = ContextCompat.checkSelfPermission(this, blueToothPorm3);
                            if (bluetoothPermission3 != PackageManager.PERMISSION_GRANTED){
                                checkPermission=requestPermission;
                                ActivityCompat.requestPermissions(this, new String[]{blueToothPorm3}, checkPermission);
                            }else{
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    bluetoothPermission4 = ContextCompat.checkSelfPermission(this, blueToothPorm4);
                                    if (bluetoothPermission4 != PackageManager.PERMISSION_GRANTED) {
                                        checkPermission=requestPermission;
                                        ActivityCompat.requestPermissions(this, new String[]{blueToothPorm4}, checkPermission);
                                    }else{
                                        if (bluetoothAdapter.isEnabled()==false)
                                        {
                                            Intent   enableBtIntent;
                                            // Must match the code checked in onActivityResult.
                                            int RequestCode=20;
                                            enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                            startActivityForResult(enableBtIntent, RequestCode);

                                        }else{
                                            bluetoothReady =true;
                                        }

                                    }
                                }
                            }
                        }else{
                            // Below API 31 the connect and scan permissions are not checked; only
                            // the adapter state matters.
                            if (bluetoothAdapter.isEnabled()==false){
                                Intent   enableBtIntent;
                                int RequestCode=20;
                                enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, RequestCode);
                            }else{
                                bluetoothReady =true;
                            }

                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any runtime failure is shown as a toast of its message.
            ex.printStackTrace();
            String ms=ex.getMessage();

            Toast.makeText(this,ms, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The Bluetooth panel goes INVISIBLE, keeping its space, and "1" is saved so onCreate restores
     * USB mode next time.
     */
    public void selectUsbMode(){
        bluetoothPanel.setVisibility(View.INVISIBLE);
        usbPanel.setVisibility(View.VISIBLE);
        bluetoothRadio.setChecked(false);
        usbLabel.setTextColor(getResources().getColor(R.color.secound_color));
        usbRadio.setChecked(true);
        bluetoothLabel.setTextColor(getResources().getColor(R.color.gray4));
        settingsStore.setDetailSpare2("1");
    }

    /**
     * Expands the comment area so a comment can be typed even when none was saved.
     */
    public void addNewComment(View view) {
        setLayoutHeight(-1, commentLayout);
        commentLabel.setTextColor(getResources().getColor(R.color.secound_color));
    }

    public void bluetooth(View view) {
        connectPrinter();
    }

    /**
     * In Bluetooth mode nothing happens unless bluetoothReady is true, and printReceipt still
     * needs a connection.
     */
    public void checkPrinting(View view) {

        if (bluetoothRadio.isChecked()){
            if (bluetoothReady==true){
                printReceipt();
            }
        }else if (usbRadio.isChecked()){
            printUsbTest();
        }

    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        int code=20;
        // Code 20 is the switch-on request and -1 is Activity.RESULT_OK. On success connectPrinter
        // reruns checkBluetoothSetup, which now finds the adapter on.
        if (requestCode==code){
            int  ok=-1;
            if (resultCode==ok){
                bluetoothReady =true;
                connectPrinter();
            }else{
                bluetoothReady =false;
            }
        }
    }

    @Override
    public void onBackPressed(){
        showToast("تم حفظ اعدادات الطباعة");
        // The comment is saved only here, so leaving by other means does not store edits.
        settingsStore.updateDetailSpare1Row10(commentEdit.getText().toString());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_settings);
        bluetoothPanel =findViewById(R.id. bluetoothpanel);
        usbPanel =findViewById(R.id. usbpanel);
        printerNameView =findViewById(R.id.printername);
        bluetoothRadio =findViewById(R.id.radioBT);
        bluetoothLabel =findViewById(R.id.BlueToothmessage);
        usbRadio =findViewById(R.id.radioUSBflash);
        usbLabel =findViewById(R.id.usbflashmessage);
        paperWidthSpinner =findViewById(R.id.papersizeSpinner);
        printModeSpinner =findViewById(R.id. printmodeSpinner);
        commentEdit =findViewById(R.id.printcomment);
        commentLayout =findViewById(R.id.addallcomment);
        commentLabel =findViewById(R.id.commentlabel);
        autoPrintBox =findViewById(R.id.auotoPring);
        // The cast needs the app's application class to be Global_Varible, or it throws
        // ClassCastException.
        globals=(Global_Varible) getApplicationContext();
        try {
           String spare2=settingsStore.getDetailsSpare2();

            // "0" is Bluetooth, "1" USB, and anything else, such as an empty value, hides both
            // panels.
            if (spare2.equals("0")){
                connectPrinter();
                String savedPrinterInfo=settingsStore.getDetailsSpare();
                if (!savedPrinterInfo.isEmpty()){
                    // The saved value is split on ### and its first two parts are shown on two
                    // lines; the worker thread may later replace this label. Fewer than two parts
                    // throws, and the catch then skips setupSpinners and updateCommentView.
                    String[] printerDetails=savedPrinterInfo.split("###");
                    String printerLabel=printerDetails[0] + "\n" +  printerDetails[1];
                    printerNameView.setText(printerLabel);
                }
            }else if (spare2.equals("1")){
                selectUsbMode();
            }else{
                bluetoothPanel.setVisibility(View.INVISIBLE);
                usbPanel.setVisibility(View.INVISIBLE);
            }
           setupSpinners();
            updateCommentView();

        }catch (Exception ex) {
            String  errorMessage=ex.getMessage();
           showToast(errorMessage);
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        boolean result=false;
        int  data ;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result of a code-200 request is read, since checkBluetoothSetup asks for
        // one permission at a time. A denial or any other request code shows the permission toast.
        if (requestCode == 200 && grantResults.length > 0) {
            data=grantResults[0];
            result=(data ==PackageManager.PERMISSION_GRANTED);
        }
        if (result) {

            // Moves to the next permission or the adapter check; this does not start a connection.
            checkBluetoothSetup();
        } else {

            String  message= "يجب اعطاء السماح لاستكمال الطباعة";
            showToast(message);

        }
    }

    public void searchPrinter(View view) {
        connectPrinter();
    }

    public void usb(View view) {
        selectUsbMode();


    }
}
