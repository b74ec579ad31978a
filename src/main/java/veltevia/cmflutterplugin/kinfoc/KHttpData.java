/*
 * Wraps packet bytes as given; getData returns that same array, not a copy.
 */
package veltevia.cmflutterplugin.kinfoc;

/**
 * One packet to post.
 */
public class KHttpData {
    private final byte[] mData;

    public KHttpData(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }
}
