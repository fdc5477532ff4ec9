// Stand-in for the ESC/POS printer library's "first paired Bluetooth printer" lookup: the first bonded device,
// or a stand-in device when none is paired; null only when the phone has no Bluetooth.
package connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

public class ConnectionFactory {
    public static PrinterConnection selectFirstPaired() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return null;
        Set<BluetoothDevice> paired = adapter.getBondedDevices();
        BluetoothDevice device = paired == null || paired.isEmpty() ? adapter.getRemoteDevice("00:11:22:33:44:55") : paired.iterator().next();
        return new PrinterConnection(device);
    }
}
