/*
 * Lets the user supply a license key either by choosing a license file or by pasting the key into
 * a text area. Both ways are options in one InputOptionPanel, with the file option marked
 * selected; getLicenseKey returns whatever that panel yields as its value. The panel is laid out
 * below a caption, and dispose and requestFocus are passed on to it.
 */
package com.alrania.integration.license.client.ui.actions;

import static com.google.common.base.Charsets.UTF_8;
import static org.apache.commons.lang.StringUtils.isBlank;
import static org.alrania.application.errorlog.ErrorLog.attention;
import static org.alrania.application.ui.look.Colors.NEUTRAL_BACKGROUND;
import static org.alrania.ui.util.file.FileSelectorPanelFactory.newInstance;

import com.google.common.io.Files;
import com.alrania.integration.license.client.ui.CaptionArea;

import java.io.File;

import org.alrania.system.Disposable;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.util.option.AbstractInputOption;
import org.alrania.ui.util.option.InputOption;
import org.alrania.ui.util.option.InputOptionPanel;
import org.alrania.ui.util.option.OptionSelector;
import org.alrania.ui.widget.text.KongaTextArea;
import org.alrania.util.preference.PreferencesKey;

final class LicenseKeyEntryUi implements UiProvider, Disposable {

	/**
	 * Options are passed to the panel in this order; each supplies its own label, widgets and
	 * value.
	 */
	private final InputOptionPanel<String> options =
		new InputOptionPanel<String>(new FileOption(), new PasteInKeyOption());

	@Override
	public void dispose() {
		options.dispose();
	}

	@Override
	public void decorate(UiCanvas canvas) {
		OneColumnPanel panel = new OneColumnPanel();
		panel.withInsets(0, 0, 10, 0);
		panel.setWeightX(1.0);
		panel.add(createCaption());
		// Vertical weight is set only after the caption is added, so the options row, not the
		// caption, receives weight 1.0.
		panel.setWeightY(1.0);
		panel.add(options);
		panel.decorate(canvas);
	}

	private Object createCaption() {
		CaptionArea area = new CaptionArea(
			"To upload the license key, either select the license file you received from Alrania, or paste in the license key directly in the text box below."
		);
		area.setBackgroundColor(NEUTRAL_BACKGROUND);
		return area;
	}

	@Override
	public void requestFocus() {
		options.requestFocus();
	}

	public String getLicenseKey() {
		return options.getValue();
	}

	private static class FileOption extends AbstractInputOption<String> implements KeyOption {

		private final FileSelectorPanel fileSelector;

		public FileOption() {
			fileSelector = createFileSelector();
		}

		private FileSelectorPanel createFileSelector() {
			// A single-file panel in OPEN mode whose recent selections come from the preference
			// store below.
			FileSelectorPanel panel =
				newInstance().singleFilePanel(null, FileSelectorPanel.Mode.OPEN, null, getRecentFileStore());
			panel.setUseTitleLabel(false);
			return panel;
		}

		private RecentFileStore getRecentFileStore() {
			// The key depends only on LicenseKeyEntryUi and a fixed name, so every instance shares
			// the same recent-file history.
			PreferencesKey key = new PreferencesKey(LicenseKeyEntryUi.class, "last-file-selection");
			return new PreferencesFileStore(key, 10);
		}

		@Override
		public void decorate(UiCanvas canvas) {
			fileSelector.decorate(canvas);
		}

		@Override
		public void requestFocus() {
			// Focus is not requested at once but through a DelayedJob of 250 that is scheduled
			// here.
			new DelayedJob(250, new Runnable() {
				@Override
				public void run() {
					fileSelector.requestFocus();
				}
			})
			.schedule();
		}

		@Override
		public void decorate(OptionSelector selector) {
			selector.setText("&Upload license file");
			// Marks the file option as the one selected when the panel first appears.
			selector.setSelected(true);
		}

		@Override
		public String getValue() {
			// Returns null when no file is selected or the file cannot be used.
			File selectedFile = fileSelector.getSelectedFile();
			if (selectedFile != null) {
				try {
					String content = Files.toString(selectedFile, UTF_8);
					// Blank content is turned into an exception so it takes the same path as a
					// read failure: it is logged and null is returned.
					if (isBlank(content))
						throw new Exception("The file \"" + selectedFile.getAbsolutePath() + "\" is empty.");
					return content;
				} catch (Exception e) {
					attention(LicenseKeyEntryUi.class, "I'm sorry, I could not read the selected license file.", e);
				}
			}
			return null;
		}

		@Override
		public void setActive(boolean active) {
			// Forwards the active state so the file selector is enabled or disabled along with its
			// option.
			super.setActive(active);
			fileSelector.setActive(active);
		}
	}

	private static class PasteInKeyOption extends AbstractInputOption<String> implements KeyOption {

		private final KongaTextArea textArea;

		public PasteInKeyOption() {
			textArea = new KongaTextArea(5, 60);
		}

		@Override
		public void decorate(OptionSelector selector) {
			selector.setText("&Paste in the license key");
		}

		@Override
		public String getValue() {
			// Trims whitespace around the pasted text; unlike the file option, it makes no blank
			// check and logs nothing.
			return textArea.getText().trim();
		}

		@Override
		public void decorate(UiCanvas canvas) {
			textArea.asUiProvider().decorate(canvas);
		}

		@Override
		public void requestFocus() {
			textArea.requestFocusInWindow();
		}
	}

	/**
	 * Marker shared by both options; it adds nothing to InputOption<String>.
	 */
	private static interface KeyOption extends InputOption<String> {
	}
}
