/*
 * Table model with one row per DataElementReference and three columns. The columns hold the entity
 * the reference comes from, the target mapping node, and the access set. Building a row registers
 * a listener on that entity's Name property and on its validation results; when either fires, a
 * row holding that entity is refreshed. dispose unregisters those listeners for every current row,
 * so a discarded model must be disposed or its entities keep notifying it.
 */
package org.alrania.integration.client.ui.de.global;

import com.google.common.collect.Lists;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EnumSet;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.ValidationListener;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.transformation.TransformationExpressionSource;
import org.alrania.integration.data.script.ExpressionSource;
import org.alrania.integration.data.script.de.DataElementReference;
import org.alrania.integration.data.validation.ValidationResult;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.system.Disposable;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

public final class DataElementReferenceTableModel
        extends TypedAbstractKongaTableModel<DataElementReference> implements Disposable {

    /**
     * Declaration order fixes the column indexes: SOURCE is column 0, which dispose and fireChange
     * read directly by index.
     */
    static final TableColumnMetaData SOURCE = new TableColumnMetaData(
            "Referenced From", IntegrationEntity.class, false, 150);
    static final TableColumnMetaData MAPPING = new TableColumnMetaData(
            "Mapping", NodePath.class, false, 100);
    static final TableColumnMetaData ACCESS = new TableColumnMetaData(
            "Access", EnumSet.class, false, 50);

    private final EntityListener entityListener = new EntityListener();

    private final DataGenerator dataGenerator = new DataGenerator();

    public DataElementReferenceTableModel() {
        super(DataElementReference.class, SOURCE, MAPPING, ACCESS);
    }

    @Override
    public void dispose() {
        final int rowCount = getRowCount();
        // Listeners were added once per row, so an entity appearing in several rows is also
        // removed once per row here.
        for (int row = 0; row < rowCount; row++) {
            IntegrationEntity source = (IntegrationEntity) getValueAt(row, 0);
            source.removePropertyChangeListener("Name", entityListener);
            source.removeValidationListener(entityListener);
        }
    }

    @Override
    protected Object[] getColumnDataForTypedObject(DataElementReference reference) {
        ExpressionSource source = reference.getSource();
        List<Object> data = dataGenerator.getData(source);
        data.add(reference.getAccessType());
        return data.toArray();
    }

    private final class DataGenerator {
        public List<Object> getData(ExpressionSource source) {
            if (source instanceof Script) {
                return visit((Script) source);
            }
            if (source instanceof TransformationExpressionSource) {
                return visit((TransformationExpressionSource) source);
            }
            // Any source other than a Script or a TransformationExpressionSource makes building
            // the row fail.
            throw new RuntimeException("Unexpected ExpressionSource: " + source);
        }

        private List<Object> visit(Script script) {
            process(script);
            // A script has no target node, so its mapping cell holds null.
            return Lists.<Object>newArrayList(script, null);
        }

        /**
         * Each call registers the listener again, so an entity referenced from three rows receives
         * three registrations.
         */
        private void process(IntegrationEntity entity) {
            entity.addPropertyChangeListener("Name", entityListener);
            entity.addValidationListener(entityListener);
        }

        private List<Object> visit(TransformationExpressionSource source) {
            process(source.getTransformation());
            // For transformations the row's entity is the transformation itself, not the
            // expression source.
            return Lists.<Object>newArrayList(source.getTransformation(), source.getTargetNode());
        }
    }

    private final class EntityListener implements PropertyChangeListener, ValidationListener {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            fireChange((IntegrationEntity) event.getSource());
        }

        @Override
        public void validationComplete(IntegrationData data, ValidationResult result) {
            fireChange((IntegrationEntity) data);
        }

        private void fireChange(IntegrationEntity entity) {
            final int rowCount = getRowCount();
            for (int row = 0; row < rowCount; row++) {
                // The comparison is by identity on column 0, and the loop stops at the first
                // matching row; the event covers only column 0 of that row.
                if (entity == getValueAt(row, 0)) {
                    fireTableChanged(new TableModelEvent(DataElementReferenceTableModel.this, row, row, 0));
                    return;
                }
            }
        }
    }
}
