/*
 * Table cell naming the server that ran a deployment. The name and the ServerToolTip text are read
 * once in the constructor and kept as strings. decorate always uses the server icon and never sets
 * a text color.
 */
package org.alrania.integration.client.ui.deploy.history;

import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ui.ServerToolTip;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

/**
 * Server name and tooltip for deployment results in the list of deployment
 * results to show the performing server.
 */
final class ServerTableItem
        implements ListDecorator, Comparable<ServerTableItem>
{
    private final String text;
    private final String tooltip;

    private ServerTableItem(ServerInfo server)
    {
        text = server.getName();
        tooltip = new ServerToolTip(server).get();
    }

    static ServerTableItem create(DeployResult result)
    {
        return new ServerTableItem(result.getServer());
    }

    public void decorate(ListDecor decor, boolean selected)
    {
        decor.setText(text);
        decor.setToolTip(tooltip);
        decor.setIcon(ClientIcons.SERVER_16);
    }

    public int compareTo(ServerTableItem other)
    {
        // Case is ignored, so servers named alpha and Beta sort as alpha, Beta.
        return text.compareToIgnoreCase(other.text);
    }
}
