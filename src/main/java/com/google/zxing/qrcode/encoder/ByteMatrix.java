/*
 * A fixed-size grid of byte cells addressed as (x, y), read and written either one cell at a time
 * or through the backing array that getArray hands out for fast scans. Width and height never
 * change after construction. An index outside them throws ArrayIndexOutOfBoundsException from the
 * array access itself.
 */
package com.google.zxing.qrcode.encoder;

public final class ByteMatrix {

  private final byte[][] bytes;
  private final int width;
  private final int height;

  /**
   * Cells are stored row-major as bytes[y][x], so height is the outer dimension. All cells start at 0.
   */
  public ByteMatrix(int width, int height) {
    bytes = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  // Cell value at column x, row y.
  public byte get(int x, int y) {
    return bytes[y][x];
  }

  // Number of rows.
  public int getHeight() {
    return height;
  }

  // Number of columns.
  public int getWidth() {
    return width;
  }

  @Override
  public String toString() {
    // Each cell prints as two characters. Cells other than 0 or 1 print as two spaces.
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; ++y) {
      byte[] bytesRow = bytes[y];
      for (int x = 0; x < width; ++x) {
        switch (bytesRow[x]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          default:
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }

  /**
   * Returns the backing array itself, so writes through it change this matrix.
   */
  public byte[][] getArray() {
    return bytes;
  }

  /**
   * Only the low 8 bits of value are kept by the cast, so 256 is stored as 0 and 255 as -1.
   */
  public void set(int x, int y, int value) {
    bytes[y][x] = (byte) value;
  }

  /**
   * Stores 1 for true and 0 for false, the two values toString prints and the MaskUtil rules
   * compare against.
   */
  public void set(int x, int y, boolean value) {
    bytes[y][x] = (byte) (value ? 1 : 0);
  }

  // Fills every cell with the given value.
  public void clear(byte value) {
    for (int y = 0; y < height; ++y) {
      for (int x = 0; x < width; ++x) {
        bytes[y][x] = value;
      }
    }
  }

}
