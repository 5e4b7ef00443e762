/*
 * Holds a wait lock from a wait service for as long as a boolean property is true, treating null
 * as false. Each update first releases any held lock and then starts a new wait when the value is
 * true, so at most one lock is held at a time. Changing the wait service re-applies the current
 * property value at once. Subclasses can react after each update through doAdditionalUiUpdate.
 */
package org.alrania.ui.property;

import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

/**
 * Starts a wait through the {@link WaitService} while the bound boolean property is
 * <tt>true</tt>, and releases it when the property becomes <tt>false</tt>.
 */
public class WaitStateBinding extends AbstractBinding<Boolean> {
    private WaitService waitService;
    private WaitLock waitLock;

    public WaitStateBinding(Property<Boolean> property) {
        this(property, WaitService.NONE);
    }

    public WaitStateBinding(AbstractPropertyBasedModel model, String propertyId) {
        this(model.getProperty(propertyId), WaitService.NONE);
    }

    public WaitStateBinding(Property<Boolean> property, WaitService waitService) {
        super(property);
        // Runs after super(property) so the property can be read; a property that is already true
        // starts a wait during construction.
        setWaitService(waitService);
    }

    public WaitStateBinding(AbstractPropertyBasedModel model, String propertyId, WaitService waitService) {
        super(model.getProperty(propertyId));
        setWaitService(waitService);
    }

    public final void setWaitService(WaitService waitService) {
        // Null falls back to WaitService.NONE. A lock from the previous service is released before
        // a new one is taken from this service.
        this.waitService = waitService == null? WaitService.NONE : waitService;
        updateWaitState(getCurrentValue());
    }

    private boolean getCurrentValue() {
        Boolean value = property.get();
        // A null property value counts as not waiting.
        return value == null? false : value;
    }

    @Override
    protected final void updateUiWithValue(Boolean value) {
        updateWaitState(value);
        doAdditionalUiUpdate(value != null && value);
    }

    private void updateWaitState(Boolean value) {
        // Releasing first means two true updates in a row swap the lock for a new one instead of
        // holding two.
        if (waitLock != null) {
            waitLock.release();
            waitLock = null;
        }

        boolean inWaitState = value != null && value;
        if (inWaitState) {
            waitLock = waitService.startWait();
        }
    }

    /** template method invoked after the wait state has been updated in {@link #updateUiWithValue(Boolean)} */
    protected void doAdditionalUiUpdate(boolean waitState) {
        // no op
    }
}
