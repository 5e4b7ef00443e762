/*
 * Caches one connection per OrgIdentifier, wrapping each connection from the underlying factory in
 * a PooledConnection and handing that same wrapper to later requests for the org. One lock object
 * guards the map; it is also passed to every PooledConnection along with the pool callback, whose
 * removals take the same lock. Expired entries are terminated when next looked up and replaced by
 * a fresh connection.
 */
package org.alrania.integration.salesforce;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang.SystemUtils;
import org.alrania.io.Indentation;

public final class DefaultPoolingConnectionFactory
                        implements SalesforceConnectionFactory, PoolingConnectionFactory {

    private final SalesforceConnectionFactory underlyingConnectionFactory;
    private final Map<OrgIdentifier, PooledConnection> pooledConnections = Maps.newHashMap();
    private final Object lock = new Object();

    private final Pool pool = new Pool() {
        @Override
        public void removeIfSame(OrgIdentifier orgKey, SalesforceConnection connection) {
            synchronized (lock) {
                PooledConnection existing = pooledConnections.get(orgKey);
                // Identity comparison means a connection that was already replaced under the same
                // key cannot evict its successor.
                if (existing == connection) {
                    pooledConnections.remove(orgKey);
                }
            }
        }

        @Override
        public void remove(OrgIdentifier orgKey) {
            synchronized (lock) {
                pooledConnections.remove(orgKey);
            }
        }
    };


    public
    DefaultPoolingConnectionFactory(SalesforceConnectionFactory underlyingConnectionFactory) {
        this.underlyingConnectionFactory = Preconditions.checkNotNull(underlyingConnectionFactory,
                "underlyingConnectionFactory");
    }

    @Override
    public final SalesforceConnection newConnection(OrgIdentifier org) {
        synchronized (lock) {
            // Lookup and insertion happen under one lock, so two threads asking for the same org
            // get one shared connection rather than two.
            PooledConnection pooledConnection = getPooledConnection(org);
            if (pooledConnection != null) {
                return pooledConnection;
            }

            SalesforceConnection rawConnection = underlyingConnectionFactory.newConnection(org);
            // put overwrites any expired entry that getPooledConnection has just terminated.
            pooledConnections.put(org,
                    pooledConnection = new PooledConnection(rawConnection, pool, lock));
            return pooledConnection;
        }
    }

    /**
     * Must be called with the lock held; an expired connection is terminated and reported as
     * absent, leaving its map entry for the caller to replace.
     */
    private final PooledConnection getPooledConnection(OrgIdentifier org) {
        PooledConnection pooledConnection = pooledConnections.get(org);
        if (pooledConnection != null &&
                pooledConnection.isExpired()) {
            pooledConnection.terminate();
            pooledConnection = null;
        }
        return pooledConnection;
    }

    @Override
    public final String getPooledConnectionsReport() {
        StringBuilder out = new StringBuilder("Salesforce Connection Pool Report:\n");
        synchronized (lock) {
            int nConnections = pooledConnections.size();

            Indentation i1 = new Indentation().increase();
            if (nConnections == 0) {
                i1.writeTo(out);
                out.append("No pooled connections.");
            } else {
                for (PooledConnection cnn : pooledConnections.values()) {
                    cnn.reportTo(out, i1);
                    out.append(SystemUtils.LINE_SEPARATOR);
                }
            }
        }
        return out.toString();
    }

    @Override
    public void forgetPooledConnections() {
        synchronized (lock) {
            pooledConnections.clear();
        }
    }
}
