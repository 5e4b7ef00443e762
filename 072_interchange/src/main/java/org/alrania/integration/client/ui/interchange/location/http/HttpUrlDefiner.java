/*
 * Wraps the URL text field of an HTTP location form. The field is created and registered with the
 * input panel in the constructor. The other methods pass listeners, focus, history and disposal on
 * to it. reset copies the location's URL into the field, and applyTo writes the field back after
 * trimming whitespace.
 */
package org.alrania.integration.client.ui.interchange.location.http;

import javax.swing.event.DocumentListener;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.text.contentassist.StringValueHistory;

final class HttpUrlDefiner implements HttpLocationPanelPart {

    private final HttpUrlInputField urlField;

    public HttpUrlDefiner(InputPanel panel) {
        this.urlField = createInputField(panel);
    }

    private HttpUrlInputField createInputField(InputPanel panel) {
        HttpUrlInputField field = new HttpUrlInputField(Strings.get("Http.URL.Name"), Strings.get("Http.URL.Label"));
        panel.addInputField(field, field, field);
        return field;
    }

    public void addChangeListener(DocumentListener listener) {
        urlField.addDocumentListener(listener);
    }

    public boolean isHttps() {
        return urlField.getValue().toLowerCase().startsWith("https://");
    }

    @Override
    public void layout(TwoColumnLayout layout) {
        layout.addRow(InputFieldFactory.getCapsule(urlField));
    }

    @Override
    public void addToLayout(DataLocationPanelLayout layout) {
        layout.add(urlField);
    }

    public void requestFocus() {
        urlField.requestFocus();
    }

    @Override
    public void applyTo(HttpLocation location) {
        location.setUrl(urlField.getValue().trim());
    }

    @Override
    public void reset(HttpLocation location) {
        urlField.setValue(location.getUrl());
    }

    @Override
    public void dispose() {
        urlField.dispose();
    }

    public void setHistory(StringValueHistory history) {
        urlField.setHistory(history);
    }
}
