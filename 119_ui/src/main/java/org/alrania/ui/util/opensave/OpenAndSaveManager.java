/*
 * Drives Open, Save and Save As through one shared JFileChooser and hands the chosen files to a
 * pluggable IFileOpener and IFileSaver, keeping the last chosen file as the current file.
 * Successful opens, from the dialog or from a recent-file menu item, go through addRecentFile. It
 * moves the file to the head of a capped list of menu items, renumbers them, and writes the list,
 * its cap and the chooser's directory to preferences. The constructor reads those preferences
 * back, so items stored by one instance reappear in the next. Extensions given to the constructor
 * become one combined filter for opening and one filter per extension for saving.
 */
package org.alrania.ui.util.opensave;

import com.google.common.base.Functions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import org.alrania.io.FileUtils;
import org.alrania.lang.Arrays2;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.util.preference.KongaPreferences;

/**
 * A {@code OpenAndSaveManager} manages a Save, Save As and Open actions, and maintains a list
 * of the recent most recently opened files.
 */
public class OpenAndSaveManager
{
	private static final String PREF_CURRENT_DIR = "CurrentDir";
	private static final String PREF_RECENT_FILE_LIST_LENGTH = "RecentFileListLength";
	/**
	 * Suffixed with each item's list index, so the newest file is stored under RecentFile0, the
	 * next under RecentFile1, and so on.
	 */
	private static final String PREF_RECENT_FILE = "RecentFile";
	public static final int RECENT_FILE_LIST_DEFAULT_LENGTH = 10;

    /**
     * Static, so every instance reads and writes the same preferences; each use is guarded against
     * null.
     */
    private static final KongaPreferences uiPreferences = KongaPreferences.getPreferences(
        OpenAndSaveManager.class);

	// Maximum number of recent files to be maintained in the LinkedList
	private int recentFileListMaxLength = RECENT_FILE_LIST_DEFAULT_LENGTH;

	// Actual number of recently opened files in the LinkedList
	private int numberOfRecentFiles;

    /**
     * Held newest first; numberOfRecentFiles must be kept equal to its size by every method that
     * adds or removes an item.
     */
    private LinkedList<RecentFileMenuItem> recentFiles = new LinkedList<RecentFileMenuItem>();

    private Component owner;
    /**
     * The current file, replaced by Open, Save As, a recent-file item or setCurrentFile, and used
     * by onSave as its target.
     */
    private File file;
    private IFileOpener fileOpener;
    private IFileSaver fileSaver;
    private JFileChooser fileChooser;
    private FileFilter openFileFilter;
    private FileFilter[] saveFileFilters;

    private final Action saveAction;
    private final Action saveAsAction;
    private final Action openAction;

    public OpenAndSaveManager(final Component owner) {
        this(owner, null, null, null);
    }

    public OpenAndSaveManager(final Component owner, final String[] extensions) {
        this(owner, null, null, extensions);
    }

    /**
     * Extensions are expected without a leading dot, because Save As appends the chosen one after
     * a dot; null or empty extensions leave both filters unset, so the chooser shows every file.
     */
    public OpenAndSaveManager(final Component owner, final IFileOpener fileOpener,
                              final IFileSaver fileSaver, final String[] extensions) {
        this.owner = owner;
        this.fileOpener = fileOpener;
        this.fileSaver = fileSaver;

        fileChooser = new JFileChooser();
        if (extensions != null && extensions.length > 0)
        {
            openFileFilter = new ExtFileFilter(extensions);

            saveFileFilters = new FileFilter[extensions.length];
            // Filled in reverse, so extensions {"txt", "csv"} give filters {csv, txt}; onSaveAs
            // adds them in that order and, since addChoosableFileFilter also selects the filter it
            // adds, the first extension ends up selected.
            for (int i = extensions.length - 1; i >= 0 ; --i)
            {
                saveFileFilters[extensions.length - 1 - i] = new ChoosableFileFilter(extensions[i]);
            }
        }
        saveAction = new SaveAction();
        saveAsAction = new SaveAsAction();
        openAction = new OpenAction();

		// Runs last because it sets the directory on the chooser created above.
		loadPreferences();
	}

	public Action getSaveAction() {
        return saveAction;
	}

	public Action getSaveAsAction() {
        return saveAsAction;
	}

	public Action getOpenAction() {
        return openAction;
	}

	public void setSaveIcon(final Icon icon) {
        saveAction.putValue(Action.SMALL_ICON, icon);
	}

	public void setOpenIcon(final Icon icon) {
        openAction.putValue(Action.SMALL_ICON, icon);
	}

	/**
	 * Writes items in list order, newest at index 0, which is the order createMenuItems reads them
	 * back in.
	 */
	public void savePreferences() {
        if (uiPreferences != null)
		{
            uiPreferences.putFile(PREF_CURRENT_DIR, fileChooser.getCurrentDirectory());

            // the number preference is also set
            uiPreferences.putInt(PREF_RECENT_FILE_LIST_LENGTH, recentFileListMaxLength);

			// each file preference is set
			int i = 0;
            for (RecentFileMenuItem f : recentFiles)
            {
                uiPreferences.putFile(PREF_RECENT_FILE + i++, f.getFile());
			}
		}
	}

	/**
	 * Only the cap changes here; zero makes addRecentFile a no-op, and the value is stored by the
	 * next savePreferences.
	 */
	public void setRecentFileListLength(final int length) {
        if (length < 0)
        {
			throw new IllegalArgumentException("length must be >= 0");
        }
        recentFileListMaxLength = length;
	}

	/**
	 * Returns a copy of the list of recent file menu items, newest first.
	 */
    public List<JMenuItem> getRecentFileMenuItems()
    {
        return new ArrayList<JMenuItem>(recentFiles);
	}

	public File getCurrentFile() {
        return file;
	}

	public void setCurrentFile(final File file) {
        this.file = file;
	}

	public void setCurrentDirectory(final File dir) {
        fileChooser.setCurrentDirectory(dir);
	}

	public File getCurrentDirectory() {
		return fileChooser.getCurrentDirectory();
	}

	public void setMultiSelectionEnabled(boolean b) {
		fileChooser.setMultiSelectionEnabled(b);
	}

	public boolean isMultiSelectionEnabled() {
		return fileChooser.isMultiSelectionEnabled();
	}

	public void setFileHidingEnabled(boolean b) {
		fileChooser.setFileHidingEnabled(b);
	}

	public boolean isFileHidingEnabled() {
		return fileChooser.isFileHidingEnabled();
	}

	public void setFileSelectionMode(int fileSelectionMode) {
		fileChooser.setFileSelectionMode(fileSelectionMode);
	}

	public int getFileSelectionMode() {
		return fileChooser.getFileSelectionMode();
	}

	public void setFileOpener(final IFileOpener fileOpener) {
        this.fileOpener = fileOpener;
	}

	public void setFileSaver(final IFileSaver fileSaver) {
        this.fileSaver = fileSaver;
	}

	/**
	 * With no current file this falls through to the Save As dialog; otherwise it saves straight
	 * to that file, and with no saver set it does nothing.
	 */
	public void onSave() {
        if (file == null)
		{
			onSaveAs();
        }
		else if (fileSaver != null)
		{
            fileSaver.saveToFile(file);
        }
	}

	public void onSaveAs() {
		if (saveFileFilters == null)
		{
			// Clears any open filter left by onOpen so the save dialog lists every file.
			fileChooser.setFileFilter(null);
		}
		else
		{
            for (final FileFilter filter : saveFileFilters)
            {
                fileChooser.addChoosableFileFilter(filter);
            }
        }

		int s = fileChooser.showSaveDialog(owner);
        if (s == JFileChooser.APPROVE_OPTION)
		{
            file = fileChooser.getSelectedFile();
			FileFilter filter = fileChooser.getFileFilter();
            // A name the selected filter rejects gets that filter's extension: with the txt filter
            // selected, a typed name of notes is saved as notes.txt.
            if (filter != null && !filter.accept(file) && filter instanceof ChoosableFileFilter)
            {
                // The file filter is unable to handle the file
                // Need to append it with the correct extension
                file = new File(file.getAbsolutePath() + "." +
                    ((ChoosableFileFilter) filter).getExtension());
            }

            // The chosen file becomes current even when no saver is set; unlike Open, Save As does
            // not add it to the recent list.
            if (fileSaver != null)
            {
                fileSaver.saveToFile(file);
            }
        }
	}

	public void onOpen() {
        // A null filter, when no extensions were given, lets the dialog show every file.
        fileChooser.setFileFilter(openFileFilter);
        int s = fileChooser.showOpenDialog(owner);
        if (s == JFileChooser.APPROVE_OPTION)
		{
            file = fileChooser.getSelectedFile();
            // A file is recorded as recent only when an opener is set to open it.
            if (fileOpener != null)
            {
                fileOpener.openFile(file);
                addRecentFile(file);
            }
        }
	}

	public void addRecentFile(final File file) {
		// There is no point handling the request if the recent file slot is 0
        if (recentFileListMaxLength <= 0)
        {
			return;
        }

        // Removing any earlier entry first leaves the list at most one over the cap after
        // insertion, which ensureWithinLimit trims: with a cap of 10 and 10 items, a new file
        // makes 11 and the oldest is dropped, while re-adding a listed file goes 10, 9, 10 and
        // drops nothing.
        removeFileFromList(file);
        addNewFileFirst(file);
        ensureWithinLimit();
        assignMnemonics();
        // Stores the list at once, so it survives without an explicit savePreferences call.
        savePreferences();
	}

	private void addNewFileFirst(final File fileToLoad) {
        recentFiles.addFirst(new RecentFileMenuItem(fileToLoad));
        numberOfRecentFiles++;
	}

	/**
	 * Drops at most one item, the oldest, which is enough after a single addition.
	 */
	private void ensureWithinLimit() {
        if (numberOfRecentFiles > recentFileListMaxLength)
		{
            recentFiles.removeLast();
            numberOfRecentFiles--;
        }
	}

	// The file may have been stored, but we want the newest one to be stored at the
	// LinkedList top, and if we found the file has been previously stored, remove it
	private void removeFileFromList(final File fileToLoad) {
		// Look from top first
		// If we have a match, remove the RecentFileMenuItem from the LinkedList
        Iterator<RecentFileMenuItem> itr = recentFiles.iterator();

        while (itr.hasNext())
		{
            // File.equals compares abstract pathnames, so one file reached by two different paths
            // is listed twice.
            if (fileToLoad.equals(itr.next().getFile()))
            {
                itr.remove();
                numberOfRecentFiles--;
				break;
            }
        }
	}

	private void loadPreferences() {
        if (uiPreferences != null)
		{
            // The cap is read before createMenuItems, which reads indices 0 up to the cap minus
            // one.
            recentFileListMaxLength = uiPreferences.getInt(PREF_RECENT_FILE_LIST_LENGTH,
                recentFileListMaxLength);

			createMenuItems();

			// all the recent files are shown as a menu item
			// assign the mnemonics too
			assignMnemonics();

            File currentDir = uiPreferences.getFile(PREF_CURRENT_DIR, null);
            // A null directory, when none was stored, makes the chooser fall back to the user's
            // default directory.
            fileChooser.setCurrentDirectory(currentDir);
        }
	}

	private void createMenuItems() {
        for (int i = 0; i < recentFileListMaxLength; i++)
        {
            File f = uiPreferences.getFile(PREF_RECENT_FILE + i, null);
            // Missing indices are skipped, and items keep the index order in which they were
            // stored, newest first.
            if (f != null)
			{
                recentFiles.add(new RecentFileMenuItem(f));
                numberOfRecentFiles++;
            }
        }
	}

	private void assignMnemonics() {
		// Only the newest nine items are numbered and get a digit mnemonic ('1'..'9')
        int i = 1;
        Iterator<RecentFileMenuItem> itr = recentFiles.iterator();
        while (itr.hasNext())
		{
            // The bound is the default-length constant, not the cap, so items past the ninth keep
            // the text they already had, which at creation is the bare absolute path.
            if (i == RECENT_FILE_LIST_DEFAULT_LENGTH)
            {
				break;
            }
            RecentFileMenuItem rmi = itr.next();
            rmi.setText(i + " " + rmi.getFile().getAbsolutePath());
            // i = 3 gives the '3' key. The label then reads "3 " followed by the absolute path.
            rmi.setMnemonic(KeyEvent.VK_0 + i);
            i++;
        }
	}

	//=======================================================================
	// RecentFileMenuItem class
    private class RecentFileMenuItem extends JMenuItem implements ActionListener
	{
        private File fileToOpen;

        /**
         * Each item is its own action listener and starts labelled with the bare absolute path
         * until assignMnemonics numbers it.
         */
        public RecentFileMenuItem(final File fileToOpen)
		{
            super(fileToOpen.getAbsolutePath());
            this.fileToOpen = fileToOpen;
            addActionListener(this);
        }

        @Override
		public void actionPerformed(ActionEvent e)
		{
			// A missing file only raises a warning; the list and the current file stay as they
			// were.
			if (fileToOpen.exists())
			{
                file = fileToOpen;
                if (fileOpener != null)
                {
                    fileOpener.openFile(fileToOpen);
                    // Re-adding replaces this item with a new one at the head, so a menu built
                    // from an earlier getRecentFileMenuItems copy no longer matches the list.
                    addRecentFile(fileToOpen);
                }
            }
			else
			{
                JOptionPane.showMessageDialog(null,
                    UiResourceBundle.getFormattedMessage("OpenAndSaveManager.FileNotFound.Message",
                    new Object[] { fileToOpen.getAbsolutePath() }),
                    UiResourceBundle.getString("OpenAndSaveManager.FileNotFound.Title"),
                    JOptionPane.WARNING_MESSAGE);
            }
		}

		public File getFile()
		{
            return fileToOpen;
        }
    }

	//=======================================================================
    private class SaveAction extends AbstractAction
	{
        public SaveAction() {
            super(UiResourceBundle.getString("Save"));
            putValue(Action.MNEMONIC_KEY, Integer.valueOf('S'));
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S,
                InputEvent.CTRL_MASK));
        }

        /**
        * Invoked when an action occurs.
        */
        public void actionPerformed(ActionEvent e) {
            onSave();
        }
    }

	//=======================================================================
    private class SaveAsAction extends AbstractAction
	{
        public SaveAsAction() {
            super(UiResourceBundle.getString("SaveAs"));
            putValue(Action.MNEMONIC_KEY, Integer.valueOf('A'));
        }

        /**
        * Invoked when an action occurs.
        */
        public void actionPerformed(ActionEvent e) {
            onSaveAs();
        }
	}

	//=======================================================================
    private class OpenAction extends AbstractAction
	{
        public OpenAction() {
            super(UiResourceBundle.getString("Open"));
            putValue(Action.MNEMONIC_KEY, Integer.valueOf('O'));
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O,
                InputEvent.CTRL_MASK));
        }

        /**
        * Invoked when an action occurs.
        */
        public void actionPerformed(ActionEvent e) {
            onOpen();
        }
    }

	//=======================================================================
    private static class ChoosableFileFilter extends FileFilter
	{
        private String extension;

        public ChoosableFileFilter(String extension) {
            this.extension = extension;
        }

        /**
        * Whether the given file is accepted by this filter.
        */
        public boolean accept(File file) {
            // Directories pass so the chooser can navigate into them; the extension match ignores
            // case.
            if (file.isDirectory())
            {
                return true;
            }
            String ext = FileUtils.getExtension(file);
            return extension.equalsIgnoreCase(ext);
        }

        /**
        * The description of this filter. For example: "JPEG and GIF Images"
        * @see FileView#getName
        */
        public String getDescription() {
            return extension;
        }

        public String getExtension() {
            return extension;
        }
    }

	//=======================================================================
    private static class ExtFileFilter extends FileFilter
	{
        private String[] extensions;

        public ExtFileFilter(String[] extensions) {
            this.extensions = extensions;
        }

        /**
        * Whether the given file is accepted by this filter.
        */
        public boolean accept(File file) {
            if (file.isDirectory())
            {
                return true;
            }
            String ext = FileUtils.getExtension(file);
            // A file passes if its extension matches any configured one, ignoring case.
            for (final String extension : extensions)
            {
                if (extension.equalsIgnoreCase(ext))
                {
                    return true;
                }
            }
            return false;
        }

        /**
        * The description of this filter. For example: "JPEG and GIF Images"
        * @see FileView#getName
        */
        public String getDescription() {
            return Arrays2.join(extensions, Functions.toStringFunction(), ",");
        }
    }
}
