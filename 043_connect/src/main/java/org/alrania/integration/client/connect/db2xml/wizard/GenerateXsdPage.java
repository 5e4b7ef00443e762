package org.alrania.integration.client.connect.db2xml.wizard;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.CardPanel;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaToggleButton;

/**
 * The wizard page for creating an XSD from the source structure.
 */
final class GenerateXsdPage extends AbstractWizardPage {

    private final XsdFileStore xsdFiles;
    private final JToggleButton yes;
    private final JToggleButton no;
    private final CardPanel cards;
    private final XsdGeneratorControlPanel controlPanel;
    /**
     * Written by setDatabaseStructure and by XsdReceiver; volatile so the value is seen on
     * whichever thread reads it next.
     */
    volatile DatabaseStructure dbStructure;
    /**
     * Stays null until XsdReceiver delivers a generated XSD, and applyTo dereferences it, so
     * applyTo needs that delivery first.
     */
    volatile DbToXsdFactory.XSD xsd;
    /**
     * Non-null only while prepareForForwardNavigation is running a completer, so dispose can
     * cancel it.
     */
    private volatile GenerateXsdPageCompleter process;
    private final XsdGeneratorModel model;
    private final Binding nextPageBinding;
    
    /**
     * Creates the page.
     * @param wizard the wizard containing this page.
     * @param xsdFiles the handle to an XSD file store.
     */
    public GenerateXsdPage(Wizard<?> wizard, XsdFileStore xsdFiles) {
        super(wizard, "Generate XSD From Source Table");
        this.xsdFiles = xsdFiles;
        model = new XsdGeneratorModel();
        final GenerateXsdAction action = new GenerateXsdAction(model, new XsdReceiver());
        controlPanel = new XsdGeneratorControlPanel(model, action);
        yes = new KongaToggleButton("&Yes");
        no = new KongaToggleButton("&No");
        ButtonUtils.makeMutuallyExclusive(yes, no);
        ButtonUtils.addActionListener(new ButtonListener(), yes, no);
        WizardStyleSheet.SMALL_CAPTION_STYLE.makeOver(yes, no);
        cards = new CardPanel();
        // The "no" card is an empty label, so nothing shows below the buttons until Yes is chosen.
        cards.add(new JLabel(), "no");
        cards.add(controlPanel, "yes");
        cards.show("no");
        // Continue is allowed at first; the binding below then ties it to the model's "ready"
        // property.
        setCanContinue(true);
        nextPageBinding = new NextPageEnabledBinding();
        nextPageBinding.syncUi();
    }

    /**
     * @return {@code true} if the user has said they want to create an XSD.
     */
    public boolean isYesSelected() {
        return yes.isSelected();
    }

    /**
     * @param dbStructure the database structure to use.
     */
    public void setDatabaseStructure(DatabaseStructure dbStructure) {
        model.setDatabaseStructure(dbStructure);
        this.dbStructure = dbStructure;
    }

    /**
     * Applies the user's choices on this page to the provided structure.
     * @param structure the structure to be modified.
     */
    public void applyTo(XmlStructure structure) {
        // Read from the model because conflict resolution in the completer may have changed the
        // file name.
        structure.setFilePath(model.getFileName());
        structure.setRootNodeName(xsd.rootName);
    }

    @Override
    public boolean prepareForForwardNavigation() {
        // With No nothing is written or uploaded, so navigation can always proceed.
        if (no.isSelected()) {
            // if they don't want to generate an XSD then we don't need to
            // worry about folding the file into the project
            return true;
        }
        
        boolean success;
        try {
            // A new completer is made on every forward attempt. start() runs to the end on this
            // thread and always releases the latch in its finally block, so waitUntilDone then
            // returns at once.
            process = new GenerateXsdPageCompleter(model, xsdFiles, getWaitService());
            process.start();
            process.waitUntilDone();
            success = process.isSuccess();
            process = null;
            return success;
        } catch (InterruptedException e) {
            // Restore the interrupt flag for callers and refuse the navigation.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    @Override
    protected void dispose() {
        // Stops a completer that is still running when the page goes away.
        if (process != null) {
            process.cancel();
            process = null;
        }
    }

    @Override
    protected void onFirstDisplay() {
        controlPanel.setWaitService(getWaitService());
    }

    @Override
    protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(
                "Generate XSD",
                "Do you want to generate an XSD based on the source table?");
        layout.add(layoutComponents(), true, true);
        return layout.asCenterBorderLayout();
    }

    private JComponent layoutComponents() {
        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 20);
        builder.north(BoxBuilder.horizontal().addAllWithSpace(10, yes, no));
        builder.center(cards);
        return builder.container();
    }
    
    /**
     * Responds to a user request to switch between the "Yes" and "No" toggle buttons.
     */
    private class ButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Yes shows the generator controls and lets the model's "ready" state decide Continue.
            // Any other source is No, which always allows Continue and moves the wizard on at
            // once.
            if (e.getSource() == yes) {
                cards.show("yes");
                controlPanel.requestFocus();
                nextPageBinding.syncUi();
            } else {
                cards.show("no");
                setCanContinue(true);
                getWizard().nextPageRequested();
            }
        }
    }

    /**
     * Receives the generated XSD.
     */
    private class XsdReceiver implements Receiver<DbToXsdFactory.XSD> {

        @Override
        public void handle(DbToXsdFactory.XSD value) {
            xsd = value;
            cards.show("xsd");
        }
    }
    
    /**
     * Enables or disables the "next page" button based on the model's
     * "ready" property.
     */
    private class NextPageEnabledBinding extends AbstractBinding<Boolean> {

        public NextPageEnabledBinding() {
            super(model, "ready");
        }
        
        @Override
        protected void updateUiWithValue(Boolean value) {
            setCanContinue(value);
        }
    }
}
