/*
 * Implements the admin and proxy-settings client interfaces by forwarding each request to a SOAP
 * admin web service and reporting the outcome through the supplied callback instead of a return
 * value. Every public operation follows the same path: getAdmin builds a fresh service locator,
 * lets the inherited configuration fill in the endpoint and credentials, and returns a stub or
 * null. The operation then calls the stub with the user name and password hash that getAdmin
 * stored, and reports success to the callback. Remote failures go through the inherited convert,
 * while IntegrationServerException is rewrapped with a "Server exception: " prefix. Status calls
 * decode an integer bit mask into an EnumSet, and proxy calls translate settings through
 * ProxySettingsFunctions.
 */
package org.alrania.integration.server.implementation.webservice.admin.impl;

import com.google.common.base.Optional;
import com.alrania.integration.client.proxy.serverapi.GetProxySettingsCallback;
import com.alrania.integration.client.proxy.serverapi.ProxySettingsApi;
import com.alrania.integration.client.proxy.serverapi.SetProxySettingsCallback;

import java.rmi.RemoteException;
import java.util.EnumSet;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.GetStatusCallback;
import org.alrania.integration.client.admin.IsRunningCallback;
import org.alrania.integration.client.admin.StartCallback;
import org.alrania.integration.client.admin.StopCallback;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.server.implementation.webservice.admin.client.AdminServiceLocator;
import org.alrania.integration.server.implementation.webservice.admin.client.ServerStatus;
import org.alrania.integration.server.implementation.webservice.admin.client.WsProxySettings;
import org.alrania.util.net.ProxySettings;

public final class AdminImpl extends CppWebServiceServerCall implements Admin, ProxySettingsApi {

    /**
     * Service name handed to the configuration together with the locator when getAdmin resolves
     * the endpoint.
     */
    private static final String SERVICE_NAME = "konga_admin";

    /**
     * Not set by the constructor; getAdmin copies the user name and password hash from the
     * configuration before each remote call, and every operation reads both fields right after
     * getAdmin returns, so getAdmin must come first.
     */
    private String user;
    private String password;

    public AdminImpl(final CppWebServiceConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void startProcessEngine(final StartCallback callback) {
        try {
            final org.alrania.integration.server.implementation.webservice.admin.client.Admin admin = getAdmin(callback);
            // A null stub means configureWebservice returned false; the method then returns
            // without calling the callback, and configureWebservice is the only code here that was
            // given the callback in that case.
            if (admin == null) {
                return;
            }
            admin.startEngine(user, password);
            // startComplete fires only after startEngine returns normally; a RemoteException skips
            // it and goes to caught instead.
            callback.startComplete();
        } catch (final RemoteException e) {
            callback.caught(convert(e));
        } catch (final IntegrationServerException e) {
            // Example: a ServiceException with message "timeout" leaves getAdmin as "Failed to
            // call web service: timeout" and is reported as "Server exception: Failed to call web
            // service: timeout", with the original exception kept as the cause.
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Creates a new AdminServiceLocator on each call, so no stub is reused between operations.
     * Returns null when configureWebservice returns false. Otherwise it stores the credentials,
     * points the locator at the endpoint the configuration wrote into the builder, and returns the
     * stub. The callback is only passed through to configureWebservice.
     */
    private org.alrania.integration.server.implementation.webservice.admin.client.Admin getAdmin(
            final ServerCallback callback) throws IntegrationServerException {
        final AdminServiceLocator locator = new AdminServiceLocator();
        try {
            final StringBuilder endpoint = new StringBuilder();
            // The builder starts empty and is filled by configureWebservice; it is read only after
            // that call returns true.
            if (!getConfiguration().configureWebservice(locator, SERVICE_NAME, endpoint, callback)) {
                return null;
            }
            user = getConfiguration().getUserName();
            password = getConfiguration().getPasswordHash();
            locator.setkonga_adminEndpointAddress(endpoint.toString());
            return locator.getkonga_admin();
        } catch (final ServiceException e) {
            // A ServiceException from setting up the stub becomes a checked
            // IntegrationServerException, which each public operation catches and wraps once more.
            throw new IntegrationServerException("Failed to call web service: " + e.getMessage(), e);
        }
    }

    /**
     * Same flow as startProcessEngine, calling stopEngine; stopComplete fires only if the remote
     * call returns normally.
     */
    @Override
    public void stopProcessEngine(final StopCallback callback) {
        try {
            final org.alrania.integration.server.implementation.webservice.admin.client.Admin admin = getAdmin(callback);
            if (admin == null) {
                return;
            }
            admin.stopEngine(user, password);
            callback.stopComplete();
        } catch (final RemoteException e) {
            callback.caught(convert(e));
        } catch (final IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Passes the boolean returned by the service straight to isRunningComplete; nothing is
     * reported here when getAdmin returns null.
     */
    @Override
    public void isProcessEngineRunning(final IsRunningCallback callback) {
        try {
            final org.alrania.integration.server.implementation.webservice.admin.client.Admin admin = getAdmin(callback);
            if (admin == null) {
                return;
            }
            callback.isRunningComplete(admin.isEngineRunning(user, password));
        } catch (final RemoteException e) {
            callback.caught(convert(e));
        } catch (final IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * detail must be non-null, since its server code is read for the remote call. The returned
     * status is reported twice: as the flag set decoded by getServerStatus and as the service's
     * text description.
     */
    @Override
    public void getProcessEngineStatus(final GetStatusCallback callback, final StatusDetail detail) {
        try {
            final org.alrania.integration.server.implementation.webservice.admin.client.Admin admin = getAdmin(callback);
            if (admin == null) {
                return;
            }
            final ServerStatus status = admin.getEngineStatus(user, password, detail.getServerCode());
            callback.getStatusComplete(getServerStatus(status), status.getDescription());
        } catch (final RemoteException e) {
            callback.caught(convert(e));
        } catch (final IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Same flow as getProcessEngineStatus, querying the scheduler status with the same server
     * code.
     */
    @Override
    public void getSchedulerStatus(final GetStatusCallback callback, final StatusDetail detail) {
        try {
            final org.alrania.integration.server.implementation.webservice.admin.client.Admin admin = getAdmin(callback);
            if (admin == null) {
                return;
            }
            final ServerStatus status = admin.getSchedulerStatus(user, password, detail.getServerCode());
            callback.getStatusComplete(getServerStatus(status), status.getDescription());
        } catch (final RemoteException e) {
            callback.caught(convert(e));
        } catch (final IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Same flow as isProcessEngineRunning, for the scheduler.
     */
    @Override
    public void isSchedulerRunning(final IsRunningCallback callback) {
        try {
            final org.alrania.integration.server.implementation.webservice.admin.client.Admin admin = getAdmin(callback);
            if (admin == null) {
                return;
            }
            callback.isRunningComplete(admin.isSchedulerRunning(user, password));
        } catch (final RemoteException e) {
            callback.caught(convert(e));
        } catch (final IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Same flow as startProcessEngine; startComplete fires only after startScheduler returns
     * normally.
     */
    @Override
    public void startScheduler(final StartCallback callback) {
        try {
            final org.alrania.integration.server.implementation.webservice.admin.client.Admin admin = getAdmin(callback);
            if (admin == null) {
                return;
            }
            admin.startScheduler(user, password);
            callback.startComplete();
        } catch (final RemoteException e) {
            callback.caught(convert(e));
        } catch (final IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Same flow as stopProcessEngine; stopComplete fires only after stopScheduler returns
     * normally.
     */
    @Override
    public void stopScheduler(final StopCallback callback) {
        try {
            final org.alrania.integration.server.implementation.webservice.admin.client.Admin admin = getAdmin(callback);
            if (admin == null) {
                return;
            }
            admin.stopScheduler(user, password);
            callback.stopComplete();
        } catch (final RemoteException e) {
            callback.caught(convert(e));
        } catch (final IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Same flow as isProcessEngineRunning, for the JMS engine.
     */
    @Override
    public void isJmsEngineRunning(final IsRunningCallback callback) {
        try {
            final org.alrania.integration.server.implementation.webservice.admin.client.Admin admin = getAdmin(callback);
            if (admin == null) {
                return;
            }
            callback.isRunningComplete(admin.isJmsEngineRunning(user, password));
        } catch (final RemoteException e) {
            callback.caught(convert(e));
        } catch (final IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Same flow as startProcessEngine, for the JMS engine.
     */
    @Override
    public void startJmsEngine(final StartCallback callback) {
        try {
            final org.alrania.integration.server.implementation.webservice.admin.client.Admin admin = getAdmin(callback);
            if (admin == null) {
                return;
            }
            admin.startJmsEngine(user, password);
            callback.startComplete();
        } catch (final RemoteException e) {
            callback.caught(convert(e));
        } catch (final IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Same flow as stopProcessEngine, for the JMS engine.
     */
    @Override
    public void stopJmsEngine(final StopCallback callback) {
        try {
            final org.alrania.integration.server.implementation.webservice.admin.client.Admin admin = getAdmin(callback);
            if (admin == null) {
                return;
            }
            admin.stopJmsEngine(user, password);
            callback.stopComplete();
        } catch (final RemoteException e) {
            callback.caught(convert(e));
        } catch (final IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Same flow as getProcessEngineStatus, for the JMS engine.
     */
    @Override
    public void getJmsEngineStatus(final GetStatusCallback callback, final StatusDetail detail) {
        try {
            final org.alrania.integration.server.implementation.webservice.admin.client.Admin admin = getAdmin(callback);
            if (admin == null) {
                return;
            }
            final ServerStatus status = admin.getJmsEngineStatus(user, password, detail.getServerCode());
            callback.getStatusComplete(getServerStatus(status), status.getDescription());
        } catch (final RemoteException e) {
            callback.caught(convert(e));
        } catch (final IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Decodes the service's status bit mask into client flags, one flag per bit from 1 up to 256,
     * so several flags can appear together. For example 10 (8 + 2) yields RUNNING and ERROR, and 0
     * yields only UNDEFINED. Bits above 256 are ignored, so 512 alone yields an empty set.
     */
    private EnumSet<org.alrania.integration.client.admin.ServerStatus> getServerStatus(final ServerStatus status) {
        final EnumSet<org.alrania.integration.client.admin.ServerStatus> es =
                EnumSet.noneOf(org.alrania.integration.client.admin.ServerStatus.class);
        final int statusBits = status.getStatusBits();
        if (statusBits == 0) {
            es.add(org.alrania.integration.client.admin.ServerStatus.UNDEFINED);
        }
        // Masking leaves a value from 0 up to the mask, so the > 0 test checks the bit correctly
        // even when statusBits is negative.
        if ((statusBits & 1) > 0) {
            es.add(org.alrania.integration.client.admin.ServerStatus.STOPPED);
        }
        if ((statusBits & 2) > 0) {
            es.add(org.alrania.integration.client.admin.ServerStatus.RUNNING);
        }
        if ((statusBits & 4) > 0) {
            es.add(org.alrania.integration.client.admin.ServerStatus.STOPPING);
        }
        if ((statusBits & 8) > 0) {
            es.add(org.alrania.integration.client.admin.ServerStatus.ERROR);
        }
        if ((statusBits & 16) > 0) {
            es.add(org.alrania.integration.client.admin.ServerStatus.SINGLE_THREAD);
        }
        if ((statusBits & 32) > 0) {
            es.add(org.alrania.integration.client.admin.ServerStatus.RESOURCE_DISTRIBUTION);
        }
        if ((statusBits & 64) > 0) {
            es.add(org.alrania.integration.client.admin.ServerStatus.RESOURCE_DISTRIBUTION_ERROR);
        }
        if ((statusBits & 128) > 0) {
            es.add(org.alrania.integration.client.admin.ServerStatus.DISABLED);
        }
        if ((statusBits & 256) > 0) {
            es.add(org.alrania.integration.client.admin.ServerStatus.UNREACHABLE);
        }
        return es;
    }

    /**
     * Reports the configuration's server info together with the proxy settings read from the
     * service after conversion by fromWs.
     */
    @Override
    public void getProxySettings(final GetProxySettingsCallback callback) {
        try {
            final org.alrania.integration.server.implementation.webservice.admin.client.Admin admin = getAdmin(callback);
            if (admin == null) {
                return;
            }
            // Optional.of throws NullPointerException if getServerInfo returns null; only
            // RemoteException and IntegrationServerException are caught here, so that exception
            // reaches the caller.
            final Optional<ServerInfo> userInfo = Optional.of(getConfiguration().getServerInfo());
            final WsProxySettings wsPs = admin.getProxySettings(user, password);
            final ProxySettings ps = ProxySettingsFunctions.fromWs().apply(wsPs);
            callback.gotProxySettings(userInfo, ps);
        } catch (final RemoteException e) {
            callback.caught(convert(e));
        } catch (final IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }

    /**
     * Converts the settings with toWs before the remote call, so proxySettings and its port must
     * be non-null. done fires only after setProxySettings returns without a RemoteException.
     */
    @Override
    public void setProxySettings(final ProxySettings proxySettings, final SetProxySettingsCallback callback) {
        try {
            final org.alrania.integration.server.implementation.webservice.admin.client.Admin admin = getAdmin(callback);
            if (admin == null) {
                return;
            }
            final WsProxySettings wsPs = ProxySettingsFunctions.toWs().apply(proxySettings);
            admin.setProxySettings(user, password, wsPs);
            callback.done();
        } catch (final RemoteException e) {
            callback.caught(convert(e));
        } catch (final IntegrationServerException e) {
            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
        }
    }
}
