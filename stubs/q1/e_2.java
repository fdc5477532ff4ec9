// Stand-in for the ESC/POS printer library's "first USB printer" lookup, b(context): the first device the
// UsbManager lists, or null when none is attached.
package q1;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class e_2 {
    public static a_2 b(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null || manager.getDeviceList().isEmpty()) return null;
        UsbDevice device = manager.getDeviceList().values().iterator().next();
        return new a_2(manager, device);
    }
}
