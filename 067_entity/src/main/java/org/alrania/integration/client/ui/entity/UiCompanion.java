package org.alrania.integration.client.ui.entity;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 *  Extended functionality for an abstract entity that can be shown
 *  on a page of the UI.
 */
public abstract class UiCompanion
{
    /**
     * Never returns null. Entities without a UiCompanion extension get NONE, which opens no page
     * and renames nothing.
     */
    public static UiCompanion of( IntegrationEntity item )
    {
        UiCompanion companion = item.getExtensionObject( UiCompanion.class );
        if( companion == null ) companion = NONE;
        return companion;
    }

    public abstract boolean canOpenPage();

    public abstract Editor openPage();

    public abstract Editor findOpenPage();

    /**
     *  Saves the entity if its open page is dirty.
     *  If the save fails, the page is opened and the error is
     *  reported to the user.
     *
     *  @return <code>false</code> if the save action fails
     *  @see #findOpenPage()
     *  @see Editor#isDirty()
     *  @see Editor#save()
     */
    public final boolean saveIfDirty()
    {
        Editor page = findOpenPage();
        // No open page, or a clean one, counts as success. This includes every entity using NONE.
        if( page != null && page.isDirty() ){
            try{
                page.save();
                return true;
            } catch( SaveEditorException ex ){
                
                // Show the editor so that it is possible to recover the
                // situation or check the error:

                openPage();
                
                // Reported after the page is opened, so the user sees the error alongside the
                // failed page.
                ErrorLog.attention( UiCompanion.class, null, ex );
                return false;
            }
        }
        return true;
    }

    public abstract boolean rename( String name );

    public abstract void displayInTree();

    /**
     * Null-object companion. Its findOpenPage returns null, so saveIfDirty always returns true for
     * it.
     */
    private static final UiCompanion NONE = new UiCompanion(){
        public boolean canOpenPage(){ return false; }
        public Editor openPage(){ return null; }
        public Editor findOpenPage(){ return null; }
        public boolean rename( String name ){ return false; }
        public void displayInTree(){}
    };
}
