/*
 * Supplies this client's persistent id, kept as text in client_guid.dat inside the application
 * directory. getId first tries to read the first line and parse it with ClientId.fromString. If
 * the file is absent or unreadable, or reading or parsing throws, a fresh id is generated, written
 * as UTF-8 and the file is marked read-only. A failure to write the new id surfaces as
 * ClientPlatformException.
 */
package org.alrania.integration.client.runtime;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import org.alrania.application.appdir.ApplicationDirectory;

class ClientIdHandler
{
    ClientId getId(ApplicationDirectory appDir) throws ClientPlatformException
    {
        ClientId id = readId(appDir);
        if (id == null)
        {
            // none stored (or unreadable): create a new one and store it
            id = createAndWriteNewClientId(appDir);
        }
        return id;
    }

    private ClientId readId(ApplicationDirectory appDir) throws ClientPlatformException
    {
        File clientIDFile = new File(appDir.getLocation(), fileName);
        // A file that exists but cannot be read is treated the same as a missing one.
        if (clientIDFile.exists() && clientIDFile.canRead())
        {
            return readIdFromFile(clientIDFile);
        }
        return null;
    }

    private ClientId readIdFromFile(File clientIDFile) throws ClientPlatformException
    {
        try
        {
            return ClientId.fromString(readIdString(clientIDFile));
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private String readIdString(File clientIDFile)
    {
        try
        {
            // Only the first line counts; any further content in the file is ignored.
            return Files.readFirstLine(
                clientIDFile,
                Charsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new ClientPlatformException(
                "Failed to read the client ID",
                e);
        }
    }

    private ClientId createAndWriteNewClientId(ApplicationDirectory appDir) throws ClientPlatformException
    {
        File clientIDFile = new File(appDir.getLocation(), fileName);
        ClientId id = ClientId.newClientId();
        try
        {
            Files.write(id.toString(), clientIDFile, Charsets.UTF_8);
            clientIDFile.setReadOnly();
            return id;
        }
        catch (IOException e)
        {
            throw new ClientPlatformException(
                "Failed to store new client ID",
                e);
        }
    }

    /**
     * Resolved against appDir.getLocation() for both reading and writing, so both steps use the
     * same file.
     */
    private static final String fileName = "client_guid.dat";
}
