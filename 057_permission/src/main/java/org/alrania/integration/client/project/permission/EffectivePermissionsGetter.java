/*
 * Computes the permissions a user or group effectively holds on an entity by combining its
 * explicit entries with what is inherited from its parent chain and its required objects. Each
 * public get call builds a fresh evaluator whose visited set lives for that one call. Nested Step
 * objects recurse first into the parent and then into each dependency, and they share that set so
 * no entity is evaluated twice. Only the READ bit flows from parents and dependencies into the
 * result, through mergeReadBit. Every other bit comes from the entity's own entries.
 */
package org.alrania.integration.client.project.permission;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.data.access.Permission;
import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.GroupId;
import org.alrania.integration.user.User;
import org.alrania.integration.user.UserId;

final class EffectivePermissionsGetter {

    // Only the read permission; used when removing the read bit.
    private static final EnumSet<Permission> READ_SET = EnumSet.of(Permission.READ);

    /**
     * Supplies the required objects walked after the parent, for every evaluated entity whose READ
     * is not yet denied.
     */
    private final ProjectDependencies dependencies;
    /**
     * Held by reference and keyed by entity type. Every type reached during an evaluation must
     * have an entry, because the lookups call methods on the returned map without a null check.
     */
    private final Map<EntityType, GroupMap> groupMaps;
    private final Map<EntityType, UserMap> userMaps;

    public EffectivePermissionsGetter(ProjectDependencies dependencies,
            Map<EntityType, GroupMap> groupMaps, Map<EntityType, UserMap> userMaps) {
        this.dependencies = dependencies;
        this.groupMaps = groupMaps;
        this.userMaps = userMaps;
    }

    /**
     * Gets the effective user's permissions.
     * 
     * @param entity
     *            Resource whose permissions will be read.
     * @param user
     *            User whose permissions will be read.
     * @return Effective user's permissions.
     */
    public Permissions get(IntegrationEntity entity, User user) {
        return new EffectiveUserPermissions(user).get(entity);
    }

    /**
     * Evaluator for one user; cyclicDependencyGuard is replaced on every get, so each evaluation
     * starts with nothing visited.
     */
    private class EffectiveUserPermissions {

        private final User user;
        private Set<IntegrationEntity> cyclicDependencyGuard;

        public EffectiveUserPermissions(User user) {
            this.user = user;
        }

        public Permissions get(IntegrationEntity entity) {
            // The start entity is never added, so it can be re-entered once as its own ancestor or
            // dependency. Every other entity is processed at most once per call, and a second
            // route to it contributes nothing.
            cyclicDependencyGuard = new HashSet<IntegrationEntity>();
            return new Step(entity).process();
        }

        /**
         * One recursion frame per entity. userPerms starts as full control, so built-in entities
         * and root folders, which skip the lookups, report full control.
         */
        private class Step {

            private final IntegrationEntity entity;
            private Permissions userPerms;

            public Step(IntegrationEntity entity) {
                this.entity = entity;
                userPerms = Permissions.fullControl();
            }

            public Permissions process() {
                if (!(entity instanceof BuiltInIntegrationEntity)) {
                    processImpl();
                }

                return userPerms;
            }

            /**
             * The stages run in order and each can stop the rest: explicit user entry, then group
             * entries, then parent, then dependencies. For example, an explicit entry with
             * everything denied is returned as is, without consulting groups, parent or
             * dependencies.
             */
            private void processImpl() {
                if (!checkExplicitUserPermissions()) {
                    return;
                }

                if (!checkGroupPermissions()) {
                    return;
                }

                if (!processParent()) {
                    return;
                }

                processDependencies();
            }

            /**
             * Gets user's explicit permissions.
             */
            private boolean checkExplicitUserPermissions() {
                if (entity instanceof RootFolder)
                    return false;

                EntityType type = entity.getEntityType();
                UserMap userMap = userMaps.get(type);
                IntegrationEntityId entityId = entity.getID();
                UserId userId = user.getId();
                // Replaces the full-control start value. It is null when the user has no entry for
                // this entity, which the READ checks here treat as not denied.
                userPerms = userMap.get(entityId, userId);
                
                if (userPerms != null && userPerms.isEverythingDenied()) {
                    return false;
                }

                return true;
            }

            /**
             * Gets user permissions along the groups.
             */
            private boolean checkGroupPermissions() {
                EntityType type = entity.getEntityType();
                GroupMap groupMap = groupMaps.get(type);
                // Folds each group entry into userPerms in the order getGroups returns them, and
                // stops at the first point where the combined set denies everything.
                for (Group group : user.getGroups()) {
                    GroupId groupId = group.getId();
                    IntegrationEntityId entityId = entity.getID();
                    Permissions groupPerms = groupMap.get(entityId, groupId);
                    userPerms = Permissions.add(userPerms, groupPerms);
                    if (userPerms != null && userPerms.isEverythingDenied()) {
                        return false;
                    }
                }

                // A READ denial from the user or group entries ends the walk, so parent and
                // dependencies are visited only for entities that may still be readable.
                return readIsNotDenied();
            }

            private boolean readIsNotDenied() {
                return userPerms == null || !userPerms.isDenied(Permission.READ);
            }

            private boolean processParent() {
                IntegrationEntity parent = entity.getParent();
                // add returns false for a parent already visited in this call, so shared or cyclic
                // ancestry is skipped instead of recursed into forever.
                if (parent != null && cyclicDependencyGuard.add(parent)) {
                    Permissions parentPerms = new Step(parent).process();
                    // Only the parent's READ bit is merged. If the parent denies READ, READ
                    // becomes denied here. If it neither allows nor denies READ, READ is removed.
                    // An allowed READ leaves userPerms as it was.
                    userPerms = mergeReadBit(userPerms, parentPerms);
                }

                return readIsNotDenied();
            }

            /**
             * Each required object is evaluated as a full Step, with its own parent and
             * dependencies, and only its READ bit is merged. The loop stops at the first one that
             * leaves READ denied.
             */
            private void processDependencies() {
                for (IntegrationEntity dep : dependencies.getRequiredObjects(entity)) {
                    if (!cyclicDependencyGuard.add(dep)) {
                        continue;
                    }

                    Permissions depPerms = new Step(dep).process();
                    userPerms = mergeReadBit(userPerms, depPerms);
                    if (readIsDenied()) {
                        break;
                    }
                }
            }

            private boolean readIsDenied() {
                return userPerms != null && userPerms.isDenied(Permission.READ);
            }

        }

    }

    /**
     * Gets the effective group's permissions.
     * 
     * @param entity
     *            Resource whose permissions will be read.
     * @param group
     *            Group whose permissions will be read.
     * @return Effective group's permissions.
     */
    public Permissions get(IntegrationEntity entity, Group group) {
        return new EffectiveGroupPermissions(group).get(entity);
    }

    /**
     * Same walk as the user evaluator but driven by a single group. There is no user entry and no
     * stop when everything is denied; only the READ checks end it early.
     */
    private class EffectiveGroupPermissions {

        private final Group group;
        private Set<IntegrationEntity> cyclicDependencyGuard;

        public EffectiveGroupPermissions(Group group) {
            this.group = group;
        }

        public Permissions get(IntegrationEntity entity) {
            cyclicDependencyGuard = new HashSet<IntegrationEntity>();
            return new Step(entity).process();
        }

        private class Step {

            private final IntegrationEntity entity;
            private Permissions perms;

            public Step(IntegrationEntity entity) {
                this.entity = entity;
                perms = Permissions.fullControl();
            }

            public Permissions process() {
                if (!(entity instanceof BuiltInIntegrationEntity)) {
                    processImpl();
                }

                return perms;
            }

            private void processImpl() {
                if (!checkExplicitGroupPemissions()) {
                    return;
                }

                if (!checkParent()) {
                    return;
                }

                checkDependencies();
            }

            /**
             * Gets group's explicit permissions.
             */
            private boolean checkExplicitGroupPemissions() {
                if (entity instanceof RootFolder)
                    return false;

                EntityType type = entity.getEntityType();
                GroupMap groupMap = groupMaps.get(type);
                IntegrationEntityId entityId = entity.getID();
                GroupId groupId = group.getId();
                // Null when the group has no entry here. Unlike the user path, this value is not
                // combined with anything before the parent is consulted.
                perms = groupMap.get(entityId, groupId);

                return readIsNotDenied();
            }

            private boolean readIsNotDenied() {
                return !readIsDenied();
            }

            private boolean checkParent() {
                IntegrationEntity parent = entity.getParent();
                if (parent != null && cyclicDependencyGuard.add(parent)) {
                    Permissions parentPerms = new Step(parent).process();
                    perms = mergeReadBit(perms, parentPerms);
                }

                return readIsNotDenied();
            }

            private void checkDependencies() {
                for (IntegrationEntity dep : dependencies.getRequiredObjects(entity)) {
                    if (!cyclicDependencyGuard.add(dep)) {
                        continue;
                    }

                    Permissions depPerms = new Step(dep).process();
                    perms = mergeReadBit(perms, depPerms);
                    if (readIsDenied()) {
                        break;
                    }
                }
            }

            private boolean readIsDenied() {
                return perms != null && perms.isDenied(Permission.READ);
            }

        }

    }

    /**
     * Updates a {@link Permissions} object after merging the permissions bits
     * from an inherited {@link Permissions}. <br/>
     * Only the Read bit is agregated. The remaining bits are not extracted from
     * the inherited set.
     * 
     * @param oldPermissions
     * @param inheritedPermissions
     * @return The updated Permissions object.
     */
    private static Permissions mergeReadBit(Permissions oldPermissions,
            Permissions inheritedPermissions) {
        // A null inherited set leaves oldPermissions unchanged.
        if (inheritedPermissions != null) {
            if (inheritedPermissions.isDenied(Permission.READ)) {
                // If read is denied in the merged permissions, that "forbidden"
                // bit must be extracted as well.
                oldPermissions = Permissions.deny(oldPermissions, Permission.READ);
            } else if (!inheritedPermissions.isAllowed(Permission.READ)) {
                // Read wasn't denied, but not explicitely allowed either.
                // Remove the bit from the permissions set.
                if (oldPermissions != null) {
                    // Skipped when oldPermissions is null, so an entity with no set of its own
                    // stays null.
                    oldPermissions = Permissions.remove(oldPermissions, READ_SET, null);
                }
            }
        }
        
        // When the inherited set allows READ, control falls through to here untouched, so
        // inheritance never grants a READ that the entity's own set lacks.
        return oldPermissions;
    }

}
