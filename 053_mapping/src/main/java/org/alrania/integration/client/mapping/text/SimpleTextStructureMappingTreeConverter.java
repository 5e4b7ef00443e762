/*
 * Builds a two-level CROM tree for a simple text structure: an unnamed root-flagged node, one
 * collection node for the single segment, and one child per field. The tree is wrapped with a
 * "Text" header, returned, and handed to the callback when one is given.
 */
package org.alrania.integration.client.mapping.text;

import java.util.List;

import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.Segment;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROMHeader;
import org.alrania.integration.structure.crom.CROM_Text;
import org.alrania.integration.structure.crom.CROM_ext;
import org.alrania.integration.structure.crom.CromType;
import org.alrania.integration.structure.mapping.CromBasedMappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.system.callback.CallbackResult;

public final class SimpleTextStructureMappingTreeConverter {

    public static MappingTreeStructure convert(
            SimpleTextStructure structure,
            CallbackResult<? super MappingTreeStructure> callback) {

        // The root exists only to hold the single segment node and carries the root flag, like
        // parentless segments in the complex converter.
        CROM root = new CROM(null, true, "", -1, CromType.CROM_t_Text);
        root.addType(CROM.CROM_t_Root);

        Segment segment = structure.getSegment();
        CROM segmentCROM = new CROM(root, true, segment.getName(), -1, CromType.CROM_t_Text);
        segmentCROM.addType(CROM.CROM_t_Collection);

        // The extension is touched only when a delimiter or a string qualifier exists. When only
        // the delimiter is set, the qualifier is still written, as null.
        if (structure.getDelimiter() != null || structure.getStringQualifier() != null) {
            Object ext = segmentCROM.getExtension();
            if (ext == null) {
                ext = new CROM_Text();
            }

            if (structure.getDelimiter() != null) {
                ((CROM_ext) ext).setDelimiter(Utils.getDelimiterString(structure));
            }

            ((CROM_ext) ext).setStrQual(structure.getStringQualifier());
        }

        // Unlike the complex converter, this gives every field type 36, sets its default value
        // even when that is null or empty, and sets a position and length whether or not the
        // layout is fixed-field.
        for (Field field : (List<Field>) (List) structure.getSegment().fieldList) {
            CROM fieldCROM = new CROM(segmentCROM, false, field.fieldName, -1, CromType.CROM_t_Text);

            fieldCROM.setValueType(field.dataType);
            fieldCROM.addType(36L);
            fieldCROM.setDefaultValue(field.defaultValue);

            fieldCROM.getExtension().setFormat(field.format);
            fieldCROM.getExtension().setFieldPos((short) field.getBeginPosition());
            fieldCROM.getExtension().setFieldLength((short) field.getLength());
        }

        MappingTreeStructure tree = new CromBasedMappingTreeStructure(root, new CROMHeader("Text"));

        // A null callback, which is what TextMappingStructureFactory passes, skips the
        // notification.
        if (callback != null) {
            callback.succeeded(tree);
        }

        return tree;
    }

    private SimpleTextStructureMappingTreeConverter() {
    }
}
