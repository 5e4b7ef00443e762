/*
 * Shows the import form in a wizard-style dialog whose OK button runs the import action. The
 * dialog is created on the first show and reused after that. At that point the action gets the
 * dialog as its wait service and is handed to the form. From then on it follows the form's
 * validity through the Jitterpak-selection and destination-folder listeners. show and close both
 * switch to the event thread, so they can be called from any thread.
 */
package org.alrania.integration.client.ui.jitterpack;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.File;

import javax.swing.JButton;

import org.alrania.application.ui.help.WindowHelpButton;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.project.jitterpack.ImporterFactory;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.UnpackCallback;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.ButtonOrder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.file.FileSelectionListener;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.button.KongaButton;

public final class ImportJitterPackDialog
{
    private final ImportJitterPackUi   ui;
    private final DoImportAction       importAction;
    /**
     * Null until the first show; it is created on the event thread and kept for later shows.
     */
    private KongaDialog                dialog;


    public ImportJitterPackDialog( ImportJitterPackUi ui, ImporterFactory importerFactory,
        UnpackCallback callback )
    {
        Preconditions.checkNotNull( ui, "ui" );
        Preconditions.checkNotNull( callback, "callback" );

        this.ui = ui;
        // The action is created here but is wired to the dialog and the form only in openDialog.
        importAction = new DoImportAction( ui, importerFactory, callback );
    }


    public void show()
    {
        UiUtils.runOnEventThread( new Runnable() {
            public void run()
            {
                openDialog();
            }
        } );
    }


    private void openDialog()
    {
        // Setup runs only once, so repeated show calls neither add duplicate listeners nor rebuild
        // the layout.
        if ( dialog == null )
        {
            dialog = createDialog();
            importAction.setWaitService( dialog );
            listen();
        }

        dialog.setVisible( true );
    }


    private KongaDialog createDialog()
    {
        final KongaScrollPane scrollPane = WizardStyleDialog.wrapInScroll( ui );

        final String title = Strings.getJitterPackString( "Import.Title" );
        final WizardStyleDialog dialog = new WizardStyleDialog( UiUtils.getActiveWindow(), title, scrollPane, null, true );

        // createOKButton runs inside layoutDialogButtons before getOKButton is read below.
        layoutDialogButtons( dialog );

        final JButton okButton = dialog.getOKButton();
        // setAction lets the import action supply the button's text, icon and enabled state, so
        // enabling the action enables OK.
        okButton.setAction( importAction );

        if ( okButton instanceof KongaButton )
            ( (KongaButton) okButton ).setUseSmallActionIcon( true );

        // The dialog is sized first, then its position is handed to the location manager under
        // this class, which close later removes it from.
        dialog.pack();
        dialog.manageLocation( ImportJitterPackDialog.class );

        dialog.setOkButtonAsDefault();
        return dialog;
    }


    private void layoutDialogButtons( final WizardStyleDialog dialog )
    {
        dialog.setFixedButtonSize( false );

        final JButton okButton = dialog.createOKButton();
        final JButton cancelButton = dialog.createCancelButton();
        final JButton helpButton = new WindowHelpButton( dialog, "Import_Jitterpak", true ).getButton();

        // ButtonOrder decides whether OK or Cancel comes first. The help button sits at the left,
        // separated from them by glue.
        final ImmutableList<? extends JButton> buttons = ButtonOrder.okAndCancelOrder( okButton, cancelButton );

        final BoxBuilder buttonPanel = Horizontal.box()
            .withEmptyBorder( 10 )
            .nonOpaque()
            .add( helpButton )
            .glue()
            .addAllWithSpace( 10, buttons );

        dialog.getDefaultLayout().south( buttonPanel );
    }


    private void listen()
    {
        ui.setDoImportAction( importAction );

        ui.addJitterPackSelectionListener( new JitterPackSelectionListener()
        {
            public void selectionChanged( JitterPack jitterPack )
            {
                updateImportActionEnabledState();
            }
        } );

        ui.addDestinationFolderListener( new FileSelectionListener()
        {
            public void selectionChanged( File folder )
            {
                updateImportActionEnabledState();
            }
        } );

        // Called once here because no selection event has fired yet.
        updateImportActionEnabledState();
    }


    private void updateImportActionEnabledState()
    {
        // OK is enabled only while the form reports valid input.
        importAction.setEnabled( ui.isInputValid() );
    }


    public void close()
    {
        UiUtils.runOnEventThread( new Runnable() {
            public void run()
            {
                // Closing before any show does nothing. Otherwise the dialog leaves the location
                // manager and is hidden but kept, so a later show reuses it.
                if ( dialog != null )
                {
                    dialog.removeFromLocationManager();
                    dialog.setVisible( false );
                }
            }
        } );
    }
}
