/*
 * Interface for text components that can show an icon. Its Wrapper creates a TextOverlay lazily on
 * the first non-null icon and returns true only when the icon actually changed, so callers can
 * fire events only on real changes.
 */
package org.alrania.ui.widget.text;

import javax.swing.Icon;
import javax.swing.text.JTextComponent;

public interface KongaTextComponentWithIconSupport extends KongaTextComponent {
	void setIcon(Icon icon);
	Icon getIcon();
	
	final class Wrapper {
		private final JTextComponent component;
		private TextOverlay overlay;

		public Wrapper(JTextComponent component) {
			this.component = component;
		}
		public boolean setIcon(Icon icon) {
			if (icon == getIcon()) {
				return false;
			}
			if (icon == null && overlay == null) {
				return false;
			}
			if (overlay == null) {
				overlay = new TextOverlay(component);
			}
			overlay.setIcon(icon);
			return true;
		}
		
		public Icon getIcon() {
			return overlay != null ? overlay.getIcon() : null;
		}
	}
}
