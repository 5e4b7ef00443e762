/*
 * Builds the dependency links of one Salesforce wizard entity, and the static entry creates a
 * collector and returns its list. Under the wizard's data lock, it looks up the connector and the
 * implementing operation by id. Each one found adds a link, and a found operation also leads to
 * its schedule. Ids that resolve to nothing add no link, so the list may be empty.
 */
package org.alrania.integration.data.entity.sfdc;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.link.StrongEntityLink;
import org.alrania.integration.data.entity.link.WeakEntityLink;

public final class WizardEntityLinkCollector<T extends IntegrationEntity & SalesforceWizardEntity> {

    public static <E extends IntegrationEntity & SalesforceWizardEntity> List<EntityLink> collectLinks(E entity,
            IntegrationEntityLookup lookup) {
        return new WizardEntityLinkCollector<E>(entity, lookup).collectLinks();
    }

    private final T wizard;
    private final IntegrationEntityLookup lookup;

    /**
     * collectLinks fills this list. A second call on the same collector would append the same
     * links again, so each collector is used once.
     */
    private final List<EntityLink> links = Lists.newArrayList();

    private WizardEntityLinkCollector(T wizard, IntegrationEntityLookup lookup) {
        this.wizard = wizard;
        this.lookup = lookup;
    }

    public List<EntityLink> collectLinks() {
        synchronized(wizard.getDataLock()) {
            linkToConnector();
            Operation operation = lookup.getEntity(((SalesforceWizardEntity)wizard).getImplementingOperationId(), Operation.class);
            if (operation != null) {
                // The operation gets a strong link and the schedule below gets a weak one. The
                // schedule is looked up only when the operation exists.
                links.add(new StrongEntityLink(operation, wizard));
                linkToSchedule(operation);
            }
        }
        return links;
    }

    private void linkToConnector() {
        SalesforceConnector connector = lookup.getEntity(
                ((SalesforceWizardEntity)wizard).getConnectorId(), SalesforceConnector.class);
        if (connector != null) {
            links.add(new SalesforceConnectorLink(connector, wizard));
        }
    }

    private void linkToSchedule(final Operation operation) {
        Schedule schedule = lookup.getEntity(operation.getScheduleId(), Schedule.class);
        if (schedule != null) {
            links.add(new WeakEntityLink(schedule, wizard));
        }
    }

}
