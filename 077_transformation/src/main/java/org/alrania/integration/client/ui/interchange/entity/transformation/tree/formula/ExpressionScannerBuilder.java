/*
 * Assembles an ExpressionScanner for one expression source. It combines the global data elements
 * and parser with a DataElementFactoryImpl that resolves source-scoped data elements against the
 * mapping source tree.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperSourceTree;
import org.alrania.integration.client.ui.script.builder.ExpressionScanner;
import org.alrania.integration.data.entity.transformation.TransformationExpressionSource;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.integration.debug.client.de.DataElementFactory;

final class ExpressionScannerBuilder {

    private final TransformationExpressionSource source;
    private final TreeMapperSourceTree sourceTree;
    private final GlobalDataElements globalDataElements;
    private final ExpressionParser parser;

    public ExpressionScannerBuilder(
        TreeMapperSourceTree sourceTree,
        TransformationExpressionSource source,
        GlobalDataElements globalDataElements,
        ExpressionParser parser)
    {
        this.sourceTree = sourceTree;
        this.globalDataElements = globalDataElements;
        this.source = source;
        this.parser = parser;
    }

    /**
     * Each call returns a new scanner with its own new factory, so the generator lookup in
     * DataElementFactoryImpl's constructor repeats for every scanner.
     */
    public ExpressionScanner buildScanner() {
        ExpressionScanner scanner = new ExpressionScanner(source, globalDataElements, parser);
        DataElementFactory factory = new DataElementFactoryImpl(sourceTree, source);
        scanner.setDataElementFactory(factory);
        return scanner;
    }
}
