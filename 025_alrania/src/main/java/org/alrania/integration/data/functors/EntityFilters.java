/*
 * Supplies ready-made entity filters and factories that build or combine them. The constants test
 * one entity flag, class or item type. The factories filter by class, entity type, folder item
 * type or name, and and/or compose other filters. Several filters return false for a null entity,
 * but EDITABLE and the name filter call the entity directly. Each filter with a toString override
 * reports a readable label.
 */
package org.alrania.integration.data.functors;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.Arrays;

import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Collection of reusable filters for entities.
 *
 */
public final class EntityFilters {
    private EntityFilters() {
    }

    public static final EntityFilter ACCEPTS_ALL = new EntityFilter() {
        public boolean apply(final IntegrationEntity arg) {
            return true;
        }
        public String toString() {
            return "ACCEPTS_ALL"; 
        }
    };
    
    public static final EntityFilter REJECTS_ALL = new EntityFilter() {
        public boolean apply(final IntegrationEntity arg) {
            return false;
        }
        public String toString() {
            return "REJECTS_ALL"; 
        }
    };
    
    public static final EntityFilter DEPLOY_DIRTY = new EntityFilter() {
        public boolean apply(final IntegrationEntity arg) {
            // The null guard makes a null entity fail the filter instead of throwing.
            return arg != null && arg.isDeployDirty();
        }
        public String toString() {
            return "DEPLOY_DIRTY"; 
        }
    };
    
    public static final EntityFilter DELETED = new EntityFilter() {
        public boolean apply(final IntegrationEntity arg) {
            return arg != null && arg.isDeleted();
        }
        public String toString() {
            return "DELETED"; 
        }
    };
    
    public static final EntityFilter DELETABLE = new EntityFilter() {
        public boolean apply(final IntegrationEntity arg) {
            return arg != null && arg.isDeletable();
        }
        public String toString() {
            return "DELETABLE"; 
        }
    };
    
    public static final EntityFilter EDITABLE = new EntityFilter() {
        public boolean apply(final IntegrationEntity arg) {
            // Requires a non-null entity, because isEditable is called without a guard.
            return arg.isEditable();
        }
        public String toString() {
            return "EDITABLE"; 
        }
    };

    public static final EntityFilter BUILT_IN = new EntityFilter() {
        public boolean apply(final IntegrationEntity entity) {
            // instanceof is false for null, so a null entity is rejected.
            return entity instanceof BuiltInIntegrationEntity;
        }
        public String toString() {
            return "BUILT_IN";
        }
    };
    
    public static EntityFilter allOfClass(final Class<? extends IntegrationEntity> itemClass) {
        // Checking here makes a null class fail when the filter is built rather than when it is
        // first applied.
        Preconditions.checkNotNull(itemClass);
        return new ClassFilter(itemClass);
    }

    public static EntityFilter allOfType(final EntityType type) {
        Preconditions.checkNotNull(type, "type");
        return new TypeFilter(type);
    }
    
    public static EntityFilter oneOfTypes(final EntityType ...types) {
        // Arrays.asList only wraps the array, but OneOfTypesFilter copies it into an ImmutableSet,
        // so later changes to the array don't reach the filter. With no types, every entity is
        // rejected.
        return new OneOfTypesFilter(Arrays.asList(types));
    }

    public static EntityFilter oneOfTypes(final Iterable<EntityType> types) {
        return new OneOfTypesFilter(types);
    }

    public static EntityFilter and(final EntityFilter ... filters) {
        // CompositeEntityFilter stops at the first rejecting filter; given no filters at all, it
        // accepts every entity.
        return new CompositeEntityFilter(filters);
    }

    public static EntityFilter or(final Iterable<? extends EntityFilter> filters) {
        // Unlike and, OrFilter throws IllegalArgumentException when the iterable is empty.
        return new OrFilter(filters);
    }

    public static EntityFilter or(final EntityFilter filter1, final EntityFilter filter2, final EntityFilter ... moreFilters) {
        // The two fixed parameters guarantee at least two filters, so this path needs no emptiness
        // check.
        return new OrFilter(filter1, filter2, moreFilters);
    }

    public static final EntityFilter WIZARDS = new EntityFilter() {
        public boolean apply(final IntegrationEntity t) {
            // Classifies by EntityUtils.getItemType, the same type that EntityCollectionFilter
            // uses to set its wizard flag.
            return EntityUtils.getItemType(t).isWizardType();
        }
        public String toString() {
            return "WIZARDS";
        }
    };

    public static EntityFilter foldersOfType(final EntityType type) {
        Preconditions.checkNotNull(type, "type");
        return new EntityFilter() {
            public boolean apply(final IntegrationEntity element) {
                // Matches folders by the item type they hold, not by their own entity type; a null
                // element fails the instanceof test.
                return element instanceof Folder && ((Folder)element).getItemType() == type;
            }
            public String toString() {
                return "Folders containing " + type.getPlural();
            }
        };
    }


    private static class TypeFilter implements EntityFilter, Serializable {
        private final EntityType type;
        
        public TypeFilter(final EntityType type) {
            this.type = type;
        }
  
        public boolean apply(final IntegrationEntity arg) {
            // Compares the entity's own type by identity, and a null entity is rejected before
            // getEntityType is called.
            return arg != null && arg.getEntityType() == type;
        }
        
        public String toString() {
            return "All of type " + type;
        }
    }
    
    private static class ClassFilter implements EntityFilter, Serializable {
        private final Class<? extends IntegrationEntity> itemClass;
        
        public ClassFilter(final Class<? extends IntegrationEntity> itemClass) {
            this.itemClass = itemClass;
        }
  
        public boolean apply(final IntegrationEntity arg) {
            // isInstance also accepts subclasses of itemClass and returns false for null.
            return itemClass.isInstance(arg);
        }
        
        public String toString() {
            return "All of Class " + itemClass.getName();
        }
    }
    
    private static class OneOfTypesFilter implements EntityFilter, Serializable {
        private final ImmutableSet<EntityType> types;
        
        public OneOfTypesFilter(final Iterable<EntityType> types) {
            // Copying into an ImmutableSet makes later changes to the given iterable invisible to
            // the filter.
            this.types = ImmutableSet.copyOf(types);
        }
  
        public boolean apply(final IntegrationEntity arg) {
            return arg != null && types.contains(arg.getEntityType());
        }
        
        public String toString() {
            return "One of types " + types;
        }
    }

    private static class OrFilter implements EntityFilter, Serializable {
        private final ImmutableSet<EntityFilter> filters;
        
        public OrFilter(final EntityFilter filter1, final EntityFilter filter2, final EntityFilter ... moreFilters) {
            // Filters passed more than once collapse into one entry, which leaves the OR result
            // unchanged.
            this.filters = new ImmutableSet.Builder<EntityFilter>()
                    .add(filter1).add(filter2).add(moreFilters)
                    .build();
        }
  
        public OrFilter(final Iterable<? extends EntityFilter> filters) {
            this.filters = ImmutableSet.copyOf(filters);
            Preconditions.checkArgument(!this.filters.isEmpty(), "Must provide at least one filter");
        }
  
        public boolean apply(final IntegrationEntity arg) {
            // Returns on the first accepting filter, trying them in the set's insertion order; if
            // none accepts, the result is false.
            for (final EntityFilter filter : filters) {
                if (filter.apply(arg)) {
                    return true;
                }
            }
            return false;
        }
        
        public String toString() {
            // Joins the members' own labels, so or(DELETED, DEPLOY_DIRTY) prints as "DELETED OR
            // DEPLOY_DIRTY".
            return Joiner.on(" OR ").join(filters);
        }
    }
    
    public static EntityFilter nameFilter(final Predicate<String> condition) {
        return new EntityFilter() {
            public boolean apply(final IntegrationEntity obj) {
                // Passes only the entity's name to the predicate, so the condition never sees the
                // entity itself. This filter has no label of its own.
                return condition.apply(obj.getName());
            }
        };
    }
}
