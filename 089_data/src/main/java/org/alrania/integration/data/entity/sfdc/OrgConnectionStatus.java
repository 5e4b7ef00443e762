package org.alrania.integration.data.entity.sfdc;

import org.apache.axis.utils.StringUtils;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.salesforce.ConnectionResult;
import org.alrania.integration.salesforce.ErrorCode;
import org.alrania.integration.salesforce.OrgIdentifier;

/**
 * Status of a {@link SalesforceConnector Salesforce connector} which is
 * based on the success or failure of its last connection test.
 *
 */
public abstract class OrgConnectionStatus {

    /**
     * Missing Org details to perform connection test.
     */
    public static final OrgConnectionStatus MISSING = new Missing();

    /**
     * Unverified with a connection test.
     */
    public static final OrgConnectionStatus UNVERIFIED = new Unverified();

    /**
     * Verified by successful connection test.
     */
    public static final OrgConnectionStatus VERIFIED = new Verified();

    /**
     * Converts the given connection result to status.
     * @param orgIdentifier the Org which was tested
     * @param connectionResult the connection result
     * @return the connection status
     */
    public static OrgConnectionStatus fromConnectionResult(
            OrgIdentifier orgIdentifier, ConnectionResult connectionResult) {
        // An incomplete Org overrides any test result and always yields MISSING.
        if (orgIdentifier.isIncomplete()) {
            return MISSING;
        }
        if (connectionResult.isSuccess()) {
            return VERIFIED;
        }
        // Only these error codes produce Failed, carrying the result's message. Any other error
        // code yields UNVERIFIED.
        ErrorCode errorCode = connectionResult.getErrorCode();
        switch (errorCode) {
            case API_DISABLED_FOR_ORG:
            case INSUFFICIENT_ACCESS:
            case INVALID_LOGIN:
            case LOGIN_MUST_USE_SECURITY_TOKEN:
            case UNSUPPORTED_API_VERSION:
                return new Failed(connectionResult.getMessage());
            default:
                return UNVERIFIED;
        }
    }

    /**
     * Decodes the given connection status code.
     * @param encoded the encoded connection status code
     * @return the connection status
     */
    public static OrgConnectionStatus decode(String encoded) {
        // Encodings are "" for MISSING, "0" for UNVERIFIED, "1" for VERIFIED, and "2|" plus the
        // message for Failed. For example, "2|Invalid login" decodes to Failed("Invalid login").
        // Empty input yields MISSING.
        if (StringUtils.isEmpty(encoded)) {
            return MISSING;
        }

        final char typeCode = encoded.charAt(0);

        if (typeCode == '1') { // '1': see encode() below
            return VERIFIED;
        }

        // The message starts after the two-character "2|" prefix. A bare "2|" with no message
        // falls through to UNVERIFIED, as does any other leading character.
        if (typeCode == '2' && encoded.length() > 2) {
            final String errorMessage = encoded.substring(2);
            return new Failed(errorMessage);
        }

        return UNVERIFIED;
    }

    /**
     * Reports this connection status to the given validation message collector.
     * @param collector the collector to report to
     */
    public abstract void reportTo(ValidationMessageCollector collector);

    /**
     * Returns the encoded form of this connection status.
     * @return the encoded connection status
     */
    public abstract String encode();

    /**
     * Status if Org details are missing.
     */
    private static class Missing extends OrgConnectionStatus {

        /**
         * Encodes to the empty string, which decode() maps back to MISSING.
         */
        @Override
        public void reportTo(ValidationMessageCollector collector) {
            // don't report messages about missing details
        }

        @Override
        public String encode() {
            return "";
        }

    }

    /**
     * Status if not verified with a connection test.
     */
    private static class Unverified extends OrgConnectionStatus {

        @Override
        public void reportTo(ValidationMessageCollector collector) {
            collector.addMessage(
                    "This Salesforce Org has not been verified with a connection test.",
                    ValidationStatus.WARNING);
        }

        @Override
        public String encode() {
            return "0";
        }

    }

    /**
     * Status if verified with a connection test.
     */
    private static class Verified extends OrgConnectionStatus {

        @Override
        public void reportTo(ValidationMessageCollector collector) {
            // don't report success
        }

        @Override
        public String encode() {
            return "1";
        }

    }

    /**
     * Status if the last connection test failed.
     */
    private static class Failed extends OrgConnectionStatus {

        private final String errorMessage;

        public Failed(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        @Override
        public void reportTo(ValidationMessageCollector collector) {
            collector.addMessage(errorMessage, ValidationStatus.INVALID);
        }

        @Override
        public String encode() {
            // decode() skips this two-character prefix with substring(2), so a non-empty message
            // survives encode and decode unchanged.
            return "2|" + errorMessage;
        }

        /**
         * Equality and hash depend only on the message, so two Failed instances decoded from the
         * same string compare equal.
         */
        @Override
        public int hashCode() {
            return errorMessage.hashCode();
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Failed
                    && errorMessage.equals(((Failed)other).errorMessage);
        }

    }

}
