package org.alrania.integration.data.binding;

/**
 * A UI control which can be updated when an entity property value is changed.
 *
 */
public interface BoundProperty {
    
    /**
     * Returns the name of the bound property.
     *
     * @return     bound property name
     */
    String getName();
    
    /**
     * Called to notify the control of a new property value.
     *
     * <p>
     * May be called on non-UI thread, built-in controls will update the actual
     * UI component on the UI thread.
     * </p>
     *
     * <p>
     * It may be null.
     * </p>
     *
     * @param      value                    new property value
     */
    void newValue(Object value);
}
