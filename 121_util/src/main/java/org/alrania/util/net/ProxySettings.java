/*
 * An immutable description of a proxy: host, Port, user, password, NTLM domain and a certificate
 * policy. Null strings are stored as empty strings, so the rest of the class tests emptiness
 * instead of null. Construction can have a JVM-wide side effect: a non-empty host with TRUST_ALL
 * replaces the default SSL socket factory of HttpsURLConnection. updateSystemProperties copies the
 * settings into the JVM's proxy system properties. equivalentToNone compares without the
 * certificate policy, while equals includes it.
 */
package org.alrania.util.net;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.EnumSet;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.Pair;

public final class ProxySettings {

    public enum CertificatePolicy { STRICT, TRUST_ALL }

    /**
     * Answers every password request the JVM routes to it with the same user and password,
     * whatever host or scheme is asking; a fresh char array is built on each call.
     */
    private static class ProxyAuthenticator extends Authenticator {
        private final String userName;
        private final String password;
        public ProxyAuthenticator(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }
        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(userName, password.toCharArray());
        }
    }

    /**
     * Each constant's lower-cased name becomes a system-property prefix, so HTTP writes keys such
     * as "http.proxyHost".
     */
    public enum SystemProperties {
        HTTP, HTTPS
    }

    /**
     * Has an empty host, so its construction never installs the trust-all factory, and isValid is
     * false for it.
     */
    public static final ProxySettings NONE =
        new ProxySettings("", Port.DEFAULT, "", "", "", CertificatePolicy.STRICT);

    /**
     * Splits at the first colon. "proxy:8080" gives host "proxy" with port 8080, "proxy:" gives
     * the DEFAULT port, and "proxy:abc" or "a:b:c" give INVALID, so isValid is false. A null
     * hostName skips the split and is stored as an empty host.
     */
    public static ProxySettings of(String hostName,
                                   String userName,
                                   String password,
                                   String ntlmDomain,
                                   CertificatePolicy certificatePolicy) {
        // Check if hostname also contains the port number.
        if (hasPortInfo(hostName)) {
            // Figure out the actual hostName and the port.
            int hostPortIndex = hostName.indexOf(":");
            assert hostPortIndex != -1;
            String hostPart = hostName.substring(0, hostPortIndex);
            // A trailing colon leaves no port text, which is treated the same as no port at all.
            String portNumber = hostPortIndex == hostName.length()-1 ? null : hostName.substring(hostPortIndex + 1);
            Port port = portNumber != null ? Port.valueOf(portNumber) : Port.DEFAULT;
            return new ProxySettings(hostPart, port, userName, password, ntlmDomain, certificatePolicy);
        }

        // hostName does not include a port number.
        return new ProxySettings(hostName, Port.DEFAULT, userName, password, ntlmDomain, certificatePolicy);
    }

    /**
     * Splits at the first slash into user and domain: "dom/user" becomes ("user", "dom"). Input
     * without a slash gives the whole text as the user and a null domain. This is the reverse of
     * getDomainQualifiedUser.
     */
    public static Pair<String, String> toUserAndDomain(String userNameField) {
        String userName = null;
        String domain = null;
        int splitIndex = userNameField.indexOf('/');
        if (splitIndex == -1) {
            userName = userNameField;
        } else {
            domain = userNameField.substring(0, splitIndex);
            userName = userNameField.substring(splitIndex + 1);
        }
        return Pair.of(userName, domain);
    }

    private static boolean hasPortInfo(String proxyHostName) {
        return proxyHostName != null && proxyHostName.contains(":");
    }

    // the trust manager allows https access to all sites
    private final static TrustManager[] trustAllCerts = new TrustManager[] {
        new X509TrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            }
            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            }
        }
    };

    private final String host;
    private final Port port;
    private final String user;
    private final String password;
    private final String ntlmDomain;
    private final CertificatePolicy certPolicy;

    @Deprecated
    public ProxySettings(String host,
                         Port port,
                         String user,
                         String password,
                         String ntlmDomain) {
        this(host, port, user, password, ntlmDomain, CertificatePolicy.STRICT);
    }

    public ProxySettings(String host,
                         Port port,
                         String user,
                         String password,
                         String ntlmDomain,
                         CertificatePolicy certPolicy) {
        // Normalizing to empty strings here lets hasUsername, hasNtlmDomain and setSystemProperty
        // rely on isEmpty without null checks.
        this.host = Strings.nullToEmpty(host);
        this.port = Preconditions.checkNotNull(port);
        this.user = Strings.nullToEmpty(user);
        this.password = Strings.nullToEmpty(password);
        this.ntlmDomain = Strings.nullToEmpty(ntlmDomain);
        this.certPolicy = Preconditions.checkNotNull(certPolicy);

        // Tell HttpsURLConnection that it should trust all certificates
        // in case we have set that flag (but only if we actually have a
        // host).
        if (!this.host.isEmpty() && certPolicy == CertificatePolicy.TRUST_ALL) {
            try {
                synchronized (trustAllCerts) {
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, trustAllCerts, new SecureRandom());
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                }
            } catch (GeneralSecurityException e) {
                // The failure is only printed, so construction still succeeds and the default
                // factory stays as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * Tests whether this Proxy settings are valid.
     *
     * <p>ProxySettings are considered valid if the host is not blank and the
     * port is not invalid.</p>
     *
     * @return Whether valid or not.
     */
    public boolean isValid() {
        // A DEFAULT port counts as valid; only the INVALID number -2 fails. A host of only spaces
        // counts as blank.
        return StringUtils.isNotBlank(host) && !port.equals(Port.INVALID);
    }

    public boolean hasUsername() {
        return !user.isEmpty();
    }

    /** Name of proxy server. */
    public String getHost() {
        return host;
    }

    /** Port of proxy server. */
    public Port getPort() {
        return port;
    }

    /** Username used to authenticate. */
    public String getUser() {
        return user;
    }

    /** Username extended with NTLM domain, if it exists. */
    public String getDomainQualifiedUser() {
        // Example: domain "dom" and user "user" give "dom/user".
        return hasNtlmDomain() ? (ntlmDomain + "/" + user) : user;
    }

    /** Password used to authenticate. */
    public String getPassword() {
        return password;
    }

    public boolean hasNtlmDomain() {
        return !ntlmDomain.isEmpty();
    }

    /** NTLM domain used to authenticate. */
    public String getNtlmDomain() {
        return ntlmDomain;
    }

    public CertificatePolicy getCertPolicy() {
        return certPolicy;
    }

    /**
     * Generates an Authenticator from these ProxySettings.
     *
     * @return Authenticator that can be used for e.g. a URLConnection.
     */
    public Authenticator getAuthenticator() {
        // Throws IllegalStateException when the user is empty, so callers should check hasUsername
        // first.
        Preconditions.checkState(hasUsername(), "These ProxySettings does not use authentication");
        return new ProxyAuthenticator(user, password);
    }

    /**
     * The mode set must be non-null and non-empty. "proxySet" is written once, while the remaining
     * keys are written once per chosen protocol. With HTTPS, for example, a host "p" and no user
     * set https.proxyHost to "p" and clear https.proxyUser.
     */
    public void updateSystemProperties(EnumSet<SystemProperties> mode) {
        Preconditions.checkArgument(!Preconditions.checkNotNull(mode, "mode").isEmpty(), "Must provide at least one mode");
        System.setProperty("proxySet", isValid() ? "true" : "false");

        for (SystemProperties systemProperties : mode) {
            String prefix = systemProperties.name().toLowerCase() + ".";
            setSystemProperty(prefix + "proxyHost", host);
            String portAsString =
                port == Port.DEFAULT || port == Port.INVALID ? "" : Integer.toString(port.getPort());
            setSystemProperty(prefix + "proxyPort", portAsString);
            setSystemProperty(prefix + "proxyUser", user);
            setSystemProperty(prefix + "proxyPassword", password);
            setSystemProperty(prefix + "auth.ntlm.domain", ntlmDomain);
        }

        // The certPolicy is not saved via setting/removing a system property.
    }

    private static void setSystemProperty(String key, String value) {
        // An empty value removes the key instead of storing an empty string, so any earlier
        // setting does not survive.
        if (value.isEmpty()) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /**
     * Returning this when the policy is unchanged avoids running the constructor's side effect
     * again. Otherwise a new instance is built, which installs the trust-all factory when the
     * policy is TRUST_ALL and the host is non-empty.
     */
    public ProxySettings withCertPolicy(CertificatePolicy certPolicy) {
        Preconditions.checkNotNull(certPolicy);
        if (certPolicy == this.certPolicy) {
            // No change to certificate policy.
            return this;
        }
        return new ProxySettings(host, port, user, password, ntlmDomain, certPolicy);
    }

    /**
     * Tests whether these ProxySettings are equivalent to {@link #NONE} in all
     * respects other than the {@link #certPolicy certificate policy}, which
     * may be anything.
     *
     * @return Whether or not these ProxySettings are equivalent to {@link #NONE}.
     */
    public boolean equivalentToNone() {
        return equalsIgnoringCertPolicy(NONE);
    }

    @Override
    public int hashCode() {
        // Includes certPolicy, in line with equals, so settings that differ only in policy are
        // unequal; equivalentToNone is the policy-blind test.
        return Objects.hashCode(host, port, user, password, ntlmDomain, certPolicy);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (other instanceof ProxySettings) {
            ProxySettings that = (ProxySettings) other;
            return equalsIgnoringCertPolicy(that) &&
                   this.certPolicy == that.certPolicy;
        }

        return false;
    }

    private boolean equalsIgnoringCertPolicy(ProxySettings that) {
        return host.equals(that.host) &&
               port.equals(that.port) &&
               user.equals(that.user) &&
               password.equals(that.password) &&
               ntlmDomain.equals(that.ntlmDomain);
    }

    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);

        // This is an identity check: only the NONE instance itself prints with no fields, while an
        // equal but separate instance prints them all. The password is always replaced with fixed
        // text.
        if (this != NONE) {
            String portAsString = port == Port.INVALID ? "invalid" : port == Port.DEFAULT ? "default" : "" + port.getPort();
            helper
                .add("host", host)
                .add("port", portAsString)
                .add("user", user)
                .add("password", "[not shown]")
                .add("ntlm", ntlmDomain)
                .add("certPolicy", certPolicy);
        }

        return helper.toString();
    }
}
