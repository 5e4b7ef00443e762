/*
 * Supplies a filter choosing the entities it can test, and a connection tester for each such
 * entity.
 */
package org.alrania.integration.client.ui.interchange.testconnection;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;

public interface ConnectionTesterFactory {

    public EntityFilter getApplicableItemsFilter();

    public ConnectionTester getConnectionTester(IntegrationEntity item);

}
