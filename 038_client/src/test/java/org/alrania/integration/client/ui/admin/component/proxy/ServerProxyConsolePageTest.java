/*
 * Builds a server proxy settings page on the event thread over an AdminImpl bound to the login
 * rule's connection, saves new settings through it, waits for the save job to end and reads the
 * settings back. The model is shared: the test fills it, and the page's editor and controller save
 * from it. Server answers come back through callbacks the login rule produces, and the test reads
 * them from the rule by callback method name.
 */
package org.alrania.integration.client.ui.admin.component.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.job.JobStatusChangedEvent;
import org.alrania.application.ui.job.JobStatusListener;

import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.server.implementation.webservice.admin.impl.AdminImpl;
import org.alrania.util.net.Port;
import org.alrania.util.net.ProxySettings;
import org.junit.Rule;
import org.junit.Test;

import com.alrania.integration.client.proxy.serverapi.GetProxySettingsCallback;
import com.alrania.integration.client.proxy.ui.ProxySettingsEditor;
import com.alrania.integration.client.proxy.ui.ProxySettingsEditorController;
import com.alrania.integration.client.proxy.ui.ProxySettingsEditorModel;

/**
 * The server proxy console, built as ShowServerProxyConsoleAction builds it, reads the unset settings
 * and saves its settings through the client's AdminImpl to the integration server stand-in, behind
 * the login.
 */
public class ServerProxyConsolePageTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Test
    public void savedSettingsAreReadBackFromTheServer() throws Exception {
        // One AdminImpl serves the first read, the page's controller and the read-back, so all
        // three go through the same connection.
        AdminImpl serverApi = new AdminImpl(login.cpp());
        // The first open reads the settings: none are set yet, so the fields are empty.
        serverApi.getProxySettings(login.callback(GetProxySettingsCallback.class));
        assertEquals(ProxySettings.NONE, login.answer("gotProxySettings")[1]);
        ProxySettings settings = new ProxySettings("proxy.example.com", Port.valueOf(3128), "ann", "secret", "",
                ProxySettings.CertificatePolicy.STRICT);
        ProxySettingsEditorModel model = new ProxySettingsEditorModel();
        CountDownLatch saved = new CountDownLatch(1);
        // Registered before the save so the end of its job cannot be missed; the first job end
        // reported by the job manager opens the latch.
        ApplicationUi.getJobManager().addGlobalJobStatusListener(new JobStatusListener() {
            public void jobStarted(JobStatusChangedEvent e) {
            }

            public void jobEnded(JobStatusChangedEvent e) {
                saved.countDown();
            }

            public void statusChanged(JobStatusChangedEvent e) {
            }
        });
        // The page, editor and controller are Swing-side objects, so they are built and driven on
        // the event thread; the latch wait below holds the test until a job has ended.
        onEventThread(() -> {
            ServerProxyConsolePage page = new ServerProxyConsolePage(
                    new ProxySettingsEditor(model, new ProxySettingsEditorController(model, serverApi)));
            model.setProxySettings(settings);
            page.save();
            return null;
        });
        // Fails when no job has ended within 10 seconds.
        assertTrue(saved.await(10, TimeUnit.SECONDS));

        serverApi.getProxySettings(login.callback(GetProxySettingsCallback.class));
        // The read-back must equal the settings given to the model, as judged by
        // ProxySettings.equals.
        assertEquals(settings, login.answer("gotProxySettings")[1]);
    }

    /**
     * Runs the task on the event thread and waits for it, returning its result or rethrowing its
     * exception on the caller's thread. The one-element arrays carry both out of the lambda, which
     * can only capture effectively final locals. It must not be called from the event thread,
     * where invokeAndWait throws an Error.
     */
    private static <T> T onEventThread(Callable<T> task) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception e) {
                // Caught here because a Runnable cannot throw checked exceptions; rethrown below
                // unchanged rather than wrapped.
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }
}
