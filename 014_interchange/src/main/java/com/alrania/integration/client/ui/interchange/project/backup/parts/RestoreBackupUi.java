/*
 * Builds the Swing panel for restoring parts of a backup: a backup browser on the left and the
 * backup and current-project trees on the right, with a button row below. A backup reaches the
 * controller's loadBackup in two ways: the Select Backup action (the button or the browser's
 * default action), or an AvailableBackupTransferable dropped on the source tree. Items dropped on
 * the target tree either start a full project restore or are imported under a valid parent. The
 * restore button uses ExportEntityAction with the controller's importer. One KongaLayeredPane is
 * both the displayed component and the wait service.
 */
package com.alrania.integration.client.ui.interchange.project.backup.parts;

import com.alrania.integration.client.ui.interchange.project.backup.AvailableBackupTransferable;
import com.alrania.integration.client.ui.interchange.project.backup.ProjectBackupBrowser;
import com.alrania.integration.client.ui.interchange.project.share.ExportEntityAction;
import com.alrania.integration.client.ui.interchange.project.share.ProjectTrees;
import com.alrania.integration.client.ui.interchange.project.share.ShareProjectDataModel;

import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.TransferHandler;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.backup.AvailableBackup;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.split.KongaSplitPane;

final class RestoreBackupUi implements UiProvider
{
    private final BackupPartRestorer controller;
    private final ShareProjectDataModel model;

    private final SelectionAction backupSelectionAction;
    private final SelectionAction restoreEntityAction;
    private final ProjectBackupBrowser browser;
    private final ProjectTrees projectTrees;
    /**
     * Serves as the root component shown by decorate and as the WaitService returned by
     * getWaitService.
     */
    private final KongaLayeredPane ui;


    public RestoreBackupUi( ApplicationWindow appWin,
                            BackupPartRestorer controller, ShareProjectDataModel model,
                            ProjectBackupBrowser browser )
    {
        this.controller = controller;
        this.model = model;
        this.backupSelectionAction = new SelectBackupAction();
        // Shares the controller's EntityImporter, so restores from this button go through the same
        // importer as drops; only its label changes.
        this.restoreEntityAction = new ExportEntityAction( appWin, model, controller.getWorker() );
        restoreEntityAction.putValue( Action.NAME, "Restore Selected Item" );

        this.browser = browser;
        this.projectTrees = createTrees( appWin );

        this.ui = new KongaLayeredPane();

        // The browser's default action loads the single selected backup, as the Select Backup
        // button does.
        browser.setDefaultAction( backupSelectionAction );

        model.setEmptySourceTreeText( "[Select a backup to restore data from]" );
    }

    public void decorate( UiCanvas canvas )
    {
        // A new Layout is built on each decorate call and replaces the layered pane's base
        // component.
        Layout layout = new Layout();
        ui.setBaseComponent( layout.getUi() );
        canvas.display( ui );
    }

    public void requestFocus()
    {
        browser.requestFocus();
        browser.selectFirst();
        // Clears any tree selection left over from earlier use, so focus starts at the browser's
        // first backup.
        projectTrees.clearSelection();
    }

    public WaitService getWaitService()
    {
        return ui;
    }

    private ProjectTrees createTrees( ApplicationWindow appWin )
    {
        // The target drop handler is given to the constructor; the source drop handler is set
        // afterwards.
        ProjectTrees projectTrees = new ProjectTrees( model, new TargetTreeDropHandlerImpl() );
        projectTrees.setExportAction( restoreEntityAction );
        projectTrees.setSourceDropHandler( new SourceTreeDropHandlerImpl() );
        return projectTrees;
    }


    private class SelectBackupAction extends AbstractSelectionAction
    {
        /**
         * Cached at each selection change; null unless exactly one backup is selected.
         */
        private AvailableBackup backup;

        public SelectBackupAction()
        {
            super( "Select Backup" );
        }

        protected void handleSelectionChange()
        {
            AvailableBackup[] backups = browser.getSelectedBackups();
            // For example, two selected backups give null and the action is disabled; one selected
            // backup is kept.
            backup = backups.length == 1? backups[0] : null;
            setEnabled( backup != null );
        }

        public void actionPerformed( ActionEvent e )
        {
            // With no cached backup the action does nothing.
            if ( backup != null )
            {
                controller.loadBackup( backup );
            }
        }
    }


    /**
     * Puts the split pane above a button row. It listens for divider moves so the restore button
     * stays aligned with the right pane.
     */
    private class Layout implements PropertyChangeListener
    {
        private final BorderLayoutBuilder layout;
        private final KongaSplitPane split;
        private final JPanel buttonPanel;
        private final KongaButton selectBackupButton;
        private final KongaButton restoreEntityButton;

        public Layout()
        {
            layout = new BorderLayoutBuilder( 0, 5 );
            split = new KongaSplitPane( JSplitPane.HORIZONTAL_SPLIT );
            split.addPropertyChangeListener( KongaSplitPane.DIVIDER_LOCATION_PROPERTY, this );
            selectBackupButton = new KongaButton( backupSelectionAction );
            restoreEntityButton = new KongaButton( restoreEntityAction );
            // The buttons and panel exist before layoutSplitPane sets the divider; that call can
            // fire propertyChange, which lays out these buttons.
            buttonPanel = createButtonPanel();

            layoutSplitPane();
            layoutButtonPanel();

            layout.center( split ).south( buttonPanel );
        }

        public JComponent getUi()
        {
            return layout.container();
        }

        public void propertyChange( PropertyChangeEvent evt )
        {
            // Bounds and preferred size are recomputed, then revalidate and repaint make the new
            // positions take effect.
            layoutButtonPanel();

            getUi().revalidate();
            getUi().repaint();
        }

        private JPanel createButtonPanel()
        {
            // No layout manager: layoutButtonPanel places each button with setBounds and sets the
            // panel's preferred size itself.
            JPanel panel = new JPanel( null );
            panel.add( selectBackupButton );
            panel.add( restoreEntityButton );
            return panel;
        }

        private void layoutSplitPane()
        {
            BorderLayoutBuilder leftPane = new BorderLayoutBuilder();
            leftPane.center( browser ).withBorder( Empty.border( 10, 0, 10, 10 ) ).deeplyNonOpaque();
            split.setLeftComponent( leftPane );

            split.setRightComponent( projectTrees.layout() );

            // Initial width, in pixels, of the browser side.
            split.setDividerLocation( 300 );
        }

        private void layoutButtonPanel()
        {
            Dimension size = split.getSize();
            // Before the split pane is shown its size is zero, so its preferred size gives the
            // panel width.
            if ( size.width == 0 || size.height == 0 )
            {
                size = split.getPreferredSize();
            }

            int width = size.width;

            Dimension buttonSize1 = selectBackupButton.getPreferredSize();
            Dimension buttonSize2 = restoreEntityButton.getPreferredSize();
            int buttonHeight = Math.max( buttonSize1.height, buttonSize2.height );
            // Row height is the taller button plus 10, leaving 5 pixels above and below. For
            // example, buttons 24 and 26 tall give a 36-pixel row with both buttons 26 tall at y
            // 5.
            int height = buttonHeight + 10;

            buttonPanel.setPreferredSize( new Dimension( width, height ) );

            selectBackupButton.setBounds( 0, 5, buttonSize1.width, buttonHeight );

            // The restore button starts where the right pane starts: a divider at 300 with a
            // divider size of 8 puts it at x 308.
            int x = split.getDividerLocation() + split.getDividerSize();
            restoreEntityButton.setBounds( x, 5, buttonSize2.width, buttonHeight );
        }
    }


    private class TargetTreeDropHandlerImpl implements ProjectTrees.TargetTreeDropHandler
    {
        public boolean isValidParent( IntegrationEntity parent, IntegrationEntity child )
        {
            // A child of type RootFolder is never accepted under any parent; other children are
            // checked against the parent.
            boolean isProject = child.getEntityType() == EntityType.RootFolder;
            return isProject? false : isValidParentImpl( parent, child );
        }

        private boolean isValidParentImpl( IntegrationEntity parent, IntegrationEntity child )
        {
            // A folder decides for itself, a project parent accepts any child, and any other
            // parent rejects the drop.
            if ( parent instanceof Folder )
            {
                Folder folder = ( Folder ) parent;
                return folder.isAllowedChild( child );
            }

            if ( parent instanceof IntegrationProject )
            {
                return true;
            }

            return false;
        }

        public boolean handleDrop( IntegrationEntity item, IntegrationEntity parent )
        {
            // A dropped project starts the asynchronous full restore, so true means the drop was
            // accepted, not that the restore finished.
            if ( item instanceof IntegrationProject )
            {
                controller.restoreProject();
                return true;
            }

            // Other items are imported only under a parent that isValidParent accepts; otherwise
            // the drop is refused.
            if ( isValidParent( parent, item ) )
            {
                controller.importItem( item, parent );
                return true;
            }

            return false;
        }
    }


    private class SourceTreeDropHandlerImpl implements ProjectTrees.SourceTreeDropHandler
    {
        public boolean canImport( TransferHandler.TransferSupport support )
        {
            // Only backups dragged as AvailableBackupTransferable can be dropped on the source
            // tree.
            return support.isDataFlavorSupported( AvailableBackupTransferable.FLAVOR );
        }

        public boolean importData( TransferHandler.TransferSupport support )
        {
            try
            {
                Transferable transferable = support.getTransferable();
                // Any failure while fetching or casting the data, or during loadBackup, is logged
                // and makes the drop return false.
                AvailableBackup backup
                 = ( AvailableBackup ) transferable.getTransferData( AvailableBackupTransferable.FLAVOR );
                controller.loadBackup( backup );
                return true;
            }
            catch ( Exception e )
            {
                ErrorLog.log( RestoreBackupUi.class,
                              "An unexpected error occurred while completing the backup drop", e );
                return false;
            }
        }

    }
}
