/*
 * Adds a right-click menu to an operation log table that copies the selected entry to the
 * clipboard or saves it to a file, each as plain text or XML. install registers a mouse listener.
 * On each popup trigger the listener pushes the table's current selection into all four actions,
 * which enable themselves only when an entry is present. It then shows a menu built once from
 * those same action objects. Saving runs on the application worker, asks for a file with a name
 * suggested from the last saved folder, and writes the chosen representation.
 */
package org.alrania.integration.activity.ui.log;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.widget.ApplicationFileChooser;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.client.log.OperationLogEntryPlainTextRepresentation;
import org.alrania.integration.activity.client.log.OperationLogEntryTextRepresentation;
import org.alrania.integration.activity.client.log.OperationLogEntryToClipBoard;
import org.alrania.integration.activity.client.log.OperationLogEntryXmlRepresentation;
import org.alrania.io.KongaIoUtils;
import org.alrania.system.SystemUtils;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.util.file.FileUi;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.util.file.SuffixFileChooserFilter;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.menu.KongaMenuItem;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.util.preference.PreferencesKey;

final class OperationLogTableController {

  /**
   * Remembers the last saved log file in preferences under OperationLogTable's class and the name
   * LastSavedFile. It is static, so every controller shares it, and it drives the suggested folder
   * for the next save.
   */
  private static final RecentFileStore LAST_SAVED_FILE;

  static {
    PreferencesKey key = new PreferencesKey(OperationLogTable.class, "LastSavedFile");

    LAST_SAVED_FILE = new PreferencesFileStore(key, 1);
  }

  private final OperationLogTable table;

  private final TableAction[] copyActions, saveActions;

  OperationLogTableController(OperationLogTable table) {
    assert table != null;

    this.table = table;

    // One instance of each representation serves both the copy and the save action for that
    // format.
    OperationLogEntryPlainTextRepresentation plainTextRepresentation
        = new OperationLogEntryPlainTextRepresentation();

    OperationLogEntryXmlRepresentation xmlRepresentation
        = new OperationLogEntryXmlRepresentation();

    copyActions = createCopyActions(plainTextRepresentation, xmlRepresentation);

    saveActions = createSaveActions(plainTextRepresentation, xmlRepresentation);
  }

  private TableAction[] createCopyActions(
      OperationLogEntryTextRepresentation plainTextRepresentation,
      OperationLogEntryTextRepresentation xmlRepresentation) {

    return new TableAction[]
    { new CopyToClipBoardAction(PackageResources.TableController.AS_PLAIN_TEXT,
        plainTextRepresentation),
        new CopyToClipBoardAction(PackageResources.TableController.AS_XML, xmlRepresentation) };
  }

  private TableAction[] createSaveActions(
      OperationLogEntryTextRepresentation plainTextRepresentation,
      OperationLogEntryTextRepresentation xmlRepresentation) {

    return new TableAction[]
    { new SaveAction(PackageResources.TableController.AS_PLAIN_TEXT, plainTextRepresentation,
        ".txt"),
        new SaveAction(PackageResources.TableController.AS_XML, xmlRepresentation, ".xml") };
  }

  /**
   * Without this call the table has no popup. Each further call adds another listener, and with it
   * another popup per trigger.
   */
  public void install() {
    table.addMouseListener(new MouseActionListener() {

      /**
       * Lazy initialized - no need to recreate the popup each time the menu is requested.
       */
      private JPopupMenu popup;

      @Override
      protected void onPopupTrigger(MouseEvent e) {
        // The selection is read at trigger time and stored in the actions, so an item acts on the
        // entry that was selected when the menu opened. A null selection disables every item.
        OperationLogEntry infoEntry = table.getSelectedLogEntry();
        for (TableAction action : copyActions) {
          action.setSelectedLogEntry(infoEntry);
        }
        for (TableAction action : saveActions) {
          action.setSelectedLogEntry(infoEntry);
        }

        // Built once per listener. Reuse works because the items wrap the same action objects
        // whose state was just refreshed above.
        if (popup == null) {
          popup = createPopup();
        }

        popup.show(table, e.getX(), e.getY());
      }

      private JPopupMenu createPopup() {
        KongaPopupMenu popup = new KongaPopupMenu();
        addCopyActionsToPopup(popup);
        addSaveActionsToPopup(popup);
        return popup;
      }

      private void addCopyActionsToPopup(JPopupMenu popup) {
        JMenu menu = new KongaMenu(PackageResources.TableController.Copy.NAME,
            PackageResources.TableController.Copy.ICON);
        menu.setToolTipText(PackageResources.TableController.Copy.TOOLTIP);

        for (TableAction action : copyActions) {
          addTableActionMenuItem(action, menu);
        }

        popup.add(menu);
      }

      private void addSaveActionsToPopup(JPopupMenu popup) {
        JMenu menu = new KongaMenu(PackageResources.TableController.Save.NAME,
            PackageResources.TableController.Save.ICON);
        menu.setToolTipText(PackageResources.TableController.Save.TOOLTIP);

        for (TableAction action : saveActions) {
          addTableActionMenuItem(action, menu);
        }

        popup.add(menu);
      }

      private void addTableActionMenuItem(TableAction action, JMenu menu) {
        // Building the item from the action makes its enabled state follow setSelectedLogEntry.
        KongaMenuItem menuItem = new KongaMenuItem(action);
        ButtonUtils.decorate(menuItem, action.getName());
        menu.add(menuItem);
      }

    });
  }

  /**
   * A Swing action that is also told which entry to act on, and that exposes its mnemonic-bearing
   * name for menu decoration.
   */
  private interface TableAction extends Action {

    void setSelectedLogEntry(OperationLogEntry selected);

    MnemonicString getName();

  }

  private static abstract class AbstractTableAction extends AbstractAction implements TableAction {

    private final MnemonicString name;

    private OperationLogEntry selected;

    public AbstractTableAction(MnemonicString name) {
      // The Action name gets the plain text, while the full MnemonicString is kept for
      // ButtonUtils.decorate.
      super(name.getText());
      this.name = name;
    }

    @Override
    public MnemonicString getName() {
      return name;
    }

    @Override
    public void setSelectedLogEntry(OperationLogEntry selected) {
      this.selected = selected;

      setEnabled(selected != null);
    }

    protected final OperationLogEntry getSelectedEntry() {
      return selected;
    }

  }

  private static final class CopyToClipBoardAction extends AbstractTableAction {

    private final OperationLogEntryToClipBoard toClipBoard;

    public CopyToClipBoardAction(MnemonicString name, OperationLogEntryTextRepresentation textRepr) {
      super(name);
      toClipBoard = new OperationLogEntryToClipBoard(textRepr);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      OperationLogEntry selected = getSelectedEntry();
      // The enabled flag only gates UI components, so a direct call with no stored entry still
      // needs this check.
      if (selected != null) {
        toClipBoard.copy(selected);
      }
    }

  }

  private static final class SaveAction extends AbstractTableAction {

    private final OperationLogEntryTextRepresentation textRepresenter;

    private final String fileExtension;

    public SaveAction(MnemonicString name, OperationLogEntryTextRepresentation textRepresenter,
        String fileExtension) {
      super(name);
      this.textRepresenter = textRepresenter;
      this.fileExtension = fileExtension;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Captured in a final local so that the worker saves the entry selected now, even if the
      // popup later stores a different one.
      final OperationLogEntry selected = getSelectedEntry();
      if (selected == null) {
        return;
      }

      ApplicationWorker.SafeRunnable command = new ApplicationWorker.SafeRunnable() {
        @Override
        public void run() {
          doSave(selected);
        }
      };
      // The file chooser dialog and the write run as a task submitted to the application worker
      // rather than inside actionPerformed.
      Application.getWorker().submitForParallel(command);
    }

    private void doSave(OperationLogEntry selected) {
      // A null result from the chooser means nothing is written.
      File outputFile = getOutputFile(selected);
      if (outputFile != null) {
        try {
          KongaIoUtils.createAndWrite(outputFile, textRepresenter.getText(selected));
        } catch (IOException e) {
          // Write failures go to the error log with the package's save-error text instead of
          // propagating into the worker task.
          ErrorLog.attention(
              OperationLogTableController.class,
              PackageResources.TableController.Save.ERROR,
              e);
        }
      }
    }

    private File getOutputFile(OperationLogEntry selected) {
      // The suggestion is computed twice: once as the chooser's initial selection and once as an
      // argument to getFileToSave. LAST_SAVED_FILE and a filter for this action's extension are
      // passed along with it.
      FileChooser fileChooser = ApplicationFileChooser.getInstance(null);
      fileChooser.setSelectedFile(getSuggestedFile(selected));

      return fileChooser.getFileToSave(
          UiUtils.getActiveFrame(),
          new SuffixFileChooserFilter(fileExtension),
          LAST_SAVED_FILE,
          null,
          getSuggestedFile(selected));
    }

    /**
     * Uses the folder of the last saved file, or the user's home when there is none, plus the
     * operation name and extension. For example, a last save of /home/u/logs/a.txt, operation
     * Import and ".xml" give /home/u/logs/Import.xml.
     */
    private File getSuggestedFile(OperationLogEntry selected) {
      File suggestion = null;
      FileUi f = LAST_SAVED_FILE.latestFile();
      File dir = f != null ? f.getFile().getParentFile() : SystemUtils.USER_HOME;
      return new File(dir, selected.getOperationName() + fileExtension);
    }

  }

}
