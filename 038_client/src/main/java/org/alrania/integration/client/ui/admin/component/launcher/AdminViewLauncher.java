/*
 * Exposes the administration view as a launcher entry. decorate gives the label its icon, a
 * mnemonic-parsed name and a tooltip, and activate opens the view with id "administration" through
 * the view manager passed in, which must not be null.
 */
package org.alrania.integration.client.ui.admin.component.launcher;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.view.ViewLauncher;
import org.alrania.application.ui.view.ViewManager;
import org.alrania.integration.client.ui.admin.resources.AdminViewResources;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.Label;

public final class AdminViewLauncher implements ViewLauncher {

  private final ViewManager viewManager;

  public AdminViewLauncher(ViewManager mgr) {
    Preconditions.checkNotNull(mgr, "mgr");
    this.viewManager = mgr;
  }

  /**
   * The clicked canvas is ignored, and showing the view is queued on the AWT event thread instead
   * of running inside the caller.
   */
  public void activate(UiCanvas clickedCanvas) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        showView();
      }
    });
  }

  public void decorate(Label label) {
    label.setIcon(ClientIcons.ADMINISTRATION_24);
    label.setText(ApplicationResources.MNEMONIC_FACTORY.fromString(AdminViewResources
        .getString("Launcher.Name")));
    label.setToolTip(AdminViewResources.getString("Launcher.Tooltip"));
  }

  public void dismiss() {
    // Do nothing.
  }

  private void showView() {
    viewManager.showView("administration");
  }

}
