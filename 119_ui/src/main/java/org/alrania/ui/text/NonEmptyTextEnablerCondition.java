package org.alrania.ui.text;

import java.awt.Component;

import javax.swing.text.JTextComponent;

import org.alrania.system.Disposable;
import org.alrania.ui.Enablabes;
import org.alrania.ui.Enablable;

/**
 * Enables a dependent target when the text is non-empty. With trimming, whitespace-only text
 * counts as empty.
 */
public class NonEmptyTextEnablerCondition implements TextEnablerCondition {
	
	/**
	 * Automatically enables/disables component depending on the texts of field:
	 * If field contains a non-empty trimmed string, <code>component</code> is enabled,
	 * otherwise disabled.
	 * @return a disposable that uninstalls the enabler
	 */
	public static Disposable enableComponentWhenFieldNotEmpty(Component component, JTextComponent field) {
		return enableWhenFieldNotEmpty(Enablabes.fromComponent(component), field);
	}
	
	/**
	 * Automatically enables/disables target depending on the texts of field:
	 * If <code>field</code> contains a non-empty trimmed string, <code>target</code> is enabled,
	 * otherwise disabled.
	 * @return a disposable that uninstalls the enabler
	 */
	public static Disposable enableWhenFieldNotEmpty(final Enablable target, final JTextComponent field) {
		// The static helpers always trim, while the no-argument constructor does not.
		final NonEmptyTextEnablerCondition condition = new NonEmptyTextEnablerCondition(true);
		final ConditionalTextEnabler enabler = ConditionalTextEnabler.install(field);
		enabler.addDependency(target, condition);
		return new Disposable() {
			// Disposing uninstalls only the enabler created here.
			@Override public void dispose() {
				enabler.uninstall();
			}
		};
	}
	
	private final boolean trim;
	
	public NonEmptyTextEnablerCondition() {
		this(false);
	}
	
	/**
	 * @param trim if <code>true</code>, trims the string
	 *             before checking for emptiness
	 */
	public NonEmptyTextEnablerCondition(boolean trim) {
		this.trim = trim;
	}
	
	@Override
	public boolean isEnabled(TextContent field) {
		// Without trimming, the length is read directly, so "  " counts as non-empty.
		return (trim ? field.getText().trim().length() : field.getLength()) > 0;
	}
}
