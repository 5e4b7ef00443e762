/*
 * Selects rows of a KongaTree with a rubber-band drag, through the hooks of
 * AbstractMouseDragSelector. onMousePressed notes the row under the press, and onInitialize
 * snapshots the current selection. allowDragging permits a drag only when it began outside any row
 * and has moved far enough. onDragging recomputes each row's selection against the drag rectangle
 * and that snapshot, and onStopDrag drops the snapshot and fires one selection-change notice.
 * onDragging reads the snapshot, so onInitialize must run before it.
 */
package org.alrania.ui.widget.tree;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.tree.TreePath;

import org.alrania.ui.util.AbstractMouseDragSelector;

final class MouseDragSelector extends AbstractMouseDragSelector
{
    /*----------------------------------------------------------------------
      - FIELDS
      ---------------------------------------------------------------------*/
    private final KongaTree tree;
    private int startRow;
    private List<KongaTreeNode> selectedWhenStart;

    /*----------------------------------------------------------------------
      - CONSTRUCTORS & INITIALIZERS
      ---------------------------------------------------------------------*/
    public MouseDragSelector(KongaTree tree)
    {
        super(tree);
        this.tree = tree;
    }

    /*----------------------------------------------------------------------
      - IMPLEMENTATION OF AbstractMouseDragSelector
      ---------------------------------------------------------------------*/
    @Override
    protected void onMousePressed()
    {
        Point mouseStart = getStartPoint();
        startRow = tree.getRowForLocation(mouseStart.x, mouseStart.y);
    }

    @Override
    protected void onInitialize()
    {
        selectedWhenStart = tree.getSelectedNodes();
    }

    @Override
    protected boolean allowDragging()
    {
        // getRowForLocation gives -1 when no row is under the point, so a press on a row never
        // starts a drag. The current point must also be more than 5 pixels from the press point.
        return startRow == -1 && getStartPoint().distance(getCurrentPoint()) > MINIMUM_DISTANCE_FOR_DRAGGING;
    }

    @Override
    protected void onDragging()
    {
        Rectangle bounds = getDraggingArea();

        int rowCount = tree.getRowCount();
        for (int i = 0; i < rowCount; i++)
        {
            TreePath treePath = tree.getPathForRow(i);
            if (treePath == null)
                continue;
            KongaTreeNode node = (KongaTreeNode) treePath.getLastPathComponent();
            Rectangle rowBounds = tree.getRowBounds(i);
            if (rowBounds != null && rowBounds.intersects(bounds))
            {
                // A row inside the rectangle that was selected at the start is toggled off when
                // Control is down. Without Control it is taken out of the snapshot, so if the
                // rectangle later leaves that row, it is treated as never selected and cleared.
                if (selectedWhenStart.contains(node))
                {
                    if (isControlDown())
                    {
                        tree.getSelectionModel().removeSelectionPath(treePath);
                        continue;
                    }
                    else
                    {
                        selectedWhenStart.remove(node);
                    }
                }
                TreePath path = tree.getPathForRow(i);
                tree.makePathSelected(path, true);
            }
            else
            {
                // For rows outside the rectangle, a row selected at the start stays selected with
                // Control, is left as it is with Shift, and is cleared otherwise; any other row is
                // cleared. Example: with A and B selected, a plain drag over B and C selects B and
                // C and clears A.
                if (selectedWhenStart.contains(node))
                {
                    if (isControlDown())
                    {
                        tree.makePathSelected(treePath, true);
                    }
                    else if (!isShiftDown())
                    {
                        tree.getSelectionModel().removeSelectionPath(treePath);
                    }
                }
                else
                {
                    tree.getSelectionModel().removeSelectionPath(treePath);
                }
            }
        }
    }

    @Override
    protected void onStopDrag()
    {
        selectedWhenStart = null;
        tree.fireTreeSelectionChanged();
    }

    /*----------------------------------------------------------------------
      - CONSTANTS
      ---------------------------------------------------------------------*/
    private static final int MINIMUM_DISTANCE_FOR_DRAGGING = 5;
}
