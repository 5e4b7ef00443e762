/*
 * Makes a panel behave as a clickable button: a mouse press and release on any component inside
 * it, or Space or Enter while focus is inside it, notifies the registered action listeners. The
 * selected, armed and enabled flags change only through their setters, and each setter calls
 * decorate to recompute the border and background of the root panel. Hover and keyboard focus both
 * drive selected, and a press drives armed. A click clears armed before the listeners run.
 * fromAction wraps a label built from an Action's name, icon and tooltip, and keeps the button's
 * enabled state in step with the action.
 */
package org.alrania.ui.widget.button;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

import org.alrania.system.callback.Acceptor;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.AbstractActionPropertyChangeListener;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.ComponentTraverser;
import org.alrania.ui.widget.label.KongaLabel;

/**
 * A component which emulates a large button but actually contains a nested hierarchy of
 * components. Mouse listeners are installed on every component of the hierarchy.
 */
public class BigButton implements UiProvider {

  /**
   * Root panel handed to callers; it alone stays opaque, so its background is the colour the whole
   * button shows.
   */
  private final JComponent ui;

  /**
   * Not final because setUnselectedBackground replaces it; every other look is fixed at
   * construction.
   */
  private Color unselectedBackground;

  private final Border unselectedBorder;
  private final Border selectedBorder;
  private final Color selectedBackground;
  private final Border armedBorder;
  private final Color armedBackground;
  private final Border disabledBorder;
  private final Color disabledBackground;

  private boolean selected;
  private boolean armed;
  private boolean enabled;

  /**
   * Copy-on-write, so a listener may add or remove listeners during doClick's loop without
   * disturbing that pass.
   */
  private final List<ActionListener> actionListeners;

  public static BigButton fromAction(Action action)
  {
    return fromAction(action, null);
  }

  /**
   * Creates a new component from the given action, with the button text style
   * {@code textStyle}. If {@code textStyle} is {@code null}, a default style is used.
   */
  public static BigButton fromAction(Action action, TextStyle textStyle)
  {
    // A large icon wins over a small one; if the action has neither, the label gets a null icon.
    Icon icon = (Icon)action.getValue(Action.LARGE_ICON_KEY);
    if (icon == null) {
      icon = (Icon)action.getValue(Action.SMALL_ICON);
    }
    final JLabel label = KongaLabel.withMnemonic((String)action.getValue(Action.NAME));
    if (textStyle != null) {
      textStyle.makeOver(label);
    }
    label.setIcon(icon);
    label.setToolTipText((String)action.getValue(Action.SHORT_DESCRIPTION));
    label.setBackground(Color.WHITE);

    final BigButton button = new BigButton(label);
    // The action itself becomes a listener, so a click calls its actionPerformed with an event
    // whose source is this BigButton.
    button.addActionListener(action);
    button.setEnabled(action.isEnabled());

    action.addPropertyChangeListener(new AbstractActionPropertyChangeListener(button, action) {
      public void propertyChange(PropertyChangeEvent event)
      {
        // Only enabled changes are mirrored; later changes to the action's name, icon or tooltip
        // do not reach the label.
        if ("enabled".equals(event.getPropertyName())) {
          button.setEnabled(getActionListenedTo().isEnabled());
        }
      }
    });
    return button;
  }

  public BigButton(JComponent content)
  {
    // The content sits at the north of a new wrapper whose background copies the content's, and
    // that colour becomes the unselected background.
    this(new BorderLayoutBuilder().north(content).withBackground(content.getBackground()).container(), true);
  }

  public BigButton(UiProvider uiProvider)
  {
    this(new BorderLayoutBuilder().north(uiProvider).withBackground(Color.WHITE).container(), true);
  }

  private BigButton(JComponent content, boolean canonical)
  {
    ui = content;

    unselectedBackground = content.getBackground();

    unselectedBorder = Empty.border(6);

    selectedBorder = createBorder(new Color(0xb9d3ee));
    selectedBackground = new Color(0xd1dce9);
    armedBorder = createBorder(new Color(0x6495ed));
    armedBackground = new Color(0xc0d4f2);
    disabledBorder = createBorder(Color.LIGHT_GRAY);
    disabledBackground = new Color(0xf0f0f0);

    actionListeners = new CopyOnWriteArrayList<ActionListener>();
    enabled = true;

    // Mouse listeners are attached once, to the components present at this point.
    installController(ui);
    installFocusListener(ui);
    installKeyBindings(ui);
    // Children are made transparent and only the root opaque, so the background chosen by decorate
    // shows through everything inside.
    UiUtils.setOpaqueRecursively(ui, false);
    ui.setOpaque(true);

    decorate();
  }

  public JComponent getUi()
  {
    return ui;
  }

  public void decorate(UiCanvas canvas)
  {
    canvas.display(ui);
  }

  public void requestFocus()
  {
    ui.requestFocusInWindow();
  }

  public BigButton setUnselectedBackground(Color unselectedBackground)
  {
    this.unselectedBackground = unselectedBackground;
    // Force reset
    decorate();
    return this;
  }

  public BigButton setSelected(boolean selected)
  {
    // Returns early when nothing changes, so repeated hover or focus events cause no extra
    // revalidation.
    if (selected != this.selected) {
      this.selected = selected;
      decorate();
    }
    return this;
  }

  public BigButton setArmed(boolean armed)
  {
    if (armed != this.armed) {
      this.armed = armed;
      decorate();
    }
    return this;
  }

  public BigButton setEnabled(boolean enabled)
  {
    if (enabled != this.enabled) {
      // Contained components are switched before the flag is stored, so they follow the button's
      // state.
      UiUtils.setEnabledRecursively(ui, enabled);

      this.enabled = enabled;
      decorate();
    }
    return this;
  }

  private void decorate()
  {
    // Precedence: when enabled, armed beats selected; when disabled, armed is ignored and only
    // selected switches to the disabled look. For example, enabled=false, selected=true,
    // armed=true gives the disabled border and background, while enabled=false, selected=false
    // keeps the unselected look.
    Border border = unselectedBorder;
    Color background = unselectedBackground;

    if (enabled) {
      if (armed) {
        border = armedBorder;
        background = armedBackground;
      } else if (selected) {
        border = selectedBorder;
        background = selectedBackground;
      }
    } else {
      if (selected) {
        border = disabledBorder;
        background = disabledBackground;
      }
    }

    ui.setBorder(border);
    ui.setBackground(background);

    // Revalidate the nearest opaque ancestor
    Container c = ui.getParent();
    // The walk climbs past transparent parents and revalidates the first opaque ancestor; if there
    // is none, nothing is revalidated.
    while (c != null && !c.isOpaque()) {
      c = c.getParent();
    }
    if (c != null) {
      UiUtils.revalidate(c);
    }
  }

  public BigButton addActionListener(ActionListener actionListener)
  {
    actionListeners.add(actionListener);
    return this;
  }

  public BigButton removeActionListener(ActionListener actionListener)
  {
    actionListeners.remove(actionListener);
    return this;
  }

  private void installFocusListener(JComponent component)
  {
    // Focus shares the selected flag with hover, so the mouse leaving deselects even while focus
    // remains, and losing focus deselects while the pointer is still over the button.
    component.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent event)
      {
        setSelected(true);
      }
      public void focusLost(FocusEvent event)
      {
        setSelected(false);
      }
    });
  }

  private void installKeyBindings(JComponent component)
  {
    Action action = new ClickAction();
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Space and Enter work whenever the root or any
    // descendant has focus.
    KeyBindingInstaller installer = new KeyBindingInstaller(component, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    installer.addBinding(KeyUtils.SPACE, "space", action);
    installer.addBinding(KeyUtils.ENTER, "enter", action);
    installer.install();
  }

  private void installController(final JComponent component)
  {
    final Controller ctrl = new Controller();

    ComponentTraverser.traverse(component, new Acceptor<Component>() {
      public boolean accept(Component c)
      {
        c.addMouseListener(ctrl);
        c.addMouseMotionListener(ctrl);
        return true;
      }
    });
  }

  private void doClick()
  {
    assert enabled;

    // Disarming first restores the selected or plain look before the listeners run.
    setArmed(false);

    ActionEvent event = new ActionEvent(BigButton.this, ActionEvent.ACTION_PERFORMED, "");

    for (ActionListener listener : actionListeners) {
      listener.actionPerformed(event);
    }
  }

  private static Border createBorder(Color color)
  {
    return new BorderBuilder().rounded(8, 8, color).empty(5);
  }

  private class ClickAction extends AbstractAction {

    public void actionPerformed(ActionEvent event)
    {
      // Arms now so the pressed look appears, then defers doClick to a later event-queue task,
      // which disarms and notifies; a disabled button ignores the key.
      if (enabled) {
        setArmed(true);
        EventQueue.invokeLater(new Runnable() {
          public void run()
          {
            doClick();
          }
        });
      }
    }
  }

  private class Controller extends MouseAdapter {

    @Override
    public void mouseEntered(MouseEvent e)
    {
      setSelected(true);
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
      // Leaving disarms, so pressing, dragging out and releasing elsewhere fires no click.
      setArmed(false);
      setSelected(false);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
      // A click needs a press inside the button followed by a release while the button is still
      // armed and enabled.
      if (armed && enabled) {
        doClick();
      }
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
      // Pressing arms even when disabled; mouseReleased still refuses because it checks enabled
      // too.
      setArmed(true);
    }
  }
}
