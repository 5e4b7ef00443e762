/*
 * Shows a validation result as a flat list in which each entity that has problems is followed by
 * one row per message with a status icon, and a blank row closes the list. A null or fully valid
 * result yields a single localized "valid" row instead. The model is built once in the
 * constructor. A type-switching renderer draws entity rows with the shared entity renderer and
 * every other row with an indented decor renderer.
 */
package org.alrania.integration.client.ui.validation;

import java.awt.Component;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.validation.EntityCollectionValidationResult;
import org.alrania.integration.data.validation.ValidationMessage;
import org.alrania.integration.data.validation.ValidationResult;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.decorator.DefaultListDecorRenderer;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;

final class EntityValidationResultListDisplayer implements UiProvider {

    /**
     * Built once from the constructor's result and never replaced; decorate and requestFocus both
     * delegate to it.
     */
    private final KongaList list;

    public EntityValidationResultListDisplayer(EntityCollectionValidationResult result) {
        list = createList(result);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        list.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        list.requestFocus();
    }

    private KongaList createList(EntityCollectionValidationResult result) {
        ListModel model = createListModel(result);
        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        // Shows as many rows as there are items, but at least three: a valid result has one item
        // and gets 3 rows, while one entity with 4 messages plus the closing blank row gets 6.
        factory.setVisibleRowCount(Math.max(model.getSize(), 3));
        factory.setCellRenderer(new ListRenderer());
        return factory.newList(model);
    }

    private ListModel createListModel(EntityCollectionValidationResult result) {
        DefaultListModel model = new DefaultListModel();
        // A null result counts as valid through isValid, so the else branch never dereferences a
        // null result.
        if (isValid(result)) {
            model.addElement(ListItem.fromString(Strings.get("Validation.ListDisplayer.Valid")));
        } else {
            for (IntegrationEntity entity : result.getValidatedEntities()) {
                ValidationResult r = result.getValidationResult(entity);

                // Entities whose result has no messages are skipped entirely, so they get no
                // header row.
                if (r.isEmpty()) {
                    continue;
                }

                // The entity object itself is the list element; the renderer recognises it by
                // type, not by position.
                model.addElement(entity);
                for (ValidationMessage message : r.allMessages()) {
                    model.addElement(ListItem.fromMessage(message));
                }
            }
            // Appended once after all groups, even when every entity was skipped. Its text is a
            // single space rather than an empty string.
            model.addElement(ListItem.empty());
        }
        return model;
    }

    private static boolean isValid(EntityCollectionValidationResult result) {
        return result == null || result.isEverythingOk();
    }

    private static final class ListRenderer implements ListCellRenderer {

        /**
         * Used only for rows holding an IntegrationEntity.
         */
        private final ListCellRenderer entityRenderer = RendererUtils.getIntegrationEntityListCellRenderer();

        private final ListCellRenderer messageRenderer = createMessageRenderer();

        private ListCellRenderer createMessageRenderer() {
            DefaultListDecorRenderer renderer = new DefaultListDecorRenderer();
            // Layers an empty border with the values 0, 20, 0 and 5 over the renderer's own
            // border. This sets message rows apart from the entity rows above them.
            renderer.setCustomBorder(new BorderBuilder(renderer.getBorder()).empty(0, 20, 0, 5));
            return renderer;
        }

        @Override
        public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus
        ) {
            // Dispatch is by type alone: any value that is not an IntegrationEntity, which here
            // means every ListItem, goes to the message renderer.
            if (value instanceof IntegrationEntity) {
                return entityRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
            return messageRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }

    /**
     * Row value that carries text and an optional icon. decorate pushes both to the decor, and
     * fromString and empty always pass a null icon.
     */
    private static final class ListItem implements ListDecorator {

        private final String text;
        private final Icon icon;

        private ListItem(String text, Icon icon) {
            this.text = text;
            this.icon = icon;
        }

        public static Object fromMessage(ValidationMessage message) {
            // The icon follows the message's status through ValidationIcons.
            Icon icon = ValidationIcons.Indicators.fromMessage(message);
            return new ListItem(message.message(), icon);
        }

        public static Object fromString(String text) {
            return new ListItem(text, null);
        }

        public static Object empty() {
            return new ListItem(" ", null);
        }

        @Override
        public void decorate(ListDecor decor, boolean selected) {
            decor.setIcon(icon);
            decor.setText(text);
        }

        /**
         * Returns the raw text, so anything that falls back to toString shows the same words as
         * the decorated row.
         */
        @Override
        public String toString() {
            return text;
        }
    }
}
