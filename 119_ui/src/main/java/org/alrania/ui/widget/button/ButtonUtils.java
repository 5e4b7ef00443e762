package org.alrania.ui.widget.button;

import com.google.common.base.Function;
import com.google.common.base.Predicate;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

import org.alrania.ui.Empty;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.Label;
import org.alrania.ui.widget.LabelAdapter;
import org.alrania.ui.widget.text.TextDecorator;
import org.alrania.ui.widget.text.TextDecoratorUtils;

public final class ButtonUtils {

  private ButtonUtils()
  {
    // prevent instantiation of utility class
  }

  /**
   * An empty array yields no buttons. The group is not returned, but each button's model keeps the
   * grouping.
   */
  public static JRadioButton[] getExclusiveRadioButtons(String[] labels)
  {
    JRadioButton[] buttons = new JRadioButton[labels.length];
    for (int i = 0; i < labels.length; ++i) {
      buttons[i] = new JRadioButton(labels[i]);
    }

    makeMutuallyExclusive(buttons);
    return buttons;
  }

  /**
   * Copies the icon, text, and tooltip from the given action onto the given button.
   *
   * @param button the button to label
   * @param action the action from which to copy the button's properties
   */
  public static <T extends AbstractButton> T decorate(final T button, Action action)
  {
    // Absent values clear the text, icon or tooltip. LARGE_ICON_KEY is ignored here.
    button.setText((String)action.getValue(Action.NAME));
    button.setIcon((Icon)action.getValue(Action.SMALL_ICON));
    button.setToolTipText((String)action.getValue(Action.SHORT_DESCRIPTION));
    return button;
  }

  /**
   * Copies the label and mnemonic from the given {@code MnemonicString} onto the given
   * button.
   *
   * @param button the button to label
   * @param label the {@code MnemonicString} from which to copy the button's properties
   */
  public static <T extends AbstractButton> T decorate(T button, MnemonicString label)
  {
    button.setText(label.getText());
    return applyMnemonics(button, label);
  }

  public static <T extends AbstractButton> T applyMnemonics(T button, MnemonicString label)
  {
    // '\0' means no mnemonic and a negative index means no underline. In either case the button's
    // current value is left unchanged.
    char mnemonic = label.getMnemonic();
    if (mnemonic != '\0') {
      button.setMnemonic(mnemonic);
    }
    int index = label.getDisplayedMnemonicIndex();
    if (index >= 0) {
      button.setDisplayedMnemonicIndex(index);
    }
    return button;
  }

  /**
   * Converts an action to a button. The button has no border and its content area is not
   * filled.
   *
   * @param action the action to decorate
   * @return a button with no border and whose content area is not filled
   */
  public static JButton createLabelButton(Action action, TextDecorator decorator)
  {
    // The action already supplies the text, icon and enabled state. The decorator is optional.
    JButton button = new JButton(action);
    button.setContentAreaFilled(false);
    button.setBorder(null);
    if (decorator != null) {
      TextDecoratorUtils.decorate(button, decorator);
    }
    return button;
  }

  /**
   * Returns a button representing the given action in {@code component}, or {@code null}
   * if no such button is found. Iterates recursively through all descendants of {@code
   * component}.
   *
   * @param action the action of the button to find
   * @param component the component to search
   * @return a button representing the given action in {@code component}, or {@code null}
   * if no such button is found
   */
  public static JButton findButtonForAction(Action action, Component component)
  {
    // Actions are matched by identity. The search is depth-first in child order, and the first
    // match wins, including the component itself.
    if (component instanceof JButton && ((JButton)component).getAction() == action) {
      return (JButton)component;
    } else if (component instanceof Container) {
      for (Component comp : ((Container)component).getComponents()) {
        JButton button = findButtonForAction(action, comp);
        if (button != null) {
          return button;
        }
      }
    }
    return null;
  }

  /**
   * Returns a label which displays the state of a button.
   *
   * @param button the button to represent
   * @return a new label reflecting the state of the button
   */
  public static Label asLabel(JButton button)
  {
    return new LabelAdapter(button);
  }

  /**
   * Null actions map to null rather than throwing, so these functions can transform lists that
   * contain gaps.
   */
  public static final Function<Action, JButton> ACTION_TO_BUTTON =
    new Function<Action, JButton>() {
      public JButton apply(Action action)
      {
        return action != null ? new KongaButton(action) : null;
      }
    };

  public static final Function<Action, JButton> ACTION_TO_TOOLBAR =
    new Function<Action, JButton>() {
      public JButton apply(Action action)
      {
        return action != null ? KongaButton.forToolbar(action) : null;
      }
    };

  public static final Function<Action, JButton> ACTION_TO_SMALL_TOOLBAR =
    new Function<Action, JButton>() {
      public JButton apply(Action action)
      {
        return action != null ? KongaButton.forToolbar(action).setUseSmallActionIcon(true) : null;
      }
    };

  /**
   * A null button throws a NullPointerException.
   */
  public static final Predicate<JToggleButton> TOGGLE_BUTTON_SELECTED =
    new Predicate<JToggleButton>() {
      public boolean apply(JToggleButton t)
      {
        return t.isSelected();
      }
    };

  public static void configureButtonsForToolBar(AbstractButton... buttons)
  {
    for (AbstractButton button : buttons) {
      configureButtonForToolBar(button);
    }
  }

  public static <T extends AbstractButton> T configureButtonForToolBar(T button)
  {
    button.setOpaque(false);
    button.setContentAreaFilled(false);
    button.setFocusPainted(false);
    // Each call adds one more rollover mouse listener, so configure a button only once.
    enableRolloverForButton(button);
    
    // Toolbar buttons never respond to or show a mnemonic.
    button.setMnemonic('\0');
    button.setDisplayedMnemonicIndex(-1);
    
    return button;
  }

  /**
   * These borders are shared by every button. An etched border's 2 px insets plus 1 px of empty
   * space equal the 3 px normal border, so rollover does not shift the layout.
   */
  private static final Border normalIconButtonBorder = Empty.border(3);
  private static final Border rollOverIconButtonBorder = new BorderBuilder().etched().empty(1);

  public static <T extends AbstractButton> T enableRolloverForButton(final T b)
  {
    // Any border already on the button is replaced.
    b.setBorder(normalIconButtonBorder);
    b.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e)
      {
        b.setBorder(rollOverIconButtonBorder);
      }

      public void mouseExited(MouseEvent e)
      {
        b.setBorder(normalIconButtonBorder);
      }
    });

    return b;
  }

  public static ButtonGroup makeMutuallyExclusive(AbstractButton... buttons)
  {
    return makeMutuallyExclusive(Arrays.asList(buttons));
  }

  public static ButtonGroup makeMutuallyExclusive(Iterable<? extends AbstractButton> buttons)
  {
    ButtonGroup group = new ButtonGroup();
    for (AbstractButton button : buttons) {
      group.add(button);
    }
    return group;
  }

  /**
   * A button that already has this listener is notified twice.
   */
  public static void addActionListener(ActionListener listener, AbstractButton... buttons)
  {
    for (AbstractButton b : buttons) {
      b.addActionListener(listener);
    }
  }

  public static void addActionListener(ActionListener listener, Iterable<? extends AbstractButton> buttons)
  {
    for (AbstractButton b : buttons) {
      b.addActionListener(listener);
    }
  }

  public static void addItemListener(ItemListener listener, AbstractButton... buttons)
  {
    for (AbstractButton b : buttons) {
      b.addItemListener(listener);
    }
  }

  public static void addItemListener(ItemListener listener, Iterable<? extends AbstractButton> buttons)
  {
    for (AbstractButton b : buttons) {
      b.addItemListener(listener);
    }
  }
}
