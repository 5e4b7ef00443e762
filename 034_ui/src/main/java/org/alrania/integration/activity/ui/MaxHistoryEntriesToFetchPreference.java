package org.alrania.integration.activity.ui;

/**
 * Preference "MaxHistoryEntries", with limits of 1 and 10000, for how many history entries to
 * fetch.
 */
public final class MaxHistoryEntriesToFetchPreference 
    extends MaxActivityEntriesToFetchPreference 
{
    public MaxHistoryEntriesToFetchPreference() {
        super("MaxHistoryEntries", 1, 10000);
    }
}
