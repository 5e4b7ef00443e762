/*
 * Forwards a toggle button's selected state to registered Receivers, and only when that state
 * actually flips. An item listener compares the button's state with the last value seen before
 * notifying.
 */
package org.alrania.ui.widget.button;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JToggleButton;

import org.alrania.system.callback.Receiver;

final class ToggleButtonSelectionReceivers {
  private final JToggleButton button;
  /**
   * Last selected state that was forwarded. It starts from the button's state at construction, so
   * the first event is forwarded only if it is a real flip.
   */
  private boolean state;
  /**
   * Copy-on-write, so a receiver may add or remove receivers while being notified; the loop keeps
   * iterating the earlier snapshot.
   */
  private final List<Receiver<Boolean>> stateReceivers = new CopyOnWriteArrayList<Receiver<Boolean>>();

  public ToggleButtonSelectionReceivers(final JToggleButton button) {
    this.button = button;
    this.state = button.isSelected();
    button.addItemListener(new Listener());
  }

  public final void add(final Receiver<Boolean> stateReceiver) {
    stateReceivers.add(stateReceiver);
  }

  public final void remove(final Receiver<Boolean> stateReceiver) {
    stateReceivers.remove(stateReceiver);
  }

  private final class Listener implements ItemListener {
    @Override
    public void itemStateChanged(final ItemEvent e) {
      final boolean state = button.isSelected();
      // A select and deselect pair, or repeated events with no net change, produce no
      // notification.
      if (state == ToggleButtonSelectionReceivers.this.state) return;
      
      // Updated before the receivers run, so a change a receiver makes is compared to this state.
      ToggleButtonSelectionReceivers.this.state = state;
      
      for (Receiver<Boolean> r: stateReceivers)
        r.handle(state);
    }
  }
}
