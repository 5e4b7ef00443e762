package org.alrania.integration.client.runtime;

import java.awt.EventQueue;
import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.apache.commons.lang.ArrayUtils;
import org.alrania.application.Application;
import org.alrania.application.NonInteractiveMode;
import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.application.commandline.CommandLineParser;
import org.alrania.application.commandline.CommandLineParsingException;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.config.FatalConfigurationError;
import org.alrania.application.errorlog.ErrorDetailsGenerator;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.log.ApplicationLog;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.runtime.appdir.ClientApplicationDirectory;
import org.alrania.integration.client.runtime.lock.ApplicationInstanceLockFactory;
import org.alrania.integration.client.ui.ClientUi;
import org.alrania.system.SystemUtils;
import org.alrania.system.annotations.InternalMethod;
import org.springframework.context.ApplicationContext;

/**
 * The Konga Client Platform.
 * <p>
 * This platform is responsible for the initialization of the following:
 * <ul>
 * <li>Application directory root.
 * <li>Client id.
 * <li>Application components:
 *     <ul>
 *     <li>Spring beans via the {@link ApplicationContext}.
 *     <li>Object structure.
 *     </ul>
 * <li>Load meta-data.
 * </ul>
 *
 */
public final class ClientPlatform
{
    /**
     * Starts the platform.
     *
     * @param startupProgressMonitor startup progress monitor
     * @param args client arguments
     * @throws Exception if the startup fails
     */
    @InternalMethod
    public static void start(final StartupProgressMonitor startupProgressMonitor, final String[] args) throws Exception
    {
        // Installed first so exceptions uncaught on this thread during startup become fatal
        // configuration errors; it is restored only at the end of a full start, so early returns
        // leave it installed.
        startupExceptionHandler.install();

        // replace java.io.tmpdir before the application context is loaded
        ApplicationTempFolder.replaceJavaIoTmpDir();

        startupProgressMonitor.publishMessage("Locating application directory");
        initializeAppDirLocation(args);

        // With no location from -d or the configured provider, startup stops with no UI and no
        // error.
        if (appDirLocation == null)
        {
            return;
        }

        ApplicationLog.setAppDirLocation(appDirLocation);

        startupProgressMonitor.publishMessage("Loading application configuration");
        appContext = SpringConfig.loadContext();

        // Needs appContext, so it must follow loadContext; readClientId and createMainLogger in
        // turn use the directory.
        Application.setApplicationDirectory(getApplicationDirectory());

        readClientId();

        // LOGGER is null until here; logStartup below relies on it.
        createMainLogger();

        initializeErrorLog();

        // log startup information
        logStartup(args);

        // If another instance holds the lock, the rest is skipped, start just returns and the
        // latch is never released.
        if (testApplicationLock(args))
        {
            // The application context is handed to Application only once this instance owns the
            // lock.
            Application.setAppContext(appContext);
            SQLiteTempFileFix.fix();

            // Arguments are parsed only after the lock is held; a parsing error is fatal.
            parseCommandLineArgumentsAtStartUp(args);

            startupProgressMonitor.publishMessage("Loading project meta data");
            loadProjectMetaData();

            runPostPlatformInitializedJobs(startupProgressMonitor);

            // now initialization is finished (everything is ready)
            initLatch.countDown();

            // Threads blocked in waitForInitialization resume before publishUi runs.
            ClientUi.publishUi(startupProgressMonitor);

            startupExceptionHandler.restore();
        }
    }

    /**
     * appDirLocation stays null if neither the command line nor the configuration gives a
     * location; start checks for that.
     */
    private static void initializeAppDirLocation(final String[] args)
    {
        appDirLocation = getApplicationDirectoryLocation(args);

        if (appDirLocation == null)
        {
            return;
        }
    }

    /*
     * Retrieves the application directory location.
     */
    private static File getApplicationDirectoryLocation(final String[] args)
    {
        File result = getAppDirLocationFromCommandLine(args);

        if (result == null)
        {
            result = ApplicationConfiguration.getAppDirLocationProvider().getLocation();
        }
        return result;
    }

    /*
     * Retrieves the application directory location provided by CLI.
     */
    private static File getAppDirLocationFromCommandLine(final String[] args)
    {
        // Only the first "-d" counts and the next argument is taken as the path, unchecked. A null
        // args array counts as having no -d.
        final int index = ArrayUtils.indexOf(args, "-d", 0);

        if (index < 0)
        {
            return null;
        }
        // A trailing -d with no value is rejected.
        if (index == args.length - 1)
        {
            throw new RuntimeException("Invalid use of the -d option: must provide the path to a folder.");
        }

        final String path = args[index + 1];
        final File result = new File(path);

        return result;
    }

    /**
     * Null until start has read the ID.
     */
    public static ClientId getId()
    {
        return id;
    }


    /**
     * Sets the details generator of the error log.
     */
    private static void initializeErrorLog()
    {
        ErrorDetailsGenerator detailsGenerator;

        String beanName = "platform.ErrorDetailsGenerator";
        // A bean named platform.ErrorDetailsGenerator overrides the default generator.
        if (appContext.containsBean(beanName))
        {
            detailsGenerator = (ErrorDetailsGenerator)appContext.getBean(beanName);
        }
        else
        {
            detailsGenerator = ErrorDetailsGenerator.DEFAULT;
        }

        ErrorLog.setDetailsGenerator(detailsGenerator);
    }

    /**
     * Returns the application context.
     */
    public static ApplicationContext getAppContext()
    {
        return appContext;
    }

    /**
     * Returns the application directory.
     */
    public static ClientApplicationDirectory getApplicationDirectory()
    {
        // Requires start to have loaded appContext; before that this throws NullPointerException.
        return (ClientApplicationDirectory)
            appContext.getBean("platform.AppDir");
    }

    /**
     * Returns the application home folder.
     */
    public static File getApplicationHome()
    {
        return appDirLocation;
    }

    /**
     * Parse the command line arguments (could be called more times)
     */
    public static void parseCommandLineArguments(final String[] args) throws CommandLineParsingException
    {
        // Logs first, so even an empty argument list is recorded.
        ApplicationLog.getMainLogger().info("ClientPlatform received command line arguments: " + Arrays.toString(args));
        // An empty array never touches the parser bean.
        if (args.length > 0)
        {
            final CommandLineParser parser =
                (CommandLineParser)getAppContext().getBean("platform.CommandLineParser");

            parser.parse(args);
        }
    }

    private static void parseCommandLineArgumentsAtStartUp(final String[] args)
    {
        try
        {
            parseCommandLineArguments(args);
        }
        catch (CommandLineParsingException e)
        {
            FatalConfigurationError.throwError(
                7,
                ClientPlatform.class,
                e,
                "Failed to parse the command line arguments.");
        }
    }

    private static void loadProjectMetaData()
    {
        // Any failure reported by CommonInitialization becomes a fatal configuration error with
        // the code it supplies; msg is not passed on.
        final CommonInitialization ci = new CommonInitialization(new InitializationErrorHandler() {

            @Override
            public void handle(final String msg, final int code, final Throwable e)
            {
                FatalConfigurationError.throwError(
                    code, ClientPlatform.class, e, null);
            }
       });
        ci.initializeObjectStructure();
        ci.loadMetaData();
    }

    /**
     * Sets up the main application logger.
     */
    private static void createMainLogger()
    {
        // Loggers are configured only after the log folder is set.
        ApplicationLog.setFolder(getApplicationDirectory().getLogDirectory());
        ApplicationLog.loadPreconfiguredLoggers();

        LOGGER = ApplicationLog.getMainLogger();
    }

    private static void logStartup(final String[] args)
    {
        final StringBuilder message = new StringBuilder("The Alrania Integration Client was ");
        message.append("started @").append(new Date()).append("\n");
        message.append("Current version is: ").append(ClientInfo.getCurrentVersion()).append("\n");

        message.append("Startup arguments: ").append(Arrays.toString(args)).append("\n");
        message.append("System properties: \n").append(SystemUtils.getSystemProperties("\n"));

        LOGGER.info(message.toString());
    }

    /**
     * Returns false and, in interactive mode, shows an "already running" notice when another
     * instance holds the lock.
     */
    private static boolean testApplicationLock(final String[] args)
    {
        final boolean lockAcquired = ApplicationInstanceLockFactory.getLock(appContext, appDirLocation).lock(args);

        if (!lockAcquired)
        {
            showAnotherInstanceAlreadyRunningMessage();
        }
        return lockAcquired;
    }

    /**
     * Shows the message 'asynchronously'.
     */
    private static void showAnotherInstanceAlreadyRunningMessage()
    {
        if (NonInteractiveMode.on())
        {
            return;
        }
        NonBlockingAlert.info(
            ApplicationConfiguration.getProductName() + " is already running.",
            "Already running");
    }

    /**
     * Waits until initialization is complete.
     * Must be used by all entities that assume initialization is running,
     * and operate during startup in background threads.
     *
     * @throws InterruptedException if interrupted
     */
    public static void waitForInitialization() throws InterruptedException
    {
        checkWaitForInitializationIsDoneFromBackgroundThread();
        // Blocks forever if start never reaches the countdown, e.g. when another instance holds
        // the lock or startup fails.
        initLatch.await();
    }

    private static void checkWaitForInitializationIsDoneFromBackgroundThread()
    {
        // Only logged, not prevented: a call from the EDT still blocks.
        if (EventQueue.isDispatchThread())
        {
            ErrorLog.log(
                ClientPlatform.class,
                null,
                new Exception("ClientPlatform.waitForInitialization should not be called from the EDT. " +
                    "It blocks the calling thread and may lead to deadlocks."));
        }
    }

    /**
     * Waits until initialization is complete.
     * Must be used by all entities that assume initialization is running,
     * and operate during startup in background threads.
     *
     * @param timeout the maximum time to wait
     * @param unit the time unit of the timeout
     * @return <code>false</code> if it's still waiting for initialization after
     * the timeout period elapsed, <code>true</code> otherwise
     * @throws InterruptedException if interrupted
     */
    public static boolean waitForInitialization(final long timeout, final TimeUnit unit) throws InterruptedException
    {
        checkWaitForInitializationIsDoneFromBackgroundThread();
        // Also returns false when startup never completes.
        return initLatch.await(timeout, unit);
    }

    /**
     * Retrieves the available client IDentifier,
     * and if not present, creates a new one, and persists it.
     */
    private static void readClientId()
    {
        // Only checked with assertions enabled; without appContext, getApplicationDirectory throws
        // before the assertion is evaluated.
        assert getApplicationDirectory() != null : "This method cannot be called if the ApplicationDirectory has not been set";

        try
        {
            id = new ClientIdHandler().getId(getApplicationDirectory());
        }
        catch (ClientPlatformException e)
        {
            FatalConfigurationError.throwError(
                9,
                ClientPlatform.class,
                e,
                "Failed to read/generate a unique identifier for this client");
        }
    }

    private static void runPostPlatformInitializedJobs(final StartupProgressMonitor monitor)
    {
        // Every PostPlatformInitializedJob bean runs in turn on the startup thread; an exception
        // from one skips the rest and aborts start.
        List<PostPlatformInitializedJob> beans =
            (List<PostPlatformInitializedJob>) (List) Application.getBeansOfType(PostPlatformInitializedJob.class);

        for (PostPlatformInitializedJob job : beans)
        {
            job.run(monitor);
        }
    }

    /**
     * volatile so other threads see the values the startup thread wrote.
     */
    private static volatile File appDirLocation;
    private static volatile ApplicationContext appContext;
    /**
     * Written once in createMainLogger and read only on the startup thread.
     */
    private static Logger LOGGER;
    private static final StartupUncaughtExceptionHandler
        startupExceptionHandler = new StartupUncaughtExceptionHandler();
    private static ClientId id;
    /**
     * Counted down exactly once, after the metadata load and post-initialization jobs; never if
     * start stops early.
     */
    private static final CountDownLatch initLatch = new CountDownLatch(1);

    private ClientPlatform()
    {
    }

    /**
     * While installed, turns exceptions left uncaught on the thread that called start into a fatal
     * configuration error.
     */
    private static class StartupUncaughtExceptionHandler
        implements Thread.UncaughtExceptionHandler
    {
        /**
         * Replace the current Thread's UncaughtExceptionHandler
         * by 'this'.
         */
        public void install()
        {
            final Thread currentThread = Thread.currentThread();

            // Saved so restore can reinstate it.
            this.originalHandler = currentThread.getUncaughtExceptionHandler();
            currentThread.setUncaughtExceptionHandler(this);
        }

        /**
         * Restore the original UncaughtExceptionHandler
         * of the current thread.
         */
        public void restore()
        {
            Thread.currentThread().setUncaughtExceptionHandler(originalHandler);
        }

        @Override
        public void uncaughtException(final Thread t, final Throwable e)
        {
            FatalConfigurationError.throwError(
                9,
                ClientPlatform.class,
                e,
                "An unexpected error occurred.");
        }

        /**
         * The original {@link Thread.UncaughtExceptionHandler} of the
         * {@link Thread#currentThread()}.
         */
        private Thread.UncaughtExceptionHandler originalHandler;
    }
}
