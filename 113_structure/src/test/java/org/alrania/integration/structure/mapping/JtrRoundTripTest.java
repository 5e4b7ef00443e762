/*
 * Checks that a CROM tree survives a round trip through its JTR form. CromToMappingStructureWriter
 * writes the tree as XML, MappingTreeStructureFactory reads the file back, and
 * CROM_Tree.fromMappingStructure rebuilds the nodes. The tests check names, loop flags, display
 * names and mapped source expressions, and that writing the rebuilt tree gives the same text
 * again.
 */
package org.alrania.integration.structure.mapping;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROMHeader;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.crom.CromType;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JtrRoundTripTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writeAndReadBack() throws Exception {
        // Orders is the root, Order is a collection under it, and Id and "Line Item" are children
        // of Order.
        CROM root = new CROM(null, true, "Orders", 0, CromType.CROM_t_Xml);
        root.addType(CROM.CROM_t_Root);
        CROM order = new CROM(root, true, "Order", 0, CromType.CROM_t_Xml);
        // The collection type is what makes the read-back Order report isLoopNode.
        order.addType(CROM.CROM_t_Collection);
        new CROM(order, false, "Id", 0, CromType.CROM_t_Xml);
        // This name holds a space, and the test expects it back from getDisplayName after the
        // round trip.
        new CROM(order, true, "Line Item", 1, CromType.CROM_t_Xml);

        File file = tmp.newFile("t.jtr");
        // Closing the writer flushes the file before it is read back.
        try (Writer w = new FileWriter(file)) {
            new CromToMappingStructureWriter(root, CROMHeader.XML).writeXml(w);
        }
        CROM read = CROM_Tree.fromMappingStructure(MappingTreeStructureFactory.fromFile(file)).getRoot();

        // The root's first child is Order, as in the tree that was written.
        CROM readOrder = read.getChild(0);
        assertEquals("Order", readOrder.getName());
        assertEquals(true, readOrder.isLoopNode());
        assertEquals("Id", readOrder.getChild(0).getName());
        assertEquals("Line Item", readOrder.getChild(1).getDisplayName());
        // Comparing the JTR text of both trees catches any difference that the single-field checks
        // above miss.
        assertEquals(jtr(root), jtr(read));
    }

    @Test
    public void mappedAttributeKeepsItsSourceExpression() throws Exception {
        CROM root = new CROM(null, true, "Orders", 0, CromType.CROM_t_Xml);
        root.addType(CROM.CROM_t_Root);
        // Only Id gets a source expression, so only that child has to come back as mapped, with
        // the expression text unchanged.
        new CROM(root, false, "Id", 0, CromType.CROM_t_Xml).getExtension().setSourceExpr("<TAG>src$Id</TAG>");

        File file = tmp.newFile("m.jtr");
        try (Writer w = new FileWriter(file)) {
            new CromToMappingStructureWriter(root, CROMHeader.XML).writeXml(w);
        }
        CROM read = CROM_Tree.fromMappingStructure(MappingTreeStructureFactory.fromFile(file)).getRoot();

        assertEquals(true, read.getChild(0).isMapped());
        assertEquals("<TAG>src$Id</TAG>", read.getChild(0).getExtension().getSourceExpr());
    }

    /**
     * Writes a tree to a string with the same writer and header as the file, so two trees can be
     * compared as text.
     */
    private static String jtr(CROM root) throws Exception {
        StringWriter w = new StringWriter();
        new CromToMappingStructureWriter(root, CROMHeader.XML).writeXml(w);
        return w.toString();
    }
}
