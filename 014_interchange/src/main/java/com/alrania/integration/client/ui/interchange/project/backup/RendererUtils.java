/*
 * Builds the texts and tooltips shown for backup days and single backups, for both the list and
 * tree browsers.
 */
package com.alrania.integration.client.ui.interchange.project.backup;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import org.alrania.integration.client.project.backup.AvailableBackup;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.util.time.DateUtils;

final class RendererUtils {

    /**
     * Recent past days get relative wording, and anything else gets the default-locale date. For
     * example, a daysAgo of 2 gives the NDaysAgo text with 2 as argument 0, while 4 or more, or a
     * date not before now, falls through to the formatted date.
     */
    public static String display(DayOfBackup date) {
        Date d = date.getDate();
        if (d.before(new Date())) {
            int daysAgo = DateUtils.getDaysAgo(d);
            switch (daysAgo) {
                case 0:
                    return UiResourceBundle.getString("Today");
                case 1:
                    return UiResourceBundle.getString("Yesterday");
                case 2:
                case 3:
                    return MessageFormat.format(UiResourceBundle.getString("NDaysAgo"), daysAgo);
                default:
                    break;
            }
        }
        return DateFormat.getDateInstance().format(d);
    }

    public static String tooltip(DayOfBackup value) {
        return "Backups created on " + DateFormat.getDateInstance().format(value.getDate());
    }

    /**
     * Project name followed by the short-style creation time; the date is left out.
     */
    public static String display(AvailableBackup node) {
        return node.getLocation().getProjectName() + " [Created at "
                + DateFormat.getTimeInstance(DateFormat.SHORT).format(node.getTimestamp()) + "]";
    }

    /**
     * HTML lets the tooltip break into two lines: the full date and time, then the location path.
     */
    public static String tooltip(AvailableBackup node) {
        return "<html>Created at: " + DateFormat.getDateTimeInstance().format(node.getTimestamp()) + "<br>Location: "
                + node.getLocation().getLocationPath() + "</html>";
    }

    private RendererUtils() {
    }
}
