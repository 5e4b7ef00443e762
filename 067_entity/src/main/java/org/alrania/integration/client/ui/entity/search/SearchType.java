/*
 * A pluggable choice of which strings of an entity a search compares. It carries a display name, a
 * type-specific flag with its filter, and a hook for the project.
 */
package org.alrania.integration.client.ui.entity.search;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;

public interface SearchType {


    String getName();
    Iterable<String> getStringsToSearch(IntegrationEntity entity);

    boolean isEntityTypeSpecific();
    EntityFilter getFilter();

    void setProject(IntegrationProject project);

}
