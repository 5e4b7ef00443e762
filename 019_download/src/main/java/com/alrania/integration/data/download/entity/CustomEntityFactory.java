/*
 * Builds typed integration entities from downloaded key-value metadata through a fixed sequence in
 * createItem: read the ID and name, construct the entity reflectively, copy all properties, let
 * the subclass adjust it, then prune its keys. Subclasses supply the ID and name keys and may
 * override customizeItem and getRequiredPropertyKeys. Each item gets a fresh RedundantKeyRemover,
 * which splits the required keys into exact names and wildcard predicates.
 */
package com.alrania.integration.data.download.entity;

import com.google.common.base.Predicate;
import com.google.common.base.Throwables;
import com.google.common.collect.Sets;
import com.alrania.integration.data.download.InvalidDownloadedDataException;

import java.util.Iterator;
import java.util.Set;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.string.StringMatcherPredicate;
import org.alrania.string.WildcardStringMatcher;

/**
 * Abstract base class for entity factories which involve a little bit of extra work.
 */
public abstract class CustomEntityFactory<E extends IntegrationEntity> implements EntityFactory {
    /**
     * Keeps only the entity keys that are listed as required or accepted by a wildcard; for
     * required keys {"a", "b*"}, key "a" stays, "c" is removed, and other keys stay only if the
     * "b*" predicate accepts them.
     */
    private static class RedundantKeyRemover {
        private final Set<String> requiredKeys;
        private final Set<Predicate<String>> wildcards;

        public RedundantKeyRemover(Set<String> requiredKeys) {
            this.requiredKeys = requiredKeys;
            this.wildcards = Sets.newHashSet();
            identifyWildcards(requiredKeys);
        }

        // Moves wildcard patterns out of the required key set into predicates.
        private void identifyWildcards(Set<String> requiredKeys) {
            // Removing through the iterator changes the caller's set, so getRequiredPropertyKeys
            // must return a new, modifiable set on each call.
            Iterator<String> iterator = requiredKeys.iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                if (str.contains("?") || str.contains("*")) {
                    WildcardStringMatcher matcher = new WildcardStringMatcher();
                    matcher.setLeadingMatchSufficient(false);
                    wildcards.add(new StringMatcherPredicate(matcher, str));
                    iterator.remove();
                }
            }
        }

        @SuppressWarnings({ "unchecked", "rawtypes" })
        public void removeRedundantKeys(IntegrationEntity entity) {
            StringKeyValuePairs keyValuePairs = entity.getKeyValues();
            for (String key : (Set<String>) (Set) keyValuePairs.getKeys()) {
                if (!(requiredKeys.contains(key) || matchAgainstWildcards(key))) {
                    keyValuePairs.remove(key);
                }
            }
        }

        private boolean matchAgainstWildcards(String str) {
            for (Predicate<String> predicate : wildcards) {
                if (predicate.apply(str)) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Class<E> entityClass;

    private final EntityType entityType;

    protected CustomEntityFactory(EntityType type, Class<E> entityClass) {
        this.entityType = type;
        this.entityClass = entityClass;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final E createItem(StringKeyValuePairs itemMeta) throws InvalidDownloadedDataException {
        // The ID and name are read before any reflection, so a missing or invalid value fails with
        // InvalidDownloadedDataException and no entity is built.
        IntegrationEntityId entityId = DownloadedDataUtils.getEntityId(itemMeta, getIdKey(), entityType);
        String name = getName(itemMeta);
        try {
            // The lookup uses the runtime class of the ID, so the entity class needs a public
            // constructor declaring exactly that type and String.
            IntegrationEntity item = (IntegrationEntity) entityClass.getConstructor(entityId.getClass(), String.class).newInstance(entityId, name);
            item.setPropertyValues(itemMeta);
            E customEntity = (E) item;
            customizeItem(customEntity, itemMeta);
            removeRedundantKeys(customEntity);
            return customEntity;
        } catch (Exception e) {
            // An InvalidDownloadedDataException from customizeItem is rethrown unchanged; other
            // runtime exceptions pass through, and checked ones such as reflection failures are
            // wrapped in RuntimeException.
            Throwables.propagateIfInstanceOf(e, InvalidDownloadedDataException.class);
            throw Throwables.propagate(e);
        }
    }

    protected void customizeItem(E item, StringKeyValuePairs itemMeta) throws InvalidDownloadedDataException {
    }

    protected final String getName(StringKeyValuePairs itemMeta) throws InvalidDownloadedDataException {
        return DownloadedDataUtils.getRequiredValue(itemMeta, getNameKey());
    }

    protected abstract String getIdKey();

    protected abstract String getNameKey();

    /**
     * Null, the default, skips pruning, so every downloaded key stays on the entity.
     */
    protected Set<String> getRequiredPropertyKeys() {
        return null;
    }

    private void removeRedundantKeys(E item) {
        Set<String> requiredPropertyKeys = getRequiredPropertyKeys();
        if (requiredPropertyKeys != null) {
            new RedundantKeyRemover(requiredPropertyKeys).removeRedundantKeys(item);
        }
    }
}
