/*
 * Builds the generator panel, with a file-name field, an Options button and the generate action on
 * top and a text area for the XSD below. The file name, the XSD text and the action's enabled
 * state are tied to XsdGeneratorModel properties when the panel is constructed. The Options button
 * opens XsdOptionsDialog on the same model, so the root name edited there feeds the same
 * validation that enables generation. The wait service is handed through to the generate action.
 */
package org.alrania.integration.client.connect.db2xml.wizard;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.ui.Empty;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.DialogLayoutBuilder;
import org.alrania.ui.property.ActionEnabledBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.TextBinding;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextArea;

/**
 * Panel with file name / options / generate controls.
 */
final class XsdGeneratorControlPanel implements UiProvider {

    private final XsdGeneratorModel model;
    private final TextInputField2 fileNameField;
    private final KongaTextArea contentArea;
    private final GenerateXsdAction generateXsdAction;

    public XsdGeneratorControlPanel(XsdGeneratorModel model, GenerateXsdAction generateXsdAction) {
        this.model = model;
        this.fileNameField = new FileNameField(Size.columns(20));
        this.contentArea = KongaTextArea.viewer(Size.rows(5), Size.columns(20));
        this.generateXsdAction = generateXsdAction;

        // Runs last because the bindings reference fileNameField, contentArea and
        // generateXsdAction, and calling it before they are assigned would bind nulls.
        bindProperties();
    }

    private void bindProperties() {
        // The generate action is enabled from VALID_SETTINGS, which the model recomputes whenever
        // the root name or file name changes.
        new Bindings(new Binding[] {
            TextBinding.bind(model, XsdGeneratorModel.FILE_NAME, fileNameField.getInputComponent()),
            TextBinding.bind(model, XsdGeneratorModel.CONTENT, contentArea),
            ActionEnabledBinding.forBoolean(generateXsdAction, model, XsdGeneratorModel.VALID_SETTINGS)
        }).syncUi();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        new Layout().decorate(canvas);
    }

    public void requestFocus() {
        fileNameField.requestFocus();
    }

    public void setWaitService(WaitService service) {
        // Forwarded only to the generate action, and the panel itself never uses the service.
        this.generateXsdAction.setWaitService(service);
    }

    private class Layout {

        private final BorderLayoutBuilder layout;

        public Layout() {
            layout = new BorderLayoutBuilder(0, 10);

            layoutControls();
            layoutContentArea();

            layout.withBorder(Empty.border(0, 30, 30, 30));
        }

        private void layoutControls() {
            DialogLayoutBuilder builder = new DialogLayoutBuilder(5, 5);

            BoxBuilder boxBuilder = BoxBuilder.horizontal();
            boxBuilder.addAllWithSpace(10, new Component[] {
                fileNameField.getInputComponent(), createOptionsButton() });

            builder.addRow(fileNameField.getLabel(), boxBuilder.container());

            JPanel panel = InvisiblePanel.of(generateXsdAction);
            // The blank label fills the label column, so the generate button lines up under the
            // input field rather than under the label.
            builder.addRow(new JLabel(" "), panel);

            layout.north(builder);
        }

        private JButton createOptionsButton() {
            JButton button = new KongaButton("&Options...");
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // A fresh dialog is created on each click, and the event source is the button,
                    // from which the dialog finds its parent window.
                    new XsdOptionsDialog(model).open((Component) event.getSource());
                }
            });
            return button;
        }

        private void layoutContentArea() {
            contentArea.setLabel("XSD:");
            layout.center(contentArea.asUiProvider());
        }

        public void decorate(UiCanvas canvas) {
            layout.decorate(canvas);
        }

    }

}
