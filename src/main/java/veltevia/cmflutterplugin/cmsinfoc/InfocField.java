/*
 * Encodes one typed column value into a ByteBuffer whose byte order the caller sets. Each write
 * first goes through ensureBufferSize, which may swap in a larger buffer, so every getData
 * overload returns the buffer the caller must keep writing into. The String overload picks the
 * encoding from the field type and hands off to the numeric or byte-array overloads. Bit fields
 * write nothing here because InfocTable packs them.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.Locale;

public class InfocField {
    private static final String TAG = "InfocField";
    private String mFieldName;
    private String mFieldType;

    public InfocField(String fieldName, String fieldType) {
        mFieldName = fieldName;
        mFieldType = fieldType;
    }

    /**
     * Turns hex text, two characters per byte, into raw bytes. For example, '4','a' gives 0x4A,
     * and 'f','f' gives 255 narrowed to -1. An odd trailing character is dropped, and a pair that
     * fails to parse leaves its byte at 0.
     */
    private static byte[] encodeBinaryData(byte[] data) {
        int size = data.length / 2;
        byte[] result = new byte[size];

        byte first;
        byte second;
        String digit;
        for (int i = 0; i < size; i++) {
            first = data[2 * i];
            second = data[2 * i + 1];
            digit = String.format(Locale.US, "%c%c", first, second);
            try {
                result[i] = InfocUtil.parseByte(digit, 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Grows to three times the current capacity, or to the size needed when that is more, keeping
     * the byte order and the bytes written so far. Callers must keep writing into the returned
     * buffer, not the one passed in.
     */
    private static ByteBuffer ensureBufferSize(ByteBuffer buffer, int size) {
        // Growth happens only when the bytes still to be written would run past the capacity. The
        // position, not the limit, marks the end of the data written so far.
        if (buffer.capacity() < buffer.position() + size) {
            ByteBuffer buf = ByteBuffer.allocate(Math.max(buffer.capacity() + buffer.capacity() * 2, buffer.position() + size));
            buf.order(buffer.order());
            // copy the bytes written so far
            buffer.flip();
            buf.put(buffer);
            return buf;
        }
        return buffer;
    }

    public ByteBuffer getData(ByteBuffer buffer, byte value) {
        ByteBuffer buf = ensureBufferSize(buffer, 8);
        buf.put(value);
        return buf;
    }

    public ByteBuffer getData(ByteBuffer buffer, int value) {
        ByteBuffer buf = ensureBufferSize(buffer, 32);
        buf.putInt(value);
        return buf;
    }

    public ByteBuffer getData(ByteBuffer buffer, long value) {
        ByteBuffer buf = ensureBufferSize(buffer, 64);
        buf.putLong(value);
        return buf;
    }

    public ByteBuffer getData(ByteBuffer buffer, short value) {
        ByteBuffer buf = ensureBufferSize(buffer, 16);
        buf.putShort(value);
        return buf;
    }

    /**
     * Null and empty values become zero for the numeric types and a zero length prefix for string
     * and binary. Parse failures differ by type: int clamps or falls back to 0, and short falls
     * back to Short.MAX_VALUE. For int64 and byte, NumberFormatException reaches the caller. A
     * type not listed here writes nothing.
     */
    public ByteBuffer getData(ByteBuffer buffer, String value) {
        ByteBuffer buf = buffer;
        if (mFieldType.equals("int")) {
            int intVal = 0;
            if (!TextUtils.isEmpty(value)) {
                intVal = InfocUtil.parseInteger(value, 10);
            }
            buf = getData(buf, intVal);
        } else if (mFieldType.equals("int64")) {
            long longVal = 0;
            if (!TextUtils.isEmpty(value)) {
                longVal = Long.parseLong(value);
            }
            buf = getData(buf, longVal);
        } else if (mFieldType.equals("byte")) {
            byte byteVal = 0;
            if (!TextUtils.isEmpty(value)) {
                byteVal = InfocUtil.parseByte(value, 10);
            }
            buf = getData(buf, byteVal);
        } else if (mFieldType.equals("bit")) {
            // bit values are packed by InfocTable
        } else if (mFieldType.equals("short")) {
            short shortVal = 0;
            if (!TextUtils.isEmpty(value)) {
                shortVal = InfocUtil.parseShort(value, 10);
            }
            buf = getData(buf, shortVal);
        } else if (mFieldType.equals("string")) {
            if (TextUtils.isEmpty(value)) {
                buf = getData(buf, (short) 0);
            } else {
                // Strings are written as a short byte count followed by the bytes in the platform
                // default charset, each XORed with a fixed mask. For example, "ab" writes length 2
                // and then two masked bytes.
                byte[] data = value.getBytes();
                byte xor = (byte) 0x88;
                for (int i = 0; i < data.length; i++) {
                    data[i] ^= xor;
                }
                short len = (short) data.length;
                buf = getData(buf, len);
                buf = getData(buf, data);
            }
        } else if (mFieldType.equals("binary")) {
            if (TextUtils.isEmpty(value)) {
                buf = getData(buf, (short) 0);
            } else {
                // Binary values arrive as hex text and are stored as the decoded bytes behind a
                // short length. For example, "0a1b" writes length 2, then 0x0A and 0x1B.
                byte[] data = encodeBinaryData(value.getBytes());
                short len = (short) data.length;
                buf = getData(buf, len);
                buf = getData(buf, data);
            }
        }
        return buf;
    }

    /**
     * Copies the array as is; the String overload uses it for the payload after a length prefix.
     */
    public ByteBuffer getData(ByteBuffer buffer, byte[] data) {
        ByteBuffer buf = ensureBufferSize(buffer, data.length);
        buf.put(data);
        return buf;
    }

    public String getName() {
        return mFieldName;
    }

    public String getType() {
        return mFieldType;
    }
}
