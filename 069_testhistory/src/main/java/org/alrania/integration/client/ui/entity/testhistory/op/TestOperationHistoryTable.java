/*
 * Entity test history table typed to operation test results; it just hands its filter, possibly
 * null, to the base table.
 */
package org.alrania.integration.client.ui.entity.testhistory.op;

import org.alrania.integration.client.ui.entity.testhistory.EntityTestHistoryTable;
import org.alrania.integration.data.test.TestOperationResult;
import org.alrania.integration.data.test.TestResultFilter;

public final class TestOperationHistoryTable
        extends EntityTestHistoryTable<TestOperationResult> {

    public TestOperationHistoryTable(TestResultFilter filter) {
        super(filter);
    }
}
