/*
 * Gathers login requests made while a login is in progress so one attempt answers them all. The
 * request that finds the pool empty runs a LoginWorker on its own thread; later requests only join
 * the pool and wait for that outcome. The worker shows the login UI only when the configured user
 * or server name is missing, and otherwise grants at once. Each outcome empties the pool under
 * queueLock and reports to every request in it. In non-interactive mode every request is refused
 * at once.
 */
package org.alrania.integration.client.server.ui.login;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.NonInteractiveMode;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.InvalidCredentialsException;
import org.alrania.integration.client.server.login.LoginCallback;
import org.alrania.integration.client.server.login.LoginConfiguration;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.login.LoginRequest;
import org.alrania.integration.client.server.login.LoginRequestHandler;
import org.alrania.integration.user.User;
import org.alrania.system.callback.CallbackResult;

public final class PoolingLoginRequestHandler implements LoginRequestHandler {

    private final ServerManager serverManager;

    private final Object loginLock  = new Object();
    private final Object queueLock  = new Object();

    private final List<LoginRequestImpl> requestPool = Lists.newArrayList();


    public PoolingLoginRequestHandler(ServerManager serverManager) {
        this.serverManager = Preconditions.checkNotNull(serverManager, "serverManager");
    }


    @Override
    public LoginRequest loginRequested(CallbackResult callback) {
        // The refusal neither queues the request nor calls its callback.
        if (NonInteractiveMode.on()) {
            return new LoginRequest() {
                @Override
                public boolean isGranted() {
                    return false;
                }
            };
        }

        LoginRequestImpl request = new LoginRequestImpl(callback);
        // Only the first request in an empty pool starts a login, and this call returns only when
        // the worker is done.
        if (queueRequest(request)) {
            login();
        }
        return request;
    }

    private boolean queueRequest(LoginRequestImpl request) {
        // True when the pool was empty: with no requests pooled it is true, with one already
        // pooled it is false.
        boolean blocked = false;
        synchronized (queueLock) {
            blocked = requestPool.isEmpty();
            requestPool.add(request);
        }
        return blocked;
    }

    private void login() {
        // Keeps one worker running at a time.
        synchronized (loginLock) {
            new LoginWorker().start();
        }
    }


    private class LoginWorker implements LoginCallback {

        /**
         * Released by whichever callback method receives the outcome.
         */
        private final CountDownLatch blocker = new CountDownLatch(1);


        public void start() {
            // Login is needed only when the configured user or server name is empty; otherwise
            // every pooled request is granted without showing a dialog.
            if (isLoginNecessary()) {
                bringUpDialog();
                // Keeps this worker, and loginLock, held until an outcome arrives.
                waitUntilDone();
            } else {
                notifyQueuedRequestsOnSuccess();
            }
        }

        private boolean isLoginNecessary() {
            LoginConfiguration loginConfig = serverManager.getLoginService().getConfiguration();
            String user = loginConfig.getUserName();
            String server = loginConfig.getServerName();
            return StringUtils.isEmpty(user) || StringUtils.isEmpty(server);
        }

        private void bringUpDialog() {
            new LoginServiceUi(serverManager).login(this);
        }

        private void waitUntilDone() {
            try {
                blocker.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                e.printStackTrace();
                // FIXME Handle this.  How?
            }
        }


        /*
         * LoginCallback methods.
         */

        @Override
        public void loginSucceeded(ServerInfo serverInfo, LoginCredentials credentials, User loggedInUser) {
            // Requests are notified before the waiting worker is released.
            notifyQueuedRequestsOnSuccess();
            blocker.countDown();
        }

        private void notifyQueuedRequestsOnSuccess() {
            for (LoginRequestImpl requestImpl : getRequestsToNotify()) {
                requestImpl.granted();
            }
        }

        @Override
        public void invalidCredentials(InvalidCredentialsException reason) {
            notifyQueuedRequestsOnFailure(reason);
            blocker.countDown();
        }

        private void notifyQueuedRequestsOnFailure(Object reason) {
            for (LoginRequestImpl requestImpl : getRequestsToNotify()) {
                requestImpl.denied(reason);
            }
        }

        @Override
        public void caught(Throwable t) {
            notifyQueuedRequestsOnFailure(t);
            blocker.countDown();
        }

        @Override
        public void cancelled() {
            notifyQueuedRequestsWhenCancelled();
            blocker.countDown();
        }

        private void notifyQueuedRequestsWhenCancelled() {
            for (LoginRequestImpl requestImpl : getRequestsToNotify()) {
                requestImpl.cancelled();
            }
        }

        /**
         * Copies and clears the pool under queueLock, then notifies outside the lock; a request
         * arriving after the copy finds an empty pool and starts its own login.
         */
        private List<LoginRequestImpl> getRequestsToNotify() {
            List<LoginRequestImpl> requests = null;
            synchronized (queueLock) {
                requests = new ArrayList<LoginRequestImpl>(requestPool);
                requestPool.clear();
            }
            return requests;
        }
    }
}
