/*
 * Checks a WebServiceCall and adds an INVALID message to the collector for each problem found. It
 * flags a missing or blank URL. It also flags each of four call restriction values (minimum call
 * delay, maximum posting size, retries and retry delay) that falls outside the range 0 to
 * Integer.MAX_VALUE. Every check runs on each run() call, so several messages can be reported at
 * once, with texts taken from WebServiceCallMessages.
 */
package org.alrania.integration.data.entity.webservicecall;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.CallRestrictions;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;

/**
 * Performs validation on an web service call.
 */
public final class WebServiceCallValidator {

    private final WebServiceCall wsCall;
    private final ValidationMessageCollector collector;

    public WebServiceCallValidator(WebServiceCall wsCall, ValidationMessageCollector collector) {
        Preconditions.checkNotNull(wsCall, "wsCall");
        Preconditions.checkNotNull(collector, "collector");
        this.wsCall = wsCall;
        this.collector = collector;
    }

    public void run() {
        validateUrl();
        validateCallRestrictions();
    }

    private void validateUrl() {
        String url = wsCall.getUrl();
        // A URL made only of whitespace counts as missing.
        if (url == null || url.trim().length() == 0) {
            fatal(WebServiceCallMessages.getString("WebServiceCallValidator.UrlMissing"));
        }
    }

    private void validateCallRestrictions() {
        CallRestrictions r = wsCall.getCallRestrictions();
        validateCallDelay(r);
        validatePostingSize(r);
        validateRetries(r);
        validateRetryDelay(r);
    }

    private void validateCallDelay(CallRestrictions r) {
        String name = WebServiceCallMessages.getString("WebServiceCallValidator.CallDelay");
        long delay = r.getMinimumCallDelayInMilliSecs();
        validate(name, delay);
    }

    private void validatePostingSize(CallRestrictions r) {
        String name = WebServiceCallMessages.getString("WebServiceCallValidator.MaxSize");
        long size = r.getMaximumSizeInBytes();
        validate(name, size);
    }

    private void validateRetries(CallRestrictions r) {
        String name = WebServiceCallMessages.getString("WebServiceCallValidator.Retries");
        long retries = r.getRetries();
        validate(name, retries);
    }

    private void validateRetryDelay(CallRestrictions r) {
        String name = WebServiceCallMessages.getString("WebServiceCallValidator.RetryDelay");
        long delay = r.getRetryDelayInMilliSecs();
        validate(name, delay);
    }

    private void validate(String name, long value) {
        // The value must fit in a non-negative int. For example, -1 and 3000000000 fail, while 0
        // and 2147483647 pass. The localized field name and the upper limit are passed to the
        // message pattern as its arguments.
        if (value < 0 || value > Integer.MAX_VALUE) {
            String msgKey = "WebServiceCallValidator.OutOfRange";
            Object[] data = { name, Integer.MAX_VALUE };
            String msg = WebServiceCallMessages.getFormattedMessage(msgKey, data);
            fatal(msg);
        }
    }

    /**
     * Every problem this validator finds is reported as INVALID; none is reported as a warning.
     */
    private void fatal(String msg) {
        collector.addMessage(msg, ValidationStatus.INVALID);
    }
}
