/*
 * Runs the proxy editor against an in-memory server. It checks that settings loaded from the
 * server are saved back unchanged, and that settings the form rejects are never sent. The editor
 * is built and every call on it is made on the event thread through onEventThread. The background
 * jobs' results are awaited with waitFor, which polls a condition on the event thread until it
 * holds or five seconds pass.
 */
package com.alrania.integration.client.proxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.alrania.integration.client.proxy.serverapi.GetProxySettingsCallback;
import com.alrania.integration.client.proxy.serverapi.ProxySettingsApi;
import com.alrania.integration.client.proxy.serverapi.SetProxySettingsCallback;
import com.google.common.base.Optional;

import java.awt.EventQueue;
import java.util.concurrent.Callable;

import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.util.net.Port;
import org.alrania.util.net.ProxySettings;
import org.junit.Test;

public class ProxySettingsEditorTest {

    /** Answers from the settings it holds, as the server would. */
    private static final class ServerSettings implements ProxySettingsApi {
        /**
         * Volatile because the job threads set and read these fields while the test thread polls
         * them.
         */
        volatile ProxySettings stored;
        volatile ProxySettings sent;

        @Override
        public void getProxySettings(GetProxySettingsCallback callback) {
            callback.gotProxySettings(Optional.absent(), stored);
        }

        @Override
        public void setProxySettings(ProxySettings proxySettings, SetProxySettingsCallback callback) {
            sent = proxySettings;
            callback.done();
        }
    }

    private final ServerSettings server = new ServerSettings();
    private final ProxySettingsEditorModel model = new ProxySettingsEditorModel();

    private ProxySettingsEditor createEditor() throws Exception {
        return onEventThread(() -> new ProxySettingsEditor(model,
                new ProxySettingsEditorController(model, server)));
    }

    @Test
    public void theServersSettingsAreShownAndSavedBack() throws Exception {
        server.stored = new ProxySettings("proxy.local", Port.valueOf(3128), "ann", "secret", "",
                ProxySettings.CertificatePolicy.STRICT);
        ProxySettingsEditor editor = createEditor();
        onEventThread(() -> { editor.reset(); return null; });
        // An identity comparison: the model must hold the very object the server returned.
        waitFor(() -> model.getProxySettings() == server.stored);

        onEventThread(() -> { editor.save(); return null; });
        waitFor(() -> server.sent != null);
        // Only equality is expected for the settings the form hands back.
        assertEquals(server.stored, server.sent);
    }

    @Test
    public void proxyDetailsWithoutAHostAreNotSent() throws Exception {
        ProxySettingsEditor editor = createEditor();
        onEventThread(() -> {
            // Setting the model directly fills the form through its listener. With an empty host
            // the form reports itself invalid, so save must throw.
            model.setProxySettings(new ProxySettings("", Port.DEFAULT, "ann", "", "",
                    ProxySettings.CertificatePolicy.STRICT));
            try {
                editor.save();
                fail();
            } catch (SaveEditorException expected) {
            }
            return null;
        });
        // Save throws before any job starts, so nothing reaches the server and no waiting is
        // needed.
        assertNull(server.sent);
    }

    private static <T> T onEventThread(Callable<T> task) throws Exception {
        // Single-element arrays carry the result and any exception out of the lambda, since
        // captured locals must be effectively final.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        // Any exception the task threw on the event thread, checked or unchecked, is rethrown on
        // the calling thread.
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms. The deadline is checked only after a false result, so a condition
        // that is already true returns at once.
        while (!onEventThread(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
