/*
 * Converts web service transport objects from the design backend into design-side types:
 * definition contents with compressed configuration and schemas, custom fields grouped by
 * category, and saved searches as a name-to-value map. In the other direction, it turns connector
 * endpoint settings into web service parameters. Compressed strings are base64-decoded and
 * inflated through ZipUtils. Several conversions pair two arrays by index, so each pair must have
 * matching lengths. All methods are static and package-private and keep no state.
 */
package com.alrania.integration.server.implementation.webservice.connector;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.DataFormatException;

import org.alrania.integration.data.Password;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.design.netsuite.cf.meta.NetSuiteCustomField;
import org.alrania.integration.design.netsuite.cf.meta.NetSuiteCustomFields;
import org.alrania.integration.design.netsuite.cf.meta.NetSuiteObjectCustomFields;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.integration.jitterbitconnector.UserCredentials;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsEndpointParameters;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsNameValuePair;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsNetSuiteCustomFieldNew;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsNetSuiteCustomFieldsNew;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsNetSuiteDefinitionContents;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsNetSuiteObjectCustomFieldsNew;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsNetSuiteSavedSearch;
import org.alrania.integration.server.netsuite.wsdl.NetSuiteDefinitionContents;
import org.alrania.util.zip.ZipUtils;

/**
 * Helper methods to convert netsuite data from network transportable 
 * form to a UI viewable form. 
 */
public class NetSuiteDesignInfoProviderHelper {
	/**
	 * Converts the backend <code>WsNetSuiteDefinitionContents</code> into 
	 * a UI viewable <code>NetSuiteDefinitionContents</code>.
	 * @param netSuiteDefinitionContents The object received from the back end
	 * server, before being unzipped.
	 * @return a <code>NetSuiteDefinitionContents</code> 
	 */
	static NetSuiteDefinitionContents convert(
			WsNetSuiteDefinitionContents netSuiteDefinitionContents) {
		// Turns the checked DataFormatException from a bad compressed payload into an unchecked
		// RuntimeException after printing its stack trace, so callers need not declare it.
		try {
			return convertImpl(netSuiteDefinitionContents);
		} catch (DataFormatException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Helper for {@link #convert(WsNetSuiteDefinitionContents)}
	 * 
	 * @param netSuiteDefinitionContents The object received from the back end
	 * server, before being unzipped.
	 * @return a <code>NetSuiteDefinitionContents</code>
	 */
	static NetSuiteDefinitionContents convertImpl(
			WsNetSuiteDefinitionContents netSuiteDefinitionContents) throws DataFormatException {
		// The configuration XML arrives base64-encoded and compressed, and is stored decoded
		// alongside the WSDL key.
		String decodedServerConfig = ZipUtils.base64DecodeAndInflateString(
				netSuiteDefinitionContents.getConfigXml());
		NetSuiteDefinitionContents newDefContents =
			new NetSuiteDefinitionContents(
					netSuiteDefinitionContents.getNetsuiteWsdlKey(), decodedServerConfig);
		// getWsdlConnentsKey and getWsdlConnents are parallel arrays: the key at index i names the
		// schema whose compressed text sits at index i. For keys [k0, k1] and contents [c0, c1],
		// the result gets setXsdSchema(k0, inflate(c0)) and then setXsdSchema(k1, inflate(c1)).
		// The loop length comes from the key array, so a shorter contents array throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < netSuiteDefinitionContents.getWsdlConnentsKey().length; ++i) {
			newDefContents.setXsdSchema(
					netSuiteDefinitionContents.getWsdlConnentsKey()[i],
					ZipUtils.base64DecodeAndInflateString(
							netSuiteDefinitionContents.getWsdlConnents()[i])); 
		}
		return newDefContents;
	}
	
	/**
	 * Converts the backend NetSuiteObjectCustomFields to a UI version of that object.
	 */
	static NetSuiteObjectCustomFields convert(WsNetSuiteObjectCustomFieldsNew objCustFieldsWS) {
		NetSuiteObjectCustomFields objCustFields;
		// A null or empty id selects the no-argument constructor, so an empty string is never
		// passed on as an id.
		if (Strings.isNullOrEmpty(objCustFieldsWS.getCustomObjectId())) {
			objCustFields = new NetSuiteObjectCustomFields();
		} else {
			objCustFields = new NetSuiteObjectCustomFields(objCustFieldsWS.getCustomObjectId());
		}
		// Categories and custom field lists are parallel arrays indexed together. The count comes
		// from the category array, and each list is converted by the overload below before being
		// added under its category.
		for (int i = 0, n = objCustFieldsWS.getCustomFieldCategory().length; i < n; ++i) {
			NetSuiteCustomFields customFields = convert(objCustFieldsWS.getCustomFields()[i]);
			objCustFields.add(objCustFieldsWS.getCustomFieldCategory()[i], customFields.getCustomFields());
		}
		return objCustFields;
	}
	
	/**
	 * Converts a backend NetSuiteCustomFields to UI version. 
	 */
	static NetSuiteCustomFields convert(WsNetSuiteCustomFieldsNew customFields) {
		NetSuiteCustomFields newCustomFields = new NetSuiteCustomFields();
		// Each transport field maps one-to-one, keeping label, internal id, script id and field
		// type in that constructor order; an empty list gives an empty result.
		for (int i = 0, n = customFields.getCustomFieldList().length; i < n; ++i) {
			WsNetSuiteCustomFieldNew field = customFields.getCustomFieldList()[i];
			newCustomFields.add(new NetSuiteCustomField(
					field.getCustomLabel(), field.getInternalId(), field.getScriptId(), 
					field.getFieldType()));
		}
		return newCustomFields;
	}

	/**
	 * Converts the <code>WsNetSuiteSavedSearch</code> to a map of its name/value pairs. 
	 * @param savedSearch The saved search object we want to convert 
	 * @return a map from each pair's name to its value
	 */
	static Map<String, String> convertToSavedSearch(WsNetSuiteSavedSearch savedSearch) {
		// A HashMap keeps no order, and a name that appears more than once keeps only its last
		// value.
		Map<String, String> ret = Maps.newHashMap();
		for (WsNameValuePair wsNVPair : savedSearch.getSavedSeaches()) {
			ret.put(wsNVPair.getName(), wsNVPair.getValue());
		}
		return ret;
	}
	
	/**
	 * Converts connection parameter information from the {@link ConnectorEndpoint} 
	 * to web service version {@link WsEndpointParameters} 
	 * @param alraniaUserName  The name of the user stored on the system. 
	 * @param alraniaPasswordMD5 Password of the current user,
	 * MD5 encoded.  
	 * @param endpoint The endpoint configuration information entered by the user in the 
	 * UI
	 * @return a {@link WsEndpointParameters} with the data. 
	 */
	static final WsEndpointParameters createWsEndpointParams(
			String alraniaUserName, 
			String alraniaPasswordMD5,
			ConnectorEndpoint endpoint) {
		// Unlike the Worker's builder in MSCrmDesignInfoProviderWsImpl, this version puts the user
		// name and MD5 password hash inside the parameters instead of passing them as separate
		// call arguments.
		WsEndpointParameters endpointParams = new WsEndpointParameters();
		endpointParams.setAlraniaUser(alraniaUserName);
		endpointParams.setAlraniaMd5Pwd(alraniaPasswordMD5);
		endpointParams.setEndpointTypeName(endpoint.getConnectorTypeId());
		endpointParams.setEndpointGUID(endpoint.getID().toString());
	
		EndpointParameters epParams = endpoint.getConnectionParameters();
		endpointParams.setHost(epParams.getServer().getAddress());
		UserCredentials userCredentials = epParams.getUserCredentials();
		endpointParams.setUser(userCredentials.getUsername());
		Optional<Password> password = userCredentials.getPassword();
		if (password.isPresent()) {
			endpointParams.setPassword(password.get().clearText());
		}
		// False because any password copied above is clear text; the flag is set even when no
		// password is present.
		endpointParams.setIsPasswordEncrypted(false);
		
		List<WsNameValuePair> nameValuePairs = Lists.newArrayList();
		Properties additionalParams = epParams.getAdditionalParams();
		// Same iteration as the Worker's builder: default properties are included, non-string
		// entries are skipped, and the order is unspecified.
		for (String name : additionalParams.stringPropertyNames()) {
			String value = additionalParams.getProperty(name);
			nameValuePairs.add(new WsNameValuePair(name, value));
		}
		endpointParams.setAdditionalParameters(
				nameValuePairs.toArray(new WsNameValuePair[nameValuePairs.size()]));
		
		return endpointParams;
	}

}
