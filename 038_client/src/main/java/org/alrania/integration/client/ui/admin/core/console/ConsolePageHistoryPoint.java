/*
 * Remembers an editor page's id, title and small icon so that the page can be reopened later, with
 * subclasses supplying the recreation. Disposal marks the point unavailable, after which restore
 * throws instead of reopening.
 */
package org.alrania.integration.client.ui.admin.core.console;

import javax.swing.Icon;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorHistoryPoint;
import org.alrania.application.ui.window.editor.EditorService;

public abstract class ConsolePageHistoryPoint implements EditorHistoryPoint {

    private final String id;
    private final String title;
    private final Icon icon;
    private boolean available = true;

    /**
     * The values are read once here, so later title or icon changes on the page do not show in the
     * history point.
     */
    protected ConsolePageHistoryPoint(Editor page) {
        this.id = page.getId();
        this.title = page.getTitle();
        this.icon = page.getSmallIcon();
    }

    @Override
    public void dispose() {
        available = false;
    }

    @Override
    public String getDisplayString() {
        return title;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean isDisposed() {
        return !available;
    }

    @Override
    public void restore(EditorService editorService) {
        if (isDisposed()) {
            throw new IllegalStateException("Cannot restore a disposed EditorHistoryPoint");
        }
        // A subclass may return null, in which case nothing is opened and no error is raised.
        Editor page = recreateEditor();
        if (page != null) {
            editorService.openEditor(page);
        }
    }

    protected abstract Editor recreateEditor();

}
