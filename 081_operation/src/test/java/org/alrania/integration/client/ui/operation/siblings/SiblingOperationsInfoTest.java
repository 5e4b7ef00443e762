/*
 * Checks which operations are reported as triggering a given operation. Among the entities the
 * dependencies report as depending on it, only operations that list it as a sibling count. The
 * stub answers only for the target instance and the lookup is NULL, so the result can come only
 * from that depending list.
 */
package org.alrania.integration.client.ui.operation.siblings;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.Collections;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.project.ProjectDependencies;
import org.junit.Test;

public class SiblingOperationsInfoTest {

    @Test
    public void triggeringOperationsAreTheDependingOperationsNamingItAsSibling() {
        final Operation target = new Operation("target");
        Operation trigger = new Operation("trigger");
        trigger.setSiblingOperations(Collections.singletonList(target.getID()));
        Operation unrelated = new Operation("unrelated");
        // Mixes an operation that names no sibling, a non-operation and the triggering operation,
        // so both filters are exercised.
        final ImmutableList<IntegrationEntity> depending =
                ImmutableList.<IntegrationEntity>of(unrelated, new Script("script"), trigger);

        ProjectDependencies dependencies = new ProjectDependencies() {
            @Override
            public FluentIterable<IntegrationEntity> getRequiredObjects(IntegrationEntity item) {
                return FluentIterable.from(ImmutableList.<IntegrationEntity>of());
            }

            @Override
            public FluentIterable<IntegrationEntity> getDependingObjects(IntegrationEntity item) {
                // Identity comparison: only the exact target instance gets the depending list; any
                // other entity gets an empty one.
                return FluentIterable.from(item == target ? depending : ImmutableList.<IntegrationEntity>of());
            }
        };

        SiblingOperationsInfo info = new SiblingOperationsInfo(IntegrationEntityLookup.NULL, dependencies);

        // Only trigger remains: the script is dropped by type, and unrelated because it does not
        // name target as a sibling.
        assertEquals(Collections.singletonList(trigger), info.getTriggeringOperations(target));
    }
}
