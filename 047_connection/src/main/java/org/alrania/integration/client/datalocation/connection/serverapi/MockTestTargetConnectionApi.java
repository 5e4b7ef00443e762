/*
 * Answers target connection tests without contacting a server, as MockTestSourceConnectionApi
 * does. Each call blocks for two seconds and then reports success through its callback. An
 * interrupt is restored on the thread and passed to caught. Database tests get a double-quote
 * BeginEndQuote, and LDAP tests get a bare connected call. The five file-style location kinds
 * report a null file list instead of names.
 */
package org.alrania.integration.client.datalocation.connection.serverapi;

import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.FileShareLocation;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.location.TemporaryStorageLocation;
import org.alrania.integration.database.BeginEndQuote;

final class MockTestTargetConnectionApi implements TestTargetConnectionApi
{
    @Override
    public void testDatabase(Target target, DatabaseLocation location, DatabaseConnectionCallback callback)
    {
        try
        {
            // The callback is invoked on the calling thread before the method returns.
            Thread.sleep(2000L);
            callback.connected(new BeginEndQuote("\""));
        }
        catch (InterruptedException e)
        {
            // Setting the interrupt flag again keeps the interruption visible to the caller after
            // caught has handled the exception.
            Thread.currentThread().interrupt();
            callback.caught(e);
        }
    }

    @Override
    public void testFileshare(Target target, FileShareLocation location, FileConnectionCallback callback)
    {
        testFile(callback);
    }

    private void testFile(FileConnectionCallback callback)
    {
        try
        {
            Thread.sleep(2000L);
            // FileConnectionCallback allows null here to mean a file list does not apply, so
            // receivers must check for null before iterating.
            callback.connected(null);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            callback.caught(e);
        }
    }

    @Override
    public void testFtp(Target target, FtpLocation location, FileConnectionCallback callback)
    {
        testFile(callback);
    }

    @Override
    public void testHttp(Target target, HttpLocation location, FileConnectionCallback callback)
    {
        testFile(callback);
    }

    @Override
    public void testLdap(Target target, LdapLocation location, LdapConnectionCallback callback)
    {
        try
        {
            Thread.sleep(2000L);
            callback.connected();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            callback.caught(e);
        }
    }

    @Override
    public void testTemporaryStorage(Target target, TemporaryStorageLocation location,
            FileConnectionCallback callback)
    {
        testFile(callback);
    }

    @Override
    public void testLocalFile(Target target, LocalFileLocation location, FileConnectionCallback callback)
    {
        testFile(callback);
    }
}
