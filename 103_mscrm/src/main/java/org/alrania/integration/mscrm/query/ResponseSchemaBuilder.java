package org.alrania.integration.mscrm.query;

import java.io.IOException;

import org.alrania.integration.jitterbitconnector.SchemaData;
import org.alrania.integration.mscrm.metadata.MSCrmMetaDataException;
import org.alrania.integration.mscrm.metadata.MSCrmObjectLookup;
import org.alrania.util.zip.CompressedAndBase64EncodedString;

/**
 * Builds the XML schema definition of the response.
 * <p>
 * For example, if the user wants to select all the standard
 * attributes of the Account object, then the response might look
 * like this:
 * 
 * <pre>
 * &lt;retrieveMultipleResult success="true" message="">
 *   &lt;resultset time="62221">
 *     &lt;result>
 *       &lt;address1_addressid>00000000-0000-0000-0000-000000000000&lt;/address1_addressid>
 *       &lt;address1_addresstypecode>1&lt;/address1_addresstypecode>
 *       &lt;address1_city>Redmond&lt;/address1_city>
 *       ...[164 other attributes]...
 *     &lt;/result>
 *     ...[119 other results]...
 *   &lt;/resultset>
 * &lt;/retrieveMultipleResult>
 * </pre>
 * 
 * Notice how the datetime attributes are normalized, for example
 * <code>createdon_datetime</code> has a Date component (YYYY-MM-DD)
 * and an Time component (HH:MM:SS) and the response contains both.
 * 
 * The response should look more like this instead:
 * 
 * <pre>
 * &lt;retrieveResponses>
 *   &lt;success>true&lt;/success>
 *   &lt;message>&lt;/message>
 *   &lt;retrieveResponse>
 *     &lt;success>true&lt;success/>
 *     &lt;message>&lt;/message>
 *     &lt;resultSet>
 *       &lt;resultset>
 *         &lt;result>
 *           &lt;address1_createdon>2014-06-12T04:34:50+0200&lt;/address1_createdon>
 *           ...
 *         &lt;/result>
 *         ...
 *       &lt;/resultset>
 *     &lt;/resultSet>
 *   &lt;/retrieveResponse>
 * &lt;/retrieveResponses>
 * </pre>
 */
public final class ResponseSchemaBuilder {

	/**
	 * Parses FetchXML, describing each referenced object through objectLookup. Returns the
	 * compressed schema keyed by RESPONSE_ROOT. Malformed FetchXML or unknown attributes surface
	 * as MSCrmMetaDataException.
	 */
	public static SchemaData buildSchema(String fetchXml, MSCrmObjectLookup objectLookup)
			throws MSCrmMetaDataException, IOException {
		ResponseStructure structure = new ResponseStructureParser(objectLookup).parse(fetchXml);
		// The same name must go into the schema and into SchemaData, or the declared root would
		// not match the schema's outer element.
		String rootName = MSCrmQueryConstants.RESPONSE_ROOT;
		CompressedAndBase64EncodedString compressedSchema = CompressedAndBase64EncodedString
				.compress(structure.toXmlSchema(rootName));
		return new SchemaData(rootName, compressedSchema);
	}

	/**
	 * Static entry point only; no instances.
	 */
	private ResponseSchemaBuilder() {
	}
	
}
