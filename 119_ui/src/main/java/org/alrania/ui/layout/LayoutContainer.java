/*
 * Target that accepts both raw Swing components and UiProviders for layout.
 */
package org.alrania.ui.layout;

import java.awt.Component;

import org.alrania.ui.UiProvider;

public interface LayoutContainer {
    LayoutContainer add(Component component);
    LayoutContainer add(UiProvider component);
}
