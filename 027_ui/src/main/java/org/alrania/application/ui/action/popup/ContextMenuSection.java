/*
 * Declaration order sets the order of the sections in built popup menus.
 */
package org.alrania.application.ui.action.popup;

public enum ContextMenuSection {
    TOP,
    EDIT,
    ACTION,
    PAGE,
    VIEW,
    OTHER
}
