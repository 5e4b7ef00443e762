/*
 * Shows one known server as a column of labelled values, built once at construction from the
 * server's info and login record. Decorate and focus requests are passed straight on to a
 * two-column label displayer.
 */
package org.alrania.integration.client.server.ui.info;

import org.alrania.application.ui.widget.BasicTwoColumnLabelDisplayer;
import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

public final class ServerDetailsViewer implements UiProvider {
    private final BasicTwoColumnLabelDisplayer viewer;

    /**
     * The rows are laid out only here, so later changes to the server are not reflected.
     */
    public ServerDetailsViewer(KnownServer knownServer) {
        viewer = new BasicTwoColumnLabelDisplayer(BasicTwoColumnLabelDisplayer.Mode.TEXTFIELD);
        layoutViewer(knownServer);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        viewer.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        viewer.requestFocus();
    }

    private void layoutViewer(KnownServer knownServer) {
        ServerInfo serverInfo = knownServer.getServerInfo();

        // Rows appear in this order, unlike the table: ID comes before OS, and both login dates
        // are shown.
        viewer.addRow(
                PackageResources.Viewer.NAME,
                serverInfo.getName(),
                ClientIcons.SERVER_16
        );

        viewer.addRow(
                PackageResources.Viewer.VERSION,
                serverInfo.getVersion()
        );

        viewer.addRow(
                PackageResources.Viewer.ID,
                serverInfo.getGuid()
        );

        viewer.addRow(
                PackageResources.Viewer.OS,
                serverInfo.getPlatform().getOS()
        );

        viewer.addRow(
                PackageResources.Viewer.FIRST_LOGIN,
                knownServer.getDateOfFirstLogin()
        );

        viewer.addRow(
                PackageResources.Viewer.LATEST_LOGIN,
                knownServer.getDateOfLatestLogin()
        );

        // Only the name and latest user rows carry icons.
        viewer.addRow(
                PackageResources.Viewer.LATEST_USER,
                knownServer.getLatestUser(),
                ClientIcons.USER_16
        );
    }
}
