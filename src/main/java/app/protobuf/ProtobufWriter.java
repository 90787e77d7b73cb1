/*
 * Writes objects in protocol buffer wire format to an output stream, taking each field's tag from
 * the Protobuf entry in its descriptor's properties. encodeObject dispatches on the value's type:
 * strings, collections, maps, numbers, byte arrays, registered object or value encoders, enums, or
 * the fallback encoder. Nested messages are encoded twice, first into a CountingOutputStream to
 * learn their length and then for real after the length prefix, so encoders must produce the same
 * bytes on both passes. Because output is swapped during the first pass, one writer must not be
 * shared across threads.
 */
package app.protobuf;

import encoders.Encoder;
import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ProtobufWriter implements ObjectEncoderContext {

    /**
     * Character set used for the bytes of string fields.
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Descriptors named key and value, each carrying a Protobuf config (built with 1 and 2
     * respectively).
     */
    public static final FieldDescriptor KEY_FIELD;

    public static final FieldDescriptor VALUE_FIELD;


    /**
     * Not final because encodeNested temporarily swaps in a counting stream and restores this one
     * afterwards.
     */
    public OutputStream output;

    /**
     * Looked up by the value's exact class, so a subclass of a registered class does not match.
     */
    public final HashMap objectEncoders;

    public final HashMap valueEncoders;

    /**
     * Used only when no registered encoder matches and the value is neither a ValueHolder nor an
     * enum.
     */
    public final spec.ProtobufEncoderSpec fallbackEncoder;

    static {
        ProtobufConfig config = new ProtobufConfig(1);
        HashMap hashMap = new HashMap();
        hashMap.put(Protobuf.class, config);
        KEY_FIELD = new FieldDescriptor("key", Collections.unmodifiableMap(new HashMap<>(hashMap)));
        ProtobufConfig valueConfig = new ProtobufConfig(2);
        HashMap valueMap = new HashMap();
        valueMap.put(Protobuf.class, valueConfig);
        VALUE_FIELD = new FieldDescriptor("value", Collections.unmodifiableMap(new HashMap<>(valueMap)));
    }


    public static final spec.ProtobufEncoderSpec DEFAULT_ENCODER = new spec.ProtobufEncoderSpec(1);

    public ProtobufWriter(ByteArrayOutputStream byteArrayOutputStream, HashMap hashMap, HashMap hashMap2,
                          spec.ProtobufEncoderSpec protobufEncoderSpec) {
        this.output = byteArrayOutputStream;
        this.objectEncoders = hashMap;
        this.valueEncoders = hashMap2;
        this.fallbackEncoder = protobufEncoderSpec;
    }

    /**
     * A single reused context; its fields are overwritten before each value-encoder call.
     */
    public final ValueContext context = new ValueContext(this);

    /**
     * Throws EncodingException when the descriptor has no Protobuf entry, for example a descriptor
     * built with empty properties.
     */
    public static int getFieldNumber(FieldDescriptor fieldDescriptor) {
        Annotation protobuf = (Annotation) fieldDescriptor.properties.get(Protobuf.class);
        if (protobuf != null) {
            return ((ProtobufConfig) protobuf).tag;
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    @Override
    public final ObjectEncoderContext addBoolField(FieldDescriptor fieldDescriptor, boolean z) throws IOException {
        // The skip flag is true, so false encodes as 0 and writes nothing, and true writes key
        // then 1.
        encodeInt(fieldDescriptor, z ? 1 : 0, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext addLongField(FieldDescriptor fieldDescriptor, long j) throws IOException {
        // Zero is omitted; otherwise the method writes a key of tag << 3 (wire type 0, varint),
        // then the value as a 64-bit varint. For tag 3 the key is 24.
        if (j == 0) {
            return this;
        }
        Annotation protobuf = (Annotation) fieldDescriptor.properties.get(Protobuf.class);
        if (protobuf != null) {
            writeVarint32(((ProtobufConfig) protobuf).tag << 3);
            writeVarint64(j);
            return this;
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    @Override
    public final ObjectEncoderContext addIntField(FieldDescriptor fieldDescriptor, int i)
            throws IOException {
        encodeInt(fieldDescriptor, i, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext addDoubleField(FieldDescriptor fieldDescriptor, double d) throws IOException {
        encodeDouble(fieldDescriptor, d, true);
        return this;
    }

    public final void encodeDouble(FieldDescriptor fieldDescriptor, double d, boolean z) throws IOException {
        if (z && d == 0.0d) {
            return;
        }
        // Wire type 1 (64-bit): the key is tag << 3 | 1, for example 17 for tag 2, followed by 8
        // little-endian bytes. With skipping on, both 0.0 and -0.0 compare equal to zero and are
        // omitted.
        writeVarint32((getFieldNumber(fieldDescriptor) << 3) | 1);
        output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(d).array());
    }

    public final void encodeInt(FieldDescriptor fieldDescriptor, int i, boolean z) throws IOException {
        if (z && i == 0) {
            return;
        }
        Annotation protobuf = (Annotation) fieldDescriptor.properties.get(Protobuf.class);
        if (protobuf != null) {
            // Varint wire type 0; a negative int takes five bytes, because writeVarint32 shifts
            // the 32-bit value without its sign.
            writeVarint32(((ProtobufConfig) protobuf).tag << 3);
            writeVarint32(i);
            return;
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    @Override
    public final ObjectEncoderContext addObjectField(FieldDescriptor fieldDescriptor, Object obj) throws IOException {
        encodeObject(fieldDescriptor, obj, true);
        return this;
    }

    public final void encodeObject(FieldDescriptor fieldDescriptor, Object obj, boolean z) throws IOException {
        // A null value writes nothing, even when skipping is off.
        if (obj == null) {
            return;
        }
        if (obj instanceof CharSequence) {
            CharSequence charSequence = (CharSequence) obj;
            // Wire type 2: key, UTF-8 byte length, then the bytes. For example "ab" under tag 1
            // writes 0A 02 61 62.
            if (z && charSequence.length() == 0) {
                return;
            }
            writeVarint32((getFieldNumber(fieldDescriptor) << 3) | 2);
            byte[] bytes = charSequence.toString().getBytes(UTF_8);
            writeVarint32(bytes.length);
            output.write(bytes);
        } else if (obj instanceof Collection) {
            // Each element is written as its own field with the same tag, and skipping is off, so
            // zero or empty elements still appear.
            for (Object obj2 : (Collection) obj) {
                encodeObject(fieldDescriptor, obj2, false);
            }
        } else if (obj instanceof Map) {
            // Each map entry becomes a nested message under the map field's tag, encoded by
            // DEFAULT_ENCODER.
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                encodeNested(DEFAULT_ENCODER, fieldDescriptor, entry, false);
            }
        } else if (obj instanceof Double) {
            encodeDouble(fieldDescriptor, (Double) obj, z);
        } else if (obj instanceof Float) {
            float floatValue = (Float) obj;
            // The float is widened for the zero check, then written as wire type 5 with 4
            // little-endian bytes.
            if (z && floatValue == 0.0d) {
                return;
            }
            writeVarint32((getFieldNumber(fieldDescriptor) << 3) | 5);
            output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
        } else if (obj instanceof Number) {
            // Other numbers (Integer, Long, Short, Byte and the like) are widened to long and
            // written as 64-bit varints, so a negative value takes ten bytes.
            long longValue = ((Number) obj).longValue();
            if (z && longValue == 0) {
                return;
            }
            Annotation protobuf = (Annotation) fieldDescriptor.properties.get(Protobuf.class);
            if (protobuf != null) {
                writeVarint32(((ProtobufConfig) protobuf).tag << 3);
                writeVarint64(longValue);
            } else {
                throw new EncodingException("Field has no @Protobuf config");
            }
        } else if (obj instanceof Boolean) {
            // A Boolean goes through encodeInt as 1 or 0, so false is omitted when skipping is on.
            encodeInt(fieldDescriptor, ((Boolean) obj).booleanValue() ? 1 : 0, z);
        } else if (obj instanceof byte[]) {
            byte[] bArr = (byte[]) obj;
            if (z && bArr.length == 0) {
                return;
            }
            writeVarint32((getFieldNumber(fieldDescriptor) << 3) | 2);
            writeVarint32(bArr.length);
            output.write(bArr);
        } else {
            Class<?> objectClass = obj.getClass();

            // Lookup order: object encoder by exact class, then value encoder, then ValueHolder,
            // then enum, and finally the fallback encoder.
            ObjectEncoder objectObjectEncoder = (ObjectEncoder) objectEncoders.get(objectClass);
            if (objectObjectEncoder != null) {
                encodeNested(objectObjectEncoder, fieldDescriptor, obj, z);
                return;
            }
            Class<?> klass = obj.getClass();
            Encoder valueObjectEncoder = (ValueEncoder) valueEncoders.get(klass);
            if (valueObjectEncoder != null) {
                // The value encoder writes through the shared context, which carries this field
                // and the skip flag; encoded starts as false for each call.
                ValueContext context = this.context;
                context.encoded = false;
                context.field = fieldDescriptor;
                context.skipDefault = z;
                valueObjectEncoder.encode(obj, context);
                return;
            }
            if (obj instanceof values.ValueHolder) {
                // ValueHolder values and enum ordinals always skip zero, whatever z says, so
                // ordinal 0 is omitted even inside a collection.
                encodeInt(fieldDescriptor, ((values.ValueHolder) obj).value, true);
            } else if (obj instanceof Enum) {
                encodeInt(fieldDescriptor, ((Enum) obj).ordinal(), true);
            } else {
                encodeNested(fallbackEncoder, fieldDescriptor, obj, z);
            }
        }
    }

    /**
     * The first pass encodes into a counting stream to learn the length, and the finally block
     * restores the real stream even if the encoder throws. For example, a 3-byte message under tag
     * 4 then writes key 34 (4 << 3 | 2), length 3, and the 3 bytes.
     */
    public final void encodeNested(ObjectEncoder objectObjectEncoder, FieldDescriptor fieldDescriptor, Object obj, boolean z) throws IOException {
        CountingOutputStream countingOutputStream = new CountingOutputStream();
        countingOutputStream.count = 0L;
        long j;
        try {
            OutputStream outputStream = this.output;
            this.output = countingOutputStream;
            try {
                objectObjectEncoder.encode(obj, this);
            } finally {
                this.output = outputStream;
            }
            j = countingOutputStream.count;
        } catch (Throwable th) {
            try {
                countingOutputStream.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        countingOutputStream.close();
        // An empty nested message is dropped only when skipping is on; collection elements and map
        // entries pass false, so they still appear with length 0.
        if (z && j == 0) {
            return;
        }
        // The length is written as a 64-bit varint because the counter is a long.
        writeVarint32((getFieldNumber(fieldDescriptor) << 3) | 2);
        writeVarint64(j);
        // The second pass writes the real bytes, which must match the counted length.
        objectObjectEncoder.encode(obj, this);
    }

    /**
     * Base-128 varint: 7 low bits per byte, with the high bit set on every byte but the last. For
     * example 300 writes AC 02.
     */
    public final void writeVarint32(int i) throws IOException {
        while (true) {
            // The widening keeps a negative int's sign bits, so the loop continues until the
            // unsigned shifts clear them, after five bytes.
            long j = i;
            if ((j & -128) == 0) {
                output.write(i & 127);
                return;
            } else {
                output.write((i & 127) | 128);
                i >>>= 7;
            }
        }
    }

    /**
     * The same scheme over 64 bits; the unsigned shift lets a negative value end after ten bytes.
     */
    public final void writeVarint64(long j) throws IOException {
        while (true) {
            if ((j & -128) == 0) {
                output.write(((int) j) & 127);
                return;
            } else {
                output.write((((int) j) & 127) | 128);
                j >>>= 7;
            }
        }
    }
}
