/*
 * A search type that matches an entity only on the string form of its ID, giving exactly one
 * string per entity and ignoring the project.
 */
package org.alrania.integration.client.ui.entity.search;

import java.util.Collections;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

public final class GuidSearchType extends AbstractSearchType {


    public GuidSearchType() {
        super(  /* name */  "GUIDs" ); // TODO: non-hardcoded string
    }


    public Iterable<String> getStringsToSearch(IntegrationEntity entity) {
        return Collections.singleton(entity.getID().toString());
    }


    public void setProject(IntegrationProject project) {

        // not used
    }

}
