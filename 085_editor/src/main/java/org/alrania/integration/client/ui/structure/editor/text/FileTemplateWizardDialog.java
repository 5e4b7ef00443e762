package org.alrania.integration.client.ui.structure.editor.text;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.alrania.integration.client.ui.structure.editor.text.PackageResources.FileTemplateWizard;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;

/**
 * A dialog that will contain the user interface provided
 * by a specified file structure wizard (e.g. {@link FileTemplateWizardUi}).
 */
final class FileTemplateWizardDialog extends KongaDialog
{
    private final FileTemplateWizardUi ui;
    
    /**
     * Constructs a dialog window which will contain the file template
     * wizard user interface.
     * 
     * @param frame The frame which this dialog will be associated with.
     * @param ui The wizard user interface to display in the dialog
     *           (e.g. {@link FileTemplateWizardUi}).
     */
    public FileTemplateWizardDialog(JFrame frame, FileTemplateWizardUi ui)
    {
        // The final true makes the dialog modal.
        super(frame, FileTemplateWizard.TITLE, true);
        
        this.ui = ui;
        
        // the help button is placed in the dialog's button panel instead
        ui.setIncludeHelpButtonInLayout(false);
        
        // The content must be laid out before pack sizes the dialog, and pack runs before
        // manageLocation so the location is handled for the packed size.
        layoutDialog(ui);
        
        pack();
        
        manageLocation();
        
        setOkButtonAsDefault();
    }
    
    @Override
    protected void onDialogClose()
    {
        // The finally ensures the dialog's own close handling still runs if disposing the wizard
        // UI throws.
        try
        {
            ui.dispose();
        } finally {
            super.onDialogClose();
        }
    }
    
    private void layoutDialog(FileTemplateWizardUi ui)
    {
        BorderLayoutBuilder layout = new BorderLayoutBuilder();

        // center component
        layout.center(ui);
        
        // south component
        layout.south(createButtons(ui));
                
        // padding
        layout.withBorder(Empty.border(10, 10, 20, 10));
        
        layout.asContentPaneFor(this);
    }

    private JPanel createButtons(FileTemplateWizardUi ui)
    {
        final JButton okButton = createOKButton();
        final JButton cancelButton = createCancelButton();
        // The wizard UI's help button is reused in this row, which is why the UI's own layout
        // leaves it out.
        final JButton helpButton = ui.getHelpButton();
        
        final JPanel buttonPanel = 
            getButtonPanel(new JButton[] { okButton, cancelButton, helpButton },
                                         -1,
                                         10,
                                         0);
        
        // Leaves 20 pixels of space above the button row.
        buttonPanel.setBorder(Empty.border(20, 0, 0, 0));

        return buttonPanel;
    }
    
}
