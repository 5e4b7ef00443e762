/*
 * Builds and shows a wizard-style dialog in which the pipeline plugins applied to one integration
 * entity can be reviewed and changed. Each open call creates a fresh position selection service,
 * model, controller and viewer, so nothing but the constructor arguments carries over between
 * openings. The service's busy property is bound to the dialog to show a wait state. OK applies
 * the controller's current settings and then closes, while the Apply button uses an action built
 * over the same model and controller.
 */
package org.alrania.integration.client.plugin.ui.pipeline;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

import org.alrania.application.ui.help.WindowHelpButton;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.plugin.pipeline.ProjectPluginInfo;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestServerCache;
import org.alrania.integration.client.plugin.ui.pipeline.applied.AppliedPipelinePluginsController;
import org.alrania.integration.client.plugin.ui.pipeline.applied.AppliedPipelinePluginsModel;
import org.alrania.integration.client.plugin.ui.pipeline.applied.AppliedPipelinePluginsViewer;
import org.alrania.integration.client.plugin.ui.pipeline.applied.ApplyPluginSettingsAction;
import org.alrania.integration.client.plugin.ui.pipeline.selector.PluginPositionSelectionService;
import org.alrania.integration.client.plugin.ui.resources.PluginUiResources;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.property.WaitStateBinding;
import org.alrania.ui.util.UiUtils;
import org.alrania.util.Property;

/**
 * A wizard-style dialog for applying pipeline plugins.
 */
public final class AppliedPipelinePluginsDialog
	{
	private final IntegrationEntity entity;
	private final ServerManager serverManager;
	private final ProjectPluginInfo projectPlugins;
	private final PipelinePluginManifestServerCache pluginCache;

	public AppliedPipelinePluginsDialog( IntegrationEntity entity, ServerManager serverManager,
			ProjectPluginInfo projectPlugins, PipelinePluginManifestServerCache pluginCache )
		{
		this.entity = entity;
		this.serverManager = serverManager;
		this.projectPlugins = projectPlugins;
		this.pluginCache = pluginCache;
		}

	public void open( JFrame owner )
		{
		PluginPositionSelectionService positionService =
				new PluginPositionSelectionService( entity.getEntityType(), serverManager, pluginCache );
		
		// The model, controller and viewer all share this one model instance, so the state the
		// viewer shows is the state the controller applies.
		AppliedPipelinePluginsModel model = new AppliedPipelinePluginsModel( projectPlugins, entity );
		AppliedPipelinePluginsController controller = new AppliedPipelinePluginsController( model, projectPlugins );
		AppliedPipelinePluginsViewer viewer = new AppliedPipelinePluginsViewer( model, controller, positionService );
		
		Dialog dialog = new Dialog( owner, viewer, model, controller );
		installWaitIndication( positionService, dialog );
		dialog.setVisible( true );
		// This runs only after setVisible returns. If the dialog did not block there, the service
		// would be disposed while the dialog was still using it.
		positionService.dispose();
		}

	private void installWaitIndication( PluginPositionSelectionService positionService, Dialog dialog )
		{
		Property busyProperty = positionService.getModel().getProperty( "busy" );
		WaitStateBinding binding = new WaitStateBinding( busyProperty, dialog );
		// Called right after binding so the dialog reflects the current busy value at once, not
		// only after the next change.
		binding.syncUi();
		}

	private static class Dialog extends WizardStyleDialog
		{
		private final AppliedPipelinePluginsModel model;
		private final AppliedPipelinePluginsController controller;
		private final JButton helpButton;

		public Dialog( JFrame owner, AppliedPipelinePluginsViewer viewer, 
				AppliedPipelinePluginsModel model, AppliedPipelinePluginsController controller )
			{
			// The viewer is wrapped before it reaches the superclass. wrapViewer must be static
			// because it runs inside the super call, before any instance field is assigned.
			super( owner, PluginUiResources.getString("AppliedPluginsViewerDialog.Title"),
					wrapViewer( viewer ), null, true );
			this.model = model;
			this.controller = controller;
			
			// Created before layoutButtons runs, because layoutButtons reads this field.
			helpButton = new WindowHelpButton( this, "Applying_Pipeline_Plugins", true ).getButton();
			getDefaultLayout().south( layoutButtons() );
			
			pack();
			manageLocation( AppliedPipelinePluginsDialog.class );
			setOkButtonAsDefault();
			}

		@Override
		protected void onOk()
			{
			// The finally block closes the dialog even if applying the settings throws. Any
			// exception still propagates after super.onOk returns.
			try
				{
				controller.applyCurrentSettings();
				}
			finally
				{
				super.onOk();
				}
			}
		
		private static JComponent wrapViewer( AppliedPipelinePluginsViewer viewer )
			{
			BorderLayoutBuilder wrapper = new BorderLayoutBuilder( viewer );
			wrapper.withBorder( Empty.border( 10 ) );
			
			UiUtils.setPanelBackgrounds( wrapper.container(), Colors.NEUTRAL_BACKGROUND );
			return wrapper.container();
			}
		
		private UiProvider layoutButtons()
			{
			JButton applyButton = createApplyButton();
			applyButton.setAction( new ApplyPluginSettingsAction( model, controller ) );
			
			// Puts the help button at the left, then glue, then OK, Cancel and Apply spaced 10
			// apart at the right, on a blue bar with a 10-pixel empty border.
			UiProvider buttons =  Horizontal.box().add( helpButton ).glue().
					addAllWithSpace( 10, new Component[] { createOKButton(), createCancelButton(), applyButton } ).
					withEmptyBorder( 10 ).withBackground( Colors.ALRANIA_BLUE );
			return buttons;
			}
		}
	}
