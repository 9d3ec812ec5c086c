/*
 * Wraps a 2D sprite array and, when constructed, links each sprite to its nearest non-null
 * neighbours in both directions, then picks and caches a focus target on demand. Cells sharing the
 * first index are chained by nextSprite/prevSprite along the second index, and cells sharing the
 * second index are chained by tailSprite/linkedSprite along the first. ButtonHandler follows these
 * links for right/left and down/up moves.
 */
package app.focus;

import app.scene.sprite.Sprite;

public class ButtonGrid 
{
    /**
     * Each inner array is read up to cells[0].length, so the grid is treated as rectangular and
     * must have at least one inner array.
     */
    public Sprite[][] cells;
    /**
     * Neighbour grids set by ButtonHandler.linkGrids; next is entered when a down move fails
     * inside this grid, and prev when an up move fails.
     */
    public ButtonGrid next;
    public ButtonGrid prev;
    /**
     * Cached focus; once it is set, findFocusable returns it without checking its visibility or
     * touchability again.
     */
    public Sprite focused;

    public ButtonGrid(Sprite[][] spriteArr) {
        this.cells = spriteArr;
        int numCols = spriteArr.length;
        int numRows = spriteArr[0].length;
        Sprite tmp1 = null; //가장 최근의 null 아닌 Sprite
        Sprite tmp2;
        int j;
        for (int i = 0; i < numCols; i++) {
            // Reset for each first index so that a chain never joins the last cell of one line to
            // the first cell of the next.
            tmp1 = null;
            for (j = 0; j < numRows; j++) {
                Sprite curCell = spriteArr[i][j];
                if (curCell != null) {
                    tmp1 = curCell;     //가장최근cell
                }
                // Links from the most recent non-null cell and only to a non-null following cell,
                // so gaps are skipped: in {A, null, B}, at j=1 tmp1 is still A, so A.nextSprite=B
                // and B.prevSprite=A.
                if (j < spriteArr[i].length - 1 && (tmp2 = spriteArr[i][j + 1]) != null && tmp1 != null) 
                {
                    tmp1.nextSprite = tmp2;     //좌->우 방향 설정
                    tmp2.prevSprite = tmp1;
                }
            }
        }
        tmp1 = null;    
        for (j = 0; j < numRows; j++) {
            tmp1 = null;
            for (int i = 0; i < numCols; i++) {
                Sprite curCell = spriteArr[i][j];
                if (curCell != null) {
                    tmp1 = curCell;     //가장최근cell
                }
                // Same gap-skipping rule along the first index: tailSprite points to the next cell
                // down and linkedSprite points back up.
                if (i < numCols - 1 && (tmp2 = spriteArr[i + 1][j]) != null && tmp1 != null) 
                {
                    tmp1.tailSprite = tmp2;     //상->하 방향 설정
                    tmp2.linkedSprite = tmp1;
                }
            }
        }
    }

    /**
     * Scans the first index, then the second, and takes the first sprite that is non-null, visible
     * and touchable. With no match it returns null and leaves focused null, so the next call scans
     * again.
     */
    public Sprite findFocusable() {
        if (this.focused == null) 
        {//focused 된 것이 없을 경우 좌->우, 상->하 순서로 focusable find
            Sprite[][] spriteArr = this.cells;
            int columnsLen = spriteArr.length;
            int rowsLen = spriteArr[0].length;
            for (int i2 = 0; i2 < columnsLen; i2++) {
                for (int j = 0; j < rowsLen; j++) {
                    Sprite sprite = this.cells[i2][j];
                    if (sprite != null && sprite.visible && sprite.touchable) {
                        this.focused = sprite;
                        break;
                    }
                }
                if (this.focused != null) {
                    break;
                }
            }
        }
        return this.focused;
    }
}
