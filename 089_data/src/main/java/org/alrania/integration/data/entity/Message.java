/*
 * An abstract entity that keeps an email message's settings (SMTP servers, account, password,
 * recipients, sender, subject, body and SSL flag) as string-keyed properties in the store
 * inherited from IntegrationEntity. Each typed getter and setter pairs one key constant with the
 * inherited property helpers. The password goes through PasswordUtils, and the SSL flag goes
 * through the boolean helpers with a default of false. Validation of the non-name properties is
 * handed to MessageValidator. getCopyOfKeyValues adds the entity name under MESSAGE_NAME to the
 * copy built by the superclass.
 */
package org.alrania.integration.data.entity;

import com.google.common.base.Optional;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.PasswordUtils;
import org.alrania.integration.data.entity.message.MessageValidator;
import org.alrania.integration.data.validation.ValidationMessageCollector;

/**
 * Represents a message - SMTP server, username, password, send to, sent from, etc.
 */
public abstract class Message extends IntegrationEntity {
    /**
     * The annotations mark which of the keys below holds the id and which holds the name.
     */
    @IdProperty
    public static final String MESSAGE_ID = "message_id";
    @NameProperty
    public static final String MESSAGE_NAME = "message_name";

    public static final String SMTP_SERVER_PROPERTY = "smtp_servers";
    public static final String ACCOUNT_PROPERTY = "account";
    public static final String PASSWORD_PROPERTY = "account_password";
    public static final String SEND_TO_PROPERTY = "send_to";
    public static final String SENT_FROM_PROPERTY = "sent_from";
    public static final String CC_PROPERTY = "cc";
    public static final String BCC_PROPERTY = "bcc";
    public static final String REPLY_TO_PROPERTY = "reply_to";
    public static final String SUBJECT_PROPERTY = "subject";
    public static final String USE_SSL_PROPERTY = "use_ssl";
    public static final String MESSAGE_TEXT_PROPERTY = "message_text";

    /**
     * PROPERTIES lists every key this entity exposes, including the id and name keys, in a fixed
     * order that is shared by all instances.
     */
    private static final String[] PROPERTIES = {
        MESSAGE_ID,
        MESSAGE_NAME,
        SMTP_SERVER_PROPERTY,
        ACCOUNT_PROPERTY,
        PASSWORD_PROPERTY,
        SEND_TO_PROPERTY,
        SENT_FROM_PROPERTY,
        CC_PROPERTY,
        BCC_PROPERTY,
        REPLY_TO_PROPERTY,
        SUBJECT_PROPERTY,
        USE_SSL_PROPERTY,
        MESSAGE_TEXT_PROPERTY,
    };

    /**
     * The method returns a clone, so a caller that writes into the returned array cannot change
     * the shared static key list seen by other callers.
     */
    public final String[] getPropertyKeys() {
        return PROPERTIES.clone();
    }

    public Message(EntityType type, IntegrationEntityId id, String name) {
        super(type, id, name);
    }

    public final String getReplyTo() {
        return getProperty(REPLY_TO_PROPERTY);
    }

    public final void setReplyTo(String replyTo) {
        setStringProperty(REPLY_TO_PROPERTY, replyTo);
    }

    public final String getCC() {
        return getProperty(CC_PROPERTY);
    }

    public final void setCC(String cc) {
        setStringProperty(CC_PROPERTY, cc);
    }

    public final String getBCC() {
        return getProperty(BCC_PROPERTY);
    }

    public final void setBCC(String cc) {
        setStringProperty(BCC_PROPERTY, cc);
    }

    public final String getSendTo() {
        return getProperty(SEND_TO_PROPERTY);
    }

    public final void setSendTo(String sendTo) {
        setStringProperty(SEND_TO_PROPERTY, sendTo);
    }

    public final String getSentFrom() {
        return getProperty(SENT_FROM_PROPERTY);
    }

    public final void setSentFrom(String sentFrom) {
        setStringProperty(SENT_FROM_PROPERTY, sentFrom);
    }

    public final String getSubject() {
        return getProperty(SUBJECT_PROPERTY);
    }

    public final void setSubject(String subject) {
        setStringProperty(SUBJECT_PROPERTY, subject);
    }

    public final String getSmtpServers() {
        return getProperty(SMTP_SERVER_PROPERTY);
    }

    public final void setSmtpServers(String smtpServers) {
        setStringProperty(SMTP_SERVER_PROPERTY, smtpServers);
    }

    public final String getText() {
        return getProperty(MESSAGE_TEXT_PROPERTY);
    }

    public final void setText(String text) {
        setStringProperty(MESSAGE_TEXT_PROPERTY, text);
    }

    public final void setAccountName(String accountName) {
        setStringProperty(ACCOUNT_PROPERTY, accountName);
    }

    public final String getAccountName() {
        return getProperty(ACCOUNT_PROPERTY);
    }

    /**
     * The password is not stored with setStringProperty; PasswordUtils reads and writes it under
     * PASSWORD_PROPERTY, and getAccountPassword reads it back through the same helper.
     */
    public final void setAccountPassword(Optional<Password> password) {
        PasswordUtils.setPassword(this, PASSWORD_PROPERTY, password);
    }

    public final Optional<Password> getAccountPassword() {
        return PasswordUtils.getPassword(this, PASSWORD_PROPERTY);
    }

    /**
     * The setter passes false as the default, which is the same default that getUseSSL reads with,
     * so an unset flag and an explicit false both read back as false.
     */
    public final void setUseSSL(boolean useSSL) {
        setBooleanProperty(USE_SSL_PROPERTY, useSSL, false);
    }

    public final boolean getUseSSL() {
        return getBooleanProperty(USE_SSL_PROPERTY, false);
    }

    /**
     * Each call builds a new MessageValidator bound to this entity and the given collector, and
     * running it reports its findings into that collector.
     */
    protected final void validateOtherPropertiesThanTheName(ValidationMessageCollector messageCollector) {
        MessageValidator validator = new MessageValidator(this, messageCollector);
        validator.run();
    }

    /**
     * The inherited copy is taken first and MESSAGE_NAME is then set to getName(), which replaces
     * any value the copy already held for that key.
     */
    @Override
    public final StringKeyValuePairs getCopyOfKeyValues() {
        StringKeyValuePairs copyOfKeyValues = super.getCopyOfKeyValues();
        copyOfKeyValues.put(MESSAGE_NAME, getName());
        return copyOfKeyValues;
    }
}
