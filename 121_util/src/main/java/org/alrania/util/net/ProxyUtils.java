/*
 * Applies ProxySettings to an Apache HttpClient DefaultHttpClient: the proxy route, optional proxy
 * credentials, and an https scheme whose socket factory follows the certificate policy. Settings
 * equivalent to NONE clear the proxy and force strict verification. Invalid settings leave the
 * client untouched. Otherwise the proxy and credentials are set and the settings' own policy is
 * installed. updateNtlmDomainSystemProperty separately mirrors the NTLM domain into a JVM system
 * property.
 */
package org.alrania.util.net;

import java.security.cert.X509Certificate;

import javax.annotation.ParametersAreNonnullByDefault;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.alrania.util.net.ProxySettings.CertificatePolicy;

@ParametersAreNonnullByDefault
public final class ProxyUtils {

    private static final String HTTP_AUTH_NTLM_DOMAIN = "http.auth.ntlm.domain";

    public static void configureApacheHttpClient(
            DefaultHttpClient httpclient, ProxySettings proxySettings) {
        final String host = proxySettings.getHost();
        final Port port = proxySettings.getPort();
        final String user = proxySettings.getUser();
        final String password = proxySettings.getPassword();
        final String ntlmDomain = proxySettings.getNtlmDomain();
        final CertificatePolicy certPolicy = proxySettings.getCertPolicy();

        // This test must come before isValid, because NONE has an empty host and would otherwise
        // return early as invalid, leaving any earlier proxy and trust policy on the client. The
        // policy of these settings is ignored here, so NONE with TRUST_ALL still gets STRICT.
        if (proxySettings.equivalentToNone()) {
            // No proxy: clear any default proxy and verify certificates strictly.
            httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, ConnRouteParams.NO_HOST);
            installCertificatePolicy(httpclient, CertificatePolicy.STRICT);
            return;
        }

        // Returns before any change, so the proxy route, credentials and https scheme from an
        // earlier call remain in effect.
        if (!proxySettings.isValid()) {
            return;
        }

        // The special host name "appledonut" skips the proxy setup.
        if (!"appledonut".equals(host)) {
            final HttpHost httpHost = createProxyHost(host, port);
            httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);

            if (proxySettings.hasUsername()) {
                // The credentials are registered for the proxy's host and port only, so other
                // hosts do not receive them.
                final Credentials credentials = getHttpCredentials(host, user, password, ntlmDomain);
                final AuthScope authScope = getScope(host, port);
                httpclient.getCredentialsProvider().setCredentials(authScope, credentials);
            }
        }

        // The policy is installed even when the special host name skips the proxy setup.
        installCertificatePolicy(httpclient, certPolicy);
    }

    private static void installCertificatePolicy(
            DefaultHttpClient httpclient,
            CertificatePolicy certPolicy) {
        SSLSocketFactory sslSocketFactory = createSslSocketFactory(certPolicy);
        SchemeRegistry schemeRegistry =
            httpclient.getConnectionManager().getSchemeRegistry();
        Scheme httpsScheme = createHttpsScheme(schemeRegistry, sslSocketFactory);
        // register replaces any scheme already registered as "https", so calling this again swaps
        // the socket factory rather than adding a second one.
        schemeRegistry.register(httpsScheme);
    }

    private static SSLSocketFactory createSslSocketFactory(CertificatePolicy certPolicy) {
        SSLSocketFactory sslSocketFactory;

        switch (certPolicy) {
        case STRICT:
            // Standard verification policy.
            sslSocketFactory = SSLSocketFactory.getSocketFactory();
            break;

        case TRUST_ALL:
            // Special case where we accept all certificates.
            try {
                // Every chain is trusted. Together with ALLOW_ALL_HOSTNAME_VERIFIER, no host-name
                // check is done either.
                TrustStrategy trustStrategy = new TrustStrategy() {
                    public boolean isTrusted(X509Certificate[] chain, String authType) {
                        return true;
                    }
                };
                sslSocketFactory = new SSLSocketFactory(
                    trustStrategy,
                    SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
            } catch (Exception e) {
                // Checked exceptions thrown while building the factory are wrapped as unchecked,
                // so configureApacheHttpClient declares none.
                throw new RuntimeException(e);
            }
            break;

        default:
            // Reached only for a CertificatePolicy constant that has no case above; with the two
            // constants shown, it is never reached.
            throw new AssertionError(certPolicy.name());
        }

        return sslSocketFactory;
    }

    private static Scheme createHttpsScheme(
            SchemeRegistry schemeRegistry,
            SSLSocketFactory sslSocketFactory) {

        // An existing https scheme keeps its name and default port and only gets the new factory;
        // without one, the standard port 443 is used.
        Scheme preExisting = schemeRegistry.getScheme("https");
        if (preExisting == null) {
            return new Scheme("https", 443, sslSocketFactory);
        } else {
            return new Scheme(
                preExisting.getName(),
                preExisting.getDefaultPort(),
                sslSocketFactory);
        }
    }

    private static HttpHost createProxyHost(String host, Port port) {
        final int portValue = port.getPort();
        // DEFAULT is stored as 0, which gives a host with no explicit port, so the library falls
        // back to the scheme's default. INVALID never gets here because isValid is checked first.
        return portValue > 0 ?
            new HttpHost(host, portValue) : new HttpHost(host);
    }

    private static AuthScope getScope(String proxyHost, Port proxyPort) {
        final int portValue = proxyPort.getPort();
        // With no explicit port, ANY_PORT lets the credentials match the proxy host on whatever
        // port it is reached.
        return new AuthScope(proxyHost, portValue > 0 ? portValue : AuthScope.ANY_PORT);
    }

    private static Credentials getHttpCredentials(
            String host, String user, String password, String ntlmDomain) {
        // With a domain, NTLM credentials are built and the local computer name is used as the
        // workstation, or an empty string if it cannot be determined; otherwise plain user and
        // password credentials are returned.
        if (!ntlmDomain.isEmpty()) {
            final String computerName = NetworkUtils.getComputerName().or("");
            return new NTCredentials(user, password, computerName, ntlmDomain);
        }

        return new UsernamePasswordCredentials(user, password);
    }

    /**
     * Sets the property when a domain is present and clears it otherwise, so a domain from earlier
     * settings does not linger.
     */
    public static void updateNtlmDomainSystemProperty(ProxySettings proxySettings) {
        if (proxySettings.hasNtlmDomain()) {
            System.setProperty(HTTP_AUTH_NTLM_DOMAIN, proxySettings.getNtlmDomain());
        } else {
            System.clearProperty(HTTP_AUTH_NTLM_DOMAIN);
        }
    }

    private ProxyUtils() {
    }
}
