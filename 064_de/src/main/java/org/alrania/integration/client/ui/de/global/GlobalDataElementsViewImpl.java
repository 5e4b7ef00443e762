/*
 * Hosts a GlobalDataElementsBrowser, built with the tree widget and references table, as window
 * section content, and hands the browser over as a resource wrapped for disposal. Setting the
 * project loads that project's global data elements into the browser. The title bar gets a
 * checkbox that decides whether built-in data elements are listed. The checkbox's choice is saved
 * in preferences and restored when the checkbox is created.
 */
package org.alrania.integration.client.ui.de.global;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.integration.client.ui.de.resources.DataElementResources;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.preference.KongaPreferences;

public final class GlobalDataElementsViewImpl
	extends
		AbstractWindowSectionContent
	implements
		GlobalDataElementsView
{
	
	/**
	 * The preference is stored in the preferences node of the GlobalDataElementsView class.
	 */
	private static final String INCLUDE_ALRANIA_VARIABLES_PREF = 
		"IncludeAlraniaVars";

	private final GlobalDataElementsBrowser browser;
	
	public GlobalDataElementsViewImpl(WindowSection location)
	{
		super( GlobalDataElementsView.CONTENT_ID, location );
		this.browser = new GlobalDataElementsBrowser();
		
		// The browser's dispose detaches its store listener and disposes its references table.
		addResource( new DisposableWindowElementResource( new Disposable[] { browser } ) );
	}

	@Override
	public void decorate(JComponent showing)
	{
		doDefaultDecoration( showing, browser );
	}

	@Override
	public String getTitle()
	{
		return DataElementResources.getString( "DataElement.View.Title" );
	}

	@Override
	public Icon getIcon()
	{
		return ClientIcons.GLOBAL_DATA_ELEMENT_16;
	}

	@Override
	public void setProject(IntegrationProject project)
	{
		// A null project clears the browser.
		GlobalDataElements gde = project != null ?
			project.getGlobalDataElements() :
			null;
		
		browser.setGlobalDataElements( gde );
	}

	public void setExpressionSourceDisplayer(
		ExpressionSourceDisplayer sourceDisplayer)
	{
		browser.setExpressionSourceDisplayer( sourceDisplayer );
	}

	@Override
	protected JComponent getAdditionalTitleComponent()
	{
		// Each call builds a new toggle, and every toggle reads and writes the same preference
		// key.
		IncludeBuiltInDataElementsToggle builtInDeToggle = new IncludeBuiltInDataElementsToggle();
		
		JPanel panel = InvisiblePanel.of( builtInDeToggle.checkBox );
		panel.setBorder( Empty.border( 2, 2, 2, 0 ) );
		
		return panel;
	}
	
	private class IncludeBuiltInDataElementsToggle
	{
		public final KongaCheckBox checkBox;
		
		public IncludeBuiltInDataElementsToggle()
		{
			checkBox = new KongaCheckBox(
				DataElementResources.getString( 
					"DataElement.View.AlraniaVars.Name" ) );
			
			checkBox.addSelectionChangeListener(
				new Receiver<Boolean>()
				{
					@Override
					public void handle(Boolean included)
					{
						// A change is applied to the browser first and then stored, so the next
						// toggle starts in the same state.
						browser.setIncludeBuiltInDataElements( included );
						updatePreference( included );
					}
				});
			
			setInitialState();
		}
		
		private void updatePreference(boolean included)
		{
			getPreferences().putBoolean( 
				INCLUDE_ALRANIA_VARIABLES_PREF, 
				included );
		}
		
		private KongaPreferences getPreferences()
		{
			return KongaPreferences.getPreferences( GlobalDataElementsView.class );
		}
		
		private void setInitialState()
		{
			// Falls back to false, which hides built-in elements, when nothing has been stored
			// yet.
			boolean selected = getPreferenceValue();
			checkBox.setSelected( selected );
		}
		
		private boolean getPreferenceValue()
		{
			return getPreferences().getBoolean( 
				INCLUDE_ALRANIA_VARIABLES_PREF, 
				false );
		}
		
	}

}
