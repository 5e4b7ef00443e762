/*
 * One row of a dialog for locating a single missing file: a label with the needed name, a status
 * icon, a path field and a browse button. On creation, the field is filled with the file of that
 * name in the suggested folder, if it exists. validate checks the typed path and shows an error
 * icon with the reason as its tooltip. getSpecifiedFile returns the trimmed text whether or not it
 * was validated. The browse button opens a file chooser at a folder derived from the field's text.
 */
package org.alrania.integration.filetransfer.client.upload;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.text.KongaTextField;

final class RequiredFileCapsule implements ActionListener, UiProvider {

    private static final Icon ERROR_ICON = CommonIcons.ERROR_16;
	/**
	 * A blank icon the same size as the error icon, so the row keeps its size when the indicator
	 * switches.
	 */
	private static final Icon EMPTY_ICON = Empty.iconOfSameSize(ERROR_ICON);

	private final File missingFile;

	private final JComponent displayer;
    private JTextField filePathField;
    private JButton browseButton;
    private JLabel statusIndicator;

    /**
     * Message from the last failed checkValid, or null when it passed; validate shows it as the
     * tooltip.
     */
    private String lastError;

    public RequiredFileCapsule(File missingFile, File suggestedFolder) {
    	this.missingFile = missingFile;
    	createComponents();
    	checkSuggestedFile(suggestedFolder);
		// The layout is built last because it places the components created above.
		displayer = createLayout();
	}

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(displayer);
    }

    @Override
    public void requestFocus() {
    	filePathField.requestFocusInWindow();
    }

    /**
     * Checks in order that the path is non-blank, exists, is not a directory, and has the missing
     * file's name ignoring case; the first failure sets lastError. For example, lib.DAT passes for
     * a missing lib.dat, while lib2.dat fails on the name.
     */
    private boolean checkValid() {
    	lastError = null;
    	String filePath = filePathField.getText().trim();
    	if (filePath.length() == 0) {
    		lastError = Strings.get("FileUpload.FilePrompter.Error.EmptyName");
    		return false;
    	}
    	File file = new File(filePath);
    	if (!file.exists()) {
    		lastError = Strings.get("FileUpload.FilePrompter.Error.FileDoesNotExist");
    		return false;
    	}
    	if (file.isDirectory()) {
    		lastError = Strings.get("FileUpload.FilePrompter.Error.PathIsDirectory");
    		return false;
    	}
    	if (!file.getName().equalsIgnoreCase(missingFile.getName())) {
    		lastError = Strings.get("FileUpload.FilePrompter.Error.NameMisMatch");
    		return false;
    	}
    	return true;
    }

	public boolean validate() {
		boolean isValid = checkValid();
		if (isValid) {
			statusIndicator.setIcon(EMPTY_ICON);
			statusIndicator.setToolTipText(null);
		} else {
			statusIndicator.setIcon(ERROR_ICON);
			statusIndicator.setToolTipText(lastError);
		}
		return isValid;
	}

	public File getSpecifiedFile() {
		return new File(filePathField.getText().trim());
	}

	@Override
    public void actionPerformed(ActionEvent event) {
    	// Uses the raw, untrimmed text; getDirectory falls back when that text does not resolve to
    	// a folder.
    	selectFile(getDirectory(new File(filePathField.getText())));
    }

	/**
	 * Chooses the folder to open: the text itself if it is an existing directory, else its parent
	 * if that exists as a directory, else the missing file's own parent, which may be null.
	 */
	private File getDirectory(File rawPath) {
		File folder = null;
		if (rawPath.exists() && rawPath.isDirectory()) {
			folder = rawPath;
		} else {
			File parent = rawPath.getParentFile();
			if (parent != null && parent.exists() && parent.isDirectory()) {
				folder = parent;
			}
		}
		if (folder == null) {
			folder = missingFile.getParentFile();
		}
		return folder;
	}

	private void selectFile(File startingFolder) {
		JFileChooser fileChooser = RequiredFilesPrompter.getFileChooser(startingFolder);
		if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			if (selectedFile != null) {
				filePathField.setText(selectedFile.getAbsolutePath());
			}
		}
	}

    private void createComponents() {
    	statusIndicator = new JLabel(EMPTY_ICON);
    	filePathField = new KongaTextField(30);
    	browseButton = new KongaButton(ApplicationResources.STRINGS.getString("Browse..."));
    	browseButton.addActionListener(this);
	}

	private void checkSuggestedFile(File suggestedFolder) {
		// For example, suggested folder /data and missing file lib.dat give /data/lib.dat; if that
		// file is absent, the field is left empty.
		File defaultChoice = new File(suggestedFolder, missingFile.getName());
		if (defaultChoice.exists()) {
			filePathField.setText(defaultChoice.getAbsolutePath());
		}
	}

	private JComponent createLayout() {
		TwoColumnPanel panel = new TwoColumnPanel();
		panel.withAnchor(TwoColumnPanel.SOUTHWEST);
		panel.withLeftInsets(0, 0, 5, 10);
		panel.withRightInsets(0, 0, 5, 0);
		panel.withLeftFill(TwoColumnPanel.HORIZONTAL);
		panel.addRow(new JLabel(missingFile.getName() + ":"), statusIndicator);
		panel.withLeftWeights(1.0, 0.0);
		panel.addRow(filePathField, browseButton);
		return BorderLayoutBuilder.fillWith(panel);
	}
}
