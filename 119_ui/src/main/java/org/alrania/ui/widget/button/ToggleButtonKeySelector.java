/*
 * Binds the Down and Up keys on a component to move the selection through a fixed list of toggle
 * buttons. It uses one handler per direction, and each handler has its own IntRing. The keys work
 * whenever focus is anywhere inside the component. Each handler finds the selected button with
 * ButtonUtils.TOGGLE_BUTTON_SELECTED and asks its ring for the next index.
 */
package org.alrania.ui.widget.button;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

import org.alrania.lang.IntRing;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.util.KeyUtils;

/**
 * Adds up/down key handling to toggle button groups
 */
public final class ToggleButtonKeySelector {
  private ToggleButtonKeySelector() {
    // Prevent instantiation
  }

  public static void install(final Iterable<? extends JToggleButton> buttons,
      final JComponent component) {
    // The buttons are copied once, so buttons added to the source Iterable later are not reached
    // by the keys.
    final ImmutableList<? extends JToggleButton> buttonList = ImmutableList
        .copyOf(buttons);
    final int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;

    // Down moves FORWARD and Up moves BACKWARD through the same list.
    ActionKeyBinding.install(component, condition, KeyUtils.DOWN, new Handler(
        buttonList, IntRing.Direction.FORWARD));

    ActionKeyBinding.install(component, condition, KeyUtils.UP, new Handler(
        buttonList, IntRing.Direction.BACKWARD));
  }

  private static final class Handler implements ActionListener {
    private final ImmutableList<? extends JToggleButton> buttons;
    private final IntRing ring;

    public Handler(final ImmutableList<? extends JToggleButton> buttons,
        final IntRing.Direction direction) {
      this.buttons = buttons;
      // The ring is sized to the button count at install time.
      ring = direction.newRing(buttons.size());
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
      // Find currently selected button
      final int currentIndex = Iterables.indexOf(buttons,
          ButtonUtils.TOGGLE_BUTTON_SELECTED);

      // Select the next button as specified by the ring
      final int nextIndex = ring.next(currentIndex);
      // Selecting the next button is the only change made here. Deselecting the previous one is
      // left to whatever group or model the buttons share.
      buttons.get(nextIndex).setSelected(true);
    }
  }
}
