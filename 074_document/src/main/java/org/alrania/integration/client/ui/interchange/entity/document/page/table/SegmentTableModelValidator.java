/*
 * Checks the rows of a SegmentTableModel with the segment validator that TextValidatorFactory
 * creates. getValidator wraps the model in an Iterable whose iterator() calls getSegmentIterator
 * anew each time. Each pass therefore sees the rows present when that pass begins.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import java.util.Iterator;

import org.alrania.integration.data.structure.text.Segment;
import org.alrania.integration.data.structure.text.TextStructureValidator;
import org.alrania.integration.data.structure.text.TextValidatorFactory;

final class SegmentTableModelValidator extends AbstractModelValidator {

    private final SegmentTableModel model;

    SegmentTableModelValidator(SegmentTableModel model) {
        this.model = model;
    }

    /** {@inheritDoc} */
    @Override
    protected TextStructureValidator getValidator() {
        return new TextValidatorFactory()
                .createSegmentValidator(new Iterable<Segment>() {

                    /** {@inheritDoc} */
                    @Override
                    public Iterator<Segment> iterator() {
                        return model.getSegmentIterator();
                    }
                });
    }
}
