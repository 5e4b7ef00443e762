/*
 * Builds the header bar shown above the tree while a process filter is active. The bar shows the
 * filtered process's name and has a close button that calls the given listener. A name-change
 * listener keeps the label in step with renames of the process until dispose releases it.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.data.entity.NameChangeListener;
import org.alrania.integration.data.entity.ProcessFilter;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.button.KongaButton;

final class ProcessFilterHeader implements UiProvider, Disposable {
  private final ActionListener closeListener;
  private final NameChangeListener nameListener;
  private final JLabel label;
  
  public ProcessFilterHeader(ProcessFilter filter, ActionListener closeListener) {
    this.closeListener = closeListener;
    label = new JLabel(filter.getProcess().getName());
    
    // Updates the label text in place whenever the process is renamed, so the header never shows a
    // stale name.
    nameListener = new NameChangeListener(filter.getProcess()) {
      @Override protected void nameChanged(String oldName, String newName) {
        label.setText(newName);
      }
    };
  }

  @Override public void dispose() {
    nameListener.dispose();
  }

  /**
   * The header takes no focus of its own.
   */
  @Override public void requestFocus() {}

  @Override public void decorate(UiCanvas canvas) {
    makeOver(label);
    
    // Places the label at the left and the close button at the right, with glue between them. The
    // bar has an orange background, a line border and 4 pixels of empty padding.
    Horizontal.box()
        .withBackground(Colors.ALRANIA_ORANGE)
        .withBorder(new BorderBuilder().line().empty(4))
        .add(label)
        .glue()
        .add(closeButton())
        .decorate(canvas);
  }
  
  private static void makeOver(JLabel label) {
    WizardStyleSheet.SMALL_CAPTION_STYLE.makeOver(label);
    label.setForeground(Color.WHITE);
  }

  /**
   * A new button is built on each call, each wired to the same close listener.
   */
  private JButton closeButton() {
    JButton close = new KongaButton(CommonIcons.CLOSE_16).makeToolbarButton();
    close.addActionListener(closeListener);
    close.setToolTipText("Close the process view and return to the normal project view");
    return close;
  }
}
