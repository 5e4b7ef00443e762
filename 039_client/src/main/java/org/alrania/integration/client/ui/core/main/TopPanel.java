/*
 * Hosts the main toolbar on the west side and the connection status indicator on the east side of
 * one border-layout container. setLoginAction passes the action straight to the indicator, and
 * addToParent inserts the container under the caller's constraint.
 */
package org.alrania.integration.client.ui.core.main;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.border.Border;

import org.alrania.application.ui.widget.ApplicationToolBar;
import org.alrania.integration.client.ui.ConnectionStatusIndicator;
import org.alrania.ui.layout.BorderLayoutBuilder;

/*
 * The top panel is a container at the top of the main frame that holds the
 * main toolbar and the server connection status, and forwards the login action
 * to the connection status indicator.
 */
public final class TopPanel {

  private final JComponent ui;
  
  private final ConnectionStatusIndicator connectionIndicator;
  
  
  public TopPanel(ConnectionStatusIndicator connectionIndicator) {
    this.connectionIndicator = connectionIndicator;
    ui = new BorderLayoutBuilder()
        .center(" ")
        .east(connectionIndicator)
        .container();
  }


  public void setLoginAction(Action action) {
    connectionIndicator.setLoginAction(action);
  }
  
  
  public void addToParent(Container parent, Object contraint) {
    parent.add(ui, contraint);
  }


  public void setToolBar(ApplicationToolBar toolbar) {
    // The layout is cast to BorderLayout, and the current WEST component is removed first, so
    // there is only ever one toolbar.
    Component curr = ((BorderLayout) ui.getLayout()).getLayoutComponent(BorderLayout.WEST);
    if (curr != null) {
      ui.remove(curr);
    }
    ui.add(toolbar.getPanel(), BorderLayout.WEST);
    // Revalidating and repainting makes the swap visible immediately.
    ui.validate();
    ui.repaint();
  }
  
  
  public void setBorder(Border b) {
    ui.setBorder(b);
  }

}
