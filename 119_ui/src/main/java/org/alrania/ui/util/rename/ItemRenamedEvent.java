package org.alrania.ui.util.rename;

import java.util.EventObject;

/**
 * Event fired when a text label or list item's text is changed.
 */
public class ItemRenamedEvent extends EventObject {

    /**
     * Values are stored as given; none is checked for null.
     */
    private Object m_item;
    private String m_sNewName;
    private String m_sOldName;

    /**
     * Constructor; accepts the source component (in this case, the text or
     * list component on which the rename originated), the item it contained
     * and the new and old values.
     */
    public ItemRenamedEvent(Object source, Object item, String sNewName,
        String sOldName) {

        // EventObject throws IllegalArgumentException for a null source.
        super(source);

        m_item        = item;
        m_sNewName    = sNewName;
        m_sOldName    = sOldName;
    }

    /**
     * Returns the item that was renamed.
     *
     * @return  the item that was renamed
     */
    public Object getItem() {
        return m_item;
    }

    /**
     * Returns the new value for the item.
     *
     * @return  the item's new name
     */
    public String getNewName() {
        return m_sNewName;
    }

    /**
     * Returns the original name of the item.
     *
     * @return  the item's original name
     */
    public String getOldName() {
        return m_sOldName;
    }
}
