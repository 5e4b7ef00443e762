/*
 * Writes a deploy result as text to the given stream. The visitor handles the failure, warning and
 * success cases, printing the cause's stack trace, each warning, or a success line. Entity
 * warnings name the entity by type and id, and also by display name when the optional lookup finds
 * it.
 */
package org.alrania.integration.client.deploy;

import com.google.common.base.Preconditions;

import java.io.PrintStream;

import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.deploy.serverapi.DeployResultVisitor;
import org.alrania.integration.client.deploy.serverapi.EntityWarning;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;

/**
 * Prints deploy results to a print stream.
 */
public final class PrintStreamDeployResultPresenter {

    private final PrintStream printStream;

    private final IntegrationEntityLookup objectLookup;

    public PrintStreamDeployResultPresenter(PrintStream s, IntegrationEntityLookup objectLookup) {
        printStream = Preconditions.checkNotNull(s, "s");
        // Unlike the stream, the lookup is not null-checked; null is allowed and only drops names
        // from item warnings.
        this.objectLookup = objectLookup;
    }

    public void handle(DeployResult result) {
        new DeployResultVisitor<Void>() {

            @Override
            protected Void onFailure(DeployResult result) {
                printStream.println("+++ Deploy failed: ");
                result.getCause().printStackTrace(printStream);
                return null;
            }

            @Override
            protected Void onWarnings(DeployResult result) {
                // All global warnings are printed before any entity warning.
                for (String warning : result.getGlobalWarnings()) {
                    printGlobalWarning(warning);
                }

                for (EntityWarning warning : result.getEntityWarnings()) {
                    printItemWarning(warning);
                }

                return null;
            }

            @Override
            protected Void onSuccess(DeployResult result) {
                printStream.println("   Complete success!");
                return null;
            }

        }.visit(result);
    }

    private void printGlobalWarning(String message) {
        printStream.println("+++ Global Warning: " + message);
    }

    /**
     * Prints two lines: a header with the bracketed entity description, then the warning text
     * indented by three spaces.
     */
    private void printItemWarning(EntityWarning warning) {
        printStream.print("+++ Item Warning: ");
        printStream.println(translate(warning.getIntegrationEntityId()));
        printStream.print("   ");
        printStream.println(warning.getWarning());
    }

    /**
     * For a type T, an id printing as 42 and an entity named Orders this gives [T - 42 - Orders];
     * when the lookup is null or has no entity for the id, the name is left empty, giving [T - 42
     * - ].
     */
    private String translate(IntegrationEntityId entityID) {
        StringBuilder buf = new StringBuilder();
        buf.append("[");
        buf.append(entityID.getEntityType());
        buf.append(" - ").append(entityID.toString()).append(" - ");
        if (objectLookup != null) {
            IntegrationEntity entity = objectLookup.getEntity(entityID);
            if (entity != null) {
                buf.append(entity.getName());
            }
        }
        buf.append("]");
        return buf.toString();
    }

}
