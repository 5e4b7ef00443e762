/*
 * Builds the panel shared by the file-template wizards. It holds a prototype combo box, a
 * delimiter field, a recent-files selector, a read-only preview of the chosen file and a help
 * button. Changes to the prototype, the delimiter and the file all go through
 * notifyValidationListener, which enables the registered Enablable only when a file is chosen and
 * the delimiter is valid or disabled. Choosing an existing regular file starts a
 * FileContentDisplayer that fills the preview. setIncludeHelpButtonInLayout only has an effect if
 * it is called before decorate, because decorate is the only place that reads the flag.
 */
package org.alrania.integration.client.ui.structure.editor.text;

import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.alrania.application.ui.help.ApplicationUiHelp;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.ApplicationFileChooser;
import org.alrania.application.ui.widget.FileContentDisplayer;
import org.alrania.application.ui.widget.FileSelectorFactory;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.structure.editor.text.PackageResources.FileTemplateWizard;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.integration.data.structure.text.Prototype;
import org.alrania.integration.data.structure.text.SegmentType;
import org.alrania.system.Disposable;
import org.alrania.ui.Enablable;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.decorator.DefaultListDecorRenderer;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.ui.util.file.FileSelectionListener;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.ui.widget.text.KongaTextArea;
import org.alrania.util.preference.PreferencesKey;

/**
 * The user interface that is shared among several file structure wizards.
 */
final class FileTemplateWizardUi
    implements UiProvider, Disposable, FileSelectionListener
{
    /**
     * Help topic id given to the help system when the help button is created and configured.
     */
    private static final String HELP_ID = "text_structure_from_file_template";
	private final ApplicationWindow appWin;

    private final JComboBox typeSelector;
	private final DelimiterInputField delimiterField;

	private final FileSelectorPanel fileSelector;
    private final JTextArea fileContentArea;
    private final JButton helpButton;

    /**
     * Keeps the latest preview job so that a new selection can cancel it; it is null until the
     * first readable file is chosen.
     */
    private FileContentDisplayer fileReader;
    /**
     * Stays null until setValidationListener is called, and until then every validation change is
     * ignored.
     */
    private Enablable validationListener;
    private boolean includeHelpButtonInLayout;

	public FileTemplateWizardUi(ApplicationWindow appWin, SegmentType structureType)
	{
		this.appWin = appWin;

	    // Listen for selection changes in the type selector so that we can enable/disable
	    // portions of the user interface when needed.

        this.typeSelector = createTypeSelector(structureType);
        
	    // File selector panel

        this.fileSelector = createFileSelector();
        
		// Delimiter field

	    this.delimiterField = createDelimiterField(structureType);

	    // Listen for file selections and create a file content viewer

		fileSelector.addFileSelectionListener(this);
		
		this.fileContentArea = createFileContentArea();

		// Help button
		
		this.helpButton = ApplicationUiHelp.getHelp().createAndConfigureHelpButton(HELP_ID, true);
		    
		// The panel places the help button in its own layout by default; FileTemplateWizardDialog
		// turns this off and puts the button in its button row instead.
		includeHelpButtonInLayout = true;
	}

    private JComboBox createTypeSelector(SegmentType structureType)
	{
        List<PrototypeItem> prototypeList = Lists.newArrayList();
        
        // Only delimited structures offer the two sample-data prototypes, so for a DELIMITED type
        // the list holds three items and SampleFlatFileWithHeader is selected first; any other
        // type gets SimpleTextDef alone.
        if (structureType == SegmentType.DELIMITED) {
            prototypeList.add(new PrototypeItem(Prototype.SampleFlatFileWithHeader));
            prototypeList.add(new PrototypeItem(Prototype.SampleFlatFile));
        }
        
        prototypeList.add(new PrototypeItem(Prototype.SimpleTextDef));
        
        JComboBox typeSelector = new KongaComboBox(prototypeList);
        typeSelector.setRenderer(new DefaultListDecorRenderer());
        // The first item is selected before the action listener is added, so no event fires while
        // delimiterField is still unassigned in the constructor.
        typeSelector.setSelectedIndex(0);
        typeSelector.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The delimiter only matters for sample-data prototypes, so it is disabled for
                // SimpleTextDef; for non-delimited types it was already disabled at creation and
                // stays that way.
                delimiterField.setEnabled(getPrototype() != Prototype.SimpleTextDef);
                notifyValidationListener();
            }
        });
        
        return typeSelector;
	}
    
    private void notifyValidationListener()
    {
        if (validationListener == null) {
            return;
        }
        
        // Example: a file is chosen and SimpleTextDef is selected, so the delimiter field is
        // disabled, isDelimiterValid returns true and the listener is enabled; with no file it is
        // disabled whatever the delimiter holds.
        boolean enabled = getFile() != null && isDelimiterValid();
        
        validationListener.setEnabled(enabled);
    }

    private boolean isDelimiterValid()
    {
        // A disabled delimiter field never blocks validation, because its content is not used for
        // the chosen prototype.
        if (!delimiterField.isEnabled()) {
            return true;
        }
        
        return getDelimiter().isValid();
    }
    
    private FileSelectorPanel createFileSelector()
	{
	    RecentFileStore store = getRecentFileStore();
	    
	    return FileSelectorFactory.getFactory().recentFilesPanel(
	        ApplicationFileChooser.getInstance(appWin),
	        FileSelectorPanel.OPEN,
	        FileTemplateWizard.FILE_SELECTOR,
	        store);
	}

    private RecentFileStore getRecentFileStore()
    {
        // The preferences key is tied to SimpleStructureFileTemplateWizard with the name "File",
        // so every instance of this panel shares one recent-files list, capped at 10 entries.
        PreferencesKey key = new PreferencesKey(SimpleStructureFileTemplateWizard.class, "File");
        
        final int maxRecentFiles = 10;
        
        return new PreferencesFileStore(key, maxRecentFiles);
    }

    private DelimiterInputField createDelimiterField(SegmentType structureType)
    {
        DelimiterInputField delimiterField =
            new DelimiterInputField(FieldDelimiter.COMMA);
        
        // Only delimited structures revalidate on each delimiter edit; for other types the field
        // is disabled and keeps showing the comma default.
        if (structureType == SegmentType.DELIMITED)
        {
            delimiterField.setSendInputChangeEvents(true);
            delimiterField.addInputChangeListener(new InputChangeListener()
            {
                public void inputChanged(InputChangeEvent event)
                {
                    notifyValidationListener();
                }
            });
        } else {
            delimiterField.setEnabled(false);
        }
        
	    return delimiterField;
	}

    private JTextArea createFileContentArea()
    {
        JTextArea fileViewer =
            KongaTextArea.viewer(Size.rows(6), Size.columns(40));
        // Lines are not wrapped and the font is monospaced, so the columns of a sample file stay
        // aligned in the preview.
        fileViewer.setLineWrap(false);
        
        TextStyles.DefaultMonoSpaced.makeOver(fileViewer);
        
        return fileViewer;
    }
    
	public void dispose()
	{
        // Disable help button listeners
	    ApplicationUiHelp.getHelp().disableHelpOnButton(helpButton);
	}

	public void setIncludeHelpButtonInLayout(boolean includeHelpButtonInLayout)
	{
	    this.includeHelpButtonInLayout = includeHelpButtonInLayout;
	}

	/**
	 * Retrieves the help button used by the file template wizard ui.
	 * 
	 * @return The help button used by the file template wizard ui.
	 */
	public JButton getHelpButton()
	{
	    return helpButton;
	}
	
	public Prototype getPrototype()
	{
	    // The cast holds because createTypeSelector fills the combo box only with PrototypeItem
	    // instances.
	    return ((PrototypeItem)typeSelector.getSelectedItem()).prototype;
	}
	
	public File getFile()
	{
	    return fileSelector.getSelectedFile();
	}
	
	public FieldDelimiter getDelimiter()
	{
	    return delimiterField.getDelimiter();
	}
	
	/************************************************************
	 * File selection listener implementation:
	 ************************************************************/
	
    public void selectionChanged(File file)
    {
        // Validation runs before the early returns, so clearing the selection with null still
        // disables the listener.
        notifyValidationListener();
        
        if (file == null) {
            return;
        }
        
        // For a missing file or a directory the preview keeps its previous content and no read is
        // started.
        if (!file.exists() || file.isDirectory())
            return;
        
        // Read the contents of the file...
        
        if (fileReader != null)
            fileReader.cancel(true);
        
        // A new displayer is created for each selection because the old one was cancelled above
        // and is not reused.
        fileReader = new FileContentDisplayer(file, fileContentArea);
        fileReader.execute();
    }
	
    public void decorate(UiCanvas canvas)
    {
        OneColumnPanel layout = new OneColumnPanel()
            .withInsets(10, 5, 15, 0)
            .withBorder(new BorderBuilder().etched().empty(5, 10, 5, 10));
    
        // The type and delimiter row is added before the horizontal weight and fill are set, and
        // it uses noFill, so it keeps its natural width while the later rows stretch.
        addTypeAndDelimiterDefinersToLayout(layout);

        layout.setWeightX(1.0);
        layout.setFill(GridBagLayoutPanel.Fill.HORIZONTAL);
        
        // The file selector, the preview label, the preview and the help button are added in this
        // order, which sets their top-to-bottom order in the single column.
        addFileSelectorToLayout(layout);
        addFileContentAreaToLayout(layout);
        addHelpButtonToLayout(layout);
        
        layout.decorate(canvas);
    }
    
    private void addTypeAndDelimiterDefinersToLayout(OneColumnPanel layout)
    {
        // Layout for the type selector and the delimiter field
        
        TwoColumnPanel typeAndDelimiter = new TwoColumnPanel();
        typeAndDelimiter.withInsets(0, 0, 3, 20);
        typeAndDelimiter.withRightAnchor(TwoColumnPanel.SOUTHWEST);
        
        JLabel typeLabel = new JLabel(FileTemplateWizard.TYPE_SELECTOR);
        typeAndDelimiter.addRow(typeLabel, delimiterField.getLabel());
        typeAndDelimiter.addRow(typeSelector, delimiterField.getInputComponent());
        
        layout.withInsets(10, 0, 20, 0);
        layout.noFill(typeAndDelimiter);
    }

    private void addFileSelectorToLayout(OneColumnPanel layout)
    {
        layout.withInsets(0, 0, 10, 0);
        layout.add(fileSelector);
    }

    private void addFileContentAreaToLayout(OneColumnPanel layout)
    {
        layout.withInsets(0, 0, 3, 0);
        layout.add(FileTemplateWizard.FILE_CONTENT);
        
        layout.withInsets(0, 0, 10, 5);
        // The preview is wrapped in a scroll pane because unwrapped lines can be wider than the 40
        // columns of the text area.
        layout.fillOut(new JScrollPane(fileContentArea));
    }
    
    private void addHelpButtonToLayout(OneColumnPanel layout)
    {
        // the help button may have already been included in the parent layout
        // so we have to protect against that and only include it when needed
        if (includeHelpButtonInLayout) {
            // The anchor sends the help button to the bottom-right corner of the panel.
            layout.setAnchor(OneColumnPanel.SOUTHEAST);
            layout.noFill(helpButton);
        } 
    }
    
    public void requestFocus()
    {
        // Initial focus goes to the prototype combo box, the first input in the layout.
        typeSelector.requestFocusInWindow();
    }

    public void setValidationListener(Enablable l) {
        validationListener = l;
    }
    
    /**
     * The class that is used to store a prototype within the structure type combo box.
     */
    private static final class PrototypeItem implements ListDecorator
    {
        /**
         * The field is public so that getPrototype can read it straight from the selected combo
         * item.
         */
        public final Prototype prototype;
        
        public PrototypeItem(Prototype prototype)
        {
            this.prototype = prototype;
        }
        
        public void decorate(ListDecor decor, boolean isSelected)
        {
            // The display name from the prototype is used as both the item text and its tooltip.
            final String displayName = prototype.getDisplayName();
            decor.setText(displayName);
            decor.setToolTip(displayName);
        }
    }

}
