/*
 * Declares the server call that tests a source's data location, with one method per location kind.
 * Every method is void, so results come back only through the callback passed in. The callback
 * type depends on the location: a database test gets a BeginEndQuote, an LDAP test gets no value,
 * and the five file-style kinds get a file name list that may be empty or null.
 */
package org.alrania.integration.client.datalocation.connection.serverapi;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.FileShareLocation;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.location.TemporaryStorageLocation;

public interface TestSourceConnectionApi extends ServerCall
{
    void testDatabase(Source source, DatabaseLocation location, DatabaseConnectionCallback callback);

    void testFileshare(Source source, FileShareLocation fileShareLocation, FileConnectionCallback callback);

    void testTemporaryStorage(Source source, TemporaryStorageLocation temporaryStorageLocation,
            FileConnectionCallback callback);

    void testFtp(Source source, FtpLocation ftpLocation, FileConnectionCallback callback);
    
    void testLocalFile(Source source, LocalFileLocation localFileLocation, FileConnectionCallback callback);

    void testHttp(Source source, HttpLocation httpLocation, FileConnectionCallback callback);

    void testLdap(Source source, LdapLocation ldapLocation, LdapConnectionCallback callback);
}
