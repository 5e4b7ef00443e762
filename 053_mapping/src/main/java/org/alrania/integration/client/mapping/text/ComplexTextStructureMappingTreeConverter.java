/*
 * Turns a complex text structure into a tree of CROM nodes, one per segment with one child per
 * field, and wraps the root in a CromBasedMappingTreeStructure with a "Text" header. Segments are
 * visited in list order, and a map from segment to node lets each segment attach to the node
 * already made for its parent. Segment nodes carry the delimiter, the string qualifier and, for
 * fixed-field layouts, the identifier position and length. Field nodes carry type, format, default
 * value and fixed-field position. The tree is returned and, when a callback is given, passed to
 * its succeeded method.
 */
package org.alrania.integration.client.mapping.text;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.integration.data.structure.ComplexTextStructure;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.Segment;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROMHeader;
import org.alrania.integration.structure.crom.CROM_ext;
import org.alrania.integration.structure.crom.CromType;
import org.alrania.integration.structure.mapping.CromBasedMappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.system.callback.CallbackResult;

public final class ComplexTextStructureMappingTreeConverter {

    public static MappingTreeStructure convert(
            ComplexTextStructure structure,
            CallbackResult<? super MappingTreeStructure> callback) {

        // A parent node is found only if the parent segment was visited earlier in the list; a
        // segment whose parent comes later gets a null parent node.
        Map<Segment, CROM> segToCrom = Maps.newHashMap();

        // These hold the node and segment of the latest segment that has no parent segment. Both
        // stay null for an empty segment list, and the tree is then built around a null root.
        CROM root = null;
        Segment rootSegment = null;

        boolean isFixField = structure.isFixField();

        // Makes sure the root's extension is rewritten only once, on the first segment processed
        // after the root is found.
        boolean rootExtensionInitialized = false;

        for (Segment segment : (List<Segment>) (List) structure.getSegmentList()) {
            Segment parentSegment = segment.findParent(structure);
            CROM parentCROM = segToCrom.get(parentSegment);

            CROM crom = new CROM(parentCROM, true, segment.getName(), -1, CromType.CROM_t_Text);

            // Segments without a parent node get the root type flag, as the root does in the
            // simple converter.
            if (parentCROM == null) {
                crom.addType(CROM.CROM_t_Root);
            }

            CROM_ext ext = crom.getExtension();
            String delim = Utils.getDelimiterString(structure);

            ext.setDelimiter(delim);
            ext.setStrQual(structure.getStringQualifier());

            Field identField = segment.findIdentField();

            if (identField != null && isFixField) {
                ext.setIdentPos(identField.getBeginPosition());
                ext.setIdentLength(identField.getLength());
            }

            // This runs on the iteration after root is first set, because root is assigned further
            // down. For example, with segments A (no parent) then B, this block fills in A's
            // extension while B is being processed.
            if (root != null && !rootExtensionInitialized) {
                ext = root.getExtension();
                ext.setDelimiter(delim);
                ext.setStrQual(structure.getStringQualifier());

                Field rootIdentField = rootSegment.findIdentField();
                if (rootIdentField != null && isFixField) {
                    ext.setIdentPos(rootIdentField.getBeginPosition());
                    ext.setIdentLength(rootIdentField.getLength());
                }

                rootExtensionInitialized = true;
            }

            segToCrom.put(segment, crom);

            // This checks the parent segment, not the parent node. A segment whose parent is
            // missing from the map is root-flagged but does not replace root, while a later
            // parentless segment does replace it.
            if (parentSegment == null) {
                root = crom;
                rootSegment = segment;
            }

            // Occurrence IDs 1 to 4 choose the node's cardinality; any other value leaves the node
            // as it was built.
            switch (segment.getOccurenceID()) {
                case 1:
                    crom.setOneToOneNode();
                    break;
                case 2:
                    crom.setAtLeastOneNode();
                    break;
                case 3:
                    crom.setOptionalNode();
                    break;
                case 4:
                    crom.setOuterJoin();
                    break;
            }

            // fields

            for (Field field : (List<Field>) (List) segment.getFieldList()) {
                CROM fieldCROM = new CROM(crom, false, field.fieldName, -1, CromType.CROM_t_Text);

                fieldCROM.setValueType(field.dataType);

                // Only the segment's identifier field is marked as an attribute; every other field
                // gets type 36.
                if (field.equals(identField)) {
                    fieldCROM.addType(CROM.CROM_t_Attribute);
                }
                else {
                    fieldCROM.addType(36L);
                }

                // An empty default value counts as absent, so neither the value nor the has-default
                // flag is set.
                if (field.defaultValue != null && field.defaultValue.length() > 0) {
                    fieldCROM.setDefaultValue(field.defaultValue);
                    fieldCROM.addType(CROM.CROM_t_HasDefault);
                }

                ext = fieldCROM.getExtension();
                ext.setFormat(field.format);

                if (isFixField) {
                    // Position and length are narrowed to short, so values above 32767 do not fit
                    // and wrap to negative numbers.
                    ext.setFieldPos((short) field.getBeginPosition());
                    ext.setFieldLength((short) field.getLength());
                }
            }
        }

        MappingTreeStructure outputStructure =
                new CromBasedMappingTreeStructure(root, new CROMHeader("Text"));

        if (callback != null) {
            callback.succeeded(outputStructure);
        }

        return outputStructure;
    }

    private ComplexTextStructureMappingTreeConverter() {
    }
}
