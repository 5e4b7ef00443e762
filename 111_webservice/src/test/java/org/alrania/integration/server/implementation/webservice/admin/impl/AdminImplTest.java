/*
 * Drives AdminImpl against the server of the BehindTheLogin rule: stopping and starting the
 * process engine, the scheduler and the JMS engine, and writing then reading proxy settings. Each
 * call gets a recording callback from login.callback, and login.answer returns the arguments of
 * the named callback method, so a check reads what the latest such call reported. The lifecycle
 * test depends on call order, since each query sees every stop and start made before it in the
 * same test.
 */
package org.alrania.integration.server.implementation.webservice.admin.impl;

import static org.junit.Assert.assertEquals;

import com.alrania.integration.client.proxy.serverapi.GetProxySettingsCallback;
import com.alrania.integration.client.proxy.serverapi.SetProxySettingsCallback;

import java.util.EnumSet;

import org.alrania.integration.client.admin.GetStatusCallback;
import org.alrania.integration.client.admin.IsRunningCallback;
import org.alrania.integration.client.admin.ServerStatus;
import org.alrania.integration.client.admin.StartCallback;
import org.alrania.integration.client.admin.Admin.StatusDetail;
import org.alrania.integration.client.admin.StopCallback;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.util.net.Port;
import org.alrania.util.net.ProxySettings;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The server's services and proxy settings through the client's AdminImpl against the integration
 * server stand-in.
 */
public class AdminImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    private AdminImpl admin;

    @Before
    public void createAdmin() {
        // Created before each test, so each test works with its own AdminImpl over the rule's
        // connection.
        admin = new AdminImpl(login.cpp());
    }

    @Test
    public void engineSchedulerAndJmsEngineKeepTheirState() {
        admin.stopProcessEngine(login.callback(StopCallback.class));
        login.answer("stopComplete");
        // The answer to this JMS stop is never read; only the later isJmsEngineRunning result
        // shows it took effect.
        admin.stopJmsEngine(login.callback(StopCallback.class));
        admin.isProcessEngineRunning(login.callback(IsRunningCallback.class));
        assertEquals(false, login.answer("isRunningComplete")[0]);
        admin.getProcessEngineStatus(login.callback(GetStatusCallback.class), StatusDetail.NORMAL);
        assertEquals(EnumSet.of(ServerStatus.STOPPED), login.answer("getStatusComplete")[0]);
        // Only the process engine was stopped, so the scheduler still reports RUNNING while the
        // engine reports STOPPED.
        admin.getSchedulerStatus(login.callback(GetStatusCallback.class), StatusDetail.NORMAL);
        assertEquals(EnumSet.of(ServerStatus.RUNNING), login.answer("getStatusComplete")[0]);
        admin.isJmsEngineRunning(login.callback(IsRunningCallback.class));
        assertEquals(false, login.answer("isRunningComplete")[0]);

        admin.startProcessEngine(login.callback(StartCallback.class));
        login.answer("startComplete");
        // Stopping the scheduler after the engine is restarted checks that changing one service
        // leaves the other's state alone.
        admin.stopScheduler(login.callback(StopCallback.class));
        admin.isProcessEngineRunning(login.callback(IsRunningCallback.class));
        assertEquals(true, login.answer("isRunningComplete")[0]);
        admin.isSchedulerRunning(login.callback(IsRunningCallback.class));
        assertEquals(false, login.answer("isRunningComplete")[0]);
    }

    @Test
    public void proxySettingsAreKept() {
        ProxySettings settings = new ProxySettings("proxy.example.com", Port.valueOf("3128"), "me", "secret", "",
                ProxySettings.CertificatePolicy.TRUST_ALL);
        admin.setProxySettings(settings, login.callback(SetProxySettingsCallback.class));
        login.answer("done");

        admin.getProxySettings(login.callback(GetProxySettingsCallback.class));
        // The settings are at index 1 of the gotProxySettings answer and are compared with equals
        // against the object sent, so they must come back unchanged.
        assertEquals(settings, login.answer("gotProxySettings")[1]);
    }
}
