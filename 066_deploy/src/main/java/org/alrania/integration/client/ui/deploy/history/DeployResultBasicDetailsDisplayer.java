/*
 * Shows the common facts of one deploy result as label/value rows: date, target server, user and
 * outcome, in that order. All rows are added once in the constructor, and decorate and
 * requestFocus pass straight through to the two-column display.
 */
package org.alrania.integration.client.ui.deploy.history;

import javax.swing.JLabel;

import org.alrania.application.ui.widget.BasicTwoColumnLabelDisplayer;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ui.ServerToolTip;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.resources.UiResourceBundle;

/**
 * Common elements shared by all deploy result details displayers.
 */
public final class DeployResultBasicDetailsDisplayer
        implements UiProvider
{
    private final BasicTwoColumnLabelDisplayer ui = new BasicTwoColumnLabelDisplayer();


    public DeployResultBasicDetailsDisplayer(DeployResult result)
    {
        ui.addRow(UiResourceBundle.getString("Date") + ":", result.getTimestamp());
        ui.addRow(Strings.get("Deploy.Result.DeployedTo") + ":", getServerLabel(result));
        addUserInfo(result);
        ui.addRow(Strings.get("Deploy.Result.Outcome") + ":", getOutcomeLabel(result));
    }


    @Override
    public void decorate(UiCanvas canvas)
    {
        ui.decorate(canvas);
    }

    @Override
    public void requestFocus()
    {
        ui.requestFocus();
    }


    /**
     * The server row shows the server's name with the server icon, and a tooltip built from the
     * full server info.
     */
    private JLabel getServerLabel(DeployResult result)
    {
        ServerInfo server = result.getServer();
        JLabel label = ui.makeValueLabel(server.getName());
        label.setIcon(ClientIcons.SERVER_16);
        label.setToolTipText(new ServerToolTip(server).get());
        return label;
    }

    private JLabel getOutcomeLabel(DeployResult result)
    {
        // The label starts blank, and the OutcomeDecorator chosen from the result sets its
        // content.
        JLabel label = ui.makeValueLabel("");
        OutcomeDecorator.fromResult(result).decorate(label);
        return label;
    }

    private void addUserInfo(DeployResult result)
    {
        String username = result.getUser();
        // A null or empty user name shows a placeholder text instead of a blank value.
        if (username == null || username.length() == 0)
            username = Strings.get("Deploy.Result.UnknownUser");
        String label = Strings.get("Deploy.Result.DeployedAs") + ":";
        ui.addRow(label, username, ClientIcons.USER_16);
    }
}
