package org.alrania.ui.widget.tree;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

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
