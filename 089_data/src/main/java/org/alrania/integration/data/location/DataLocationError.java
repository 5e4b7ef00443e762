/*
 * Wraps a message key as a validation issue. The key is resolved to text when the issue is read or
 * reported.
 */
package org.alrania.integration.data.location;

import org.alrania.integration.data.validation.ValidationIssue;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;

public final class DataLocationError implements ValidationIssue
{
    /**
     * Shared instance for a location whose login is absent.
     */
    public static final DataLocationError MISSING_LOGIN = new DataLocationError("Validation.LoginMissing");

    private final String messageKey;

    public DataLocationError(String messageKey)
    {
        this.messageKey = messageKey;
    }

    @Override
    public void report(ValidationMessageCollector collector)
    {
        // Every error of this type is reported with INVALID status.
        collector.addMessage(getMessage(), ValidationStatus.INVALID);
    }

    public String getMessage()
    {
        // The key is looked up through LocationMessages on each call, not cached.
        return LocationMessages.getString(this.messageKey);
    }

    @Override
    public String toString()
    {
        return getMessage();
    }
}
