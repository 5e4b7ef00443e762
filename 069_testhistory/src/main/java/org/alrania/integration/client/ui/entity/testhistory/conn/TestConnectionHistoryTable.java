/*
 * Entity test history table typed to connection test results; it just passes its filter, possibly
 * null, to the shared base table.
 */
package org.alrania.integration.client.ui.entity.testhistory.conn;

import org.alrania.integration.client.ui.entity.testhistory.EntityTestHistoryTable;
import org.alrania.integration.data.test.TestConnectionResult;
import org.alrania.integration.data.test.TestResultFilter;

public final class TestConnectionHistoryTable
        extends EntityTestHistoryTable<TestConnectionResult> {

    public TestConnectionHistoryTable(TestResultFilter filter) {
        super(filter);
    }
}
