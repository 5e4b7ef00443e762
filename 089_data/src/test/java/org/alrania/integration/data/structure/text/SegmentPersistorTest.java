/*
 * Saves two segments with the same name, the first with a null field list, and restores them in
 * order with a fresh SegmentPersistor. The second segment must come back as an alias of the first.
 */
package org.alrania.integration.data.structure.text;

import static org.junit.Assert.assertSame;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.XmlPersistor;
import org.junit.Test;

public class SegmentPersistorTest {

    @Test
    public void restoresARepeatedSegmentWhoseFirstWasSavedWithoutFields() {
        Segment first = new Segment("Detail");
        // The null field list on the first segment is the edge case under test.
        first.fieldList = null;
        XmlPersistor root = XmlPersistor.newRoot("Structure");
        SegmentPersistor saver = new SegmentPersistor();
        saver.save(first, root.createChild("Segment"));
        saver.save(new Segment("Detail"), root.createChild("Segment"));

        // A new persistor is used for restoring, so the alias link has to be rebuilt from the
        // saved nodes alone. No state can carry over from the persistor that saved them.
        SegmentPersistor restorer = new SegmentPersistor();
        List<Segment> restored = Lists.newArrayList();
        for (Persistor node : root.getChildren("Segment")) {
            restored.add(restorer.restoreFrom(node));
        }
        assertSame(restored.get(0), restored.get(1).getAlias());
    }
}
