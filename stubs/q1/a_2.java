// Stand-in for the ESC/POS printer library's USB printer connection (writes to the file of p1.a_2); i() = its device.
package q1;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class a_2 extends p1.a_2 {
    private final UsbDevice device;

    public a_2(UsbManager manager, UsbDevice device) {
        this.device = device;
    }

    public UsbDevice i() {
        return device;
    }
}
