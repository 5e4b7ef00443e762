/*
 * Names the four places where extensions can contribute toolbar entries, each with a numeric ID.
 */
package org.alrania.application.ui.window.toolbar;

/**
 * "@alrania.extension-point"
 */
public enum ToolBarExtensionPoint {

    EXTENSION_POINT_1(1),

    EXTENSION_POINT_2(2), 
    
    EXTENSION_POINT_3(3), 
    
    EXTENSION_POINT_4(4);

    private int id;

    ToolBarExtensionPoint(int id) {
        this.id = id;
    }

    /**
     * Searches the constants in order. For example, fromId(3) returns EXTENSION_POINT_3, while 0
     * or 5 throws.
     */
    public static ToolBarExtensionPoint fromId(int id) {
        for (ToolBarExtensionPoint extensionPoint : values()) {
            if (extensionPoint.id == id) {
                return extensionPoint;
            }
        }
        throw new IllegalArgumentException("Invalid id: " + id); //$NON-NLS-1$
    }
}
