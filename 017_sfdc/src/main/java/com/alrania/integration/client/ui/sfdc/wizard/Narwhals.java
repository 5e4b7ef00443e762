/*
 * Shows a short animated overlay on the wizard's current page when its key-event detector calls
 * doMagic. install registers the detector with the global KeyboardFocusManager and dispose removes
 * it, so each install needs a matching dispose. When triggered, an Overlay the size of the page's
 * overlay container is added. A one-second Swing Timer then drives an Animator that moves the icon
 * left one step per tick and removes the overlay after ten steps.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.system.Disposable;
import org.alrania.ui.util.MagicPhraseDetector;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;

final class Narwhals implements Disposable {

	private final Wizard<?> wizard;
	private final MagicPhraseDetector detector;

	public Narwhals(Wizard<?> wizard) {
		this.wizard = wizard;
		this.detector = new DetectorImpl();
	}

	public void install() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addKeyEventDispatcher(detector);
	}

	@Override
	public void dispose() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.removeKeyEventDispatcher(detector);
	}

	private class DetectorImpl extends MagicPhraseDetector {

		public DetectorImpl() {
			super("narwhal");
		}

		@Override
		protected boolean isApplicableFor(Component focusOwner) {
			// Returns false while a text component owns focus; any other focus owner, including
			// null, yields true.
			return !(focusOwner instanceof JTextComponent);
		}

		@Override
		protected void doMagic() {
			WizardPage currentPage = wizard.getCurrentPage();

			// Only AbstractWizardPage exposes an overlay container, so for any other page nothing
			// is shown.
			if (currentPage instanceof AbstractWizardPage) {
				OverlayContainer container = ((AbstractWizardPage) currentPage)
						.getOverlayContainer();
				addOverlay(container);
			}
		}

		private void addOverlay(OverlayContainer container) {
			Overlay overlay = new Overlay();
			overlay.putClientProperty("konga.overlay.blocking", true);
			overlay.setPreferredSize(container.getSize());

			container.addOverlay(overlay, new OverlayCenterPositioner());
			Animator listener = new Animator(overlay, container);
			Timer timer = new Timer(1000, listener);
			// The Animator stops its own timer, so it must hold the reference before start is
			// called.
			listener.setTimer(timer);
			timer.start();
		}
	}

	private static class Animator implements ActionListener {

		private Timer timer;
		private final Overlay overlay;
		private final OverlayContainer container;

		public Animator(Overlay overlay, OverlayContainer container) {
			this.overlay = overlay;
			this.container = container;
		}

		public void setTimer(Timer timer) {
			this.timer = timer;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Ticks one to ten raise step from 0 to 10; the eleventh tick stops the timer and
			// removes the overlay, about eleven seconds after start.
			if (overlay.getStep() == 10) {
				timer.stop();
				container.removeOverlay(overlay);
			} else {
				overlay.update();
			}
		}
	}

	private static class Overlay extends JComponent {

		private final Icon icon;
		private int step;

		public Overlay() {
			icon = ApplicationResources.ICONS.getIcon("DanOnANarwhal");
		}

		@Override
		protected void paintComponent(Graphics g) {
			int div = 8;
			// The cast truncates one eighth of the width before the multiply: at width 800 the
			// icon's left edge moves 800, 700, and so on, reaching 0 at step 8 and -200 at step
			// 10.
			int x = getWidth() - (int) ((double) getWidth() / div) * step;
			int y = (getHeight() - icon.getIconHeight()) / 2;
			icon.paintIcon(this, g, x, y);
		}

		public void update() {
			step++;
			repaint();
		}

		public int getStep() {
			return step;
		}
	}
}
