/*
 * Base class for factories that build a wizard for a new entity. A subclass builds the wizard in
 * createWizard, then calls createWizardDisplayer to attach either a modal dialog displayer or an
 * editor-page displayer. The choice follows showInDialog, which starts from the
 * "Wizards.ShowInDialog" configuration value (false if unset) and can be overridden per factory.
 * Both displayers get the same sections from getSections and the optional save text.
 */
package org.alrania.integration.client.ui.entity.wizard;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardDialogDisplayer;
import org.alrania.application.ui.wizard.WizardPageDisplayer;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.ui.entity.ProjectPageGroup;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.wait.WaitLock;

public abstract class EntityWizardFactory {
    
    /**
     * Read on every createWizardDisplayer call, so setShowInDialog only affects wizards displayed
     * after it is called.
     */
    private boolean showInDialog = ApplicationConfiguration.getBoolean("Wizards.ShowInDialog", false);
    /**
     * Null leaves the displayer's own save text in place.
     */
    private String saveText;
    
    public abstract Wizard<?> createWizard(EntityWizardContext wizardContext, IntegrationEntity entity, Folder folder);
    
    public final void setShowInDialog(boolean showInDialog) {
        this.showInDialog = showInDialog;
    }
    
    protected final void setSaveText(String saveText) {
        this.saveText = saveText;
    }
    
    /**
     * Uses the small default icon from the entity type's EntityIcons.
     */
    protected final void createWizardDisplayer(Wizard wizard, EntityWizardContext wizardContext, EntityType type) {
        EntityIcons entityIcons = EntityIcons.forType(type);
        Icon icon = entityIcons.getDefaultIcon(EntityIcons.Size.SMALL);
        createWizardDisplayer(wizard, wizardContext, type, icon);
    }
    
    protected final void createWizardDisplayer(Wizard wizard, EntityWizardContext wizardContext, EntityType type, Icon icon) {
        if (showInDialog) {
            createWizardDialogDisplayer(wizard, wizardContext, icon);
        }
        else {
            createWizardPageDisplayer(wizard, wizardContext, type, icon);
        }
    }
    
    /**
     * The wait lock from startWait is handed to the dialog displayer. Only an ImageIcon has an
     * Image to use as the dialog image; other Icons are skipped. The saved window location is
     * keyed by the concrete factory class, and the minimum size is 600 by 600. Wizard and
     * displayer are linked both ways.
     */
    private void createWizardDialogDisplayer(Wizard wizard, EntityWizardContext wizardContext, Icon icon) {
        ApplicationWindow window = wizardContext.getWindow();
        WaitLock waitLock = window.startWait();
        WizardDialogDisplayer displayer = createEmptyDialogDisplayer(waitLock);

        if (icon instanceof ImageIcon) {
            displayer.setDialogImage(((ImageIcon) icon).getImage());
        }
        displayer.setSections(getSections());
        
        if (saveText != null) {
            displayer.setSaveText(saveText);
        }
        
        displayer.setManageLocation(getClass());
        displayer.setMinimumSize(new Dimension(600, 600));
        displayer.setWizard(wizard);
        
        wizard.setDisplayer(displayer);
    }
    
    /**
     * Subclasses can override this to supply their own dialog displayer around the same wait lock.
     */
    protected WizardDialogDisplayer createEmptyDialogDisplayer(WaitLock waitLock) {
        return new WizardDialogDisplayer(waitLock);
    }
    
    /**
     * Opens the wizard as a page in the window's editor service, titled "New " plus the type name,
     * in the category "<type name> Wizards", grouped with the project's other pages.
     */
    private void createWizardPageDisplayer(Wizard wizard, EntityWizardContext wizardContext, EntityType type, Icon icon) {
        WizardPageDisplayer displayer = new WizardPageDisplayer(wizard, wizardContext.getWindow().getEditorService());
        displayer.setSections(getSections());
        displayer.setCategory(createWizardPageCategory(type, icon));
        displayer.setTitle("New " + getTypeDisplayName(type));

        if (saveText != null) {
            displayer.setSaveText(saveText);
        }
        
        displayer.setPageGroup(ProjectPageGroup.get(wizardContext.getProject()));
        displayer.setIcon(icon);
    }
    
    /**
     * Example: in DataLoader, "Salesforce Account" becomes "Account"; outside DataLoader, or for
     * names without that prefix, the display name is returned as it is.
     */
    private String getTypeDisplayName(EntityType type) {
        String typeDisplayName = type.getDisplayName();
        if (ClientInfo.isDataLoader() && typeDisplayName.startsWith("Salesforce ")) {
            // DataLoader shows Salesforce types without the "Salesforce " prefix.
            typeDisplayName = StringUtils.substringAfter(typeDisplayName, "Salesforce ");
        }
        return typeDisplayName;
    }
    
    private EditorCategory createWizardPageCategory(EntityType type, Icon icon) {
        StringBuilder categoryName = new StringBuilder();
        categoryName.append(getTypeDisplayName(type)).append(" Wizards");
        return new EditorCategory(categoryName.toString(), icon);
    }
    
    /**
     * No sections by default; subclasses override to name them. Each call returns a new empty
     * array.
     */
    protected String[] getSections() {
        return new String[0];
    }
}
