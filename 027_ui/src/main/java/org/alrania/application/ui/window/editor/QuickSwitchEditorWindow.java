/*
 * Small selector window that wraps QuickSwitchEditorUi for switching between open editors. The
 * static openers build the window from the service's open editors, preselect the active editor and
 * show it at the given corner position. If no editors are open, they show nothing and return null.
 * Notifications that arrive before the UI exists are kept and applied in createUi.
 */
package org.alrania.application.ui.window.editor;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.window.WindowCornerPosition;

public final class QuickSwitchEditorWindow extends AbstractEditorSelectorWindow {

    private QuickSwitchEditorUi ui;
    private Collection<Editor> notifications;

    public static QuickSwitchEditorWindow open(ApplicationWindow applicationWindow) {
        // Opens with a null position.
        return openAt(applicationWindow, null);
    }

    public static QuickSwitchEditorWindow openAt(ApplicationWindow applicationWindow, WindowCornerPosition position) {
        EditorService service = applicationWindow.getEditorService();
        // With no editors open, no window is created and null is returned.
        if (service.getNumberOfEditors() > 0) {
            QuickSwitchEditorWindow window = new QuickSwitchEditorWindow(
                    service, Arrays.asList(service.getOpenEditors()));
            // The currently active editor starts out selected.
            window.setSelectedEditor(service.getActiveEditor());
            window.open(applicationWindow.getFrame(), position);
            return window;
        }

        return null;
    }

    public QuickSwitchEditorWindow(EditorService editorService, List<Editor> editors) {
        // The quick switcher is never opened in editing mode.
        super(editorService, editors, false /*editing*/);
    }

    @Override
    protected UiProvider createUi(List<Editor> editors, boolean editing) {
        ui = new QuickSwitchEditorUi(editors);
        ui.addSelectorListener(new SelectionHandler());

        // Applies notifications that setNotifications stored while ui was still null.
        if (notifications != null) {
            ui.setNotifications(notifications);
        }

        return ui;
    }

    @Override
    public Dimension getSize() {
        return BorderLayoutBuilder.fillWith(ui).getPreferredSize();
    }

    @Override
    public void setSelectedEditor(Editor editor) {
        ui.setSelectedEditor(editor);
    }

    public void setIncludeSearchField(boolean includeSearchField) {
        // Forwards straight to ui, so this can only be called after createUi has run.
        ui.setIncludeSearchField(includeSearchField);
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

}
