/*
 * Chooses how the project launcher is shown, either as a dialog or as a window editor, and shows
 * it. The parameterless open() reads the mode from the application configuration and falls back to
 * DIALOG. Each Mode constant carries its own display logic, so open(Mode) only dispatches to it.
 * In EDITOR mode a single editor is reused per window, and the launcher is woken only when that
 * editor is first created.
 */
package org.alrania.integration.client.ui.interchange.component.launcher;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.editor.UiProviderEditor;

public final class ProjectLauncherViewer
{
    // Whether to show the launcher in a dialog or as an editor. (Default DIALOG)
    public enum Mode {
        /**
         * Hands the launcher to LauncherDialog, which displays it.
         */
        DIALOG {
            @Override
            protected void showLauncher(InterchangeLauncher launcher) {
                LauncherDialog.publish(launcher);
            }
        },

        /**
         * Builds a fresh EditorDisplayer on each call; the editor is shared through the window's
         * editor service under a fixed id.
         */
        EDITOR {
            @Override
            protected void showLauncher(InterchangeLauncher launcher) {
                new EditorDisplayer(launcher).open();
            }
        };

        protected abstract void showLauncher(InterchangeLauncher launcher);
    }


    private final InterchangeLauncher launcher;


    public ProjectLauncherViewer(InterchangeLauncher launcher) {
        Preconditions.checkNotNull(launcher, "launcher");

        this.launcher = launcher;
    }

    public void open()
    {
        // The configuration is read again on every call, so a changed setting takes effect on the
        // next open.
        open(getConfiguredMode());
    }

    public void open(Mode mode)
    {
        mode.showLauncher(launcher);
    }

    private Mode getConfiguredMode()
    {
        String key = "ProjectLauncher.Mode";
        String value = ApplicationConfiguration.getString(key, null);

        if (value != null) {
            try {
                // The value is upper-cased before lookup, so "editor" or "Editor" both select
                // EDITOR. A value such as "window" throws IllegalArgumentException, which is
                // caught below.
                return Mode.valueOf( value.toUpperCase() );
            }
            catch (Exception e) {
                // A bad value is logged with its key and text, not rethrown, and execution falls
                // through to the DIALOG default.
                ErrorLog.log(
                    ProjectLauncherViewer.class,
                    "Invalid value of the " + key + " key in the application resources: " + value, e
                );
            }
        }

        return Mode.DIALOG;
    }

    /**
     * Opens the launcher as an editor, or brings an already open one forward.
     */
    private static class EditorDisplayer
    {
        private static final String EDITOR_ID = "Project.Launcher";


        private final InterchangeLauncher launcher;
        /**
         * Assigned by attachLauncherListener after the editor is built; the editor's
         * removeFromWindow reads this field when the editor is removed, to detach the same
         * listener.
         */
        private ActionListener launcherListener;


        public EditorDisplayer(InterchangeLauncher launcher) {
            this.launcher = launcher;
        }

        public void open()
        {
            Editor editor = findOpenEditor();

            // wakeUp and the listener attachment run only for a new editor, so reopening an
            // existing one neither wakes the launcher twice nor adds a second listener.
            if (editor == null) {
                launcher.wakeUp();

                // Create a new editor
                editor = createNewEditor(launcher);
                attachLauncherListener(launcher, editor);
            }

            // Runs in both branches, so an editor already open is shown again rather than
            // duplicated.
            getEditorService().openEditor(editor);
        }

        private EditorService getEditorService() {
            return launcher.getWindow().getEditorService();
        }

        private Editor createNewEditor(final InterchangeLauncher launcher)
        {
            UiProviderEditor editor = new UiProviderEditor(launcher.getUi(), EDITOR_ID, "Open Project")
            {
                @Override
                public InterchangeLauncher getObject() {
                    return launcher;
                }

                @Override
                public boolean removeFromWindow(boolean force)
                {
                    // The launch listener is removed and the launcher hibernated before the base
                    // class removes the editor, undoing the setup done in open.
                    getObject().removeLaunchListener(launcherListener);
                    getObject().hibernate();

                    return super.removeFromWindow(force);
                }
            };

            editor.setIcon(CommonIcons.OPEN_16);

            return editor;
        }

        private void attachLauncherListener(InterchangeLauncher launcher, final Editor editor)
        {
            // When the launcher fires a launch event, the editor closes itself.
            launcherListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.close();
                }
            };
            launcher.addLaunchListener(launcherListener);
        }

        private Editor findOpenEditor()
        {
            EditorService editorService = getEditorService();
            Editor editor = editorService.getEditor(EDITOR_ID);

            return editor;
        }
    }
}
