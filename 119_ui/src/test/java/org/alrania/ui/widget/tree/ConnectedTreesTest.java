package org.alrania.ui.widget.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.TransferHandler;

import org.alrania.ui.UiCanvas;
import org.junit.Test;

public class ConnectedTreesTest {

    @Test
    public void enterConnectsEverySelectedLeftRowToTheSelectedRightRow() {
        ConnectedTrees trees = new ConnectedTrees(TreeUtils.createFlatModel("left", "a", "b"),
                TreeUtils.createFlatModel("right", "x"), ConnectedTrees.Mode.MANY_TO_ONE);
        final List<KongaTree> kongaTrees = new ArrayList<KongaTree>();
        trees.decorate(new UiCanvas() {
            @Override
            public void display(Component component) {
                collectTrees(component, kongaTrees);
            }
        });

        kongaTrees.get(0).setSelectionRows(new int[] {0, 1});
        kongaTrees.get(1).setSelectionRow(0);
        kongaTrees.get(0).getActionMap().get("enter").actionPerformed(null);

        assertEquals(2, trees.getConnectionCount());
    }

    @Test
    public void oneToManyAcceptsARightObjectDroppedOnAConnectedLeftObject() {
        ConnectedTrees trees = new ConnectedTrees(TreeUtils.createFlatModel("left", "a"),
                TreeUtils.createFlatModel("right", "x", "y"), ConnectedTrees.Mode.ONE_TO_MANY);
        List<KongaTree> kongaTrees = decorate(trees);
        trees.addConnection("a", "x");

        kongaTrees.get(1).setSelectionRow(1);

        assertTrue(dragOnto(kongaTrees.get(1), kongaTrees.get(0)));
    }

    @Test
    public void manyToOneAcceptsALeftObjectDroppedOnAConnectedRightObject() {
        ConnectedTrees trees = new ConnectedTrees(TreeUtils.createFlatModel("left", "a", "b"),
                TreeUtils.createFlatModel("right", "x"), ConnectedTrees.Mode.MANY_TO_ONE);
        List<KongaTree> kongaTrees = decorate(trees);
        trees.addConnection("a", "x");

        kongaTrees.get(0).setSelectionRow(1);

        assertTrue(dragOnto(kongaTrees.get(0), kongaTrees.get(1)));
    }

    private static List<KongaTree> decorate(ConnectedTrees trees) {
        final List<KongaTree> kongaTrees = new ArrayList<KongaTree>();
        trees.decorate(new UiCanvas() {
            @Override
            public void display(Component component) {
                collectTrees(component, kongaTrees);
            }
        });
        return kongaTrees;
    }

    /** Drags the selection of {@code source} over the first row of {@code target}; true if accepted. */
    private static boolean dragOnto(KongaTree source, KongaTree target) {
        Clipboard clipboard = new Clipboard("drag");
        source.getTransferHandler().exportToClipboard(source, clipboard, TransferHandler.COPY);
        final Transferable transferable = clipboard.getContents(null);
        Rectangle row = target.getRowBounds(0);
        final boolean[] accepted = new boolean[1];
        target.getDropTarget().dragEnter(new DropTargetDragEvent(target.getDropTarget().getDropTargetContext(),
                new Point(row.x + 1, row.y + 1), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            @Override
            public Transferable getTransferable() {
                return transferable;
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return transferable.isDataFlavorSupported(flavor);
            }

            @Override
            public void acceptDrag(int dragOperation) {
                accepted[0] = true;
            }
        });
        return accepted[0];
    }

    private static void collectTrees(Component component, List<KongaTree> trees) {
        if (component instanceof KongaTree) {
            trees.add((KongaTree) component);
        }
        else if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collectTrees(child, trees);
            }
        }
    }
}
