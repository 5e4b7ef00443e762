package org.alrania.ui.widget.tree;

import static org.junit.Assert.assertEquals;

import org.alrania.ui.util.find.SearchDirection;
import org.alrania.ui.util.find.TextSearchParameters;
import org.junit.Test;

public class TreeSearchTargetTest {

    @Test
    public void wrappingFindsTheMatchOnTheFirstRow() {
        KongaTree tree = new KongaTree(TreeUtils.createFlatModel("root", "apple", "pear", "apple pie"));
        tree.setRootVisible(false);
        TreeSearchTarget target = new TreeSearchTarget(tree);
        TextSearchParameters params =
                new TextSearchParameters("apple", "", SearchDirection.DOWN, false, false, true);

        assertEquals("apple", target.nextMatch(params).getNode().toString());
        assertEquals("apple pie", target.nextMatch(params).getNode().toString());
        assertEquals("apple", target.nextMatch(params).getNode().toString());
    }
}
