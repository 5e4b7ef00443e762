/*
 * Shows a radio group of every FtpsAuthenticationMode, each labelled by its toString, and sends
 * change and undo events through this panel to the parent security panel. reset and
 * setSelectedOption select a mode. getSelectedOption replaces an empty selection with the enum's
 * defaultValue, so explicit FTPS applies a mode even if the user never picked one.
 */
package org.alrania.integration.client.ui.interchange.location.ftp;

import javax.swing.JPanel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.integration.data.location.ftp.FtpsAuthenticationMode;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

class FtpsAuthenticationPanel extends InputPanel
{
    /**
     * Created during field initialization, before the constructor switches on change and undo
     * events.
     */
    private final RadioButtonGroupPanel<FtpsAuthenticationMode> buttons = createButtons();

    public FtpsAuthenticationPanel()
    {
        setSendInputChangeEvents( true );
        setSendUndoEvents( true );
    }

    public void reset( FtpLocation loc )
    {
        setSelectedOption( loc.getFtpsAuthenticationMode() );
    }

    public FtpsAuthenticationMode getSelectedOption()
    {
        FtpsAuthenticationMode mode = buttons.getSelection();
        // With nothing selected, for example a new panel before reset, this returns defaultValue
        // rather than null.
        if( mode == null )
            mode = FtpsAuthenticationMode.defaultValue();
        return mode;
    }

    public void setSelectedOption( FtpsAuthenticationMode mode )
    {
        buttons.setSelectedValue( mode );
    }

    @Override
    public JPanel getUi()
    {
        KongaLabel label = TextStyles.DefaultBold.makeLabel( Strings.get( "Ftp.Auth" ) );
        return InvisiblePanel.of( buttons.getUi( label, RadioButtonGroupPanel.Layout.ONE_COLUMN ) );
    }

    private RadioButtonGroupPanel<FtpsAuthenticationMode> createButtons()
    {
        RadioButtonGroupPanel<FtpsAuthenticationMode> bg = new RadioButtonGroupPanel<FtpsAuthenticationMode>( this );
        bg.setUndoRedoPresentationName( Strings.get( "Ftp.Auth.Edit" ) );

        for( FtpsAuthenticationMode mode : FtpsAuthenticationMode.values() )
        {
            bg.addOption( mode, mode.toString(), false );
        }

        return bg;
    }
}
