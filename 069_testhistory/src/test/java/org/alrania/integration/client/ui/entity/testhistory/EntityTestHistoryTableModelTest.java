/*
 * Checks that the model resolves the tested entity through its lookup. A result whose subject the
 * lookup knows shows that entity, and a result for an entity the lookup does not know shows null.
 * The entity column moves from index 1 to 0 when the date column is left out.
 */
package org.alrania.integration.client.ui.entity.testhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.test.TestConnectionResult;
import org.alrania.integration.data.test.TestResult;
import org.junit.Test;

public class EntityTestHistoryTableModelTest {

    @Test
    public void rowsShowTheTestedEntityFoundByTheLookup() {
        final Script known = new Script("known");
        // Knows only the script "known"; any other id, such as the one of "deleted", gives null.
        IntegrationEntityLookup lookup = new IntegrationEntityLookup() {
            @Override
            public IntegrationEntity getEntity(IntegrationEntityId id) {
                return known.getID().equals(id) ? known : null;
            }

            @Override
            public <T extends IntegrationEntity> T getEntity(IntegrationEntityId id, Class<T> expectedType) {
                return expectedType.cast(getEntity(id));
            }
        };
        EntityTestHistoryTableModel model = new EntityTestHistoryTableModel(true);
        model.setEntityLookup(lookup);
        model.addRow(TestConnectionResult.success(known));
        model.addRow(TestConnectionResult.success(new Script("deleted")));

        int entityColumn = model.getEntityColumnIndex();
        assertEquals(1, entityColumn);
        assertSame(known, model.getValueAt(0, entityColumn));
        assertNull(model.getValueAt(1, entityColumn));
        // getValueAt also takes a column descriptor in place of an index.
        assertEquals(TestResult.Outcome.SUCCESS, model.getValueAt(0, EntityTestHistoryTableModel.OUTCOME));
        assertEquals(0, new EntityTestHistoryTableModel(false).getEntityColumnIndex());
    }
}
