/*
 * Converts proxy settings between the client ProxySettings type and the web service's
 * WsProxySettings in both directions, as Guava Functions used by AdminImpl. Each factory call
 * returns a new stateless converter.
 */
package org.alrania.integration.server.implementation.webservice.admin.impl;

import com.google.common.base.Function;
import com.google.common.base.Strings;

import org.alrania.collections.Pair;
import org.alrania.integration.server.implementation.webservice.admin.client.WsProxySettings;
import org.alrania.util.net.Port;
import org.alrania.util.net.ProxySettings;

final class ProxySettingsFunctions {

    public static Function<ProxySettings, WsProxySettings> toWs() {
        return new ToWs();
    }

    public static Function<WsProxySettings, ProxySettings> fromWs() {
        return new FromWs();
    }

    /**
     * The enabled flag is derived from the host: null or an empty string gives false, and any
     * other host gives true. The user is sent in domain-qualified form, and only TRUST_ALL sets
     * the trust flag; every other policy sends false.
     */
    private static class ToWs implements Function<ProxySettings, WsProxySettings> {
        @Override
        public WsProxySettings apply(final ProxySettings ps) {
            final WsProxySettings wsPs = new WsProxySettings();
            final String host = ps.getHost();
            wsPs.setHost(host);
            wsPs.setEnabled(!Strings.isNullOrEmpty(host));
            wsPs.setPort(ps.getPort().getPort());
            wsPs.setUserName(ps.getDomainQualifiedUser());
            wsPs.setPassword(ps.getPassword());
            wsPs.setTrustAllCertificates(ps.getCertPolicy() == ProxySettings.CertificatePolicy.TRUST_ALL);
            return wsPs;
        }
    }

    private static class FromWs implements Function<WsProxySettings, ProxySettings> {
        @Override
        public ProxySettings apply(final WsProxySettings wsPs) {
            // The enabled flag is not read, so a disabled entry still yields its host and port.
            // The user name is split back into user and domain, and a false trust flag becomes
            // STRICT, so a round trip keeps TRUST_ALL and turns every other policy into STRICT.
            final Pair<String, String> userAndDomain = ProxySettings.toUserAndDomain(wsPs.getUserName());
            final ProxySettings.CertificatePolicy certPolicy = wsPs.isTrustAllCertificates()
                    ? ProxySettings.CertificatePolicy.TRUST_ALL : ProxySettings.CertificatePolicy.STRICT;
            return new ProxySettings(wsPs.getHost(), Port.valueOf(wsPs.getPort()),
                    userAndDomain.first, wsPs.getPassword(), userAndDomain.second, certPolicy);
        }
    }

    private ProxySettingsFunctions() {
    }
}
