/*
 * A plain menu item with the same mnemonic-parsing setText. It also has a Guava Function constant
 * that builds items from actions, so a sequence of actions can be mapped to menu items.
 */
package org.alrania.ui.widget.menu;

import com.google.common.base.Function;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;
import org.alrania.ui.widget.button.ButtonUtils;

/**
 * Mnemonics-aware JMenuItem.
 * <p>
 * Depending on how the text is set, the mnemonic is interpreted as
 * MNEMONIC_FACTORY interprets it.
 *
 */
public class KongaMenuItem extends JMenuItem implements KongaWidget {
	/**
	 * Each apply call creates a new item bound to the given action.
	 */
	public static final Function<Action, KongaMenuItem> FROM_ACTION = new Function<Action, KongaMenuItem>() {
		@Override
		public KongaMenuItem apply(Action a) {
			return new KongaMenuItem(a);
		}
	};
	
	public KongaMenuItem() { }
	public KongaMenuItem(Action a) {
		super(a);
	}
	public KongaMenuItem(Icon icon) {
		super(icon);
	}
	public KongaMenuItem(String text, Icon icon) {
		super(text, icon);
	}
	public KongaMenuItem(String text, int mnemonic) {
		super(text, mnemonic);
	}
	public KongaMenuItem(String text) {
		super(text);
	}
	public KongaMenuItem(MnemonicString mnemonicString) {
		// The text goes through the overridden setText, which parses it with MNEMONIC_FACTORY. The
		// mnemonics carried by the given MnemonicString are applied after that.
		setText(mnemonicString.getText());
		ButtonUtils.applyMnemonics(this, mnemonicString);
	}

	@Override
	public void setText(String text) {
		// Null becomes empty text before parsing, and super receives only the parsed display text.
		MnemonicString mnemonicString = MNEMONIC_FACTORY.fromString(text == null ? "" : text);
		super.setText(mnemonicString.getText());
		ButtonUtils.applyMnemonics(this, mnemonicString);
	}
	
	@Override
	public UiProvider asUiProvider() {
		// A new adapter is built on every call.
		return new UiProviderAdapter(this);
	}
	
	@Override
	public void setPainter(ComponentPainter painter) { }
}
