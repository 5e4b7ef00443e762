package org.alrania.xml;

import java.io.Serializable;

/**
 * Interface for objects representing XML Namespace unambiguous or expanded
 * names.
 */
public interface ExpandedName
        extends Serializable
{
    /**
     * @return a URI (expanded from a QualifiedName)
     */
    String getNamespace();

    /**
     * @return local part of the name
     */
    String getLocalName();

    /**
     * Must have same namespace and lexical name to be equal.
     *
     * @param obj Instance of an object
     *
     * @return Whether this instance is equal ({@code true}) to the specified
     * object ({@code obj}) or not ({@code false})
     */
    @Override
    boolean equals(Object obj);

    /**
     * @return A string form of this name
     */
    @Override
    String toString();
}
