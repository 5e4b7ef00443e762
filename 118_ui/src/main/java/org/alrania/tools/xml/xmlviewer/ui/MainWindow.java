/*
 * Builds the viewer frame: a Desktop holding one XmlDocumentFrame per opened file, and a menu bar
 * with Open, Save, Save As and Find. Files reach openFile from the Open chooser, from drops on the
 * desktop through fileDroppedOnDesktop, and from outside callers. Save, Save As and Find are
 * DocumentActions that act on the desktop's selected frame, so they rely on openFile selecting
 * each new frame. updateActions keeps those three enabled only while at least one frame exists.
 * The parent folder of the last file opened is kept as the starting folder of later choosers.
 */
package org.alrania.tools.xml.xmlviewer.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.alrania.tools.xml.xmlviewer.XmlFile;
import org.alrania.tools.xml.xmlviewer.ui.event.DesktopDropEvent;
import org.alrania.tools.xml.xmlviewer.ui.event.DesktopDropListener;
import org.alrania.ui.util.find.SearchTextDialog;

/**
 * The XML viewer's window: a desktop of document frames, with a File menu to open, save and save
 * a copy of a document and an Edit menu to find text in the active one. Files dropped on the
 * desktop are opened too.
 */
@SuppressWarnings("serial")
public final class MainWindow extends JFrame implements DesktopDropListener {

    private final Desktop desktop = new Desktop();

    /**
     * Ctrl+S writes the selected frame's document back to its file; an IOException is shown by
     * DocumentAction.
     */
    private final Action saveAction = new DocumentAction("Save", KeyEvent.VK_S) {
        @Override
        void perform(XmlDocumentFrame frame) throws IOException {
            frame.saveFile();
        }
    };

    /**
     * Accelerator 0 means no shortcut. The chooser starts in currentDirectory, and cancelling it
     * writes nothing.
     */
    private final Action saveAsAction = new DocumentAction("Save As...", 0) {
        @Override
        void perform(XmlDocumentFrame frame) throws IOException {
            JFileChooser chooser = new JFileChooser(currentDirectory);
            if (chooser.showSaveDialog(MainWindow.this) == JFileChooser.APPROVE_OPTION) {
                frame.saveFileAs(chooser.getSelectedFile());
            }
        }
    };

    /**
     * Ctrl+F shows the dialog from SearchTextDialog.sharedDialog, aimed at the selected frame's
     * search target.
     */
    private final Action findAction = new DocumentAction("Find...", KeyEvent.VK_F) {
        @Override
        void perform(XmlDocumentFrame frame) {
            SearchTextDialog.sharedDialog(frame.getSearchTarget()).show(MainWindow.this);
        }
    };

    /**
     * Parent folder of the last file that opened successfully. It is null until then, and
     * JFileChooser treats null as the user's default directory.
     */
    private File currentDirectory;

    public MainWindow() {
        super("XML Viewer");
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        desktop.addDesktopDropListener(this);
        getContentPane().add(desktop, BorderLayout.CENTER);
        setJMenuBar(createMenuBar());
        // Nothing is open yet, so Save, Save As and Find start disabled.
        updateActions();
        setSize(900, 700);
        setLocationRelativeTo(null);
    }

    private JMenuBar createMenuBar() {
        JMenu file = new JMenu("File");
        file.setMnemonic(KeyEvent.VK_F);
        file.add(new AbstractAction("Open...") {
            {
                // The Ctrl+O shortcut is set in an instance initializer because the anonymous
                // class has no constructor of its own.
                putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK));
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                chooseFiles();
            }
        });
        file.add(saveAction);
        file.add(saveAsAction);
        JMenu edit = new JMenu("Edit");
        edit.setMnemonic(KeyEvent.VK_E);
        edit.add(findAction);
        JMenuBar bar = new JMenuBar();
        bar.add(file);
        bar.add(edit);
        return bar;
    }

    private void chooseFiles() {
        JFileChooser chooser = new JFileChooser(currentDirectory);
        chooser.setMultiSelectionEnabled(true);
        // The filter only narrows what the chooser lists. Any file still chosen goes through
        // openFile, which reports the files XmlFile refuses.
        chooser.setFileFilter(new FileNameExtensionFilter("XML files", "xml", "xsd", "wsdl"));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            for (File file : chooser.getSelectedFiles()) {
                openFile(file);
            }
        }
    }

    /**
     * Opens the file in a new frame on top of the others. A file that cannot be read is reported
     * and nothing is opened.
     */
    public void openFile(File file) {
        XmlFile xmlFile;
        try {
            // XmlFile throws IOException both for files it cannot read and for text that is not
            // well formed (a lone "<a>" is refused this way). Both cases end in an error dialog
            // and no frame.
            xmlFile = new XmlFile(file);
        } catch (IOException e) {
            showError("Cannot open " + file.getName(), e);
            return;
        }
        // Set only after the file was read, so a failed open leaves the choosers' starting folder
        // unchanged.
        currentDirectory = file.getAbsoluteFile().getParentFile();
        XmlDocumentFrame frame = new XmlDocumentFrame(this, xmlFile);
        // Activating any frame re-evaluates the actions.
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                updateActions();
            }
        });
        desktop.add(frame);
        frame.setVisible(true);
        try {
            // Selecting the new frame makes it the desktop's selected frame, which is the frame
            // every DocumentAction acts on. A veto leaves the earlier selection in place.
            frame.setSelected(true);
        } catch (PropertyVetoException e) {
            // The frame stays open, only not selected.
        }
        // Runs after add so that getAllFrames already counts the new frame.
        updateActions();
    }

    @Override
    public void fileDroppedOnDesktop(DesktopDropEvent evt) {
        openFile(evt.getDroppedFile());
    }

    /**
     * Called by a document frame once it has closed.
     */
    public void onInternalFrameClosed(XmlDocumentFrame frame) {
        // Recounts the desktop's frames; closing the last one disables Save, Save As and Find.
        updateActions();
    }

    private void updateActions() {
        // getAllFrames includes iconified frames, so a minimised document keeps the actions
        // enabled.
        boolean any = desktop.getAllFrames().length > 0;
        saveAction.setEnabled(any);
        saveAsAction.setEnabled(any);
        findAction.setEnabled(any);
    }

    private void showError(String message, Exception e) {
        // The window is the parent only while it is showing. Errors from opens made before show,
        // as in XmlViewer's constructor, are centred on the screen instead of on a hidden frame.
        JOptionPane.showMessageDialog(isShowing() ? this : null, message + ":\n" + e.getMessage(), getTitle(),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * An action on the selected document frame.
     */
    private abstract class DocumentAction extends AbstractAction {

        DocumentAction(String name, int acceleratorKey) {
            super(name);
            // 0 stands for no shortcut; any other key code is bound together with Ctrl.
            if (acceleratorKey != 0) {
                putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(acceleratorKey, KeyEvent.CTRL_DOWN_MASK));
            }
        }

        abstract void perform(XmlDocumentFrame frame) throws IOException;

        @Override
        public final void actionPerformed(ActionEvent e) {
            // With no selected frame, or a selected frame of another type, the action does
            // nothing.
            JInternalFrame selected = desktop.getSelectedFrame();
            if (selected instanceof XmlDocumentFrame) {
                try {
                    perform((XmlDocumentFrame) selected);
                } catch (IOException ex) {
                    // Only Save and Save As can throw here; the message names the selected frame's
                    // title.
                    showError("Cannot save " + selected.getTitle(), ex);
                }
            }
        }
    }
}
