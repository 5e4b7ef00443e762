/*
 * Immutable value holding three request header settings: field truncation, email triggering and a
 * debug mode. The no-argument constructor uses the defaults: truncation on, email off and no
 * debug. Equality and hash code compare all three fields.
 */
package org.alrania.integration.data.entity.sfdc;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

/**
 * Immutable UCURequestHeader.
 *
 */
public final class UCURequestHeader {

    public static final boolean TRUNCATE_FIELDS_DEFAULT = true;
    public static final boolean TRIGGER_EMAIL_DEFAULT = false;
    public static final SfdcDebugMode DEBUG_MODE_DEFAULT = SfdcDebugMode.NONE;

    private final boolean truncateFields;
    private final boolean triggerEmail;
    private final SfdcDebugMode debugMode;

    public UCURequestHeader() {
        this(TRUNCATE_FIELDS_DEFAULT, TRIGGER_EMAIL_DEFAULT, DEBUG_MODE_DEFAULT);
    }

    public UCURequestHeader(boolean truncateFields, boolean triggerEmail,
            SfdcDebugMode debugMode) {
        // The debug mode must not be null. equals compares it by identity, which is enough for
        // enum constants.
        Preconditions.checkNotNull(debugMode);
        this.truncateFields = truncateFields;
        this.triggerEmail = triggerEmail;
        this.debugMode = debugMode;
    }

    public boolean isTruncateFieldsEnabled() {
        return truncateFields;
    }

    public boolean isEmailTriggerEnabled() {
        return triggerEmail;
    }

    public SfdcDebugMode getDebugMode() {
        return debugMode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof UCURequestHeader) {
            final UCURequestHeader that = (UCURequestHeader)o;
            return truncateFields == that.truncateFields
                    && triggerEmail == that.triggerEmail
                    && debugMode == that.debugMode;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // This hashes the same three fields that equals compares, so equal headers give equal hash
        // codes.
        return com.google.common.base.Objects.hashCode(truncateFields, triggerEmail,
                debugMode);
    }

}
