package app.protobuf;

import java.io.OutputStream;

/** An OutputStream that only keeps track of how many bytes were written to it. */
public final class CountingOutputStream extends OutputStream {
    /**
     * Running byte total; the written data itself is discarded.
     */
    public long count;

    @Override
    public final void write(int b) {
        count++;
    }

    @Override
    public final void write(byte[] bytes) {
        count += bytes.length;
    }

    @Override
    public final void write(byte[] bytes, int off, int len) {
        // Same bounds rules as OutputStream; the negative-sum test catches off + len overflowing
        // int.
        if (off < 0 || off > bytes.length || len < 0 || (off + len) > bytes.length || (off + len) < 0) {
            throw new IndexOutOfBoundsException();
        }
        count += len;
    }
}
