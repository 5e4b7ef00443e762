/*
 * Wraps a transparent, borderless button that leaves the design view for the admin console.
 * Clicking it first dismisses the design launcher and then activates the admin launcher. getUi
 * pushes the button to the right with glue and keeps 24 px clear after it.
 */
package org.alrania.integration.client.ui.core.main;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.view.ViewLauncher;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.widget.button.KongaButton;

final class LaunchAdminButton {

  private final ButtonImpl button = new ButtonImpl();
  
  
  public LaunchAdminButton(final ViewLauncher designLauncher, final ViewLauncher adminLauncher) {
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        designLauncher.dismiss();
        // A null canvas is passed here; how the admin launcher handles it is up to that launcher.
        adminLauncher.activate(null);
      }
    });
  }
  
  
  public JComponent getUi() {
    return Horizontal.box().glue().add(button).rigid(24).nonOpaque().container();
  }
  
  
  private static class ButtonImpl
      extends KongaButton {
    
    public ButtonImpl() {
      super("Launch &Admin Console", ApplicationResources.getIcon("ArrowRight.White.16"));
      // LEADING puts the text before the arrow icon. A mnemonic index of -1 underlines no
      // character.
      setHorizontalTextPosition(SwingConstants.LEADING);
      setDisplayedMnemonicIndex(-1);
      WizardStyleSheet.SECTION_STYLE.makeOver(this);
      setForeground(Color.WHITE);
      setMargin(null);
      setBorder(null);
      // Without margin, border or content fill, only the text and icon are drawn over whatever
      // lies behind.
      setContentAreaFilled(false);
    }
    
    
    @Override
    public void paint(Graphics g) {
      boolean rolledOver = this.getModel().isRollover();
      boolean armed = this.getModel().isArmed();
      boolean pressed = this.getModel().isPressed();
      
      if (rolledOver || armed || pressed) {
        Graphics2D g2 = (Graphics2D) g;
        Composite savedComposite = g2.getComposite();
        
        // The checks run in order, so pressed wins over armed, and armed over plain rollover: a
        // pressed button draws at 40% opacity, an armed one at 50%, and a hovered one at 60%.
        float alpha =
            pressed ? 0.4f :
            armed ? 0.5f :
                    0.6f;
        g2.setComposite(
            AlphaComposite.SrcOver.derive(alpha));
        super.paint(g2);
        // Restoring the saved composite keeps the reduced alpha from affecting later painting with
        // the same Graphics.
        g2.setComposite(savedComposite);
      } else {
        super.paint(g);
      }
    }
  }
  
}
