/*
 * A login request whose outcome is set once by the request handler and read by blocking callers.
 * granted, denied and cancelled each release the latch and report to the wrapped callback, while
 * isGranted waits on the latch and then reads the result.
 */
package org.alrania.integration.client.server.ui.login;

import java.util.concurrent.CountDownLatch;

import org.alrania.integration.client.server.login.LoginRequest;
import org.alrania.system.callback.CallbackResult;
import org.alrania.system.callback.CallbackResultWrapper;

final class LoginRequestImpl implements LoginRequest {

    private final CallbackResult callback;

    /**
     * Written before countDown, so a thread returning from await sees the value.
     */
    private boolean     loginSucceeded;
    private final CountDownLatch  latch;


    LoginRequestImpl(CallbackResult callback) {
        this.callback = new CallbackResultWrapper(callback);
        this.latch = new CountDownLatch(1);
    }

    /**
     * Only this method sets success; denied and cancelled leave it false.
     */
    void granted() {
        loginSucceeded = true;
        latch.countDown();
        callback.succeeded(null);
    }

    void denied(Object reason) {
        latch.countDown();
        callback.failed(reason);
    }

    void cancelled() {
        latch.countDown();
        callback.cancelled(null);
    }


    @Override
    public boolean isGranted() {
        // Blocks until one of the three outcome methods runs; on interrupt the flag is restored
        // and false is returned.
        try {
            latch.await();
            return loginSucceeded;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace(); // FIXME Handle this.  How?
            return false;
        }
    }
}
