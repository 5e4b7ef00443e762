/*
 * Adds a display mode property and a sort-driven comparator to the activity model for operation
 * log entries. The display mode starts at the preferred mode and never holds null.
 */
package org.alrania.integration.activity.ui;

import java.util.Comparator;

import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.log.LogDisplayMode;
import org.alrania.integration.activity.ui.log.SortStatus;
import org.alrania.integration.activity.ui.log.SortStatusTranslator;
import org.alrania.util.Property;

public abstract class AbstractOperationLogModel
    extends AbstractActivityDisplayModel<OperationLogEntry>
{
    public static final String DISPLAY_MODE = "displayMode";

    private final Property<LogDisplayMode> displayMode;

    public AbstractOperationLogModel(ActivitySubject subject) {
        super(subject);
        displayMode = newProperty(DISPLAY_MODE,
                LogDisplayMode.getPreferredMode());

        // The preferred mode is set first, so the property holds a value before null is refused.
        displayMode.setAllowsNull(false);
    }

    public final LogDisplayMode getDisplayMode() {
        return displayMode.get();
    }

    public final void setDisplayMode(LogDisplayMode mode) {
        displayMode.set(mode);
    }

    /**
     * Returns null when no sort status is set, so callers must accept a null comparator. Otherwise
     * the current status is translated on each call, which means later setSortStatus calls are
     * reflected.
     */
    public final Comparator<OperationLogEntry> getTopLevelOrder() {
        SortStatus status = getSortStatus();
        return (status == null) ? null : SortStatusTranslator
                .toComparator(status);
    }
}
