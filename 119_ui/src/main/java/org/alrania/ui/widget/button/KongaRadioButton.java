/*
 * A JRadioButton with the same mnemonic-parsing setText and selection receivers as the check box.
 * It also accepts MnemonicString labels and offers a selection read routed through
 * UiThreadSupplier.
 */
package org.alrania.ui.widget.button;

import com.google.common.base.Supplier;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;

public class KongaRadioButton extends JRadioButton implements KongaWidget
{
	/**
	 * Created per instance with this button as its owner; the add and remove methods below only
	 * delegate to it.
	 */
	private final ToggleButtonSelectionReceivers receivers = new ToggleButtonSelectionReceivers(this);
	
	public KongaRadioButton()
	{
	}

	public KongaRadioButton(Icon icon)
	{
		super(icon);
	}

	public KongaRadioButton(Action action)
	{
		super(action);
	}

	public KongaRadioButton(MnemonicString text)
	{
		// MnemonicString constructors pass the raw form, not getText. The superclass hands that
		// form to the setText override, which parses it again and applies the mnemonic; passing
		// the stripped text would leave no mnemonic to find.
		this(text.getRaw());
	}

	public KongaRadioButton(String text)
	{
		super(text);
	}

	public KongaRadioButton(Icon icon, boolean selected)
	{
		super(icon, selected);
	}

	public KongaRadioButton(String text, boolean selected)
	{
		super(text, selected);
	}

	public KongaRadioButton(MnemonicString text, boolean selected)
	{
		this(text.getRaw(), selected);
	}

	public KongaRadioButton(String text, Icon icon)
	{
		super(text, icon);
	}

	public KongaRadioButton(MnemonicString text, Icon icon)
	{
		super(text.getRaw(), icon);
	}

	public KongaRadioButton(String text, Icon icon, boolean selected)
	{
		super(text, icon, selected);
	}

	public KongaRadioButton(MnemonicString text, Icon icon, boolean selected)
	{
		super(text.getRaw(), icon, selected);
	}

	@Override
	public void setText(String text)
	{
		// Null becomes empty so the factory always receives a string. This override also runs
		// inside the superclass constructors, before the receivers field is set.
		text = text != null ? text : "";

		MnemonicString mnemonicString = MNEMONIC_FACTORY.fromString(text);

		super.setText(mnemonicString.getText());

		ButtonUtils.applyMnemonics(this, mnemonicString);
	}

	@Override
	public UiProvider asUiProvider()
	{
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
	
	public boolean isSelectedThreadSafely()
	{
		// The isSelected read is wrapped in a Supplier and handed to UiThreadSupplier.call, and
		// the Boolean it returns is passed back unchanged.
		return UiThreadSupplier.call(new Supplier<Boolean>() {
			@Override
			public Boolean get()
			{
				return isSelected();
			}
		});
	}
}
