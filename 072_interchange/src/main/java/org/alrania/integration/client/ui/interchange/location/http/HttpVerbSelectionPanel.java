/*
 * Lets the user pick the HTTP verb of a location from the supported verbs. The panel registers
 * itself as a child input panel of the given form and turns on change and undo events. The verb
 * shown comes from getVerb, which falls back to the default for the source or target role when the
 * location's verb is unusable. Both layout methods place a freshly built row holding a label and
 * the combo box.
 */
package org.alrania.integration.client.ui.interchange.location.http;

import javax.swing.JPanel;

import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.integration.http.HttpVerb;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.combobox.EnumComboBox;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class HttpVerbSelectionPanel extends InputPanel implements HttpLocationPanelPart {

    /**
     * Kept so reset can pick the same role-specific default verb that the constructor used.
     */
    private final SourceTarget sourceOrTarget;
    private final EnumComboBox<HttpVerb> options;

    public HttpVerbSelectionPanel(InputPanel panel, HttpLocation location, SourceTarget sourceOrTarget) {
        this.sourceOrTarget = sourceOrTarget;

        options = new EnumComboBox<HttpVerb>(HttpLocation.getSupportedVerbs());
        // The prototype value sets the combo box width so the longest verb name, plus some margin,
        // fits.
        options.setPrototypeDisplayValue("DELETE  ");
        options.setSelectedItem(getVerb(location, sourceOrTarget));

        // The combo box is wrapped as an input field of this panel, so its changes take part in
        // this panel's change and undo events.
        addInputField(new ComboBoxInputField("Verb", options));

        panel.addInputPanel(this);

        setSendInputChangeEvents(true);
        setSendUndoEvents(true);
    }

    @Override
    public void layout(TwoColumnLayout layout) {
        layout.addRow(getUi());
    }

    @Override
    public void addToLayout(DataLocationPanelLayout layout) {
        layout.add(null, getUi(), true);
    }

    @Override
    public void applyTo(HttpLocation location) {
        location.setHttpVerb(options.getSelectedItem());
    }

    @Override
    public void reset(HttpLocation location) {
        options.setSelectedItem(getVerb(location, sourceOrTarget));
    }

    @Override
    public JPanel getUi() {
        // Builds a new container on every call, with the label and combo box ten units apart.
        BoxBuilder builder = BoxBuilder.horizontal();
        builder.addAllWithSpace(10,
                Strings.get("Location.Http.Label.Verb"),
                options);
        return InvisiblePanel.of(builder);
    }

    private static HttpVerb getVerb(HttpLocation location, SourceTarget sourceOrTarget) {
        HttpVerb httpVerb = location.getHttpVerb();
        // A location with no verb, or with one outside the supported list, gets the role's default
        // instead, so the combo box always selects a listed item.
        if (httpVerb == null || !HttpLocation.getSupportedVerbs().contains(httpVerb)) {
            httpVerb = HttpLocation.getDefaultVerb(sourceOrTarget);
        }
        return httpVerb;
    }
}
