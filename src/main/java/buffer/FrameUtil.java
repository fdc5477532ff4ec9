/*
 * Turns a list of d_2 pairs into a flat array of byte arrays, passes it through T0_2.e, and hands
 * the result to M_2.c to get a Z_2. Headers and trailers take exactly the same path.
 */
package buffer;

import io.grpc.internal.T0_2;

import j3.M_2;
import j3.Z_2;

import n3.d_2;

import java.util.List;
import java.util.logging.Logger;

abstract class FrameUtil {
    private static final Logger LOGGER = Logger.getLogger(FrameUtil.class.getName());

    public static Z_2 encodeHeaders(List<d_2> headers) {
        byte[][] flatten = flattenPairs(headers);
        return M_2.c(flatten);
    }

    public static Z_2 encodeTrailers(List<d_2> trailers) {
        byte[][] flatten = flattenPairs(trailers);
        return M_2.c(flatten);
    }

    private static byte[][] flattenPairs(List<d_2> headers) {
        // Each pair uses two slots: fields a and b of pair k go to indexes 2k and 2k+1, so three
        // pairs fill six slots.
        byte[][] flatten = new byte[headers.size() * 2][];
        int i = 0;
        for (d_2 header : headers) {
            flatten[i++] = header.a.H();
            flatten[i++] = header.b.H();
        }
        return T0_2.e(flatten);
    }
}
