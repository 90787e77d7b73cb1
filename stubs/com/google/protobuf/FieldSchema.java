// Stand-in schema of the protobuf-lite runtime: merges a message's fields from the wire format by
// reflection. The message info names the fields (a Class after a list names its message type, a C_2
// after a number checks it, "" stands for a field left unnamed, which is skipped as unknown); the
// message's NAME_FIELD_NUMBER constants give their numbers, and bitField0_ records which singular
// fields were read, in the order the info names them.
package com.google.protobuf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class FieldSchema implements j0_2 {
    private final Map<Integer, Slot> slots = new HashMap<>();
    private Field presence;

    private static final class Slot {
        Field field;
        Class<?> element;
        C_2 verifier;
        int bit;
    }

    FieldSchema(Class<?> type) {
        i0_2 info = (i0_2) z_2.defaultInstance(type).o(3, null);
        try {
            Slot last = null;
            int bit = 0;
            for (Object object : info.objects) {
                if (object instanceof Class) {
                    last.element = (Class<?>) object;
                } else if (object instanceof C_2) {
                    last.verifier = (C_2) object;
                } else if (object.equals("bitField0_")) {
                    presence = accessible(type.getDeclaredField("bitField0_"));
                } else if (object.equals("")) {
                    last = null;
                } else {
                    String name = (String) object;
                    last = new Slot();
                    last.field = accessible(type.getDeclaredField(name));
                    if (!List.class.isAssignableFrom(last.field.getType())) {
                        last.bit = 1 << bit++;
                    }
                    String constant = name.substring(0, name.length() - 1).replaceAll("([A-Z])", "_$1").toUpperCase(Locale.ROOT);
                    slots.put(type.getField(constant + "_FIELD_NUMBER").getInt(null), last);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("message info of " + type.getName() + " does not match its fields", e);
        }
    }

    private static Field accessible(Field field) {
        field.setAccessible(true);
        return field;
    }

    @Override
    public void i(Object message, androidx.datastore.preferences.protobuf.i reader, o_2 registry) throws IOException {
        j_2 input = reader.input;
        try {
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                Slot slot = slots.get(tag >>> 3);
                if (slot == null || !read(message, slot, tag & 7, input)) {
                    skip(input, tag & 7);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads one field into the message; false when the wire type does not fit the field. */
    @SuppressWarnings("unchecked")
    private boolean read(Object message, Slot slot, int wireType, j_2 input) throws IOException, IllegalAccessException {
        Class<?> type = slot.field.getType();
        if (List.class.isAssignableFrom(type)) {
            boolean ints = D_2.class.isAssignableFrom(type);
            Object current = slot.field.get(message);
            if (current == h0_2.t || current == A_2.t) {
                current = ints ? new A_2() : new h0_2<>();
                slot.field.set(message, current);
            }
            List<Object> list = (List<Object>) current;
            if (ints && wireType == 0) {
                list.add((int) input.readRawVarint64());
            } else if (ints && wireType == 2) {
                i packed = new i(new ByteArrayInputStream(input.readBytes()));
                for (int first = packed.read(); first >= 0; first = packed.read()) {
                    list.add((int) packed.readVarint(first));
                }
            } else if (wireType == 2 && slot.element == null) {
                list.add(new String(input.readBytes(), StandardCharsets.UTF_8));
            } else if (wireType == 2) {
                z_2 element = z_2.defaultInstance(slot.element).v();
                j_2 nested = new i(new ByteArrayInputStream(input.readBytes()));
                g0_2.c.a(slot.element).i(element, new androidx.datastore.preferences.protobuf.i(nested), o_2.a());
                list.add(element);
            } else {
                return false;
            }
            return true;
        }
        Object value;
        if (type == String.class && wireType == 2) {
            value = new String(input.readBytes(), StandardCharsets.UTF_8);
        } else if (type == double.class && wireType == 1) {
            value = Double.longBitsToDouble(input.readRawLittleEndian(8));
        } else if (type == float.class && wireType == 5) {
            value = Float.intBitsToFloat((int) input.readRawLittleEndian(4));
        } else if (wireType == 0 && (type == int.class || type == long.class || type == boolean.class)) {
            long number = input.readRawVarint64();
            if (slot.field.getName().startsWith("sint")) {
                number = (number >>> 1) ^ -(number & 1);
            }
            if (slot.verifier != null && !slot.verifier.a((int) number)) {
                return true;
            }
            value = type == int.class ? (Object) (int) number : type == long.class ? (Object) number : (Object) (number != 0);
        } else {
            return false;
        }
        slot.field.set(message, value);
        if (presence != null) {
            presence.setInt(message, presence.getInt(message) | slot.bit);
        }
        return true;
    }

    private static void skip(j_2 input, int wireType) throws IOException {
        switch (wireType) {
            case 0 -> input.readRawVarint64();
            case 1 -> input.readRawLittleEndian(8);
            case 2 -> input.readBytes();
            case 5 -> input.readRawLittleEndian(4);
            default -> throw new I_2("Protocol message tag had invalid wire type.");
        }
    }

    @Override
    public void a(Object message) {
    }
}
