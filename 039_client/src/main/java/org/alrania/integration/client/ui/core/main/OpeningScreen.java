/*
 * Builds a layered pane holding an orange caption panel, an initially empty content panel and an
 * admin-launch button, with the logo as an overlay near the top right. publish swaps this pane
 * into a frame's content pane and lets the design launcher fill the content panel through
 * LauncherCanvas. remove undoes that swap. owner is set only by publish, so remove does nothing
 * before publish, and LauncherCanvas may read owner only after publish has set it. showing is true
 * between publish and the next remove.
 */
package org.alrania.integration.client.ui.core.main;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.text.NumberFormat;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

import org.alrania.application.Application;
import org.alrania.application.log.ApplicationLog;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.view.ViewLauncher;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.system.callback.Acceptor;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.ComponentTraverser;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.overlay.OverlayPositioner;

/*
 * The "Opening screen" is the initial content of the client's main frame. It
 * shows the design launcher's content together with a button for launching
 * the admin console.
 */
public final class OpeningScreen {

  private static final int RIGHT_MARGIN = 40;
  private static final Icon LOGO = ClientIcons.getIcon("Alrania.StartScreen");
  
  /**
   * Null until publish runs; both removeUiComponents and LauncherCanvas read it.
   */
  private RootPaneContainer owner;
  
  private final ViewLauncher designLauncher;
  private final ViewLauncher adminLauncher;
  private final JComponent center;
  private final KongaLayeredPane layeredPane;
  private boolean showing;
  private final JComponent controlPanel;
  private final JComponent contentPanel;

  
  public OpeningScreen(ViewLauncher designLauncher, ViewLauncher adminLauncher) {
    this.designLauncher = designLauncher;
    this.adminLauncher = adminLauncher;
    this.contentPanel = new JPanel(new BorderLayout());
    this.controlPanel = createControlPanel();
    this.center = layoutMainPanel();
    this.layeredPane = new KongaLayeredPane(center);
    layoutLogo();
  }
  
  
  private JComponent createControlPanel() {
    final int logoGapWidth = 32;
    final int iconWidth = LOGO.getIconWidth();
    // The right border keeps the caption clear of the logo. With a 200 px icon it is 32 + 200 + 40
    // = 272 px, while the logo's left edge sits 200 + 40 px in from the layered pane's right edge.
    final int bottomStripWidth = logoGapWidth + iconWidth + RIGHT_MARGIN;
    
    BorderLayoutBuilder blb = new BorderLayoutBuilder();
    blb.withBackground(Colors.NEUTRAL_BACKGROUND)
       .withBorder(Empty.border(0, 0, 0, bottomStripWidth))
       .north(new GettingStartedCaption());
    return blb.container();
  }
  
  
  private JComponent layoutMainPanel() {
    final int leftMargin = 30;
    final int bottomMargin = 20;
    BorderLayoutBuilder blb = Vertical.borderLayout().of(
        controlPanel,
        contentPanel,
        layoutAdminLauncher()).layout();
    // The blue background shows around the children through a 30 px left, 20 px bottom and 3 px
    // right border.
    blb.withBackground(Colors.ALRANIA_BLUE)
       .withBorder(Empty.border(0, leftMargin, bottomMargin, 3));
    return blb.container();
  }
  
  
  private JComponent layoutAdminLauncher() {
    return new LaunchAdminButton(designLauncher, adminLauncher).getUi();
  }


  private void layoutLogo() {
    JLabel label = new JLabel(LOGO);
    label.putClientProperty("konga.overlay.fixedPosition", Boolean.TRUE);
    layeredPane.addOverlay(label, new OverlayPositioner() {
      @Override
      public Point getPosition(JComponent overlay, JComponent content) {
        final int top = 16;
        // The position is recomputed from the current width on each call. For a 1000 px wide pane
        // and a 200 px icon the logo goes at (760, 16).
        int left = layeredPane.getWidth() - LOGO.getIconWidth() - RIGHT_MARGIN;
        return new Point(left, top);
      }
    });
  }
  
  
  public void publish(RootPaneContainer target) {
    // owner is stored first, because LauncherCanvas, triggered by the activate call below, reads
    // it.
    this.owner = target;
    
    Container contentPane = target.getContentPane();
    // This precondition holds throughout: the content pane must use BorderLayout, or the cast in
    // the removal step throws ClassCastException.
    removeOriginalComponentsFromContentPane(contentPane);
    contentPane.add(layeredPane, BorderLayout.CENTER);
    
    nudge(layeredPane);
    // The design launcher receives a canvas that fills contentPanel, not the frame directly.
    designLauncher.activate(new LauncherCanvas());
    target.getRootPane().validate();
    target.getRootPane().repaint();
    
    this.showing = true;
    
    logPublishTime();
  }
  
  
  private void removeOriginalComponentsFromContentPane(Container contentPane) {
    // SOUTH is left out on purpose. It is hidden rather than removed, so showStatusPanelAgain can
    // bring it back.
    String[] areas = new String[] {
        BorderLayout.NORTH, BorderLayout.WEST, BorderLayout.CENTER, BorderLayout.EAST
    };
    
    BorderLayout layout = (BorderLayout) contentPane.getLayout();
    for (String area : areas) {
      Component comp = layout.getLayoutComponent(area);
      if (comp != null) {
        contentPane.remove(comp);
      }
    }
    
    Component southComp = layout.getLayoutComponent(BorderLayout.SOUTH);
    if (southComp != null) {
      southComp.setVisible(false);
    }
  }


  private static void nudge(Component component) {
    Dimension size = component.getSize();
    
    // The width goes up by one and back down, so the component passes through two real size
    // changes even when its size is otherwise unchanged.
    size.width++;
    component.setSize(size);
    
    size.width--;
    component.setSize(size);
  }
  
  
  public void remove() {
    removeUiComponents();
    showing = false;
  }
  
  
  private void removeUiComponents() {
    // remove before any publish has nothing to undo.
    if (owner == null) return;
    
    // Emptying contentPanel makes the next LauncherCanvas.display count as a first display.
    contentPanel.removeAll();
    
    Container contentPane = owner.getContentPane();
    
    // The layered pane is detached only if it is still in this content pane. Its center is then
    // removed and made non-focusable throughout, so no detached child keeps focus.
    if (layeredPane.getParent() == contentPane) {
      contentPane.remove(layeredPane);
      layeredPane.remove(center);
      makeNotFocusable(center);
    }
    
    showStatusPanelAgain(contentPane);

    owner.getRootPane().validate();
    owner.getRootPane().repaint();
  }


  private void showStatusPanelAgain(Container contentPane) {
    Component southComp = ((BorderLayout) contentPane.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
    if (southComp != null) {
      southComp.setVisible(true);
    }
  }
  
  
  private void makeNotFocusable(Container container) {
    ComponentTraverser.traverse(container, new Acceptor<Component>() {
      @Override
      public boolean accept(Component comp) {
        comp.setFocusable(false);
        return true;
      }
    });
  }
  
  
  public boolean isShowing() {
    return showing;
  }


  private void logPublishTime() {
    // Deferring the log to the event queue measures time after the display work already queued. A
    // 1234 ms delta is logged through the default locale's integer format.
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        long delta = System.currentTimeMillis() - Application.getStartupTime().getTime();
        ApplicationLog.getMainLogger().info(
            "Opening screen displayed: " + NumberFormat.getIntegerInstance().format(delta) +
            " ms after startup.");
      }
    });
  }


  private class LauncherCanvas
      implements UiCanvas {
    
    @Override
    public void display(Component component) {
      // Whether content is already present decides how much to re-lay out. A first display only
      // repaints contentPanel. Replacing content revalidates center and the whole root pane, which
      // needs owner to be set.
      boolean alreadyDisplaying = contentPanel.getComponentCount() > 0;
      contentPanel.removeAll();
      contentPanel.add(component, BorderLayout.CENTER);
      contentPanel.revalidate();
      if (alreadyDisplaying) {
        // Replacing existing content: lay out the main panel and the whole root pane again
        center.revalidate();
        owner.getRootPane().revalidate();
        owner.getRootPane().repaint();
      } else {
        contentPanel.repaint();
      }
    }
    
  }

}
