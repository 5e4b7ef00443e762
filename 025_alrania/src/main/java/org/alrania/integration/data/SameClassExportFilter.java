package org.alrania.integration.data;

import com.google.common.base.Preconditions;

/**
 * Filter that only allow exporting to a destination that has same class as
 * given object to filter in constructor.
 *
 */
public final class SameClassExportFilter implements ExportDestinationFilter {
    private final Class<? extends IntegrationData> sourceClass;

    /**
     * Initialize new SameClassExportFilter with the class of the given object.
     *
     * @param source Object to retrieve source class from.
     */
    public SameClassExportFilter(IntegrationData source) {
        // Takes the runtime class of the object, so a null source throws NullPointerException
        // here.
        this(source.getClass());
    }

    /**
     * Initialize new SameClassExportFilter with given source class.
     *
     * @param sourceClass Source class to be used.
     */
    public SameClassExportFilter(Class<? extends IntegrationData> sourceClass) {
        Preconditions.checkNotNull(sourceClass, "sourceClass");
        this.sourceClass = sourceClass;
    }


    /**
     * Can export to given destination if is not null and its
     * class is the same as given to constructor.
     *
     * @param destination Dtestination to be checked.
     * @return True, if can export to given destination, otherwise false.
     */
    @Override
    public boolean canExportTo(IntegrationData destination) {
        // Matching is by exact runtime class, so a subclass of the source class is rejected. A
        // null destination is always rejected.
        return destination != null && sourceClass.equals(destination.getClass());
    }
}
