/*
 * Binds an FTP location's host name to one text input field. reset copies the stored host into the
 * field, and applyTo writes the trimmed text back. decorate and addToLayout place the same field
 * in one of two layouts. History-based completion can be attached after construction, and dispose
 * releases it along with the field.
 */
package org.alrania.integration.client.ui.interchange.location.ftp;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.application.ui.widget.TextFieldCompletionSupport;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.text.contentassist.TokenListCompletionSupport;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class HostField implements UiProvider {

    private final TextInputField2 field;

    private TokenListCompletionSupport autoCompleteSupport;

    public HostField(InputPanel panel, int columns) {
        KongaLabel label = KongaLabel.withMnemonic(Strings.get("Ftp.Host.Label"));
        // The field is built with the given label and column width, shows an example text while
        // empty, and is then registered with the owning panel, which receives it in all three
        // argument positions of addInputField.
        field = InputFieldFactory.getNonEmptyTextInputField(
                Strings.get("Ftp.Host.Name"), label, columns, true);
        field.setTextWhenEmpty(Strings.get("Ftp.Host.Example"));
        panel.addInputField(field, field, field);
    }

    public void installAutoCompletion(StringValueHistory history) {
        Preconditions.checkNotNull(history, "history");
        autoCompleteSupport = new TextFieldCompletionSupport(field, history);
    }

    public void dispose() {
        if (autoCompleteSupport != null) {
            autoCompleteSupport.dispose();
        }
        field.dispose();
    }

    public void applyTo(FtpLocation location) {
        // Surrounding spaces are dropped, so the text " host1 " is stored as "host1". reset shows
        // whatever value the location holds, unchanged.
        location.setHost(field.getValue().trim());
    }

    public void reset(FtpLocation location) {
        field.setValue(location.getHost());
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(InvisiblePanel.of(InputFieldFactory.getCapsule(field)));
    }

    @Override
    public void requestFocus() {
        field.requestFocus();
    }

    public void addToLayout(DataLocationPanelLayout layout) {
        layout.add(field);
    }
}
