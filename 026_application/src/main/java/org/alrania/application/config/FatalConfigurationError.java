/*
 * Reports an unrecoverable configuration failure and then ends the process. throwError builds one
 * message from a numeric code, an optional support address, the session log locations and the
 * caller's text. It prints that message with a stack trace to standard error, logs it through
 * ErrorLog at FATAL level and calls System.exit(1). Each lookup of configuration or the
 * application directory has its own catch, because the configuration being reported may itself
 * fail; a failed lookup only leaves its part out of the message.
 */
package org.alrania.application.config;

import java.io.File;

import org.alrania.application.Application;
import org.alrania.application.appdir.ApplicationDirectory;
import org.alrania.application.appdir.LogDirectory;
import org.alrania.application.errorlog.ErrorLog;

public final class FatalConfigurationError
{
    /**
     * These codes go into the message header as "Fatal error [n]"; for example, RESOURCE_LOADING
     * gives "Fatal error [5]: The application configuration is invalid."
     */
    public static final int ILLEGAL_VERSION = 0;
    public static final int SERVER_INITIALIZATION = 1;
    public static final int VIEW_DATA_INITIALIZATION = 2;
    public static final int ENTITY_TYPE_META_DATA_INITIALIZATION = 3;
    public static final int DATA_LOCATION_META_DATA_INITIALIZATION = 4;
    public static final int RESOURCE_LOADING = 5;
    public static final int PROJECT_PERSISTANCE_CONFIGURATION = 6;
    public static final int COMMAND_LINE_ARGUMENT_PARSING = 7;
    public static final int BUILD_PROPERTIES_INITIALIZATION = 8;
    public static final int APPLICATION_CONFIGURATION = 9;
    public static final int UNREGISTERED_ACTION_DELEGATE = 11;

    /**
     * Callers can treat this as never returning, since the process exits after logging; both cause
     * and errorMessage may be null.
     */
    public static void throwError(int errorCode, Object source, Throwable cause, String errorMessage)
    {
        throwErrorImpl(errorCode, source, cause, errorMessage);
    }

    private static void throwErrorImpl(int errorCode, Object source, Throwable cause, String errorMessage)
    {
        // With no cause, a new Exception is created here so that the printed and logged stack
        // trace still shows the path that led to this call.
        Throwable causeToUse = cause != null
            ? cause
            : new Exception();

        String message = getErrorMessage(errorCode, errorMessage);

        // Standard error is written first, so the message appears there even if ErrorLog.fatal
        // throws.
        printToConsole(causeToUse, message);
        ErrorLog.fatal(source, message, causeToUse);
        // Exit status 1 marks failure, and no code after this call in the caller runs.
        System.exit(1);
    }

    private static String getErrorMessage(int errorCode, String errorMessage)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Fatal error [").append(errorCode).append("]: ");
        sb.append("The application configuration is invalid.");

        // The sections follow in this order: header, support line, log folder and error log paths,
        // then the caller's text after a blank line.
        checkSupportUrl(sb);
        checkLogDir(sb);

        if (errorMessage != null)
        {
            sb.append("\n\n").append(errorMessage);
        }

        return sb.toString();
    }

    private static void printToConsole(Throwable cause, String message)
    {
        System.err.println(message);
        cause.printStackTrace();
    }

    private static void checkSupportUrl(StringBuilder sb)
    {
        try
        {
            String supportUrl = ApplicationConfiguration.getSupportUrl();
            if (supportUrl != null)
            {
                sb.append("\nPlease contact alrania support: ").append(supportUrl);
            }
        }
        catch (Exception exceptionForPossibleConfigurationFailure)
        {
            // The configuration may be unusable here; report and keep building the message
            exceptionForPossibleConfigurationFailure.printStackTrace();
        }
    }

    private static void checkLogDir(StringBuilder sb)
    {
        try
        {
            // If the application directory or its log directory is null, the path lines are left
            // out of the message.
            LogDirectory logDir = getLogDir();
            if (logDir != null)
            {
                File logFolder = logDir.getSessionLogFolder();
                if (logFolder != null)
                {
                    sb.append("\n\n").append("The log files for this session are located in: ").append(logFolder.getAbsolutePath());
                }

                File errorLog = logDir.getSessionErrorLog();
                if (errorLog != null)
                {
                    sb.append("\n\n").append("The error log for this session is written to: ").append(errorLog.getAbsolutePath());
                }
            }
        }
        catch (Exception exceptionForPossibleConfigurationFailure)
        {
            // The configuration may be unusable here; report and keep building the message
            exceptionForPossibleConfigurationFailure.printStackTrace();
        }
    }

    private static LogDirectory getLogDir()
    {
        ApplicationDirectory appDir = Application.getApplicationDirectory();
        if(appDir == null)
            return null;
        return appDir.getLogDirectory();
    }

    private FatalConfigurationError()
    {
    }
}
