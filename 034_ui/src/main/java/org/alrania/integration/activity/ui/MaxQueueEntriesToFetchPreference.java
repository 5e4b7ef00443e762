package org.alrania.integration.activity.ui;

/**
 * Preference "MaxQueueEntries", with limits of 1 and 10000, for queue entries.
 */
public class MaxQueueEntriesToFetchPreference 
    extends MaxActivityEntriesToFetchPreference 
{
    public MaxQueueEntriesToFetchPreference() {
        super("MaxQueueEntries", 1, 10000);
    }
}
