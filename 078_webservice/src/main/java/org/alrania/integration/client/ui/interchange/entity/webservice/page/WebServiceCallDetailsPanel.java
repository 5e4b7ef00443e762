/*
 * Input panel for a web service call. The URL and SOAP action are editable; the WSDL locator and
 * the service, port, binding and operation are read-only. The panel also offers an upload-new-WSDL
 * button and an overlay editor for HTTP properties. The constructor builds the fields, lays them
 * out, fills them from the call and registers the editable inputs. getBoundPropertyControls
 * supplies bindings that keep the fields current, and applyValuesTo writes the edited values back.
 * The HTTP properties editor and its button are linked both ways: the button launches the editor,
 * and the editor positions its overlay relative to the button and returns focus to it.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.page;

import java.awt.Component;
import java.awt.Point;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.ui.http.HttpPropertiesEditor;
import org.alrania.integration.client.ui.http.LaunchPropertiesEditorAction;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.http.HttpConnector;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.overlay.OverlayPositioner;
import org.alrania.ui.widget.overlay.OverlayRelativePositioner;
import org.alrania.ui.widget.text.KongaTextField;

final class WebServiceCallDetailsPanel extends InputPanel {

    private final TextInputField2 webServiceUrlField;
    private final JTextField wsdlUrlField;
    private final TextInputField soapActionField;

    private final JTextField serviceField;
    private final JTextField portField;
    private final JTextField bindingField;
    private final JTextField operationField;

    private final HttpPropertiesEditor httpPropertiesEditor;
    private final JButton editWsdlButton;
    private JButton httpPropertiesButton;

    public WebServiceCallDetailsPanel(WebServiceCall call) {
        // Column widths: wide for the URL-like fields, narrow for the service, port, binding and
        // operation fields in the right column.
        final int wideColumns = 40;
        final int narrowColumns = 20;

        String urlLabel = Strings.get("Page.Label.Url");
        // The URL field must not be empty; its label text is passed both as the field name and as
        // the visible label.
        this.webServiceUrlField = InputFieldFactory.getNonEmptyTextInputField(
            urlLabel, urlLabel, wideColumns);
        this.wsdlUrlField = getNonEditableField(wideColumns);
        String soapActionLabel = Strings.get("Page.Label.SoapAction");
        this.soapActionField = new TextInputField(soapActionLabel, new KongaTextField(wideColumns),
            new JLabel(soapActionLabel));

        this.serviceField = getNonEditableField(narrowColumns);
        this.portField = getNonEditableField(narrowColumns);
        this.bindingField = getNonEditableField(narrowColumns);
        this.operationField = getNonEditableField(narrowColumns);
        this.editWsdlButton = new JButton("Upload New WSDL...");
        // Disabled until setEditWsdlAction is called; Swing's setAction then takes the enabled
        // state from the action.
        this.editWsdlButton.setEnabled(false);
        this.httpPropertiesEditor = new HttpPropertiesEditorImpl(call);
        // The panel listens to the HTTP editor, so changes and undo/redo there are reported
        // through this panel as well.
        this.httpPropertiesEditor.addInputChangeListener(this);
        this.httpPropertiesEditor.addUndoRedoListener(this);

        // Layout creates httpPropertiesButton, which HttpPropertiesEditorImpl reads later when
        // positioning its overlay and restoring focus.
        layoutComponents();

        // With a null call the fields are left empty.
        if (call != null) {
            setValues(call);
        }

        // Only the URL and SOAP action fields are registered as inputs; the read-only fields are
        // not.
        addInputFields();

        UiUtils.setOpaqueRecursivelySkipDefaults(getUi(), false);
    }

    /**
     * The URL and SOAP action are written to the given call, while HTTP settings go through the
     * editor created in the constructor.
     */
    public void applyValuesTo(WebServiceCall call) {
        call.setUrl(webServiceUrlField.getValue());
        call.setSoapAction(soapActionField.getValue());
        httpPropertiesEditor.apply();
    }

    /**
     * The SOAP action's inner text field appears in two bindings, so both the operation info and
     * the "soapaction" property can set its text.
     */
    public Collection<BoundProperty> getBoundPropertyControls() {
        return Arrays.asList(
            BoundPropertyFactory.textProperty("webservice_url", webServiceUrlField),
            new BoundWsdlPropertyControl(wsdlUrlField),
            new BoundOperationInfoPropertyControl(
                serviceField, portField, bindingField, operationField,
                (JTextField)soapActionField.getInputComponent()),
            BoundPropertyFactory.textProperty("soapaction", soapActionField)
        );
    }

    public void setEditWsdlAction(Action action) {
        editWsdlButton.setAction(action);
    }

    private void layoutComponents() {
        TwoColumnPanel layoutPanel = new TwoColumnPanel();

        layoutPanel.addRow(
            InputFieldFactory.getCapsule(webServiceUrlField),
            InputFieldFactory.getLabeledComponent(serviceField, Strings.get("Page.Label.Service")));

        layoutPanel.addRow(
            InputFieldFactory.getLabeledComponent(wsdlUrlField, Strings.get("Page.Label.WsdlUrl")),
            InputFieldFactory.getLabeledComponent(portField, Strings.get("Page.Label.Port")));

        layoutPanel.addRow(
            InputFieldFactory.getCapsule(soapActionField),
            InputFieldFactory.getLabeledComponent(bindingField, Strings.get("Page.Label.Binding")));

        BoxBuilder vbuilder = BoxBuilder.vertical();
        // The structure-change hint and the upload button are stacked vertically with 5 units of
        // space between them.
        vbuilder.addAllWithSpace(5, new Component[] {
            TextStyles.AdminHint.makeLabel(Strings.get("Page.Label.StructureChange")),
            editWsdlButton});

        JComponent operationComponent = InputFieldFactory.getLabeledComponent(operationField,
            Strings.get("Page.Label.Operation"));
        layoutPanel.addRow(
            vbuilder.container(),
            operationComponent);

        // Adds the row whose button launches the HTTP properties overlay.
        addAdvancedPropertiesButton(layoutPanel);

        wrap(layoutPanel);
    }

    private void addAdvancedPropertiesButton(TwoColumnPanel layoutPanel) {
        LaunchPropertiesEditorAction action = new LaunchPropertiesEditorAction(
            httpPropertiesEditor, Strings.get("Page.AdvancedProperties.Name"), null);
        action.putValue(Action.SHORT_DESCRIPTION, Strings.get("Page.AdvancedProperties.ToolTip"));
        httpPropertiesButton = new KongaButton(action);
        action.setTrigger(httpPropertiesButton);

        // A null left cell leaves the left column of this row empty.
        layoutPanel.addRow(null, httpPropertiesButton);
    }

    private void addInputFields() {
        // The URL field is passed in three argument positions of addInputField.
        addInputField(webServiceUrlField, webServiceUrlField, webServiceUrlField);
        addInputField(soapActionField);
    }

    private void setValues(WebServiceCall call) {
        webServiceUrlField.setValue(call.getUrl());

        // The WSDL field shows the locator exactly as stored on the call's WSDL file.
        wsdlUrlField.setText(call.getWsdlFile().getLocator());

        soapActionField.setValue(call.getProperty("soapaction"));
        
        serviceField.setText(call.getProperty("service"));
        portField.setText(call.getProperty("port"));
        bindingField.setText(call.getProperty("binding"));
        operationField.setText(call.getProperty("operation"));
    }

    /**
     * Read-only fields get a tooltip that explains why they cannot be edited.
     */
    private static JTextField getNonEditableField(int columns) {
        JTextField field = new KongaTextField(columns);
        field.setEditable(false);
        field.setToolTipText(Strings.get("Page.Non-Editable"));
        return field;
    }

    private class HttpPropertiesEditorImpl extends HttpPropertiesEditor {

        public HttpPropertiesEditorImpl(HttpConnector connector) {
            super(connector);
        }

        @Override
        protected OverlayPositioner getOverlayPositioner() {
            // The overlay is placed at an offset of (8, 8) from the advanced properties button.
            return new OverlayRelativePositioner(httpPropertiesButton, new Point(8, 8));
        }

        @Override
        protected void overlayRemoved() {
            // When the overlay closes, focus goes back to the button that opened it.
            httpPropertiesButton.requestFocusInWindow();
        }

    }

}
