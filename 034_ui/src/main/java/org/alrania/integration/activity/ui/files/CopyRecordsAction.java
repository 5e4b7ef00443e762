/*
 * Action over the selected Records that copies them to the system clipboard as CSV text. Each
 * record becomes one line of comma-joined escaped values, and the lines are joined with the
 * platform line separator.
 */
package org.alrania.integration.activity.ui.files;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.SystemUtils;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.util.clipboard.ClipboardUtils;
import org.alrania.util.csv.Record;

final class CopyRecordsAction extends AbstractSingleTypeSelectionAction<Record> {

    public CopyRecordsAction() {
        super(Record.class, "Copy Record");
        putValue(SHORT_DESCRIPTION, "Copy the selected rows to the system clipboard");
    }

    @Override
    protected boolean isEnabledFor(List<Record> records) {
        // isEnabledFor also renames the action: one record gives "Copy Record", zero or several
        // give "Copy Records", and an empty list disables it.
        String name = records.size() == 1 ? "Record" : "Records";
        putValue(NAME, "Copy " + name);

        return !records.isEmpty();
    }

    @Override
    protected void run(List<Record> records) {
        String toClipboard = Joiner.on(SystemUtils.LINE_SEPARATOR).join(
                Iterables.transform(records, new Function<Record, String>() {
                    @Override
                    public String apply(Record s) {
                        return recordToString(s);
                    }
                }));

        ClipboardUtils.copyToSystemClipboard(toClipboard);
    }

    private String recordToString(Record record) {
        // CSV needs some basic escaping
        return Joiner.on(",").join(Iterables.transform(record.getValues(),
                new Function<String, String>() {
                    @Override
                    public String apply(String s) {
                        // escapeCsv wraps a value holding a comma, quote or line break in quotes
                        // and doubles its quotes, so a,b becomes "a,b" and the line keeps its
                        // column count.
                        return StringEscapeUtils.escapeCsv(s);
                    }
                }));
    }
}
