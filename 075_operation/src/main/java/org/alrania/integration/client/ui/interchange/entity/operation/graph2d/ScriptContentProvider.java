/*
 * Supplies the project's script entities for a pipeline activity and passes the chosen one to the
 * given receiver. It fixes the entity type to Script and uses a filter provider that returns
 * EntityFilter.ACCEPT_ALL for any activity, so no script is excluded on account of the activity.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.callback.Receiver;

public final class ScriptContentProvider extends EntityContentProvider<Script> {

    public ScriptContentProvider(ContentProviderContext<Script> context, IntegrationProject project,
            Receiver<Script> acceptor) {
        super(context, project, new FilterProviderImpl(), EntityType.Script, Script.class, acceptor);
    }

    /**
     * Stateless, and ignores its activity argument.
     */
    private static class FilterProviderImpl implements EntityFilterProvider<Script> {

        public EntityFilter getFilter(PipelineActivity<Script> activity) {
            return EntityFilter.ACCEPT_ALL;
        }

    }
}
