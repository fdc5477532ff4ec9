/*
 * Returns a ByteBufferWritable backed by a new e_2, with the hint clamped between 4096 and
 * 1,048,576; a hint of 100 gives 4096.
 */
package buffer;

import io.grpc.internal.W0_2;
import io.grpc.internal.X0_2;

import u4.e_2;

class BufferAllocator implements X0_2 {
    @Override
    public W0_2 a(int capacityHint) {
        int maxBufferSize = 1024 * 1024;
        int bufferSize = Math.min(maxBufferSize, Math.max(4096, capacityHint));
        return new ByteBufferWritable(new e_2(), bufferSize);
    }
}
