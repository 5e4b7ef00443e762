/*
 * Lets the user pick an FtpMode from a combo box and maps that choice onto an FtpLocation's
 * security settings. A card container shows the SSL option and authentication sub-panels only for
 * explicit FTPS, and an empty panel for every other mode; the combo box listener switches the card
 * through handleNewMode. The sub-panels are added as input panels and change and undo events are
 * switched on, which lets FtpLocationPanel react to mode changes through its input change
 * listener. apply writes the settings of the selected mode and reset reloads the selection and
 * both sub-panels.
 */
package org.alrania.integration.client.ui.interchange.location.ftp;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.integration.data.location.ftp.FtpMode;
import org.alrania.integration.data.location.ftp.FtpSecurityOption;
import org.alrania.integration.data.location.ftp.FtpsAuthenticationMode;
import org.alrania.integration.data.location.ftp.FtpsExplicitness;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.CardPanel;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.border.BorderBuilder;

public final class FtpSecurityModePanel extends InputPanel
{
    private static final String HIDE_EXTRA_OPTIONS = "hide";
    private static final String SHOW_EXTRA_OPTIONS = "show";

    /**
     * The location given at construction, read only in handleNewMode to choose defaults; apply and
     * reset work on the location passed to them.
     */
    private final FtpLocation location;
    private final ComboBoxInputField modeSelector;
    private final SslOptionPanel sslOptionsPanel;
    private final FtpsAuthenticationPanel authenticationPanel;
    private final CardPanel extraOptionsContainer;

    public FtpSecurityModePanel( FtpLocation loc )
    {
        location = loc;
        modeSelector = createModeSelector();
        sslOptionsPanel = new SslOptionPanel();
        authenticationPanel = new FtpsAuthenticationPanel();
        extraOptionsContainer = new CardPanel();
        // The hide card is an empty panel; layoutExtraOptions adds the show card holding both
        // sub-panels.
        extraOptionsContainer.add( new JPanel(), HIDE_EXTRA_OPTIONS );
        layoutExtraOptions();
        addInputPanel( sslOptionsPanel );
        addInputPanel( authenticationPanel );
        layout();
        setSendInputChangeEvents( true );
        setSendUndoEvents( true );
        // Chooses the first card from the location's stored mode.
        handleNewMode( loc.getFtpMode() );
    }

    public void apply( FtpLocation loc )
    {
        // Unsecure and SFTP set only the security option and leave explicitness and authentication
        // mode unchanged. Implicit FTPS always writes prefer-SSL and require-SSL-for-all whatever
        // the sub-panels hold. Explicit FTPS takes both values from the sub-panels.
        switch( getSelectedMode() )
        {
        case UNSECURE:
            loc.setSecurityOption( FtpSecurityOption.NONE );
            break;
        case SFTP:
            loc.setSecurityOption( FtpSecurityOption.SFTP );
            break;
        case IMPLICIT_FTPS:
            loc.setFtpsExplicitness( FtpsExplicitness.IMPLICIT );
            loc.setFtpsAuthenticationMode( FtpsAuthenticationMode.PREFER_SSL );
            loc.setSecurityOption( FtpSecurityOption.REQUIRE_SSL_FOR_ALL );
            break;
        case EXPLICIT_FTPS:
            loc.setFtpsExplicitness( FtpsExplicitness.EXPLICIT );
            loc.setSecurityOption( sslOptionsPanel.getSelectedOption() );
            loc.setFtpsAuthenticationMode( authenticationPanel.getSelectedOption() );
            break;
        }
    }

    public boolean isSFTP()
    {
        return getSelectedMode() == FtpMode.SFTP;
    }

    public void reset( FtpLocation loc )
    {
        FtpMode mode = loc.getFtpMode();
        modeSelector.setSelectedItem( mode );
        sslOptionsPanel.reset( loc );
        authenticationPanel.reset( loc );
    }

    private ComboBoxInputField createModeSelector()
    {
        final JComboBox cb = new JComboBox( FtpMode.values() );
        // Item events fire for both deselection and selection. Each run reads the current
        // selection, so both runs end on the same card.
        cb.addItemListener( new ItemListener()
        {
            @Override
            public void itemStateChanged( ItemEvent e )
            {
                handleNewMode( getSelectedMode() );
            }
        } );

        final ComboBoxInputField field = new ComboBoxInputField( Strings.get( "Ftp.Security.Selector" ), cb );
        addInputField( field );
        return field;
    }

    private FtpMode getSelectedMode()
    {
        return (FtpMode)modeSelector.getSelectedItem();
    }

    private void handleNewMode( FtpMode mode )
    {
        String card;
        if( mode == FtpMode.EXPLICIT_FTPS )
        {
            card = SHOW_EXTRA_OPTIONS;
            // Defaults are filled in only when nothing is selected yet, so a user's earlier choice
            // survives switching modes back and forth. For example, a location stored with NONE or
            // SFTP gets REQUIRE_SSL_FOR_ALL preselected, because those two values are not explicit
            // FTPS options.
            if( sslOptionsPanel.getSelectedOption() == null )
            {
                FtpSecurityOption securityOption = location.getSecurityOption();
                if( securityOption == FtpSecurityOption.NONE || securityOption == FtpSecurityOption.SFTP )
                    securityOption = FtpSecurityOption.REQUIRE_SSL_FOR_ALL;
                sslOptionsPanel.setSelectedOption( securityOption );
            }
            if( authenticationPanel.getSelectedOption() == null )
                authenticationPanel.setSelectedOption( location.getFtpsAuthenticationMode() );
        }
        else
        {
            card = HIDE_EXTRA_OPTIONS;
        }
        extraOptionsContainer.show( card );
    }

    private void layout()
    {
        final OneColumnPanel p = new OneColumnPanel();
        p.withInsets( 0, 0, 10, 0 );
        p.add( TextStyles.SmallBoldCaption.makeLabel( Strings.get( "Ftp.Security" ) ) );
        p.noFill( modeSelector.getInputComponent() );
        p.fillOut( extraOptionsContainer );
        wrap( p );
    }

    private void layoutExtraOptions()
    {
        final BoxBuilder builder = Horizontal.box().topAligned();
        builder.addAllWithSpace( 20, sslOptionsPanel.getUi(), authenticationPanel.getUi() );
        builder.withBorder( new BorderBuilder().etched().empty( 5 ) );

        extraOptionsContainer.add( builder.invisible(), SHOW_EXTRA_OPTIONS );
    }
}
