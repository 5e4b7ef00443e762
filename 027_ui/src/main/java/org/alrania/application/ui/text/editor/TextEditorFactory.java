/*
 * Static factory methods. Text or a whole file opens in a DefaultTextEditor behind the TextEditor
 * interface, while openFileInChunks returns the ChunkedTextFileEditor type itself and passes
 * sizeOfChunk through.
 */
package org.alrania.application.ui.text.editor;

import java.io.File;
import java.nio.charset.Charset;

public final class TextEditorFactory {

    public static TextEditor fromString(String description, String text, String mementoKey) {
        return new DefaultTextEditor(description, text, mementoKey);
    }

    public static TextEditor openFile(String filename, File file, Charset charset) {
        return new DefaultTextEditor(filename, file, charset);
    }

    public static ChunkedTextFileEditor openFileInChunks(String filename, File file, Charset charset, int sizeOfChunk) {
        return new ChunkedTextFileEditor(filename, file, charset, sizeOfChunk);
    }

    private TextEditorFactory() {
        // not to be instantiated
    }
}
