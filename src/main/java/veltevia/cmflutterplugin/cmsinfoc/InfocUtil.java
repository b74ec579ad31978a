/*
 * Helpers shared by the encoder: number parsing with a different fallback for each type, copying a
 * buffer's written bytes out, and reading an asset file line by line.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class InfocUtil {
    /**
     * Copies bytes from index 0 up to the position into a new array of exactly that size, so
     * position 37 of a 1024-byte buffer gives 37 bytes. It needs an array-backed buffer and also
     * sets the source buffer's limit to its position.
     */
    public static byte[] getBytesFromBuffer(ByteBuffer buffer) {
        byte[] buf = buffer.array();
        buffer.limit(buffer.position());
        ByteBuffer ret = ByteBuffer.allocate(buffer.position());
        ret.order(ByteOrder.LITTLE_ENDIAN);
        ret.put(buf, 0, buffer.position());
        return ret.array();
    }

    /**
     * The parsed int is narrowed by dropping its high bits, so "255" gives -1 and "256" gives 0.
     * Text that is not a number throws.
     */
    public static byte parseByte(String value, int base) {
        return (byte) Integer.parseInt(value, base);
    }

    /**
     * Values beyond the int range clamp to its ends, e.g. "3000000000" gives 2147483647.
     * Unparseable text gives 0.
     */
    public static int parseInteger(String value, int base) {
        int result;
        try {
            result = Integer.parseInt(value, base);
        } catch (Exception e) {
            try {
                long longVal = Long.parseLong(value, base);
                if (longVal >= Integer.MAX_VALUE) {
                    result = Integer.MAX_VALUE;
                } else if (longVal <= Integer.MIN_VALUE) {
                    result = Integer.MIN_VALUE;
                } else {
                    result = (int) longVal;
                }
            } catch (Exception ee) {
                result = 0;
            }
        }

        return result;
    }

    /**
     * Any failure, including null or out-of-range text such as "40000", gives Short.MAX_VALUE.
     */
    public static short parseShort(String value, int base) {
        short ret;
        try {
            ret = Short.parseShort(value, base);
        } catch (Exception e) {
            ret = Short.MAX_VALUE;
        }
        return ret;
    }

    /**
     * Lines are handed over without terminators, decoded with the platform default charset, and
     * end() is called after the last one. The reader is closed even when the listener throws, and
     * that exception then reaches the caller.
     */
    public static void readFromAssets(Context ctx, String fileName, LineReaderListener listener) throws IOException {
        BufferedReader bufferReader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(fileName)));
        StringBuilder builder = new StringBuilder();
        String line;

        try {
            while ((line = bufferReader.readLine()) != null) {
                if (listener != null) {
                    listener.onLine(line);
                }
                builder.append(line);
            }

            if (listener != null) {
                listener.end();
            }
        } finally {
            bufferReader.close();
        }
    }

    public interface LineReaderListener {
        void onLine(String line);

        void end();
    }
}
