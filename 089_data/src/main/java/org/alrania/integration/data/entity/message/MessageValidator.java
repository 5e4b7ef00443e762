/*
 * Checks a Message for blank fields and reports each problem to the caller's collector, in a fixed
 * order: servers, recipient, sender, subject, text. Only a missing recipient is reported as
 * INVALID; the other four are reported as WARNING, so a message with only a recipient still passes
 * with four warnings.
 */
package org.alrania.integration.data.entity.message;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.Message;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;

public final class MessageValidator {
    
    private final Message message;
    private final ValidationMessageCollector collector;

    /**
     * Both arguments are required; a null argument fails at once with a NullPointerException that
     * names the parameter.
     */
    public MessageValidator(Message msg, ValidationMessageCollector collector) {
        this.message = Preconditions.checkNotNull(msg, "msg");
        this.collector = Preconditions.checkNotNull(collector, "collector");
    }

    /**
     * Adds one message per blank field and returns nothing; the outcome lives in the collector.
     */
    public void run() {
        if (isEmpty(message.getSmtpServers())) {
            warning(MessageMessages.getString("MessageValidator.NoServer"));
        }
        if (isEmpty(message.getSendTo())) {
            fatal(MessageMessages.getString("MessageValidator.NoRecipient"));
        }
        if (isEmpty(message.getSentFrom())) {
            warning(MessageMessages.getString("MessageValidator.NoSender"));
        }
        if (isEmpty(message.getSubject())) {
            warning(MessageMessages.getString("MessageValidator.NoSubject"));
        }
        if (isEmpty(message.getText())) {
            warning(MessageMessages.getString("MessageValidator.NoText"));
        }
    }

    private void warning(String text) {
        collector.addMessage(text, ValidationStatus.WARNING);
    }
    
    private void fatal(String text) {
        collector.addMessage(text, ValidationStatus.INVALID);
    }
    
    /**
     * Blank means null or whitespace only, so "  " counts as empty but " a " does not.
     */
    private static boolean isEmpty(String value) {
        return (value == null || value.trim().length() == 0);
    }
}
