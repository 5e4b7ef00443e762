/*
 * Edits one FtpLocation in a form, either as the source or the target of an interchange. The
 * constructor builds every field and loads it from the location with updateFields; display picks a
 * SourceLayout or TargetLayout to arrange them; apply writes the fields back into the location and
 * then refreshes the optional FtpLocationCache; reset reloads them. Changes in the security mode
 * panel are handled later on the event queue by checkSftpOption, which disables the rename and
 * NLST options while SFTP is chosen. Rename is stored only for targets and NLST only for sources.
 * setDataCache adds host and path history autocompletion.
 */
package org.alrania.integration.client.ui.interchange.location.ftp;

import com.google.common.base.Preconditions;
import com.google.common.collect.Ranges;

import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.AbstractDocument;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.DefaultPortDefiner;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.datalocation.cache.FtpLocationCache;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanel;
import org.alrania.integration.client.ui.interchange.location.panel.FileLocationPanel;
import org.alrania.integration.client.ui.interchange.util.InterchangeViewUtils;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.DropDownPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.IntegerRangeFilter;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.net.Port;

public final class FtpLocationPanel extends DataLocationPanel
{
    private final HostField hostField;
    private final DefaultPortDefiner portField;
    private final HostPathField hostPathField;

    private final CheckBoxInputField passiveModeOption;
    private final CheckBoxInputField renameOption;
    private final CheckBoxInputField nlstOption;
    private final FtpTransferTypePanel transferTypePanel;

    private final FileLocationPanel fileLocationPanel;
    private final FtpSecurityModePanel securityModePanel;

    private final IntegerInputField transferTimeout;

    /**
     * Stays null until setDataCache is called, and updateCache checks for that, so a panel with no
     * cache still works.
     */
    private FtpLocationCache cache;

    public FtpLocationPanel( FtpLocation loc, SourceTarget st )
    {
        super( loc, st );
        // One column width is shared by the host, host path and file location fields.
        final int columns = 20;
        hostField = new HostField( this, columns );
        portField = new DefaultPortDefiner();
        // Port edits are registered with this panel as their change source.
        portField.registerAsChangeSource( this );
        hostPathField = new HostPathField( this, st, columns );
        transferTypePanel = new FtpTransferTypePanel( loc.getTransferType() );
        renameOption = createRenameCheck();
        passiveModeOption = createPassiveModeField();
        nlstOption = createNLSTCheck();
        fileLocationPanel = new FileLocationPanel( loc, st, true, this, columns );
        securityModePanel = createSecurityModePanel( loc );
        transferTimeout = createTransferTimeout();

        // Must run after every field exists, because updateFields touches all of them and ends
        // with checkSftpOption, which reads the security panel and the rename and NLST boxes.
        updateFields( loc );
        addInputComponents();
    }

    public FtpLocation getDisplayedObject()
    {
        return (FtpLocation)super.getDisplayedObject();
    }

    public void setDataCache( FtpLocationCache cache )
    {
        // checkNotNull throws before the assignment, so a null argument leaves the earlier cache
        // and the autocompletion unchanged.
        this.cache = Preconditions.checkNotNull( cache );

        fileLocationPanel.setLoginNameCache( cache );
        hostField.installAutoCompletion( new CacheBasedHostHistory( cache ) );
        hostPathField.installAutoCompletion( new CacheBasedHostPathHistory( cache ) );
    }

    @Override
    public void display()
    {
        layoutComponents();
        super.display();
    }

    @Override
    public void setInitialFocus()
    {
        hostField.requestFocus();
    }

    @Override
    public void apply()
    {
        final FtpLocation loc = getDisplayedObject();
        hostField.applyTo( loc );
        hostPathField.applyTo( loc );
        loc.setPort( getPort() );
        loc.setPassiveMode( passiveModeOption.isSelected() );
        securityModePanel.apply( loc );
        transferTypePanel.apply( loc );
        fileLocationPanel.apply( loc );
        loc.setTransferTimeout( transferTimeout.getIntValue() );

        // Only the option that fits this side is written. A disabled box stores false even if it
        // is ticked, so an SFTP target with rename ticked saves rename as false.
        if( getSourceTarget() == SourceTarget.Target )
        {
            loc.setFtpRenameEnabled( renameOption.isEnabled() && renameOption.isSelected() );
        }
        if( getSourceTarget() == SourceTarget.Source )
        {
            loc.setNLSTEnabled( nlstOption.isEnabled() && nlstOption.isSelected() );
        }
        // The cache is updated last, so it records the location with every field already applied.
        updateCache( loc );
    }

    @Override
    public void reset()
    {
        final FtpLocation loc = getDisplayedObject();
        updateFields( loc );
        fileLocationPanel.reset( loc );
        securityModePanel.reset( loc );
        transferTypePanel.reset( loc );
        // Runs after the sub-panels are reset, so the enabled state of rename and NLST matches the
        // restored security mode.
        checkSftpOption();
    }

    @Override
    public void dispose()
    {
        hostField.dispose();
        hostPathField.dispose();
        super.dispose();
    }

    private void updateCache( FtpLocation loc )
    {
        if( cache != null )
            cache.update( loc );
    }
    
    private Port getPort()
    {
        return portField.getPort();
    }

    private CheckBoxInputField createPassiveModeField()
    {
        final String label = Strings.get( "Ftp.PassiveMode" );
        return InputFieldFactory.getCheckBoxInputField( label, label );
    }

    private CheckBoxInputField createRenameCheck()
    {
        final String label = Strings.get( "Ftp.FtpRename" );
        return InputFieldFactory.getCheckBoxInputField( label, label );
    }

    private CheckBoxInputField createNLSTCheck()
    {
        return InputFieldFactory.getCheckBoxInputField( Strings.get( "Ftp.NLST.Name" ), Strings.get( "Ftp.NLST.Label" ) );
    }

    private FtpSecurityModePanel createSecurityModePanel( FtpLocation loc )
    {
        final FtpSecurityModePanel panel = new FtpSecurityModePanel( loc );

        panel.addInputChangeListener( new InputChangeListener()
        {
            @Override
            public void inputChanged( InputChangeEvent e )
            {
                // The check is posted with invokeLater, so it runs on the event dispatch thread
                // after the current event has been handled and sees the new mode selection.
                EventQueue.invokeLater( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        checkSftpOption();
                    }
                } );
            }
        } );

        return panel;
    }

    private IntegerInputField createTransferTimeout()
    {

        // Create an integer-only field accepting values from 1 to 86400.
        final int numChar = 6;
        final String transferTimeoutName = "TransferTimeout";
        final KongaTextField timeoutField = new KongaTextField( numChar );
        final IntegerRangeFilter filter = new IntegerRangeFilter( Ranges.closed( 1, 86400 ) );
        // setDocumentFilter exists only on AbstractDocument, so the text field's document is cast
        // to reach it.
        final AbstractDocument tf_ad = (AbstractDocument)timeoutField.getDocument();
        tf_ad.setDocumentFilter( filter );

        // Create an integer field.
        final IntegerInputField inputField = new IntegerInputField( transferTimeoutName, timeoutField, 0, 86400, new JLabel(
                "Transfer Timeout:" ) );

        timeoutField.setToolTipText( "If an FTP transfer takes longer than this amount (in seconds), then the connection will be closed" );
        return inputField;
    }

    private void checkSftpOption()
    {
        // SFTP disables both options and every other mode enables them, so reset and mode changes
        // always leave them in a state that matches the mode.
        final boolean enabled = !securityModePanel.isSFTP();

        renameOption.setEnabled( enabled );
        nlstOption.setEnabled( enabled );
    }

    /**
     * The host, host path and port fields get this panel through their constructors, but these
     * options and sub-panels are created without it and are attached here.
     */
    private void addInputComponents()
    {
        addInputField( passiveModeOption );
        addInputField( renameOption );
        addInputField( nlstOption );
        addInputPanel( transferTypePanel );
        addInputPanel( securityModePanel );
        addInputField( transferTimeout );
    }

    private void layoutComponents()
    {
        // Any value other than Source gets the target layout.
        final Layout l = getSourceTarget() == SourceTarget.Source ? new SourceLayout() : new TargetLayout();
        l.doLayout();
    }

    private static JComponent getInputFieldCapsule( InputField field )
    {
        return InvisiblePanel.of( InputFieldFactory.getCapsule( field ) );
    }

    private void updateFields( FtpLocation loc )
    {
        hostField.reset( loc );
        portField.setPort( loc.getPort() );
        hostPathField.reset( loc );
        passiveModeOption.setSelected( loc.getPassiveMode() );
        transferTimeout.setValue( loc.getTransferTimeout() );
        nlstOption.setSelected( loc.isNLSTEnabled() );

        if( getSourceTarget() == SourceTarget.Target )
        {
            renameOption.setSelected( loc.isFtpRenameEnabled() );
        }
        securityModePanel.reset( loc );
        checkSftpOption();
    }

    /**
     * Works as a template. doLayout fixes the order of the common rows and the options drop-down,
     * and each subclass fills in the two abstract hooks.
     */
    private abstract class Layout
    {
        /**
         * Holds the host, port, path and login rows first, followed by whatever rows
         * addAdditionalTopControls adds.
         */
        protected final DataLocationPanelLayout top = new DataLocationPanelLayout();

        /**
         * Main routine to layout the UI.
         */
        public final void doLayout()
        {
            hostField.addToLayout( top );
            top.addInMiddle( portField );
            hostPathField.addToLayout( top );
            fileLocationPanel.layoutLoginControl( top );

            addAdditionalTopControls( top );

            final BorderLayoutBuilder builder = new BorderLayoutBuilder( 0, 10 );
            builder.north( InvisiblePanel.of( top ) );
            builder.center( layoutOptionalFields() );

            wrap( builder );
        }

        protected abstract void addAdditionalTopControls( DataLocationPanelLayout layout );

        protected abstract UiProvider getOptionalControls();

        /**
         * Puts the subclass's optional controls at the top of a container, applies the shared
         * property-field setup and returns the displayer of a drop-down titled "&Options".
         */
        protected final JComponent layoutOptionalFields()
        {
            final UiProvider panel = getOptionalControls();
            final JComponent comp = new BorderLayoutBuilder().north( panel ).container();
            comp.setBorder( Empty.border( 0, 15, 0, 0 ) );

            InterchangeViewUtils.configurePropertyFields( comp );
            return new DropDownPanel( comp, "&Options", false ).getDisplayer();
        }

        /**
         * Places the transfer options column and the security mode panel side by side, aligned at
         * the top and 50 apart.
         */
        protected final UiProvider layoutTransferTypeAndSecurityOptions()
        {
            final BoxBuilder b = BoxBuilder.horizontal();
            b.topAligned();
            b.addAllWithSpace( 50, //
                createTransferOptionsLayout(), //
                securityModePanel.getUi() );
            return b;
        }

        private JComponent createTransferOptionsLayout()
        {
            // Each withInsets call comes just before the adds it is meant to space, so keep those
            // pairs together when reordering rows.
            final OneColumnPanel p = new OneColumnPanel();
            p.withInsets( 0, 0, 15, 0 );
            p.add( transferTypePanel.getUi() );
            p.withInsets( 0, 0, 10, 0 );
            p.add( TextStyles.SmallBoldCaption.makeLabel( "Settings:" ) );
            p.withInsets( 0, 4, 10, 0 );
            p.add( passiveModeOption.getInputComponent() );

            // Add the skip-empty-targets and auto-create-directories options.
            p.add( fileLocationPanel.skipEmptyTargets );
            p.add( fileLocationPanel.autoCreateDirectories );

            // Add panel for character encoding.
            final TwoColumnPanel fltlPnl = fileLocationPanel.getCharacterEncodingPanel();

            // Add panel for the timeout.
            fltlPnl.addRow( transferTimeout.getLabel(), transferTimeout.getInputComponent() );

            p.add( fltlPnl );
            JPanel panel = InvisiblePanel.newPanel();
            p.addToParent( panel, null );
            return panel;
        }
    }

    /**
     * For sources, the source file filter controls go in the top area, and the options hold NLST,
     * after-processing and ignore-line settings above the transfer and security options.
     */
    private class SourceLayout extends Layout
    {

        @Override
        protected void addAdditionalTopControls( DataLocationPanelLayout layout )
        {
            fileLocationPanel.layoutSourceFileFilterControls( layout );
        }

        @Override
        protected UiProvider getOptionalControls()
        {
            final OneColumnPanel panel = new OneColumnPanel().withInsets( 0, 0, 10, 0 ).setWeightX( 1 ).of( //
                InputFieldFactory.getCapsule( nlstOption ), //
                fileLocationPanel.getAfterProcessingLayout(), //
                fileLocationPanel.getIgnoreLineFieldsForLayout() //
                );

            final UiProvider ui2 = layoutTransferTypeAndSecurityOptions();

            return new BorderLayoutBuilder( 0, 10 ).north( panel ).center( ui2 );
        }
    }

    /**
     * For targets, the file filter row carries the rename box in its third cell, and the options
     * hold only the transfer and security settings.
     */
    private class TargetLayout extends Layout
    {

        @Override
        protected void addAdditionalTopControls( DataLocationPanelLayout layout )
        {
            final InputField f = fileLocationPanel.getFileFilterFieldAsInputFieldForLayout();
            layout.add( f.getLabel(), f.getInputComponent(), getInputFieldCapsule( renameOption ) );
        }

        @Override
        protected UiProvider getOptionalControls()
        {
            return layoutTransferTypeAndSecurityOptions();
        }
    }
}
