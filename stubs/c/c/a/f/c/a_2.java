// Stand-in for the ESC/POS printer library (older obfuscation): USB printer connection.
package c.c.a.f.c;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class a_2 extends q1.a_2 {
    public a_2(UsbManager manager, UsbDevice device) {
        super(manager, device);
    }
}
