/*
 * Combines a source file selector and a plugin selector into one panel and turns their state into
 * a LoadSourceDataFileInput. getSelectedFile reads the file first and returns null when none is
 * chosen; otherwise it collects the selected pipeline positions, adding the EDI source plugin when
 * the ediSource flag is set and that plugin is missing. decorate shows only the file selector for
 * data-loader clients and both selectors otherwise. dispose releases both selectors, including the
 * plugin selector handed in by the caller.
 */
package org.alrania.integration.loadsource.client;

import java.io.File;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.data.structure.edi.EdiPlugin;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.lang.Arrays2;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.UiUtils;

final class ProjectSourceDataFileInputUi implements Disposable, UiProvider {

	private final SourceFileSelector fileSelector;
	private final PluginSelector pluginSelector;
	/**
	 * When true, the plugin array returned with a file always contains an entry with the EDI
	 * source plugin id.
	 */
	private final boolean ediSource;

	public ProjectSourceDataFileInputUi(
					SourceFileOption[] inputExtractionOptions,
					PluginSelector pluginSelector,
					boolean ediSource) {
		fileSelector = new SourceFileSelector(inputExtractionOptions);
		this.pluginSelector = pluginSelector;
		this.ediSource = ediSource;
	}

	public void dispose() {
		fileSelector.dispose();
		pluginSelector.dispose();
	}

	public LoadSourceDataFileInput getSelectedFile() {
		File file = fileSelector.getSelectedFile();
		if (file == null) {
			return null;
		}

		// Plugins are read from the plugin selector even when decorate left it off screen, so its
		// current state still shapes the result.
		PipelinePosition[] plugins = getSelectedPlugins();

		return new LoadSourceDataFileInput(file, plugins);
	}

	private PipelinePosition[] getSelectedPlugins() {
		PipelinePosition[] plugins = pluginSelector.getSelectedPlugins();

		if (ediSource) {
			plugins = ensureEdiPluginIsSelected(plugins);
		}

		return plugins;
	}

	private PipelinePosition[] ensureEdiPluginIsSelected(
				PipelinePosition[] plugins) {

		assert ediSource;

		PipelinePosition edi = EdiPlugin.forSource();
		// Matching is by plugin id only, so an EDI entry the user already selected is kept
		// unchanged and no second one is appended.
		for (PipelinePosition plugin : plugins) {
			if (plugin.getPluginId().equals(edi.getPluginId())) {
				return plugins;
			}
		}

		// Reached only when no selected entry has the EDI id; for example a selection of two
		// non-EDI plugins comes back combined with the EDI position.
		return Arrays2.append(plugins, new PipelinePosition[] { edi });
	}

	public void setSelectedOption(SourceFileOption option) {
		fileSelector.setSelectedOption(option);
	}

	public void decorate(UiCanvas canvas) {
		OneColumnPanel panel = new OneColumnPanel()
				.withBorder(Empty.border(10))
				.setFill(OneColumnPanel.BOTH)
				.setWeightX(1);

		// Data-loader clients get just the file selector, taking all vertical weight with an
		// untitled 5-pixel border.
		if (ClientInfo.isDataLoader()) {
			panel.setWeightY(1);
			layoutFileSelector(panel, false);
		}
		else {
			// A weight of 0.5 per row splits the height evenly between the file and plugin
			// selectors, with a 20-pixel bottom inset on each.
			panel
					.setWeightY(0.5)
					.withInsets(0, 0, 20, 0);
			layoutFileSelector(panel, true);
			layoutPluginSelector(panel);
		}

		UiUtils.setPanelBackgrounds(panel.container(), Colors.NEUTRAL_BACKGROUND);
		panel.decorate(canvas);
	}

	private void layoutFileSelector(OneColumnPanel panel, boolean titled) {
		BorderLayoutBuilder builder = new BorderLayoutBuilder(fileSelector);
		if (titled) {
			builder.withBorder(StyleSheet.getLineTitleBorder("Input File"));
		}
		else {
			builder.withEmptyBorder(5);
		}
		panel.add(builder);
	}

	private void layoutPluginSelector(OneColumnPanel panel) {
		panel.add(pluginSelector);
	}

	public void requestFocus() {
		fileSelector.requestFocus();
	}

	public void setFinalSelectionMonitor(Receiver<Void> monitor) {
		fileSelector.setFinalSelectionMonitor(monitor);
	}
}
