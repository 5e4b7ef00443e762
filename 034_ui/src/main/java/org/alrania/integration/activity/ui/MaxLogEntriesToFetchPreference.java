package org.alrania.integration.activity.ui;

/**
 * Preference "MaxLogEntries", with limits of 1 and 10000, read for the activity model's starting
 * cap.
 */
public class MaxLogEntriesToFetchPreference 
    extends MaxActivityEntriesToFetchPreference 
{
    public MaxLogEntriesToFetchPreference() {
        super("MaxLogEntries", 1, 10000);
    }
}
