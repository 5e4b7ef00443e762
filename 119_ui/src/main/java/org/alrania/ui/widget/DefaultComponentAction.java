/*
 * Static helpers that bind an Action to the Enter key of a component under one of Swing's
 * input-map conditions, each call creating and installing its own KeyBindingInstaller.
 */
package org.alrania.ui.widget;

import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;

public final class DefaultComponentAction {
  public static void bind(JComponent component, Action defaultAction) {
    // Same as whenFocused: the binding fires only while the component itself has focus.
    bind( component, JComponent.WHEN_FOCUSED, defaultAction );
  }

  public static void bind(JComponent component, int condition, Action defaultAction) {
    KeyBindingInstaller binding = new KeyBindingInstaller( component, condition );
    // Every helper uses the action key "default-action".
    binding.addBinding( KeyUtils.ENTER, "default-action", defaultAction );
    binding.install();
  }

  public static void whenFocused(JComponent component, Action defaultAction) {
    bind( component, JComponent.WHEN_FOCUSED, defaultAction );
  }

  /**
   * Fires while any component in the component's window has focus.
   */
  public static void whenInFocusedWindow(JComponent component, Action defaultAction) {
    bind( component, JComponent.WHEN_IN_FOCUSED_WINDOW, defaultAction );
  }

  /**
   * Fires while the focus owner is a descendant of this component.
   */
  public static void whenAncestorOfFocusOwner(JComponent component, Action defaultAction) {
    bind( component, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, defaultAction );
  }

  private DefaultComponentAction() {
  }
}
