/*
 * Parses one table definition line and writes a record for it: a short table id, a block of packed
 * bit flags, then each field in definition order. Non-bit field bytes go through InfocField. Bit
 * fields are only counted during the field pass, and their flags are written into the reserved
 * block afterwards.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import android.util.ArrayMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class InfocTable {
    private static final String TAG = "InfocTable";

    private String mTableName;
    private int mTableIndex;
    private List<InfocField> mFields = new ArrayList<>();

    public InfocTable(String tableLine) {
        parseTable(tableLine);
    }

    private int getBitCount() {
        int count = 0;
        for (InfocField field : mFields) {
            if (field.getType().equals("bit")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Expects "name:index" followed by space-separated "field:type" tokens, such as "login:5
     * uid:int ok:bit". A token without ':' or a non-numeric index throws.
     */
    private void parseTable(String tableLine) {
        String[] fields = tableLine.split(" ");

        int first = 0;
        for (String item : fields) {
            String[] vars = item.split(":");
            if (first == 0) {
                mTableName = vars[0];
                mTableIndex = Integer.parseInt(vars[1]);
            } else {
                InfocField field = new InfocField(vars[0], vars[1]);
                mFields.add(field);
            }
            first++;
        }
    }

    public ByteBuffer getData(ByteBuffer buffer, ArrayMap<String, String> dict) {
        int columnCount = mFields.size();
        // table id
        ByteBuffer buf = buffer.putShort((short) mTableIndex);
        // reserved position for bit field
        int pos = buf.position();
        int bitCount = getBitCount();
        // Rounds up to whole bytes: 1 to 8 bits take one byte, and 9 take two.
        bitCount = (bitCount + 7) / 8;
        for (int i = 0; i < bitCount; i++) {
            buf.put((byte) 0);
        }

        int index = 0;
        int bitIndex = 0;
        long bitValue = 0;
        // Fields are written in definition order, not dictionary order, and extra keys in the
        // dictionary are ignored.
        for (InfocField field : mFields) {
            String name = field.getName();
            if (dict.containsKey(name)) {
                String fieldVal = dict.get(field.getName());
                buf = field.getData(buf, fieldVal);

                if (field.getType().equals("bit")) {
                    // Only the exact text "1" sets a bit; any other value leaves it clear. For
                    // example, bit fields a, b, c with values 1, 0, 1 give flags 0b101, stored as
                    // the byte 5.
                    if (fieldVal.equals("1")) {
                        bitValue += 1L << bitIndex;
                    }
                    bitIndex++;
                }
            } else {
                throw new RuntimeException("No field match " + name);
            }
            index++;
        }

        if (bitIndex > 0) {
            // Absolute puts, one a reserved byte, low bits first, so the write position after the
            // fields is left unchanged.
            for (int i = 0; i < bitCount; i++) {
                buf.put(pos + i, (byte) (bitValue >> (8 * i)));
            }
        }

        if (index < columnCount) {
            throw new RuntimeException("Did not fill all fields for " + mTableName);
        }

        return buf;
    }

    public String getTableName() {
        return mTableName;
    }
}
