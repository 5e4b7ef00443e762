package org.alrania.ui.widget.table;

/**
 * Support for the ordering of rows in a KongaTable.
 */
public interface TableRowOrderControl {

    /**
     * Tells whether the row at the given index can move up.
     *
     * @param rowIndex The 0-based row index
     * @return {@code true} if it can, {@code false} otherwise
     */
    boolean canRowMoveUp(int rowIndex);

    /**
     * Moves the row at the given index up.
     *
     * @param rowIndex The 0-based row index
     */
    void moveRowUp(int rowIndex);

    /**
     * Tells whether the row at the given index can move down.
     *
     * @param rowIndex The 0-based row index
     * @return {@code true} if it can, {@code false} otherwise
     */
    boolean canRowMoveDown(int rowIndex);

    /**
     * Moves the row at the given index down.
     *
     * @param rowIndex The 0-based row index
     */
    void moveRowDown(int rowIndex);
}
