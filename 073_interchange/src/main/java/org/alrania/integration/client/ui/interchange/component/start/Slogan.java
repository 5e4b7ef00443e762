/*
 * Shows a dialog in which three text lines and then a faint logo fade in one after another. Each
 * panel starts fully transparent and has its own AnimatorImpl, and the constructor chains them 0
 * to 1 to 2 to 3 so that the end of each animation starts the next. open starts the first
 * animation one second after the dialog opens; once setVisible returns, it cancels pending jobs
 * and stops every animator.
 */
package org.alrania.integration.client.ui.interchange.component.start;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.panel.KongaPanel;

final class Slogan {

	private final KongaPanel dataComesIn;
	private final KongaPanel dataGoesOut;
	private final KongaPanel cantExplainThat;

	/**
	 * Kept in display order: 0 to 2 are the text lines and 3 is the logo; the create methods fill
	 * it, so it must be allocated before they run.
	 */
	private final AnimatorImpl[] animators;
	
	private final Icon icon;
	private final KongaPanel logoPanel;


	public Slogan() {
		icon = ClientIcons.getIcon("Alrania.StartScreen");
		animators = new AnimatorImpl[4];

		dataComesIn = createLine("Data comes in", 0);
		dataGoesOut = createLine("Data goes out", 1); 
		cantExplainThat = createLine("Can't explain that", 2);
		logoPanel = createLogoPanel(3);

		/*
		 * Data comes in
		 * Data goes out
		 * Can't explain that
		 */

		animators[0].setNext(animators[1], 0);
		// The only pause in the chain is 1250 ms before the third line; links with a wait of 0
		// start the next animator directly from end.
		animators[1].setNext(animators[2], 1250);
		animators[2].setNext(animators[3], 0);
	}


	private KongaPanel createLine(String text, int index) {
		JLabel label = WizardStyleSheet.SECTION_STYLE.makeLabel(text);
		label.setHorizontalAlignment(SwingConstants.LEADING);

		KongaPanel panel = new KongaPanel();
		InvisiblePanel.convert(panel);
		panel.setOpaque(false);
		panel.add(label);

		// The panel stays invisible until its animator raises the alpha.
		panel.setAlpha(0);

		animators[index] = new AnimatorImpl(panel);
		return panel;
	}

	private KongaPanel createLogoPanel(int index) {
		JLabel label = new JLabel(icon);

		KongaPanel panel = new KongaPanel();
		panel.setOpaque(false);
		BorderLayoutBuilder.from(panel).center(label);
		panel.setAlpha(0);

		// The logo fades over 1000 ms instead of the default 3000 and stops at 16% opacity; for
		// example, a fraction of 0.5 gives an alpha of 0.08.
		AnimatorImpl animator = new AnimatorImpl(panel, 1000);
		animator.max = .16f;
		animators[index] = animator;
		return panel;
	}


	public void open() {
		DelayedJob animationStarter = new DelayedJob(1000, new Runnable() {
			@Override
			public void run() {
				animators[0].start();
			}
		});

		KongaDialog dialog = createDialog(animationStarter);
		dialog.setVisible(true);

		doCleanup(animationStarter);
	}

	private KongaDialog createDialog(final DelayedJob animationStarter) {
		KongaDialog dialog = new KongaDialog(ApplicationUi.getAppWinFrame(), "Inconceivable", true) {
			@Override
			protected void onDialogOpened() {
				super.onDialogOpened();
				// The one-second delay is scheduled here, so it counts from when the dialog opens
				// rather than from when it is built.
				animationStarter.schedule();
			}
		};

		dialog.standardLayout(doLayout(), KongaDialog.CLOSE_ONLY);
		dialog.setResizable(false);
		dialog.setLocationRelativeTo(null);
		return dialog;
	}


	private JComponent doLayout() {
		JPanel background = new JPanel();
		background.setBackground(Color.WHITE);
		// An empty icon the size of the logo gives the base layer the logo's size; the real logo
		// is overlaid at its center.
		background.add(new JLabel(Empty.iconOfSameSize(icon)));
		background.setBorder(new BorderBuilder().line().empty(24, 16, 24, 16));

		KongaLayeredPane layering = new KongaLayeredPane();
		layering.setBaseComponent(background);
		layering.addOverlay(logoPanel, new OverlayCenterPositioner());

		Grid linesOfText = Grid.oneColumn(20).nonOpaque();
		linesOfText.addAll(new Component[] { dataComesIn, dataGoesOut, cantExplainThat });
		// The size is set explicitly before the grid is added, so the grid has dimensions when the
		// centering positioner places it.
		linesOfText.container().setSize(linesOfText.container().getPreferredSize());
		layering.addOverlay(linesOfText.container(), new OverlayCenterPositioner());
		
		layering.setBorder(new BorderBuilder().line().empty(32));
		return layering;
	}


	private void doCleanup(DelayedJob animationStarter) {
		// If the dialog closes within the first second, cancelling the starter means the chain
		// never begins.
		animationStarter.cancel();

		AnimatorImpl[] all = animators;
		for (AnimatorImpl impl : all) {
			impl.stop();
		}
	}



	private static class AnimatorImpl extends TimingTargetAdapter {

		private final KongaPanel panel;
		private final Animator worker;

		private AnimatorImpl next;
		private boolean dead;
		
		private DelayedJob delayBeforeNext;

		public float max;
		
		
		public AnimatorImpl(KongaPanel panel) {
			this(panel, 3000);
		}
		public AnimatorImpl(KongaPanel panel, int ms) {
			super();

			this.panel = panel;
			this.worker = new Animator(ms, this);
			// With the Timing Framework these are fractions of the duration spent speeding up and
			// slowing down.
			worker.setAcceleration(.3f);
			worker.setDeceleration(.2f);
			
			max = 1.0f;
		}
		

		public void setNext(AnimatorImpl next, int waitMs) {
			this.next = next;
			
			// A wait of 0 or less leaves delayBeforeNext null, so end starts the next animator at
			// once.
			if (waitMs > 0) {
				delayBeforeNext = new DelayedJob(waitMs, new Runnable() {
					@Override
					public void run() {
						AnimatorImpl.this.next.start();
					}
				});
			}
		}
		
		
		public void timingEvent(float fraction) {
			float state;
			
			if (max < 1.0f) {
				state = max * fraction;
			}
			else {
				// Animators that fade to full opacity stop at 0.95.
				state = Math.min(fraction, .95f);
			}
			
			panel.setAlpha(state);
		}

		/**
		 * Each animator passes control to the next one at most once, because dead is set right
		 * after the handoff.
		 */
		public void end() {
			if (!dead && (next != null)) {
				if (delayBeforeNext != null) {
					delayBeforeNext.schedule();
				} else {
					next.start();
				}
			}
			
			dead = true;
		}
		

		public void start() {
			worker.start();
		}
		public void stop() {
			// dead is set before the worker stops because the Animator also reports end on stop,
			// which would otherwise start the next animation.
			dead = true;
			worker.stop();

			if (delayBeforeNext != null) {
				delayBeforeNext.cancel();
			}
			
			// TODO: set back to zero alpha?
		}
	}

}
