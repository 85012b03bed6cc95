/*
 * Scores a module grid with four independent penalty rules and tells which cells each of the eight
 * mask patterns selects. Every rule reads the ByteMatrix backing array directly, keeps no state
 * between calls and returns a whole-number penalty. Rules 3 and 4 treat a cell equal to 1 as dark.
 * Rule 1 runs a shared run-length helper once over rows and once over columns. Rule 3 asks
 * isWhiteHorizontal and isWhiteVertical for the clear space beside a match.
 */
package com.google.zxing.qrcode.encoder;

final class MaskUtil {

  // Penalty for runs of five or more equal cells, horizontally and vertically.
  static int applyMaskPenaltyRule1(ByteMatrix matrix) {
    // The two passes together cover every row and every column. With isHorizontal true, the loop
    // walks array[i][j] along each row.
    return applyMaskPenaltyRule1Internal(matrix, true) + applyMaskPenaltyRule1Internal(matrix, false);
  }

  // Penalty for 2x2 blocks of equal cells.
  static int applyMaskPenaltyRule2(ByteMatrix matrix) {
    byte[][] grid = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int penalty = 0;
    // Every overlapping 2x2 block counts, so a 3x3 area of one value gives 4 blocks and 12 points.
    for (int y = 0; y < height - 1; y++) {
      for (int x = 0; x < width - 1; x++) {
        byte value = grid[y][x];
        if (value == grid[y][x + 1] && value == grid[y + 1][x] && value == grid[y + 1][x + 1]) {
          penalty++;
        }
      }
    }
    return 3 * penalty;
  }

  // Penalty for finder-like 1:1:3:1:1 patterns with clear space on one side.
  static int applyMaskPenaltyRule3(ByteMatrix matrix) {
    byte[][] grid = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int penalty = 0;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        byte[] gridY = grid[y];
        // Window cells outside the grid are clipped away, so a pattern next to an edge counts as
        // having clear space on that side.
        if (x + 6 < width &&
            gridY[x] == 1 &&
            gridY[x + 1] == 0 &&
            gridY[x + 2] == 1 &&
            gridY[x + 3] == 1 &&
            gridY[x + 4] == 1 &&
            gridY[x + 5] == 0 &&
            gridY[x + 6] == 1 &&
            (isWhiteHorizontal(gridY, x - 4, x) || isWhiteHorizontal(gridY, x + 7, x + 11))) {
          // The || short-circuits, so a pattern with clear space on both sides still counts only
          // once.
          penalty++;
        }
        // This is the same seven-cell test down column x. The bound y + 6 < height keeps the
        // window inside the grid, and the clear-space checks above and below are clipped just as
        // in the horizontal case.
        if (y + 6 < height &&
            grid[y][x] == 1 &&
            grid[y + 1][x] == 0 &&
            grid[y + 2][x] == 1 &&
            grid[y + 3][x] == 1 &&
            grid[y + 4][x] == 1 &&
            grid[y + 5][x] == 0 &&
            grid[y + 6][x] == 1 &&
            (isWhiteVertical(grid, x, y - 4, y) || isWhiteVertical(grid, x, y + 7, y + 11))) {
          penalty++;
        }
      }
    }
    // Each match weighs 40, so one horizontal and one vertical match give 80.
    return 40 * penalty;
  }

  // Penalty for the share of dark cells deviating from one half.
  static int applyMaskPenaltyRule4(ByteMatrix matrix) {
    byte[][] grid = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int darkCount = 0;
    for (int y = 0; y < height; y++) {
      byte[] gridY = grid[y];
      for (int x = 0; x < width; x++) {
        if (gridY[x] == 1) {
          darkCount++;
        }
      }
    }
    int numTotalCells = matrix.getHeight() * matrix.getWidth();
    // Integer division floors to whole 5% steps. For example, 100 cells with 58 dark give
    // |116-100|*10/100 = 1, so 10 points. A matrix with 0 cells throws ArithmeticException.
    int fivePercentVariances = Math.abs(2 * darkCount - numTotalCells) * 10 / numTotalCells;
    return fivePercentVariances * 10;
  }

  // True if the row has no dark cell in [from, to).
  private static boolean isWhiteHorizontal(byte[] line, int from, int to) {
    // Bounds are clamped to the line, and an empty range returns true.
    from = Math.max(from, 0);
    to = Math.min(to, line.length);
    for (int i = from; i < to; i++) {
      if (line[i] == 1) {
        return false;
      }
    }
    return true;
  }

  // True if the column has no dark cell in rows [from, to).
  private static boolean isWhiteVertical(byte[][] grid, int column, int from, int to) {
    // Rows are clamped to the grid the same way, so a range lying wholly above or below it returns
    // true.
    from = Math.max(from, 0);
    to = Math.min(to, grid.length);
    for (int i = from; i < to; i++) {
      if (grid[i][column] == 1) {
        return false;
      }
    }
    return true;
  }

  // Whether the given mask pattern applies to the cell at (x, y).
  static boolean getDataMaskBit(int pattern, int x, int y) {
    // Only patterns 0 to 7 exist. Any other value throws.
    switch (pattern) {
      case 0:
        return (y + x) % 2 == 0;
      case 1:
        return y % 2 == 0;
      case 2:
        return x % 3 == 0;
      case 3:
        return (y + x) % 3 == 0;
      case 4:
        // Integer division groups cells into blocks 3 wide and 2 tall. For example, x=4 and y=3
        // give (1 + 1) % 2 = 0, so the result is true.
        return (y / 2 + x / 3) % 2 == 0;
      case 5:
        // Both remainders are non-negative here, so their sum is 0 only when y*x is divisible by
        // 6. For example, x=2 and y=3 give 6, so the result is true.
        return (y * x) % 2 + (y * x) % 3 == 0;
      case 6:
        // For example, x=1 and y=5 give 5 % 2 + 5 % 3 = 1 + 2 = 3, which is odd, so the result is
        // false.
        return ((y * x) % 2 + (y * x) % 3) % 2 == 0;
      case 7:
        return ((y * x) % 3 + (y + x) % 2) % 2 == 0;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + pattern);
    }
  }

  /**
   * Counts the length of the current run of equal cells along each line and scores the run
   * whenever a different value ends it or the line ends.
   */
  private static int applyMaskPenaltyRule1Internal(ByteMatrix matrix, boolean isHorizontal) {
    int numSameBitCells = 0;
    int penalty = 0;
    // iLimit is the number of lines and jLimit the number of cells per line. Swapping them,
    // together with reading array[j][i] below, turns the row walk into a column walk.
    int iLimit = (isHorizontal ? matrix.getHeight() : matrix.getWidth());
    int jLimit = (isHorizontal ? matrix.getWidth() : matrix.getHeight());
    byte[][] array = matrix.getArray();
    for (int i = 0; i < iLimit; i++) {
      // Starting at -1 makes the first cell of each line open a fresh run, since cells set from
      // booleans hold only 0 or 1.
      byte prevBit = -1;
      for (int j = 0; j < jLimit; j++) {
        byte bit = isHorizontal ? array[i][j] : array[j][i];
        if (bit == prevBit) {
          numSameBitCells++;
        } else {
          // A run is scored only when it ends, which happens when a cell of a different value
          // starts the next run.
          if (numSameBitCells >= 5) {
            // A run of n equal cells scores 3 + (n - 5), so 7 equal cells give 5.
            penalty += 3 + (numSameBitCells - 5);
          }
          numSameBitCells = 1;  // Include the cell itself.
          prevBit = bit;
        }
      }
      // Scores a run that reaches the end of the line.
      if (numSameBitCells >= 5) {
        penalty += 3 + (numSameBitCells - 5);
      }
      // The reset keeps runs from joining across lines.
      numSameBitCells = 0;
    }
    return penalty;
  }
}
