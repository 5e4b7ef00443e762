/*
 * Sends a test email in three stages. send validates the message and returns an error on fatal
 * problems. It then builds a script, and a missing password ends the test as cancelled. Otherwise
 * it submits the script to the server with a minimal one-off session and blocks until the callback
 * delivers a result. The Callback's latch and volatile result are the only state shared between
 * the caller and the thread that reports completion.
 */
package org.alrania.integration.client.ui.interchange.entity.message;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Supplier;

import java.util.concurrent.CountDownLatch;

import org.alrania.integration.data.Password;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.script.StringLiterals;
import org.alrania.integration.data.validation.ValidationContext;
import org.alrania.integration.data.validation.ValidationResult;
import org.alrania.integration.dataelement.DataElementResolver;
import org.alrania.integration.debug.client.DebugController;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.DebuggingParameters;
import org.alrania.integration.debug.client.DebuggingParametersBuilder;
import org.alrania.integration.debug.client.DebuggingState;
import org.alrania.integration.debug.client.TargetNode;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.client.event.DebugSessionListener;
import org.alrania.integration.debug.serverapi.ServerTestCallbackAdapter;
import org.alrania.integration.debug.serverapi.TestScriptProvider;
import org.alrania.util.id.KongaGuid;

/**
 * Sends test emails by having the server evaluate a <code>SendEmail</code>
 * script expression.
 */
public final class ScriptBasedTestEmailSender implements TestEmailSender {

    private final TestScriptProvider serverApi;
    /**
     * A supplier of a blanked out password.
     */
    private final Supplier<String> blankedOutPasswordSupplier;

    public ScriptBasedTestEmailSender(TestScriptProvider serverApi,
            Supplier<String> blankedOutPasswordSupplier) {
        this.serverApi = Preconditions.checkNotNull(serverApi);
        this.blankedOutPasswordSupplier = Preconditions.checkNotNull(blankedOutPasswordSupplier);
    }

    @Override
    public Result send(EmailMessage email) {
        // A present Optional means validation already decided the outcome, so no script is built
        // or sent.
        Optional<Result> result = validate(email);
        if (result.isPresent()) {
            return result.get();
        }

        return createAndTestExpression(email);
    }

    private Optional<Result> validate(EmailMessage email) {
        // Only fatal validation results stop the test; warnings still let the email be sent.
        ValidationResult vr = email.validate(ValidationContext.EMPTY);
        if (vr.isFatal()) {
            return Optional.of(
                    Result.onError("The email definition is invalid: "
                            + vr.concatenateMessages()));
        }

        return Optional.absent();
    }

    private Result createAndTestExpression(EmailMessage email) {
        String expression = constructScript(email);
        // null means no password was supplied, which is treated as a cancel.
        if (expression == null) {
            return Result.whenCanceled();
        } else {
            Callback callback = new Callback();
            // Blocks the calling thread until the server reports completion, failure or
            // cancellation.
            serverApi.testExpression(new SessionImpl(email), expression, callback);
            return callback.waitForResult();
        }
    }

    private String constructScript(EmailMessage email) {
        // A null account name is treated as empty, which also means no password is needed.
        String account = Strings.nullToEmpty(email.getAccountName());
        String password = getPassword(email, account);

        // no password supplied
        if (password == null) {
            return null;
        }

        StringBuilder script = new StringBuilder(128);

        script.append("<trans>");
        {
            script.append("SendEmail(");
            {
                // The eleven arguments are passed in this order: from, to, subject, text, servers,
                // account, password, cc, bcc, reply-to and the SSL flag. Each string is quoted,
                // and the SSL flag is written with %b as true or false. For example, a sender of
                // a@x becomes "a@x" as the first argument.
                script.append(String.format(
                        "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %b",
                        resolveDataElementsAndEncode(email.getSentFrom()),
                        resolveDataElementsAndEncode(email.getSendTo()),
                        resolveDataElementsAndEncode(email.getSubject()),
                        resolveDataElementsAndEncode(email.getText()),
                        resolveDataElementsAndEncode(email.getSmtpServers()),
                        resolveDataElementsAndEncode(account),
                        resolveDataElementsAndEncode(password),
                        resolveDataElementsAndEncode(email.getCC()),
                        resolveDataElementsAndEncode(email.getBCC()),
                        resolveDataElementsAndEncode(email.getReplyTo()),
                        email.getUseSSL()));
            }
            script.append(")");
        }
        script.append("</trans>");

        return script.toString();
    }

    private static String resolveDataElementsAndEncode(String str) {
        // Null and empty values both become an empty quoted literal, so the resolver is only
        // called on non-empty text.
        if (Strings.isNullOrEmpty(str)) {
            return StringLiterals.doubleQuoted("");
        } else {
            return StringLiterals.doubleQuoted(DataElementResolver.resolveDefaultValues(str));
        }
    }

    private String getPassword(EmailMessage email, String account) {
        // Without an account, the password is empty and nobody is asked. A stored password is sent
        // as clear text. Otherwise the supplier is asked, and a null answer cancels the whole
        // test.
        if (account.isEmpty()) {
            return "";
        } else {
            Optional<Password> o = email.getAccountPassword();
            if (o.isPresent()) {
                return o.get().clearText();
            } else {
                return blankedOutPasswordSupplier.get();
            }
        }
    }

    private static class Callback extends ServerTestCallbackAdapter {

        /**
         * Volatile makes the value written on the reporting thread visible to the waiting thread;
         * each handler writes it before counting the latch down.
         */
        private volatile Result result;
        /**
         * The count is one, so the first completed, caught, cancelled or aborted call releases
         * waitForResult.
         */
        private final CountDownLatch latch = new CountDownLatch(1);

        @Override public void completed(DebugSession session, TestResult result) {
            String e = lookForError(result);
            if (Strings.isNullOrEmpty(e)) {
                this.result = Result.forSuccess();
            } else {
                this.result = Result.onError(e);
            }
            latch.countDown();
        }

        /** Return the error, or null or empty if none. */
        private String lookForError(TestResult result) {
            // When no errors are reported, any non-empty result text is treated as the error. For
            // example, errors null and result "OK" gives an error "OK"; errors and result both
            // empty gives success.
            String e = result.getErrors();

            // Fall back to the test result when no errors are reported.
            if (Strings.isNullOrEmpty(e)) {
                e = result.getResult();
            }

            return e;
        }

        @Override public void caught(Throwable t) {
            this.result = Result.onError(
                    "An error occurred while testing to send the email: "
                    + t.getMessage(), t);
            latch.countDown();
        }

        @Override public void cancelled() {
            result = Result.whenCanceled();
            latch.countDown();
        }

        public Result waitForResult() {
            try {
                // Waits with no timeout. On interrupt, the flag is restored and an error is
                // returned instead of a result.
                latch.await();
                return result;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return Result.onError(
                        "The calling thread was interrupted before the test completed.");
            }
        }

        /**
         * An aborted session is reported to the caller the same way as a cancel.
         */
        @Override public void aborted(DebugSession session) {
            cancelled();
        }
    }

    /**
     * Supplies just what an isolated server test needs: a new guid per test, parameters holding
     * that guid as session id with the "Run" command, and the email's ID as the debuggee. Listener
     * and target methods do nothing, and the remaining getters return null.
     */
    private static class SessionImpl implements DebugSession {

        private final EmailMessage email;
        private final KongaGuid guid;
        private DebuggingParameters params;

        public SessionImpl(EmailMessage email) {
            this.email = email;
            this.guid = KongaGuid.createGuid();
            DebuggingParametersBuilder b = new DebuggingParametersBuilder();
            b.setSessionId(guid).setCommand("Run");
            this.params = b.build();
        }
        @Override public String getTestProviderId() { return TestScriptProvider.ID; }
        @Override public boolean isIsolatedTest() { return true; }
        @Override public IntegrationEntityId getDebuggeeId() { return email.getID(); }
        @Override public void addListener(DebugSessionListener listener) { }
        @Override public void removeListener(DebugSessionListener listener) { }
        @Override public DebuggingState getState() { return null; }
        @Override public void setParams(DebuggingParameters builder) { this.params = builder; }
        @Override public KongaGuid getId() { return guid; }
        @Override public DebuggingParameters getParams() { return params; }
        @Override public void setTargetNode(TargetNode targetNode) { }
        @Override public TargetNode getTargetNode() { return null; }
        @Override public DebugController getController() { return null; }
        @Override public void setSourceDataGuid(KongaGuid id) { }
        @Override public KongaGuid getSourceDataGuid() { return null; }
        @Override public void resumed() { }
        @Override public void paused(TestResult result) { }
        @Override public void completed(TestResult result) { }
        @Override public void aborted() { }
        @Override public TestResult getResult() { return null; }
    }
}
