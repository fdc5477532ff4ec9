/*
 * Runs a settings screen for a receipt printer: the user chooses Bluetooth or USB, picks a paired
 * Bluetooth device, sets paper width and auto-print mode, and sends a test print. Choices are
 * stored through appSettings as strings: mode "0" or "1", paper width "" or "1", auto-print "",
 * "1" or "2", and the device as name###address. Turning Bluetooth on can require a system dialog,
 * so onActivityResult finishes whichever step pendingAction names. A chosen device is connected on
 * a background thread. A Bluetooth test print reuses one printer object, while a USB test print
 * starts in the permission receiver after the user grants access.
 */
package com.teltatra.sales_managers;

import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class PrintSettings extends AppCompatActivity
{

    /**
     * underConnectionLayout is shown only in Bluetooth mode and checkLayout in both modes;
     * onCreate hides both when the stored mode is neither "0" nor "1".
     */
    LinearLayout underConnectionLayout ,checkLayout ;
    TextView printerNameView,bluetoothText,usbText;
    RadioButton bluetoothRadio,usbRadio;
    /**
     * Written by enableBluetooth and onActivityResult, and read right after enableBluetooth by
     * useBluetoothMode, searchPrinter and checkPrinting.
     */
    Boolean bluetoothEnabled ;
    /**
     * discoverDevices fills deviceEntries and bondedDevices in the same order, so a row position
     * in the dialog indexes the matching device in bondedDevices.
     */
    ArrayList<BatchStock> deviceEntries = new ArrayList<>();
    ArrayList<BluetoothDevice> bondedDevices = new ArrayList<>();
    BluetoothDevice selectedDevice;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Replaced on each connectToDevice and closed in onDestroy; it is null until the first
     * connection attempt.
     */
    BluetoothSocket socket;
    OutputStream outputStream;
    InputStream inputStream;
    /**
     * 0 when Bluetooth mode was chosen and 1 when a printer search was started; onActivityResult
     * reads it to decide what to do once Bluetooth is turned on.
     */
    int pendingAction;
    SalesDatabase appSettings = new SalesDatabase(this);
    /**
     * Built either in printReceiptBluetooth, while printerReady is 0, or in usbPermissionReceiver
     * on each permission grant.
     */
    c.c.a.b_2 printer ;
    /**
     * 0 makes the next Bluetooth test print build a new printer, and printReceiptBluetooth then
     * sets it to 1. onActivityResult resets it to 0 in Bluetooth mode, and onBackPressed checks it
     * before touching printer.
     */
    int printerReady = 0 ;
    Spinner  paperWidthSpinner , autoPrintSpinner ;

    /**
     * requestUsbPermission registers this receiver, and it runs when the system broadcasts the
     * user's answer to the USB permission request.
     */
    private final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction() ;
            // The action must equal the string used for the Intent and IntentFilter in
            // requestUsbPermission, or the grant is never seen here.
            if ( "com.android.example.USB_PERMISSION".equals(action) )
            {
                synchronized (this)
                {
                    UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // It prints only when the grant extra is true; a denial, or a missing extra
                    // that defaults to false, does nothing.
                    if ( intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) )
                    {
                        if ( usbManager != null && usbDevice != null )
                        {
                            try
                            {
                                // An empty paper width (spinner position 0) passes 72 to the
                                // printer and any other value passes 50; the other arguments are
                                // the same in both.
                                if ( appSettings.getPaperWidth().isEmpty() )
                                    printer = new c.c.a.b_2(new c.c.a.f.c.a_2(usbManager, usbDevice), 203, 72, 32);
                                else
                                    printer = new c.c.a.b_2(new c.c.a.f.c.a_2(usbManager, usbDevice), 203, 50, 32);
                                Bitmap bitmap = renderWideTextBitmap("\u0627\u0647\u0644\u0627 \u0628\u0643 \u0641\u0649 \u062a\u0637\u0628\u064a\u0642 \u0643\u0627\u0634\u064a\u0631",40);
                                // The result of c.c.a.h.e_2.b for this bitmap is wrapped between
                                // "[L]<img>" and "</img>" with a trailing newline, and that string
                                // is passed to printer.h.
                                String text = "[L]<img>" + c.c.a.h.e_2.b(printer, bitmap) + "</img>\n";
                                printer.h(text);
                            } catch (c.c.a.g.b_2 e) {
                                e.printStackTrace();
                            } catch (c.c.a.g.a_2 e) {
                                e.printStackTrace();
                            } catch (c.c.a.g.c_2 e) {
                                e.printStackTrace();
                            } catch (c.c.a.g.d_2 e) {
                                e.printStackTrace();
                            }
                        } //if
                    } //if
                } //synchronized
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_settings);

        underConnectionLayout = findViewById(R.id.underConnection_id);
        checkLayout = findViewById(R.id.checkLay_id);
        printerNameView = findViewById(R.id.printerName_id);
        bluetoothRadio = findViewById(R.id.bluetooth_id);
        bluetoothText = findViewById(R.id.bluetoothText_id);
        usbRadio = findViewById(R.id.usb_id);
        usbText = findViewById(R.id.usbText_id);
        paperWidthSpinner = findViewById(R.id.paperWidth_id);
        autoPrintSpinner = findViewById(R.id.autoPrintInvoice_id);


        // "0" means Bluetooth and "1" means USB; any other stored value, for example an empty one,
        // leaves both radios unchecked and hides both layouts.
        String printerMode = appSettings.getPrinterMode();
        if ( printerMode.equals("0") ) //BLUETOOTH
        {
            // If Bluetooth is off, this only starts the enable request, and onActivityResult shows
            // the layouts later.
            useBluetoothMode();
            String deviceName = appSettings.getPrinterDevice();
            if ( !deviceName.isEmpty() )
            {
                // connectToDevice saves the device as name###address, so the split gives {name,
                // address}, shown on two lines; the value must contain "###", or nameArray[1] is
                // out of bounds.
                String [] nameArray = deviceName.split("###");
                String showName = nameArray[0] + "\n" + nameArray[1] ;
                printerNameView.setText(showName);
            }
        }
        else if ( printerMode.equals("1") ) //USB
            useUsbMode();
        else
        {
            underConnectionLayout.setVisibility(View.INVISIBLE);
            checkLayout.setVisibility(View.INVISIBLE);
        }

        setupSpinners() ;

    } //onCreate

    /**
     * Fills both spinners, selects the stored values, then attaches listeners that write every
     * selection back to appSettings.
     */
    public void setupSpinners ()
    {
        String [] paperSizeEntries = { "\u0668\u0660 \u0645\u0645" , "\u0665\u0668 \u0645\u0645" };
        ArrayAdapter<String> paperAdapter = new ArrayAdapter<String>(PrintSettings.this , android.R.layout.simple_dropdown_item_1line , paperSizeEntries );
        paperWidthSpinner.setAdapter(paperAdapter);

        // Any non-empty stored width selects the second entry.
        if ( appSettings.getPaperWidth().isEmpty() )
            paperWidthSpinner.setSelection(0);
        else
            paperWidthSpinner.setSelection(1);


        // Position 0 stores "" and position 1 stores "1", the two values that the printer-building
        // code tests with isEmpty().
        paperWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        appSettings.setPaperWidth("");
                        break;
                    case 1:
                        appSettings.setPaperWidth("1");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        String [] autoPrintEntries = { "\u0644\u0627 \u064a\u062a\u0645 \u0627\u0644\u0637\u0628\u0627\u0639\u0629" , "\u0637\u0628\u0627\u0639\u0629 \u062a\u0644\u0642\u0627\u0626\u064a\u0627 \u0628\u0639\u062f \u0627\u0644\u062d\u0641\u0638" , "\u0627\u0633\u0627\u0644 \u0628\u0639\u062f \u062d\u0641\u0638 \u0627\u0644\u0641\u0627\u062a\u0648\u0631\u0629" };
        ArrayAdapter<String> autoPrintAdapter = new ArrayAdapter<String>(PrintSettings.this , android.R.layout.simple_dropdown_item_1line , autoPrintEntries );
        autoPrintSpinner.setAdapter(autoPrintAdapter);

        // "" selects position 0 and "1" selects position 1; any other value, such as "2", selects
        // position 2.
        String autoPrintMode = appSettings.getAutoPrintMode();
        if ( autoPrintMode.isEmpty() )
            autoPrintSpinner.setSelection(0);
        else if ( autoPrintMode.equals("1") )
            autoPrintSpinner.setSelection(1);
        else
            autoPrintSpinner.setSelection(2);

        // Positions 0, 1 and 2 store "", "1" and "2", the same values read above.
        autoPrintSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                switch ( position )
                {
                    case 0:
                        appSettings.setAutoPrintMode("");
                        break;
                    case 1:
                        appSettings.setAutoPrintMode("1");
                        break;
                    case 2 :
                        appSettings.setAutoPrintMode("2");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void useBluetoothMode ()
    {
        // Set before enableBluetooth so that, if the system enable dialog opens, onActivityResult
        // completes this UI switch.
        pendingAction = 0 ;
        enableBluetooth();
        // When Bluetooth is off or missing, the UI is left as it was here; the mode is still
        // stored below.
        if ( bluetoothEnabled )
        {
            underConnectionLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.VISIBLE);
            bluetoothRadio.setChecked(true);
            bluetoothText.setTextColor(getResources().getColor(R.color.colorBlack));
            usbRadio.setChecked(false);
            usbText.setTextColor(getResources().getColor(R.color.gray));
        }
        // It is saved even when Bluetooth is not yet on.
        appSettings.setPrinterMode("0"); //bluetooth
    }

    public void useUsbMode ()
    {
        // The device-connection area is hidden and the test-print area stays visible.
        underConnectionLayout.setVisibility(View.INVISIBLE);
        checkLayout.setVisibility(View.VISIBLE);
        bluetoothRadio.setChecked(false);
        usbText.setTextColor(getResources().getColor(R.color.colorBlack));
        usbRadio.setChecked(true);
        bluetoothText.setTextColor(getResources().getColor(R.color.gray));
        appSettings.setPrinterMode("1") ; //USB
    }


    /**
     * The printer is built from c.c.a.f.b.c_2.b() only while printerReady is 0 and reused
     * afterwards, so it keeps the paper-width argument of its first build until onActivityResult
     * resets the flag. Any printing exception is logged only.
     */
    public void printReceiptBluetooth ()
    {
        try
        {
            if ( appSettings.getPaperWidth().isEmpty() )
            {
                if ( printerReady == 0 )
                {
                    printer = new c.c.a.b_2(c.c.a.f.b.c_2.b(), 203, 72, 40);
                    printerReady = 1 ;
                }
                    // An empty width (72 above) uses the wider bitmap, and width "1" (50 below)
                    // uses renderTextBitmap.
                    Bitmap bitmap = renderWideTextBitmap("\u0627\u0647\u0644\u0627 \u0628\u0643 \u0641\u0649 \u062a\u0637\u0628\u064a\u0642 \u0643\u0627\u0634\u064a\u0631",40);
                    String text = "[L]<img>" + c.c.a.h.e_2.b(printer, bitmap) + "</img>\n";
                    printer.h(text);
            }
            else
            {
                if ( printerReady == 0 )
                {
                    printer = new c.c.a.b_2(c.c.a.f.b.c_2.b(), 203, 50, 40);
                    printerReady = 1;
                }
                Bitmap bitmap = renderTextBitmap("\u0627\u0647\u0644\u0627 \u0628\u0643 \u0641\u0649 \u062a\u0637\u0628\u064a\u0642 \u0643\u0627\u0634\u064a\u0631",40);
                String text = "[L]<img>" + c.c.a.h.e_2.b(printer, bitmap) + "</img>\n";
                printer.h(text);
            }
        }
        catch (c.c.a.g.a_2 | c.c.a.g.c_2 | c.c.a.g.d_2 | c.c.a.g.b_2 e)
          {
              e.printStackTrace();
          }

    }

    /**
     * If either manager is null, nothing is requested. Otherwise the system's answer arrives at
     * usbPermissionReceiver, which builds the printer from the device in the broadcast.
     */
    public void requestUsbPermission ()
    {
        c.c.a.f.c.a_2 usbManager = c.c.a.f.c.e_2.b(this) ;
        UsbManager mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE) ;
        if ( usbManager != null && mUsbManager != null )
        {
            String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            // The receiver is registered before the request so the answer broadcast cannot arrive
            // unheard.
            registerReceiver(usbPermissionReceiver, filter);
            mUsbManager.requestPermission(usbManager.i(), mPermissionIntent);
        }
    }

    public void prepareUsbPrinting ()
    {
        // No printing happens here; it runs in usbPermissionReceiver after the grant.
        requestUsbPermission();
    }



    /**
     * Lists deviceEntries in a dialog. Tapping a row stores the device, starts the connection in
     * the background and closes the dialog at once, and connectToDevice reports the result with a
     * toast.
     */
    public void showDeviceDialog ()
    {
        Dialog dialog = new Dialog(PrintSettings.this);
        dialog.setContentView(R.layout.dialog_bluetooth);
        ListView listView = dialog.findViewById(R.id.listId);
        Button buttonClose = dialog.findViewById(R.id.bClose);
        // Clears the dialog window's default background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        PrinterListAdapter itemsAdapter = new PrinterListAdapter(PrintSettings.this, R.layout.row_bluetooth, deviceEntries);
        listView.setAdapter(itemsAdapter);

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Valid because bondedDevices and deviceEntries were filled in the same order.
                selectedDevice = bondedDevices.get(position);
                // The connect blocks until the printer answers, so it runs off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        connectToDevice();
                    }
                }).start();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Needs bluetoothAdapter, which enableBluetooth sets first. Both lists are cleared before
     * refilling, so repeated searches do not add duplicates; with no paired devices, no dialog is
     * shown and discovery is not started.
     */
    public void discoverDevices ()
    {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        deviceEntries.clear();
        bondedDevices.clear();
        if ( pairedDevices.size() > 0) {
            // There are paired devices. Get the name and address of each paired device.
            for (BluetoothDevice device : pairedDevices)
            {
                String deviceName = device.getName();
                String deviceHardwareAddress = device.getAddress(); // MAC address
                bondedDevices.add(device);
                // Only the third argument carries text: the name and the address on two lines, the
                // same layout as printerNameView.
                deviceEntries.add(new BatchStock("" , "" , deviceName + "\n" + deviceHardwareAddress ));
            }
            showDeviceDialog();
            //To scan for more devices
            bluetoothAdapter.startDiscovery();
          }
    }

    /**
     * Opens an RFCOMM socket to selectedDevice using the serial port UUID, closing the one opened
     * before. Any failure is only logged. The name and address are saved only when the socket
     * reports connected. It runs off the UI thread, so the messages go through runOnUiThread.
     */
    public void connectToDevice ()
    {
        try
        {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard SerialPortService ID
            if ( socket != null )
                socket.close(); // with its streams
            socket = selectedDevice.createRfcommSocketToServiceRecord(uuid);
            // This blocks until the connection succeeds or fails, and a failure jumps to the
            // catch, leaving the streams and the saved device unchanged.
            socket.connect();
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();

            if ( socket.isConnected())
            {
                // Built here and passed into the UI runnable as a final local.
                final String text = selectedDevice.getName() + "\n" + selectedDevice.getAddress() ;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "\u062a\u0645 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0637\u0627\u0628\u0639\u0629\n" + selectedDevice.getName(), Toast.LENGTH_LONG).show();
                        printerNameView.setText(text);
                    }
                });
                // This is the name###address format that onCreate splits.
                String deviceInfo = selectedDevice.getName() + "###" + selectedDevice.getAddress() ;
                appSettings.setPrinterDevice(deviceInfo);
            }
            else
                {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "\u0644\u0645 \u064a\u062a\u0645 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0637\u0627\u0628\u0639\u0629", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * width is the text size in pixels. The bitmap is as wide as the dash string measured at that
     * size and as tall as one line, and the text is drawn with a 50 px left margin. Text wider
     * than the remaining space is clipped at the right edge.
     */
    public  Bitmap renderTextBitmap(String text, float width) {
        Paint paint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setTextSize(width);
        paint.setColor(getResources().getColor(R.color.colorBlack));
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        String measurTxt = "--------------------------------------";
        // Adding 0.5 before the int cast rounds to the nearest pixel: 700.4 becomes 700 and 700.6
        // becomes 701.
        int image_width = (int) (paint.measureText(measurTxt) + 0.5f); // round
        // For example, with ascent -37.1 and descent 9.8, the height is (int)(37.1 + 9.8 + 0.5) =
        // 47.
        int image_height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(image_width, image_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(getResources().getColor(R.color.colorWhite));
        // Uses LEFT alignment, so x = 50 is where the text starts and baseline puts the tallest
        // glyphs at the top edge.
        canvas.drawText(text, 50, baseline, paint);
        return image;
    }

    /**
     * Works like renderTextBitmap but measures a longer dash string, so the bitmap is wider, and
     * starts the text at x = 137.
     */
    public  Bitmap renderWideTextBitmap(String text, float width) {
        Paint paint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setTextSize(width);
        paint.setColor(getResources().getColor(R.color.colorBlack));
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        String measurTxt = "--------------------------------------------------";
        int image_width = (int) (paint.measureText(measurTxt) + 0.5f); // round
        int image_height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(image_width, image_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(getResources().getColor(R.color.colorWhite));
        canvas.drawText(text, 137, baseline, paint);
        return image;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // the printer socket and its streams go with the screen
        try
        {
            // socket is null when no device was ever selected; a failure to close is only logged.
            if ( socket != null )
                socket.close();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // printerReady is set only by printReceiptBluetooth, so g() is called only on a printer
        // built there, and never on a null printer.
        if ( printerReady != 0 )
            printer.g();
        super.onBackPressed();
    }

    /**
     * Sets bluetoothAdapter and bluetoothEnabled with three outcomes: no adapter gives false and a
     * toast, an adapter that is off gives false and starts the system enable request, and an
     * adapter that is on gives true. Callers check bluetoothEnabled right away and otherwise
     * continue in onActivityResult.
     */
    public void enableBluetooth ()
    {
        try
        {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if ( bluetoothAdapter == null )
            {
                Toast.makeText(getApplicationContext(), "\u0644\u0627 \u064a\u0648\u062c\u062f \u0628\u0644\u0648\u062a\u0648\u062b \u0628\u062c\u0647\u0627\u0632\u0643", Toast.LENGTH_SHORT).show();
                bluetoothEnabled = false ;
            }
            else
            {
                if ( !bluetoothAdapter.isEnabled() )
                {
                    bluetoothEnabled = false ; //the result of the enable request arrives later in onActivityResult
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // onActivityResult matches request code 20.
                    startActivityForResult(enableIntent, 20);
                }
                else
                    bluetoothEnabled = true ;
            }
        } catch (Exception e) {
            // On an exception, bluetoothEnabled keeps its earlier value and the message is shown
            // in a toast.
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The View parameter is unused; the signature fits a layout onClick handler, like bluetooth,
     * searchPrinter and checkPrinting below.
     */
    public void usb (View view)
    {
        useUsbMode();
    }

    public void bluetooth (View view)
    {
        useBluetoothMode();
    }

    public void searchPrinter (View view)
    {
        // Set to 1 so that, if Bluetooth has to be turned on first, onActivityResult goes on to
        // discoverDevices.
        pendingAction = 1 ;
        enableBluetooth();
        if ( bluetoothEnabled )
            discoverDevices();
    }

    public void checkPrinting (View view)
    {
        // Bluetooth prints only when bluetoothEnabled is true. USB only asks for permission, and
        // printing follows in the receiver. With neither radio checked, nothing happens.
        if ( bluetoothRadio.isChecked() )
        {
            if ( bluetoothEnabled )
                printReceiptBluetooth();
        }
        else if ( usbRadio.isChecked() )
        {
            prepareUsbPrinting();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 is the request code from enableBluetooth; other codes are ignored.
        if ( requestCode == 20 )
        {
            if ( resultCode == RESULT_OK )
            {
                bluetoothEnabled = true ;
                // Mode 0 repeats the UI switch from useBluetoothMode and resets printerReady, so
                // the next test print builds a new printer.
                if ( pendingAction == 0 )
                {
                    underConnectionLayout.setVisibility(View.VISIBLE);
                    checkLayout.setVisibility(View.VISIBLE);
                    bluetoothRadio.setChecked(true);
                    bluetoothText.setTextColor(getResources().getColor(R.color.colorBlack));
                    usbRadio.setChecked(false);
                    usbText.setTextColor(getResources().getColor(R.color.gray));
                    printerReady = 0 ;
                } //if
                else if ( pendingAction == 1 ) //Search printer
                {
                    discoverDevices();
                } //else
            }
            else
                bluetoothEnabled = false ;
        }
    }
}
