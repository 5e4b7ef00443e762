/*
 * Builds the text of an error report. The report starts with a message derived from the throwable
 * and error level. It then lists the client and server versions, the client OS and Java version
 * and, when connected, the server's OS and system info. Server data comes from the injected
 * ServerConnectionService, which the version section and the platform section each query
 * separately.
 */
package org.alrania.integration.client.runtime;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.alrania.application.errorlog.ErrorDetailsGenerator;
import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerPlatform;
import org.alrania.io.KongaIoUtils;

public final class ClientErrorDetailsFactory implements ErrorDetailsGenerator
{
    private final ServerConnectionService connectionService;

    public ClientErrorDetailsFactory(ServerConnectionService connectionService)
    {
        this.connectionService = connectionService;
    }

    public String getDetails(ErrorLevel level, Throwable throwable)
    {
        String exceptionMessage = getExceptionMessage(level, throwable);
        StringBuilder details = new StringBuilder(exceptionMessage);

        // This order fixes the report layout: both version lines come before the client platform
        // line, and the server platform block, if present, comes last.
        appendVersionInfoToDetails(details);
        appendClientPlatformInfoToDetails(details);
        appendServerPlatormInfoToDetails(details);

        return details.toString();
    }

    private String getExceptionMessage(ErrorLevel level, Throwable throwable)
    {
        // Out-of-memory errors get fixed advice text in place of their own message, and no level
        // appendix is added.
        if (throwable instanceof OutOfMemoryError)
        {
            return getOutOfMemoryMessage();
        }

        // A null or whitespace-only message is replaced by a generic sentence naming the class,
        // for example "An unexpected error occurred. [java.lang.NullPointerException]".
        String message = throwable.getMessage();
        if (StringUtils.isBlank(message))
        {
            String className = throwable.getClass().getName();
            message = "An unexpected error occurred. [" + className + "]";
        }

        // For any level other than INTERNAL the appendix is empty, so the message simply ends with
        // a blank line.
        return message + "\n\n" + getLevelSpecificAppendix(level);
    }

    private String getOutOfMemoryMessage()
    {
        // Ends with "\n\n" like a non-internal message, so the version block that follows is
        // spaced the same way.
        return "The client has run out of memory. Please restart the client to prevent data corruption. " +
            "\n\n" +
            "This problem may be caused by editing several complex transformations at the same time, or by loading large data files into the \"Load Source Data\" or \"Test Operation\" functionality. " +
            "If possible, try using smaller sample files." +
            "\n\n";
    }

    private String getLevelSpecificAppendix(ErrorLevel level)
    {
        if (level == ErrorLevel.INTERNAL)
        {
            return "This is an internal error that should not affect the functionality of the application.";
        }
        return "";
    }

    private void appendVersionInfoToDetails(StringBuilder details)
    {
        appendClientVersionToDetails(details);
        appendServerVersionToDetails(details);
    }

    private void appendClientVersionToDetails(StringBuilder details)
    {
        // Two line breaks separate the message from the version block.
        details.append(KongaIoUtils.LINE_BREAK).append(KongaIoUtils.LINE_BREAK);
        details.append("Client version: ");
        details.append(ClientInfo.getCurrentVersion());
    }

    private void appendServerVersionToDetails(StringBuilder details)
    {
        details.append(KongaIoUtils.LINE_BREAK).append("Server version: ");
        ServerInfo currentServerInfo = connectionService.getCurrentServerInfo();
        // Null server info means no connection; the server version line still appears, with a
        // placeholder.
        if (currentServerInfo == null)
        {
            details.append("[Not connected]");
        }
        else
        {
            details.append(currentServerInfo.getVersion());
        }
    }

    private void appendClientPlatformInfoToDetails(StringBuilder details)
    {
        details.append(KongaIoUtils.LINE_BREAK).append("Client platform: ");
        // commons-lang SystemUtils takes these values from the os.name and java.version system
        // properties.
        details.append(SystemUtils.OS_NAME);
        details.append(" - Java ").append(SystemUtils.JAVA_VERSION);
    }

    private void appendServerPlatormInfoToDetails(StringBuilder details)
    {
        ServerInfo currentServerInfo = connectionService.getCurrentServerInfo();

        // Unlike the server version line, this whole section is left out when there is no
        // connection.
        if (currentServerInfo != null)
        {
            details.append(KongaIoUtils.LINE_BREAK).append("Server platform: ");
            ServerPlatform platform = currentServerInfo.getPlatform();
            details.append(platform.getOS());
            // The system info goes on its own line below the OS name.
            details.append(KongaIoUtils.LINE_BREAK).append(platform.getSystemInfo());
        }
    }
}
