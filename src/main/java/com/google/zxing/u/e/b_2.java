package com.google.zxing.u.e;

public final class b_2 {

  private final byte[][] a;
  private final int b;
  private final int c;

  /**
   * Cells are stored row-major as a[y][x], so height is the outer dimension. All cells start at 0.
   */
  public b_2(int width, int height) {
    a = new byte[height][width];
    this.b = width;
    this.c = height;
  }

  // Cell value at column x, row y.
  public byte a(int x, int y) {
    return a[y][x];
  }

  // Number of rows.
  public int b() {
    return c;
  }

  // Number of columns.
  public int c() {
    return b;
  }

  @Override
  public String toString() {
    // Each cell prints as two characters. Cells other than 0 or 1 print as two spaces.
    StringBuilder result = new StringBuilder(2 * b * c + 2);
    for (int y = 0; y < c; ++y) {
      byte[] bytesRow = a[y];
      for (int x = 0; x < b; ++x) {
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
  public byte[][] a() {
    return a;
  }

  public void a(int x, int y, int value) {
    a[y][x] = (byte) value;
  }

  public void a(int x, int y, boolean value) {
    a[y][x] = (byte) (value ? 1 : 0);
  }

  // Fills every cell with the given value.
  public void a(byte value) {
    for (int y = 0; y < c; ++y) {
      for (int x = 0; x < b; ++x) {
        a[y][x] = value;
      }
    }
  }

}
