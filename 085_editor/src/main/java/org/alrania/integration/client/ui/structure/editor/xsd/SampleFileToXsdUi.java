/*
 * Lays out a four-row form and routes the user's actions. Browse fills the local-file field;
 * Create XSD clears the last result and passes the chosen file or URL, plus the trimmed XSD name,
 * to the controller. The controller reports back through showResultingFiles, which updates the
 * form and notifies the receiver. The controller, receiver and wait service are set from outside
 * after construction; until a controller is set, Create XSD does nothing, and the wait service is
 * only stored and handed back.
 */
package org.alrania.integration.client.ui.structure.editor.xsd;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitService;

/**
 * Panel of the sample-file pages: the user picks a local sample file or a URL, optionally names
 * the XSD, and creates it through the installed controller. Each result, or null once a result is
 * cleared, goes to the receiver.
 */
public final class SampleFileToXsdUi extends JPanel
{
    private final FileType fileType;
    private final JRadioButton localOption = new JRadioButton("Local file:", true);
    private final JRadioButton urlOption = new JRadioButton("URL:");
    private final JTextField fileField = new JTextField(30);
    private final JTextField urlField = new JTextField(30);
    private final JTextField xsdNameField = new JTextField(30);
    private final JLabel resultLabel = new JLabel(" ");

    private SampleFileToXsdController controller;
    /**
     * Starts as a no-op receiver, so clearResult and showResultingFiles can call it before
     * setReceiver.
     */
    private Receiver<CreateXsdResult> receiver = NoReceiver.create();
    private WaitService waitService;


    public SampleFileToXsdUi(final FileType fileType)
    {
        super(new GridBagLayout());
        this.fileType = fileType;
        // The group makes the two options exclusive, so exactly one source is chosen; local is
        // selected at start.
        final ButtonGroup group = new ButtonGroup();
        group.add(localOption);
        group.add(urlOption);
        final JButton browse = new JButton("Browse...");
        browse.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                browse();
            }
        });
        final JButton create = new JButton("Create XSD");
        create.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                create();
            }
        });
        addRow(0, localOption, fileField, browse);
        addRow(1, urlOption, urlField, null);
        addRow(2, new JLabel("XSD file name:"), xsdNameField, create);
        addRow(3, new JLabel("Created:"), resultLabel, null);
    }


    private void addRow(final int row, final java.awt.Component label,
        final java.awt.Component field, final java.awt.Component button)
    {
        final GridBagConstraints c = new GridBagConstraints();
        // gridx stays RELATIVE, so the label, field and button fall into columns from left to
        // right in the order they are added.
        c.gridy = row;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        add(label, c);
        // The same constraints object is reused: the label is added before fill and weight are
        // set, so only the field stretches and takes the extra width.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(field, c);
        if (button != null)
        {
            // Reset so the button keeps its preferred size.
            c.fill = GridBagConstraints.NONE;
            c.weightx = 0;
            add(button, c);
        }
    }


    private void browse()
    {
        // The field's current text is where the chooser starts; JFileChooser uses the parent when
        // the text names a file rather than a directory.
        final JFileChooser chooser = new JFileChooser(fileField.getText());
        chooser.setDialogTitle("Select " + fileType.name() + " Sample File");
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            setPreselectedFile(chooser.getSelectedFile());
        }
    }


    private void create()
    {
        if (controller == null)
        {
            return;
        }
        // Cleared before the source is checked, so the receiver gets null even when an empty path
        // or URL then makes this return without calling the controller.
        clearResult();
        // The name is passed as typed after trimming, possibly empty; how an empty name is treated
        // is up to the controller.
        final String xsdName = xsdNameField.getText().trim();
        if (localOption.isSelected())
        {
            final String path = fileField.getText().trim();
            if (path.length() > 0)
            {
                controller.createFromLocalFile(new File(path), xsdName);
            }
        }
        else
        {
            final String url = urlField.getText().trim();
            if (url.length() > 0)
            {
                controller.createFromUrl(url, xsdName);
            }
        }
    }


    public void setController(final SampleFileToXsdController controller)
    {
        this.controller = controller;
    }


    public void setReceiver(final Receiver<CreateXsdResult> receiver)
    {
        this.receiver = receiver;
    }


    public void setWaitService(final WaitService waitService)
    {
        this.waitService = waitService;
    }


    public WaitService getWaitService()
    {
        return waitService;
    }


    public void setPreselectedFile(final File file)
    {
        localOption.setSelected(true);
        fileField.setText(file.getAbsolutePath());
    }


    /** Shows the created files and hands the result on to the receiver. */
    public void showResultingFiles(final CreateXsdResult result)
    {
        // Posted through UiUtils.runOnEventThread, so the label, the name field and the receiver
        // are updated on the event thread, whichever thread calls this.
        UiUtils.runOnEventThread(new Runnable()
        {
            @Override
            public void run()
            {
                resultLabel.setText(result.getXsds().toString());
                // The name field is overwritten with the main XSD's file name, so a later Create
                // XSD reuses it.
                xsdNameField.setText(result.getMainXsd().getName());
                receiver.handle(result);
            }
        });
    }


    /** Forgets the shown result; the receiver gets null. */
    public void clearResult()
    {
        resultLabel.setText(" ");
        // Unlike showResultingFiles, this runs on the calling thread; create calls it from the
        // button's listener.
        receiver.handle(null);
    }


    public void highlightFileNameField()
    {
        new FieldHighlighter(xsdNameField).highlight();
    }
}
