/*
 * An editor page that shows and edits the access permissions of one integration entity at a time.
 * Switching entities goes through setAccessedEntity. Under a shared lock it may ask to save
 * pending edits, moves the Name and Deleted listeners from the old entity to the new one, and
 * enables or disables the users panel, permissions panel and buttons. It fires
 * ACCESSED_ENTITY_PROPERTY only after the lock is released. Edits for the selected role flow from
 * the permissions panel into the PermissionsCache. applyEdits pushes the cache out and queues a
 * background save of the view's PermissionsManager on a single-thread executor. Dropping an entity
 * on the page selects it, and a Deleted event clears the page on the event thread.
 */
package org.alrania.integration.client.ui.project.permissions;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Answer;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.window.editor.AbstractEditorBase;
import org.alrania.application.ui.window.editor.EditorIdGenerator;
import org.alrania.integration.client.project.permission.PermissionsManager;
import org.alrania.integration.client.project.permission.PermissionsStorageException;
import org.alrania.integration.client.server.user.UserManager;
import org.alrania.integration.client.ui.entity.EntityDropHandler;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.Role;
import org.alrania.integration.user.User;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.canvas.ComponentCanvasFactory;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.UiUtils;

final class PermissionsPage extends AbstractEditorBase
{
    /**
     * Name of the property fired with the old and new entity each time setAccessedEntity succeeds.
     */
    public static final String ACCESSED_ENTITY_PROPERTY = "PermissionsPage#AccessedEntity";

    private final PermissionsViewImpl view;
    /**
     * Monitor shared by setAccessedEntity, getObject, isDirty, applyEdits, save, onReset,
     * onViewEffective and removeFromWindow. It keeps displayedEntity, the cache and the panels
     * consistent between them.
     */
    private final Object lock;
    private final PermissionsCache cache;

    private final UsersPanel usersPanel;
    private final PermissionsPanel permissionsPanel;
    private final Buttons buttons;

    /**
     * Built by decorate on first use and reused afterwards.
     */
    private JComponent displayer;
    private IntegrationEntity displayedEntity;

    /**
     * Created by save when first needed. prepareForRemoval shuts it down and sets it to null, so a
     * later save starts a fresh executor.
     */
    private ExecutorService savingService;

    private final EntityListener entityListener;

    public PermissionsPage( PermissionsViewImpl view, UserManager userManager )
    {
        super( EditorIdGenerator.get( PermissionsPage.class ) );
        this.view = view;

        lock = new Object();

        cache = new PermissionsCache( view );
        permissionsPanel = new PermissionsPanel();
        // The users panel is handed the same cache and permissions panel that the page uses.
        usersPanel = new UsersPanel( view, cache, userManager, permissionsPanel );
        buttons = new Buttons( this );

        entityListener = new EntityListener();

        setIcon( ClientIcons.PERMISSIONS_16 );

        registerListeners();
    }

    /**
     * Returns false and changes nothing when the shown entity is requested again or the save
     * prompt is cancelled or fails to apply. Null deactivates the page. Listeners are added to the
     * new entity before they are removed from the old one, and displayedEntity changes only after
     * both steps.
     */
    public boolean setAccessedEntity( IntegrationEntity entity )
    {
        IntegrationEntity old = null;
        synchronized( lock ) {
            if( !checkAllowAccessedEntity( entity ) ) {
                return false;
            }

            if( entity == null ) {
                setPageInactive();
            }
            else {
                registerNewEntity( entity );
                setPageActive( entity );
            }
            old = unregisterOldEntity();
            displayedEntity = entity;

            updateUiWithNewEntity();
        }

        // Fired after the lock is released, so property listeners run without holding it.
        firePropertyChange( ACCESSED_ENTITY_PROPERTY, old, entity );
        return true;
    }

    /**
     * No prompt when nothing is shown or the shown entity is deleted, and reselecting the shown
     * entity is refused. Otherwise only a dirty page prompts. For example, dirty plus Cancel gives
     * false, so the current entity stays.
     */
    private boolean checkAllowAccessedEntity( IntegrationEntity entity )
    {
        if( displayedEntity == null || displayedEntity.isDeleted() ) {
            return true;
        }

        if( entity == displayedEntity ) {
            return false;
        }

        return isDirty() ? promptSave() : true;
    }

    public void updateUsersAndGroup()
    {
        usersPanel.updateList();
    }

    private void setPageInactive()
    {
        cache.setAccessedEntity( null );
        permissionsPanel.setRecursiveEnabled( false );
        usersPanel.setActive( false );
        permissionsPanel.setActive( false );
        buttons.setActive( false );
    }

    private void registerNewEntity( IntegrationEntity entity )
    {
        entity.addPropertyChangeListener( "Name", entityListener );
        entity.addPropertyChangeListener( "Deleted", entityListener );
    }

    private void setPageActive( IntegrationEntity entity )
    {
        cache.setAccessedEntity( entity );
        usersPanel.setActive( true );
        // The recursive option is offered only for entities with at least one child, e.g.
        // getNumberOfChildren() == 0 disables it.
        permissionsPanel.setRecursiveEnabled( entity.getNumberOfChildren() > 0 );

        // The permissions panel and buttons only become usable once a user or group is selected in
        // the users panel.
        boolean hasSelection = usersPanel.hasSelection();
        permissionsPanel.setActive( hasSelection );
        buttons.setActive( hasSelection );
    }

    private IntegrationEntity unregisterOldEntity()
    {
        IntegrationEntity old = displayedEntity;
        if( old != null ) {
            old.removePropertyChangeListener( "Name", entityListener );
            old.removePropertyChangeListener( "Deleted", entityListener );
        }

        return old;
    }

    private void updateUiWithNewEntity()
    {
        updatePermissionsPanelWithNewEntity();
        buttons.update();
    }

    /**
     * Clears the panel when there is no entity or no selected role. Otherwise it loads that role's
     * permissions from the cache.
     */
    private void updatePermissionsPanelWithNewEntity()
    {
        Role role = usersPanel.getSelectedUserOrGroup();
        if( displayedEntity == null || role == null ) {
            permissionsPanel.clear();
            return;
        }
        permissionsPanel.update( role, cache.getPermissions( role ) );
    }

    /**
     * Yes applies the edits and No discards them through onReset. No lets the caller proceed, Yes
     * does so only when the edits were applied, and Cancel returns false.
     */
    private boolean promptSave()
    {
        Answer answer = Ask.yesNoOrCancel( getSaveQuestion( displayedEntity ),
                                           Strings.get( "Permissions.Page.Save.Title" ) );
        if( answer.isYes() ) {
            return applyEdits();
        }

        if( answer.isNo() ) {
            onReset();
            return true;
        }

        if( answer.isCancel() ) {
            return false;
        }

        // Reached only if the answer is none of yes, no or cancel.
        throw new IllegalStateException( "Unexpected answer: " + answer );
    }

    private static final String getSaveQuestion( IntegrationEntity entity )
    {
        return Strings.format( "Permissions.Page.Save.Question", entity.getName() );
    }

    public void decorate( UiCanvas canvas )
    {
        // Created lazily, so the components are laid out only when the page is first displayed.
        if( displayer == null ) {
            displayer = createDisplayer();
        }

        canvas.display( displayer );
    }

    @Override
    public IntegrationEntity getObject()
    {
        synchronized( lock ) {
            return displayedEntity;
        }
    }

    @Override
    public boolean removeFromWindow( boolean force )
    {
        boolean success = true;
        synchronized( lock ) {
            // force skips the save prompt. The superclass removal is tried only after the prompt
            // allows it, and cleanup runs only when removal succeeded.
            success = ( force || allowsRemoval() ) && super.removeFromWindow( force );
            if( success ) {
                prepareForRemoval();
            }
        }
        return success;
    }

    private boolean allowsRemoval()
    {
        return isDirty() ? promptSave() : true;
    }

    public String getTitle()
    {
        return "";
    }

    /**
     * shutdown stops new saves but lets already submitted ones finish. The entity listeners are
     * removed, while displayedEntity itself keeps its value.
     */
    private void prepareForRemoval()
    {
        if( savingService != null ) {
            savingService.shutdown();
            savingService = null;
        }
        unregisterOldEntity();
    }

    public boolean isDirty()
    {
        synchronized( lock ) {
            // Without an entity the page is never dirty. Otherwise unsaved panel edits or cached
            // edits both count.
            return ( displayedEntity == null ) ? false : ( permissionsPanel.isDirty() || cache.isDirty() );
        }
    }

    void onApply()
    {
        applyEdits();
    }

    /**
     * The selected role's panel edits go into the cache first, so applyAll sees them. The
     * recursive flag comes from the panel. Only a successful apply marks the panel clean and
     * queues a save, while the buttons are refreshed either way.
     */
    private boolean applyEdits()
    {
        synchronized( lock ) {
            Role selectedRole = usersPanel.getSelectedUserOrGroup();
            if( selectedRole != null ) {
                if( permissionsPanel.isDirty() ) {
                    cache.cachePermissions( selectedRole, permissionsPanel.getPermissions() );
                }
            }

            boolean applied = cache.applyAll( permissionsPanel.isRecursive() );
            if( applied ) {
                permissionsPanel.setClean();
                save();
            }

            buttons.update();
            return applied;
        }
    }

    /**
     * Returns quietly when the view has no manager. The task uses the manager captured at submit
     * time. A PermissionsStorageException is logged inside the task, so the caller is not told of
     * a failed save.
     */
    public void save()
    {
        synchronized( lock ) {
            final PermissionsManager mgr = view.getPermissions();
            if( mgr == null ) {
                return;
            }

            if( savingService == null ) {
                // A single thread runs queued saves one after another in submit order.
                savingService = Executors.newFixedThreadPool( 1 );
            }
            savingService.submit( 
                new Runnable() {
                    public void run()
                    {
                        try {
                            mgr.save();
                        }
                        catch( PermissionsStorageException e ) {
                            ErrorLog.attention( PermissionsPage.class,
                                                Strings.get( "Permissions.Page.Save.Error" ),
                                                e );
                        }
                    }
                }
            );
        }
    }

    /**
     * Drops every cached edit, then refills the panel for the selected role from the cleared
     * cache, or blanks it when no role is selected.
     */
    void onReset()
    {
        synchronized( lock ) {
            cache.clear();

            Role selectedRole = usersPanel.getSelectedUserOrGroup();
            if( selectedRole == null ) {
                permissionsPanel.clear();
            }
            else {
                permissionsPanel.update( selectedRole, cache.getPermissions( selectedRole ) );
            }

            buttons.update();
        }
    }

    /**
     * A selected user takes precedence over a selected group, and with neither selected no dialog
     * appears.
     */
    void onViewEffective()
    {
        synchronized( lock ) {
            EffectivePermissionsPanel effectivePermissions = null;
            User selectedUser = usersPanel.getSelectedUser();
            if( selectedUser != null ) {
                effectivePermissions = new EffectivePermissionsPanel( view, getObject(), selectedUser );
            }
            else {
                Group selectedGroup = usersPanel.getSelectedGroup();
                if( selectedGroup != null ) {
                    effectivePermissions = new EffectivePermissionsPanel( view, getObject(), selectedGroup );
                }
            }

            if( effectivePermissions != null ) {
                Alert.message( null,
                               effectivePermissions.getDisplayer(),
                               Strings.get( "Permissions.Page.Effective" ),
                               Alert.Type.INFORMATION );
            }
        }
    }

    private void registerListeners()
    {
        PanelListener panelListener = new PanelListener();
        usersPanel.addSelectionListener( panelListener );
        permissionsPanel.addChangeListener( panelListener );
    }

    private class PanelListener implements SelectionListener, ChangeListener
    {
        public void selectionChanged( SelectionChangedEvent e )
        {
            // The button and panel state is updated later on the event thread rather than inside
            // the selection callback.
            Runnable r =
                new Runnable() {
                    public void run()
                    {
                        boolean hasSelection = usersPanel.hasSelection();

                        buttons.setActive( hasSelection );
                        permissionsPanel.setActive( hasSelection );
                    }
                };
            EventQueue.invokeLater( r );
        }

        public void stateChanged( ChangeEvent e )
        {
            // Any edit in the permissions panel refreshes the buttons, which track dirtiness.
            buttons.update();
        }
    }

    private JComponent createDisplayer()
    {
        // The maximum size is pinned to the preferred size, so the grid does not stretch when its
        // container grows.
        JPanel panel =
            new JPanel( new GridBagLayout() )
            {
                @Override
                public Dimension getMaximumSize()
                {
                    return getPreferredSize();
                }
            };

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets( 0, 10, 5, 20 );
        constraints.gridy = 0;

        // All three parts share row 0. Only the users panel fills vertically, and the permissions
        // panel and buttons keep their preferred size.
        constraints.fill = GridBagConstraints.VERTICAL;
        ComponentCanvasFactory.gridBag( panel, constraints, usersPanel );
        constraints.fill = GridBagConstraints.NONE;
        ComponentCanvasFactory.gridBag( panel, constraints, permissionsPanel );
        ComponentCanvasFactory.gridBag( panel, constraints, buttons );

        panel.setBorder( Empty.border( 5, 5, 10, 10 ) );
        UiUtils.setOpaqueRecursivelySkipDefaults( panel, false );

        // The leading flow layout keeps the grid at the top-left. The drop handler sits on this
        // outer panel, so drops anywhere on the page are accepted.
        JPanel wrapper = new JPanel( new FlowLayout( FlowLayout.LEADING ) );
        wrapper.setTransferHandler( new DropHandlerImpl() );
        wrapper.setBackground( Colors.NEUTRAL_BACKGROUND );
        wrapper.add( panel );

        return wrapper;
    }

    private class DropHandlerImpl extends EntityDropHandler
    {
        @Override
        protected boolean handleDrop( IntegrationEntity entity, TransferHandler.TransferSupport support )
        {
            // The result of setAccessedEntity is not used, so the drop counts as handled even when
            // the switch is refused.
            setAccessedEntity( entity );
            return true;
        }
    }

    private class EntityListener implements PropertyChangeListener
    {
        public void propertyChange( PropertyChangeEvent e )
        {
            if( "Name".equals( e.getPropertyName() ) ) {
                // A rename of the shown entity is re-fired as the page's own property change.
                firePropertyChange( e );
            }
            else if( "Deleted".equals( e.getPropertyName() ) ) {
                removeEntity();
            }
        }

        private void removeEntity()
        {
            // Clearing the page is deferred to the event thread instead of running inside the
            // entity's listener callback.
            EventQueue.invokeLater(
                new Runnable() {
                    public void run()
                    {
                        setAccessedEntity( null );
                    }
                }
            );
        }
    }
}
