/*
 * Stores a fixed-size grid of bytes in row-major arrays, addressed as x then y, and prints cells
 * holding 0 or 1 as text.
 */
package app.bitmap;

public final class ByteGrid {
    public final byte[][] cells;

    public final int width;
    public final int height;

    public ByteGrid(final int width, final int height) {
        // Built as height rows of width bytes, so every accessor indexes cells[y][x]; out-of-range
        // coordinates throw ArrayIndexOutOfBoundsException.
        this.cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(final int x, final int y) {
        return cells[y][x];
    }

    public void set(final int x, final int y, final int value) {
        // The cast keeps only the low 8 bits, so 300 is stored as 44.
        cells[y][x] = (byte)value;
    }

    public void setFlag(final int x, final int y, final boolean flag) {
        cells[y][x] = (byte)(flag ? 1 : 0);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder((width * 2) * height + 2);

        int x; int y; byte value;
        for(y = 0; y < height; ++y) {
            byte[] row = cells[y];

            for(x = 0; x < width; ++x) {
                value = row[x];
                // Each cell prints as two characters: 0 and 1 get a leading space, any other value
                // becomes two spaces, so a row {1, 5} prints " 1  ".
                switch(value) {
                    case 0:
                        builder.append(" 0");
                        break;
                    case 1:
                        builder.append(" 1");
                        break;
                    default:
                        builder.append("  ");
                        break;
                }
            }

            builder.append('\n');
        }

        return builder.toString();
    }
}
