/*
 * Builds the first wizard page of the structure editor. Each of its two sections has a title, a
 * wrapped caption and a check box: one for making a backup and one for automatic migration. Both
 * boxes start from the stored preferences and write them back on each click. Migration depends on
 * backup: its whole section is enabled only while backup is selected, and
 * isAutomaticMigrationSelected reports false without a backup. The page always allows continuing.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;

final class StructureEditorStartPage extends AbstractWizardPage {

  /**
   * Stacks the title, the caption and the check box in one column with 5-pixel insets, and places
   * that column at the north of a border layout.
   */
  private static class Section {

    private final OneColumnPanel col = new OneColumnPanel();

    public Section(String title, String caption, JCheckBox choice) {
      col.withInsets(5, 5, 5, 5);
      addTitle(title);
      addCaption(caption);
      col.noFill(choice);
    }

    public JComponent getLayout() {
      return new BorderLayoutBuilder().north(col).deeplyNonOpaque().container();
    }

    private void addTitle(String text) {
      KongaLabel title = TextStyles.InfoTextHeader.makeLabel(text);
      col.add(title);
    }

    private void addCaption(String text) {
      // The 500-pixel-wide HTML table makes the label wrap long captions at that width. The text
      // is inserted as is, so any markup in the resource string is rendered.
      text = "<html><table width=500px><tr><td>" + text + "</td></tr></table>";
      KongaLabel caption = TextStyles.InfoText.makeLabel(text);
      col.add(caption);
    }

  }

  /**
   * Field order matters here. migrationSection is built from migrationChoice, so migrationChoice
   * must be initialized first, or the section would receive null.
   */
  private final JCheckBox backupChoice = createBackupChoice();
  private final JCheckBox migrationChoice = createMigrationChoice();
  private final JComponent migrationSection = createMigrationSection();

  public StructureEditorStartPage(Wizard wizard) {
    super(wizard, Strings.get("StructureEditor.StartPage.Title"));
    // This also sets the initial enabled state of the migration section from the backup box.
    installMigrationEnabledListener();
    setCanContinue(true);
    layoutPage();
  }

  @Override
  public void requestFocus() {
    backupChoice.requestFocusInWindow();
  }

  public boolean isBackupRequested() {
    return backupChoice.isSelected();
  }

  public boolean isAutomaticMigrationSelected() {
    // For example, if backup is off and the migration box is still checked, this returns false.
    return isBackupRequested() && migrationChoice.isSelected();
  }

  private JCheckBox createBackupChoice() {
    JCheckBox choice = new KongaCheckBox(Strings.get("StructureEditor.StartPage.Backup.Choice"));
    choice.setSelected(EditStructurePreferences.CREATE_BACKUP.get());
    choice.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The listener reads the box after the click, so the preference stores the new state.
        EditStructurePreferences.CREATE_BACKUP.set(isBackupRequested());
      }
    });
    getUndoRedoInstaller().install(choice);
    return choice;
  }

  private JCheckBox createMigrationChoice() {
    JCheckBox choice = new KongaCheckBox(Strings.get("StructureEditor.StartPage.Migrate.Choice"));
    choice.setSelected(EditStructurePreferences.AUTOMATIC_MIGRATION.get());
    choice.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The section is disabled while backup is off, so clicks only arrive while backup is on.
        // This call therefore stores the box's new state, and the stored migration value stays
        // unchanged while backup is off.
        EditStructurePreferences.AUTOMATIC_MIGRATION.set(isAutomaticMigrationSelected());
      }
    });
    getUndoRedoInstaller().install(choice);
    return choice;
  }

  private JComponent createMigrationSection() {
    return new Section(Strings.get("StructureEditor.StartPage.Migrate.Title"),
        Strings.get("StructureEditor.StartPage.Migrate.Caption"),
        migrationChoice).getLayout();
  }

  @Override
  protected JPanel layoutPage() {
    Section filesSection = new Section(getTitle(),
        Strings.get("StructureEditor.StartPage.Backup.Caption"), backupChoice);

    BoxBuilder boxBuilder = BoxBuilder.vertical().nonOpaque().leftAligned();
    boxBuilder.addAllWithSpace(20, filesSection.getLayout(), migrationSection);
    return boxBuilder.invisible();
  }

  private void installMigrationEnabledListener() {
    backupChoice.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        updateMigrationEnabled();
      }
    });
    // The item listener only fires on later changes, so this call matches the initial state to the
    // backup box loaded from the preference.
    updateMigrationEnabled();
  }

  private void updateMigrationEnabled() {
    boolean enabled = backupChoice.isSelected();
    // Disabling the section recursively greys out its title, its caption and its check box
    // together.
    UiUtils.setEnabledRecursively(migrationSection, enabled);
  }

}
