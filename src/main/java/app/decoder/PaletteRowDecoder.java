/*
 * Decodes a run-length bit stream into one interlaced field (the even rows or the odd rows) of a
 * row-major ARGB pixel buffer as wide as the rectangle. Each run's colour is taken from the
 * four-entry palette, which must be filled before decoding. packArgb builds such colours from RGB
 * plus a 4-bit alpha.
 */
package app.decoder;

import app.bits.BitReader;

import android.graphics.Rect;

import java.util.Arrays;

public final class PaletteRowDecoder {
    public boolean hasColorTable;
    public boolean hasBounds;
    public int[] colorTable;
    public int imageWidth;
    public int imageHeight;
    public Rect bounds;
    public final int[] palette = new int[4];
    public int evenRowsOffset = -1;
    public int oddRowsOffset = -1;

    /**
     * Any out-of-range index falls back to the first entry, so an empty array throws instead of
     * returning a value.
     */
    public static int clampedLookup(int index, int[] values) {
        return (index >= 0 && index < values.length) ? values[index] : values[0];
    }

    // Decodes every second row of the region. Each code is read in 4-bit steps and holds a
    // 2-bit palette index plus a run length; a run length of 0 fills the rest of the row.
    public final void decodeRows(BitReader bitReader, boolean fromFirstRow, Rect rect, int[] pixels) {
        int width = rect.width();
        int height = rect.height();
        // Starting at row 1 selects the odd field; each finished row advances by 2, so a call
        // never writes the other field's rows.
        int row = !fromFirstRow ? 1 : 0;
        int offset = row * width;
        while (true) {
            int x = 0;
            while (true) {
                int limit = 1;
                int code = 0;
                int colorIndex;
                int runLength;
                while (true) {
                    // The limit grows 1, 4, 16, 64, 256, so a code ends after one nibble if it is
                    // at least 4, after two if at least 16, after three if at least 64, and after
                    // four otherwise. Example: nibbles 1 then 5 give 0x15 = 21, so colour 21 & 3 =
                    // 1 and run 21 >> 2 = 5.
                    if (code >= limit || limit > 64) {
                        colorIndex = code & 3;
                        runLength = code < 4 ? width : code >> 2;
                        break;
                    }
                    // Running out of bits in the middle of a code ends decoding and leaves the
                    // remaining pixels untouched.
                    if (bitReader.remainingBits() < 4) {
                        colorIndex = -1;
                        runLength = 0;
                        break;
                    }
                    code = (code << 4) | bitReader.readBits(4);
                    limit <<= 2;
                }
                if (colorIndex < 0) {
                    return;
                }
                // A run longer than what is left of the row is cut at the row end and never
                // carries into the next row.
                int min = Math.min(runLength, width - x);
                if (min > 0) {
                    int end = offset + min;
                    Arrays.fill(pixels, offset, end, this.palette[colorIndex]);
                    x += min;
                    offset = end;
                }
                if (x >= width) {
                    row += 2;
                    if (row >= height) {
                        return;
                    }
                    offset = row * width;
                    // Each row's codes start on a byte boundary, so leftover bits after a row are
                    // skipped.
                    bitReader.alignToByte();
                    break;
                }
            }
        }
    }

    // Combines a 24-bit RGB colour with a 4-bit alpha scaled up to 8 bits.
    public static int packArgb(int rgb, int alpha) {
        // Multiplying by 17 maps 0–15 evenly onto 0–255: 15 gives 255 and 8 gives 136.
        return ((alpha * 17) << 24) | (rgb & 0xffffff);
    }
}
