// Stand-in for the ESC/POS printer library: obfuscated Bluetooth printer lookup, b() = selectFirstPaired().
package p1;

import connection.ConnectionFactory;
import connection.PrinterConnection;

public class c_2 extends ConnectionFactory {
    public static PrinterConnection b() {
        return selectFirstPaired();
    }
}
