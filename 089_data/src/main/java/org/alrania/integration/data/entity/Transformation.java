/*
 * Holds the settings of an entity that binds one input structure to one output structure, plus the
 * text mapping expressions between them. Most settings are strings in the inherited property map
 * under the key constants below. XML and JSON structures are not kept as objects but rebuilt from
 * those properties on every get, while other structure kinds are held in fields and watched by a
 * StructureListener that re-fires a change on this entity. Structure, batch and filter setters
 * change state under getDataLock() and fire their property-change event after the lock is
 * released. Scripted links are derived lazily from the mappings and cached until the mapping list
 * is replaced or rebuilt.
 */
package org.alrania.integration.data.entity;

import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.VersionFactory;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.id.JmsMessageId;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.script.ScriptedLink;
import org.alrania.integration.data.entity.script.ScriptedLinkSource;
import org.alrania.integration.data.entity.script.ScriptedLinkSourceEventSupport;
import org.alrania.integration.data.entity.script.ScriptedLinkSourceListener;
import org.alrania.integration.data.entity.transformation.MappingTreeNodePathFilter;
import org.alrania.integration.data.entity.transformation.SalesforceWizardRole;
import org.alrania.integration.data.entity.transformation.SourceBatchParams;
import org.alrania.integration.data.entity.transformation.StructurePersistor;
import org.alrania.integration.data.entity.transformation.TransformationLinkCollector;
import org.alrania.integration.data.entity.transformation.TransformationReferenceReplacer;
import org.alrania.integration.data.entity.transformation.TransformationScriptLinkCollector;
import org.alrania.integration.data.entity.transformation.TransformationSourceValidator;
import org.alrania.integration.data.entity.transformation.TransformationTargetValidator;
import org.alrania.integration.data.entity.transformation.TransformationValidator;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.data.structure.StructureNature;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.data.structure.XsdBasedStructure;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.database.DbInsertMode;
import org.alrania.integration.structure.mapping.InvalidMapping;
import org.alrania.integration.structure.mapping.InvalidMappingPersistor;
import org.alrania.integration.structure.mapping.MapStringFormat;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.lang.Arrays2;
import org.alrania.lang.KongaStringUtils;
import org.alrania.system.EnumWithIdLookup;
import org.alrania.util.id.KongaID;
import org.alrania.util.persist.Persistor;
import org.alrania.util.version.Version;
import org.alrania.xml.ExpandedName;
import org.alrania.xml.XmlNameFactory;

/**
 * The class <b>Transformation</b> represents a transformation entity that
 * binds a source and a target within an integration project.
 */

public class Transformation extends IntegrationEntity implements Function, ScriptedLinkSource {
    @IdProperty
    public static final String TRANSFORMATION_ID = "transformation_id";

    @NameProperty
    public static final String TRANSFORMATION_NAME = "transformation_name";
    /**
     * Stores the integer id of a DataStructureType as a string. getSourceType parses it back and
     * returns null when the value is empty or not a number.
     */
    public static final String SOURCE_TYPE_ID = "source_type_id";
    public static final String TARGET_TYPE_ID = "target_type_id";
    public static final String SOURCE_TEXT_DOC = "source_text_doc";
    public static final String TARGET_TEXT_DOC = "target_text_doc";
    public static final String SOURCE_EDI = "source_edi";
    public static final String TARGET_EDI = "target_edi";
    /**
     * The *_EDI_DEFAULT keys are exported as "-1" by initializeStructureKeyValues unless the
     * inherited key values supply another value.
     */
    public static final String SOURCE_EDI_DEFAULT = "source_edi_default";
    public static final String TARGET_EDI_DEFAULT = "target_edi_default";
    /**
     * Holds SourceId.toString(), or "" when no source is bound; getSourceId turns a string its
     * constructor rejects into null.
     */
    public static final String SOURCE_SOURCE_ID = "source_sourceid";
    public static final String TARGET_TARGET_ID = "target_targetid";
    public static final String NATURE_OF_SOURCE = "natureofsource";
    public static final String NATURE_OF_TARGET = "natureoftarget";
    /**
     * For XML and JSON sources this holds the file path or file name, and for XSD-based sources
     * the XSD path; other source kinds store "". SOURCE_DTD_ROOT holds the matching root name in
     * the same way.
     */
    public static final String SOURCE_XML = "source_xml";
    public static final String TARGET_XML = "target_xml";
    public static final String IS_VALID = "isvalid";
    public static final String SOURCE_DTD_ROOT = "sourcedtd_root";
    public static final String TARGET_DTD_ROOT = "targetdtd_root";
    /**
     * Written only by setOutputStructure for XML targets, and cleared to "" for the text,
     * database, web service, LDAP and None targets.
     */
    public static final String TARGET_DTD_URL = "target_dtd_url";
    /**
     * Holds a DbInsertMode id. It is read with -1 as the default and passed to
     * EnumWithIdLookup.lookupOr with INSERT_ONLY as the fallback.
     */
    public static final String INSERT_MODE = "insert_mode";
    public static final String TARGET_TABLES = "target_tables";
    public static final String SALESFORCE_OBJECT = "salesforce_object";
    public static final String SALESFORCE_WIZARD_ROLE = "saleforce_wizard_role";
    /**
     * Stored as "1" or "0" by setPartOfSalesforceWizard. When it reads true, isCopyable and
     * isDeepCopyable both return false.
     */
    private static final String SALESFORCE_PARTNER_WIZARD = "salesforce_partner_wizard";
    private static final String TARGET_HEADER = "target_header";
    /**
     * Boolean flag read with false as the default when the key is missing.
     */
    private static final String AUTO_GENERATED_TARGET_STRUCT = "auto_generated_target_struct";

    public static final String TARGET_FIELD_ID = "target_field_id";
    public static final String TRANSFORMATION = "transformation";

    public static final String FUNCTION_ID = "function_id";

    /**
     * Keys of the inherited property map that belong to this entity type. The array mixes public
     * constants, private constants and one literal key that has no constant.
     */
    public String[] getPropertyKeys() {
        return new String[]{
            TRANSFORMATION_ID, TRANSFORMATION_NAME, SOURCE_TYPE_ID, TARGET_TYPE_ID, SOURCE_TEXT_DOC, SOURCE_EDI,
            SOURCE_SOURCE_ID, TARGET_TEXT_DOC, TARGET_EDI, TARGET_TARGET_ID, SOURCE_XML, TARGET_XML,
            NATURE_OF_SOURCE, NATURE_OF_TARGET, INSERT_MODE, TARGET_DTD_URL, SOURCE_EDI_DEFAULT,
            TARGET_EDI_DEFAULT, IS_VALID, SOURCE_DTD_ROOT, TARGET_DTD_ROOT, SOURCE_JMS_MESSAGE_ID,
            TARGET_JMS_MESSAGE_ID, USE_JB_XML_PARSER, DO_SOURCE_XML_VALIDATION,
            DO_TARGET_XML_VALIDATION, TARGET_XML_SCHEMA_LOCATION, TRUNCATE_CHARS_IN_DB_TARGET,
            INCLUDE_ROWID_IN_INFORMIX_TABLES_INPUT, INCLUDE_ROWID_IN_INFORMIX_TABLES_OUTPUT,
            SOURCE_BATCH_SIZE, SOURCE_BATCH_NODE_PATH, NO_SOURCE_DATA_USED_IN_MAPPING,
            XML_SOURCE_IS_EDI, XML_TARGET_IS_EDI, "salesforce_wizard_object", SALESFORCE_OBJECT,
            SALESFORCE_WIZARD_ROLE, SALESFORCE_PARTNER_WIZARD, AUTO_GENERATED_TARGET_STRUCT
        };
    }

    /**
     * Lowest versions reported by getRequiredVersion. The JSON one applies when either side is
     * JSON; otherwise the manual-SQL one applies when a database input structure has a manual SQL
     * statement.
     */
    private static final Version MINIMUM_VERSION_FOR_MANUAL_SQL = VersionFactory.newVersion(3, 0, 1, 40);
    private static final Version MINIMUM_VERSION_FOR_JSON = VersionFactory.newVersion(4, 1, 0, 14);

    /**
     * Accepts null and returns false for it. Otherwise it compares the entity id with
     * TransformationId.PASS_THROUGH_ID using equals.
     */
    public static boolean isPassThrough(Transformation transformation) {
        return (transformation != null) && transformation.getID().equals(TransformationId.PASS_THROUGH_ID);
    }

    /**
     * Event names, not property keys. They are fired by the structure setters and by
     * StructureListener whenever a held structure reports a change.
     */
    public static final String INPUT_STRUCTURE = "Transformation#InputStructure";

    public static final String OUTPUT_STRUCTURE = "Transformation#OutputStructure";

    /**
     * Event name fired by setMapList, with the old set and the new list, and by addMapping, with
     * null and the added expression.
     */
    public static final String MAPPINGS = "Transformation#Mappings";
    public static final String SOURCE_JMS_MESSAGE_ID = "SourceJmsMessageId";
    public static final String TARGET_JMS_MESSAGE_ID = "TargetJmsMessageId";

    /**
     * Used both as an event name and as the name of the child persistor that holds the invalid
     * mappings; RENAMED_NODES names the child that holds the renamed nodes.
     */
    public static final String INVALID_MAPPINGS = "InvalidMappings";
    public static final String RENAMED_NODES = "RenamedNodes";
    public static final String USE_JB_XML_PARSER = "use_jbxmlparser";
    public static final String DO_SOURCE_XML_VALIDATION = "DoSourceXmlValidation";
    public static final String DO_TARGET_XML_VALIDATION = "DoTargetXmlValidation";
    public static final String TARGET_XML_SCHEMA_LOCATION = "TargetXmlSchemaLocation";
    public static final String TRUNCATE_CHARS_IN_DB_TARGET = "TruncateCharsInDbTarget";
    public static final String INCLUDE_ROWID_IN_INFORMIX_TABLES_INPUT = "include_informix_row_id_input";
    public static final String INCLUDE_ROWID_IN_INFORMIX_TABLES_OUTPUT = "include_informix_row_id_output";

    /**
     * Event name only. The parameters themselves are kept under SOURCE_BATCH_NODE_PATH and
     * SOURCE_BATCH_SIZE.
     */
    public static final String SOURCE_BATCH_PARAMS = "SourceBatchParams";
    private static final String SOURCE_BATCH_SIZE = "SourceBatchSize";
    private static final String SOURCE_BATCH_NODE_PATH = "SourceBatchNodePath";
    private static final String NO_SOURCE_DATA_USED_IN_MAPPING = "NoSourceDataUsedInMapping";
    private static final String XML_SOURCE_IS_EDI = "XmlSourceIsEdi";
    private static final String XML_TARGET_IS_EDI = "XmlTargetIsEdi";

    /**
     * Event names for the mapping tree filters. The filters live only in fields and are not
     * written by writeAdditionalData.
     */
    public static final String INPUT_NODE_FILTER = "InputNodeFilter";
    public static final String OUTPUT_NODE_FILTER = "OutputNodeFilter";
    /**
     * Event whose new value is a two-element array ordered as input structure, then output
     * structure; the single-side setters leave the other slot null.
     */
    public static final String MAPPING_STRUCTURES = "MappingStructures";

    /**
     * Insertion-ordered mapping expressions; equal strings collapse into one entry.
     * getMapListValues requires each entry to split into exactly two fields.
     */
    private Set<String> mappings = new LinkedHashSet<String>();
    private Set<InvalidMapping> invalidMappings = new LinkedHashSet<InvalidMapping>();
    /**
     * Set only for structure kinds other than XML and JSON. For XML and JSON the getters rebuild a
     * new object from properties, so this field is left null by the setters.
     */
    private DataStructure inputStructure;
    private DataStructure outputStructure;
    /**
     * Created once per instance in the constructor. Each listener is attached to the currently
     * held structure and detached before that structure is replaced.
     */
    private final transient PropertyChangeListener inputStructureListener;
    private final transient PropertyChangeListener outputStructureListener;
    /**
     * String-to-string map that is copied on every set and get, so callers never share the
     * internal instance.
     */
    private Map<String, String> renamedNodes;
    /**
     * Transient cache in which null means not computed yet. getScriptedLinks and getLinks fill it
     * on demand through updateScriptedLinks.
     */
    private transient List<ScriptedLink> scriptedLinks;
    private MappingTreeNodePathFilter inputMappingTreeFilter;
    private MappingTreeNodePathFilter outputMappingTreeFilter;
    /**
     * Notified by setMapList after the mappings change. clone gives the copy its own instance, so
     * listeners registered on the original are not carried over.
     */
    private ScriptedLinkSourceEventSupport scriptedLinksEventSupport = new ScriptedLinkSourceEventSupport(this);

    public Transformation(String name) {
        this(null, name);
    }

    /**
     * The listeners must exist before any structure can be set or restored, because every path
     * that holds a structure attaches one of them. Writing the no-source-data flag as true here
     * gives new transformations that value instead of the getter's false default.
     */
    public Transformation(TransformationId id, String name) {
        super(EntityType.Transformation, id, name);
        inputStructureListener = new StructureListener(INPUT_STRUCTURE);
        outputStructureListener = new StructureListener(OUTPUT_STRUCTURE);
        renamedNodes = Maps.newHashMap();
        setNoSourceDataUsedInMapping(true);
    }

    /**
     * Narrows the inherited id to TransformationId.
     */
    public final TransformationId getID() {
        return (TransformationId) super.getID();
    }

    /**
     * The argument must be non-null because its type is read at once. The old value comes from
     * getInputStructure, so for XML or JSON it is a freshly rebuilt object rather than a held one.
     */
    public void setInputStructure(DataStructure inputStructure) {
        DataStructure oldInputStructure;
        synchronized (getDataLock()) {
            oldInputStructure = getInputStructure();
            if (oldInputStructure != null) {
                oldInputStructure.removePropertyChangeListener(inputStructureListener);
            }

            // XML and JSON are matched by type and are not held: their file path, root and flags
            // go into properties that getInputStructure reads back. XSD-based structures are both
            // held and mirrored into SOURCE_XML and SOURCE_DTD_ROOT, with validation forced to
            // true.
            DataStructureType structureType = inputStructure.getStructureType();
            if (structureType == DataStructureType.XML) {
                this.inputStructure = null;
                XmlStructure xmlStructure = (XmlStructure) inputStructure;
                setProperty(SOURCE_XML, xmlStructure.getFilePath());
                setProperty(SOURCE_DTD_ROOT, xmlStructure.getRootNodeName());
                setProperty(DO_SOURCE_XML_VALIDATION, xmlStructure.isValidationEnabled());
                setProperty(USE_JB_XML_PARSER, Boolean.valueOf(xmlStructure.isUsingJbXmlParser()));
            } else if (structureType == DataStructureType.JSON) {
                this.inputStructure = null;
                JsonStructure jsonStructure = (JsonStructure) inputStructure;
                setProperty(SOURCE_XML, jsonStructure.getFileName());
                setProperty(SOURCE_DTD_ROOT, jsonStructure.getRootName());
                // JSON always disables validation and leaves USE_JB_XML_PARSER at whatever it was
                // before.
                setProperty(DO_SOURCE_XML_VALIDATION, false);
            } else if (inputStructure instanceof XsdBasedStructure) {
                this.inputStructure = inputStructure;
                XsdBasedStructure xsdBasedStructure = (XsdBasedStructure) inputStructure;
                setProperty(SOURCE_XML, xsdBasedStructure.getXsdPath());
                setProperty(SOURCE_DTD_ROOT, xsdBasedStructure.getRootName());
                setProperty(DO_SOURCE_XML_VALIDATION, true);
            }
            else {
                // Clearing the XML keys and the EDI flag stops values from an earlier XML source
                // from being exported or read back once the source is something else.
                this.inputStructure = inputStructure;

                setProperty(SOURCE_XML, "");
                setProperty(SOURCE_DTD_ROOT, "");
                getData().putBoolean(XML_SOURCE_IS_EDI, false);

                // Only a database source copies its row-id flag; other kinds leave
                // INCLUDE_ROWID_IN_INFORMIX_TABLES_INPUT unchanged.
                if (structureType == DataStructureType.Database) {
                    DatabaseStructure ds = (DatabaseStructure)inputStructure;
                    getData().putBoolean(INCLUDE_ROWID_IN_INFORMIX_TABLES_INPUT, ds.getIncludeRowIdInInformixTables());
                }

                inputStructure.addPropertyChangeListener(inputStructureListener);
            }

            // The type id must be written, because it is what getInputStructure switches on.
            // Without it the getter returns null even though the field is set.
            setSourceType(structureType);
            setProperty(NATURE_OF_SOURCE, inputStructure.getStructureNature());
        }
        // Fired outside the lock so listeners can call back into this entity. The new value is the
        // argument as passed, even when only its properties were kept.
        firePropertyChange(INPUT_STRUCTURE, oldInputStructure, inputStructure);
    }

    /**
     * Each XML or JSON call returns a new object, so edits to the result are not stored. For
     * example, getInputStructure().setFilePath("a.xml") leaves SOURCE_XML unchanged until the
     * object is passed back to setInputStructure.
     */
    public DataStructure getInputStructure() {
        synchronized (getDataLock()) {
            DataStructureType structureType = getSourceType();
            if (structureType == null) {
                // No source structure type has been set yet.
                return null;
            }

            switch (structureType) {
                case XML: {
                    XmlStructure structure = new XmlStructure();
                    structure.setFilePath(getProperty(SOURCE_XML));
                    structure.setRootNodeName(getProperty(SOURCE_DTD_ROOT));
                    // A missing key means validation is on and the JB parser is off.
                    structure.setValidationEnabled(getBooleanProperty(DO_SOURCE_XML_VALIDATION, true));
                    structure.setUseJbXmlParser(getBooleanProperty(USE_JB_XML_PARSER, false));
                    return structure;
                }
                case JSON: {
                    return new JsonStructure(getProperty(SOURCE_XML),
                                             getProperty(SOURCE_DTD_ROOT));
                }
                default: {
                    // Returns the held field, which is null when a type is stored but no structure
                    // has been set or restored yet.
                    return inputStructure;
                }
            }
        }
    }

    /**
     * Works like setInputStructure, but through a switch; any type the switch does not name throws
     * IllegalArgumentException while the lock is held.
     */
    public void setOutputStructure(DataStructure outputStructure) {
        DataStructure oldOutputStructure;
        synchronized (getDataLock()) {
            oldOutputStructure = getOutputStructure();
            if (oldOutputStructure != null) {
                oldOutputStructure.removePropertyChangeListener(outputStructureListener);
            }
            DataStructureType structureType = outputStructure.getStructureType();
            switch (structureType) {
                case XML:
                    XmlStructure structure = (XmlStructure) outputStructure;
                    setProperty(TARGET_XML, structure.getFilePath());
                    setProperty(TARGET_DTD_ROOT, structure.getRootNodeName());
                    setProperty(TARGET_DTD_URL, structure.getTargetDtdUrl());
                    setProperty(DO_TARGET_XML_VALIDATION, structure.isValidationEnabled());
                    setProperty(TARGET_XML_SCHEMA_LOCATION, structure.getSchemaLocation());
                    this.outputStructure = null;
                    break;
                case JSON:
                    JsonStructure st = (JsonStructure) outputStructure;
                    setProperty(TARGET_XML, st.getFileName());
                    setProperty(TARGET_DTD_ROOT, st.getRootName());
                    setProperty(DO_TARGET_XML_VALIDATION, false);
                    this.outputStructure = null;
                    break;
                // Database targets store their row-id and truncation flags and then fall through.
                // They are therefore held, have their XML keys cleared and get the listener, like
                // the text-like kinds.
                case Database:
                    //if this is the target's db, store the "row id" setting
                    DatabaseStructure ds = (DatabaseStructure)outputStructure;
                    getData().putBoolean(INCLUDE_ROWID_IN_INFORMIX_TABLES_OUTPUT, ds.getIncludeRowIdInInformixTables());

                    getData().putBoolean(TRUNCATE_CHARS_IN_DB_TARGET, ds.isTruncatingTargetFields());
                    //fallthrough
                case Text:
                case ComplexText:
                case WebServiceRequest:
                case WebServiceResponse:
                case LDAP:
                case None:
                    this.outputStructure = outputStructure;
                    setProperty(TARGET_XML, "");
                    setProperty(TARGET_DTD_ROOT, "");
                    setProperty(TARGET_DTD_URL, "");
                    getData().putBoolean(XML_TARGET_IS_EDI, false);
                    outputStructure.addPropertyChangeListener(outputStructureListener);
                    break;
                // Connector call structures are held as XsdBasedStructure, with their XSD path and
                // root mirrored into the target keys and validation forced to true.
                case ConnectorCallRequest:
                case ConnectorCallResponse:
                    this.outputStructure = outputStructure;
                    XsdBasedStructure xsdBasedStructure = (XsdBasedStructure) outputStructure;
                    setProperty(TARGET_XML, xsdBasedStructure.getXsdPath());
                    setProperty(TARGET_DTD_ROOT, xsdBasedStructure.getRootName());
                    setProperty(DO_TARGET_XML_VALIDATION, true);
                    break;
                default:
                    throw new IllegalArgumentException("Illegal target structure.");
            }
            // As on the source side, the type id written here decides whether getOutputStructure
            // rebuilds an object or returns the field.
            setTargetType(structureType);
            setProperty(NATURE_OF_TARGET, outputStructure.getStructureNature());
        }
        firePropertyChange(OUTPUT_STRUCTURE, oldOutputStructure, outputStructure);
    }

    /**
     * Mirrors getInputStructure. A missing schema location is read as null rather than as an empty
     * string.
     */
    public DataStructure getOutputStructure() {
        synchronized (getDataLock()) {
            DataStructureType structureType = getTargetType();
            if (structureType == null) {
                // No target structure type has been set yet.
                return null;
            }

            switch (structureType) {
                case XML: {
                    XmlStructure structure = new XmlStructure();
                    structure.setFilePath(getProperty(TARGET_XML));
                    structure.setRootNodeName(getProperty(TARGET_DTD_ROOT));
                    structure.setTargetDtdUrl(getProperty(TARGET_DTD_URL));
                    structure.setValidationEnabled(getBooleanProperty(DO_TARGET_XML_VALIDATION, true));
                    structure.setSchemaLocation(getProperty(TARGET_XML_SCHEMA_LOCATION, null));
                    return structure;
                }
                case JSON: {
                    return new JsonStructure(getProperty(TARGET_XML),
                                             getProperty(TARGET_DTD_ROOT));
                }
                default: {
                    return outputStructure;
                }
            }
        }
    }

    /**
     * Private, so the stored type can only change through setInputStructure.
     */
    private void setSourceType(DataStructureType type) {
        setProperty(SOURCE_TYPE_ID, type.getId());
    }

    /**
     * A missing key defaults to "", which makes parseInt throw NumberFormatException, so the
     * method returns null. A stored "3" is passed to DataStructureType.fromId(3).
     */
    public DataStructureType getSourceType() {
        String typeId = getProperty(SOURCE_TYPE_ID, "");
        try {
            return DataStructureType.fromId(Integer.parseInt(typeId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void setTargetType(DataStructureType type) {
        setProperty(TARGET_TYPE_ID, type.getId());
    }

    public DataStructureType getTargetType() {
        String typeId = getProperty(TARGET_TYPE_ID, "");
        try {
            return DataStructureType.fromId(Integer.parseInt(typeId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Writes and fires only when KongaID.areEqual reports a difference. A null id is stored as "",
     * so clearing an already empty id fires nothing.
     */
    public void setSourceTextDocumentId(TextDocumentId id) {
        TextDocumentId oldId = getSourceTextDocumentId();
        if (!KongaID.areEqual(id, oldId)) {
            if (id == null) {
                setProperty(SOURCE_TEXT_DOC, "");
            } else {
                setProperty(SOURCE_TEXT_DOC, id.toString());
            }
            firePropertyChange(SOURCE_TEXT_DOC, oldId, id);
        }
    }

    /**
     * A stored value that the TextDocumentId constructor rejects with IllegalArgumentException
     * comes back as null.
     */
    public TextDocumentId getSourceTextDocumentId() {
        String id = getProperty(SOURCE_TEXT_DOC, "");
        try {
            return new TextDocumentId(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Same change check and null handling as setSourceTextDocumentId, applied to the target key.
     */
    public void setTargetTextDocumentId(TextDocumentId id) {
        TextDocumentId oldId = getTargetTextDocumentId();
        if (!KongaID.areEqual(id, oldId)) {
            if (id == null) {
                setProperty(TARGET_TEXT_DOC, "");
            } else {
                setProperty(TARGET_TEXT_DOC, id.toString());
            }
            firePropertyChange(TARGET_TEXT_DOC, oldId, id);
        }
    }

    public TextDocumentId getTargetTextDocumentId() {
        String id = getProperty(TARGET_TEXT_DOC, "");
        try {
            return new TextDocumentId(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public SourceId getSourceId() {
        String sourceId = getProperty(SOURCE_SOURCE_ID, "");
        try {
            return new SourceId(sourceId);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Writes and fires only on a real change; null is stored as "".
     */
    public void setSourceId(SourceId id) {
        SourceId oldId = getSourceId();
        if (!KongaID.areEqual(id, oldId)) {
            if (id == null) {
                setProperty(SOURCE_SOURCE_ID, "");
            } else {
                setProperty(SOURCE_SOURCE_ID, id.toString());
            }
            firePropertyChange(SOURCE_SOURCE_ID, oldId, id);
        }
    }

    public TargetId getTargetId() {
        String targetId = getProperty(TARGET_TARGET_ID, "");
        try {
            return new TargetId(targetId);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Writes and fires only on a real change; null is stored as "".
     */
    public void setTargetId(TargetId id) {
        TargetId oldId = getTargetId();
        if (!KongaID.areEqual(id, oldId)) {
            if (id == null) {
                setProperty(TARGET_TARGET_ID, "");
            } else {
                setProperty(TARGET_TARGET_ID, id.toString());
            }
            firePropertyChange(TARGET_TARGET_ID, oldId, id);
        }
    }

    /**
     * Taken from the current structure rather than from the NATURE_OF_SOURCE key; for XML and JSON
     * it is asked of a freshly rebuilt object.
     */
    public StructureNature getNatureOfSource() {
        DataStructure inputStructure = getInputStructure();
        return inputStructure == null ? null : inputStructure.getStructureNature();
    }

    public StructureNature getNatureOfTarget() {
        DataStructure outputStructure = getOutputStructure();
        return outputStructure == null ? null : outputStructure.getStructureNature();
    }

    public DbInsertMode getDbInsertMode() {
        int insertModeId = getIntProperty(INSERT_MODE, -1);
        return EnumWithIdLookup.lookupOr(insertModeId, DbInsertMode.INSERT_ONLY);
    }

    /**
     * insertMode must be non-null because its id is read at once. The property is always written,
     * but the event fires only when the enum value differs.
     */
    public void setDbInsertMode(DbInsertMode insertMode) {
        DbInsertMode oldInsertMode = getDbInsertMode();
        setProperty(INSERT_MODE, insertMode.getId());
        if (insertMode != oldInsertMode) {
            firePropertyChange(INSERT_MODE, oldInsertMode, insertMode);
        }
    }

    //
    // Functions
    //

    public TransformationId getFunctionID() {
        // The function id is the entity id itself.
        return getID();
    }

    /**
     * @return Never <code>null</code>.
     * @see #setSourceBatchParams(SourceBatchParams)
     */
    public final SourceBatchParams getSourceBatchParams() {
        // Batching is off when the node path is blank or the size is 0 or less. For example, path
        // "/Orders/Order" with size 0 gives NONE, while size 50 gives new params with that path
        // and 50.
        synchronized (getDataLock()) {
            String nodePath = getProperty(SOURCE_BATCH_NODE_PATH);
            int batchSize = getIntProperty(SOURCE_BATCH_SIZE, 0);

            boolean noBatching = StringUtils.isBlank(nodePath) || (batchSize <= 0);

            return noBatching ? SourceBatchParams.NONE : new SourceBatchParams(nodePath, batchSize);
        }
    }

    /**
     * Null is treated as NONE, and NONE's own path and size are written as they are. The event
     * fires only when the new params differ from the old ones under equals, so setting NONE twice
     * fires once at most.
     */
    public void setSourceBatchParams(SourceBatchParams sourceBatchParams) {
        if (sourceBatchParams == null) {
            sourceBatchParams = SourceBatchParams.NONE;
        }

        final SourceBatchParams oldValue;
        synchronized (getDataLock()) {
            oldValue = getSourceBatchParams();

            setProperty(SOURCE_BATCH_NODE_PATH, sourceBatchParams.getNodePath());
            setProperty(SOURCE_BATCH_SIZE, sourceBatchParams.getBatchSize());
        }

        if (!sourceBatchParams.equals(oldValue)) {
            firePropertyChange(SOURCE_BATCH_PARAMS, oldValue, sourceBatchParams);
        }
    }

    /**
     * Specifies whether no source data is used in the mappings of this
     * transformation, for instance when the mappings only produce constant
     * values such as "Hello World".
     *
     * <p>A new transformation has this property set to <code>true</code>.
     *
     * @param value <code>true</code> if no source data is used in the mappings.
     */
    public void setNoSourceDataUsedInMapping(boolean value) {
        // Unlike most setters here, this one fires no event of its own.
        setBooleanProperty(NO_SOURCE_DATA_USED_IN_MAPPING, value);
    }

    /**
     * @see #setNoSourceDataUsedInMapping(boolean)
     */
    public boolean getNoSourceDataUsedInMapping() {
        // The false default applies only when the key is absent; the constructor writes true for
        // new entities.
        return getBooleanProperty(NO_SOURCE_DATA_USED_IN_MAPPING, false);
    }

    /**
     * Returns whether there is any source data used in a transformation
     * mapping. This is the inverse of {@link #getNoSourceDataUsedInMapping()}.
     *
     * @see #setNoSourceDataUsedInMapping(boolean)
     */
    public boolean isSourceDataUsedInMapping() {
        return !getNoSourceDataUsedInMapping();
    }

    /**
     * Copy taken under the lock, so callers can iterate it while another thread replaces the set.
     */
    public List<String> getMapList() {
        synchronized (getDataLock()) {
            return Lists.newArrayList(mappings);
        }
    }

    /**
     * Collections2.transform returns a lazy view; copying it into a list makes each string be
     * parsed once, at this call.
     */
    public List<Mapping> getMappings() {
        return Lists.newArrayList(Collections2.transform(getMapList(), MapStringFormat.STRING_TO_MAPPING));
    }

    public void setMappings(List<? extends Mapping> realMappings) {
        // Each mapping is formatted to a string before storing, so two mappings with the same
        // string form end up as one entry.
        setMapList(Lists.newArrayList(Collections2.transform(realMappings, MapStringFormat.MAPPING_TO_STRING)));
    }

    /**
     * Column order matches the rows built by getMapListValues.
     */
    public static String[] getMapListColumnNames() {
        return new String[]{TRANSFORMATION_ID, TARGET_FIELD_ID, TRANSFORMATION};
    }

    /**
     * Each row is the entity id followed by the two fields from
     * KongaStringUtils.splitWithFirstTab. If the split yields {"Order/Id", "src.id"}, the row is
     * {id, "Order/Id", "src.id"}. Any other field count throws IllegalStateException.
     */
    public List<String[]> getMapListValues() {
        List<String> mapList = getMapList();
        List<String[]> mapListValues = Lists.newArrayList();
        String transformationId = getID().toString();
        for (String mapping : mapList) {
            String[] fields = KongaStringUtils.splitWithFirstTab(mapping);
            if (fields.length != 2) {
                throw new IllegalStateException("The mapping \"" + mapping + "\" is illegal.");
            }
            mapListValues.add(new String[]{transformationId, fields[0], fields[1]});
        }
        return mapListValues;
    }

    /**
     * Null becomes an empty list. The set is swapped under the lock, and scripted links, the
     * MAPPINGS event and the scripted-link listeners follow in that order outside it.
     */
    public void setMapList(List<String> mapList) {
        if (mapList == null) {
            mapList = Lists.newArrayList();
        }

        Set<String> oldMapList;
        synchronized (getDataLock()) {
            oldMapList = mappings;
            mappings = new LinkedHashSet<String>(mapList);
        }

        // Without a project there is no lookup, so the cached scripted links are left as they
        // were.
        IntegrationProject integrationProject = ProjectUtils.getProject(this);
        if (integrationProject != null) {
            updateScriptedLinks(integrationProject.getItemLookup());
        }

        firePropertyChange(MAPPINGS, oldMapList, mapList);
        scriptedLinksEventSupport.notifyListeners();
    }

    /**
     * Null and empty strings are ignored. Unlike setMapList, this neither recomputes scripted
     * links nor notifies scripted-link listeners.
     */
    public void addMapping(String mapping) {
        if (mapping == null || mapping.length() == 0) {
            return;
        }
        mappings.add(mapping);
        firePropertyChange(MAPPINGS, null, mapping);
    }

    /**
     * As a side effect, empty structure fields are filled from the collector. The result is the
     * collector's list with the scripted links appended, computing those first if the cache is
     * empty.
     */
    public List<? extends EntityLink> getLinks(IntegrationEntityLookup lookup) {
        TransformationLinkCollector linkCollector = new TransformationLinkCollector(this, lookup);

        if (inputStructure == null) {
            inputStructure = linkCollector.getInputStructure();
        }
        if (outputStructure == null) {
            outputStructure = linkCollector.getOutputStructure();
        }

        List<EntityLink> entityLinks = linkCollector.getLinks();
        if (scriptedLinks == null) {
            updateScriptedLinks(lookup);
        }

        entityLinks.addAll(scriptedLinks);
        return entityLinks;
    }

    /**
     * Fills the cache on first use and returns a copy, so callers cannot change the cached list.
     */
    public List<ScriptedLink> getScriptedLinks(IntegrationEntityLookup lookup) {
        synchronized (getDataLock()) {
            if (scriptedLinks == null) {
                updateScriptedLinks(lookup);
            }
            return Lists.newArrayList(scriptedLinks);
        }
    }

    /**
     * Recomputes scripted links so they match the mappings this entity holds after the import.
     */
    public void doPostImportProcessing(IntegrationEntityLookup lookup) {
        rebuildScriptedLinks(lookup);
    }

    /**
     * Clearing the cache first makes getScriptedLinks compute again even when a list is already
     * cached.
     */
    private void rebuildScriptedLinks(IntegrationEntityLookup lookup) {
        synchronized (getDataLock()) {
            scriptedLinks = null;
            getScriptedLinks(lookup);
        }
    }

    /**
     * Returns false when the source is null, when the source has no output structure, or when this
     * entity has no input structure. Otherwise it asks this input structure whether it is
     * compatible with the source's output.
     */
    public boolean acceptsOutputFrom(Function source) {
        if (source == null) {
            return false;
        }
        DataStructure sourceOutputStructure = source.getOutputStructure();
        if (sourceOutputStructure == null) {
            return false;
        }
        DataStructure theInputStructure = getInputStructure();
        if (theInputStructure == null) {
            return false;
        }
        return theInputStructure.isCompatibleWith(sourceOutputStructure);
    }

    public boolean hasRequestTransformation() {
        // There is no request transformation for a transformation.
        return false;
    }

    //
    // Sources and targets
    //

    public boolean canGetInputFrom(Source source) {
        // Builds a new validator on each call; the answer is whatever that validator's isValid
        // returns.
        return new TransformationSourceValidator(this, source).isValid();
    }

    /**
     * Builds a new target validator on each call and returns its isValid result.
     */
    public boolean canSendOutputTo(Target target) {
        return new TransformationTargetValidator(this, target).isValid();
    }

    //
    // Export
    //

    public StringKeyValuePairs getCopyOfKeyValues() {
        // The order of the putAll calls is what matters. Blank defaults go first, the inherited
        // values override them, and then id, name, type ids and validity override both. Both types
        // must be set, because their ids are read without a null check.
        StringKeyValuePairs sourceStructureKeyValues = initializeStructureKeyValues(false);
        StringKeyValuePairs targetStructureKeyValues = initializeStructureKeyValues(true);

        StringKeyValuePairs copyOfKeyValues = new StringKeyValuePairs();
        copyOfKeyValues.putAll(sourceStructureKeyValues);
        copyOfKeyValues.putAll(targetStructureKeyValues);
        copyOfKeyValues.putAll(super.getCopyOfKeyValues());
        copyOfKeyValues.put(TRANSFORMATION_ID, getID().toString());
        copyOfKeyValues.put(TRANSFORMATION_NAME, getName());
        copyOfKeyValues.put(SOURCE_TYPE_ID, Integer.toString(getSourceType().getId()));
        copyOfKeyValues.put(TARGET_TYPE_ID, Integer.toString(getTargetType().getId()));
        // "1" when there are no invalid mappings, otherwise "0".
        copyOfKeyValues.put(IS_VALID, isValid() ? "1" : "0");
        return copyOfKeyValues;
    }

    /**
     * Empty strings for the text keys and "-1" for the EDI defaults and the insert mode. These
     * remain in the export only where the inherited key values lack the key.
     */
    private static StringKeyValuePairs initializeStructureKeyValues(boolean isTarget) {
        StringKeyValuePairs structureKeyValues = new StringKeyValuePairs();
        if (isTarget) {
            structureKeyValues.put(TARGET_TEXT_DOC, "");
            structureKeyValues.put(TARGET_EDI, "");
            structureKeyValues.put(TARGET_XML, "");
            structureKeyValues.put(TARGET_TARGET_ID, "");
            structureKeyValues.put(TARGET_TEXT_DOC, "");
            structureKeyValues.put(NATURE_OF_TARGET, "");
            structureKeyValues.put(TARGET_EDI_DEFAULT, "-1");
            structureKeyValues.put(TARGET_DTD_ROOT, "");
            structureKeyValues.put(INSERT_MODE, "-1");
            structureKeyValues.put(TARGET_DTD_URL, "");
        } else {
            structureKeyValues.put(SOURCE_TEXT_DOC, "");
            structureKeyValues.put(SOURCE_EDI, "");
            structureKeyValues.put(SOURCE_XML, "");
            structureKeyValues.put(SOURCE_SOURCE_ID, "");
            structureKeyValues.put(SOURCE_TEXT_DOC, "");
            structureKeyValues.put(NATURE_OF_SOURCE, "");
            structureKeyValues.put(SOURCE_EDI_DEFAULT, "-1");
            structureKeyValues.put(SOURCE_DTD_ROOT, "");
        }
        return structureKeyValues;
    }

    /**
     * Valid means the list of invalid mappings is empty; the mapping strings themselves are not
     * checked here.
     */
    private boolean isValid() {
        boolean b;
        synchronized (getDataLock()) {
            b = getInvalidMappings().isEmpty();
        }
        return b;
    }

    //
    // Overridden from Object and Entity
    //

    public Transformation clone() {
        // The held structures and all collections are copied, so edits to the clone do not reach
        // the original. Scripted links are cleared so the clone computes its own from its copied
        // mappings.
        Transformation clone = (Transformation) super.clone();
        if (inputStructure != null) {
            clone.inputStructure = (DataStructure) inputStructure.clone();
        }
        if (outputStructure != null) {
            clone.outputStructure = (DataStructure) outputStructure.clone();
        }
        clone.mappings = new LinkedHashSet<String>(mappings);
        clone.invalidMappings = new LinkedHashSet<InvalidMapping>(invalidMappings);
        clone.renamedNodes = Maps.newHashMap(renamedNodes);
        clone.scriptedLinks = null;
        clone.scriptedLinksEventSupport = new ScriptedLinkSourceEventSupport(clone);
        return clone;
    }

    /**
     * Read under the lock; true when at least one invalid mapping is stored.
     */
    public final boolean hasInvalidMappings() {
        synchronized (getDataLock()) {
            return !invalidMappings.isEmpty();
        }
    }


    /**
     * Entities that are part of the partner wizard cannot be deep-copied.
     */
    public boolean isDeepCopyable() {
        return !isPartOfSalesforcePartnerWizard();
    }

    /**
     * Entities that are part of the partner wizard cannot be copied.
     */
    public boolean isCopyable() {
        return !isPartOfSalesforcePartnerWizard();
    }

    protected void validateOtherPropertiesThanTheName(ValidationMessageCollector collector) {
        // All checks other than the name check are delegated to a new TransformationValidator on
        // each call.
        new TransformationValidator(this, collector).validate();
    }

    /**
     * Returns null when the key is missing or empty, or when the JmsMessageId constructor rejects
     * the stored string.
     */
    public JmsMessageId getSourceJmsMessageId() {
        String sourceJmsMessageId = getProperty(SOURCE_JMS_MESSAGE_ID);
        if (sourceJmsMessageId != null && sourceJmsMessageId.length() > 0) {
            try {
                return new JmsMessageId(sourceJmsMessageId);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * True when either side's type is XML-based. A missing type on one side does not stop the
     * other side from being checked.
     */
    public boolean isXmlTransformation() {
        DataStructureType sourceType = getSourceType();
        if (sourceType != null && sourceType.isXmlBased()) {
            return true;
        }
        DataStructureType targetType = getTargetType();
        if (targetType != null && targetType.isXmlBased()) {
            return true;
        }
        return false;
    }

    //
    // Invalid mappings
    //

    public List<InvalidMapping> getInvalidMappings() {
        return Lists.newArrayList(invalidMappings);
    }

    /**
     * Null becomes an empty set. The argument is copied, and the event always fires with the old
     * and new sets.
     */
    public void setInvalidMappings(Collection<InvalidMapping> invalidMappings) {
        Set<InvalidMapping> oldInvalidMappings = this.invalidMappings;
        this.invalidMappings = invalidMappings != null ? new LinkedHashSet<InvalidMapping>(invalidMappings) : new LinkedHashSet<InvalidMapping>();
        firePropertyChange(INVALID_MAPPINGS, oldInvalidMappings, this.invalidMappings);
    }


    //
    // Renamed nodes
    //

    public void setRenamedNodes(Map<String, String> renamedNodes) {
        // Stores a copy, so later changes to the caller's map do not reach this entity.
        this.renamedNodes = Maps.newHashMap(renamedNodes);
    }

    public Map<String, String> getRenamedNodes() {
        return Maps.newHashMap(renamedNodes);
    }

    //
    // Salesforce object
    //

    public ExpandedName getSalesforceObject() {
        // A non-empty stored name is parsed with the conforming name factory; missing or empty
        // yields null. setSalesforceObject stores toString(), which this getter parses back.
        synchronized (getDataLock()) {
            String salesforceObjectName = getProperty(SALESFORCE_OBJECT, null);
            if (StringUtils.isNotEmpty(salesforceObjectName)) {
                return XmlNameFactory.conforming().newExpandedName(salesforceObjectName);
            } else {
                return null;
            }
        }
    }

    public void setSalesforceObject(ExpandedName salesforceObject) {
        setStringProperty(SALESFORCE_OBJECT, salesforceObject != null ? salesforceObject.toString() : null);
    }

    public boolean isPartOfSalesforceWizard() {
        return SalesforceUtils.isSalesforceWizardObject(this);
    }

    /**
     * Besides the wizard marker, this also writes the partner-wizard flag. Setting true therefore
     * makes the entity report itself as not copyable.
     */
    public void setPartOfSalesforceWizard(boolean salesforceWizard) {
        SalesforceUtils.setSalesforceWizardObject(this, salesforceWizard);
        setProperty(SALESFORCE_PARTNER_WIZARD, salesforceWizard ? "1" : "0");
    }

    //
    // Salesforce wizard role
    //

    public void setSalesforceWizardRole(SalesforceWizardRole salesforceWizardRole) {
        setStringProperty(SALESFORCE_WIZARD_ROLE, salesforceWizardRole != null ? salesforceWizardRole.toString() : null);
    }

    /**
     * Any exception from parsing is kept and logged only after the lock is released. Both an empty
     * value and an unparsable value return null.
     */
    public SalesforceWizardRole getSalesforceWizardRole() {
        Exception exception = null;
        synchronized (getDataLock()) {
            String role = getProperty(SALESFORCE_WIZARD_ROLE);
            if (StringUtils.isNotEmpty(role)) {
                try {
                    return SalesforceWizardRole.fromString(role);
                } catch (Exception e) {
                    // Postpone the logging until the lock has been released.
                    exception = e;


                }
            }
        }
        if (exception != null) {
            ErrorLog.log(getClass(), "Invalid value for the " + SALESFORCE_WIZARD_ROLE + " property in the Transformation " +
                    getName() + " [GUID=" + getID() + "]", exception);
        }
        return null;
    }

    //
    // Persistence
    //

    protected void writeAdditionalData(Persistor persistor) {
        // Each part goes into its own named child. restoreAdditionalData finds those children by
        // name, and the structures are left for restoreDependentData.
        writeStructures(persistor);
        writeMappings(persistor);
        writeInvalidMappings(persistor);
        writeRenamedNodes(persistor);
    }

    protected void restoreAdditionalData(Persistor persistor) {
        restoreMappings(persistor);
        restoreInvalidMappings(persistor);
        restoreRenamedNodes(persistor);
    }

    public void restoreDependentData(Persistor persistor, IntegrationEntityLookup lookup) {
        // The type properties must already be restored, because the stored type ids choose how
        // each structure is read back. Listeners are attached so later edits to the restored
        // structures fire events on this entity.
        inputStructure = StructurePersistor.restoreInputStructure(this, getSourceType(), persistor, lookup);
        if (inputStructure != null) {
            inputStructure.addPropertyChangeListener(inputStructureListener);
        }
        outputStructure = StructurePersistor.restoreOutputStructure(this, getTargetType(), persistor, lookup);
        if (outputStructure != null) {
            outputStructure.addPropertyChangeListener(outputStructureListener);
        }
    }

    /**
     * Passes the raw fields, which are null for XML and JSON sides; those sides are kept entirely
     * in properties.
     */
    private void writeStructures(Persistor persistor) {
        StructurePersistor.saveInputStructure(this, inputStructure, persistor);
        StructurePersistor.saveOutputStructure(this, outputStructure, persistor);
    }

    /**
     * Turns any change inside a held structure into an event on this entity under the given name.
     * Old and new values are fixed placeholders that differ, so listeners learn only that the
     * named structure changed.
     */
    private final class StructureListener implements PropertyChangeListener {
        private final String name;

        public StructureListener(String name) {
            this.name = name;
        }

        public void propertyChange(PropertyChangeEvent event) {
            firePropertyChange(name, "0", "1");
        }
    }

    /**
     * One "Mapping" child with an "expr" text per mapping, written in the set's insertion order.
     */
    private void writeMappings(Persistor persistor) {
        Persistor mappingsPersistor = persistor.createChild("Mappings");
        for (String mapping : mappings) {
            Persistor mappingPersistor = mappingsPersistor.createChild("Mapping");
            mappingPersistor.putText("expr", mapping);
        }
    }

    /**
     * Each invalid mapping is saved by InvalidMappingPersistor into its own "Mapping" child.
     */
    private void writeInvalidMappings(Persistor persistor) {
        Persistor invalidMappingsPersistor = persistor.createChild(INVALID_MAPPINGS);
        for (InvalidMapping mapping : invalidMappings) {
            InvalidMappingPersistor.save(mapping, invalidMappingsPersistor.createChild("Mapping"));
        }
    }

    /**
     * One "Node" child with "key" and "value" per entry, written in HashMap iteration order.
     */
    private void writeRenamedNodes(Persistor persistor) {
        Persistor renamedNodesPersistor = persistor.createChild(RENAMED_NODES);
        for (Map.Entry<String, String> entry : renamedNodes.entrySet()) {
            Persistor nodePersistor = renamedNodesPersistor.createChild("Node");
            nodePersistor.putString("key", entry.getKey());
            nodePersistor.putString("value", entry.getValue());
        }
    }

    /**
     * Replaces the set outright. It expects the "Mappings" child written by writeMappings to be
     * present, because the result of getFirstChild is used at once.
     */
    private void restoreMappings(Persistor persistor) {
        mappings = new LinkedHashSet<String>();
        Persistor mappingsPersistor = persistor.getFirstChild("Mappings");
        for (Persistor mappingPersistor : mappingsPersistor.getChildren("Mapping")) {
            mappings.add(mappingPersistor.getText("expr"));
        }
    }

    /**
     * Replaces the set outright and restores each "Mapping" child through InvalidMappingPersistor.
     */
    private void restoreInvalidMappings(Persistor persistor) {
        invalidMappings = new LinkedHashSet<InvalidMapping>();
        Persistor invalidMappingsPersistor = persistor.getFirstChild(INVALID_MAPPINGS);
        for (Persistor mappingPersistor : invalidMappingsPersistor.getChildren("Mapping")) {
            invalidMappings.add(InvalidMappingPersistor.restoreFrom(mappingPersistor));
        }
    }

    /**
     * Replaces the map outright; if a key repeats, the last "Node" read wins.
     */
    private void restoreRenamedNodes(Persistor persistor) {
        renamedNodes = Maps.newHashMap();
        Persistor renamedNodesPersistor = persistor.getFirstChild(RENAMED_NODES);
        for (Persistor nodePersistor : renamedNodesPersistor.getChildren("Node")) {
            String key = nodePersistor.getString("key");
            String value = nodePersistor.getString("value");
            renamedNodes.put(key, value);
        }
    }

    /**
     * Replaces the cache with a fresh list from the collector, built from this entity and the
     * given lookup.
     */
    private void updateScriptedLinks(IntegrationEntityLookup lookup) {
        scriptedLinks = new TransformationScriptLinkCollector(this, lookup).getLinks();
    }

    /**
     * The argument must be a Transformation, since it is cast without a check. Collections and
     * structures are copied rather than shared, and the scripted-link cache is cleared. Each old
     * structure is detached before its replacement is attached, so a discarded structure no longer
     * fires events on this entity.
     */
    public void importAdditionalDataFrom(IntegrationEntity itemToImport) {
        Transformation transformationToImport = (Transformation) itemToImport;
        mappings = new LinkedHashSet<String>(transformationToImport.mappings);
        invalidMappings = new LinkedHashSet<InvalidMapping>(transformationToImport.invalidMappings);
        renamedNodes = new HashMap<String, String>(transformationToImport.renamedNodes);
        scriptedLinks = null;

        if (inputStructure != null) {
            inputStructure.removePropertyChangeListener(inputStructureListener);
        }
        inputStructure =
            transformationToImport.inputStructure != null ? (DataStructure) transformationToImport.inputStructure.clone() : null;
        if (inputStructure != null) {
            inputStructure.addPropertyChangeListener(inputStructureListener);
        }

        if (outputStructure != null) {
            outputStructure.removePropertyChangeListener(outputStructureListener);
        }
        outputStructure =
            transformationToImport.outputStructure != null ? (DataStructure) transformationToImport.outputStructure.clone() : null;
        if (outputStructure != null) {
            outputStructure.addPropertyChangeListener(outputStructureListener);
        }
    }

    /**
     * JSON is checked first. A JSON transformation whose database input also has a manual SQL
     * statement therefore reports the JSON minimum.
     */
    public Version getRequiredVersion() {
        if (isUsingJson()) {
            return MINIMUM_VERSION_FOR_JSON;
        } else if (isUsingManualSqlStatement()) {
            return MINIMUM_VERSION_FOR_MANUAL_SQL;
        }
        return super.getRequiredVersion();
    }

    private boolean isUsingJson() {
        return getSourceType() == DataStructureType.JSON || getTargetType() == DataStructureType.JSON;
    }

    /**
     * Only the input side is checked for a manual SQL statement.
     */
    private boolean isUsingManualSqlStatement() {
        DataStructure inputStructure = getInputStructure();
        return (inputStructure instanceof DatabaseStructure) && ((DatabaseStructure) inputStructure).hasManualSqlStatement();
    }

    //
    // Reference replacement service
    //

    public void replaceReferences(ReferenceReplacementService service) {
        // The lock is held for the whole replacement, so readers never see references that are
        // only partly replaced.
        synchronized (getDataLock()) {
            new TransformationReferenceReplacer(this, service).replaceReferences();
        }
    }

    /**
     * The assertion only runs when assertions are enabled; otherwise the flag is written whatever
     * the source type is.
     */
    public void setXmlSourceIsEdi(boolean isEdi) {
        synchronized (getDataLock()) {
            // Check that this transformation has an XML source.
            assert getInputStructure() instanceof XmlStructure;
            setBooleanProperty(XML_SOURCE_IS_EDI, isEdi);
        }
    }

    public boolean isXmlSourceEdi() {
        return getBooleanProperty(XML_SOURCE_IS_EDI, false);
    }

    /**
     * As with the source flag, the check only runs when assertions are enabled.
     */
    public void setXmlTargetIsEdi(boolean isEdi) {
        synchronized (getDataLock()) {
            // Check that this transformation has an XML target.
            assert getOutputStructure() instanceof XmlStructure;
            setBooleanProperty(XML_TARGET_IS_EDI, isEdi);
        }
    }

    public boolean isXmlTargetEdi() {
        return getBooleanProperty(XML_TARGET_IS_EDI, false);
    }

    /**
     * @return Never <code>null</code>.
     */
    public MappingTreeNodePathFilter getInputMappingTreeFilter() {
        // A null field is reported as the TRANSPARENT filter.
        synchronized (getDataLock()) {
            return inputMappingTreeFilter != null ? inputMappingTreeFilter : MappingTreeNodePathFilter.TRANSPARENT;
        }
    }

    /**
     * Null is stored as given. The getter then reports TRANSPARENT, but the event's new value is
     * null. The event fires on every call.
     */
    public void setInputMappingTreeFilter(MappingTreeNodePathFilter inputFilter) {
        MappingTreeNodePathFilter oldFilter;
        synchronized (getDataLock()) {
            oldFilter = this.inputMappingTreeFilter;
            this.inputMappingTreeFilter = inputFilter;
        }
        firePropertyChange(INPUT_NODE_FILTER, oldFilter, this.inputMappingTreeFilter);
    }

    /**
     * @return Never <code>null</code>.
     */
    public MappingTreeNodePathFilter getOutputMappingTreeFilter() {
        synchronized (getDataLock()) {
            return outputMappingTreeFilter != null ? outputMappingTreeFilter : MappingTreeNodePathFilter.TRANSPARENT;
        }
    }

    /**
     * Same handling as the input filter: null is stored as given, and the event fires on every
     * call.
     */
    public void setOutputMappingTreeFilter(MappingTreeNodePathFilter outputFilter) {
        MappingTreeNodePathFilter oldFilter;
        synchronized (getDataLock()) {
            oldFilter = this.outputMappingTreeFilter;
            this.outputMappingTreeFilter = outputFilter;
        }
        firePropertyChange(OUTPUT_NODE_FILTER, oldFilter, this.outputMappingTreeFilter);
    }

    /**
     * Nothing is stored; the structure only travels in the event, in the input slot, with null as
     * the old value.
     */
    public void setInputMappingStructure(MappingTreeStructure inputMappingStructure) {
        firePropertyChange(MAPPING_STRUCTURES, null, Arrays2.of(inputMappingStructure,  null));
    }

    /**
     * Nothing is stored; the structure only travels in the event's output slot.
     */
    public void setOutputMappingStructure(MappingTreeStructure outputMappingStructure) {
        firePropertyChange(MAPPING_STRUCTURES, null, Arrays2.of(null, outputMappingStructure));
    }

    public void setMappingStructures(MappingTreeStructure inputMappingStructure, MappingTreeStructure outputMappingStructure) {
        firePropertyChange(MAPPING_STRUCTURES, null, new MappingTreeStructure[] { inputMappingStructure, outputMappingStructure});
    }

    //
    // Salesforce partner wizard
    //

    public boolean isPartOfSalesforcePartnerWizard() {
        // Read under the lock; false when the key is missing.
        synchronized (getDataLock()) {
            return getBooleanProperty(SALESFORCE_PARTNER_WIZARD, false);
        }
    }

    //
    // Target header
    //

    public boolean hasTargetHeader() {
        return getTargetHeader().isPresent();
    }

    /**
     * A missing key and an empty string both give absent. So setTargetHeader("") makes
     * hasTargetHeader return false.
     */
    public Optional<String> getTargetHeader() {
        synchronized (getDataLock()) {
            String targetHeader = getProperty(TARGET_HEADER, null);
            return StringUtils.isEmpty(targetHeader) ? Optional.<String>absent() : Optional.of(targetHeader);
        }
    }

    public void setTargetHeader(String targetHeader) {
        setStringProperty(TARGET_HEADER, targetHeader);
    }


    public boolean isTargetStructureAutoGenerated() {
        return getBooleanProperty(AUTO_GENERATED_TARGET_STRUCT, false);
    }

    public void setTargetStructureAutoGenerated(boolean autoGenerated) {
        setBooleanProperty(AUTO_GENERATED_TARGET_STRUCT, autoGenerated, false);
    }


    /**
     * Needs a source type to be set, because the result of getInputStructure is used without a
     * null check.
     */
    public boolean isSourceFlat() {
        DataStructure inputStructure = getInputStructure();
        return inputStructure.isFlat();
    }

    /**
     * Needs a target type to be set, for the same reason as isSourceFlat.
     */
    public boolean isTargetFlat() {
        DataStructure outputStructure = getOutputStructure();
        return outputStructure.isFlat();
    }

    /**
     * Registered listeners are notified by setMapList after each mapping replacement.
     */
    public void addScriptedLinkSourceListener(ScriptedLinkSourceListener listener) {
        scriptedLinksEventSupport.addListener(listener);
    }

    public void removeScriptedLinkSourceListener(ScriptedLinkSourceListener listener) {
        scriptedLinksEventSupport.removeListener(listener);
    }
}
