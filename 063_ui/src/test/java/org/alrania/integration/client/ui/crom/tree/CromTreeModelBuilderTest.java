/*
 * Checks which CROM nodes CromTreeModelBuilder puts into its tree. By default leaves such as Id
 * are left out, and with setIncludeLeafNodes(true) they appear. The unnamed child under Id appears
 * in neither case. names lists node names in preorder.
 */
package org.alrania.integration.client.ui.crom.tree;

import static org.junit.Assert.assertEquals;

import java.util.List;

import com.google.common.collect.Lists;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CromType;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.junit.Test;

public class CromTreeModelBuilderTest {

    @Test
    public void leavesAreShownOnlyOnRequestAndAttributeValuesNever() {
        CROM root = new CROM(null, true, "Orders", 0, CromType.CROM_t_Xml);
        CROM order = new CROM(root, true, "Order", 0, CromType.CROM_t_Xml);
        CROM id = new CROM(order, false, "Id", 0, CromType.CROM_t_Xml);
        // Unnamed child of Id; it is expected in neither listing.
        new CROM(id, false, "", 0, CromType.CROM_t_Xml);
        new CROM(order, true, "Line", 1, CromType.CROM_t_Xml);

        CromTreeModelBuilder builder = new CromTreeModelBuilder();
        assertEquals(Lists.newArrayList("Orders", "Order", "Line"), names(builder.buildModel(root).getRoot()));

        builder.setIncludeLeafNodes(true);
        assertEquals(Lists.newArrayList("Orders", "Order", "Id", "Line"), names(builder.buildModel(root).getRoot()));
    }

    /**
     * Walks the tree in preorder, so parents come before their children and siblings keep their
     * order.
     */
    private static List<String> names(KongaTreeNode root) {
        List<String> names = Lists.newArrayList();
        for (KongaTreeNode node : root.preorderEnumeration()) {
            names.add(((CromTreeNode) node).getUserObject().getName());
        }
        return names;
    }
}
