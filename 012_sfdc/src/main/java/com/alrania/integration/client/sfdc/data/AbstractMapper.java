package com.alrania.integration.client.sfdc.data;

import com.alrania.integration.salesforce.wsdl.SalesforceWsdlInfo;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.data.entity.sfdc.ScriptModificationWarning;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.dataelement.GlobalDE;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.config.ConstantHeaderMapping;
import org.alrania.integration.salesforce.config.SfdcMethodConfig;
import org.alrania.integration.salesforce.soap.DefaultSoapHeaderLookup;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.integration.structure.mapping.MapStringFormat;

/**
 * The mapper is responsible for setting the map list for a transform in a
 * transformation. Additionally it sets whether there is user-specified data
 * (records) for the mapping.
 * <p>
 * Each wizard which uses this mapper shall have a class extending this base
 * class. These mappers should only contain the creation of the mappings and not
 * contain any other operations (if possible). Having mappers containing only
 * map list creation has a couple of advantages:
 * <ul>
 * <li>The mappings are easy to see and extend.</li>
 * <li>The code itself is easy to extend and maintain.</li>
 * <li>Tests are easy to write against these.</li>
 * </ul>
 * Some guidelines when creating and extending these mappers:
 * <ul>
 * <li>
 * Do not store the logic for the mappings in other classes or enumerations.</li>
 * <li>
 * Keep the setting of the map list and of <code>noSourceDataUsed</code> in the
 * constructor. The wizard usually does not need to call a method on an
 * instance.</li>
 * <li>
 * If neccessary, entities should be provided in the constructor so they can be
 * non-<code>null</code>.</li>
 * </ul>
 */
public abstract class AbstractMapper {

  /**
   * Must be set through setMapList before any insert method runs. The insert methods add to this
   * list directly, so it has to be mutable.
   */
  private List<String> mapList;
  private boolean noSourceDataUsed;
  private SalesforceWsdlInfo wsdlInfo;
  /**
   * Header element names the WSDL declares for the current method. Null means no WSDL info was
   * set, and every header is then treated as present.
   */
  private Set<String> headersDefinedInWsdl;

  /**
   * Sets the WSDL information used to check which request headers exist.
   * 
   * @param wsdlInfo The SalesforceWsdlInfo instance to use.
   */
  @Deprecated
  public final void setWsdlInfo(SalesforceWsdlInfo wsdlInfo) {
    this.wsdlInfo = wsdlInfo;
  }

  /**
   * Marks that there will be no source mappings used for this request
   * generator.
   * 
   * @param value Whether there are source mappings at all.
   */
  protected final void setNoSourceDataUsed(boolean value) {
    noSourceDataUsed = value;
  }

  /**
   * Sets the list of mappings to use for this request generator.
   * 
   * @param mapList The list of mappings.
   */
  protected final void setMapList(List<String> mapList) {
    this.mapList = mapList;
  }

  /**
   * Applies the mapping data set in this class to the provided transformation.
   * 
   * @param transformation The {@link Transformation} instance to apply the data
   *          to.
   */
  protected final void apply(Transformation transformation) {
    // Call this after all insert methods; the transformation gets whatever the list holds at this
    // point.
    transformation.setMapList(mapList);
    transformation.setNoSourceDataUsedInMapping(noSourceDataUsed);
  }

  /**
   * Inserts a mapping for the generation of the request.
   */
  protected final void insertRequestGeneratorMappings() {

    // Both generator roots map to the empty list "[]": first the root, then the transaction root.
    String mappingString = MapStringFormat.format(
      MappingConstants.ROOT_GENERATOR_EXPR, "[]");
    mapList.add(mappingString);

    mappingString = MapStringFormat.format(
      MappingConstants.TRANSACTION_ROOT_GENERATOR_EXPR,
      "[]");

    mapList.add(mappingString);
  }

  /**
   * Inserts a mapping with a script expression.
   * 
   * @param targetPath The path to map into.
   * @param expr The script expression to use.
   */
  protected final void insertExpression(String targetPath, String expr) {
    // The modification warning is placed before every generated script, so the expression follows
    // it verbatim.
    String insert = MapStringFormat.format(targetPath,
      ScriptConstants.wrapInTags(ScriptModificationWarning.forMapping() + expr));
    mapList.add(insert);
  }

  /**
   * Inserts a mapping which maps a string value to the provided path.
   * 
   * @param targetPath The path to map into.
   * @param sourcePath The source string to use.
   */
  protected final void insertMapping(String targetPath, String sourcePath) {
    String map = getMapping(targetPath, sourcePath);
    mapList.add(map);
  }

  private String getMapping(String targetPath, String sourcePath) {
    String sourceData = ScriptModificationWarning.forMapping();
    // A global data element is written as a script reference, not a literal. Anything else becomes
    // a quoted string, e.g. a"b is written as "a\"b".
    if (GlobalDE.isGlobalDE(sourcePath)) {
      sourceData += sourcePath;
    }
    else {
      sourceData += "\"" + escapeDoubleQuotes(sourcePath) + "\"";
    }
    return MapStringFormat.format(targetPath,
      ScriptConstants.wrapInTags(sourceData));
  }

  private String escapeDoubleQuotes(String sourcePath) {
    // Escapes each double quote with a backslash so the value stays one string literal.
    return sourcePath.replace("\"", "\\\"");
  }

  /**
   * Inserts a mapping which maps an integer value to the provided path.
   * 
   * @param targetPath The path to map into.
   * @param sourceData The source integer to use.
   */
  protected final void insertMapping(String targetPath, int sourceData) {
    String insert = MapStringFormat.format(targetPath,
      ScriptConstants.wrapInTags(ScriptModificationWarning.forMapping()
        + Integer.toString(sourceData)));
    mapList.add(insert);
  }

  /**
   * Inserts a mapping which maps a boolean value to the provided path.
   * 
   * @param targetPath The path to map into.
   * @param sourceData The source boolean to use.
   */
  protected final void insertMapping(String targetPath, boolean sourceData) {
    String insert = MapStringFormat.format(targetPath,
      ScriptConstants.wrapInTags(ScriptModificationWarning.forMapping()
        + (sourceData ? "true" : "false")));
    mapList.add(insert);
  }

  @Deprecated
  protected final void insertConstantRequestHeaderMappings(
      SfdcMethodConfig config) {

    // Must run first, because mapMruHeader and insertConstantHeaders consult this set. It stays
    // null when no WSDL info was set.
    headersDefinedInWsdl = getMethodRequestHeadersFromWsdl(config);

    // The session id is always mapped, without checking the WSDL headers.
    mapSessionId();
    mapMruHeader(config);
    insertConstantHeaders(config);
  }

  private void mapSessionId() {
    String path = MappingConstants.REQUEST_SESSION_ID_FIELD;
    String sessionId = GlobalDE.forScript(LoginConstants.SESSION_ID_VARIABLE);
    insertMapping(path, sessionId);
  }

  private void mapMruHeader(SfdcMethodConfig config) {
    String path = MappingConstants.REQUEST_MRUHEADER_FIELD;
    if (doesHeaderExist(path)) {
      insertMapping(path, false);
    }
  }

  private void insertConstantHeaders(SfdcMethodConfig config) {

    for (ConstantHeaderMapping headerMapping : config
        .getConstantHeaderMappings()) {

      if (doesHeaderExist(headerMapping)) {
        insertMapping(headerMapping);
      }
    }
  }

  private Set<String> getMethodRequestHeadersFromWsdl(SfdcMethodConfig config) {

    // Without WSDL info there is nothing to check against. Null makes doesHeaderExist accept every
    // header.
    if (wsdlInfo == null) {
      return null;
    }

    return wsdlInfo.getRequestHeaderElements(config.getMethodName());
  }

  private boolean doesHeaderExist(ConstantHeaderMapping headerMapping) {
    if (headersDefinedInWsdl == null) {
      return true;
    }

    return doesHeaderExist(headerMapping.getTargetPath());
  }

  private boolean doesHeaderExist(String targetPath) {
    if (headersDefinedInWsdl == null) {
      return true;
    }

    // Example: "root$transaction.header$MruHeader$updateMru$" loses its prefix to give
    // "MruHeader$updateMru$", and the split on "." or "$" yields "MruHeader".
    String withoutRoot = StringUtils.removeStart(targetPath,
      "root$transaction.header$");
    // The header name is the first path segment after the header root.
    String headerName = withoutRoot.split("\\.|\\$", 2)[0];
    return headersDefinedInWsdl.contains(headerName);
  }

  /**
   * Only String, Boolean and Integer values are supported. Any other type, or null, throws a
   * RuntimeException.
   */
  private void insertMapping(ConstantHeaderMapping mapping) {

    Object value = mapping.getValue();

    if (value instanceof String) {
      insertMapping(mapping.getTargetPath(), (String) value);
    }
    else if (value instanceof Boolean) {
      insertMapping(mapping.getTargetPath(), ((Boolean) value).booleanValue());
    }
    else if (value instanceof Integer) {
      insertMapping(mapping.getTargetPath(), ((Integer) value).intValue());
    }
    else {
      throw new RuntimeException("I do not know how to insert a mapping "
          + "with the value " + value
          + (value == null ? "" : " [of type " + value.getClass().getName() + "]"));
    }
  }

  /**
   * Inserts the mappings using the settings from the provided retry policy into
   * the list of mappings kept by this mapper.
   * 
   * @param policy The Salesforce retry policy to use.
   */
  protected final void mapRetryPolicy(RetryPolicy policy) {
    // Adds the retry policy mappings to this mapper's list in place.
    new RetryPolicyMapper(policy).applyRetryPolicy(mapList);
  }

  protected final void insertHeaderMappings(SfdcMethod method,
      SalesforceConnector connector, SoapHeader ... headersToInsert) {

    // A null connector passes a null ID to the lookup.
    List<SoapHeader> headers = DefaultSoapHeaderLookup.getDefaultHeadersWithOverrides(
      method, getID(connector), headersToInsert);

    for (SoapHeader header : headers) {
      mapList.addAll(header.getMapList());
    }
  }

  private SalesforceConnectorId getID(SalesforceConnector connector) {
    if (connector == null) {
      return null;
    }

    return connector.getID();
  }

}
