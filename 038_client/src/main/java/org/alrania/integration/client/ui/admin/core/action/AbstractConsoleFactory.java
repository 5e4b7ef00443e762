package org.alrania.integration.client.ui.admin.core.action;

import com.google.common.base.Supplier;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.ui.admin.core.console.AbstractConsolePage;
import org.alrania.integration.client.ui.admin.core.console.ConsolePageHistoryPoint;

/**
 * Delegates the creation of an {@link Editor} to a subclass, and configures the given page
 * to be able to be restored from history.
 */
abstract class AbstractConsoleFactory implements Supplier<Editor> {

    protected abstract Editor createPage();

    /**
     * This method is final so that every page created through the factory gets a history point
     * installed.
     */
    public final Editor get() {
        Editor editor = createPage();
        installHistoryPoint(editor);
        return editor;
    }

    private void installHistoryPoint(Editor editor) {
        // Only AbstractConsolePage editors can be restored from history. Other editors are
        // returned unchanged.
        if (editor instanceof AbstractConsolePage) {
            AbstractConsolePage page = (AbstractConsolePage) editor;
            page.setHistoryPoint(new ConsolePageHistoryPoint(editor) {

                @Override
                protected Editor recreateEditor() {
                    // Restoring builds a fresh page with createPage and then applies the hook. It
                    // does not reuse the page that was saved.
                    Editor editor = createPage();
                    configurePageWhenRestoredFromHistoryPoint(editor);
                    return editor;
                }
            });
        }
    }

    /**
     * Provides an opportunity to customize a page after having the given page restored from
     * a history point.
     * <p>
     * Subclasses can override this method to provide additional customization. This
     * implementation does nothing.
     */
    protected void configurePageWhenRestoredFromHistoryPoint(Editor page) {}
}
