/*
 * Shows a plugin manifest in a modal, non-resizable dialog that has only a close button. The
 * manifest is either given directly or first loaded by plugin name on a background worker. A new
 * info viewer with a manifest viewer is built for each call, so this dialog always gets the tabbed
 * layout. setManifestCache must be called before viewing by identifier, because the worker reads
 * the cache field.
 */
package org.alrania.integration.client.plugin.ui.pipeline;

import java.awt.Dialog;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.util.UiUtils;

/**
 * A dialog wrapper around PipelinePluginInfoViewer.
 */
public final class PipelinePluginInfoDialogViewer
	{
	public void view( PipelinePluginManifest plugin )
		{
		PipelinePluginInfoViewer viewer = getViewer();
		viewer.view( plugin );
		KongaDialog dialog = createDialog( viewer );
		dialog.setVisible( true );
		}

	private static KongaDialog createDialog( UiProvider content )
		{
		KongaDialog dialog = new KongaDialog( UiUtils.getActiveWindow(), Strings.get( "PipelinePlugin.InfoDialog.Title" ), Dialog.ModalityType.APPLICATION_MODAL );
		dialog.standardLayout( content, KongaDialog.CLOSE_ONLY );
		dialog.setResizable( false );
		dialog.manageLocation( PipelinePluginInfoDialogViewer.class );
		dialog.setCloseButtonAsDefault();
		
		return dialog;
		}

	/**
	 * Returns at once. The dialog opens later from onSuccess, or an error alert appears when no
	 * manifest is found. Failures while reading the cache are reported with the CacheError message
	 * set in the worker's constructor.
	 */
	public void view( PluginIdentifier id )
		{
		new ManifestLoader( id ).execute();
		}
	
	private PipelinePluginManifestCache manifestCache;
	
	private final class ManifestLoader extends KongaSwingWorker<PipelinePluginManifest, Void>
		{
		private final PluginIdentifier id;
		
		public ManifestLoader( PluginIdentifier id )
			{
			this.id = id;
			setErrorMessage( Strings.get( "PipelinePlugin.CacheError" ) );
			}

		@Override
		protected PipelinePluginManifest doInBackground() throws Exception
			{
			// Only the identifier's name is used as the cache key.
			return manifestCache.getCachedManifest( id.getName() );
			}

		@Override
		protected void onSuccess( PipelinePluginManifest result )
			{
			if( result != null )
				{
				PipelinePluginInfoDialogViewer.this.view( result );
				}
			else
				{
				Alert.error( "Could not find information for the plugin " + id.getName(), "Manifest Not Found" );
				}
			}
		}

	/** Sets the manifest cache to use to retrieve manifests. */
	public void setManifestCache( PipelinePluginManifestCache manifestCache )
		{
		this.manifestCache = manifestCache;
		}

	private PipelinePluginInfoViewer getViewer()
		{
		PipelinePluginInfoViewer viewer = new PipelinePluginInfoViewer();
		viewer.setPluginManifestViewer( new PipelinePluginManifestViewer() );
		return viewer;
		}
	}
