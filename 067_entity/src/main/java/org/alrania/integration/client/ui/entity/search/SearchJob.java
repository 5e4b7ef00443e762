/*
 * Runs one search over the model's entities as a background task that can be stopped. An entity
 * matches when its type is selected in the model and at least one string from the current search
 * type matches the search string. The matches are sorted by type and name and written back to the
 * model, unless the job was stopped, in which case the model is left as it was. When there is no
 * search string, the model gets an empty list.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.system.thread.AbstractInterruptible;

final class SearchJob extends AbstractInterruptible {


    private final EntitySearchModel model;

    public SearchJob(EntitySearchModel model) {
        this.model = model;
    }


    @Override protected boolean canBeStopped() {
        return true;
    }


    @Override protected final void runImpl() {
        List<IntegrationEntity> matches = Lists.newArrayList();
        if (model.hasSearchString()) {
            searchImpl(matches);
        }
        // This is checked again after the loop because a stop can arrive during the scan, and the
        // partial list is then thrown away instead of being shown.
        if (!isStopping()) {
            Collections.sort(matches, new EntityTypeAndNameSorter());
            model.setMatchingEntites(matches);
        }
    }


    private void searchImpl(final List<IntegrationEntity> matches) {
        for (IntegrationEntity entity : model.getEntities()) {
            if (isStopping()) {
                break;
            }
            if (isMatch(entity)) {
                matches.add(entity);
            }
        }
    }


    private boolean isMatch(IntegrationEntity entity) {
        return isCorrectType(entity) && hasMatchingValue(entity);
    }


    private boolean isCorrectType(IntegrationEntity entity) {
        return model.isEntityTypeSelected(entity.getEntityType());
    }


    private boolean hasMatchingValue(IntegrationEntity entity) {
        // The loop returns at the first string that matches, and an entity with no strings never
        // matches.
        for (String string : getStringsToCheck(entity)) {
            if (model.isMatch(string)) {
                return true;
            }
        }
        return false;
    }


    private Iterable<String> getStringsToCheck(IntegrationEntity entity) {
        SearchType searchType = model.getSearchType();
        return searchType.getStringsToSearch(entity);
    }

}
