/*
 * Checks that CommonInitialization.loadMetaData registers the shipped entity extensions.
 * Afterwards, a Target must answer a TargetPostDeployProcessor and a LocatablePreparer for its
 * extension lookups, and a Transformation must answer TransformationCopyInstructions.
 */
package org.alrania.integration.client.runtime;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.alrania.integration.client.project.copy.AdditionalCopyInstructions;
import org.alrania.integration.client.project.copy.TransformationCopyInstructions;
import org.alrania.integration.client.project.deploy.PostDeployEntityProcessor;
import org.alrania.integration.client.project.deploy.TargetPostDeployProcessor;
import org.alrania.integration.client.project.export.LocatablePreparer;
import org.alrania.integration.client.project.jitterpack.ExportItemPreparer;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.junit.Test;

public class CommonInitializationTest {

    private Throwable failure;

    @Test
    public void metaDataRegistersTheShippedEntityExtensions() {
        // The handler only records the throwable, so any error reported while loading makes the
        // assertNull below fail before the extension checks run.
        new CommonInitialization(new InitializationErrorHandler() {
            @Override
            public void handle(String msg, int code, Throwable e) {
                failure = e;
            }
        }).loadMetaData();

        assertNull(failure);
        // The entities are created after loading, so their extension lookups see whatever the
        // metadata registered.
        Target target = new Target("target");
        assertTrue(target.getExtensionObject(PostDeployEntityProcessor.class) instanceof TargetPostDeployProcessor);
        assertTrue(target.getExtensionObject(ExportItemPreparer.class) instanceof LocatablePreparer);
        assertTrue(new Transformation("tx").getExtensionObject(AdditionalCopyInstructions.class)
            instanceof TransformationCopyInstructions);
    }
}
