/*
 * Shows the current server and logged-in user as captions and values, switching between a
 * connected and a disconnected look on each ServerConnectionEvent. The four labels are built in
 * field initializers, and the constructor lays them out once, either in two stacked rows or in one
 * horizontal row, depending on the configured toolbar mode. setLoginAction hooks one click
 * listener onto every label and the outer container. Connection changes rewrite label text, icon
 * and tooltip inside Runnables handed to UiUtils.runOnEventThread.
 */
package org.alrania.integration.client.ui.core.main;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.toolbar.ToolbarMode;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ui.ServerRenderer;
import org.alrania.integration.client.server.ui.ServerToolTip;
import org.alrania.integration.client.ui.ConnectionStatusIndicator;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.UiUtils;

/*
 * Displays the server currently connected and the user logged in, usually
 * appearing at the top of the main window with a toolbar.
 */
public final class ConnectionStatusPanel implements ConnectionStatusIndicator {

  private final JComponent ui;
  
  private final JLabel serverCaption =
      ServerRenderer.getServerCaptionLabel(TextStyles.TopPanelCaptionText);
  
  private final JLabel serverLabel =
      TextStyles.TopPanelPlainText.makeLabel(PackageResources.ConnectionStatus.NOT_CONNECTED);
  
  private final JLabel userCaption = getUserCaptionLabel();
  
  private final JLabel userLabel =
      TextStyles.TopPanelPlainText.makeLabel(PackageResources.ConnectionStatus.NONE);

  
  public ConnectionStatusPanel() {
    // Field initializers run before the constructor body, so all four labels already exist when
    // layoutComponents places them.
    ui = layoutComponents();
  }
  
  
  @Override
  public void setLoginAction(Action a) {
    // One shared trigger covers the labels and the container, so a click anywhere on the panel
    // runs the action. Each call adds new listeners and never removes earlier ones.
    LoginActionTrigger trigger = new LoginActionTrigger(a);
    serverCaption.addMouseListener(trigger);
    serverLabel.addMouseListener(trigger);
    userCaption.addMouseListener(trigger);
    userLabel.addMouseListener(trigger);
    ui.addMouseListener(trigger);
  }
  
  
  @Override
  public void serverConnectionChanged(ServerConnectionEvent evt) {
    // Connected events fill the labels from the event; anything else resets them to the
    // not-connected defaults.
    if (evt.isConnected()) {
      setConnected(evt);
    } else {
      setDisconnected();
    }
  }
  
  
  @Override
  public void decorate(UiCanvas target) {
    target.display(ui);
  }

  
  @Override
  public void requestFocus() {
    // nothing
  }
  
  
  public void setConnected(final ServerConnectionEvent evt) {
    // The tooltip is built on the calling thread. Only the label updates go into the Runnable.
    final ServerToolTip tooltip = new ServerToolTip(evt.getServerInfo());
    UiUtils.runOnEventThread(new Runnable() {
      @Override
      public void run() {
        serverCaption.setIcon(ServerRenderer.getIconForConnectionState(evt));
        serverLabel.setText(evt.getServerName());
        serverLabel.setToolTipText(tooltip.get());
        userLabel.setText(evt.getCredentials().getUser());
      }
    });
  }
  
  
  public void setDisconnected() {
    UiUtils.runOnEventThread(new Runnable() {
      @Override
      public void run() {
        serverCaption.setIcon(ClientIcons.SERVER_16);
        serverLabel.setText(PackageResources.ConnectionStatus.NOT_CONNECTED);
        // A null tooltip text removes the tooltip that setConnected installed.
        serverLabel.setToolTipText(null);
        userLabel.setText(PackageResources.ConnectionStatus.NONE);
      }
    });
  }
  
  
  private JComponent layoutComponents() {
    final Object panel;
    
    // In MINIMAL mode the server row sits above the user row. Otherwise one line shows the user
    // first, then a 10 px gap, then the server, with 5 px between each caption and its value.
    if (ToolbarMode.getConfiguredMode() == ToolbarMode.MINIMAL) {
      TwoColumnPanel twocol = new TwoColumnPanel();
      twocol.withInsets(2, 2, 2, 2);
      twocol.addRow(serverCaption, serverLabel)
            .addRow(userCaption, userLabel);
      twocol.setOpaque(false, false);
      twocol
        .setAlignmentX(1)
        .setAlignmentY(0);
      panel = twocol;
    } else {
      BoxBuilder horizontal = BoxBuilder.horizontal();
      horizontal
        .addAllWithSpace(5, userCaption, userLabel)
        .rigid(10)
        .addAllWithSpace(5, serverCaption, serverLabel);
      panel = horizontal;
    }
    
    BorderLayoutBuilder blb = new BorderLayoutBuilder();
    // Placing the group on the east side keeps it against the right edge, with a 5 px right border
    // and 2 px on the other sides.
    blb.east(panel)
       .nonOpaque()
       .withBorder(Empty.border(2, 2, 2, 5));
    return blb.container();
  }
  
  
  private static JLabel getUserCaptionLabel() {
    // The caption is the localized "User" string with a colon appended, shown beside the user
    // icon.
    JLabel label = TextStyles.TopPanelCaptionText.makeLabel(ApplicationResources.STRINGS.getString("User") + ":");
    label.setIcon(ClientIcons.USER_16);
    return label;
  }
  

  private static final class LoginActionTrigger extends MouseAdapter {
    private final Action action;
    private LoginActionTrigger(Action action) {
      this.action = action;
    }
    @Override
    public void mouseClicked(MouseEvent evt) {
      // Clicks while the action is disabled are ignored. Otherwise the action runs with this
      // listener as source and "login" as the command.
      if (action.isEnabled()) {
        ActionUtils.run(action, this, "login");
      }
    }
  }

}
