/*
 * Wraps an optional integration entity as a link that the tree mapper can show by name and open. A
 * null entity, as made by none(), gives a disabled link whose name is empty and whose follow does
 * nothing. Equality and hash code depend only on the wrapped entity, so any two null links are
 * equal.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import com.google.common.base.Objects;

import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class StructureLink {

    private final IntegrationEntity item;

    /**
     * Creates and returns a link which does nothing.
     */
    public static StructureLink none() {
        return new StructureLink(null);
    }

    public StructureLink(IntegrationEntity item) {
        this.item = item;
    }

    public boolean isEnabled() {
        return item != null;
    }

    public void follow() {
        if (item != null) {
            UiCompanion.of(item).openPage();
        }
    }

    public String getName() {
        return item != null ? item.getName() : "";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof StructureLink) {
            return Objects.equal(item, ((StructureLink) o).item);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return item != null ? item.hashCode() : 0;
    }

}
