/*
 * Keeps the names of the currently open XML elements as a stack, innermost last, so the current
 * path can be rendered.
 */
package org.alrania.integration.json.xml;

import com.google.common.collect.Lists;

import java.util.LinkedList;

import org.alrania.collections.Collections2;

final class ElementPath
{
    private final LinkedList<String> stack = Lists.newLinkedList();

    public void push(String elementName)
    {
        stack.addLast(elementName);
    }

    public int size()
    {
        return stack.size();
    }

    public String get()
    {
        // Joins root-first, so pushing "json" then "array" yields "json/array".
        return Collections2.join(stack, "/");
    }

    public void pop()
    {
        stack.removeLast();
    }

    @Override
    public String toString()
    {
        return get();
    }
}
