/*
 * A JToggleButton that parses mnemonics from its label like the other widgets here. It can be
 * switched once into a text-less toolbar mode, and it can show an action's small icon instead of
 * the icon Swing picks from the action.
 */
package org.alrania.ui.widget.button;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;

public class KongaToggleButton extends JToggleButton implements KongaWidget
{
    /**
     * Once this is true it is never reset; from then on getText reports empty and setText discards
     * its argument.
     */
    private boolean toolbarButton;
    
    private boolean useSmallActionIcon;
	
	public KongaToggleButton()
	{
		super();
	}

	public KongaToggleButton(Icon icon)
	{
		super(icon);
	}

	public KongaToggleButton(String text)
	{
		super(text);
	}

	public KongaToggleButton(Action a)
	{
		super(a);
	}

	public KongaToggleButton(Icon icon, boolean selected)
	{
		super(icon, selected);
	}

	public KongaToggleButton(String text, boolean selected)
	{
		super(text, selected);
	}

	public KongaToggleButton(String text, Icon icon)
	{
		super(text, icon);
	}

	public KongaToggleButton(String text, Icon icon, boolean selected)
	{
		super(text, icon, selected);
	}

	@Override
	public void setPainter(ComponentPainter painter)
	{
		throw new NotImplementedYetException();
	}
	
	@Override
	public UiProvider asUiProvider()
	{
		return new UiProviderAdapter(this);
	}
	
	@Override
	public String getText()
	{
		if (toolbarButton)
			return "";
        return super.getText();
	}

	@Override
	public void setText(String text)
	{
		// While the super constructor runs, toolbarButton is still false, so constructor text
		// always takes the mnemonic path.
		if (toolbarButton)
		{
			super.setText("");
		}
		else
		{
			text = text != null ? text : "";
			
			MnemonicString mnemonicString = MNEMONIC_FACTORY.fromString(text);
	
			super.setText(mnemonicString.getText());
	
			ButtonUtils.applyMnemonics(this, mnemonicString);
		}
	}
	
	public KongaToggleButton makeToolbarButton()
	{
		// The guard makes repeated calls harmless, because the toolbar configuration is applied
		// only on the first call.
		if (!toolbarButton)
		{
			toolbarButton = true;
			
			ButtonUtils.configureButtonForToolBar(this);
		}
		return this;
	}

	public KongaToggleButton setUseSmallActionIcon(boolean useSmallActionIcon)
	{
		if (useSmallActionIcon != this.useSmallActionIcon)
		{
			this.useSmallActionIcon = useSmallActionIcon;
			
			// Reapplies the action's properties so the icon switch shows at once.
			if (getAction() != null)
				configurePropertiesFromAction(getAction());
		}
		return this;
	}

	@Override
	protected void configurePropertiesFromAction(Action a)
	{
		super.configurePropertiesFromAction(a);
		// Swing's AbstractButton uses the action's large icon when one is set, else the small one.
		// This replaces that choice with SMALL_ICON, leaving no icon if the action has none. The
		// flag is still false while the Action constructor runs, so that path keeps Swing's
		// choice.
		if (useSmallActionIcon && a != null)
		{
			setIcon((Icon)a.getValue(Action.SMALL_ICON));
		}
	}
}
