/*
 * Shows the start of a sample file as plain monospaced text with no line wrap, in a text viewer
 * sized to 10 rows by 40 columns.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.text.KongaTextArea;

public final class SampleFileTextViewer implements SampleFileViewer {

    private final KongaTextArea viewer =
        KongaTextArea.viewer(Size.Rows.rows(10), Size.Columns.columns(40));

    public SampleFileTextViewer(SampleFile file) {
        viewer.setLineWrap(false);
        TextStyles.DefaultMonoSpaced.makeOver(viewer);

        // When the sampled top is not the whole file, a final "..." line marks the cut. The caret
        // is set to 0 so the view opens at the first line, not at the end of the inserted text.
        String text = file.getTopOfFile();
        if (!file.isComplete()) {
            text += "\n...";
        }
        viewer.setText(text);
        viewer.setCaretPosition(0);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        viewer.asUiProvider().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        viewer.requestFocusInWindow();
    }
}
