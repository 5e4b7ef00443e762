/*
 * Shows the definition of one manifest as XML in a monospaced text pane with tabs disabled, with a
 * preferred size of 400 by 400. Each view call passes the given manifest's definition to the XML
 * viewer, while decorate places the viewer on a canvas and requestFocus hands focus to it.
 */
package org.alrania.integration.client.plugin.ui.pipeline;

import java.awt.Dimension;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.text.KongaTextPane;
import org.alrania.ui.xml.XmlTextViewer;

public final class PipelinePluginManifestViewer implements UiProvider {

	private final XmlTextViewer xmlViewer;

	public PipelinePluginManifestViewer() {
		this.xmlViewer = createXmlViewer();
	}

	@Override
	public void decorate(UiCanvas canvas) {
		xmlViewer.decorate(canvas);
	}

	public void requestFocus() {
		xmlViewer.requestFocus();
	}

	public void view(PipelinePluginManifest plugin) {
		xmlViewer.view(plugin.getDefinition());
	}

	private XmlTextViewer createXmlViewer() {
		KongaTextPane textPane = new KongaTextPane("").disableTabs();
		TextStyles.DefaultMonoSpaced.makeOver(textPane);

		XmlTextViewer viewer = new XmlTextViewer(textPane);
		viewer.setPreferredSize(new Dimension(400, 400));
		return viewer;
	}
}
