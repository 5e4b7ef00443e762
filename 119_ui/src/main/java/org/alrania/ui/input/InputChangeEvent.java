/*
 * Event describing a change to an input: its source, plus an optional field object, field name,
 * and old and new values.
 */
package org.alrania.ui.input;

import java.util.EventObject;

public class InputChangeEvent extends EventObject
{
    /**
     * There are no setters, so an event's contents are fixed once it is constructed.
     */
    private Object m_field = null;
    private String m_fieldName = null;
    private Object m_oldValue = null;
    private Object m_newValue = null;

    public InputChangeEvent(Object source, String fieldName)
    {
        // The field and both values stay null, so listeners must allow for that.
        this(source, null, fieldName, null, null);
    }

    public InputChangeEvent(Object source, Object field, String fieldName)
    {
        // Only the old and new values are left null here.
        this(source, field, fieldName, null, null);
    }

    public InputChangeEvent(Object source, Object field, String fieldName, Object oldValue, Object newValue)
    {
        super(source);

        m_field = field;
        m_fieldName = fieldName;
        m_oldValue = oldValue;
        m_newValue = newValue;
    }

    public Object getField()
    {
        return m_field;
    }

    public String getFieldName()
    {
        return m_fieldName;
    }

    public Object getOldValue()
    {
        return m_oldValue;
    }

    public Object getNewValue()
    {
        return m_newValue;
    }
}
