package org.alrania.ui.widget.popup;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.action.ToggleAction;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;
import org.alrania.ui.widget.WidgetUtils;
import org.alrania.ui.widget.menu.KongaMenuItem;
import org.alrania.ui.widget.menu.ToggleActionCheckBoxMenuItem;

/** Popup menu. */
public class KongaPopupMenu extends JPopupMenu implements KongaWidget {

  /* Creators */

  /** Creates an empty popup menu. */
  public KongaPopupMenu() {}


  /** Creates a popup menu with the given title. */
  public KongaPopupMenu(String title) {
    super(title);
  }


  /**
   * Creates a popup menu by adding the given array of items into a new
   * menu.
   * @param items initial menu items as <code>null</code> (separator),
   *              <code>Action</code>, <code>JMenuItem</code>,
   *              <code>String</code> or <code>Component</code> instances
   */
  public static KongaPopupMenu fromItems(Object... items) {
    // Delegates to the Iterable overload so both forms share the per-type dispatch in addObject.
    return fromItems(Arrays.asList(items));
  }


  /**
   * Creates a popup menu by adding the given list of items into a new
   * menu.
   * @param items initial menu items as <code>null</code> (separator),
   *              <code>Action</code>, <code>JMenuItem</code>,
   *              <code>String</code> or <code>Component</code> instances
   */
  public static KongaPopupMenu fromItems(Iterable<?> items) {
    KongaPopupMenu menu = new KongaPopupMenu();
    menu.addItems(items);
    return menu;
  }


  /* Adds actions and items to menu */

  /** Adds an action to the menu. */
  @Override public JMenuItem add(Action action) {
    // createActionComponent only builds the item. setAction then binds the action, which installs
    // the listener chosen in the override below.
    JMenuItem item = createActionComponent(action);
    item.setAction(action);
    add(item);
    return item;
  }


  /** Adds the given actions to the menu. */
  public KongaPopupMenu addActions(Action... actions) {
    return addActions(Arrays.asList(actions));
  }


  /** Adds the given actions to the menu. */
  public KongaPopupMenu addActions(Iterable<? extends Action> actions) {
    // A null entry becomes a separator, so separators keep their place among the actions.
    for(Action action : actions) {
      if(action == null)
        addSeparator();
      else
        add(action);
    }
    return this;
  }


  /** Adds an item with the given label. */
  @Override public KongaMenuItem add(String label) {
    KongaMenuItem item = new KongaMenuItem(label);
    add(item);
    return item;
  }


  /** Adds a list of items to the menu. */
  public KongaPopupMenu addItems(Object... items) {
    // Items are added in order. If one has an unsupported type, the items before it stay in the
    // menu.
    for(Object obj : items)
      addObject(obj);
    return this;
  }


  /**
   * Order matters. JMenuItem is also a Component, so it is tested first to go through
   * add(JMenuItem) rather than the generic add(Component). Any other non-null type throws
   * IllegalArgumentException.
   */
  private void addObject(Object obj) {
    if(obj == null)
      addSeparator();
    else if(obj instanceof Action)
      add((Action) obj);
    else if(obj instanceof JMenuItem)
      add((JMenuItem) obj);
    else if(obj instanceof String)
      add((String) obj);
    else if(obj instanceof Component)
      add((Component) obj);
    else
      throw new IllegalArgumentException(
        "Cannot add an item of class " + obj.getClass());
  }


  /** Adds a list of items to the menu. */
  public KongaPopupMenu addItems(Iterable<?> items) {
    // Same rules as the varargs form: null gives a separator, and an unsupported type throws after
    // the earlier items are already added.
    for(Object obj : items)
      addObject(obj);
    return this;
  }


  /* Overridden */

  @Override protected JMenuItem createActionComponent(Action action) {
    JMenuItem item =
      action instanceof ToggleAction
      ? new ToggleActionCheckBoxMenuItem((ToggleAction) action) {
        // The menu's own listener factory is preferred; the item's default listener is used only
        // when that returns null. The same rule is repeated for plain items below.
        @Override protected PropertyChangeListener
        createActionPropertyChangeListener(Action action) {
          PropertyChangeListener listener =
            KongaPopupMenu.this.createActionChangeListener(this);
          if(listener == null)
            listener = super.createActionPropertyChangeListener(action);
          return listener;
        }
      }
      : new KongaMenuItem() {
        @Override protected PropertyChangeListener
        createActionPropertyChangeListener(Action action) {
          PropertyChangeListener listener =
            KongaPopupMenu.this.createActionChangeListener(this);
          if(listener == null)
            listener = super.createActionPropertyChangeListener(action);
          return listener;
        }
      };
    item.setHorizontalTextPosition(SwingConstants.TRAILING);
    item.setVerticalTextPosition(SwingConstants.CENTER);
    return item;
  }


  /* From UiProvider */

  @Override public UiProvider asUiProvider() {
    // Each call returns a new adapter around this menu.
    return new UiProviderAdapter(this);
  }


  /* From KongaWidget */

  @Override public void setPainter(ComponentPainter painter) {
  }


  /** Shows the popup menu centered on the invoking component. */
  public void showCentered(Component invoker) {
    WidgetUtils.centerContextMenu(this, invoker);
  }

}
