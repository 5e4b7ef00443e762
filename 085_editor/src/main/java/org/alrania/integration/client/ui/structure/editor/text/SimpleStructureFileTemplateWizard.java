package org.alrania.integration.client.ui.structure.editor.text;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.EnumMap;

import javax.swing.JFrame;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.text.InvalidTemplateException;
import org.alrania.integration.data.structure.text.Prototype;
import org.alrania.integration.data.structure.text.SegmentType;
import org.alrania.io.KongaIoUtils;
import org.alrania.system.callback.CallbackResult;
import org.alrania.ui.Enablable;
import org.alrania.ui.dialog.KongaDialog;

/**
 * The primary class for invoking a wizard that will gather
 * a file template and use that template for the construction
 * of a simple text structure.
 */
public final class SimpleStructureFileTemplateWizard
{
	private final ApplicationWindow appWin;
    private final TextDocument document;
    private final String name;
    private final SegmentType segmentType;
    private final CallbackResult callback;
    private final FileTemplateWizardUi ui;
    /**
     * Covers every prototype the UI can offer. Both sample prototypes share one factory, which
     * rereads the selected prototype from the UI.
     */
    private final EnumMap<Prototype, Factory> factories;

	/**
	 * Constructs a wizard to display the file structure to the user as UI data.
	 * 
	 * @param appWin The application window for access to the file choosers, etc.
	 * @param document The text document.
	 * @param name The name of the segment to create.
	 * @param type The segment type e.g. {@link SegmentType#DELIMITED} or {@link SegmentType#FIXED_FIELD}.
	 * @param callback The callback to be notified when the operation is completed.
	 */
    public SimpleStructureFileTemplateWizard(
    	ApplicationWindow appWin,
    	TextDocument document,
    	String name,
    	SegmentType type, 
    	CallbackResult callback)
    {
        this.appWin = appWin;
        this.document = document;
        this.name = name;
        this.segmentType = type;
        this.callback = callback;
        // The segment type decides which prototypes the UI offers and whether its delimiter field
        // is active.
        this.ui = new FileTemplateWizardUi(appWin, type);
        this.factories = createFactories();
    }

    /**
     * Starts the wizard to collect a file template then uses that
     * template to construct a simple text structure.
     */
    public void start()
    {
    	final KongaDialog dlg = createDialog();
    	
        // The dialog is shown later on the event dispatch thread, so start returns at once.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                dlg.setLocationRelativeTo(dlg.getParent());
                // The dialog is modal, so this call blocks until it closes, and the check below
                // reflects the user's choice.
                dlg.setVisible(true);
    
                // The callback gets exactly one outcome: cancelled here, or succeeded or failed
                // from the job.
                if (dlg.wasOkPressed())
                    createStructure();
                else
                    callback.cancelled(null);
            }
        });
    }

    private KongaDialog createDialog()
    {
    	JFrame frame = appWin.getFrame();
    	final KongaDialog dlg = new FileTemplateWizardDialog(frame, ui);
    	
        // the OK button stays disabled until the input is valid
        dlg.getOKButton().setEnabled(false);
        
        // Lets the UI's validation drive the enabled state of the OK button.
        ui.setValidationListener(new Enablable()
        {
            public boolean isEnabled()
            {
                return dlg.getOKButton().isEnabled();
            }
    
            public void setEnabled(boolean enabled)
            {
                dlg.getOKButton().setEnabled(enabled);
            }
        });
        
        return dlg;
    }

    private void createStructure()
    {
        KongaSwingWorker.runWhileWaiting(new CreateStructureJob(), appWin);
    }

    /**
     * A simple worker that is responsible to create the structure specified by the user.
     */
    private final class CreateStructureJob implements ApplicationWorker.SafeRunnable
    {
        public void run()
        {
            try
            {
                // The UI offers only prototypes present in the map, so this lookup finds a
                // factory.
                Factory factory = factories.get(ui.getPrototype());
                File file = ui.getFile();
                
                SimpleTextStructure structure = factory.createStructure(name, file);
                // The delimiter is stored on the document only after the structure was built, so a
                // failed build leaves the document untouched.
                document.setDelimiter(ui.getDelimiter());
                callback.succeeded(structure);
            }
            catch (Exception e)
            {
                callback.failed(e);
            }
        }
    }
    
    private EnumMap<Prototype, Factory> createFactories()
    {
        EnumMap<Prototype, Factory> factories = 
        	new EnumMap<Prototype, Factory>(Prototype.class);
        
        SampleDataFactory sampleDataFactory = new SampleDataFactory(ui);
        
        factories.put(Prototype.SampleFlatFile, sampleDataFactory);
        factories.put(Prototype.SampleFlatFileWithHeader, sampleDataFactory);
        
        factories.put(Prototype.SimpleTextDef, new DefinitionFileFactory(segmentType));
        
        return factories;
    }

    private interface Factory
    {
        SimpleTextStructure createStructure(String name, File file)
            throws IOException, InvalidTemplateException;
    }

    /**
     * A factory that creates a simple text structure using the selected
     * example data and supplied delimiter.    
     */
    private static class SampleDataFactory implements Factory
    {
        private final FileTemplateWizardUi ui;
        
        public SampleDataFactory(FileTemplateWizardUi ui)
        {
            this.ui = ui;
        }
        
        public SimpleTextStructure createStructure(String name, File file)
            throws IOException, InvalidTemplateException
        {
            final Prototype type = ui.getPrototype();
            // Checked only when assertions are enabled; createFactories never maps SimpleTextDef
            // to this factory.
            assert type != Prototype.SimpleTextDef :
                "SampleDataFactory cannot be used with " + type;
            // Decoded with the platform default charset, so the same file can parse differently on
            // machines with different defaults.
            return SimpleTextStructure.fromSampleDataFile(
                name, type, ui.getDelimiter(), file, Charset.defaultCharset());
        }
    }
    
    /**
     * A factory that creates a simple text structure using the selected
     * definition file.
     */
    private static class DefinitionFileFactory implements Factory
    {
        private final boolean fixedField;
        
        public DefinitionFileFactory(SegmentType type)
        {
            // Every type other than FIXED_FIELD is treated as not fixed-field.
            fixedField = type == SegmentType.FIXED_FIELD;
        }
        
        public SimpleTextStructure createStructure(String name, File file)
            throws IOException, InvalidTemplateException
        {
            // FileReader also uses the platform default charset. If opening fails, the exception
            // escapes before the try, with nothing to close.
            BufferedReader reader = new BufferedReader(new FileReader(file));
            // The reader is closed even when parsing throws.
            try {
                return SimpleTextStructure.fromDefinitionFile(name, fixedField, reader);
            } finally {
                KongaIoUtils.close(reader);
            }
        }
    }

}
