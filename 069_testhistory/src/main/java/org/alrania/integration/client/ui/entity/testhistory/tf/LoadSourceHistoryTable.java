/*
 * Entity test history table typed to load source results; it just passes its filter, possibly
 * null, to the base table.
 */
package org.alrania.integration.client.ui.entity.testhistory.tf;

import org.alrania.integration.client.ui.entity.testhistory.EntityTestHistoryTable;
import org.alrania.integration.data.test.LoadSourceResult;
import org.alrania.integration.data.test.TestResultFilter;

public final class LoadSourceHistoryTable extends EntityTestHistoryTable<LoadSourceResult> {

    public LoadSourceHistoryTable(TestResultFilter filter) {
        super(filter);
    }
}
