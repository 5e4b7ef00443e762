/*
 * Shows at most one entity editor at a time in an EditorPanel, either swapped in and out of a card
 * panel or inside a dialog. Opening goes through a wrapping explorer whose openPageFor closes the
 * current editor (asking yes or no to save if it is dirty), builds the new editor, gives it this
 * service's owner and shows the display. Closing goes through the owner, which decides from the
 * dirty state and a prompt whether to save, then closes the panel and hides the display. The
 * panel, the display and the owner are shared by every call.
 */
package org.alrania.integration.client.ui.entity.wizard;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.ask.Answer;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorOwner;
import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.application.ui.window.editor.GenericEditor;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.CardPanel;
import org.alrania.ui.util.UiUtils;

/**
 * Opens entity editors in an {@link EditorPanel}, shown either in cards or in
 * a dialog.
 * 
 * @see #inDialog(EntityExplorerSupport, EditorPanel)
 */
public final class EditorPanelService //
        implements UiProvider {

    /**
     * Strategy for where the editor panel appears; CardsDisplay and DialogDisplay are the two
     * forms, and the constructor picks one.
     */
    private static interface Display {
        void open(IntegrationEntity entity);

        void close();

        void showSaveError(SaveEditorException saveEx);

        void decorate(UiCanvas canvas);
    }

    /**
     * In dialog mode the display throws from decorate, so a service made here must not be placed
     * in a canvas.
     */
    public static EditorPanelService inDialog( //
            final EntityExplorerSupport projectExplorer, //
            final EditorPanel editorPanel) {

        return new EditorPanelService(projectExplorer, editorPanel, true);
    }

    private final Display display;
    private final EditorPanel editorPanel;
    private final EditorOwnerImpl editorOwner;

    private final EntityExplorerSupport projectExplorer;

    public EditorPanelService( //
            final EntityExplorerSupport projectExplorer, //
            final EditorPanel editorPanel) {

        this(projectExplorer, editorPanel, false);
    }

    public EditorPanelService( //
            final EntityExplorerSupport projectExplorer, //
            final EditorPanel editorPanel, //
            final boolean inDialog) {

        // The explorer is wrapped so that any openPageFor call, including those from
        // openEditorFor, opens into this panel instead of the wrapped explorer's pages.
        this.projectExplorer = new ProjectExplorerImpl(projectExplorer);

        this.editorPanel = editorPanel;
        configureEditorPanel();

        // CardsDisplay adds the panel's component to its cards here, so the border set just above
        // applies in both modes.
        display = inDialog ? new DialogDisplay() : new CardsDisplay(editorPanel);
        editorOwner = new EditorOwnerImpl();
    }

    private void configureEditorPanel() {
        // Panels without a toolbar get no border; all others get a colored line border.
        final LineBorder border = //
                (editorPanel.getToolbarMode() == EditorPanel.ToolbarMode.NONE) //
                        ? null //
                        : new LineBorder(Colors.ALRANIA_BLUE);
        editorPanel.getUi().setBorder(border);
    }

    public EntityExplorerSupport getProjectExplorer() {
        return projectExplorer;
    }

    public void setAppWin(final ApplicationWindow appWin) {
        editorPanel.setAppWin(appWin);
    }

    public Editor getOpenEditor() {
        return editorPanel.getEditor();
    }

    public void openEditorFor(final IntegrationEntity entity) {
        projectExplorer.openPageFor(entity);
    }

    public void forceCloseWithoutSaving() {

        ApplicationUiUtils.logIfNotOnEDT(EditorPanelService.class, "closeOpenEditor");

        if (editorPanel.getEditor() != null) {

            // Closes without the dirty check that EditorOwnerImpl.closeEditor makes, then returns
            // the display to its empty card or disposes the dialog.
            editorPanel.close(true);
            display.close();
        }
    }

    public void forceCloseAfterSaving() {

        final Editor editor = editorPanel.getEditor();
        if (editor == null) {
            return;
        }

        // While the flag is false, the owner's closeEditor asks yes or no instead of offering
        // cancel, so the close cannot be refused. The finally block restores the flag even if
        // closing throws.
        editorOwner.setAllowUserToCancelClose(false);

        try {
            editor.close();
        } finally {
            editorOwner.setAllowUserToCancelClose(true);
        }
    }

    public boolean closeOpenEditor() {
        return closeOpenEditorImpl(false);
    }

    /**
     * Returns true when nothing is open or the editor was closed, and false when the user
     * cancelled the save prompt or a prompt-free save failed.
     */
    private boolean closeOpenEditorImpl(final boolean saveWithoutPrompt) {

        ApplicationUiUtils.logIfNotOnEDT(EditorPanelService.class, "closeOpenEditor");

        final Editor editor = editorPanel.getEditor();
        if (editor == null) {
            return true; // Nothing open to close
        }

        return editorOwner.closeEditor(editor, saveWithoutPrompt);
    }

    public boolean saveCurrentEditor() {

        final Editor editor = getOpenEditor();
        if (editor == null) {
            return true;
        }

        // A failed save is reported through the display, as an error alert over the cards or the
        // dialog, and the false return leaves the editor open.
        try {
            editor.save();
            return true;
        } catch (final SaveEditorException e) {

            display.showSaveError(e);

            return false;
        }
    }

    /**
     * Returns whether the entity behind the open editor may be removed; with saveWithoutPrompt
     * set, a dirty editor is saved without asking before it closes.
     */
    public boolean prepareForRemoval(final boolean saveWithoutPrompt) {

        final Editor editorAbout = getOpenEditor();
        if (editorAbout == null || editorAbout.getWindow() == null) {
            /*
             * There's either no editor, or one that isn't open anywhere, so the
             * entity can be deleted.
             */
            return true;
        }

        final boolean wasClosed = closeOpenEditorImpl(saveWithoutPrompt);

        // Example: an editor for a transient entity closes fine, yet the state still reports not
        // ready, so the transient entity is not removed.
        final DisplayedEditorCloseState closeState //
        = new DisplayedEditorCloseState(editorAbout, wasClosed);

        return closeState.isReadyForRemoval();
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        display.decorate(canvas);
    }

    @Override
    public void requestFocus() {

        final Editor editor = getOpenEditor();
        if (editor != null) {
            editor.requestFocus();
        }
    }

    private class ProjectExplorerImpl //
            extends EntityExplorerSupport {

        private final EntityExplorerSupport impl;

        public ProjectExplorerImpl(final EntityExplorerSupport impl) {
            this.impl = impl;
        }

        @Override
        public ApplicationWindow getWindow() {
            return impl.getWindow();
        }

        @Override
        public IntegrationProject getProject() {
            return impl.getProject();
        }

        @Override
        public Editor createPage(final IntegrationEntity entity) {

            final Editor editor = impl.createPage(entity);
            if (editor instanceof GenericEditor) {
                ((GenericEditor) editor).setUseScroll(false);
            }
            return editor;
        }

        @Override
        public Editor findOpenPage(final IntegrationEntity entity) {
            return impl.findOpenPage(entity);
        }

        @Override
        public Editor openPageFor(final IntegrationEntity entity) {

            /*
             * Note: don't call superclass. Replace it.
             */

            if (entity.isTransient()) {
                /*
                 * Transient entities are typically being created by this
                 * editor.
                 */
                final Editor currentEditor = editorPanel.getEditor();
                // Identity comparison: only the very same transient object counts, so reopening it
                // keeps the current editor and its unsaved input.
                if (currentEditor != null && //
                        currentEditor.getObject() == entity) {
                    // If we're already looking at it, leave as is.
                    return currentEditor;
                }
            }
            // The current editor is closed first; since cancel is disabled during that close, the
            // open always goes ahead, even if the user declines to save.
            forceCloseAfterSaving();

            final Editor newEditor = createPage(entity);
            editorPanel.open(newEditor);
            // The owner is set after the panel opens the editor and before the display appears, so
            // closes routed through the editor's owner follow EditorOwnerImpl's rules.
            newEditor.setOwner(editorOwner);
            display.open(entity);
            newEditor.requestFocus();

            return newEditor;
        }

        @Override
        public UiEntityFactory getEntityFactory() {
            return impl.getEntityFactory();
        }
    }

    private class EditorOwnerImpl //
            implements EditorOwner {

        /**
         * True by default; only forceCloseAfterSaving clears it, and only for the length of one
         * close.
         */
        private boolean allowUserToCancelClose = true;

        public void setAllowUserToCancelClose(
                final boolean allowUserToCancelClose) {

            this.allowUserToCancelClose = allowUserToCancelClose;
        }

        public boolean closeEditor(final Editor editor) {
            return closeEditor(editor, false);
        }

        public boolean closeEditor(
                final Editor editor,
                final boolean saveWithoutPrompt) {

            // Decision order: a clean editor closes at once; with saveWithoutPrompt, a failed save
            // blocks the close; otherwise the user is asked, and only the cancelable prompt can
            // stop the close. In the non-cancelable path the editor closes even if saving fails.
            if (editor.isDirty()) {
                if (saveWithoutPrompt) {
                    if (!save(editor)) {
                        return false;
                    }
                } else {
                    if (allowUserToCancelClose) {
                        if (!promptCancelableSave(editor)) {
                            return false;
                        }
                    } else {
                        promptNonCancelableSave(editor);
                    }
                }
            }
            editorPanel.close(true);
            display.close();

            return true;
        }

        private boolean promptCancelableSave(final Editor editor) {

            // Yes saves, and the close goes ahead only if the save succeeds; No closes without
            // saving; Cancel returns false so the editor stays open.
            final Answer answer = Ask.yesNoOrCancel( //
                    "Do you want to save the changes made to \"" //
                            + editor.getTitle() + "\"?", //
                    "Save?");

            if (answer.isYes()) {
                return save(editor);
            }
            return answer.isNo();
        }

        private void promptNonCancelableSave(final Editor editor) {

            final Answer answer = Ask.yesOrNo( //
                    "Do you want to save the changes made to \"" //
                            + editor.getTitle() + "\"?", //
                    "Save?");

            // The save result is ignored here, so a failed save is only logged and the close still
            // proceeds.
            if (answer.isYes()) {
                save(editor);
            }
        }

        private boolean save(final Editor editor) {
            try {
                editor.save();
                return true;
            } catch (final SaveEditorException e) {
                // Failures are logged rather than shown as an alert, unlike saveCurrentEditor,
                // which shows them through the display.
                ErrorLog.attention(EditorPanelService.class, null, e);
                return false;
            }
        }
    }

    private static class CardsDisplay //
            implements Display {

        private final CardPanel cards;

        public CardsDisplay(final EditorPanel editorPanel) {

            // A card holding a single-space label stands in while no editor is open; the panel's
            // own component is the target card.
            cards = new CardPanel();
            cards.add(new JLabel(" "), "empty");
            cards.add(editorPanel.getUi(), "target");
        }

        @Override
        public void decorate(final UiCanvas canvas) {
            cards.decorate(canvas);
        }

        @Override
        public void open(final IntegrationEntity entity) {
            cards.show("target");
        }

        @Override
        public void close() {
            cards.show("empty");
        }

        @Override
        public void showSaveError(final SaveEditorException e) {
            Alert.error(cards.container(), e.getMessage(), "Cannot Save");
        }
    }

    private class DialogDisplay //
            implements Display {

        private KongaDialog dialog;

        @Override
        public void open(final IntegrationEntity entity) {

            final ApplicationWindow appWin = editorPanel.getAppWin();

            // Each open builds a new dialog titled with the entity name. Its close hook detaches
            // the editor panel's component so the same panel can be laid out into the next dialog.
            dialog = new KongaDialog(appWin.getFrame(), entity.getName(), true) {
                @Override
                protected void onDialogClose() {
                    super.onDialogClose();
                    UiUtils.removeFromParent(editorPanel.getUi());
                }

                @Override
                protected void onOk() {

                    // A failed save leaves the dialog open with the error shown over it; otherwise
                    // the editor is closed, and the dialog finishes only if that close succeeded.
                    if (!saveCurrentEditor()) {
                        return;
                    }

                    if (closeOpenEditor()) {
                        super.onOk();
                    }
                }

                @Override
                protected void onCancel() {

                    // The dialog stays open if the user cancels the save prompt for a dirty
                    // editor.
                    if (closeOpenEditor()) {
                        super.onCancel();
                    }
                }
            };
            dialog.setFixedButtonSize(false);
            dialog.standardLayout(editorPanel.getUi(), KongaDialog.OK_CANCEL);
            dialog.getOKButton().setText("Save and Close");
            dialog.getCancelButton().setText("Close");
            dialog.setOkButtonAsDefault();

            dialog.manageLocation(EditorPanelService.class);
            dialog.setVisible(true);
        }

        @Override
        public void close() {

            // No-op when no dialog is open, which is the case after a previous close.
            if (dialog == null) {
                return;
            }

            // Detached before disposal so the shared panel has no parent when the next dialog lays
            // it out; the field is cleared so a repeated close does nothing.
            UiUtils.removeFromParent(editorPanel.getUi());
            dialog.dispose();
            dialog = null;
        }

        @Override
        public void showSaveError(final SaveEditorException e) {
            Alert.error(dialog, e.getMessage(), "Cannot Save");
        }

        @Override
        public void decorate(final UiCanvas canvas) {
            throw new UnsupportedOperationException( //
                    "Dialog mode does not support display in a UiCanvas");
        }
    }

    private static class DisplayedEditorCloseState {

        private final Editor editor;
        public final boolean editorWasClosed;

        public DisplayedEditorCloseState( //
                final Editor editor, //
                final boolean editorWasClosed) {

            this.editor = editor;
            this.editorWasClosed = editorWasClosed;
        }

        /**
         * True when there was no editor, or when it was closed and its object was not a transient
         * entity. Example: an editor closed over a saved entity gives true, one closed over a
         * transient entity gives false, and one that was not closed gives false.
         */
        public boolean isReadyForRemoval() {
            return editor == null //
                    || (editorWasClosed && !wasTransientItemClosed());
        }

        private boolean wasTransientItemClosed() {

            final Object object = editor.getObject();

            if (object instanceof IntegrationEntity) {
                final IntegrationEntity entity = (IntegrationEntity) object;
                if (entity.isTransient()) {
                    /*
                     * A closed transient entity is not ready for removal.
                     */
                    return true;
                }
            }
            return false;
        }
    }
}
