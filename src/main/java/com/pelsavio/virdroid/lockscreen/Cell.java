/*
 * Fixed pool of the nine grid positions: the static block fills CELLS before any use, the
 * constructor is private, and of hands back the same object for a given row and column every time.
 */
package com.pelsavio.virdroid.lockscreen;

/**
 * One dot of the 3x3 pattern grid. There is a single instance per dot, so patterns compare with
 * equals on their lists.
 */
public class Cell {

    private static final Cell[][] CELLS = new Cell[3][3];

    static {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                CELLS[row][column] = new Cell(row, column);
            }
        }
    }

    private final int row;
    private final int column;

    private Cell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    /**
     * @param row    0 to 2
     * @param column 0 to 2
     */
    public static Cell of(int row, int column) {
        // Indexes outside 0 to 2 throw ArrayIndexOutOfBoundsException, as there is no range check.
        return CELLS[row][column];
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
