/*
 * Runs one Action from a component on Enter or on mouse clicks, where clicks on trees and lists
 * count only when the row predicate accepts them. install registers the Enter binding and a click
 * listener, uninstall removes both, and keyBinding doubles as the installed flag. The
 * singleClickSelectionEnabled flag is read on every click and picks whether single clicks or
 * double clicks run the action.
 */
package org.alrania.ui.widget;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTree;

import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.event.Mouse;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;

public final class DefaultActionHandler {
  private final JComponent component;
  private KeyBindingInstaller keyBinding;
  private ClickHandler clickHandler;
  private final Action action;
  private boolean singleClickSelectionEnabled;
  private final Predicate<MouseEvent> clickLocationCondition;

  public DefaultActionHandler(JComponent component, Action action) {
    this.component = Preconditions.checkNotNull( component, "component" );
    this.action = Preconditions.checkNotNull( action, "action" );
    this.clickLocationCondition = createClickLocationFilter( component );
  }

  private static Predicate<MouseEvent> createClickLocationFilter(JComponent component) {
    // Trees and lists get a location predicate from Mouse for their type; any other component
    // accepts every click.
    if ( component instanceof JTree ) {
      return Mouse.onTreeRow( (JTree) component );
    }
    else if ( component instanceof JList ) {
      return Mouse.onListRow( (JList) component );
    }

    return Predicates.alwaysTrue();
  }

  public void install() {
    // Repeated install calls are ignored until uninstall has run.
    if ( keyBinding != null ) {
      return;
    }

    keyBinding = new KeyBindingInstaller( component );
    keyBinding.addBinding( KeyUtils.ENTER, "enter", action );
    keyBinding.install();

    clickHandler = new ClickHandler();
    component.addMouseListener( clickHandler );
  }

  public void uninstall() {
    if ( keyBinding == null ) {
      return;
    }

    keyBinding.remove();
    keyBinding = null;

    component.removeMouseListener( clickHandler );
    clickHandler = null;
  }

  public void setSingleClickSelectionEnabled(boolean singleClickSelectionEnabled) {
    this.singleClickSelectionEnabled = singleClickSelectionEnabled;
  }

  private class ClickHandler extends MouseActionListener {
    public ClickHandler() {
    }

    @Override
    protected void onSingleClick(MouseEvent ev) {
      // In single-click mode only single clicks act and double clicks are ignored; the default
      // mode is the reverse, so exactly one of the two handlers acts for a given setting.
      if ( !singleClickSelectionEnabled ) {
        return;
      }

      triggerAction( ev );
    }

    @Override
    protected void onDoubleClick(MouseEvent ev) {
      if ( singleClickSelectionEnabled ) {
        return;
      }

      triggerAction( ev );
    }

    private void triggerAction(MouseEvent ev) {
      // Clicks rejected by the location filter built in the constructor are dropped without
      // running the action.
      if ( clickLocationCondition.apply( ev ) ) {
        ActionUtils.run( action, component, "double-click" );
      }
    }
  }
}
