package org.alrania.xml;

import java.io.Serializable;

/**
 * Interface for combined prefix and name combinations.
 * <p>
 * A combined prefix / local name expression is comprised of two parts<br>
 * <ol>
 * <li>a namespace prefix (i.e. 'xsl' in 'xsl:template')</li>
 * <li>a local name (i.e. 'template' in 'xsl:template')</li>
 * </ol>
 */
public interface QualifiedName extends Serializable {

    /**
     * @return Prefix part
     */
    String getPrefix();

    /**
     * @return Local Name part
     */
    String getLocalName();

    /**
     * @return The fully qualified name
     */
    @Override
    public String toString();
}
