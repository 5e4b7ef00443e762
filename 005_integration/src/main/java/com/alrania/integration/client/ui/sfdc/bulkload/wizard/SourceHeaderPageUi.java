/*
 * Holds the current header-source choice and replaces it when a sample file is set. Without a file
 * only manual entry is offered; with one, the file's first row is offered next to manual entry.
 * The panel built in decorate is kept, so a later setSampleFile can swap its contents in place.
 * Every input built here reports to the same change listener.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFile;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;

final class SourceHeaderPageUi implements UiProvider {
    private final Receiver<Boolean> changeListener;

    private HeaderInputChoice headerInput;
    private JComponent ui;

    public SourceHeaderPageUi(Receiver<Boolean> changeListener) {
        this.changeListener = changeListener;
        this.headerInput = new HeaderInputChoice(changeListener, new ManualHeaderInput(changeListener));
    }

    public void setSampleFile(SampleFile sampleFile) {
        if (sampleFile == null) {
            headerInput = new HeaderInputChoice(changeListener,
                    new ManualHeaderInput(changeListener));
        } else {
            headerInput = new HeaderInputChoice(changeListener,
                    new SampleFileHeaderInput(sampleFile),
                    new ManualHeaderInput(changeListener));
        }

        // Before decorate has run there is no panel yet; the new choice appears when decorate
        // builds the panel.
        if (ui != null) {
            ui.removeAll();
            BorderLayoutBuilder.from(ui).north(headerInput);
            UiUtils.revalidate(ui);
        }
    }

    public List<String> getHeaders() {
        // This check runs only when assertions are enabled; otherwise the call goes straight to
        // the choice.
        assert headerInput.isValid() : "getHeaders should not be called on invalid input";

        return headerInput.getHeaders();
    }

    public boolean doesSourceFileHaveHeader() {
        return !(headerInput.getChoice() instanceof NoHeaderInput);
    }

    @Override
    public void decorate(UiCanvas target) {
        ui = new JPanel();
        BorderLayoutBuilder.from(ui).north(headerInput);
        target.display(ui);
    }

    @Override
    public void requestFocus() {
        headerInput.requestFocus();
    }
}
