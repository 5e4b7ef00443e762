/*
 * Exercises two operation search-and-replace properties, each fetched by its display name. The
 * first is a read-only source type that resolves only once the operation and its source are
 * inserted into a project. The second is a replaceable debug flag whose set value lands in the
 * operation's options and reads back as Boolean.
 */
package org.alrania.integration.client.ui.interchange.entity.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;

import org.alrania.integration.client.entity.search.ReplaceableProperty;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.project.IntegrationProject;
import org.junit.Test;

public class OperationSearchAndReplacePropertiesTest {

    /**
     * One properties instance serves the test; property() searches its list by name.
     */
    private final OperationSearchAndReplaceProperties properties = new OperationSearchAndReplaceProperties();

    @Test
    public void sourceTypeIsLookedUpInTheProjectAndOptionsCanBeReplaced() {
        IntegrationProject project = IntegrationProject.createNewProject("P",
                ImmutableList.of(EntityType.Source, EntityType.Operation));
        Source source = new Source(new SourceId(), "In", new LocalFileLocation());
        Operation operation = new Operation(new OperationId(), "Load");
        operation.setSource(source);
        SearchableProperty<?> sourceType = property("Source type");
        // The operation already holds its source, but before either entity is inserted into the
        // project the lookup finds nothing and the value is null.
        assertNull(sourceType.getValue(operation));

        project.insertEntityUnderRoot(source);
        project.insertEntityUnderRoot(operation);
        // After insertion the value equals the location type of a fresh local file location, so it
        // depends on the kind of location and not on the instance.
        assertEquals(new LocalFileLocation().getDataLocationType(), sourceType.getValue(operation));

        @SuppressWarnings("unchecked")
        ReplaceableProperty<Boolean> debug = (ReplaceableProperty<Boolean>) property("Run in debug mode");
        debug.setValue(operation, true);
        assertTrue(operation.getOperationOptions().getDebugOption().isDebugModeEnabled());
        assertEquals(Boolean.TRUE, debug.getValue(operation));
    }

    /**
     * Linear search by exact, case-sensitive name. An unknown name throws an AssertionError
     * carrying that name, so a renamed property fails the test at once.
     */
    private SearchableProperty<?> property(String name) {
        for (SearchableProperty<?> property : properties.getSearchableProperties()) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        throw new AssertionError(name);
    }
}
