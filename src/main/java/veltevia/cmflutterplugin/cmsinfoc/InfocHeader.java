package veltevia.cmflutterplugin.cmsinfoc;

import java.nio.ByteBuffer;

/**
 * The 13 bytes at the head of a packet: size (short), version (byte), product (short), count (int)
 * and the CRC32 (int) of the bytes after the header.
 */
public class InfocHeader {
    public static final int SIZE = 13;

    public short size;
    public byte version;
    public short product;
    public int count;
    public int crc32;

    public ByteBuffer prepare(ByteBuffer buffer) {
        buffer.position(buffer.position() + SIZE);
        return buffer;
    }

    /** Writes the fields at the start of the buffer and leaves the position at the packet's end. */
    public ByteBuffer write(ByteBuffer buffer) {
        int end = buffer.position();
        buffer.position(0);
        buffer.putShort(size);
        buffer.put(version);
        buffer.putShort(product);
        buffer.putInt(count);
        buffer.putInt(crc32);
        buffer.position(end);
        return buffer;
    }
}
