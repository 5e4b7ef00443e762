/*
 * Opens the page's structure editor for either the input or the output structure. The editor call
 * is submitted to the application worker as a SafeRunnable rather than made directly.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import org.alrania.application.Application;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.ui.interchange.entity.transformation.TransformationEditor;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.SourceTarget;

final class TransformationEditorLauncher {

    public static void startEditing(TransformationPage page, SourceTarget st) {
        runEditor(page.getStructureEditor(), st);
    }

    private static void runEditor(final TransformationEditor editor, final SourceTarget st) {
        Application.getWorker().submitForParallel(new ApplicationWorker.SafeRunnable() {
            public void run() {
                // Only Source selects the input structure; Target, or any other value including
                // null, edits the output structure.
                if (st == SourceTarget.Source) {
                    editor.editInputStructure();
                } else {
                    editor.editOutputStructure();
                }
            }
        });
    }

    private TransformationEditorLauncher() {}
}
