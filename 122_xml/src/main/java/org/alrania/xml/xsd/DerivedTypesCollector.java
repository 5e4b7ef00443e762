/*
 * Finds top-level complex types that directly extend a given base type across a set of schema root
 * elements. collectDerivedTypes resets the base type and the result set. For each schema it fixes
 * the namespace that found types belong to, then runs an XPath over that root's children. Each hit
 * has its base attribute resolved to an expanded name; on a match it is paired with the name of
 * its enclosing complexType. A type that extends a derived type is not reported, because its base
 * names the derived type. State lives in instance fields, so setTargetNamespace must come before
 * collectDerivedTypes to affect it.
 */
package org.alrania.xml.xsd;

import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.xml.Elements;
import org.alrania.xml.ExpandedName;
import org.alrania.xml.QualifiedName;
import org.alrania.xml.SimpleNamespaceContext;
import org.alrania.xml.XmlNameFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DerivedTypesCollector {

    /**
     * Pairs a derived type's expanded name with its xs:extension element; with no equals override,
     * set entries are told apart by identity.
     */
    public final static class TypeDef {

        public final ExpandedName name;
        public final Element definition;

        public TypeDef(ExpandedName name, Element definition) {
            this.name = name;
            this.definition = definition;
        }
    }

    private final Iterable<Element> schemas;
    private final XmlNameFactory nameFactory;

    private ExpandedName baseType;
    private String targetNamespace;
    private String currentTargetNamespace;
    private Set<TypeDef> derivedTypes;

    public DerivedTypesCollector(Iterable<Element> schemas) {
        this.schemas = schemas;
        this.nameFactory = XmlNameFactory.conforming();
    }

    public void setTargetNamespace(String targetNamespace) {
        this.targetNamespace = targetNamespace;
    }

    public Set<TypeDef> collectDerivedTypes(ExpandedName baseType) {
        this.baseType = baseType;
        this.derivedTypes = Sets.newHashSet();

        SimpleNamespaceContext ctx = new SimpleNamespaceContext();
        ctx.add("xs", "http://www.w3.org/2001/XMLSchema");

        String xpath = "./xs:complexType/xs:complexContent/xs:extension";

        for (Element doc : schemas) {
            setCurrentTargetNamespace(doc);
            for (Element possibleMatch : Elements.matching(xpath, doc, ctx)) {
                processPossibleMatch(possibleMatch);
            }
        }
        return derivedTypes;
    }

    /**
     * Namespace for names found in this schema: its own targetNamespace attribute, else the value
     * from setTargetNamespace, else the empty string, so it is never null.
     */
    private void setCurrentTargetNamespace(Element doc) {
        currentTargetNamespace = doc.getAttribute("targetNamespace");
        if (StringUtils.isEmpty(currentTargetNamespace)) {
            currentTargetNamespace = targetNamespace;
        }
        if (StringUtils.isEmpty(currentTargetNamespace)) {
            currentTargetNamespace = "";
        }
    }

    private void processPossibleMatch(Element possibleMatch) {
        if (isCorrectExtension(possibleMatch)) {
            ExpandedName en = getTypeName(possibleMatch);
            derivedTypes.add(new TypeDef(en, possibleMatch));
        }
    }

    private boolean isCorrectExtension(Element possibleMatch) {
        String baseStr = possibleMatch.getAttribute("base");
        if (StringUtils.isNotBlank(baseStr)) {
            QualifiedName baseName = qname(baseStr);
            // The prefix is resolved against the namespace declarations in scope at the extension
            // element, so base="tns:Animal" under xmlns:tns="urn:zoo" compares as {urn:zoo}Animal.
            String ns = possibleMatch.lookupNamespaceURI(baseName.getPrefix());
            ExpandedName ename = nameFactory.newExpandedName(ns, baseName.getLocalName());
            return ename.equals(baseType);
        }
        return false;
    }

    private ExpandedName getTypeName(Element possibleMatch) {
        // extension -> complexContent -> complexType
        Node typeDef = possibleMatch.getParentNode().getParentNode();
        Element typeElem = (Element) typeDef;
        String typeName = typeElem.getAttribute("name");
        return nameFactory.newExpandedName(currentTargetNamespace, typeName);
    }

    private QualifiedName qname(String str) {
        return nameFactory.newQualifiedName(str);
    }
}
