/*
 * Guava predicate constants over AWT components; ENABLED accepts components whose isEnabled
 * returns true.
 */
package org.alrania.ui.widget;

import com.google.common.base.Predicate;

import java.awt.Component;

public enum ComponentPredicates implements Predicate<Component> {
  ENABLED {
    public boolean apply(Component component) {
      return component.isEnabled();
    }
  }
}
