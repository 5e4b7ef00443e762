/*
 * Login listener tied to one debug session that decides whether a login or logout may go ahead
 * while that session's test runs. A login passes untouched when there is no current server, when
 * the session is no longer the service's current one, or when the server and all credentials are
 * unchanged; a logout always goes to the check. The check asks the user in a dialog when the
 * warning preference is on, and otherwise proceeds as if confirmed. A confirmed change stops the
 * session and waits for it; a refusal reaches the caller as a thrown
 * ConnectionChangeVetoException.
 */
package org.alrania.integration.client.ui.interchange.debug;

import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.text.MessageFormat;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.login.ConnectionChangeVetoException;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.login.event.LoginListener;
import org.alrania.integration.client.server.login.event.LoginRequestEvent;
import org.alrania.integration.client.server.login.event.LogoutRequestEvent;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.HtmlLabel;

final class LogoutWhileDebuggingHandler extends LoginListener.Adapter {

    private final DebugService debugService;
    private final DebugSession session;

    public LogoutWhileDebuggingHandler(DebugService debugService, DebugSession session) {
        this.debugService = debugService;
        this.session = session;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.alrania.integration.client.server.login.event.LoginListener.Adapter
     * #loginRequested(org.alrania.integration.client.server.login.event.LoginRequestEvent)
     */
    @Override
    public void loginRequested(LoginRequestEvent e) throws ConnectionChangeVetoException {

        // The assertion is checked only when the JVM runs with assertions enabled; the dialog
        // itself is built through UiThreadSupplier, not directly on this thread.
        assert !EventQueue
                .isDispatchThread() : "The contract for ConnectionChangeVeto.execute() promises that the method will not be called from the GUI thread.";

        if (isNothingToWorryAbout(
                e.getCurrentServer(), e.getCurrentCredentials(), e.getNewCredentials())) {
            return;
        }
        checkVeto(PromptMode.LOGIN, e.getCurrentServer());
    }

    /*
     * (non-Javadoc)
     * @see
     * org.alrania.integration.client.server.login.event.LoginListener.Adapter
     * #logoutRequested(org.alrania.integration.client.server.login.event.LogoutRequestEvent)
     */
    @Override
    public void logoutRequested(LogoutRequestEvent e) throws ConnectionChangeVetoException {
        // Unlike login, logout skips isNothingToWorryAbout, so it reaches the check even when this
        // session is no longer current.
        checkVeto(PromptMode.LOGOUT, e.getCurrentServer());
    }

    private void checkVeto(PromptMode mode, ServerInfo info)
            throws ConnectionChangeVetoException {
        if (isVetoedImpl(mode, info)) {
            throw new ConnectionChangeVetoException(getClass().getName());
        }
    }

    private boolean isVetoedImpl(PromptMode mode, ServerInfo info) {
        boolean isVetoed = false;
        // With the warning switched off the user is never asked and isVetoed stays false, so the
        // session is stopped straight away.
        if (LogoutDuringDebuggingWarningPreference.get()) {
            isVetoed = !isGreenLightedByUser(mode, info);
        }
        if (!isVetoed) {
            // Stopping happens here, before the caller lets the login or logout proceed, and
            // blocks until stopAndWait returns.
            stopCurrentSession(session);
        }
        return isVetoed;
    }

    private boolean isNothingToWorryAbout(
            ServerInfo currentServer,
            LoginCredentials currentCredentials,
            LoginCredentials newCredentials) {

        if (currentServer == null) {
            return true;
        }

        // If another session has become current, this handler's session is not the one being run,
        // so the login passes.
        if (!isSessionActive()) {
            return true;
        }

        // Example: same server name, user and HTTPS flag but a different password hash makes the
        // second check false, so the user is prompted.
        return (isSame(currentServer, newCredentials)
                && isSame(currentCredentials, newCredentials));
    }

    private boolean isSessionActive() {
        synchronized (debugService) {
            // Compares IDs while holding the debug service's monitor, so the current session ID is
            // read under that lock.
            return session.getId().equals(debugService.getCurrentSessionId());
        }
    }

    private boolean isSame(ServerInfo currentServer, LoginCredentials newCredentials) {
        return currentServer.getName().equals(newCredentials.getServer());
    }

    private boolean isSame(LoginCredentials currentCredentials,
            LoginCredentials newCredentials) {

        // All four fields must match; a change in any single one, even only the HTTPS flag, counts
        // as new credentials.
        return currentCredentials.getServer()
                .equals(newCredentials.getServer())
                && currentCredentials.getUser()
                        .equals(newCredentials.getUser())
                && currentCredentials.getPasswordHash()
                        .equals(newCredentials.getPasswordHash())
                && currentCredentials.isUsingHttps() == newCredentials
                        .isUsingHttps();
    }

    private boolean isGreenLightedByUser(
            final PromptMode mode, final ServerInfo currentServer) {
        // The Boolean built by the supplier is what UiThreadSupplier.call returns and becomes the
        // answer; true means proceed.
        return UiThreadSupplier.call(new Supplier<Boolean>() {
            public Boolean get() {
                Prompt prompt = new Prompt(mode, currentServer);
                KongaDialog dialog = createDialog(prompt);
                dialog.setVisible(true);
                boolean wasOkPressed = dialog.wasOkPressed();
                // The do-not-show-again choice is saved only when the user also confirms; ticking
                // it and cancelling leaves the preference on.
                if (wasOkPressed && prompt.isDoNotShowAgainSelected()) {
                    LogoutDuringDebuggingWarningPreference.INSTANCE.set(false);
                }
                return wasOkPressed;
            }
        });
    }

    private KongaDialog createDialog(Prompt prompt) {
        KongaDialog dialog = new KongaDialog(
                UiUtils.getActiveFrame(), "Stop current test?", true);
        dialog.setFixedButtonSize(false);
        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
        builder.center(prompt)
                .south(dialog.getButtonPanel(KongaDialog.OK_CANCEL, 10));
        // Button captions come from the mode, so login and logout prompts differ only in message
        // and labels.
        dialog.getOKButton().setText(prompt.mode.continueLabel);
        dialog.getCancelButton().setText(prompt.mode.cancelLabel);
        builder.withEmptyBorder(10).asContentPaneFor(dialog);
        dialog.setResizable(false);
        dialog.manageLocation(LogoutWhileDebuggingHandler.class);
        dialog.pack();
        dialog.setOkButtonAsDefault();

        return dialog;
    }

    private void stopCurrentSession(DebugSession session) {
        try {
            session.getController().stopAndWait();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    private enum PromptMode {
        /**
         * Each message has one {0} placeholder that MessageFormat fills with the server name, so
         * any literal single quote added here must be doubled.
         */
        LOGIN(
                "You are currently running a test on the server {0}. That test will be stopped if you "
                        + "login to another server, or login with new credentials.\n\n"
                        + "Do you want to continue?",
                "Continue With &Login",
                "&Cancel Login"),
        LOGOUT(
                "You are currently running a test on the server {0}. That test will be stopped if you logout.",
                "Continue With &Logout",
                "&Cancel Logout");

        public final String message;
        public final String continueLabel;
        public final String cancelLabel;

        PromptMode(String message, String continueLabel, String cancelLabel) {
            this.message = message;
            this.continueLabel = continueLabel;
            this.cancelLabel = cancelLabel;
        }
    }

    private static class Prompt implements UiProvider {

        public final PromptMode mode;

        private final String message;
        private final KongaCheckBox doNotShowAgain;

        public Prompt(PromptMode mode, ServerInfo currentServer) {
            this.mode = mode;
            // Formatting happens once, at construction; e.g. a server named prod in LOGOUT mode
            // yields "You are currently running a test on the server prod. ..."
            this.message = MessageFormat.format(mode.message, currentServer.getName());
            this.doNotShowAgain = new KongaCheckBox(ApplicationResources.STRINGS.getString("DoNotShowAgain"));
        }

        public boolean isDoNotShowAgainSelected() {
            return doNotShowAgain.isSelected();
        }

        public void decorate(UiCanvas target) {
            HtmlLabel label = new HtmlLabel(message, 400);
            new BorderLayoutBuilder(0, 5)
                    .north(label)
                    .south(doNotShowAgain)
                    .decorate(target);
        }

        public void requestFocus() {
            // Focus goes to the checkbox, not to the dialog buttons.
            doNotShowAgain.requestFocusInWindow();
        }
    }
}
