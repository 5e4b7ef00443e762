/*
 * Builds a directory-only file selector panel that remembers recent choices and pre-selects a
 * starting folder. The fluent setters only record options, and buildPanel reads them in one pass.
 * With a preference key it uses a preferences-backed recent-file store, otherwise an empty store.
 * It then fills an empty selection from the latest recent file, or else the default folder, with
 * an optional file name appended.
 */
package org.alrania.application.ui.widget;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.util.file.FileSelectorPanelFactory;
import org.alrania.ui.util.file.FileUi;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.util.preference.PreferencesKey;

public final class FolderSelectorPanelBuilder {

  private PreferencesKey prefKey;

  private FileSelectorPanel.Mode mode = FileSelectorPanel.Mode.OPEN;

  private File defaultFolder;

  private String defaultFileName;
  private String title;
  /**
   * Only setTitle sets this, and only to true for a non-empty title; a later empty or null title
   * leaves it true.
   */
  private boolean useTitleLabel;

  public FileSelectorPanel buildPanel(ApplicationWindow owner){
    FileSelectorPanelFactory factory = FileSelectorFactory.getFactory();
    RecentFileStore store = getRecentFileStore();
    FileSelectorPanel panel = factory.recentFilesPanel(ApplicationFileChooser.getInstance(owner), this.mode, this.title, store);
    panel.setSelectionMode(FileChooser.DIRECTORIES_ONLY);
    // Pre-selection runs only when the panel came back with no selection, so an existing choice is
    // not overwritten.
    if(panel.getSelectedFile() == null){
      preSelectDefaultFile(store, panel);
    }
    panel.setUseTitleLabel(useTitleLabel);
    panel.decorateTitle(TextStyles.DefaultText.asLabelDecorator(ApplicationResources.ICONS.getIcon("FolderClosed.16")));
    return panel;
  }

  private void preSelectDefaultFile(RecentFileStore store,
      FileSelectorPanel panel) {
    File defaultDestinationFolder = getDefaultDestinationFolder(store);
    // A null or empty name selects the folder itself; folder "out" with name "a.txt" selects
    // out/a.txt instead.
    if (Strings.isNullOrEmpty(defaultFileName)) {
      panel.setSelectedFile(defaultDestinationFolder);
    } else {
      panel.setSelectedFile(new File(defaultDestinationFolder, defaultFileName));
    }
  }

  public FolderSelectorPanelBuilder setMode(FileSelectorPanel.Mode mode) {
    this.mode = Preconditions.checkNotNull(mode);
    return this;
  }

  public FolderSelectorPanelBuilder setPreferenceKey(PreferencesKey prefKey) {
    this.prefKey = prefKey;
    return this;
  }

  public FolderSelectorPanelBuilder setDefaultFolder(File defaultFolder) {
    this.defaultFolder = defaultFolder;
    return this;
  }

  public FolderSelectorPanelBuilder setDefaultFileName(String defaultFileName) {
    this.defaultFileName = defaultFileName;
    return this;
  }

  public FolderSelectorPanelBuilder setTitle(String title) {
    this.title = title;
    if(StringUtils.isNotEmpty(title)){
      this.useTitleLabel = true;
    }
    return this;
  }

  private File getDefaultDestinationFolder(RecentFileStore store) {
    File file = null;
    FileUi fileUi = store.latestFile();
    // The latest recent entry takes priority over defaultFolder; with no entry and no default
    // folder the result is null.
    if (fileUi != null) {
      file = fileUi.getFile();
    } else {
      file = defaultFolder;
    }
    return file;
  }

  private RecentFileStore getRecentFileStore() {
    // Without a preference key nothing is remembered, so the default folder is used on every
    // build.
    return prefKey != null ? 
        new PreferencesFileStore(prefKey, 10) : 
        RecentFileStore.EMPTY;
  }
}
