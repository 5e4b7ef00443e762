/*
 * Splits one action into two toolbar buttons. The main button runs the current main action, and
 * the arrow button opens a popup menu of option actions. The current action is the default action
 * while that action is enabled, and otherwise it falls back to an enabled option. Picking an item
 * in the menu can also replace it, unless keepDefaultActionFixed is set. Each change to the
 * current action is published as a CURRENT_ACTION_PROPERTY property change. The two buttons mirror
 * each other's rollover state so they look like one widget.
 */
package org.alrania.ui.widget.button;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.lang.Arrays2;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/**
 * Implements a static option button, see {@link OptionButton} for more details.
 * This class does _not_ provide a visible component, an alterning button widget
 * is supposed to use an instance of this class to make the proper interactions.
 */
public class StaticOptionButton {
  /**
   * Property name used for change events whose old and new values are the previous and new current
   * Action; either value may be null.
   */
  public static final String CURRENT_ACTION_PROPERTY = "StaticOptionButton#CurrentAction";

  /**
   * A single icon instance shared by every StaticOptionButton; the static block below changes its
   * image once, when the class is loaded.
   */
  private static final ImageIcon ARROW = (ImageIcon) UiResourceBundle.getOptionButtonArrow16();
  static {
    Image arrowImage = ARROW.getImage();
    // Rescales the arrow to 8 pixels wide while passing its original height, which makes the arrow
    // button narrow.
    Image scaledArrowImage = arrowImage.getScaledInstance(8, arrowImage.getHeight(null), Image.SCALE_SMOOTH);
    ARROW.setImage(scaledArrowImage);  
  }    
  
  private final Action defaultMainAction;
  /**
   * Starts as null and is set by setMainButtonAction during construction; it can be null later if
   * neither the default action nor any option is chosen.
   */
  private Action currentMainAction;
  private final Action[] optionActions;
  private Action arrowPressedAction;
  private JButton mainActionButton;
  private JButton optionActionsButton;
  private final ActionListener actionListener = new ActionListenerImpl();
  private final PropertyChangeSupport propChangeSupport = new PropertyChangeSupport(this);
  /**
   * Built lazily on the first arrow press and reused after that.
   */
  private JPopupMenu popupMenu;
  /**
   * When true, menu picks no longer change the current action; setMainButtonAction ignores this
   * flag.
   */
  private boolean keepDefaultActionFixed;

  public StaticOptionButton(Action defaultAction, Action[] mainActionOptions, final boolean forceSameHeight) {    
    defaultMainAction = defaultAction;
    // Cloned so that later writes to the caller's array do not change the menu contents or the
    // fallback choice.
    optionActions = mainActionOptions.clone();
    // The buttons must exist before setMainButtonAction runs, because that method sets the main
    // button's tooltip.
    createButtons(forceSameHeight);
    setMainButtonAction();
    // Re-evaluates the current action whenever the default action's enabled state changes.
    defaultMainAction.addPropertyChangeListener(new DefaultActionPropertyChangeListener());
  }

  private void createButtons(final boolean forceSameHeight) {
    mainActionButton = new JButton();
    Fonts.convertToBold(mainActionButton);    
    mainActionButton.addActionListener(actionListener);
    
    // When forceSameHeight is set, the arrow button keeps its own width but takes the main
    // button's preferred height, and its minimum and maximum sizes are pinned to that size so
    // layouts cannot stretch or squeeze it.
    optionActionsButton = new JButton(ARROW) {
      @Override
      public Dimension getPreferredSize() {
      	if ( forceSameHeight )
      		return new Dimension(super.getPreferredSize().width, mainActionButton.getPreferredSize().height);
      	else
      		return super.getPreferredSize();
      }
      
      @Override
      public Dimension getMinimumSize() {
      	if ( forceSameHeight )
      		return getPreferredSize();
      	else
      		return super.getMinimumSize();
      }
      
      @Override
      public Dimension getMaximumSize() {
      	if ( forceSameHeight )
      		return getPreferredSize();
      	else
      		return super.getMaximumSize();
      }
    };
    
    optionActionsButton.addActionListener(actionListener);
    arrowPressedAction = new ArrowPressedAction();
    
    // One listener serves both buttons and tells them apart by the event source.
    final ButtonChangeListener buttonChangeListener = new ButtonChangeListener();
    mainActionButton.addChangeListener(buttonChangeListener);
    optionActionsButton.addChangeListener(buttonChangeListener);
  }
  
  public void setMainButtonIcon(final Icon icon) { 
    mainActionButton.setIcon(icon);
  }
  
  public void setMainButtonText(final String text) {
    mainActionButton.setText(text);
  }
  
  public void addToToolBar(final JToolBar toolBar) {
    toolBar.add(mainActionButton);
    toolBar.add(optionActionsButton);
  }
  
  public JButton getMainActionButton() {
    return mainActionButton;
  }

  public Action getMainAction() {
    return currentMainAction;
  }

  public JButton getArrowButton() {
    return optionActionsButton;
  }

  public Action getArrowAction() {
    return arrowPressedAction;
  }
  
  public void setKeepDefaultActionFixed(boolean yes) {
    keepDefaultActionFixed = yes;
  }
  
  /**
   * Called once, from ArrowPressedAction. Subclasses that override it must register the menu item
   * listener themselves if menu picks should switch the current action.
   */
  protected JPopupMenu createPopupMenu() {
    KongaPopupMenu popupMenu = new KongaPopupMenu();
    popupMenu.addActions(optionActions);
    registerMenuItemListener(popupMenu);
    return popupMenu;
  }
  
  /**
   * Only JMenuItems already present in the menu when this runs get the listener; items added to
   * the menu later do not switch the action.
   */
  protected void registerMenuItemListener(final JPopupMenu popupMenu) {
    if (popupMenu == null) {
      return;
    }

    ActionListener menuListener = new ActionListener() {
      public void actionPerformed(final ActionEvent event) {
        // The cast holds because this listener is attached only to JMenuItems, in the loop below.
        final Action action = ((JMenuItem) event.getSource()).getAction();

        // Picking the item that is already current fires nothing.
        if (action != currentMainAction &&
            !keepDefaultActionFixed) {
          final Action previousAction = currentMainAction;
          currentMainAction = action;
          firePropertyChange(CURRENT_ACTION_PROPERTY, previousAction, action);
        }
      }
    };

    for (final Component component : popupMenu.getComponents()) {
      if (component instanceof JMenuItem) {
        ((JMenuItem) component).addActionListener(menuListener);
      }
    }
  }

  /**
   * Picks the default action if it is enabled, otherwise Arrays2.first over the options with
   * ActionUtils.ENABLED. For example, if the default is disabled and the options are A (disabled)
   * and B (enabled), this falls through to the options list. Because it runs on every enabled
   * change of the default action, it can replace an action picked from the menu: re-enabling the
   * default makes the default current again.
   */
  protected void setMainButtonAction() {
    Action primaryAction = null;

    if (defaultMainAction.isEnabled()) {
      primaryAction = defaultMainAction;
    }
    else {
      primaryAction = Arrays2.first(optionActions, ActionUtils.ENABLED);
    }

    // The comparison avoids duplicate events and tooltip updates when the rule picks the same
    // action again.
    if (primaryAction != currentMainAction) {
      mainActionButton.removeActionListener(currentMainAction);

      String toolTipText = null;

      // A null primary action clears the tooltip.
      if (primaryAction != null) {
        toolTipText = (String) primaryAction.getValue(Action.SHORT_DESCRIPTION);
      }

      mainActionButton.setToolTipText(toolTipText);

      // The old value is captured before the field is overwritten so listeners receive both
      // values.
      final Action previousAction = currentMainAction;
      currentMainAction = primaryAction;
      firePropertyChange(CURRENT_ACTION_PROPERTY, previousAction, primaryAction);
    }
  }

  public final void addPropertyChangeListener(final PropertyChangeListener l) {
    propChangeSupport.addPropertyChangeListener(l);
  }

  public final void removePropertyChangeListener(final PropertyChangeListener l) {
    propChangeSupport.removePropertyChangeListener(l);
  }

  public final void addPropertyChangeListener(final String propertyName, final PropertyChangeListener l) {
    propChangeSupport.addPropertyChangeListener(propertyName, l);
  }

  public final void removePropertyChangeListener(final String propertyName, final PropertyChangeListener l) {
    propChangeSupport.removePropertyChangeListener(propertyName, l);
  }

  protected final void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
    propChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }
  
  /**
   * Only the buttons are enabled or disabled; the actions themselves keep their own enabled state.
   */
  public final void setEnabled(boolean enabled) {
    mainActionButton.setEnabled(enabled);
    optionActionsButton.setEnabled(enabled);
  }
  
  private class ActionListenerImpl implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // The main button runs whichever action is current at click time. A null current action
      // makes the click do nothing.
      if(event.getSource() == mainActionButton) {
        if (currentMainAction != null) {
          currentMainAction.actionPerformed(event);
        }
      }
      else if(event.getSource() == optionActionsButton) {
        arrowPressedAction.actionPerformed(event);
      }          
    }
  }  
  
  private class ArrowPressedAction extends AbstractAction {
    public void actionPerformed(final ActionEvent actionEvent) {
      if (popupMenu == null) {
        popupMenu = createPopupMenu();
      }

      // Anchors the popup at the centre of the arrow button.
      popupMenu.show(
          optionActionsButton, 
          optionActionsButton.getWidth() / 2, 
          optionActionsButton.getHeight() / 2);
    }
  }

  private class DefaultActionPropertyChangeListener implements PropertyChangeListener {
    public DefaultActionPropertyChangeListener() {
    }

    public void propertyChange(final PropertyChangeEvent evt) {
      // Other property changes on the default action, such as its name or icon, are ignored here.
      if ("enabled".equals(evt.getPropertyName())) {
        setMainButtonAction();
      }
    }
  }
  
  /**
   * Copies the rollover state from whichever button changed to the other one. The default Swing
   * button model fires only on a real change, so the echo from the other button stops after one
   * round.
   */
  private class ButtonChangeListener implements ChangeListener {
    public void stateChanged(final ChangeEvent e) {
      if (e.getSource() == mainActionButton) {
        optionActionsButton.getModel().setRollover(mainActionButton.getModel().isRollover());
      }
      else if (e.getSource() == optionActionsButton) {
        mainActionButton.getModel().setRollover(optionActionsButton.getModel().isRollover());
      }
    }
  }
}
