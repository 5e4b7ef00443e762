package org.alrania.integration.json.xml;

import java.util.Stack;

import org.alrania.json.dom.ArrayNode;
import org.alrania.json.dom.FieldNode;
import org.alrania.json.dom.JsonNode;
import org.alrania.json.dom.RootNode;

/**
 * {@link #down} and {@link #endObjectOrArray} allow navigating the {@link JsonNode} tree as the
 * XML is generated.
 *
 * <p>The DOM tree is used to tell whether an array can be treated as a simple array,
 * which the streaming JSON parser alone cannot tell at the point the array starts.
 *
 * <p>To allow this, every time an object or array comes into scope we perform {@link #down},
 * and whenever an object or array goes out of scope we perform {@link #endObjectOrArray}.
 */
final class DomWalker
{
    private final RootNode root;
    private final Stack<JsonNode> parentStack;
    private final Stack<ChildIndex> childIndexStack;

    public DomWalker(RootNode root)
    {
        parentStack = new Stack<JsonNode>();
        childIndexStack = new Stack<ChildIndex>();
        this.root = root;
    }

    public JsonNode current()
    {
        // Null before the root is entered and after it has been closed again.
        return parentStack.isEmpty() ? null : parentStack.peek();
    }

    public boolean isSimpleArray()
    {
        JsonNode current = current();
        return current instanceof ArrayNode && ((ArrayNode)current).isSimpleForm();
    }

    /**
     * The first call pushes the root; later calls move to the current parent's next unvisited
     * child. When the parent has no more children it returns null and pushes nothing.
     */
    public JsonNode down()
    {
        if (parentStack.isEmpty())
        {
            push(root);
            return root;
        }

        JsonNode parent = parentStack.peek();
        ChildIndex childIndex = childIndexStack.peek();
        JsonNode child = childIndex.getChildAndIncrease(parent);

        if (child != null)
        {
            push(child);
        }

        return child;
    }

    private void push(JsonNode node)
    {
        parentStack.push(node);
        childIndexStack.push(new ChildIndex());
    }

    /**
     * Unlike down(), this pushes whatever child comes next, even null, so each call must be
     * matched by endField or endObjectOrArray.
     */
    public void startField()
    {
        JsonNode parent = parentStack.peek();
        ChildIndex childIndex = childIndexStack.peek();
        JsonNode child = childIndex.getChildAndIncrease(parent);
        push(child);
    }

    public void endField()
    {
        parentStack.pop();
        childIndexStack.pop();
    }

    /**
     * A field holding an object or array is pushed by startField but never closed by endField, so
     * closing the group also pops that field.
     */
    public void endObjectOrArray()
    {
        parentStack.pop();
        childIndexStack.pop();

        // end field if we got here shortcutting the outer down()

        if (!parentStack.isEmpty() && parentStack.peek() instanceof FieldNode)
        {
            endField();
        }
    }

    /**
     * Scalar array items are not pushed, but they still use up a child position of the array.
     */
    public void scalarArrayItem()
    {
        childIndexStack.peek().getChildAndIncrease(parentStack.peek());
    }

    @Override
    public String toString()
    {
        JsonNode current = current();
        return current == null ? "[null]" : current.toString();
    }

    /**
     * Position of the next child to visit under one parent; starts at 0 and grows by one per
     * visit.
     */
    private static class ChildIndex
    {
        private int index;

        public JsonNode getChildAndIncrease(JsonNode parent)
        {
            JsonNode child = parent.getChildAt(index);
            ++index;
            return child;
        }

        @Override
        public String toString()
        {
            return "Child index: " + index;
        }
    }
}
