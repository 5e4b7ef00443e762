/*
 * Shows read-only RTF text in a KongaEditorPane wrapped in a scroll pane. The caret is set back to
 * the start after construction and after each file load.
 */
package org.alrania.ui.widget.text;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JScrollPane;

import org.alrania.io.KongaIoUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

public final class RtfViewer implements UiProvider {

    private final KongaEditorPane editor;

    public RtfViewer() {
        this(null);
    }

    public RtfViewer(String rtfText) {
        // The content type is fixed to "text/rtf", so text passed here or read from a file is
        // parsed as RTF.
        editor = new KongaEditorPane("text/rtf", rtfText);
        editor.setEditable(false);
        goToBeginning();
    }

    public void goToBeginning() {
        editor.setCaretPosition(0);
    }

    public void setPreferredSize(Dimension dimension) {
        editor.setPreferredSize(dimension);
    }

    public void openFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // The stream is closed in the finally block even when reading throws.
            editor.read(in, null);
            goToBeginning();
        } finally {
            KongaIoUtils.close(in);
        }
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // Each call wraps the same editor in a new JScrollPane.
        canvas.display(new JScrollPane(editor));
    }

    @Override
    public void requestFocus() {
        editor.requestFocusInWindow();
    }
}
