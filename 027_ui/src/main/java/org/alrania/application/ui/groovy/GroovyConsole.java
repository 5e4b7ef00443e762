/*
 * Wires the Groovy console together. ExecuteAction reads the script from the ConsoleUi and passes
 * it to the Executor. The executor's callback disables the UI during a run, then re-enables it and
 * schedules focus afterwards. open shows the console as an editor in the owner window, reusing the
 * open one with the same id.
 */
package org.alrania.application.ui.groovy;

import com.google.common.base.Supplier;

import java.util.List;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.UiProviderEditor;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.Enablable;

public final class GroovyConsole {

    private static final String EDITOR_ID = "GroovyEditor";

    private final ConsoleUi ui = new ConsoleUi();
    /**
     * createExecutor runs during field initialization. Its callback reads ui only when called, and
     * ui is initialized first because it is declared above.
     */
    private final Executor executor = createExecutor();

    public GroovyConsole() {
        bindExecutorToUi();
    }

    private Executor createExecutor() {
        Executor executor = new Executor();
        executor.setCallback(new Enablable() {
            @Override
            public void setEnabled(boolean b) {
                ui.setEnabled(b);
                // Focus is requested only on re-enable, which Executor triggers when a run ends.
                if (b) giveFocusToUi();
            }
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        return executor;
    }

    private void bindExecutorToUi() {
        ExecuteAction executeAction = new ExecuteAction(executor, new Supplier<String>() {
            @Override
            public String get() {
                return ui.getScript();
            }
        });
        ui.setExecuteAction(executeAction);
    }

    public void setCommonImports(List<CommonImport> imports) {
        ui.setCommonImports(imports);
    }

    public void open(ApplicationWindow owner) {
        Editor editor = getEditor(owner);
        owner.getEditorService().openEditor(editor);
        giveFocusToUi();
    }

    /**
     * Retrieves the Groovy console editor. Creates the editor if necessary.
     *
     * @param owner the active application window
     * @return the editor
     */
    private Editor getEditor(ApplicationWindow owner) {
        // A second open in the same window finds the editor with id "GroovyEditor" and returns it
        // instead of building another. A new editor wraps the same ui instance.
        for (Editor editor : owner.getEditorService().getOpenEditors()) {
            if (editor.getId().equals(EDITOR_ID)) {
                return editor;
            }
        }

        // construct a new editor
        UiProviderEditor editor = new UiProviderEditor(ui, EDITOR_ID, "Groovy Console");
        // Scrolling is turned off for the editor.
        editor.setUseScroll(false);
        return editor;
    }

    private void giveFocusToUi() {
        DelayedJob.createAndSchedule(100, new Runnable() {
            @Override
            public void run() {
                ui.requestFocus();
            }
        });
    }
}
