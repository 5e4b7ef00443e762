package org.alrania.application.ui.util;

import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.wait.SingleLockWaitService;
import org.alrania.ui.wait.WaitService;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

/**
 * A binding that controls a single wait service through a boolean property. The wait
 * service is wrapped so that only a single lock is kept for this binding.
 *
 * 
 */
public final class SingleLockWaitServiceBinding extends AbstractBinding<Boolean> {

    private SingleLockWaitService waitService;

    private boolean waiting;


    public SingleLockWaitServiceBinding(Property<Boolean> property) {
        this(property, null);
    }


    public SingleLockWaitServiceBinding(AbstractPropertyBasedModel model, String propertyName) {
        this(model, propertyName, null);
    }


    public SingleLockWaitServiceBinding(AbstractPropertyBasedModel model, String propertyName,
                                        WaitService waitService) {
        this(getProperty(model, propertyName), waitService);
    }


    private static Property<Boolean> getProperty(AbstractPropertyBasedModel model, String propertyName) {
        return model.getProperty(propertyName);
    }


    public SingleLockWaitServiceBinding(Property<Boolean> property, WaitService waitService) {
        super(property);

        // A missing service becomes WaitService.NONE, so the wrapper always has a delegate.
        if (waitService == null) {
            waitService = WaitService.NONE;
        }
        // Wrapping keeps at most a single lock for this binding, however many times the property
        // reports busy.
        this.waitService = new SingleLockWaitService(waitService);
    }


    @Override
    protected void updateUiWithValue(Boolean busy) {
        // Each true or false value goes straight to the wrapper. A null property value would fail
        // when unboxed.
        waitService.setWaiting(busy);
        waiting = busy;
    }


    public void setWaitService(WaitService waitService) {
        // Each call wraps the given service in a new SingleLockWaitService. A lock held by the old
        // wrapper is released and taken again through the new one.
        this.waitService.setWaiting(false);
        this.waitService = new SingleLockWaitService(waitService);
        if (waiting) {
            this.waitService.setWaiting(true);
        }
    }
}
