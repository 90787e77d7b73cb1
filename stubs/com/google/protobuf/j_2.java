// Stands in for protobuf's CodedInputStream: reads the wire format's tags, varints, fixed-width numbers
// and length-delimited bytes; b is the reader already wrapping it, if any.
package com.google.protobuf;

import java.io.IOException;

public abstract class j_2 {
    public androidx.datastore.preferences.protobuf.i b;

    /** The next byte, or -1 at the end of the input. */
    protected abstract int read() throws IOException;

    /** The next size bytes. */
    protected abstract byte[] readRawBytes(int size) throws IOException;

    /** The next field's tag, or 0 at the end of the input. */
    public int readTag() throws IOException {
        int first = read();
        if (first < 0) {
            return 0;
        }
        int tag = (int) readVarint(first);
        if (tag >>> 3 == 0) {
            throw new I_2("Protocol message contained an invalid tag (zero).");
        }
        return tag;
    }

    public long readRawVarint64() throws IOException {
        return readVarint(readByte());
    }

    /** The varint whose first byte has been read already. */
    long readVarint(int first) throws IOException {
        long result = first & 0x7f;
        for (int shift = 7, b = first; (b & 0x80) != 0; shift += 7) {
            if (shift >= 64) {
                throw new I_2("CodedInputStream encountered a malformed varint.");
            }
            b = readByte();
            result |= (long) (b & 0x7f) << shift;
        }
        return result;
    }

    /** A little-endian number of size bytes (4 for fixed32, 8 for fixed64). */
    public long readRawLittleEndian(int size) throws IOException {
        long result = 0;
        for (int i = 0; i < size; i++) {
            result |= (long) readByte() << (8 * i);
        }
        return result;
    }

    /** A length-delimited field's bytes. */
    public byte[] readBytes() throws IOException {
        long size = readRawVarint64();
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new I_2("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
        }
        return readRawBytes((int) size);
    }

    private int readByte() throws IOException {
        int b = read();
        if (b < 0) {
            throw truncated();
        }
        return b;
    }

    static I_2 truncated() {
        return new I_2("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
    }
}
