/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_ldap_infoprovider
 * service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.alrania.integration.client.server.AlraniaServerEncoding;
import org.alrania.integration.ldap.structure.AttributeCardinality;
import org.alrania.integration.ldap.structure.AttributeDataType;
import org.alrania.integration.ldap.structure.AttributeSyntaxInfo;
import org.alrania.integration.ldap.structure.AttributeUse;
import org.alrania.integration.ldap.structure.ClassStructureXmlPersistor;
import org.alrania.integration.ldap.structure.LdapStructureAttributeBuilder;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassStructureBuilder;
import org.alrania.integration.server.implementation.webservice.WsKeyValue;
import org.alrania.integration.server.implementation.webservice.interchange.ldap.client.LdapInfoProvider;
import org.alrania.integration.server.implementation.webservice.interchange.ldap.client.WsClassStructureReturn;
import org.alrania.integration.server.implementation.webservice.interchange.ldap.client.WsKeyValuePairs;
import org.alrania.integration.server.implementation.webservice.interchange.ldap.client.WsLdapConnectionParams;
import org.alrania.integration.server.implementation.webservice.interchange.ldap.client.WsObjectClassInfo;
import org.alrania.integration.server.implementation.webservice.interchange.ldap.client.WsObjectClassInfoReturn;

/**
 * The object classes of an LDAP directory and their structures, from the subschema file
 * {@code ldap-schema.txt} of the stand-in (RFC 4512 definitions). A class's structure holds the
 * attributes it and its superior classes must (required) and may (optional) have.
 */
public final class LdapInfoProviderEndpoint extends Endpoint implements LdapInfoProvider {

    private static final Pattern DEFINITION = Pattern.compile("^(attributeTypes|objectClasses):\\s*\\(\\s*(\\S+)(.*)\\)\\s*$");

    /** One definition of the schema: its OID and its fields (NAME, DESC, SUP, MUST, MAY, flags). */
    private static final class Definition {
        String oid;
        final Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();

        String field(String key) {
            List<String> values = fields.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    private final Map<String, Definition> classes = new LinkedHashMap<String, Definition>();
    private final Map<String, Definition> attributes = new LinkedHashMap<String, Definition>();

    public LdapInfoProviderEndpoint() {
        super("konga_ldap_infoprovider",
                "urn:org.alrania.integration.server.implementation.webservice.interchange.ldap.LdapInfoProvider",
                WsKeyValuePairs.class, WsLdapConnectionParams.class, WsObjectClassInfo.class,
                WsObjectClassInfoReturn.class, WsClassStructureReturn.class, WsKeyValue.class);
    }

    @Override
    public WsObjectClassInfoReturn getObjectClasses(String user, String password, String sourceGuid, String targetGuid,
            WsLdapConnectionParams connectionParams, String searchString, boolean skipObsolete, boolean skipAbstract,
            WsKeyValuePairs options) throws RemoteException {
        authenticate(user, password);
        String search = searchString == null ? "" : searchString.replace("*", "").toLowerCase();
        List<WsObjectClassInfo> found = new ArrayList<WsObjectClassInfo>();
        for (Definition definition : schema().values()) {
            String type = definition.fields.containsKey("ABSTRACT") ? "ABSTRACT"
                    : definition.fields.containsKey("AUXILIARY") ? "AUXILIARY" : "STRUCTURAL";
            boolean obsolete = definition.fields.containsKey("OBSOLETE");
            if (!definition.field("NAME").toLowerCase().contains(search) || (skipObsolete && obsolete)
                    || (skipAbstract && "ABSTRACT".equals(type))) {
                continue;
            }
            WsObjectClassInfo info = new WsObjectClassInfo();
            info.setOid(definition.oid);
            info.setName(definition.field("NAME"));
            info.setDescription(definition.field("DESC"));
            info.setType(type);
            info.setIsObsolete(obsolete);
            found.add(info);
        }
        WsObjectClassInfoReturn result = new WsObjectClassInfoReturn();
        result.setReturnedClasses(found.toArray(new WsObjectClassInfo[found.size()]));
        return result;
    }

    @Override
    public WsClassStructureReturn getObjectStructures(String user, String password, String sourceGuid,
            String targetGuid, WsLdapConnectionParams connectionParams, String[] objectClasses, boolean skipObsolete,
            WsKeyValuePairs options) throws RemoteException {
        authenticate(user, password);
        Map<String, Definition> schema = schema();
        List<String> structures = new ArrayList<String>();
        for (String wanted : objectClasses == null ? new String[0] : objectClasses) {
            Definition definition = find(schema, wanted);
            if (definition == null) {
                throw new RemoteException(String.format("No object class %s in the directory's schema", wanted));
            }
            Set<String> must = new LinkedHashSet<String>();
            Set<String> may = new LinkedHashSet<String>();
            for (Definition c = definition; c != null; c = c.field("SUP") == null ? null : find(schema, c.field("SUP"))) {
                addAll(must, c.fields.get("MUST"));
                addAll(may, c.fields.get("MAY"));
            }
            may.removeAll(must);
            ObjectClassStructureBuilder builder = new ObjectClassStructureBuilder();
            builder.setOid(new NumericOid(definition.oid));
            builder.setName(definition.field("NAME"));
            for (String name : must) {
                addAttribute(builder, name, AttributeUse.REQUIRED, skipObsolete);
            }
            for (String name : may) {
                addAttribute(builder, name, AttributeUse.OPTIONAL, skipObsolete);
            }
            try {
                structures.add(AlraniaServerEncoding.deflateAndBase64EncodeString(
                        new ClassStructureXmlPersistor().store(builder.getStructure())));
            } catch (IOException e) {
                throw new RemoteException(String.format("Failed to encode the structure of %s", wanted), e);
            }
        }
        WsClassStructureReturn result = new WsClassStructureReturn();
        result.setCompressedStructureStrings(structures.toArray(new String[structures.size()]));
        return result;
    }

    private void addAttribute(ObjectClassStructureBuilder builder, String name, AttributeUse use, boolean skipObsolete)
            throws RemoteException {
        Definition definition = find(attributes, name);
        if (definition == null) {
            throw new RemoteException(String.format("No attribute type %s in the directory's schema", name));
        }
        if (skipObsolete && definition.fields.containsKey("OBSOLETE")) {
            return;
        }
        final String syntax = definition.field("SYNTAX");
        LdapStructureAttributeBuilder attribute = new LdapStructureAttributeBuilder();
        attribute.setOid(new NumericOid(definition.oid));
        attribute.setName(definition.field("NAME"));
        attribute.setDescription(definition.field("DESC"));
        attribute.setUse(use);
        attribute.setCardinality(definition.fields.containsKey("SINGLE-VALUE") ? AttributeCardinality.ONE
                : AttributeCardinality.MANY);
        attribute.setSyntaxInfo(new AttributeSyntaxInfo() {
            @Override
            public String getOid() {
                return syntax;
            }

            @Override
            public String getDescription() {
                return "";
            }

            @Override
            public AttributeDataType getDataType() {
                return AttributeDataType.STRING;
            }
        });
        builder.addAttribute(attribute.getAttribute());
    }

    private static void addAll(Set<String> set, List<String> values) {
        if (values != null) {
            set.addAll(values);
        }
    }

    /** The definition of that OID or name (in any case), or null. */
    private static Definition find(Map<String, Definition> definitions, String oidOrName) {
        for (Definition definition : definitions.values()) {
            if (definition.oid.equals(oidOrName) || definition.field("NAME").equalsIgnoreCase(oidOrName)) {
                return definition;
            }
        }
        return null;
    }

    /** The object classes of the schema file, read once; its attribute types go to attributes. */
    private synchronized Map<String, Definition> schema() throws RemoteException {
        if (classes.isEmpty()) {
            for (String line : DataFiles.lines("ldap-schema.txt")) {
                Matcher matcher = DEFINITION.matcher(line.trim());
                if (!matcher.matches()) {
                    continue;
                }
                Definition definition = parse(matcher.group(2), matcher.group(3));
                (matcher.group(1).equals("objectClasses") ? classes : attributes).put(definition.oid, definition);
            }
        }
        return classes;
    }

    /** Reads "NAME 'x' DESC 'y' SUP top MUST ( a $ b ) MAY c STRUCTURAL" into fields. */
    private static Definition parse(String oid, String body) {
        Definition definition = new Definition();
        definition.oid = oid;
        Matcher token = Pattern.compile("'([^']*)'|\\(([^)]*)\\)|(\\S+)").matcher(body);
        List<String> current = null;
        while (token.find()) {
            if (token.group(1) != null || token.group(2) != null) {
                String text = token.group(1) != null ? token.group(1) : token.group(2);
                if (current != null) {
                    for (String value : token.group(1) != null ? new String[] {text} : text.split("\\$")) {
                        current.add(value.trim());
                    }
                }
                current = null;
            } else if (current != null && !token.group(3).matches("[A-Z-]+")) {
                current.add(token.group(3));
                current = null;
            } else {
                current = new ArrayList<String>();
                definition.fields.put(token.group(3), current);
            }
        }
        return definition;
    }
}
