/*
 * Answers source connection tests without contacting a server. Each call blocks for two seconds
 * and then reports success through its callback. Database tests receive a BeginEndQuote built from
 * a double quote, and LDAP tests receive a bare connected call. All five file-style location kinds
 * share testFile, which reports two fixed file names. The source and location arguments are
 * ignored. The only failure reported is an interrupted sleep, which is passed to caught.
 */
package org.alrania.integration.client.datalocation.connection.serverapi;

import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.FileShareLocation;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.location.TemporaryStorageLocation;
import org.alrania.integration.database.BeginEndQuote;

final class MockTestSourceConnectionApi implements TestSourceConnectionApi
{
    @Override
    public void testDatabase(Source source, DatabaseLocation location, DatabaseConnectionCallback callback)
    {
        try
        {
            // Runs synchronously, so the callback fires on the calling thread after 2000 ms,
            // before the method returns.
            Thread.sleep(2000L);
            callback.connected(new BeginEndQuote("\""));
        }
        catch (InterruptedException e)
        {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for code up the stack. The exception is then reported instead of connected.
            Thread.currentThread().interrupt();
            callback.caught(e);
        }
    }

    @Override
    public void testFileshare(Source source, FileShareLocation location, FileConnectionCallback callback)
    {
        testFile(callback);
    }

    private void testFile(FileConnectionCallback callback)
    {
        try
        {
            Thread.sleep(2000L);
            List<String> list = new ArrayList<>();
            // The same two names come back whatever the location holds, so the list reaching
            // connected is never empty or null here.
            list.add("abc.txt");
            list.add("123.txt");
            callback.connected(list);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            callback.caught(e);
        }
    }

    @Override
    public void testFtp(Source source, FtpLocation location, FileConnectionCallback callback)
    {
        testFile(callback);
    }

    @Override
    public void testHttp(Source source, HttpLocation location, FileConnectionCallback callback)
    {
        testFile(callback);
    }

    @Override
    public void testLdap(Source source, LdapLocation location, LdapConnectionCallback callback)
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
    public void testTemporaryStorage(Source source, TemporaryStorageLocation location,
            FileConnectionCallback callback)
    {
        testFile(callback);
    }

    @Override
    public void testLocalFile(Source source, LocalFileLocation location, FileConnectionCallback callback)
    {
        testFile(callback);
    }
}
