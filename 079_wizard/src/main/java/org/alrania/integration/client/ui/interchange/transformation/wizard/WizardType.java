package org.alrania.integration.client.ui.interchange.transformation.wizard;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static org.alrania.system.ArgCheck.checkNotBlank;

import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.Transformation;

/**
 * Defines a type of source or target structure used by the transformation
 * wizard.
 */
public abstract class WizardType {

    /**
     * A chain receives the nature of the opposite side's type through setOpposingStructureNature.
     */
    public enum Nature {

        /** Flat. */
        FLAT,

        /** Hierarchical. */
        HIERARCHICAL,

        /** Either flat or hierarchical. */
        FLAT_OR_HIERARCHICAL
    }

    private final String id;
    private final String name;
    private final Nature nature;

    private final PageChainFactory sourceChainFactory;
    private final PageChainFactory targetChainFactory;

    /**
     * Constructs a wizard type.
     *
     * @param id                 ID, not blank
     * @param name               display name, not blank
     * @param nature             type nature, not <code>null</code>
     * @param sourceChainFactory page chain factory if the type should be available
     *                           for source, <code>null</code> otherwise
     * @param targetChainFactory page chain factory if the type should be available for
     *                           target, <code>null</code> otherwise
     */
    public WizardType(String id,
                      String name,
                      Nature nature,
                      PageChainFactory sourceChainFactory,
                      PageChainFactory targetChainFactory) {

        // At least one factory is required, so a type usable neither as source nor as target is
        // rejected with IllegalArgumentException. This check runs before the id, name and nature
        // checks.
        checkArgument((sourceChainFactory != null) || (targetChainFactory != null),
                      "Both sourceChainFactory and targetChainFactory cannot be null");

        this.id = checkNotBlank(id);
        this.name = checkNotBlank(name);
        this.nature = checkNotNull(nature);
        // Either factory may be null. A null factory makes the type unavailable on that side.
        this.sourceChainFactory = sourceChainFactory;
        this.targetChainFactory = targetChainFactory;
    }

    /**
     * Returns the ID, not blank.
     */
    public final String getId() {
        return id;
    }

    /**
     * Returns the display name, not blank.
     */
    public final String getName() {
        return name;
    }

    /**
     * Returns whether the type is flat, hierarchical or neither.
     */
    public final Nature getNature() {
        return nature;
    }

    /**
     * Returns the source chain factory, or <code>null</code> if the type
     * should not be available for source.
     */
    public final PageChainFactory getSourceChainFactory() {
        return sourceChainFactory;
    }

    /**
     * Returns the target chain factory, or <code>null</code> if the type
     * should not be available for target.
     */
    public final PageChainFactory getTargetChainFactory() {
        return targetChainFactory;
    }

    @Override
    public final String toString() {
        // Returns the id, not the display name.
        return id;
    }

    /**
     * Returns whether the type is supported as source type in the wizard.
     */
    public final boolean isSupportedAsInput() {
        return sourceChainFactory != null;
    }

    /**
     * Returns whether the type is supported as target type in the wizard.
     */
    public final boolean isSupportedAsOutput() {
        return targetChainFactory != null;
    }

    /**
     * Returns whether the type is suitable for definition by the given
     * locatable.
     */
    public boolean isTiedToLocatable(Locatable locatable) {
        // Defaults to false. Subclasses may override it.
        return false;
    }

    /**
     * Returns whether the type is suitable for definition as source of the
     * transformation.
     *
     * @param transformation transformation, not <code>null</code>
     */
    public abstract boolean isTiedToInput(Transformation transformation);

    /**
     * Returns whether the type is suitable for definition as target of the
     * transformation.
     *
     * @param transformation transformation, not <code>null</code>
     */
    public abstract boolean isTiedToOutput(Transformation transformation);

    @Override
    public final int hashCode() {
        // Identity rests on the id alone. Two instances with the same id are equal even if their
        // names or factories differ, so they share a chain cache entry and collapse into one entry
        // in the menu's sets.
        return id.hashCode();
    }

    @Override
    public final boolean equals(Object that) {
        if (that == this) {
            return true;
        }

        return (that instanceof WizardType)
            ? id.equals(((WizardType)that).id)
            : false;
    }
}
