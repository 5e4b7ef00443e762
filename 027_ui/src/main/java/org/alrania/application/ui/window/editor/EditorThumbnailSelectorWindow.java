/*
 * Shows the given editors as a grid of thumbnails in a selector window and keeps that grid in step
 * with the editor service. createUi builds one thumbnail per editor, picks a column count from the
 * editor count, and wires selection events to the inherited SelectionHandler. A listener
 * registered in the constructor removes a thumbnail whenever its editor closes, and it is
 * unregistered when the window closes. Notifications set before the UI exists are kept in a field
 * and applied once createUi runs.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.collect.Lists;

import java.awt.Dimension;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;

public class EditorThumbnailSelectorWindow extends AbstractEditorSelectorWindow {

    private EditorThumbnailSelector ui;
    /**
     * Holds notifications received while ui is still null, so createUi can apply them later.
     */
    private Collection<Editor> notifications;

    private final ThumbnailRemover thumbnailRemover = new ThumbnailRemover();

    public EditorThumbnailSelectorWindow(EditorService editorService, List<Editor> editors, boolean editing) {
        super(editorService, editors, editing);
        // Registered here and removed in onWindowClosed, so the service holds no reference to a
        // closed window.
        editorService.addEditorServiceListener(thumbnailRemover);
        setBorder(Empty.border(3));
    }

    @Override
    protected UiProvider createUi(List<Editor> editors, boolean editing) {
        List<EditorThumbnail> thumbnails = createThumbnails(editors);
        int columns = decideNumberOfColumns(editors.size());
        ui = new EditorThumbnailSelector(thumbnails, columns, editing);
        ui.addSelectorListener(new SelectionHandler());

        if (notifications != null) {
            ui.setNotifications(notifications);
        }

        return ui;
    }

    private List<EditorThumbnail> createThumbnails(List<Editor> editors) {
        // Reverses the given list in place
        Collections.reverse(editors);

        EditorThumbnailFactory factory = new EditorThumbnailFactory(250, 30);
        List<EditorThumbnail> thumbnails = Lists.newArrayList();
        for (Editor editor : editors) {
            thumbnails.add(factory.newThumbnail(editor));
        }

        return thumbnails;
    }

    /**
     * Up to three editors fit in one row, four form a 2x2 grid, and five or more use three
     * columns; for example, 7 editors give 3 columns, and 0 editors give 0.
     */
    private int decideNumberOfColumns(int n) {
        if (n <= 3) {
            return n;
        }

        if (n == 4) {
            return 2;
        }

        return 3;
    }

    @Override
    public Dimension getSize() {
        return BorderLayoutBuilder.fillWith(ui).getPreferredSize();
    }

    @Override
    public void setSelectedEditor(Editor editor) {
        ui.setSelectedEditor(editor);
    }

    @Override
    public void setNotifications(Collection<Editor> notifications) {
        if (ui != null) {
            ui.setNotifications(notifications);
        }
        else {
            this.notifications = notifications;
        }
    }

    @Override
    protected void onWindowClosed() {
        getService().removeEditorServiceListener(thumbnailRemover);
    }

    private class ThumbnailRemover extends EditorServiceAdapter {
        @Override
        public void editorClosed(EditorServiceEvent e) {
            // When the last thumbnail is removed, the window closes itself.
            if (ui != null) {
                ui.removeEditor(e.getEditor());
                if (ui.isEmpty()) {
                    close();
                }
            }
        }
    }

}
