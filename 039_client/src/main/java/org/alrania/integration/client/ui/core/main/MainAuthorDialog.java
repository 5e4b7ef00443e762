/*
 * Static helper that builds and shows a dialog holding one image and a close-only button. The
 * dialog is owned by the active window, is not resizable, and is centred on the screen by
 * setLocationRelativeTo(null).
 */
package org.alrania.integration.client.ui.core.main;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.alrania.integration.client.ui.icons.AboutIcons;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.util.UiUtils;

public final class MainAuthorDialog {

  public static void display() {
    KongaDialog dialog = createDialog();
    dialog.setVisible(true);
  }
  
  
  private static KongaDialog createDialog() {
    KongaDialog d = new KongaDialog(
        UiUtils.getActiveWindow(),
        "I made this!");
    Icon image = AboutIcons.MAIN_AUTHOR;
    d.standardLayout(new JLabel(image), KongaDialog.CLOSE_ONLY);
    d.setResizable(false);
    d.setLocationRelativeTo(null);
    return d;
  }
  
  
  private MainAuthorDialog() {}
  
}
