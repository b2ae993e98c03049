/*
 * Holds two byte arrays side by side, kept by reference without copying.
 */
package app.bitmap;

public final class ByteChunk {
    public final byte[] first;
    public final byte[] second;

    public ByteChunk(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
