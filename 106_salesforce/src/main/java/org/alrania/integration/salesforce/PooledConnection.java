/*
 * Wraps a real connection so that a pool can hand it out many times. open() opens the underlying
 * session only once and tracks its lifetime in a SessionTimeoutWindow. Each data call reopens the
 * checkout if needed and then slides that window. close() only ends the checkout, unless the
 * window has expired; in that case terminate() closes the real session and drops it from the pool.
 * Two flags hold the state: open marks the current checkout, and alive marks that the underlying
 * session is established.
 */
package org.alrania.integration.salesforce;

import java.util.List;

import org.apache.commons.lang.SystemUtils;
import org.alrania.integration.salesforce.query.QueryResult;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.io.Indentation;

final class PooledConnection implements SalesforceConnection
{
    private final SalesforceConnection impl;
    /**
     * Volatile because open() reads it outside the lock after openImpl returns.
     */
    private volatile boolean open;
    /**
     * Starts infinite, so isExpired() is false before the first successful open. It is replaced by
     * a finite window once the session is live, and by an expired one after a failed open or a
     * termination.
     */
    private SessionTimeoutWindow timeoutWindow = SessionTimeoutWindow.infinite();
    private boolean alive;
    private final Pool pool;
    private final Object poolLock;

    public PooledConnection(SalesforceConnection impl, Pool pool, Object poolLock)
    {
        this.impl = impl;
        this.pool = pool;
        this.poolLock = poolLock;
    }

    public SalesforceConnection getUnderlyingConnection()
    {
        return impl;
    }

    public synchronized boolean isExpired()
    {
        return timeoutWindow.isExpired();
    }

    public synchronized void terminate()
    {
        // Does nothing if the underlying session was never opened or was already terminated, so
        // repeated calls are harmless.
        if (!alive)
        {
            return;
        }

        // The key is read first so that the finally block can remove the pool entry by it.
        OrgIdentifier key = getOrgIdentifier();
        try
        {
            impl.close();
        }
        finally
        {
            // The state is reset and the pool entry removed even when closing the underlying
            // connection throws.
            open = false;
            timeoutWindow = SessionTimeoutWindow.exipred();
            alive = false;
            pool.remove(key);
        }
    }

    public void open() throws SalesforceException
    {
        try
        {
            openImpl();
        }
        finally
        {
            // open is still false only when openImpl threw. The failed connection is then removed
            // from the pool, but only if the pool still maps its org to this same instance.
            if (!open)
            {
                removeFromPoolOnConnectionFailure();
            }
        }
    }

    private synchronized void openImpl() throws SalesforceException
    {
        if (open)
        {
            return;
        }

        if (!alive)
        {
            try
            {
                impl.open();
            }
            catch (SalesforceException ex)
            {
                // Marking the window expired makes isExpired() report true for a connection whose
                // open failed.
                timeoutWindow = SessionTimeoutWindow.exipred();
                // Propogate exception to client, but still have finally block
                // in open() method remove from pool.
                throw ex;
            }

            // The window lasts the session timeout less a 300-second cushion; for example, a
            // 7200-second timeout expires 6900 seconds after opening.
            timeoutWindow = new SessionTimeoutWindow(
                    impl.getSessionTimeoutInSeconds(),
                    300);
            alive = true;
        }

        // Reached on the first open and also when a live session is checked out again; in the
        // second case the underlying connection is not reopened.
        open = true;
    }

    private void removeFromPoolOnConnectionFailure()
    {
        OrgIdentifier key = getOrgIdentifier();
        pool.removeIfSame(key, this);
    }

    private void accessed()
    {
        // SessionTimeoutWindow is immutable, so the field is replaced. The returned window stays
        // the same object until half the timeout has passed.
        timeoutWindow = timeoutWindow.sessionAccessed();
    }

    public synchronized boolean isOpen()
    {
        // Both must hold: this checkout is open, and the underlying connection reports itself
        // open.
        return open && impl.isOpen();
    }

    public synchronized void close()
    {
        if (!open)
        {
            return;
        }

        // Ends only the checkout; a live, unexpired session stays open underneath for reuse.
        open = false;
        // The pool lock makes the expiry check and the removal from the pool one step with respect
        // to other pool users.
        synchronized (poolLock)
        {
            if (isExpired())
            {
                terminate();
            }
        }
    }

    public synchronized OrgIdentifier getOrgIdentifier()
    {
        return impl.getOrgIdentifier();
    }

    public synchronized String getSessionId()
    {
        return impl.getSessionId();
    }

    public synchronized String getUserId()
    {
        return impl.getUserId();
    }

    public synchronized int getSessionTimeoutInSeconds()
    {
        return impl.getSessionTimeoutInSeconds();
    }

    public synchronized String getServiceEndpoint()
    {
        return impl.getServiceEndpoint();
    }

    public QueryResult query(String soql) throws SalesforceException
    {
        // Opens first, so a closed checkout of a live session resumes without a new login; the
        // access is recorded only after the call returns normally.
        open();

        QueryResult result = impl.query(soql);
        accessed();
        return result;
    }

    public QueryResult queryAll(String soql) throws SalesforceException
    {
        open();

        QueryResult result = impl.queryAll(soql);
        accessed();
        return result;
    }

    /**
     * Writes four indented lines: the org, the session ID, the endpoint and the time left in the
     * window.
     */
    public synchronized void reportTo(StringBuilder builder, Indentation indentation)
    {
        indentation.writeTo(builder);
        builder.append("Org: ").append(getOrgIdentifier()).append(SystemUtils.LINE_SEPARATOR);
        indentation.writeTo(builder);
        builder.append("Session ID: ").append(getSessionId()).append(SystemUtils.LINE_SEPARATOR);
        indentation.writeTo(builder);
        builder.append("Endpoint: ").append(getServiceEndpoint()).append(SystemUtils.LINE_SEPARATOR);
        indentation.writeTo(builder);
        builder.append("Timeout Window: ").append(timeoutWindow).append(SystemUtils.LINE_SEPARATOR);
    }

    public List<SObjectSchema> listAllObjects() throws SalesforceException
    {
        open();

        List<SObjectSchema> list = impl.listAllObjects();
        accessed();
        return list;
    }

    public SObjectSchema describeObject(String objectName) throws SalesforceException
    {
        open();

        SObjectSchema schema = impl.describeObject(objectName);
        accessed();
        return schema;
    }

    public List<SObjectSchema> describeObjects(List<String> names) throws SalesforceException
    {
        open();

        List<SObjectSchema> schemas = impl.describeObjects(names);
        accessed();
        return schemas;
    }

    @Override
    public String toString()
    {
        return "[Pooled Connection] " + impl.toString();
    }
}
