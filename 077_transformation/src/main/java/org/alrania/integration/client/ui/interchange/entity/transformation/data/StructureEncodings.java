/*
 * Picks the character set for a data structure from its type: text-based types use ISO-8859-1 and
 * every other type uses UTF-8; the DataStructure overload just reads the structure's type.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import com.google.common.base.Charsets;

import java.nio.charset.Charset;

import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;

public final class StructureEncodings {

    public static Charset getCharset(final DataStructure struct) {
        return getCharset(struct.getStructureType());
    }

    public static Charset getCharset(final DataStructureType type) {
        if (type.isTextBased()) {
            return Charsets.ISO_8859_1;
        }

        return Charsets.UTF_8;
    }

    private StructureEncodings() {}
}
