/*
 * Builds and wires the start page's form: a name field checked by an input panel, and a WSDL
 * selector backed by the project's file store. The constructor's steps must run in this order,
 * because the input panel needs the name field and the layout needs both. Every edit to the name
 * and every change in the selector revalidates the form and sets whether the page may continue.
 * Pressing Enter in the name field, or an action from the selector, asks the wizard for the next
 * page. WSDL processing itself is delegated to the selector.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.alrania.application.ui.job.JobMessageListener;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.entity.wizard.WizardNameInputField;
import org.alrania.integration.client.ui.interchange.entity.webservice.wsdl.WsdlProcessingCallback;
import org.alrania.integration.client.ui.interchange.entity.webservice.wsdl.WsdlSelectorPanel;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.widget.DocumentContentChangeListener;

/* package */ final class WebServiceWizardStartPageUi implements UiProvider, Disposable {

    private final WebServiceWizardStartPage startPage;
    private InputPanel inputPanel;
    private TextInputField2 nameField;
    private WsdlSelectorPanel wsdlSelectorPanel;
    /**
     * Set on the first focus request, so existing WSDLs are downloaded only once.
     */
    private boolean isDisplayed;

    public WebServiceWizardStartPageUi(WebServiceWizardStartPage startPage, WebServiceCall call, Folder folder) {
        this.startPage = startPage;
        createComponents(call, folder);
        createInputPanel();
        layoutInputPanel();
        registerListeners();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(inputPanel.getUi());
    }

    @Override
    public void requestFocus() {
        JComponent componentToFocus = getComponentToFocus();
        if (componentToFocus != null) {
            componentToFocus.requestFocusInWindow();
        }
        if (!isDisplayed) {
            // Only the first focus request starts this download; later requests just move focus.
            wsdlSelectorPanel.downloadExistingWsdls();
        }
        isDisplayed = true;
    }

    public void installUndoRedo(UndoRedoInstaller installer) {
        installer.install(nameField.getInputComponent());
        wsdlSelectorPanel.installUndoRedo(installer);
    }

    public String getName() {
        return nameField.getValue();
    }

    private JComponent getComponentToFocus() {
        return nameField.getInputComponent();
    }

    public void processSelectedWsdlFile(WsdlProcessingCallback callback, JobMessageListener jobListener) {
        wsdlSelectorPanel.processSelectedWsdlFile(callback, jobListener);
    }

    @Override
    public void dispose() {
        wsdlSelectorPanel.dispose();
    }

    private void createComponents(WebServiceCall call, Folder folder) {
        nameField = new WizardNameInputField(Strings.mnemonicString("Wizard.StartPage.Label.Name"), call, folder);
        nameField.setValue(call.getName());
        wsdlSelectorPanel = createWsdlSelector(folder);
    }

    private void registerListeners() {
        FieldListener listener = new FieldListener();
        nameField.getDocument().addDocumentListener(listener);
        ((JTextField) nameField.getInputComponent()).addActionListener(listener);
        wsdlSelectorPanel.addChangeListener(listener);
        wsdlSelectorPanel.addActionListener(listener);
    }

    private WsdlSelectorPanel createWsdlSelector(IntegrationEntity entity) {
        ManagedProject managedProject = ProjectUtils.getManagedProject(entity);
        // The selector needs the project's file store, so the folder must belong to a managed
        // project.
        assert managedProject != null : "The WebServiceCall about to be created is not associated with a project";
        return new WsdlSelectorPanel(managedProject.getFileStore());
    }

    private void checkNextPageEnabled() {
        // Both the name input and the WSDL selection must be valid; if either fails, the page
        // stays unable to continue.
        boolean valid =
            inputPanel.isInputValid() &&
            wsdlSelectorPanel.inputIsValid();
        startPage.setCanContinue(valid);
    }

    private void createInputPanel() {
        inputPanel = new InputPanel();
        inputPanel.addInputField(nameField, nameField, nameField);
    }

    private void layoutInputPanel() {
        OneColumnPanel panel = new OneColumnPanel();
        addNamePanel(panel);
        addWsdlPanel(panel);
        // Puts the column into the centre of the input panel's own component, which decorate later
        // displays.
        BorderLayoutBuilder.from(inputPanel.getUi()).center(panel);
    }

    private void addNamePanel(OneColumnPanel panel) {
        BoxBuilder builder = BoxBuilder.horizontal();
        builder.addAllWithSpace(5, new Component[] {nameField.getLabel(), nameField.getInputComponent()});
        // The 20-pixel bottom margin separates the name row from the WSDL caption.
        builder.withBorder(Empty.border(0, 0, 20, 0));
        panel.add(builder.invisible());
    }

    private void addWsdlPanel(OneColumnPanel panel) {
        panel.setWeightX(1.0);
        panel.add(WizardStyleSheet.SMALL_CAPTION_STYLE.makeLabel(Strings.get("Wizard.StartPage.Label.WSDL")));
        wsdlSelectorPanel.setBorder(Empty.border(10, 10, 0, 20));
        panel.fillOut(wsdlSelectorPanel);
    }

    private class FieldListener extends DocumentContentChangeListener
        implements PropertyChangeListener, ActionListener {

        @Override
        public void contentChanged(DocumentEvent e) {
            handleChange();
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            handleChange();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Jumps straight to the next-page request without rechecking validity here.
            startPage.getWizard().nextPageRequested();
        }

        /**
         * Shared by document and property changes: it refreshes the field decorations, then
         * recomputes whether the page may continue.
         */
        private void handleChange() {
            inputPanel.decorateFields();
            checkNextPageEnabled();
        }
    }
}
