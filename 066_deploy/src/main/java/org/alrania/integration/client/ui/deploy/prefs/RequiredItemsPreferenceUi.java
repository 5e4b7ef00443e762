/*
 * Shows DeployRequiredItemsPreference as a titled group of radio buttons, one for each
 * RequiredItemsMode, laid out in one column. The choice decides whether a single-item deploy also
 * deploys the items it depends on. Impl supplies the preference, the layout and the text shown for
 * each mode, and TitledPreferenceUi adds the heading and explanation above it.
 */
package org.alrania.integration.client.ui.deploy.prefs;

import org.alrania.application.ui.prefs.FixedSetPreferenceUi;
import org.alrania.application.ui.prefs.TitledPreferenceUi;
import org.alrania.integration.client.deploy.RequiredItemsMode;
import org.alrania.integration.client.deploy.prefs.DeployRequiredItemsPreference;
import org.alrania.ui.input.RadioButtonGroupPanel;

public class RequiredItemsPreferenceUi extends TitledPreferenceUi 
{

	public RequiredItemsPreferenceUi()
	{
		super (
			new Impl(),
			"Single Item Deploy",
			"When deploying single items, also deploy all items they depend on:");
	}
	
	
	
	private static class Impl extends FixedSetPreferenceUi<RequiredItemsMode>
	{

		public Impl()
		{
			super (DeployRequiredItemsPreference.INSTANCE, null, false);
		}

		protected RadioButtonGroupPanel.Layout getRadioButtonLayout() 
		{
			return RadioButtonGroupPanel.Layout.ONE_COLUMN;
		}

		@Override
		protected String getDisplayString (final RequiredItemsMode mode)
		{
			switch (mode)
			{
				case ALWAYS_DEPLOY:
					return "Always";

				case DEPLOY_IF_NECESSARY:
					return "Only if the required items themselves have changed";

				// A mode with no case here is labelled with its enum name, so adding a mode does
				// not cause an error.
				default:
					return mode.toString();
			}
		}
		
	}
	
}
