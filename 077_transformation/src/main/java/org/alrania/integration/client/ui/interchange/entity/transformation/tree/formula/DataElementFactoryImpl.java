/*
 * Creates data elements for the expression scanner according to scope. GLOBAL elements go to
 * TRIVIAL, and SOURCE elements are built against the mapping source tree. The fill kit is built
 * once in the constructor from the source tree's document reader and the generator node of the
 * expression's target, and every SOURCE element shares it.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperSourceTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.grammar.FillDataElementKit;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.data.entity.transformation.TransformationExpressionSource;
import org.alrania.integration.debug.client.de.DataElement;
import org.alrania.integration.debug.client.de.DataElementFactory;
import org.alrania.integration.debug.client.de.DataElementScope;

final class DataElementFactoryImpl implements DataElementFactory {

    private final TreeMapperSourceTree sourceTree;
    private final FillDataElementKit fillDataElementKit;

    public DataElementFactoryImpl(TreeMapperSourceTree sourceTree, TransformationExpressionSource source) {
        this.sourceTree = sourceTree;
        Node generator = sourceTree.getGenerator(source.getTargetNode());
        fillDataElementKit = new FillDataElementKit(sourceTree.m_DocReader, generator);
    }

    @Override
    public DataElement create(String de, DataElementScope scope) {
        switch (scope) {
            case GLOBAL:
                // Delegates global data elements to the interface's TRIVIAL factory.
                return TRIVIAL.create(de, scope);
            case SOURCE:
                // A new SourceDataElementCreator is made on each call, but all of them share the
                // one fillDataElementKit.
                SourceDataElementCreator creator = new SourceDataElementCreator(de, sourceTree, fillDataElementKit);
                return creator.build();
            default:
                // Any scope other than GLOBAL or SOURCE fails with a RuntimeException that names
                // the scope.
                throw new RuntimeException("Unexpected scope: " + scope);
        }
    }
}
