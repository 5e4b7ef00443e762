/*
 * Builds a Swing list of an SObject's fields with an Insert button below it, and connects both to
 * a SObjectSelectionListener. The list is filled once, at construction, from the object's sorted
 * fields. The list's default action and the button both run InsertAction, which passes the
 * selected fields and the owning object to the listener. The same list is a drag source through
 * FieldListTransferHandler, and RendererUtils styles each cell by whether its field is of a simple
 * type.
 */
package com.alrania.integration.client.ui.sfdc.soql.v4;

import com.google.common.collect.Lists;

import java.awt.Component;
import java.util.List;
import java.util.SortedSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.salesforce.SObject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;

/**
 * Displays the list of fields of an object.
 */
final class FieldList implements UiProvider {

    private final SObject object;
    private final KongaList fieldList;
    private final SelectionAction insertAction;

    private final SObjectSelectionListener listener;

    public FieldList(SObject object, SObjectSelectionListener listener) {

        this.object = object;
        this.listener = listener;

        // insertAction must exist before createFieldList runs, because that method installs it as
        // the list's default action; swapping these two lines would install null.
        insertAction = new InsertAction();
        fieldList = createFieldList();
    }

    private KongaList createFieldList() {

        SortedSet<SObject.Field> fields = object.getFields();

        // The fieldsToNull field is left out of the list.

        List<SObject.Field> filteredFields = Lists.newArrayList();
        for (SObject.Field field : fields) {
            // The match is exact and case-sensitive, so a field whose name differs only in case
            // stays in the list.
            if (! field.getName().equals("fieldsToNull")) {
                filteredFields.add(field);
            }
        }

        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        factory.setCellRenderer(new Renderer());
        factory.setVisibleRowCount(16);
        factory.setLabel(KongaLabel.withMnemonic("&Fields in " + object.getLocalName() + ":"));
        // Drags export only the selected fields of this object, and only as copies.
        factory.setTransferHandler(new FieldListTransferHandler(object));
        factory.setDragSource(true);

        KongaList kongaList = factory.newList(filteredFields);
        kongaList.setDefaultAction(insertAction);

        return kongaList;
    }

    public SObject getObject() {
        return object;
    }

    @Override
    public void decorate(UiCanvas frame) {

        BorderLayoutBuilder borderLayoutBuilder = new BorderLayoutBuilder(0, 5);

        borderLayoutBuilder.center(fieldList);

        BoxBuilder buttonsBuilder = BoxBuilder.horizontal();
        buttonsBuilder
            .glue()
            .add(insertAction);

        borderLayoutBuilder.south(buttonsBuilder);

        borderLayoutBuilder.decorate(frame);
    }

    public void requestFocus() {
        fieldList.requestFocus();
    }

    public void setSelectedField(SObject.Field selectedField) {

        // A null field clears the selection; any other field becomes the only selected item, and
        // the list then scrolls so that it is visible.
        Selection selection = (selectedField == null) ? Selection.EMPTY :
            SelectionFactory.newOrderedSelection(selectedField);
        fieldList.setSelection(selection);
        fieldList.ensureSelectedIndexVisible();
    }

    private class InsertAction extends AbstractSingleTypeSelectionAction<SObject.Field> {

        public InsertAction() {
            super(SObject.Field.class, "&Insert Selected Fields");
        }

        /**
         * Receives the selected fields and forwards them together with this list's object, so the
         * listener knows which SObject they belong to.
         */
        protected void run(List<SObject.Field> list) {
            listener.fieldsSelected(object, list);
        }
    }

    private static class Renderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            // The superclass call sets the text and the selection colors first; renderField then
            // overrides only the font and, for unselected cells, the foreground.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if (value instanceof SObject.Field) {
                SObject.Field field = (SObject.Field)value;
                RendererUtils.renderField(field, list, this, isSelected);
            }

            return this;
        }
    }
}
