/*
 * Looks up the queue package's strings and icons by key from ActivityResources. The plain
 * constants are read once, when the class is initialised. Nested classes group the texts for the
 * page, the job, the deleter and the status filter. Texts that take parameters are formatted with
 * MessageFormat, using the looked-up string as the pattern.
 */
package org.alrania.integration.activity.ui.queue;

import java.text.MessageFormat;

import javax.swing.Icon;

import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.client.queue.QueueStatus;
import org.alrania.integration.activity.ui.resources.ActivityResources;

final class PackageResources
{
    /**
     * Holds only static members and is never instantiated.
     */
    private PackageResources()
    {
        // private constructor
    }

    static final String TITLE = getString("Queue.Title");

    static final String FILTER_TITLE = getString("Queue.Filter.Title");

    static final String STATUS_COMBO_ALL = getString("Queue.StatusCombo.All");

    static final Icon PENDING_ICON = getIcon("Queue.Pending");
    static final Icon RUNNING_ICON = getIcon("Queue.Running");

    static class Page
    {
        static final Icon ICON = getIcon("Queue.Page");

        static String getEmptyPageTitle(String title)
        {
            // The title is passed as the single format argument.
            return getFormattedMessage("Queue.Page.EmptyPageTitle", title);
        }
    }

    static final String DELETE_TOOLTIP = getString("Queue.Displayer.Action.Delete.ToolTip");

    static class Job
    {
        static String getName(ActivitySubject subject)
        {
            // The subject's job name is the single format argument.
            return getFormattedMessage("Queue.Job.Name", subject.getJobName());
        }

        static final String STARTED = getString("Queue.Job.Started");

        static final String ERROR_TITLE = getString("Queue.Job.ErrorTitle");
    }

    static class Deleter
    {
        static final String ERROR_TITLE = getString("Queue.Deleter.ErrorTitle");
    }

    static class QueueStatusFilter
    {
        static final String LABEL = getString("Queue.QueueStatusFilter.Label");
        static final String ALL_STATII_FILTER_STRING = getString("Queue.QueueStatusFilter.AllStatii");

        static String getFilterString(QueueStatus status)
        {
            String displayString;

            // A null status stands for all statuses and uses the fixed string; any other status is
            // formatted into the pattern through MessageFormat, which uses the status's toString.
            if (status == null)
                displayString = ALL_STATII_FILTER_STRING;
            else
                displayString = getFormattedMessage("Queue.QueueStatusFilter.String", status);

            return displayString;
        }
    }

    private static String getString(String key)
    {
        return ActivityResources.STRINGS.getString(key);
    }

    private static String getFormattedMessage(String key, Object... args)
    {
        // MessageFormat rules apply to the stored pattern: arguments fill {0}, {1} and so on in
        // order, and single quotes in the pattern escape text.
        return MessageFormat.format(getString(key), args);
    }

    private static Icon getIcon(String key)
    {
        // Icons come from the shared icon store under the same kind of key as the strings.
        return ActivityResources.ICONS.getIcon(key);
    }
}
