/*
 * A JButton that reads mnemonic markers out of its text, can switch into a text-less toolbar mode,
 * can swap an action's default icon for its small or medium one, and uses a settable foreground
 * colour while disabled. The icon choice is reapplied through configurePropertiesFromAction
 * whenever a flag changes. actionPropertyChanged routes the medium-icon key, so later changes to
 * that icon also reach the button.
 */
package org.alrania.ui.widget.button;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;
import org.alrania.ui.widget.LabelDecorator;

public class KongaButton extends JButton implements KongaWidget {

  public static KongaButton forToolbar(Action action)
  {
    return new KongaButton(action).makeToolbarButton();
  }

  /**
   * Once true it is never cleared; from then on text is stored and reported as empty.
   */
  private boolean toolbarButton;
  private boolean useSmallActionIcon;
  private boolean useMediumActionIcon;
  private Color disabledForeground = Color.GRAY;

  public KongaButton()
  {
    super();
  }

  public KongaButton(LabelDecorator labelDecorator)
  {
    labelDecorator.decorate(ButtonUtils.asLabel(this));
  }

  public KongaButton(Icon icon)
  {
    super(icon);
  }

  public KongaButton(String text)
  {
    super(text);
  }

  public KongaButton(Action a)
  {
    super(a);
    setText((String)a.getValue(Action.NAME));
  }

  public KongaButton(String text, Icon icon)
  {
    super(text, icon);
  }

  public UiProvider asUiProvider()
  {
    return new UiProviderAdapter(this);
  }

  @Override public void setText(String text)
  {
    if (toolbarButton) {
      super.setText("");
    } else {
      // Null text is treated as empty; the parsed MnemonicString supplies the visible text, and
      // applyMnemonics sets the mnemonic and its index only when present.
      MnemonicString mnemonicString = MNEMONIC_FACTORY.fromString(text != null ? text : "");
      super.setText(mnemonicString.getText());
      ButtonUtils.applyMnemonics(this, mnemonicString);
    }
  }

  @Override public String getText()
  {
    if (toolbarButton) {
      return "";
    }
    return super.getText();
  }

  public KongaButton makeToolbarButton()
  {
    if (!toolbarButton) {
      toolbarButton = true;
      // Toolbar setup clears any mnemonic, and the guard keeps a second call from adding another
      // rollover mouse listener.
      ButtonUtils.configureButtonForToolBar(this);
    }
    return this;
  }

  public void setPainter(ComponentPainter componentPainter)
  {
    throw new NotImplementedYetException();
  }

  public KongaButton setUseSmallActionIcon(boolean small)
  {
    // The small and medium flags are exclusive: turning one on turns the other off. Reconfiguring
    // from the action applies the change at once. For example, when an action has both a large and
    // a small icon, Swing shows the large one until the small flag is turned on.
    if (small != useSmallActionIcon) {
      useSmallActionIcon = small;
      if (small) {
        useMediumActionIcon = false;
      }
      if (getAction() != null) {
        configurePropertiesFromAction(getAction());
      }
    }
    return this;
  }

  public KongaButton setUseMediumActionIcon(boolean medium)
  {
    if (medium != useMediumActionIcon) {
      useMediumActionIcon = medium;
      if (medium) {
        useSmallActionIcon = false;
      }
      if (getAction() != null) {
        configurePropertiesFromAction(getAction());
      }
    }
    return this;
  }

  public KongaButton withSmallActionIcon()
  {
    return setUseSmallActionIcon(true);
  }

  public KongaButton withMediumActionIcon()
  {
    return setUseMediumActionIcon(true);
  }

  @Override protected void actionPropertyChanged(Action action, String propertyName)
  {
    // Swing ignores this key, so its changes are handled here and shown only while the medium icon
    // is in use.
    if ("KongaMediumIconKey".equals(propertyName)) {
      mediumIconChanged(action);
    } else {
      super.actionPropertyChanged(action, propertyName);
    }
  }

  private void mediumIconChanged(Action action)
  {
    if (useMediumActionIcon) {
      setIcon((Icon)action.getValue("KongaMediumIconKey"));
    }
  }

  @Override protected void configurePropertiesFromAction(Action action)
  {
    // Super sets the standard icon first; a chosen small or medium icon then replaces it, even
    // with null when the action lacks that key.
    super.configurePropertiesFromAction(action);
    if (action != null) {
      String key = null;
      if (useSmallActionIcon) {
        key = Action.SMALL_ICON;
      } else if (useMediumActionIcon) {
        key = "KongaMediumIconKey";
      }
      if (key != null) {
        setIcon((Icon)action.getValue(key));
      }
    }
  }

  public void makeDefaultButton()
  {
    // Does nothing until the button is inside a root pane.
    JRootPane rootPane = SwingUtilities.getRootPane(this);
    if (rootPane != null) {
      rootPane.setDefaultButton(this);
    }
  }

  @Override
  public final Color getForeground()
  {
    // While disabled, the stored colour is returned whatever foreground was set.
    return isEnabled() ? super.getForeground() : disabledForeground;
  }

  public final void setDisabledForeground(Color disabledForeground)
  {
    this.disabledForeground = disabledForeground;
  }
}
