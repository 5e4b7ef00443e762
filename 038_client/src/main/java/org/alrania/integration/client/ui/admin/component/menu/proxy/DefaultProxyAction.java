/*
 * Menu action that forwards to an administration action but can bring the "administration" view
 * back first. It forwards directly at the start, and when that view is removed it drops its
 * target. A later click then stores the event and asks the view manager to show the view. When the
 * view is displayed again, the proxy restores the target, copies its enabled state and a few
 * properties, and replays the stored event.
 */
package org.alrania.integration.client.ui.admin.component.menu.proxy;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.ui.view.ViewManager;
import org.alrania.application.ui.view.ViewManagerEvent;
import org.alrania.application.ui.view.ViewManagerListener;

final class DefaultProxyAction extends AbstractAction implements ViewManagerListener {

  private final ViewManager viewManager;
  private final Action originalAction;
  /**
   * Null while the administration view is removed; while it is non-null, clicks go straight
   * through to the wrapped action.
   */
  private Action encapsulatedAction;
  private ActionEvent pendingActionEvent;

  protected DefaultProxyAction(Action action, ViewManager viewManager) {
    this.encapsulatedAction = action;
    this.originalAction = action;
    this.viewManager = viewManager;

    initValues();
    viewManager.addViewManagerListener(this);
  }

  /**
   * Display values are copied only once here, so later changes to the wrapped action's name or
   * icons are not picked up by the proxy.
   */
  private void initValues() {
    String[] fields = {
        Action.NAME, Action.MNEMONIC_KEY, Action.SMALL_ICON,
        Action.LARGE_ICON_KEY, Action.SHORT_DESCRIPTION, Action.ACCELERATOR_KEY
    };

    for (String field : fields) {
      putValue(field, encapsulatedAction.getValue(field));
    }
  }

  public void viewIsLoaded(ViewManagerEvent e) {
    // Do nothing.
  }

  public void viewIsDisplayed(ViewManagerEvent e) {
    if (e.getView().getID().equals("administration")) {
      encapsulatedAction = originalAction;
      transferActionProperties();
      // Only one pending event is held, and it is cleared before the replay so that a later
      // display of the view does not run it a second time.
      ActionEvent actionEvent = getPendingActionEvent();
      if (actionEvent != null) {
        setPendingActionEvent(null);
        encapsulatedAction.actionPerformed(actionEvent);
      }
    }
  }

  public void viewWasRemoved(ViewManagerEvent e) {
    if (e.getView().getID().equals("administration")) {
      encapsulatedAction = null;
    }
  }

  public void actionPerformed(final ActionEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        actionImpl(evt);
      }
    });
  }

  private void actionImpl(ActionEvent evt) {
    if (encapsulatedAction == null) {
      setPendingActionEvent(evt);
      viewManager.showView("administration");
    } else {
      encapsulatedAction.actionPerformed(evt);
    }
  }

  private synchronized ActionEvent getPendingActionEvent() {
    return pendingActionEvent;
  }

  private synchronized void setPendingActionEvent(ActionEvent pendingActionEvent) {
    this.pendingActionEvent = pendingActionEvent;
  }

  private void transferActionProperties() {
    setEnabled(encapsulatedAction.isEnabled());

    for (String key : Lists.newArrayList(
        Action.DEFAULT,
        Action.ACTION_COMMAND_KEY,
        Action.SELECTED_KEY)) {
      putValue(key, encapsulatedAction.getValue(key));
    }
  }

}
