/*
 * Single-page wizard built around an EntitySelectionPage, with title, caption and selector label
 * taken from the entity type. For a type whose article is "a" and display name "Map", the page's
 * main caption becomes "Select a Map". On finish it stores the page's selected entity as the
 * wizard result; on cancel it clears that result. getSelectedEntity then returns whatever was last
 * stored.
 */
package org.alrania.integration.client.ui.entity.wizard;

import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.application.ui.wizard.WizardPageList;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class EntitySelectionWizard<T extends IntegrationEntity> extends ApplicationWindowWizard<T> {
    
    private final EntitySelectionPage<T> page;
    
    /**
     * The entity chosen at the last finish; null before finishing and after a cancel.
     */
    private T selected;
    
    public EntitySelectionWizard(Class<T> entityClass, EntityType entityType, EntityExplorerSupport projectExplorer) {
        super(projectExplorer.getWindow());
        page = createPage(entityClass, entityType, projectExplorer);
        
        WizardPageList chain = new WizardPageList();
        chain.addPage(page);
        setPageChain(chain);
    }
    
    private EntitySelectionPage<T> createPage(Class<T> entityClass, EntityType entityType, EntityExplorerSupport projectExplorer) {
        String title = entityType.getDisplayName() + " Selection Wizard";
        // Passes a null filter, so the page adds no extra filtering of its own.
        EntitySelectionPage<T> p = new EntitySelectionPage<T>(this, title, projectExplorer, entityType, entityClass, null);
        
        String mainCaption = "Select " + entityType.getIndefiniteArticle() + " " + entityType.getDisplayName();
        p.setMainCaption(mainCaption);
        p.setSelectorLabel("&Available " + entityType.getPlural());
        
        return p;
    }
    
    @Override
    public WizardPageChain getPageChain() {
        return super.getPageChain();
    }
    
    /**
     * These setters forward to the page, so values given before the page is shown are kept until
     * its first display.
     */
    public void setSelectedEntity(T entity) {
        page.setSelectedEntity(entity);
    }
    
    public void setSelectedEntityId(IntegrationEntityId entityId) {
        page.setSelectedEntityId(entityId);
    }
    
    public void setCaption(String caption) {
        page.setSubCaption(caption);
    }

    /**
     * Stores the selection as well as returning it, so callers can read it later through
     * getSelectedEntity.
     */
    @Override
    protected T finishWizard() throws WizardPageException {
        selected = page.getSelectedEntity();
        return selected;
    }
    
    /**
     * Forgets any earlier result and returns true.
     */
    @Override
    protected boolean onWizardCancelled() {
        selected = null;
        return true;
    }
    
    public T getSelectedEntity() {
        return selected;
    }
}
