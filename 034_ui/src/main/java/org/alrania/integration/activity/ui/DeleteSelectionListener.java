/*
 * Callback told when an activity entry is selected or deselected.
 */
package org.alrania.integration.activity.ui;

import org.alrania.integration.activity.client.ActivityEntry;

public interface DeleteSelectionListener
{
    void selectionChanged(ActivityEntry entry, boolean selected);
}
