/*
 * Header source that takes column names from the first row of a sample file, shown in a read-only
 * viewer with that row highlighted in grey. Validity and the header list come straight from the
 * SampleFile, so this class only presents the file and forwards focus and listeners to the viewer.
 * It needs a non-null SampleFile, because the constructor builds the viewer from its top of file.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFile;

import java.awt.Color;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;

import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.widget.text.KongaTextArea;

final class SampleFileHeaderInput implements HeaderInput {
    private final SampleFile sampleFile;
    private final KongaTextArea fileViewer;

    public SampleFileHeaderInput(SampleFile sampleFile) {
        this.sampleFile = sampleFile;
        this.fileViewer = createFileViewer();
    }

    private KongaTextArea createFileViewer() {
        KongaTextArea area = KongaTextArea.viewer(sampleFile.getTopOfFile(), Size.rows(10), Size.columns(60));
        area.setLabel("Use the first row in the sample file:");
        // Setting the caret to the start keeps the highlighted first row in view.
        area.setCaretPosition(0);
        highlightFirstRow(area);
        return area;
    }

    private void highlightFirstRow(KongaTextArea area) {
        Document document = area.getDocument();
        // An empty document has no first row, so no highlight is added and no offsets are
        // computed.
        if (document.getLength() == 0) {
            return;
        }
        // The highlight spans from offset 0 to the end of row 1 as DocumentUtils.getRowEnd
        // computes it.
        int rowEnd = DocumentUtils.getRowEnd(document, 1);
        try {
            area.getHighlighter().addHighlight(0, rowEnd,
                    new DefaultHighlighter.DefaultHighlightPainter(new Color(208, 208, 208)));
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isValid() {
        return sampleFile.hasHeader();
    }

    @Override
    public List<String> getHeaders() {
        return sampleFile.getHeader();
    }

    @Override
    public void decorate(UiCanvas target) {
        UiProvider ui = fileViewer.asUiProvider();
        ui.decorate(target);
    }

    @Override
    public void requestFocus() {
        fileViewer.requestFocusInWindow();
    }

    @Override
    public void addFocusListener(FocusListener listener) {
        fileViewer.addFocusListener(listener);
    }
}
