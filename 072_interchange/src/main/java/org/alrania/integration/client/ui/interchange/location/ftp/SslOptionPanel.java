/*
 * Presents the SSL choices of an FTP location as a single-column radio group inside an input panel
 * that emits input-change and undo events. The group is filled once, from
 * FtpSecurityOption.getSslOptions, while the field initializer runs. reset and setSelectedOption
 * select a value, and getSelectedOption reads the current one. getUi wraps the group with a bold
 * heading.
 */
package org.alrania.integration.client.ui.interchange.location.ftp;

import javax.swing.JPanel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.integration.data.location.ftp.FtpSecurityOption;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class SslOptionPanel extends InputPanel {

    private final RadioButtonGroupPanel<FtpSecurityOption> buttons = createButtons();

    public SslOptionPanel() {
        setSendInputChangeEvents(true);
        setSendUndoEvents(true);
    }

    public void reset(FtpLocation location) {
        setSelectedOption(location.getSecurityOption());
    }

    public FtpSecurityOption getSelectedOption() {
        return buttons.getSelection();
    }

    public void setSelectedOption(FtpSecurityOption option) {
        buttons.setSelectedValue(option);
    }

    @Override
    public JPanel getUi() {
        KongaLabel label = TextStyles.DefaultBold.makeLabel(Strings.get("Ftp.SSL"));
        return InvisiblePanel.of(buttons.getUi(label, RadioButtonGroupPanel.Layout.ONE_COLUMN));
    }

    private RadioButtonGroupPanel<FtpSecurityOption> createButtons() {
        // The panel itself is handed to the group as its owner, and the toString of each option
        // becomes its button text.
        RadioButtonGroupPanel<FtpSecurityOption> buttons = new RadioButtonGroupPanel<FtpSecurityOption>(this);
        buttons.setUndoRedoPresentationName(Strings.get("Ftp.SSL.Edit"));
        for (FtpSecurityOption option : FtpSecurityOption.getSslOptions()) {
            buttons.addOption(option, option.toString(), false);
        }
        return buttons;
    }
}
