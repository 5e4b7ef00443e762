/*
 * Contract for a login form component that hands out entered credentials, reports whether its
 * input is valid, and can be disposed.
 */
package org.alrania.integration.client.server.ui.login;

import javax.swing.JComponent;

import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiProvider;

public interface LoginUi extends UiProvider, Disposable {

    String LAYOUT = "layout";


    /**
     * Receives the credentials the form produces.
     */
    void setCredentialsReceiver(Receiver<LoginCredentials> receiver);

    /**
     * Receives the form's valid state.
     */
    void setValidStateMonitor(Receiver<Boolean> monitor);

    void dispose();

    boolean isInputValid();

    LoginCredentials getCredentials();

    void setCapsLockListener(JComponent component);
}
