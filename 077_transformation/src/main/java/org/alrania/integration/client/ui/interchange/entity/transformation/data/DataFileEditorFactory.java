/*
 * Builds a text editor that opens a data file in chunks, is editable, uses the default text style
 * and deletes the file from disk when the editor's window element is disposed. The class has only
 * the static factory method, and its private constructor blocks instances.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import java.io.File;
import java.nio.charset.Charset;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.text.editor.ChunkedTextFileEditor;
import org.alrania.application.ui.text.editor.TextEditor;
import org.alrania.application.ui.text.editor.TextEditorFactory;
import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;

final class DataFileEditorFactory {

    public static TextEditor newEditor(final File file, Charset charset, String title,
            String subTitle, int charsPerChunk) {
        ChunkedTextFileEditor editor = TextEditorFactory.openFileInChunks(title, file, charset,
                charsPerChunk);
        editor.setSubTitle(subTitle);
        editor.setEditable(true);
        editor.decorateText(TextStyles.DefaultText.asTextDecorator());
        editor.addResource(new AbstractWindowElementResource() {

            @Override
            public void dispose(WindowElement resource) {
                // This ties the file's lifetime to the editor, so callers must pass a file that
                // nothing else needs once the editor closes.
                file.delete();
            }
        });
        return editor;
    }

    private DataFileEditorFactory() {
    }
}
