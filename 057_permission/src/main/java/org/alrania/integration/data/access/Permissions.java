/*
 * Keeps allowed and denied sets as EnumSets that are copied on construction and by every getter,
 * so no instance changes after it is built. The static helpers get copies through the getters,
 * change those copies, and wrap them in a new instance. Queries let a denial win over an
 * allowance. The int form maps each permission to one bit for storage and back.
 */
package org.alrania.integration.data.access;

import java.util.Collection;
import java.util.EnumSet;

/**
 * An immutable pair of allowed and denied {@link Permission} sets. A permission in both sets
 * counts as denied. The static helpers accept null for "no entry" and return new instances.
 */
public final class Permissions {

    private final EnumSet<Permission> allowed;
    private final EnumSet<Permission> denied;

    public Permissions(Collection<Permission> allowed, Collection<Permission> denied) {
        this.allowed = copy(allowed);
        this.denied = copy(denied);
    }

    public Permissions(int allowedBits, int deniedBits) {
        // Bits above the five ordinals are ignored; for example, allowedBits 5 gives READ and
        // EXECUTE.
        this(fromBits(allowedBits), fromBits(deniedBits));
    }

    public static Permissions fullControl() {
        // The null denied set becomes empty, so this instance passes isFullAccess.
        return new Permissions(EnumSet.allOf(Permission.class), null);
    }

    /** Both sets of a and b joined; null when both are null. */
    public static Permissions add(Permissions a, Permissions b) {
        if (a == null) {
            // Returning b itself, even when it is null, is enough because no method changes an
            // instance.
            return b;
        }
        return b == null ? a : add(a, b.allowed, b.denied);
    }

    public static Permissions add(Permissions p, Collection<Permission> allowed, Collection<Permission> denied) {
        // A null p starts from two empty sets; the getters hand out copies, so addAll never
        // touches p.
        EnumSet<Permission> a = p == null ? EnumSet.noneOf(Permission.class) : p.getAllowedPermissions();
        EnumSet<Permission> d = p == null ? EnumSet.noneOf(Permission.class) : p.getDeniedPermissions();
        if (allowed != null) {
            a.addAll(allowed);
        }
        if (denied != null) {
            d.addAll(denied);
        }
        return new Permissions(a, d);
    }

    public static Permissions remove(Permissions p, Collection<Permission> allowed, Collection<Permission> denied) {
        // Unlike add, this needs a non-null p.
        EnumSet<Permission> a = p.getAllowedPermissions();
        EnumSet<Permission> d = p.getDeniedPermissions();
        if (allowed != null) {
            a.removeAll(allowed);
        }
        if (denied != null) {
            d.removeAll(denied);
        }
        return new Permissions(a, d);
    }

    /** p with the permission denied and no longer allowed. */
    public static Permissions deny(Permissions p, Permission permission) {
        // Adding first turns a null p into an instance, so remove always gets one; for example,
        // allowed {READ, WRITE} and WRITE give allowed {READ} and denied {WRITE}.
        Permissions denied = add(p, null, EnumSet.of(permission));
        return remove(denied, EnumSet.of(permission), null);
    }

    /** p with READ allowed and no longer denied. */
    public static Permissions grantRead(Permissions p) {
        // Same order as deny, so a null p gives allowed {READ} and nothing denied.
        Permissions granted = add(p, EnumSet.of(Permission.READ), null);
        return remove(granted, null, EnumSet.of(Permission.READ));
    }

    public boolean isAllowed(Permission p) {
        return allowed.contains(p) && !denied.contains(p);
    }

    public boolean isDenied(Permission p) {
        return denied.contains(p);
    }

    public boolean isEverythingDenied() {
        // Only the denied set is checked; allowances do not matter.
        return denied.containsAll(EnumSet.allOf(Permission.class));
    }

    public boolean isFullAccess() {
        // Any denial fails this, even of a permission that is also allowed.
        return denied.isEmpty() && allowed.containsAll(EnumSet.allOf(Permission.class));
    }

    /** The allowed permissions that are not denied. */
    public EnumSet<Permission> getEffectivePermissions() {
        // For example, allowed {READ, WRITE} with denied {WRITE} gives {READ}.
        EnumSet<Permission> effective = getAllowedPermissions();
        effective.removeAll(denied);
        return effective;
    }

    public EnumSet<Permission> getAllowedPermissions() {
        return EnumSet.copyOf(allowed);
    }

    public EnumSet<Permission> getDeniedPermissions() {
        return EnumSet.copyOf(denied);
    }

    public int getAllowedBits() {
        return toBits(allowed);
    }

    public int getDeniedBits() {
        return toBits(denied);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Permissions)) {
            return false;
        }
        Permissions other = (Permissions) o;
        // Compares the raw sets, so allowed {READ} with denied {READ} is not equal to denied
        // {READ} alone, although both deny READ.
        return allowed.equals(other.allowed) && denied.equals(other.denied);
    }

    @Override
    public int hashCode() {
        return 31 * allowed.hashCode() + denied.hashCode();
    }

    @Override
    public String toString() {
        return "allowed=" + allowed + ", denied=" + denied;
    }

    private static EnumSet<Permission> copy(Collection<Permission> c) {
        // EnumSet.copyOf throws on an empty collection that is not an EnumSet, so null and empty
        // both become an empty set, and the fields are never null.
        return c == null || c.isEmpty() ? EnumSet.noneOf(Permission.class) : EnumSet.copyOf(c);
    }

    private static EnumSet<Permission> fromBits(int bits) {
        EnumSet<Permission> set = EnumSet.noneOf(Permission.class);
        for (Permission p : Permission.values()) {
            // Tests bit 1 << ordinal; for example, bits 24 give DELETE (8) and CHANGE_PERMISSIONS
            // (16).
            if ((bits & (1 << p.ordinal())) != 0) {
                set.add(p);
            }
        }
        return set;
    }

    private static int toBits(EnumSet<Permission> set) {
        int bits = 0;
        for (Permission p : set) {
            // For example, {WRITE, EXECUTE} gives 2 | 4 = 6.
            bits |= (1 << p.ordinal());
        }
        return bits;
    }
}
