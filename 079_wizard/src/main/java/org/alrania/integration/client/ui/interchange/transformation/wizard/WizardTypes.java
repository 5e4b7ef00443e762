/*
 * Holds one prebuilt WizardType for each kind of structure the transformation wizard can handle.
 * Each constant pairs two name strings, a Nature, and a source and target page chain factory. Each
 * is an anonymous subclass that decides whether it matches a transformation by testing the runtime
 * class of the transformation's input or output structure. DATABASE and LDAP also match a
 * Locatable by the class of its location. The constants are built once when the class initialises,
 * so each constant's factory instances are shared by every caller that reaches them through it.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard;

import org.alrania.integration.client.ui.interchange.transformation.wizard.WizardType.Nature;
import org.alrania.integration.client.ui.interchange.transformation.wizard.db.DatabaseSourcePageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.db.DatabaseTargetPageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.edi.EdiSourcePageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.edi.EdiTargetPageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.json.JsonSourcePageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.json.JsonTargetPageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.ldap.LdapSourcePageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.ldap.LdapTargetPageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.text.TextSourcePageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.text.TextTargetPageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.webservice.RequestAsSourcePageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.webservice.RequestAsTargetPageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.webservice.ResponseAsSourcePageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.webservice.ResponseAsTargetPageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.xml.XmlSourcePageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.xml.XmlTargetPageChainFactory;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.data.structure.NoStructure;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.WebServiceRequestStructure;
import org.alrania.integration.data.structure.WebServiceResponseStructure;
import org.alrania.integration.data.structure.XmlStructure;

/**
 * Collection of {@link WizardType}s. As an alternative to client code
 * having to determine which factory instance is appropriate in a given
 * context, this provides a set of preconstructed static instances. Each
 * should be treated as effectively but informally final.
 */
public final class WizardTypes {

	/**
	 * Database structures are FLAT_OR_HIERARCHICAL, which DatabasePageChain turns into a MAYBE
	 * update-source-table flag when it receives this nature as the opposing one. The two name
	 * strings are identical here, unlike WEBSERVICE_REQUEST.
	 */
	public static final WizardType DATABASE = new WizardType(
			"Database", "Database", Nature.FLAT_OR_HIERARCHICAL,
			new DatabaseSourcePageChainFactory(),
			new DatabaseTargetPageChainFactory()) {

		// Matches on the class of the locatable's location, so a null location gives false; a null
		// locatable throws NullPointerException.
		@Override
		public boolean isTiedToLocatable(Locatable locatable) {
			return locatable.getLocation() instanceof DatabaseLocation;
		}

		// instanceof is false for a null input structure, so a transformation with no input
		// structure yet is not tied here; a null transformation throws.
		@Override
		public boolean isTiedToInput(Transformation transformation) {
			return transformation.getInputStructure() instanceof DatabaseStructure;
		}

		// Mirrors isTiedToInput on the output side; a transformation with database structures on
		// both sides is tied to this type both ways.
		@Override
		public boolean isTiedToOutput(Transformation transformation) {
			return transformation.getOutputStructure() instanceof DatabaseStructure;
		}
	};

	/**
	 * Also FLAT_OR_HIERARCHICAL, but without an isTiedToLocatable override, so locatable matching
	 * is whatever WizardType itself provides.
	 */
	public static final WizardType TEXT = new WizardType(
			"Text", "Text", Nature.FLAT_OR_HIERARCHICAL,
		   new TextSourcePageChainFactory(),
		   new TextTargetPageChainFactory()) {

		@Override
		public boolean isTiedToInput(Transformation transformation) {
			return transformation.getInputStructure() instanceof TextStructure;
		}

		@Override
		public boolean isTiedToOutput(Transformation transformation) {
			return transformation.getOutputStructure() instanceof TextStructure;
		}

	};

	/**
	 * HIERARCHICAL, like the web service, LDAP, JSON and EDI types below; a database source chain
	 * given this nature as the opposing one sets its update-source-table flag to FALSE.
	 */
	public static final WizardType XML = new WizardType(
			"XML", "XML", Nature.HIERARCHICAL,
		   new XmlSourcePageChainFactory(),
		   new XmlTargetPageChainFactory()) {

		@Override
		public boolean isTiedToInput(Transformation transformation) {
			return transformation.getInputStructure() instanceof XmlStructure;
		}

		@Override
		public boolean isTiedToOutput(Transformation transformation) {
			return transformation.getOutputStructure() instanceof XmlStructure;
		}
	};

	/**
	 * Request and response are separate types with their own factory pairs, so an input that is a
	 * WebServiceRequestStructure ties to this constant but not to WEBSERVICE_RESPONSE.
	 */
	public static final WizardType WEBSERVICE_REQUEST = new WizardType(
			"WebServiceRequest", "Web Service Request", Nature.HIERARCHICAL,
		   new RequestAsSourcePageChainFactory(),
		   new RequestAsTargetPageChainFactory()) {

		@Override
		public boolean isTiedToInput(Transformation transformation) {
			return transformation.getInputStructure() instanceof WebServiceRequestStructure;
		}

		@Override
		public boolean isTiedToOutput(Transformation transformation) {
			return transformation.getOutputStructure() instanceof WebServiceRequestStructure;
		}
	};

	public static final WizardType WEBSERVICE_RESPONSE = new WizardType(
			"WebServiceResponse", "Web Service Response", Nature.HIERARCHICAL,
		   new ResponseAsSourcePageChainFactory(),
		   new ResponseAsTargetPageChainFactory()) {

		@Override
		public boolean isTiedToInput(Transformation transformation) {
			return transformation.getInputStructure() instanceof WebServiceResponseStructure;
		}

		@Override
		public boolean isTiedToOutput(Transformation transformation) {
			return transformation.getOutputStructure() instanceof WebServiceResponseStructure;
		}
	};

	/**
	 * Apart from DATABASE, this is the only constant here that overrides isTiedToLocatable,
	 * matching an LdapLocation.
	 */
	public static final WizardType LDAP = new WizardType(
			"LDAP", "LDAP", Nature.HIERARCHICAL,
			new LdapSourcePageChainFactory(),
			new LdapTargetPageChainFactory()) {

		@Override
		public boolean isTiedToLocatable(Locatable locatable) {
			return locatable.getLocation() instanceof LdapLocation;
		}

		@Override
		public boolean isTiedToInput(Transformation transformation) {
			return transformation.getInputStructure() instanceof LdapStructure;
		}

		@Override
		public boolean isTiedToOutput(Transformation transformation) {
			return transformation.getOutputStructure() instanceof LdapStructure;
		}
	};
	
	public static final WizardType JSON = new WizardType(
			"JSON", "JSON", Nature.HIERARCHICAL,
		   new JsonSourcePageChainFactory(),
		   new JsonTargetPageChainFactory()) {

		@Override
		public boolean isTiedToInput(Transformation transformation) {
			return transformation.getInputStructure() instanceof JsonStructure;
		}

		@Override
		public boolean isTiedToOutput(Transformation transformation) {
			return transformation.getOutputStructure() instanceof JsonStructure;
		}
	};

	/**
	 * Both tied checks return false whatever the transformation holds, so no transformation is
	 * matched to EDI through them, although both page chain factories are supplied.
	 */
	public static final WizardType EDI = new WizardType(
			"EDI", "EDI", Nature.HIERARCHICAL,
		   new EdiSourcePageChainFactory(),
		   new EdiTargetPageChainFactory()) {

		@Override
		public boolean isTiedToInput(Transformation transformation) {
			return false;
		}

		@Override
		public boolean isTiedToOutput(Transformation transformation) {
			return false;
		}
	};

	/**
	 * The only FLAT type; it supplies a factory for the no-structure source pages and passes null
	 * in place of a target factory.
	 */
	public static final WizardType NONE = new WizardType(
			"NONE", "(None)", Nature.FLAT,
			new NoSourceStructurePageChainFactory(),
			null) {

		// Ties only when the input is an actual NoStructure instance; a null input structure does
		// not match.
		@Override
		public boolean isTiedToInput(Transformation transformation) {
			return transformation.getInputStructure() instanceof NoStructure;
		}

		@Override
		public boolean isTiedToOutput(Transformation transformation) {
			return transformation.getOutputStructure() instanceof NoStructure;
		}
	};

	/**
	 * Leaves the static constants as the only way these types are reached.
	 */
	private WizardTypes() {
		// not instantiable
	}
}
