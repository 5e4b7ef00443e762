/*
 * Builds a Swing panel where the user enters a file name and starts generating request and
 * response XSDs for a web service call. The constructor points the name field and the generate
 * button at one shared action, then binds the model's "busy", "name", "valid" and "conflicts"
 * properties into a single Bindings set and syncs the UI once. The action defers its work to the
 * event queue, re-checks that it is enabled and that the model is valid, and then calls the
 * controller. The cancel button appears only if setCancelButton is called before decorate, and
 * dispose releases every binding.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.xsd;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import org.alrania.application.ui.Alert;
import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.ActionEnabledBinding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.TextBinding;
import org.alrania.ui.property.WaitStateBinding;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.FileNameField;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.util.Property;

public final class SoapSchemaUi implements UiProvider, Disposable {
    
    private final SoapSchemaModel model;
    private final SoapSchemaController controller;
    
    private final FileNameField nameField = new FileNameField("File Name", "File name:", 30);
    private final GenerateXsdsAction generateXsdsAction = new GenerateXsdsAction();
    
    private final Bindings bindings = new Bindings();
    /**
     * Kept as a field so a wait service can be attached after construction through setWaitService.
     */
    private final WaitStateBinding waitState;
    
    private final KongaButton generateButton;
    /**
     * Not final and may stay null, in which case decorate lays out only the generate button.
     */
    private JButton cancelButton;
    
    public SoapSchemaUi(SoapSchemaModel model, SoapSchemaController controller) {
        this.model = model;
        this.controller = controller;
        
        // The field's action events run the same action as the button, so both paths go through
        // the same enabled and validity checks.
        nameField.addActionListener(generateXsdsAction);
        // The input is limited to the length the model reports, so the field cannot hold a longer
        // name than the model allows.
        nameField.setMaxLength(model.getNameMaxLength());
        
        waitState = bindWaitState();
        generateButton = new KongaButton(generateXsdsAction);
        
        bindToModel();
    }
    
    private WaitStateBinding bindWaitState() {
        Property property = model.getProperty("busy");
        WaitStateBinding binding = new WaitStateBinding(property);
        bindings.add(binding);
        return binding;
    }

    private void bindToModel() {
        Property property = model.getProperty("name");
        bindings.add(new TextBinding(property, nameField.getInputComponent()));
        bindings.add(ActionEnabledBinding.forBoolean(generateXsdsAction, model, "valid"));
        bindings.add(new ConflictsBinding(model));
        
        bindings.syncUi();
    }
    
    @Override
    public void dispose() {
        bindings.dispose();
    }
    
    public KongaButton getGenerateButton() {
        return generateButton;
    }
    
    public void setWaitService(WaitService service) {
        waitState.setWaitService(service);
    }
    
    public void setCancelButton(JButton cancelButton) {
        this.cancelButton = cancelButton;
    }
    
    @Override
    public void decorate(UiCanvas canvas) {
        OneColumnPanel panel = new OneColumnPanel()
                .withInsets(0, 0, 10, 0)
                .withBorder(Empty.border(10))
                .setWeightX(1)
                .setFill(GridBagLayoutPanel.Fill.HORIZONTAL)
                .setAnchor(GridBagLayoutPanel.Anchor.WEST);
        
        panel.add("Generate XML schemas representing the request and response of this Web Service Call.");
        
        BoxBuilder builder = BoxBuilder.horizontal();
        builder.addAllWithSpace(5, nameField.getLabel(), nameField.getInputComponent());
        panel.add(builder);
        
        panel.add("This name will be used as basis for the request and response XSDs.");
        
        // After the full-width text rows, the button row is switched to natural size and right
        // alignment.
        panel.setFillNone();
        panel.setAnchor(GridBagLayoutPanel.Anchor.EAST);
        
        BoxBuilder builder2 = BoxBuilder.horizontal()
                .glue()
                .add(generateButton);
        
        // Adds the cancel button only when one was set beforehand, placed 10 pixels to the right
        // of the generate button.
        if (cancelButton != null) {
            builder2.rigid(10).add(cancelButton);
        }
        
        panel.add(builder2);
        
        panel.decorate(canvas);
    }
    
    @Override
    public void requestFocus() {
        nameField.requestFocus();
    }
    
    
    private class GenerateXsdsAction extends AbstractAction {
        
        public GenerateXsdsAction() {
            super("Generate XSDs...");
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // Running later means isEnabled is read when the task runs, so if the action was
            // disabled in the meantime, nothing happens.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (isEnabled() && isValid()) {
                        controller.generateWithCaution();
                    }
                }
            });
        }
        
        /**
         * Besides returning the model's verdict, this shows an error alert anchored to the name
         * input whenever the model is invalid.
         */
        private boolean isValid() {
            if (model.isValid()) {
                return true;
            }
            else {
                Alert.error(nameField.getInputComponent(), "Invalid file name.", "Error");
                return false;
            }
        }
    }
    
    
    /**
     * Follows the model's "conflicts" property: a true value opens a dialog, and false leaves the
     * UI unchanged.
     */
    private class ConflictsBinding extends AbstractBinding<Boolean> {
        
        public ConflictsBinding(SoapSchemaModel model) {
            super(model, "conflicts");
        }
        
        @Override
        protected void updateUiWithValue(Boolean conflicts) {
            if (conflicts) {
                showConflictsDialog();
            }
        }
        
        private void showConflictsDialog() {
            // The dialog is opened on a later event-queue turn rather than inside the binding
            // update that reported the conflict.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    new ConflictsDialog(controller).open(nameField.getInputComponent());
                }
            });
        }
    }
}
