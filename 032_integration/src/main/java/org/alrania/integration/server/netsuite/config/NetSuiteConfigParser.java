/*
 * Reads NetSuite configuration XML with one SAX parser and five path-bound handlers, then packs
 * their results into a NetSuiteConfigSetting. Each handler's pathRoot selects the part of the
 * document it listens to: cache sizes under config/cachesize/, and custom field types, custom
 * field objects, item search subtypes and transaction search subtypes under config/searchconfig/.
 * The handlers collect state while parsing, so their results are read only after parseFile or
 * parseString returns. SAX and IO failures are rethrown as ConnectorNetSuiteDefinitionError with a
 * parse or read message.
 */
package org.alrania.integration.server.netsuite.config;

import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.xml.sax.EndElementHandler;
import org.alrania.xml.sax.KongaSaxParser;
import org.alrania.xml.sax.RelativePathRoot;
import org.xml.sax.SAXException;

public class NetSuiteConfigParser {

    static NetSuiteConfigSetting parseString(String content) {
        return parse(false, content);
    }

    /**
     * When isFile is true, content is a file path; otherwise it is the XML text itself.
     */
    static NetSuiteConfigSetting parse(boolean isFile, String content) {
        try {
            return parseImpl(isFile, content);

        } catch (SAXException e) {
            throw new ConnectorNetSuiteDefinitionError("failed to parse search configuration file", e);
        } catch (IOException e) {
            throw new ConnectorNetSuiteDefinitionError("failed to read search configuration file", e);
        }
    }

    static NetSuiteConfigSetting parseImpl(boolean isFile, String content) throws SAXException,
            IOException {
        // Each prefix ends in "/" so a handler can append its own element name; e.g. searchPrefix
        // is "config/searchconfig/".
        String cfgPrefix = NetSuiteConfigConstants.CONFIG + "/";
        String searchPrefix = cfgPrefix + NetSuiteConfigConstants.SEARCHCONFIG + "/";
        String cfTypePrefix = searchPrefix + NetSuiteConfigConstants.CUSTOMFIELDTYPES + "/";
        String cfObjPrefix = searchPrefix + NetSuiteConfigConstants.CUSTOMFIELDOBJECTS + "/";
        String itemSearchPrefix = searchPrefix + NetSuiteConfigConstants.ITEMSEARCH + "/";
        String tranSearchPrefix = searchPrefix + NetSuiteConfigConstants.TRANSEARCH + "/";

        NetSuiteCustomFieldTypeHandler cfTypeHandler = new NetSuiteCustomFieldTypeHandler(
                cfTypePrefix);
        NetSuiteCustomFieldObjectHandler cfObjHandler = new NetSuiteCustomFieldObjectHandler(
                cfObjPrefix);
        NetSuiteCustomSearchSubtypeHandler itemHandler = new NetSuiteCustomSearchSubtypeHandler(
                itemSearchPrefix);
        NetSuiteCustomSearchSubtypeHandler tranHandler = new NetSuiteCustomSearchSubtypeHandler(
                tranSearchPrefix);
        // Handler appends "cachesize/" itself, so it listens under config/cachesize/.
        Handler handler = new Handler(cfgPrefix);

        KongaSaxParser universalSaxParser = new KongaSaxParser();
        universalSaxParser.registerHandler(handler);
        universalSaxParser.registerHandler(cfTypeHandler);
        universalSaxParser.registerHandler(cfObjHandler);
        universalSaxParser.registerHandler(itemHandler);
        universalSaxParser.registerHandler(tranHandler);
        if (isFile) {
            universalSaxParser.parseFile(new File(content));
        } else {
            universalSaxParser.parseString(content);
        }

        return new NetSuiteConfigSetting(handler.executionCacheSize, handler.designCacheSize,
                cfTypeHandler.list, cfObjHandler.list, itemHandler.list, tranHandler.list);
    }

    private static final class Handler {

        /**
         * Stays 0 if the execution element is absent, since int fields default to 0; the same
         * holds for designCacheSize.
         */
        private int executionCacheSize;
        private int designCacheSize;

        @RelativePathRoot
        public final String pathRoot;

        Handler(String _pathRoot) {
            this.pathRoot = _pathRoot + NetSuiteConfigConstants.CACHESIZE + "/";
        }
        
        @EndElementHandler(NetSuiteConfigConstants.EXECUTION)
        public void endExecution(String executionCacheSize) {
            this.executionCacheSize = convert(executionCacheSize);
        }

        @EndElementHandler(NetSuiteConfigConstants.DESIGN)
        public void endDesign(String designCacheSize) {
            this.designCacheSize = convert(designCacheSize);
        }

        // Empty values give 0, unparsable values give -1.
        private static int convert(String value) {
            if (Strings.isNullOrEmpty(value))
                return 0;
            // Surrounding whitespace is trimmed before parsing, so " 42 " gives 42, a
            // whitespace-only value gives 0 and "4x" gives -1.
            String v = value.trim();
            if (Strings.isNullOrEmpty(v))
                return 0;
            try {
                return Integer.parseInt(v);
            } catch (Throwable e) {
                return -1;
            }
        }
    }
}
