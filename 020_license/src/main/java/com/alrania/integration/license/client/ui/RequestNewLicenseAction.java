/*
 * Wraps the download of license key generation info so that running it first disposes the dialog
 * it was launched from. The wrapped action supplies the name and other values, and credentials are
 * passed through to it.
 */
package com.alrania.integration.license.client.ui;

import com.alrania.integration.license.client.ui.actions.DownloadLicenseKeyGenerationInfoAction;
import com.alrania.integration.license.server.LicenseService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.ui.wait.WaitService;

final class RequestNewLicenseAction extends AbstractAction {

    private final DownloadLicenseKeyGenerationInfoAction impl;
    private JDialog dialog;
    
    public RequestNewLicenseAction(ServerManager serverManager,
            WaitService waitEvents) {
        // The license service is fetched from the integration server singleton at construction, so
        // that server must be reachable through getInstance by then.
        LicenseService service = (LicenseService) 
                IntegrationServer.getInstance().getServerCall(LicenseService.class);
        impl = new DownloadLicenseKeyGenerationInfoAction(serverManager, service, waitEvents);
    }
    
    @Override
    public Object getValue(String key) {
        return impl.getValue(key);
    }
    
    public void setServerCredentials(LoginCredentials credentials) {
        impl.setServerCredentials(credentials);
    }
    
    public void setDialogToClose(JDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Disposing first closes the license dialog before the wrapped action starts.
        if (dialog != null) {
            dialog.dispose();
        }
        impl.actionPerformed(e);
    }
}
