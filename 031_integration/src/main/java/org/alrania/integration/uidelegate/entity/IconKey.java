/*
 * Immutable, null-checked key that combines an icon size and a category for EntityIcons' icon
 * table. Two keys are equal when both enum values match.
 */
package org.alrania.integration.uidelegate.entity;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

public final class IconKey {

    private final EntityIcons.Size size;
    private final EntityIcons.Category category;

    /**
     * Does the same as the constructor, and each call creates a new key.
     */
    public static final IconKey of(EntityIcons.Size size, EntityIcons.Category category) {
        return new IconKey(size, category);
    }

    public IconKey(EntityIcons.Size size, EntityIcons.Category category) {
        this.size = Preconditions.checkNotNull(size, "size");
        this.category = Preconditions.checkNotNull(category, "category");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        else if (obj instanceof IconKey) {
            IconKey other = (IconKey) obj;
            return size == other.size && category == other.category;
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal keys share a hash code.
        return Objects.hashCode(size, category);
    }
}
