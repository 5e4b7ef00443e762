/*
 * Shows a sortable table of DataElementReference rows, optionally under a caption. Each row shows
 * the referencing entity, the mapping node and the access kinds. setReferences and clear each
 * build a fresh DataElementReferenceTableModel and swap it in on the event thread, disposing the
 * previous model so its entity listeners are removed. The table's default action passes the
 * selected reference's source to an ExpressionSourceDisplayer and is disabled while none is set.
 * Setters return this so calls can be chained.
 */
package org.alrania.integration.client.ui.de.global;

import com.google.common.base.Joiner;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.EnumSet;

import javax.swing.SortOrder;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.script.de.DataElementReference;
import org.alrania.integration.uidelegate.entity.renderer.IntegrationEntityTableCellRenderer;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaRowTableModel;
import org.alrania.ui.widget.table.KongaTable;

public final class DataElementReferenceTable implements Disposable, UiProvider {
    /**
     * Built during field initialization, so the table always holds a
     * DataElementReferenceTableModel; dispose and setNewModel cast to that type and rely on it.
     */
    private final KongaRowTable table = createTable();
    /**
     * Null until setExpressionSourceDisplayer is called; DefaultAction checks it both for
     * enablement and when running.
     */
    private ExpressionSourceDisplayer sourceDisplayer;
    /**
     * When null, decorate shows the bare table with no heading.
     */
    private String caption;

    public DataElementReferenceTable() {
        table.setDefaultAction(new DefaultAction());
    }

    /**
     * Only the current model needs disposing here, because setNewModel has already disposed each
     * model it replaced.
     */
    @Override
    public void dispose() {
        ((DataElementReferenceTableModel) table.getModel()).dispose();
    }

    public DataElementReferenceTable setReferences(Collection<DataElementReference> references) {
        DataElementReferenceTableModel model = new DataElementReferenceTableModel();
        model.addRows(references);
        setNewModel(model);
        return this;
    }

    public DataElementReferenceTable clear() {
        setNewModel(new DataElementReferenceTableModel());
        return this;
    }

    public DataElementReferenceTable setExpressionSourceDisplayer(ExpressionSourceDisplayer displayer) {
        sourceDisplayer = displayer;
        return this;
    }

    public DataElementReferenceTable setCaption(String caption) {
        this.caption = caption;
        return this;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        if (caption != null) {
            BorderLayoutBuilder border = new BorderLayoutBuilder(0, 3);
            // The caption goes north of the table, and deeplyNonOpaque lets the parent background
            // show through the whole assembly.
            border.north(caption).center(table).deeplyNonOpaque();
            border.decorate(canvas);
        } else {
            table.decorate(canvas);
        }
    }

    @Override
    public void requestFocus() {
        table.requestFocus();
    }

    private void setNewModel(final KongaRowTableModel model) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                DataElementReferenceTableModel oldModel = (DataElementReferenceTableModel) table.getModel();
                // The new model is installed before the old one is disposed, so the table never
                // displays a model whose listeners have already been removed.
                table.setModel(model);
                oldModel.dispose();
                // The default ascending sort on the source column is applied only when no sort key
                // exists yet, so a sort the user chose survives later model swaps.
                if (table.getAdaptee().getRowSorter().getSortKeys().isEmpty()) {
                    table.getAdaptee().setSortingStatus(DataElementReferenceTableModel.SOURCE, SortOrder.ASCENDING);
                }
            }
        });
    }

    private KongaRowTable createTable() {
        DataElementReferenceTableModel model = new DataElementReferenceTableModel();
        KongaTable table = ComponentFactories.tableFactory().newSortedTable(model);
        installSorter(table, model);
        setRenderers(table);
        TableStyles.normal().makeOver(table);
        return new KongaRowTable(table);
    }

    private void installSorter(KongaTable table, DataElementReferenceTableModel model) {
        // Column 0 is SOURCE, the referencing entity, so that column gets its own comparator
        // instead of the default ordering.
        table.setComparator(0, new EntityTypeAndNameSorter());
        // Re-sorting on updates keeps order correct when the model refreshes a row, for example
        // after an entity is renamed.
        table.setSortsOnUpdates(true);
    }

    private void setRenderers(KongaTable table) {
        IntegrationEntityTableCellRenderer sourceRenderer = new IntegrationEntityTableCellRenderer();
        sourceRenderer.setValidationDecorating(true);
        table.setCellRendererFor(DataElementReferenceTableModel.SOURCE, sourceRenderer);

        table.setCellRendererFor(DataElementReferenceTableModel.MAPPING, new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                super.setValue(value);
                // The tooltip repeats the cell text so long mapping paths can be read in full; for
                // scripts the mapping value is null, which clears the tooltip.
                setToolTipText(value != null ? value.toString() : null);
            }
        });

        table.setCellRendererFor(DataElementReferenceTableModel.ACCESS, new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                // The value is the reference's access type set and must not be null. A set of two
                // constants A and B renders as "A, B". An empty set renders as empty text and
                // shows no tooltip.
                EnumSet<?> set = (EnumSet<?>) value;
                String str = Joiner.on(", ").join(set);
                super.setValue(str);
                setToolTipText(set.isEmpty() ? null : str);
            }
        });
    }

    /**
     * Acts on exactly one selected DataElementReference.
     */
    private final class DefaultAction extends AbstractSingleObjectSelectionAction<DataElementReference> {
        public DefaultAction() {
            super(DataElementReference.class);
        }

        @Override
        protected boolean isEnabledFor(DataElementReference reference) {
            return sourceDisplayer != null;
        }

        @Override
        protected void run(DataElementReference reference, ActionEvent actionEvent) {
            // The displayer is checked again at run time as well as in isEnabledFor, so a null
            // displayer never receives the call.
            if (sourceDisplayer == null) {
                return;
            }
            sourceDisplayer.display(reference.getSource());
        }
    }
}
