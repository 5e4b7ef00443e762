/*
 * Caches permissions per user or group for one accessed entity and writes the edited ones back in
 * a single pass. getPermissions loads entries lazily from view.getPermissions(). cachePermissions
 * stores an edit and marks the role dirty. applyAll saves every dirty role and then empties the
 * cache. Before saving a role whose permissions allow READ, it looks up the entities that veto
 * that read; if there are any, it asks the user whether to go ahead, and
 * AskBeforeOverridingReadVetoPreference can suppress that question. Changing the accessed entity
 * discards all cached and dirty state.
 */
package org.alrania.integration.client.ui.project.permissions;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.DoNotShowAgainQuestion;
import org.alrania.integration.client.ui.entity.IntegrationEntityList;
import org.alrania.integration.data.access.Permission;
import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.Role;
import org.alrania.integration.user.User;
import org.alrania.ui.layout.BorderLayoutBuilder;

final class PermissionsCache {

    /**
     * Holds both loaded and edited permissions. applyAll writes only the roles listed in
     * dirtyUsersAndGroups.
     */
    private final Map<Role, Permissions> permissionCache = Maps.newHashMap();
    private final Set<Role> dirtyUsersAndGroups = new HashSet<Role>();
    private final PermissionsViewImpl view;

    private IntegrationEntity accessedEntity;

    /**
     * Empty permission set used to build the fallback Permissions when none is returned for a
     * role.
     */
    private static final EnumSet<Permission> DEFAULT_PERMISSION = EnumSet.noneOf(Permission.class);
    private final Comparator<IntegrationEntity> SORTER = new EntityTypeAndNameSorter();

    public PermissionsCache(PermissionsViewImpl view) {
        this.view = view;
    }

    public void setAccessedEntity(IntegrationEntity accessedEntity) {

        // Uses reference comparison, so setting the same entity again keeps pending edits. Any
        // other entity, including null, clears them.
        if (accessedEntity == this.accessedEntity) {
            return;
        }

        this.accessedEntity = accessedEntity;

        clear();
    }

    public boolean isDirty() {
        return ! dirtyUsersAndGroups.isEmpty();
    }

    public Permissions getPermissions(Role role) {

        Permissions permissions = permissionCache.get(role);
        if (permissions == null) {

            // Any role that is not a User is cast to Group.
            if (role instanceof User) {
                permissions = view.getPermissions().getPermissions((User) role, accessedEntity);
            } else {
                permissions = view.getPermissions().getPermissions((Group) role, accessedEntity);
            }

            // A null result is replaced by a Permissions built from the empty set and cached, so
            // the source is not queried again for that role.
            if (permissions == null) {
                permissions = new Permissions(DEFAULT_PERMISSION, null);
                permissionCache.put(role, permissions);
            }

            permissionCache.put(role, permissions);
        }

        return permissions;
    }

    /**
     * The role becomes dirty even if the new permissions equal the loaded ones. isDirty then
     * reports true until applyAll or clear runs.
     */
    public void cachePermissions(Role role, Permissions permissions) {
        permissionCache.put(role, permissions);
        dirtyUsersAndGroups.add(role);
    }

    public boolean applyAll(boolean overrideVeto) {

        boolean isApplying = false;

        // Returns the result of the last role processed, and HashSet iteration order is not
        // specified. clear runs afterwards whether or not each role was written.
        for (Role role : dirtyUsersAndGroups) {
            isApplying = updatePermissionManager(role, accessedEntity, permissionCache.get(role), overrideVeto);
        }

        clear();
        return isApplying;
    }

    public void clear() {

        permissionCache.clear();
        dirtyUsersAndGroups.clear();
    }

    private boolean updatePermissionManager(Role role, IntegrationEntity entity, Permissions permissions, boolean overrideVeto) {

        if (role instanceof User) {
            return updateUserPermissions((User) role, entity, permissions, overrideVeto);
        } else {
            return updateGroupPermissions((Group) role, entity, permissions, overrideVeto);
        }
    }

    private boolean updateUserPermissions(User user, IntegrationEntity entity, Permissions permissions, boolean overrideVeto) {

        // The veto check runs only when READ is allowed; otherwise the permissions are saved
        // directly.
        if (permissions.isAllowed(Permission.READ)) {

            List<IntegrationEntity> vetosReadPermission = view.getPermissions().getVetosReadPermission(user, entity);
            // Sorts the returned list in place with EntityTypeAndNameSorter before it is shown in
            // the dialog.
            Collections.sort(vetosReadPermission, SORTER);
            // An empty veto list saves without asking. If the user declines, this role is not
            // saved and false is returned.
            if (! vetosReadPermission.isEmpty() && ! overrideReadVeto(user, vetosReadPermission)) {
                return false;
            }
        }

        // overrideVeto is the applyAll argument passed through unchanged. The dialog's answer only
        // decides whether the save happens.
        view.getPermissions().setPermissions(user, entity, permissions, overrideVeto);

        return true;
    }

    /**
     * Follows the same flow as the user case, using the group lookups and setter.
     */
    private boolean updateGroupPermissions(Group group, IntegrationEntity entity, Permissions permissions, boolean overrideVeto) {

        if (permissions.isAllowed(Permission.READ)) {

            List<IntegrationEntity> vetosReadPermission = view.getPermissions().getVetosReadPermission(group, entity);
            Collections.sort(vetosReadPermission, SORTER);
            if (! vetosReadPermission.isEmpty() && ! overrideReadVeto(group, vetosReadPermission)) {
                return false;
            }
        }

        view.getPermissions().setPermissions(group, entity, permissions, overrideVeto);

        return true;
    }

    private boolean overrideReadVeto(Role role, List<IntegrationEntity> vetosReadPermission) {

        BorderLayoutBuilder panel = new BorderLayoutBuilder(0, 3);
        // Stacks the top message, the list of vetoing entities and the bottom message from north
        // to south.
        panel.northToSouth(getTopMessage(role), new IntegrationEntityList(vetosReadPermission), getBottomMessage(role));

        // Shows a yes/no warning over the view's frame, and its answer decides whether the role is
        // saved. The preference lets the user skip this question.
        return new DoNotShowAgainQuestion(
            panel,
            Strings.get("Permissions.Cache.Override.Title"),
            AskBeforeOverridingReadVetoPreference.INSTANCE,
            Alert.Option.YES_NO,
            Alert.Option.YES,
            Alert.Type.WARNING).ask(view.getWindow().getFrame());
    }

    private static String getTopMessage(Role role) {
        return Strings.format("Permissions.Cache.Override.Top", role.getName());
    }

    private static String getBottomMessage(Role role) {
        return Strings.format("Permissions.Cache.Override.Bottom", role.getName());
    }
}
