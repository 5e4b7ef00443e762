package org.alrania.integration.client.ui.interchange.location.panel;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanel;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.ui.Empty;
import org.alrania.ui.util.UiUtils;

/**
 * Base class for all type-specific
 * panels for editing the properties
 * of <code>DataLocation</code>s.
 */
public abstract class DataLocationPanel extends IntegrationDataPanel {

    private final DataLocation location;
    private final SourceTarget sourceTarget;

    private BoundProperty[] boundPropertyControls;

    /**
     * @param dl data location to edit
     * @param st whether it is a source or target location
     * @throws NullPointerException if <code>dl</code> or <code>st</code> is <code>null</code>
     */
    public DataLocationPanel(final DataLocation dl, final SourceTarget st) {
        this.location = Preconditions.checkNotNull(dl, "location");
        this.sourceTarget = Preconditions.checkNotNull(st, "st");
        // The bound property's name is fixed here from the source or target setting and never
        // changes.
        createBoundPropertyControls(st);
        setBorder(Empty.border(0, 10, 0, 0));
    }

    /**
     * Gets whether this panel is used to input settings for a source or target.
     *
     * @return source or target
     */
    public final SourceTarget getSourceTarget() {
        return sourceTarget;
    }

    /**
     * Gets the data location whose properties are displayed in this panel.
     */
    @Override
    public DataLocation getDisplayedObject() {
        return location;
    }

    /**
     * Gets the type of data location being edited.
     */
    public final DataLocationType getLocationType() {
        return location.getDataLocationType();
    }

    /**
     * Sets the initial focus when the panel is displayed.
     */
    public void setInitialFocus() {
        // default do nothing
    }

    /**
     * Fills the UI from the data location displayed by this panel.
     */
    protected abstract void reset();

    /**
     * Gets the property that detects when the location has been changed
     * from outside the panel.
     */
    public BoundProperty[] getBoundPropertyControls() {
        // A copy is returned so callers cannot replace the panel's own array entries.
        return boundPropertyControls.clone();
    }

    private void createBoundPropertyControls(final SourceTarget st) {
        final BoundProperty property = new BoundProperty() {

            public String getName() {
                // The names differ only in case: "location" for a source panel, "Location" for a
                // target panel.
                return (st == SourceTarget.Source) ? "location" : "Location";
            }

            @SuppressWarnings("synthetic-access")
            public void newValue(final Object value) {
                // newValue may be called from any thread; the UI is refilled on the event dispatch
                // thread.
                UiUtils.runOnEventThread(new Runnable() {

                    @Override
                    public void run() {
                        resetSilently();
                    }
                });
            }
        };
        boundPropertyControls = new BoundProperty[] { property };
    }

    /**
     * Fills the UI from the data location displayed by this panel without notifying
     * about undo changes and other changes.
     */
    private void resetSilently() {
        // Change and undo events are off while refilling, so a change made outside the panel is
        // not reported as a user edit or an undo step.
        setSendInputChangeEvents(false);
        setSendUndoEvents(false);
        try {
            reset();
        }
        finally {
            setSendInputChangeEvents(true);
            setSendUndoEvents(true);
        }
    }
}
