package org.alrania.integration.jitterbitconnector;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.hash.Hasher;

import java.util.Properties;

import javax.annotation.Nullable;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.Password;
import org.alrania.util.net.Port;
import org.alrania.util.properties.PropertiesUtils;

/**
 * Endpoint essential parameters.
 * 
 */
public final class EndpointParameters {

    public static final String HOST = "host";
    public static final String PORT = "port";
    public static final String USERNAME = "user";
    public static final String PASSWORD = "password";

    private final ServerParams server;
    private final UserCredentials userCredentials;
    private final Properties additionalParams;

    public EndpointParameters(ServerParams server, UserCredentials userCredentials) {
        this(server, userCredentials, null);
    }
    
    public EndpointParameters(ServerParams server, UserCredentials userCredentials, Properties additionalParams) {
        this.server = Preconditions.checkNotNull(server, "server");
        this.userCredentials = Preconditions.checkNotNull(userCredentials, "userCredentials");
        this.additionalParams = additionalParams == null ? new Properties() : PropertiesUtils.copy(additionalParams);
    }

    public ServerParams getServer() {
        return server;
    }

    public UserCredentials getUserCredentials() {
        return userCredentials;
    }

    @Nullable
    public String getAdditionalParam(String propName) {
        return additionalParams.getProperty(propName);
    }
    
    public Properties getAdditionalParams() {
        return PropertiesUtils.copy(additionalParams);
    }
    
    /**
     * Writes attribute values to key-values pair store.
     * 
     * @param store key-value pair store
     */
    public void writeToKeyValueStore(StringKeyValuePairs store) {
        store.putString(HOST, server.getHost());
        store.putInt(PORT, server.getPort().getPort());
        store.putString(USERNAME, userCredentials.getUsername());
        store.putString(PASSWORD, userCredentials.encryptedPassword());
        store.putAll(additionalParams);
    }

    /**
     * Reads attribute values from specified key-value pair store.
     * 
     * @param store key-value pair store
     * @param additionalProps names of properties which should be retrieved also if found
     * @return endpoint parameters or {@link Optional#absent()} if required parameters are not found in the store
     */
    public static Optional<EndpointParameters> readFromKeyValueStore(StringKeyValuePairs store, String... additionalProps) {
        return readFromKeyValueStore(true, store, additionalProps);
    }
    
    /**
     * Reads attribute values from specified key-value pair store.
     * 
     * @param requireServer if <code>true</code> then returned value will not be present if the store does not
     *            include host name of the server
     * @param store key-value pair store
     * @param additionalProps names of properties which should be retrieved also if found
     * @return endpoint parameters or {@link Optional#absent()} if required parameters are not found in the store
     */
    public static Optional<EndpointParameters> readFromKeyValueStore(boolean requireServer, StringKeyValuePairs store, String... additionalProps) {
        String host = store.get(HOST);
        ServerParams server;
        if (StringUtils.isEmpty(host)) {
            if (requireServer) {
                return Optional.absent();
            } else {
                server = ServerParams.dummyServer;
            }
        } else {
            int port = store.getInt(PORT, Port.DEFAULT.getPort());
            server = new ServerParams(host, port);
        }

        String username = store.get(USERNAME);
        if (username == null) {
            return Optional.absent();
        }

        String encryptedPassword = store.get(PASSWORD);
        Password password = encryptedPassword == null ? null : Password.decrypt(encryptedPassword);
        UserCredentials userCredentials = new UserCredentials(username, password);
        
        Properties additionalParams = readAdditionalParameters(store, additionalProps);
        
        return Optional.of(new EndpointParameters(server, userCredentials, additionalParams));
    }
    
    public static Properties readAdditionalParameters(StringKeyValuePairs store, String... additionalProps) {
        Properties params = new Properties();
        
        for (String propName: additionalProps) {
            String value = store.get(propName);
            if (value != null) {
                params.setProperty(propName, value);
            }
        }
        
        return params;
    }
    
    /**
     * Adds this object's fields which are essential for caching into specified hasher.
     * 
     * @param hasher collects information about cached object attributes
     * @param propNames names of additional properties
     */
    public void contributeToCachingKey(Hasher hasher, String... propNames) {
        hasher.putString(server.getHost());
        hasher.putString(userCredentials.getUsername());
        
        for (String propName: propNames) {
            hasher.putString(additionalParams.getProperty(propName, ""));
        }
    }
    
    @Override
    public int hashCode() {
        return Objects.hashCode(server, userCredentials, additionalParams);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof EndpointParameters) {
            EndpointParameters o = (EndpointParameters) obj;
            return server.equals(o.server) && userCredentials.equals(o.userCredentials) && additionalParams.equals(o.additionalParams);
        } else {
            return false;
        }
    }
    
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("server", server)
                .add("credentials", userCredentials)
                .add("additional-params", additionalParams)
                .toString();
    }
    
}
