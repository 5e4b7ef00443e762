/*
 * Gives the log table columns, which are at present always the fixed default set of six in display
 * order.
 */
package org.alrania.integration.activity.ui.log;

public final class LogTableColumnsPreference {

    public static OperationLogTableColumn[] selectedColumns() {
        return defaultColumns();
    }

    private static OperationLogTableColumn[] defaultColumns() {
        // A new array is built on each call, so callers can change their copy without touching the
        // others.
        return new OperationLogTableColumn[] {
            OperationLogTableColumn.OPERATION,
            OperationLogTableColumn.STATUS,
            OperationLogTableColumn.TIME_STARTED,
            OperationLogTableColumn.TIME_DONE,
            OperationLogTableColumn.DURATION,
            OperationLogTableColumn.MESSAGE
        };
    }

    private LogTableColumnsPreference() {}
}
