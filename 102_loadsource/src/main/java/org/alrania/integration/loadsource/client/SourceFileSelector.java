/*
 * Wraps the given source file options in an input option panel and forwards value reads, option
 * selection, layout, focus and disposal to it. The final-selection monitor goes straight to each
 * option instead, since the panel is never given it. getSelectedFile returns whatever the panel
 * reports for its current option.
 */
package org.alrania.integration.loadsource.client;

import java.io.File;

import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.option.InputOptionPanel;

final class SourceFileSelector implements UiProvider, Disposable {

	private final SourceFileOption[] options;
	private final InputOptionPanel<File> fileInputPanel;

	public SourceFileSelector(SourceFileOption[] options) {
		this.options = options;
		fileInputPanel = new InputOptionPanel<File>(options);
	}

	public void dispose() {
		fileInputPanel.dispose();
	}

	public File getSelectedFile() {
		return fileInputPanel.getValue();
	}

	public void setSelectedOption(SourceFileOption option) {
		fileInputPanel.setSelectedOption(option);
	}

	public void decorate(UiCanvas canvas) {
		fileInputPanel.decorate(canvas);
	}

	public void requestFocus() {
		fileInputPanel.requestFocus();
	}

	public void setFinalSelectionMonitor(Receiver<Void> monitor) {
		for (SourceFileOption option : options) {
			option.setFinalSelectionMonitor(monitor);
		}
	}
}
