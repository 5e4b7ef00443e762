/*
 * While its window element is active, installs a phrase detector scoped to the getting-started
 * page's main panel. When the phrase is typed and the page is the active editor, it opens the
 * Slogan dialog; otherwise it uninstalls the detector. A configuration flag, true by default,
 * controls whether the detector is installed at all.
 */
package org.alrania.integration.client.ui.interchange.component.start;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowElementStateSpan;
import org.alrania.ui.util.MagicPhraseDetector;

class SloganOpener extends AbstractWindowElementResource {

	private final ApplicationWindow appWin;
	private final GettingStartedPage page;

	private Magic magic;


	public SloganOpener(ApplicationWindow appWin, GettingStartedPage page) {
		super(WindowElementStateSpan.WHEN_ACTIVE);

		this.appWin = appWin;
		this.page = page;
	}


	@Override
	public void create(WindowElement windowElement) {
		// Removes an earlier detector first, so only one is ever installed.
		if (magic != null) {
			dispose(page);
		}

		if (isSupported()) {
			magic = new Magic();
			magic.install();
		}
	}

	private boolean isSupported() {
		return ApplicationConfiguration.getBoolean("GettingStarted.Slogan", true);
	}


	public void dispose(WindowElement windowElement) {
		if (magic != null) {
			magic.dispose();
			magic = null;
		}
	}



	private class Magic extends MagicPhraseDetector {

		public Magic() {
			super("slogan");
		}

		protected void doMagic() {
			if (isValidState()) {
				new Slogan().open();
			} else {
				SloganOpener.this.dispose(page);
			}
		}

		private boolean isValidState() {
			// Compares by identity with the page this opener was built for.
			return appWin.getEditorService().getActiveEditor() == page;
		}


		protected boolean isApplicableFor(Component component) {
			if (component == null) {
				return false;
			}

			JComponent mainPanel = page.getMainPanel();
			if (mainPanel == null) {
				return false;
			}

			// Only input inside the page's main panel counts; a null component or a missing panel
			// never matches.
			return SwingUtilities.isDescendingFrom(component, mainPanel);
		}
	}
}
