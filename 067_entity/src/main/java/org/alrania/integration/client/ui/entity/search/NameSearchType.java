/*
 * A search type that matches an entity only on its name, giving exactly one string per entity and
 * ignoring the project.
 */
package org.alrania.integration.client.ui.entity.search;

import java.util.Collections;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

public final class NameSearchType extends AbstractSearchType {


    public NameSearchType() {
        super(  /* name */  "Names" ); // TODO: non-hardcoded string
    }


    public Iterable<String> getStringsToSearch(IntegrationEntity entity) {
        return Collections.singleton(entity.getName());
    }


    public void setProject(IntegrationProject project) {

        // not used
    }

}
