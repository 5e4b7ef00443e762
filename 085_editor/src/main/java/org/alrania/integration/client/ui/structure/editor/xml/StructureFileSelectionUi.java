/*
 * Builds the first wizard page, where the user picks how to get a structure: an existing one, an
 * uploaded XSD or DTD file, or a sample file. The constructor picks the variant once from the
 * model's input modes. If LOCAL is present, the page uses XML wording and adds the upload choice
 * and its file selector. Otherwise it uses JSON wording and leaves both upload fields null. Radio
 * buttons are bound to the model's input-mode property and the file selector to its local-file
 * property, and later methods branch on the null upload fields.
 */
package org.alrania.integration.client.ui.structure.editor.xml;

import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.util.EnumMap;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.border.Border;

import org.alrania.application.ui.widget.ApplicationFileChooserFactory;
import org.alrania.application.ui.widget.FileSelectorFactory;
import org.alrania.integration.client.ui.structure.editor.xml.wizard.XmlStructureWizard;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.property.RadioButtonEnumBinding;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.file.DefaultFileChooser;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.util.file.SuffixFileChooserFilter;
import org.alrania.ui.util.focus.FocusUtils;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.util.preference.PreferencesKey;

public final class StructureFileSelectionUi implements UiProvider {

	/**
	 * Preference name under which recently chosen upload files are remembered.
	 */
	private static final String LATEST_LOCAL_FILE = "LatestLocalFile";

	private final KongaRadioButton existingStructureChoice;
	private final KongaRadioButton uploadLocalFileChoice;
	private final FileSelectorPanel localFileSelector;
	private final KongaRadioButton fromSampleFileChoice;

	private final ExistingFileSelectionUi existingFileSelector;

	/**
	 * Every field is final, so the XML or JSON variant chosen here holds for the object's life;
	 * listenToUi and bindProperties run last because both read the fields assigned above.
	 */
	public StructureFileSelectionUi(StructureFileSelectionModel model) {
		if (model.getAllInputModes().contains(FileInputMode.LOCAL)) {
			existingStructureChoice = new KongaRadioButton(
					"Select an &existing XML structure");
			existingFileSelector = ExistingFileSelectionUi
					.forXml(model);
			uploadLocalFileChoice = new KongaRadioButton(
					"&Upload an XML structure file (DTD or Schema)");
			localFileSelector = createFileSelector();
			fromSampleFileChoice = new KongaRadioButton(
					"Create a &new XML structure from a sample file (next page)");
		} else {
			existingStructureChoice = new KongaRadioButton(
					"Select an &existing JSON structure");
			existingFileSelector = ExistingFileSelectionUi
					.forJson(model);
			// Null marks the JSON variant; listenToUi, bindProperties, setDefaultAction and
			// decorate test these fields for null before using them.
			uploadLocalFileChoice = null;
			localFileSelector = null;
			fromSampleFileChoice = new KongaRadioButton(
					"Create a &new JSON structure from a sample file (next page)");
		}

		listenToUi();
		bindProperties(model);
	}

	/**
	 * Builds a recent-files panel on the application's file chooser, limits it by suffix to .xsd
	 * and .dtd, and turns its title label off.
	 */
	private FileSelectorPanel createFileSelector() {

		DefaultFileChooser fileChooser = new DefaultFileChooser(
				ApplicationFileChooserFactory.getFactory());
		RecentFileStore store = getRecentFileStore();

		FileSelectorPanel fileSelector = FileSelectorFactory.getFactory()
				.recentFilesPanel(fileChooser, FileSelectorPanel.OPEN,
						"Select an XSD or DTD file for upload", store);

		fileSelector.setFileFilter(new SuffixFileChooserFilter(".xsd", ".dtd"));

		fileSelector.setUseTitleLabel(false);

		return fileSelector;
	}

	private RecentFileStore getRecentFileStore() {
		// The key is built from the XmlStructureWizard class plus LATEST_LOCAL_FILE, so the
		// recent-file list lives in preferences rather than in this object.
		PreferencesKey key = new PreferencesKey(XmlStructureWizard.class, LATEST_LOCAL_FILE);
		return new PreferencesFileStore(key, 10);
	}

	private void listenToUi() {
		FocusUtils.bindChoiceComponents(existingStructureChoice,
				existingFileSelector);
		if (localFileSelector != null) {
			FocusUtils.bindChoiceComponents(uploadLocalFileChoice,
					localFileSelector);
		}
	}

	/**
	 * Maps each input mode to its radio button; LOCAL is left out when the upload choice is
	 * absent, so in the JSON variant the binding covers only EXISTING and FROM_SAMPLE_FILE.
	 */
	private void bindProperties(StructureFileSelectionModel model) {
		EnumMap<FileInputMode, KongaRadioButton> inputModeUis = Maps.newEnumMap(FileInputMode.class);
		inputModeUis.put(FileInputMode.EXISTING, existingStructureChoice);
		if (uploadLocalFileChoice != null) {
			inputModeUis.put(FileInputMode.LOCAL, uploadLocalFileChoice);
		}
		inputModeUis.put(FileInputMode.FROM_SAMPLE_FILE, fromSampleFileChoice);
		RadioButtonEnumBinding.forButtons(model.getInputModeProperty(),
				inputModeUis).syncUi();

		if (localFileSelector != null) {
		    // Binds the upload selector to the model's local-file property, only in the XML
		    // variant.
		    localFileSelector.bindWith(model.getLocalFileProperty()).syncUi();
		}
	}

	/**
	 * Rewords the choices for EDI transaction sets and disables the sample-file option.
	 */
	public void useForEdi() {
		existingStructureChoice
				.setText("&Select an existing transaction set from the server");
		uploadLocalFileChoice
				.setText("&Upload a new transaction set definition file (XSD)");
		fromSampleFileChoice.setEnabled(false);
		// If the sample option was selected before being disabled, selection moves to the
		// existing-structure choice so a disabled option does not stay selected.
		if (fromSampleFileChoice.isSelected()) {
			existingStructureChoice.setSelected(true);
		}
	}

	/**
	 * The existing-structure selector takes a SelectionAction, so the plain Swing Action is
	 * wrapped in one that forwards each event; the upload selector takes the action directly as a
	 * listener. setFileSelectionAction sets the same default action, so whichever of the two runs
	 * last wins.
	 */
	public void setDefaultAction(final Action action) {
		existingFileSelector.setDefaultAction(new AbstractSelectionAction() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				action.actionPerformed(ev);
			}
		});
		if (localFileSelector != null) {
			localFileSelector.addActionListener(action);
		}
	}

	public void setRefreshAction(Action refreshAction) {
		existingFileSelector.setRefreshAction(refreshAction);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		// One empty border wraps the whole page in both layouts.
		Border border = Empty.border(0, 0, 10, 0);

		// JSON variant: three rows stacked north to south, with no upload row.
		if (localFileSelector == null) {
			BorderLayoutBuilder stack = new BorderLayoutBuilder();
			stack.northToSouth(existingStructureChoice,
					wrapFileSelector(existingFileSelector),
					fromSampleFileChoice);
			stack.withBorder(border);
			stack.decorate(canvas);
		} else {
			OneColumnPanel panel = new OneColumnPanel().withBorder(border)
					.setWeightX(1.0).setFill(GridBagLayoutPanel.Fill.HORIZONTAL);

			panel.add(existingStructureChoice);

			// Only the existing-structure selector row gets vertical weight 1.0 and fills both
			// ways, so it takes any spare height; weight returns to 0.0 for the upload and sample
			// rows, which fill only horizontally.
			panel.setWeightY(1.0);
			panel.setFill(GridBagLayoutPanel.Fill.BOTH);
			panel.add(wrapFileSelector(existingFileSelector));

			panel.setWeightY(0.0);
			panel.setFill(GridBagLayoutPanel.Fill.HORIZONTAL);
			panel.addAll(uploadLocalFileChoice,
					wrapFileSelector(localFileSelector));
			panel.add(fromSampleFileChoice);

			panel.decorate(canvas);
		}
	}

	/**
	 * Puts a selector in a border-layout component with empty padding and turns off opacity so the
	 * page background shows through.
	 */
	private static JComponent wrapFileSelector(UiProvider fileSelector) {
		JComponent component = BorderLayoutBuilder.fillWith(fileSelector);
		component.setBorder(Empty.border(8, 32, 24, 0));
		component.setOpaque(false);
		return component;
	}

	@Override
	public void requestFocus() {
		// Initial focus always goes to the existing-structure selector, whichever mode is
		// selected.
		existingFileSelector.requestFocus();
	}

	public void setFileSelectionAction(SelectionAction fileSelectorAction) {
		this.existingFileSelector.setDefaultAction(fileSelectorAction);
	}
}
