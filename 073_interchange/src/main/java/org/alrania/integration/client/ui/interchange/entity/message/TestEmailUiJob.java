/*
 * Shows progress while a TestEmailSender sends one email, then reports the outcome. The
 * constructor sets up the job's title, progress message, blocking and exception handling. runImpl
 * makes one blocking send call and picks how to report from the Result state: success opens an
 * info alert, failure goes to processError, and a canceled send shows nothing.
 */
package org.alrania.integration.client.ui.interchange.entity.message;

import com.google.common.base.Optional;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.util.string.StringLimiter;

/**
 * A test email UI job displays a progress indicator while a mail message is sent for testing
 * purposes and then displays a message about the result of the operation.
 */
public final class TestEmailUiJob extends UiJob {

    private final EmailMessage email;
    private final TestEmailSender sender;

    public TestEmailUiJob(EmailMessage email, TestEmailSender sender) {
        // The title passes the email name through StringLimiter with a limit of 40, so a long name
        // cannot stretch the title.
        super(String.format("Testing sending the email \"%s\"", StringLimiter.limit(email.getName(), 40)));
        this.email = email;
        this.sender = sender;

        setBlockUntilDone(true);
        setUncaughtExceptionHandler((ExceptionHandler) LoggingExceptionHandler.attention(TestEmailUiJob.class,
                "An unexpected error occurred."));
        setMessage("Sending the email");
    }

    @Override
    protected void runImpl() throws InterruptedException {
        TestEmailSender.Result result = sender.send(email);
        if (result.succeeded()) {
            NonBlockingAlert.info(ApplicationUi.getAppWinFrame(),
                    "The email has been sent. Please check the recipient mail box.", "Email Sent");
        } else if (result.failed()) {
            processError(result);
        }
    }

    /**
     * Only called for failed results, which is what the checkState guards in getErrorCause and
     * getErrorMessage require. A failure with a cause goes to ErrorLog.attention with its message.
     * A failure without a cause is shown as a non-blocking error alert.
     */
    private void processError(TestEmailSender.Result result) {
        Optional<Throwable> errorCause = result.getErrorCause();

        if (errorCause.isPresent()) {
            ErrorLog.attention(getClass(), result.getErrorMessage(), errorCause.get());
        } else {
            NonBlockingAlert.error(ApplicationUi.getAppWinFrame(), result.getErrorMessage(), "Error");
        }
    }
}
