/*
 * Checks InfocTable's binary encoding of one record. A schema of name:type pairs, led by t for the
 * table index, is applied to a map of string values and written little-endian into a ByteBuffer.
 * getData may return a larger buffer than the one passed in. All bit fields are packed into bytes
 * right after the index, ahead of the other fields, which follow in schema order.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.ArrayMap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfocTableTest {
    @Test
    public void encodesEachFieldTypeAndPacksBitFields() {
        InfocTable table = new InfocTable(
                "t:9 i:int l:int64 b:byte f1:bit s:short str:string bin:binary f2:bit f3:bit e:string");
        ArrayMap<String, String> dict = new ArrayMap<>();
        // 5000000000 needs int64, 200 fits a byte only as unsigned 0xC8, and the hex 0aFf decodes
        // to 0x0a 0xff despite its mixed case.
        String[] values = {"i", "-2", "l", "5000000000", "b", "200", "f1", "1", "s", "-3", "str", "Ab",
                "bin", "0aFf", "f2", "1", "f3", "0", "e", ""};
        for (int i = 0; i < values.length; i += 2) {
            dict.put(values[i], values[i + 1]);
        }
        // A small buffer, so that it has to grow while the record is written.
        ByteBuffer buffer = table.getData(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN), dict);

        byte[] expected = {
                9, 0, // table index
                0b011, // bits f1=1, f2=1, f3=0 from the low bit
                (byte) 0xfe, (byte) 0xff, (byte) 0xff, (byte) 0xff, // int -2
                0x00, (byte) 0xf2, 0x05, 0x2a, 0x01, 0, 0, 0, // int64 0x12a05f200
                (byte) 200, // byte
                (byte) 0xfd, (byte) 0xff, // short -3
                2, 0, (byte) ('A' ^ 0x88), (byte) ('b' ^ 0x88), // string: length, bytes XOR 0x88
                2, 0, 0x0a, (byte) 0xff, // binary: length, hex decoded
                0, 0}; // empty string
        // Bytes are taken from the returned buffer up to its position, because it may not be the
        // buffer that was passed in.
        assertArrayEquals(expected, Arrays.copyOf(buffer.array(), buffer.position()));

        // A schema field missing from the map makes getData throw instead of writing a partial
        // record.
        dict.remove("s");
        assertThrows(RuntimeException.class,
                () -> table.getData(ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN), dict));
    }

    @Test
    public void aStringLongerThanTripleTheBufferFits() {
        InfocTable table = new InfocTable("t:1 s:string");
        ArrayMap<String, String> dict = new ArrayMap<>();
        dict.put("s", "x".repeat(100));
        ByteBuffer buffer = table.getData(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN), dict);
        // Two bytes of index, two of length and 100 of text: 104 bytes, more than three times the
        // 8-byte start buffer.
        assertEquals(2 + 2 + 100, buffer.position());
    }

    @Test
    public void packsMoreThanEightBitFieldsIntoTwoBytes() {
        InfocTable table = new InfocTable("t:1 b0:bit b1:bit b2:bit b3:bit b4:bit b5:bit b6:bit b7:bit b8:bit");
        ArrayMap<String, String> dict = new ArrayMap<>();
        for (int i = 0; i < 9; i++) {
            dict.put("b" + i, i == 0 || i == 8 ? "1" : "0");
        }
        ByteBuffer buffer = table.getData(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN), dict);
        // Nine bits need two bytes: b0 sets the low bit of the first byte and b8 the low bit of
        // the second.
        assertArrayEquals(new byte[] {1, 0, 1, 1}, Arrays.copyOf(buffer.array(), buffer.position()));
    }
}
