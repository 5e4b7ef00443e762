/*
 * Lists the status flags an engine can carry, each with an int code and a short and long text from
 * AdminMessages. Every code except UNDEFINED's 0 is a distinct power of two, from 1 to 512. The
 * client keeps several flags together in one EnumSet, e.g. ERROR with UNDEFINED.
 */
package org.alrania.integration.client.admin;

public enum ServerStatus {
    RUNNING                     (2,     "Running"),
    STOPPED                     (1,     "Stopped"),
    STARTING                    (512,   "Starting"),
    STOPPING                    (4,     "Stopping"),
    SINGLE_THREAD               (16,    "SingleThread"),
    RESOURCE_DISTRIBUTION       (32,    "ResourceDistribution"),
    RESOURCE_DISTRIBUTION_ERROR (64,    "ResourceDistributionError"),
    DISABLED                    (128,   "Disabled"),
    UNDEFINED                   (0,     "Undefined"),
    UNREACHABLE                 (256,   "Unreachable"),
    ERROR                       (8,     "Error");

    private static final String RESOURCE_PREFIX = "ServerStatus.";
    private static final String SHORT_SUFFIX = ".Short";
    private static final String DESCRIPTION_SUFFIX = ".Description";

    private final int code;
    private final String shortString;
    private final String description;

    /**
     * Both resource keys are built from the label, e.g. "Running" reads ServerStatus.Running.Short
     * and ServerStatus.Running.Description. A missing key yields the !key! form, so enum
     * initialization does not fail.
     */
    private ServerStatus(int code, String label) {
        this.code = code;
        shortString = AdminMessages.getString(RESOURCE_PREFIX + label +
            SHORT_SUFFIX);
        description = AdminMessages.getString(RESOURCE_PREFIX + label +
            DESCRIPTION_SUFFIX);
    }

    /**
     * Returns the short localized text rather than the constant name, so anything that prints a
     * status set shows the translated labels.
     */
    @Override
    public String toString() {
        return shortString;
    }

    public String getDescription() {
        return description;
    }

    public int getCode() {
        return code;
    }
}
