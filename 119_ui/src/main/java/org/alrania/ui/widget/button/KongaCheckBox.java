/*
 * A JCheckBox whose label is run through a mnemonic parser, so the shown text and the keyboard
 * mnemonic come from one string. Callers can also register Boolean receivers for selection changes
 * through a ToggleButtonSelectionReceivers bound to this box.
 */
package org.alrania.ui.widget.button;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;

public class KongaCheckBox extends JCheckBox implements KongaWidget
{
	private final ToggleButtonSelectionReceivers receivers = new ToggleButtonSelectionReceivers(this);
	
	public KongaCheckBox()
	{
	}

	public KongaCheckBox(boolean selected)
	{
		this("", selected);
	}

	public KongaCheckBox(Action action)
	{
		super(action);
	}

	public KongaCheckBox(Icon icon, boolean selected)
	{
		super(icon, selected);
	}

	public KongaCheckBox(Icon icon)
	{
		super(icon);
	}

	public KongaCheckBox(String text, boolean selected)
	{
		super(text, selected);
	}

	public KongaCheckBox(String text, Icon icon, boolean selected)
	{
		super(text, icon, selected);
	}

	public KongaCheckBox(String text, Icon icon)
	{
		super(text, icon);
	}

	public KongaCheckBox(String text)
	{
		super(text);
	}

	@Override
	public void setText(String text)
	{
		// Null becomes the empty string before parsing. Swing's text constructors pass their label
		// through this override during super construction, before this class's field initializers
		// run, so this method must not rely on instance fields.
		text = text != null ? text : "";
		
		MnemonicString mnemonicString = MNEMONIC_FACTORY.fromString(text);

		super.setText(mnemonicString.getText());

		ButtonUtils.applyMnemonics(this, mnemonicString);
	}

	@Override
	public UiProvider asUiProvider()
	{
		// A new adapter is built on every call, so results should not be compared by identity.
		return new UiProviderAdapter(this);
	}

	@Override
	public void setPainter(ComponentPainter painter)
	{
		
	}
	
	public final void addSelectionChangeListener(Receiver<Boolean> receiver)
	{
		receivers.add(receiver);
	}
	
	public final void removeSelectionChangeListener(Receiver<Boolean> receiver)
	{
		receivers.remove(receiver);
	}
	
	public KongaCheckBox withBorder(Border border)
	{
		setBorder(border);
		return this;
	}
}
