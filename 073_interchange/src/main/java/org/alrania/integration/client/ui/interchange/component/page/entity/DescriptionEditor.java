/*
 * Lets the user edit the description of the page's entity in a text-area input, keeping the
 * working text in a field until save() writes it to the entity. Each accepted change marks the
 * page dirty and posts an undoable edit to the page. Undoing or redoing that edit only swaps the
 * working text and posts a status message. show() opens the widget seeded with the current working
 * text.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity;

import javax.swing.JComponent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.TextAreaInput;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.widget.label.KongaLabel;

public final class DescriptionEditor {

    private static final TextStyle CAPTION_STYLE = TextStyles.DefaultText;

    private final IntegrationEntityPage page;
    private final TextAreaInput inputWidget;
    private String description;

    public DescriptionEditor(
            IntegrationEntityPage page) {

        this.page = page;
        // Read once at construction; a description set on the entity elsewhere later is not picked
        // up, and save() writes the working text over it.
        description = page.getObject().getDescription();
        inputWidget = createInputWidget();
    }

    public void show() {
        inputWidget.show(description);
    }

    public void save() {
        page.getObject().setDescription(description);
    }

    private TextAreaInput createInputWidget() {
        TextAreaInput input = new TextAreaInput(
                "Description",
                new Receiver<String>() {
                    public void handle(String value) {
                        // A null value skips the update, but focus is returned to the page either
                        // way.
                        if (value != null) {
                            handleNewDescription(description, value);
                        }
                        page.restoreFocus(50);
                    }
                });

        input.setCaption(createCaption());
        input.setOverlayContainer(page.getOverlayContainer());
        input.setSize(8, 50);

        return input;
    }

    private JComponent createCaption() {
        BoxBuilder builder = BoxBuilder.horizontal();

        KongaLabel label = CAPTION_STYLE.makeLabel(Strings.get("EntityPage.DescriptionUi.Caption"));
        KongaLabel entityNameLabel = CAPTION_STYLE.makeLabel("");
        RendererUtils.decorateRenderer(entityNameLabel, page.getObject(), false);

        builder.add(label).strut(5).add(entityNameLabel).glue();

        return builder.container();
    }

    private void handleNewDescription(
            String previousValue,
            String description) {

        // Unchanged text produces no dirty flag and no undo entry; submitting the same text twice
        // records one edit.
        if (description.equals(previousValue)) {
            return;
        }

        this.description = description;
        page.setDirty();
        // Captures both values so undo and redo can restore them without consulting the widget.
        DescriptionEdit edit = new DescriptionEdit(description, previousValue);
        page.undoableEditHappened(new UndoableEditEvent(this, edit));
    }

    private class DescriptionEdit extends AbstractUndoableEdit {

        private final String newValue;
        private final String previousValue;

        public DescriptionEdit(
                String newValue,
                String previousValue) {

            this.newValue = newValue;
            this.previousValue = previousValue;
        }

        @Override
        public String getPresentationName() {
            return "description";
        }

        @Override
        public void redo()
                throws CannotRedoException {

            super.redo();
            // Changes only the working text; the entity is updated on the next save().
            description = newValue;
            postMessage("Description change was redone");
        }

        @Override
        public void undo()
                throws CannotUndoException {

            super.undo();
            description = previousValue;
            postMessage("Description change was undone");
        }

        /**
         * Sends the status text to the page's window, with the page as the event source.
         */
        private void postMessage(String message) {
            page.getWindow().postApplicationMessageEvent(
                    new ApplicationMessageEvent(page, message));
        }
    }
}
