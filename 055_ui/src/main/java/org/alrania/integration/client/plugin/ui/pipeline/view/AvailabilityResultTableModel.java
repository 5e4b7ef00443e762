/*
 * Table model with one row per AvailabilityProblem. The name column carries the plugin name, and
 * the problem column carries the whole problem object, so the renderer can read both the message
 * and the fatal flag.
 */
package org.alrania.integration.client.plugin.ui.pipeline.view;

import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

public final class AvailabilityResultTableModel
extends TypedAbstractKongaTableModel<AvailabilityProblem> {

    public static final TableColumnMetaData NAME = new TableColumnMetaData("Plugin", String.class,
            false, 250);

    public static final TableColumnMetaData PROBLEM = new TableColumnMetaData("Problem",
            AvailabilityProblem.class, false, 400);

    public AvailabilityResultTableModel() {

        // The column order given here must match the order of values returned by
        // getColumnDataForTypedObject.
        super(AvailabilityProblem.class, new TableColumnMetaData[] {
                NAME,
                PROBLEM
        });
    }

    @Override
    protected Object[] getColumnDataForTypedObject(final AvailabilityProblem problem) {

        // The problem object itself is stored, not its text, so sorting and rendering on this
        // column work with AvailabilityProblem.
        return new Object[] {
                problem.pluginName,
                problem
        };
    }
}
