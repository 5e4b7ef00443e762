/*
 * Holds a fixed pair of values: how many times a Salesforce call is retried and how many seconds
 * to wait between tries. The public constructor rejects negative values. The private one lets NONE
 * carry -1 in both fields as the marker for no policy. Equality and hashing use only the two
 * numbers.
 */
package com.alrania.integration.client.sfdc.data;

import org.alrania.integration.client.info.ClientInfo;
import org.alrania.system.ArgCheck;

/**
 * A Salesforce retry policy.
 */
public final class RetryPolicy {

    public static RetryPolicy getDefaultPolicy() {
        // The data loader client gets DATA_LOADER, and any other client gets NONE.
        return ClientInfo.isDataLoader() ? DATA_LOADER : NONE;
    }

    /**
     * A policy from the checked constructor can never equal NONE, because that constructor rejects
     * the -1 values NONE holds.
     */
    public static final RetryPolicy NONE = new RetryPolicy(-1, -1, false);
    public static final RetryPolicy NO_RETRIES = new RetryPolicy(0, 0);
    /**
     * Retries 6 times, waiting 10 seconds each time, so toString gives "6 times, every 10 secs".
     */
    public static final RetryPolicy DATA_LOADER = new RetryPolicy(6, 10);

    public final int numberOfRetries;
    public final int retryIntervalInSeconds;

    /**
     * Creates a policy without checking the values, so that negative values
     * are possible.
     */
    private RetryPolicy(int numberOfRetries, int retryIntervalInSeconds, boolean unchecked) {
        this.numberOfRetries = numberOfRetries;
        this.retryIntervalInSeconds = retryIntervalInSeconds;
    }

    public RetryPolicy(int numberOfRetries, int retryIntervalInSeconds) {
        // checkNotNegative returns the value it checked, so the value can be assigned directly.
        this.numberOfRetries = ArgCheck.checkNotNegative(numberOfRetries, "numberOfRetries");
        this.retryIntervalInSeconds = ArgCheck.checkNotNegative(retryIntervalInSeconds, "retryIntervalInSeconds");
    }

    @Override
    public int hashCode() {
        // For DATA_LOADER this gives 17*31+6 = 533, then 533*31+10 = 16533.
        int x = 17;
        x = 31 * x + numberOfRetries;
        x = 31 * x + retryIntervalInSeconds;
        return x;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o instanceof RetryPolicy) {
            RetryPolicy rp = (RetryPolicy) o;
            return numberOfRetries == rp.numberOfRetries
                && retryIntervalInSeconds == rp.retryIntervalInSeconds;
        }
        return false;
    }

    @Override
    public String toString() {
        return numberOfRetries + " times, every "
                + retryIntervalInSeconds + " secs";
    }

}
