/*
 * Forwards each write to the wrapped e_2 and keeps two counters: a() gives the bytes still
 * writable, counting down from the constructor size, and m() gives the bytes written, counting up.
 */
package buffer;

import io.grpc.internal.W0_2;

import u4.e_2;

class ByteBufferWritable implements W0_2 {

    private final e_2 buffer;

    private int writableBytes;

    private int writtenBytes;

    ByteBufferWritable(e_2 buffer, int writableBytes) {
        this.buffer = buffer;
        this.writableBytes = writableBytes;
    }

    @Override
    public int a() {
        return writableBytes;
    }

    @Override
    public void write(byte[] source, int off, int len) {
        buffer.write(source, off, len);
        // Both counters move by len, so their sum stays equal to the starting size; writing 10
        // bytes into 4096 leaves 4086 writable and 10 written.
        writableBytes -= len;
        writtenBytes += len;
    }

    @Override
    public void b(byte b) {
        buffer.writeByte(b);
        writableBytes--;
        writtenBytes += 1;
    }

    @Override
    public void release() {

    }

    e_2 getBuffer() {
        return buffer;
    }

    @Override
    public int m() {
        return writtenBytes;
    }
}
