/*
 * Builds an operation log model with three entries and groups them into an OperationLogTreeModel
 * by operation, then by status. It then checks that sortTopLevelNodes with the model's
 * getTopLevelOrder reorders the top level as the model's sort status says. The tree is sorted
 * again explicitly after each setSortStatus, so the test does not rely on the tree noticing the
 * change by itself.
 */
package org.alrania.integration.activity.ui.log.tree;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.SortOrder;

import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.client.log.OperationLogMessage;
import org.alrania.integration.activity.ui.EntireSystemSubject;
import org.alrania.integration.activity.ui.log.OperationLogModel;
import org.alrania.integration.activity.ui.log.OperationLogTableColumn;
import org.alrania.integration.activity.ui.log.SortStatus;
import org.alrania.integration.data.entity.id.OperationId;
import org.junit.Test;

public class OperationLogTreeOrderTest {

    /**
     * The start and end times grow with the instance, so instance 2 runs from 2000 to 4000 ms and
     * the entries differ in their times as well as their names.
     */
    private static OperationLogEntry entry(String operation, long instance) {
        return new OperationLogEntry(new OperationId(), operation, instance, LogStatus.SUCCESS,
                new Date(1000 * instance), new Date(2000 * instance), "", Collections.<OperationLogMessage>emptyList());
    }

    /**
     * Reads column 0 of each child of the root, which under this grouping is expected to be the
     * operation name.
     */
    private static List<Object> topLevelNames(OperationLogTreeModel tree) {
        List<Object> names = Lists.newArrayList();
        for (int i = 0; i < tree.getChildCount(tree.getRoot()); i++) {
            names.add(tree.getValueAt(tree.getChild(tree.getRoot(), i), 0));
        }
        return names;
    }

    @Test
    public void theTreeFollowsTheModelsSortStatus() {
        OperationLogModel model = new OperationLogModel(new EntireSystemSubject());
        // The order Billing, Accounts, Customers is neither alphabetical nor reversed, so both
        // sorts below must move nodes.
        model.setActivityEntries(Arrays.asList(entry("Billing", 1), entry("Accounts", 2), entry("Customers", 3)));
        OperationLogTreeModel tree = OperationLogTreeModel.build(model.getFilteredList(),
                OperationLogTableColumn.OPERATION, OperationLogTableColumn.STATUS);

        model.setSortStatus(new SortStatus(OperationLogTableColumn.OPERATION, SortOrder.ASCENDING));
        // The order is taken from the model after the status changed, and the tree is only
        // reordered when this call is made.
        tree.sortTopLevelNodes(model.getTopLevelOrder());
        assertEquals(Arrays.<Object>asList("Accounts", "Billing", "Customers"), topLevelNames(tree));

        model.setSortStatus(new SortStatus(OperationLogTableColumn.OPERATION, SortOrder.DESCENDING));
        tree.sortTopLevelNodes(model.getTopLevelOrder());
        assertEquals(Arrays.<Object>asList("Customers", "Billing", "Accounts"), topLevelNames(tree));
    }
}
