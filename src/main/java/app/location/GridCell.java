/*
 * Holds a mutable row and column pair whose equality and hash depend only on those two
 * coordinates, so cells at the same position match as map or set keys.
 */
package app.location;

public final class GridCell {

    public static final int UNSET = 0;

    public int row;
    public int column;

    public GridCell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public GridCell(GridCell cell) {
        this.row = cell.row;
        this.column = cell.column;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof GridCell)) return false;
        GridCell other = (GridCell) obj;
        return (this.column == other.column) && (this.row == other.row);
    }

    @Override
    public final int hashCode() {
        // For example, row 1 and column 2 hash to 33. Changing either field while the cell sits in
        // a hashed collection changes its hash.
        return 31 * row + column;
    }

}
