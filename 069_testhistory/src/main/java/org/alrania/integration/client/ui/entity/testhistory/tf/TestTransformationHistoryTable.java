/*
 * Entity test history table typed to transformation test results. Unlike the other history tables
 * here it is not final, and it just forwards its filter to the base table.
 */
package org.alrania.integration.client.ui.entity.testhistory.tf;

import org.alrania.integration.client.ui.entity.testhistory.EntityTestHistoryTable;
import org.alrania.integration.data.test.TestResultFilter;
import org.alrania.integration.data.test.TestTransformationResult;

public class TestTransformationHistoryTable
        extends EntityTestHistoryTable<TestTransformationResult> {

    public TestTransformationHistoryTable(TestResultFilter filter) {
        super(filter);
    }
}
