/*
 * Parses a WSDL from a URL or a local path as a UiJob and hands the result to a thread blocked in
 * getParsedInfo. A single-count latch is released exactly once per run: on success by
 * setParsedInfo, and on an expected or uncaught failure by handleError. parsedInfo is guarded by
 * lock and stays null unless parsing succeeds, so null tells the caller that parsing failed.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.edit.wsdl;

import java.io.File;
import java.net.MalformedURLException;
import java.util.concurrent.CountDownLatch;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.wsdl.WsdlParserException;
import org.alrania.integration.client.wsdl.WsdlUtils;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.lang.exception.ExceptionHandler;

public class WsdlParsingJob extends UiJob {

    private final WsdlFile file;
    /**
     * Counted down once, on either the success path or the error path; getParsedInfo waits on it.
     */
    private final CountDownLatch waitLock;

    private WebServiceInfo parsedInfo;
    private final Object lock;

    public WsdlParsingJob(WsdlFile file) {
        super(Strings.format("EditWsdl.ParsingJob.Name", file.getLocator()));
        this.file = file;
        this.waitLock = new CountDownLatch(1);
        this.lock = new Object();

        setUseProgressDialog(200);
        // Uncaught failures are routed to handleError, which also counts down the latch, so a
        // caller waiting in getParsedInfo is not left blocked.
        setUncaughtExceptionHandler(new ExceptionHandler<Throwable>() {
            @Override
            public void caught(Throwable error) {
                handleError(ApplicationResources.STRINGS.getString("Error.Unexpected"), error);
            }
        });

        setBlockUntilDone(true);
    }

    /**
     * Returns the parsed info, or null after an error. On interrupt it restores the thread's
     * interrupt flag and returns null.
     */
    public WebServiceInfo getParsedInfo() {
        try {
            waitLock.await();
            synchronized (lock) {
                return parsedInfo;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Override
    protected void runImpl() throws InterruptedException {
        parseFile();
    }

    private void parseFile() {
        try {
            // The locator is treated as a URL for remote files and as a file path otherwise.
            WebServiceInfo parsedInfo = file.isRemote()
                ? WsdlUtils.parseRemoteWsdl(file.getLocator())
                : WsdlUtils.parseLocalWsdl(new File(file.getLocator()));

            setParsedInfo(parsedInfo);
        } catch (MalformedURLException e) {
            handleError(Strings.get("EditWsdl.ParsingJob.InvalidUrl"), e);
        } catch (WsdlParserException e) {
            handleError(Strings.get("EditWsdl.ParsingJob.ParseError"), e);
        }
    }

    /**
     * The value is stored under the lock before countDown, so a thread released from await reads
     * it.
     */
    private void setParsedInfo(WebServiceInfo parsedInfo) {
        synchronized (lock) {
            this.parsedInfo = parsedInfo;
        }

        setStatus(JobStatus.OK);
        waitLock.countDown();
    }

    /**
     * Marks the job as failed and logs the error. parsedInfo stays null, which getParsedInfo
     * reports to the caller.
     */
    private void handleError(String errorText, Throwable e) {
        setStatus(JobStatus.ERROR);
        setMessage(UiJobMessages.ERROR);
        ErrorLog.attention(getClass(), errorText, e);

        waitLock.countDown();
    }

}
