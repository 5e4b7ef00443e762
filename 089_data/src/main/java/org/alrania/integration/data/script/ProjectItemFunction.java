package org.alrania.integration.data.script;

import com.google.common.base.Optional;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Interface that should only be implemented by a function that works with projects items in the Workbench UI, e.g.
 * via the easter eggs.
 */
public interface
    ProjectItemFunction
    extends
    Function
{

    /**
     * An absent result means the string resolves to no id. GrammarUtils logs that as an unresolved
     * argument.
     */
    Optional<? extends IntegrationEntityId>
    getItemId(String guid);

    List<IntegrationEntity>
    getApplicableProjectItems(IntegrationProject currentProject);

}
