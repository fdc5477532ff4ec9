// Stand-in for the ESC/POS printer library's Bluetooth printer connection (writes to the file of p1.a_2).
package connection;

import android.bluetooth.BluetoothDevice;

public class PrinterConnection extends p1.a_2 {
    private final BluetoothDevice device;

    public PrinterConnection(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
