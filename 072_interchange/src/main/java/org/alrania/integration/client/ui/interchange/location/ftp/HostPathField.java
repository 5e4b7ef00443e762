/*
 * Binds an FTP location's remote path to a text field whose empty-field hint depends on whether
 * the location is a source or a target. reset copies the path into the field, and applyTo stores
 * the trimmed text back. decorate and addToLayout place the field in one of two layouts.
 * History-based completion can be attached after construction, and dispose releases it together
 * with the field.
 */
package org.alrania.integration.client.ui.interchange.location.ftp;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.application.ui.widget.TextFieldCompletionSupport;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.text.contentassist.TokenListCompletionSupport;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class HostPathField implements UiProvider {

    private final TextInputField2 field;

    private TokenListCompletionSupport autoCompleteSupport;

    public HostPathField(
            InputPanel panel, SourceTarget type, int columns) {
        KongaLabel label = KongaLabel.withMnemonic(Strings.get("Ftp.Path.Label"));
        field = InputFieldFactory.getTextInputField2(
                Strings.get("Ftp.Path.Name"), label, columns, true);
        field.setTextWhenEmpty(getTextWhenEmpty(type));
        panel.addInputField(field, field, field);
    }

    public void installAutoCompletion(StringValueHistory history) {
        Preconditions.checkNotNull(history, "history");
        // A second call disposes the completion support that is already installed before attaching
        // a new one, so only the latest history drives completion.
        if (autoCompleteSupport != null) {
            autoCompleteSupport.dispose();
        }
        autoCompleteSupport = new TextFieldCompletionSupport(field, history);
    }

    public void dispose() {
        if (autoCompleteSupport != null) {
            autoCompleteSupport.dispose();
        }
        field.dispose();
    }

    public void applyTo(FtpLocation location) {
        // Only surrounding spaces are removed, so a blank field is stored as an empty string
        // rather than null.
        location.setHostPath(field.getValue().trim());
    }

    public void reset(FtpLocation location) {
        field.setValue(location.getHostPath());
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

    private static String getTextWhenEmpty(SourceTarget type) {
        // Any value other than Source, null included, gets the target example text.
        return type == SourceTarget.Source
                ? Strings.get("Ftp.Path.Source.Example")
                : Strings.get("Ftp.Path.Target.Example");
    }
}
