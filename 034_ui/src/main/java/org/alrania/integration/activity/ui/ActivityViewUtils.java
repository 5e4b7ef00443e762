/*
 * Shared date formatting and rendering helpers for activity tables, plus a pass-through to the
 * entity type check.
 */
package org.alrania.integration.activity.ui;

import java.text.DateFormat;

import javax.swing.table.TableCellRenderer;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.widget.table.renderer.DateRenderer;

public final class ActivityViewUtils {
    /**
     * One format instance, short date and medium time in the default locale, is shared by the
     * getter and every renderer this class creates.
     */
    private static final DateFormat tableDateFormat = DateFormat
            .getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);

    public static DateFormat getTableDateFormat() {
        return tableDateFormat;
    }

    public static TableCellRenderer getDateCellRenderer() {
        return new DateRenderer(tableDateFormat);
    }

    public static boolean isValidType(IntegrationEntity entity) {
        return ActivityUtils.isValidType(entity);
    }

    private ActivityViewUtils() {
    }
}
