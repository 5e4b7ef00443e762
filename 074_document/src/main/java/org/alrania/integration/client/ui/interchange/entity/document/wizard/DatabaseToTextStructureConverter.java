/*
 * Turns a tree-mapper node tree into a delimited TextStructure: elements become segments and
 * attributes become String fields. convert walks each top-level child depth first, parent before
 * children, and feeds every node to one VisitorImpl that drives a DelimitedTextStructureBuilder.
 * The visitor keeps a stack of open elements so it can close each segment when the walk leaves
 * that element. The stack is emptied after each top-level subtree.
 */
package org.alrania.integration.client.ui.interchange.entity.document.wizard;

import java.util.Iterator;
import java.util.Stack;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeAttribute;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeElement;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperNode;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperNodeVisitor;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.text.DelimitedTextStructureBuilder;
import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.integration.data.structure.text.SegmentOccurrence;

final class DatabaseToTextStructureConverter implements TreeMapperToTextStructureConverter {

    private final TreeMapperNode rootNode;

    public DatabaseToTextStructureConverter(TreeMapperNode docRootNode)
    {
        assert docRootNode != null;
        rootNode = docRootNode;
    }

    @Override
    public TextStructure convert()
    {
        VisitorImpl visitor = new VisitorImpl();
        @SuppressWarnings("unchecked")
        Iterator<TreeMapperNode> topLevelElems = rootNode.children();
        while(topLevelElems.hasNext()) {
            TreeMapperNode child = topLevelElems.next();
            runVisitor(child, visitor);
            // Closes every segment still open from this subtree, so the next top-level element
            // starts a segment of its own rather than nesting inside the last one.
            visitor.popStackCompletely();
        }
        return visitor.getResultingStructure();
    }

    private void runVisitor(TreeMapperNode node, VisitorImpl visitor)
    {
        // The node is visited before its children, so an element's segment is already open when
        // its attributes and child elements are added.
        node.accept(visitor);
        @SuppressWarnings("unchecked")
        Iterator<TreeMapperNode> children = node.children();
        while(children.hasNext()) {
            TreeMapperNode child = children.next();
            runVisitor(child, visitor);
        }
    }

    private static class VisitorImpl implements TreeMapperNodeVisitor
    {
        /**
         * Elements whose segments are still open, innermost on top; each push matches one
         * addSegment and each pop one closeSegment.
         */
        private final Stack<TreeElement> elements = new Stack<TreeElement>();

        private final DelimitedTextStructureBuilder builder = new DelimitedTextStructureBuilder();

        public VisitorImpl()
        {
        }

        @Override
        public void visit(TreeAttribute attribute)
        {
            String name = attribute.getName();
            // The field type is always String, whatever the attribute holds; the attribute's
            // default value is carried over.
            FieldDataType dataType = FieldDataType.String;
            String defVal = attribute.getDefaultValue();
            builder.addField(name, dataType, defVal, null);
        }

        @Override
        public void visit(TreeElement element)
        {
            // Before opening this element's segment, segments are closed until the stack top is
            // its parent. Example: after A and its child B, visiting C whose parent is A closes B
            // once and leaves A on top, so C nests under A.
            popStack(element);
            pushStack(element);
            String name = element.getName();
            SegmentOccurrence occurrence = ConversionUtils.segmentOccurrenceFromElement(element);
            builder.addSegment(name, occurrence);
        }

        private void popStack(TreeElement newElem)
        {
            if(elements.empty())
                return;
            TreeElement topElem = elements.peek();
            // The comparison is by identity. Once the stack is empty, topElem becomes null, which
            // matches an element whose parent is null.
            while(topElem != newElem.getParent()) {
                builder.closeSegment();
                elements.pop();
                topElem = elements.empty() ? null : elements.peek();
            }
        }

        private void pushStack(TreeElement newElem)
        {
            elements.push(newElem);
        }

        private void popStackCompletely()
        {
            while(!elements.empty()) {
                builder.closeSegment();
                elements.pop();
            }
        }

        public TextStructure getResultingStructure()
        {
            return builder.getStructure();
        }
    }
}
