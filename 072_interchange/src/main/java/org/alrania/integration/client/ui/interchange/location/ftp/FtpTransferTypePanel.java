/*
 * Shows a one-column radio group with one button per FtpTransferType, starting on the type passed
 * to the constructor. Button edits are registered with this panel as their change source under an
 * undo name. apply copies the selected type into a location and reset selects the location's type
 * again.
 */
package org.alrania.integration.client.ui.interchange.location.ftp;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.integration.data.location.ftp.FtpTransferType;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.widget.label.KongaLabel;

final class FtpTransferTypePanel extends InputPanel
{
    private final RadioButtonGroupPanel<FtpTransferType> buttons = RadioButtonGroupPanel
            .forEnum( FtpTransferType.class );

    public FtpTransferTypePanel( FtpTransferType loc )
    {
        buttons.setUndoRedoPresentationName( Strings.get( "Ftp.TransferType.Edit" ) );
        buttons.setSelectedValue( loc );
        buttons.registerAsChangeSource( this );
        layoutUi();
    }

    private void layoutUi()
    {
        final KongaLabel label = TextStyles.SmallBoldCaption.makeLabel( Strings.get( "Ftp.TransferType" ) );
        wrap( buttons.getUi( label, RadioButtonGroupPanel.Layout.ONE_COLUMN ) );
    }

    public void apply( FtpLocation loc )
    {
        loc.setTransferType( buttons.getSelection() );
    }

    public void reset( FtpLocation loc )
    {
        buttons.setSelectedValue( loc.getTransferType() );
    }
}
