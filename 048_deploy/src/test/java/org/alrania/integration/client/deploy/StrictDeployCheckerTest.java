/*
 * Tests StrictDeployChecker over a project with one operation that requires a source and a target.
 * isUpToDate looks at the given items and at what they require through the project's dependencies.
 * promptDeploy hands the items that are not deployed or are dirty to a DeployPrompt and reports
 * the outcome on a DeployPromptCallback. The assertions rely on call order: isUpToDate runs before
 * promptDeploy, and calling it again refreshes what the next prompt deals with.
 */
package org.alrania.integration.client.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.project.IntegrationProject;
import org.junit.Before;
import org.junit.Test;

public class StrictDeployCheckerTest {

    private Operation operation;
    private Source source;
    private Target target;
    private StrictDeployChecker checker;
    /**
     * Every callback appends one line here, so the tests assert outcomes by their position in call
     * order.
     */
    private final List<String> calls = Lists.newArrayList();

    @Before
    public void setUp() {
        IntegrationProject project = IntegrationProject.createNewProject("P",
                ImmutableList.of(EntityType.Operation, EntityType.Source, EntityType.Target));
        source = new Source(new SourceId(), "In", new LocalFileLocation());
        target = new Target(new TargetId(), "Out", new LocalFileLocation());
        operation = new Operation(new OperationId(), "Op");
        operation.setOperationType(TransformationOperationType.TYPE);
        operation.setSource(source);
        operation.setTarget(target);
        project.insertEntityUnderRoot(source);
        project.insertEntityUnderRoot(target);
        project.insertEntityUnderRoot(operation);
        // All three start deployed and clean, so in the baseline the operation is up to date.
        for (IntegrationEntity e : ImmutableList.<IntegrationEntity>of(operation, source, target)) {
            e.setDeployed(true);
            e.setDeployDirty(false);
        }
        // Built after the entities are inserted, so the dependencies it receives include the
        // operation's source and target.
        checker = new StrictDeployChecker(project.getCurrentDependencies());
    }

    @Test
    public void anOperationIsUpToDateOnlyWhenItsRequiredItemsAreDeployedAndClean() {
        assertTrue(checker.isUpToDate(ImmutableList.<IntegrationEntity>of(operation)));

        // The operation itself stays clean; a dirty target alone, or an undeployed source alone,
        // makes it out of date.
        target.setDeployDirty(true);
        assertFalse(checker.isUpToDate(ImmutableList.<IntegrationEntity>of(operation)));
        target.setDeployDirty(false);
        source.setDeployed(false);
        assertFalse(checker.isUpToDate(ImmutableList.<IntegrationEntity>of(operation)));
        // An empty list has nothing to check and counts as up to date.
        assertTrue(checker.isUpToDate(Collections.<IntegrationEntity>emptyList()));
    }

    @Test
    public void thePromptDecidesWhatIsDeployed() {
        source.setDeployed(false);
        target.setDeployDirty(true);
        assertFalse(checker.isUpToDate(ImmutableList.<IntegrationEntity>of(operation)));

        // Never-deployed items always go, dirty ones only when chosen.
        checker.promptDeploy(prompt(true, target), callback());
        // The prompt proceeds and picks the dirty target, so In and Out both go; the callback
        // sorts the names.
        assertEquals("deploy [In, Out]", calls.get(0));
        // With no dirty item chosen, only the never-deployed source is sent.
        checker.promptDeploy(prompt(true), callback());
        assertEquals("deploy [In]", calls.get(1));
        // A prompt that does not proceed ends in cancelled, not declined.
        checker.promptDeploy(prompt(false), callback());
        assertEquals("cancelled", calls.get(2));

        // Now only the dirty target remains. A prompt that proceeds but chooses no dirty item
        // leaves nothing to send, which the checker reports as declined.
        source.setDeployed(true);
        // The result is ignored; the call refreshes the items the next prompt works from.
        checker.isUpToDate(ImmutableList.<IntegrationEntity>of(operation));
        checker.promptDeploy(prompt(true), callback());
        assertEquals("declined", calls.get(3));
    }

    /**
     * A prompt that answers with the given proceed flag and reports the given entities as the
     * dirty items chosen for deploy.
     */
    private DeployPrompt prompt(final boolean proceed, final IntegrationEntity... chosen) {
        return new DeployPrompt() {
            @Override
            public boolean prompt(Collection<? extends IntegrationEntity> itemsNotDeployed,
                    Collection<? extends IntegrationEntity> dirtyItems) {
                return proceed;
            }

            @Override
            public Collection<? extends IntegrationEntity> getDirtyItemsToDeploy() {
                return ImmutableSet.copyOf(chosen);
            }
        };
    }

    /**
     * Records green-lighted deploys as sorted entity names, and cancels and declines as single
     * words; completion and errors are ignored.
     */
    private DeployPromptCallback callback() {
        return new DeployPromptCallback() {
            @Override
            public void deployGreenLighted(List<? extends IntegrationEntity> items) {
                List<String> names = Lists.newArrayList();
                for (IntegrationEntity item : items) {
                    names.add(item.getName());
                }
                Collections.sort(names);
                calls.add("deploy " + names);
            }

            @Override
            public void cancelled() {
                calls.add("cancelled");
            }

            @Override
            public void deployDeclined() {
                calls.add("declined");
            }

            @Override
            public void deployComplete(DeployData data, DeployResult result) {
            }

            @Override
            public void caught(Throwable cause) {
            }
        };
    }
}
