/*
 * Builds the confirmation shown after XSD generation succeeds: an explanatory text followed by two
 * read-only fields holding the request and response XSD file names. The names are read from the
 * model once, in the constructor, so later edits to the model's name do not change what is shown.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.xsd;

import javax.swing.JLabel;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.label.HtmlLabel;
import org.alrania.ui.widget.text.KongaTextField;

final class ResultMessage implements UiProvider {

    private final KongaTextField requestName;
    private final KongaTextField responseName;

    public ResultMessage(final SoapSchemaModel model) {
        requestName = createField(model.getRequestXsdName());
        responseName = createField(model.getResponseXsdName());
    }

    private static KongaTextField createField(String filename) {
        KongaTextField field = new KongaTextField(filename, 30);
        // Not editable, because the names only report what was generated and cannot be changed
        // here.
        field.setEditable(false);
        return field;
    }

    public void decorate(final UiCanvas canvas) {
        TwoColumnPanel panel = new TwoColumnPanel();
        panel.withInsets(0, 0, 10, 0);
        panel.addRow(new HtmlLabel(
            "The XSD files have been generated and are ready for use.\n" +
            "To use the files, create a new Transformation, and select XML as source or target.\n" +
            "The XSDs that were created will show up in the list of available files.\n",
            400
        ));
        panel.addRow(new JLabel("Request XSD: "), requestName);
        panel.addRow(new JLabel("Response XSD: "), responseName);
        panel.decorate(canvas);
    }

    /**
     * Left empty because the message has no input that needs focus.
     */
    public void requestFocus() {
    }

}
