/*
 * A check-box menu item whose text is parsed for a mnemonic marker. setText splits the given
 * string into display text and a mnemonic through MNEMONIC_FACTORY, and asUiProvider wraps the
 * item in a UiProviderAdapter.
 */
package org.alrania.ui.widget.menu;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;
import org.alrania.ui.widget.button.ButtonUtils;

/**
 * Mnemonics-aware JCheckBoxMenuItem.
 * <p>
 * Depending on how the text is set, the mnemonic is interpreted as
 * MNEMONIC_FACTORY interprets it.
 *
 */
public class KongaCheckBoxMenuItem extends JCheckBoxMenuItem implements KongaWidget {
	public KongaCheckBoxMenuItem() { }
	public KongaCheckBoxMenuItem(Icon icon) {
		super(icon);
	}
	public KongaCheckBoxMenuItem(String text) {
		super(text);
	}
	public KongaCheckBoxMenuItem(Action a) {
		super(a);
	}
	public KongaCheckBoxMenuItem(String text, Icon icon) {
		super(text, icon);
	}
	public KongaCheckBoxMenuItem(String text, boolean b) {
		super(text, b);
	}
	public KongaCheckBoxMenuItem(String text, Icon icon, boolean b) {
		super(text, icon, b);
	}

	@Override
	public void setText(String text) {
		// Null text becomes the empty string, so the factory always receives a string. Super
		// stores the parsed display text rather than the raw input, and the mnemonic is applied
		// after that.
		MnemonicString mnemonicString = MNEMONIC_FACTORY.fromString(text == null ? "" : text);
		super.setText(mnemonicString.getText());
		ButtonUtils.applyMnemonics(this, mnemonicString);
	}
	
	@Override
	public void setPainter(ComponentPainter painter) {
		throw new NotImplementedYetException();
	}
	
	@Override
	public UiProvider asUiProvider() {
		// Each call builds a new adapter around this item.
		return new UiProviderAdapter(this);
	}
}
