/*
 * A form with an allow and a deny checkbox for each supported permission, full-control allow and
 * deny checkboxes, and an apply-recursively option, used to edit one role's permissions. update
 * loads a role's Permissions into the boxes and records that as the clean baseline. getPermissions
 * reads the boxes back, and isDirty compares a fresh snapshot with the baseline. Clicks go through
 * actionPerformed or ReadListener, which keep Read consistent with the other rows and then notify
 * change listeners on the event queue.
 */
package org.alrania.integration.client.ui.project.permissions;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.integration.data.access.Permission;
import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.user.Role;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.event.ChangeListeners;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaCheckBox;

final class PermissionsPanel implements ActionListener, UiProvider
{
    private JPanel displayer;
    private JLabel leftLabel;
    private JLabel rightLabel;

    private JCheckBox allowFullAccessCheck;
    private JCheckBox denyFullAccessCheck;
    private List<PermissionCheckBoxes> permissionChecks;
    /**
     * The row for READ, which the other rows are reconciled against.
     */
    private PermissionCheckBoxes readChecks;

    private JCheckBox recursiveCheck;
    /**
     * Kept apart from the checkbox so setActive can restore the recursive box after enabling every
     * component.
     */
    private boolean recursiveEnabled;
    /**
     * Null until the first update, so isDirty stays false until a role has been loaded.
     */
    private State originalState;

    private final ChangeListeners changeListeners = new ChangeListeners();

    /**
     * This order sets the row order on screen and the contents of FULL_CONTROL.
     */
    static final Permission[] SUPPORTED_PERMISSIONS =  {
        Permission.READ,
        Permission.WRITE,
        Permission.EXECUTE,
        Permission.DELETE,
        Permission.CHANGE_PERMISSIONS
    };

    private static final EnumSet<Permission> FULL_CONTROL;
    private static final EnumSet<Permission> ALLOW_READ;

    static {
        FULL_CONTROL = EnumSet.noneOf( Permission.class );
        for( Permission p : SUPPORTED_PERMISSIONS ) {
            FULL_CONTROL.add( p );
        }
        ALLOW_READ = EnumSet.of( Permission.READ );
    }

    public PermissionsPanel()
    {
        createComponents();
        layoutComponents();

        // Starts inactive until a role with permissions is loaded.
        setRecursiveEnabled( false );
        setActive( false );
    }

    public void update( Role role, Permissions permissions )
    {
        leftLabel.setText( Strings.get( "Permissions.Label.PermissionsFor" ) );
        rightLabel.setText( role.getName() + ":" );

        setPermissions( permissions );
    }

    /**
     * The full-control boxes take precedence over the rows. Allow-all yields FULL_CONTROL as
     * allowed with null denied, and deny-all yields the reverse. Otherwise every row contributes
     * to fresh allowed and denied sets.
     */
    public Permissions getPermissions()
    {
        if( allowFullAccessCheck.isSelected() ) {
            return new Permissions( FULL_CONTROL, null );
        }

        if( denyFullAccessCheck.isSelected() ) {
            return new Permissions( null, FULL_CONTROL );
        }

        EnumSet<Permission> allowed = EnumSet.noneOf( Permission.class );
        EnumSet<Permission> denied = EnumSet.noneOf( Permission.class );
        for( PermissionCheckBoxes checks : permissionChecks ) {
            checks.apply( allowed, denied );
        }
        return new Permissions( allowed, denied );
    }

    public boolean isRecursive()
    {
        // A tick left on the recursive box is ignored while the option is disabled, e.g. for an
        // entity without children.
        return recursiveEnabled && recursiveCheck.isSelected();
    }

    public void setRecursiveEnabled( boolean recursiveEnabled )
    {
        this.recursiveEnabled = recursiveEnabled;
        recursiveCheck.setEnabled( recursiveEnabled );
    }

    /**
     * Enabling the whole panel would also enable the recursive box, so recursiveEnabled is
     * reapplied to disable it again when it is not allowed.
     */
    public void setActive( boolean active )
    {
        UiUtils.setEnabledRecursively( displayer, active );
        if( active ) {
            setRecursiveEnabled( recursiveEnabled );
        }
    }

    public boolean isDirty()
    {
        // Compares the current snapshot, permissions plus recursive flag, with the one recorded at
        // the last load or setClean.
        return ( originalState == null ) ? false : !getState().equals( originalState );
    }

    public void setClean()
    {
        originalState = getState();
    }

    /**
     * The baseline is left as it was, so isDirty after clear compares against the last loaded
     * state.
     */
    public void clear()
    {
        allowFullAccessCheck.setSelected( false );
        denyFullAccessCheck.setSelected( false );

        for( PermissionCheckBoxes checks : permissionChecks ) {
            checks.setState( null, null );
        }

        recursiveCheck.setSelected( false );
    }

    public void addChangeListener( ChangeListener listener )
    {
        changeListeners.add( listener );
    }

    private void fireStateChanged()
    {
        changeListeners.call().stateChanged( new ChangeEvent( this ) );
    }

    public void decorate( UiCanvas canvas )
    {
        canvas.display( displayer );
    }

    public void requestFocus()
    {
        allowFullAccessCheck.requestFocusInWindow();
    }

    /**
     * Null permissions disable the panel without touching the boxes. In both cases the state now
     * shown becomes the clean baseline.
     */
    private void setPermissions( Permissions permissions )
    {
        if( permissions == null ) {
            setActive( false );
        }
        else {
            setActive( true );
            updateChecks( permissions );
        }

        originalState = getState();
    }

    private State getState()
    {
        // The recursive flag is false while the option is disabled, matching isRecursive.
        return new State( getPermissions(),
                          ( recursiveEnabled ? recursiveCheck.isSelected() : false ) );
    }

    /**
     * Everything-denied wins over full access when both hold, and then only the deny-all box is
     * ticked.
     */
    private void updateChecks( Permissions permissions )
    {
        boolean everythingDenied = permissions.isEverythingDenied();
        boolean fullAccess = everythingDenied ? false : permissions.isFullAccess();

        denyFullAccessCheck.setSelected( everythingDenied );
        allowFullAccessCheck.setSelected( fullAccess );

        EnumSet<Permission> allowed = null;
        EnumSet<Permission> denied = null;
        if( everythingDenied ) {
            denied = FULL_CONTROL;
        }
        else if( fullAccess ) {
            allowed = FULL_CONTROL;
        }
        else {
            allowed = permissions.getAllowedPermissions();
            denied = permissions.getDeniedPermissions();
        }

        for( PermissionCheckBoxes checks : permissionChecks ) {
            checks.setState( allowed, denied );
        }

        // Rows other than Read lose their allow tick unless Read is allowed and not denied.
        updateOtherPermissionsFromRead();
    }

    /**
     * The full-control boxes are handled at once. Afterwards, on the event queue, any other row
     * that is allowed and not denied forces Read to allowed before listeners are notified.
     */
    public void actionPerformed( ActionEvent e )
    {
        Object source = e.getSource();
        if( source == allowFullAccessCheck ) {
            onFullAccessClicked();
        }
        else if( source == denyFullAccessCheck ) {
            onDenyAllAccessClicked();
        }

        EventQueue.invokeLater(
            new Runnable() {
                public void run()
                {
                    updateReadFromOtherPermissions();
                    fireStateChanged();
                }
            }
        );
    }

    private void onFullAccessClicked()
    {
        // Only ticking acts here; unticking full control leaves the rows as they are.
        if( allowFullAccessCheck.isSelected() ) {
            denyFullAccessCheck.setSelected( false );
            for( PermissionCheckBoxes checks : permissionChecks ) {
                checks.setState( FULL_CONTROL, null );
            }
        }
    }

    private void onDenyAllAccessClicked()
    {
        if( denyFullAccessCheck.isSelected() ) {
            allowFullAccessCheck.setSelected( false );
            for( PermissionCheckBoxes checks : permissionChecks ) {
                checks.setState( null, FULL_CONTROL );
            }
        }
    }

    private void createComponents()
    {
        leftLabel = new JLabel( Strings.get( "Permissions.Label.Permissions" ) );
        rightLabel = new JLabel( " " );

        // The full-control boxes have no text of their own; their row label is added in
        // layoutAllowAndDenyCheckBoxes.
        allowFullAccessCheck = createCheckBox( "", false );
        denyFullAccessCheck = createCheckBox( "", false );

        permissionChecks = new ArrayList<PermissionCheckBoxes>();
        for( Permission p : SUPPORTED_PERMISSIONS ) {
            PermissionCheckBoxes boxes = new PermissionCheckBoxes( p,
                                                                   allowFullAccessCheck,
                                                                   denyFullAccessCheck );
            permissionChecks.add( boxes );
            // Read gets its own listener, which narrows the other rows to match Read, while the
            // other rows report to actionPerformed, which widens Read.
            if( p == Permission.READ ) {
                readChecks = boxes;
                readChecks.addActionListener( new ReadListener() );
            }
            else {
                boxes.addActionListener( this );
            }
        }

        recursiveCheck = createCheckBox( Strings.get( "Permissions.Label.ApplyRecursive" ), false );
    }

    private JCheckBox createCheckBox( String label, boolean selected )
    {
        JCheckBox result = new KongaCheckBox( label, selected );
        // Every box made here, the recursive option included, reports clicks to actionPerformed.
        result.addActionListener( this );
        return result;
    }

    /**
     * For example, if Read is denied or not allowed, the allow ticks on Write, Execute, Delete and
     * Change Permissions are cleared.
     */
    private void updateOtherPermissionsFromRead()
    {
        if( readChecks == null ) {
            return;
        }

        boolean readFullyAllowed = readChecks.isAllowed() && !readChecks.isDenied();
        if( !readFullyAllowed ) {
            for( PermissionCheckBoxes checks : permissionChecks ) {
                if( checks != readChecks ) {
                    checks.unselectAllow();
                }
            }
        }
    }

    /**
     * Stops at the first other row that is allowed and not denied, after setting Read to allowed
     * only.
     */
    private void updateReadFromOtherPermissions()
    {
        if( readChecks == null ) {
            return;
        }

        for( PermissionCheckBoxes checks : permissionChecks ) {
            if( checks != readChecks ) {
                boolean allowed = checks.isAllowed() && !checks.isDenied();
                if( allowed ) {
                    readChecks.setState( ALLOW_READ, null );
                    break;
                }
            }
        }
    }

    private void layoutComponents()
    {
        // Three columns: permission name, allow box, deny box.
        NColumnPanel panel = new NColumnPanel( 3, NColumnPanel.WEST );
        panel.setInsets( 5, 7, 5, 7 );

        layoutLabels( panel );
        layoutAllowAndDenyLabels( panel );
        layoutAllowAndDenyCheckBoxes( panel );
        layoutPermissionRows( panel );
        if( recursiveCheck != null ) {
            layoutRecursiveCheck( panel );
        }

        displayer = panel.invisible();
    }

    private void layoutPermissionRows( NColumnPanel panel )
    {
        for( int i = 0; i < SUPPORTED_PERMISSIONS.length; i++ ) {
            layoutPermissionRow( panel, i );
        }
    }

    private void layoutRecursiveCheck( NColumnPanel panel )
    {
        // A larger top inset sets the recursive option apart, and it spans all three columns.
        panel.setInsets( 15, 7, 5, 7 ).setAnchor( NColumnPanel.WEST );
        panel.add( recursiveCheck, 3 );
    }

    private void layoutPermissionRow( NColumnPanel panel, int i )
    {
        PermissionCheckBoxes checks = permissionChecks.get( i );

        panel.setAnchors( new GridBagLayoutPanel.Anchor[] { NColumnPanel.WEST,
            NColumnPanel.CENTER,
            NColumnPanel.CENTER
        } );
        panel.addRow( new Object[] {
            new JLabel( SUPPORTED_PERMISSIONS[i].toString() ),
            checks.getAllowBoxDecorator(),
            checks.getDenyBoxDecorator()
        } );
    }

    private void layoutAllowAndDenyCheckBoxes( NColumnPanel panel )
    {
        panel.setAnchors( new GridBagLayoutPanel.Anchor[] { NColumnPanel.WEST,
            NColumnPanel.CENTER,
            NColumnPanel.CENTER
        } );
        panel.addRow( new Object[] {
            new JLabel( Strings.get( "Permissions.Label.FullControl" ) ), allowFullAccessCheck,
            denyFullAccessCheck
        } );
    }

    private void layoutAllowAndDenyLabels( NColumnPanel panel )
    {
        panel.setAnchor( NColumnPanel.CENTER );
        panel.addRow( new Object[] {
            null,
            new JLabel( Strings.get( "Permissions.Label.Allow" ) ),
            new JLabel( Strings.get( "Permissions.Label.Deny" ) )
        } );
    }

    private void layoutLabels( NColumnPanel panel )
    {
        panel.add( Horizontal.box()
            .of( new Component[] { leftLabel, rightLabel } )
            .glue()
            .container(),
            3 );
    }

    /**
     * Listeners are notified before the other rows are narrowed to match Read.
     */
    private class ReadListener implements ActionListener
    {
        public void actionPerformed( ActionEvent e )
        {
            EventQueue.invokeLater(
                new Runnable() {
                    public void run()
                    {
                        fireStateChanged();
                        updateOtherPermissionsFromRead();
                    }
                }
            );
        }
    }

    /**
     * A snapshot of the panel used to detect unsaved edits.
     */
    private static class State
    {
        private final Permissions permissions;
        private final boolean recursive;

        public State( Permissions permissions, boolean recursive )
        {
            this.permissions = permissions;
            this.recursive = recursive;
        }

        @Override
        public boolean equals( Object object )
        {
            if( object == this ) {
                return true;
            }

            if( object instanceof State ) {
                State state = (State) object;
                if( recursive != state.recursive ) {
                    return false;
                }

                return ( permissions == null ) ? ( state.permissions == null ) : permissions.equals( state.permissions );
            }

            return false;
        }

        @Override
        public int hashCode()
        {
            int hash = 17;
            // true hashes as 0 and false as 1, which stays consistent with equals.
            hash = 31 * hash + ( recursive ? 0 : 1 );
            hash = 31 * hash + ( ( permissions == null ) ? 0 : permissions.hashCode() );

            return hash;
        }

        @Override
        public String toString()
        {
            return permissions.toString();
        }
    }
}
