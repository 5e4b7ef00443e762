/*
 * Defines the closed set of entity kinds, each with a fixed numeric id, an optional implementing
 * class name, display strings, an id factory and a fixed root-folder GUID. Lookups go from a
 * stored number through fromId to a constant, then through getIntegrationId or
 * createIntegrationEntityId to a typed id object, with getRootFolderId supplying the parent folder
 * id for that kind. Four umbrella constants group related operation types: each reports its
 * members through getEncompassedTypes, and every member overrides getServerId to return the
 * umbrella's id. A static check runs once when the enum loads, after all constants are built, and
 * rejects duplicate numeric ids (including the reserved ones) and duplicate root-folder GUIDs.
 */
package org.alrania.integration.data.entity;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.id.AutoDeskCreateId;
import org.alrania.integration.data.entity.id.AutoDeskDeleteId;
import org.alrania.integration.data.entity.id.AutoDeskEndpointId;
import org.alrania.integration.data.entity.id.AutoDeskGetId;
import org.alrania.integration.data.entity.id.AutoDeskUpdateId;
import org.alrania.integration.data.entity.id.AutoDeskUpsertId;
import org.alrania.integration.data.entity.id.EBSEndpointId;
import org.alrania.integration.data.entity.id.EBSFunctionId;
import org.alrania.integration.data.entity.id.EmailMessageId;
import org.alrania.integration.data.entity.id.FolderId;
import org.alrania.integration.data.entity.id.HttpEndpointId;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.entity.id.JmsMessageId;
import org.alrania.integration.data.entity.id.MSAXEndpointId;
import org.alrania.integration.data.entity.id.MSAXFunctionId;
import org.alrania.integration.data.entity.id.MSCrmCreateId;
import org.alrania.integration.data.entity.id.MSCrmDeleteId;
import org.alrania.integration.data.entity.id.MSCrmEndpointId;
import org.alrania.integration.data.entity.id.MSCrmQueryId;
import org.alrania.integration.data.entity.id.MSCrmUpdateId;
import org.alrania.integration.data.entity.id.MSCrmUpsertId;
import org.alrania.integration.data.entity.id.MSGPCreateId;
import org.alrania.integration.data.entity.id.MSGPDeleteId;
import org.alrania.integration.data.entity.id.MSGPEndpointId;
import org.alrania.integration.data.entity.id.MSGPUpdateId;
import org.alrania.integration.data.entity.id.NetSuiteCreateId;
import org.alrania.integration.data.entity.id.NetSuiteDeleteId;
import org.alrania.integration.data.entity.id.NetSuiteEndpointId;
import org.alrania.integration.data.entity.id.NetSuiteQueryId;
import org.alrania.integration.data.entity.id.NetSuiteUpdateId;
import org.alrania.integration.data.entity.id.NetSuiteUpsertId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.RootFolderId;
import org.alrania.integration.data.entity.id.SalesforceBulkLoadId;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.data.entity.id.SalesforceCreateId;
import org.alrania.integration.data.entity.id.SalesforceDeleteId;
import org.alrania.integration.data.entity.id.SalesforceQueryId;
import org.alrania.integration.data.entity.id.SalesforceUpdateId;
import org.alrania.integration.data.entity.id.SalesforceUpsertId;
import org.alrania.integration.data.entity.id.SapEndpointId;
import org.alrania.integration.data.entity.id.SapFunctionId;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.data.entity.id.ScriptId;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.entity.id.WebServiceCallId;

/**
 * *** DO NOT CHANGE ANY NUMERICAL IDENTIFIER. ***
 * ** ONLY APPEND TO THE END OF THIS SEQUENCE. ***
 * <p>
 * IMPORTANT: Every IntegrationEntity type must have a corresponding
 * EntityType enum value. However, not every EntityType enum value
 * should have a corresponding IntegrationEntity type.
 * <p>
 * Each EntityType instance should be constructed with the IntegrationEntity
 * class name only if that IntegrationEntity is instantiable.
 * <p>
 * Note: if you add an option to {@link #createIntegrationEntityIdImpl}, add the
 *       equivalent case in {@link #getRootFolderId} and pick a unique
 *       GUID for it.
 */
public enum EntityType {
	/**
	 * Placeholder with id 0 and no implementing class; fromId(0) returns it, while
	 * createIntegrationEntityIdImpl and getRootFolderId both yield null for it instead of an
	 * object.
	 */
	None(0, null, "Invalid", "-"),
	// folder item types
	Project(20, "org.alrania.integration.data.project.IntegrationProject", "Project", "Projects"),
	/**
	 * Constants are not declared in id order (Operation is 6, Source is 2). fromId matches on the
	 * id field, so declaration order does not affect lookup, but it does set the order of values()
	 * and allTypes(). The fifth argument gives a mnemonic string that differs from the display
	 * name.
	 */
	Operation(6, "org.alrania.integration.data.entity.Operation", "Operation", "Operations", "&Operation"),
	Transformation(4, "org.alrania.integration.data.entity.Transformation", "Transformation", "Transformations",
			"&Transformation"),
	Source(2, "org.alrania.integration.data.entity.Source", "Source", "Sources", "&Source"),
	Target(3, "org.alrania.integration.data.entity.Target", "Target", "Targets", "T&arget"),
	WebServiceCall(10, "org.alrania.integration.data.entity.WebServiceCall", "Web Service Method",
			"Web Service Methods", "&Web Service Method"),
	Document(17, "org.alrania.integration.data.entity.TextDocument", "File Format", "File Formats", "&File Format"),
	Schedule(5, "org.alrania.integration.data.entity.Schedule", "Schedule", "Schedules", "Schedu&le"),
	EmailMessage(16, "org.alrania.integration.data.entity.EmailMessage", "Email Message", "Email Messages",
			"&Email Message"),
	JmsMessage(22, "org.alrania.integration.data.entity.JmsMessage", "JMS Message", "JMS Messages", "&JMS Message"),
	Script(23, "org.alrania.integration.data.entity.Script", "Script", "Scripts", "Sc&ript"),
	HttpEndpoint(24, "org.alrania.integration.data.entity.HttpEndpoint", "Hosted HTTP Endpoint", "Hosted HTTP Endpoints",
		"Hosted &HTTP Endpoint"),
	// Salesforce Wizard Types
	SalesforceQuery(25, "org.alrania.integration.data.entity.SalesforceQuery", "Salesforce Query", "Salesforce Queries",
			"Salesforce &Query"),
	SalesforceUpsert(26, "org.alrania.integration.data.entity.SalesforceUpsert", "Salesforce Upsert",
			"Salesforce Upserts", "Salesforce &Upsert"),
	SalesforceCreate(27, "org.alrania.integration.data.entity.SalesforceCreate", "Salesforce Insert",
			"Salesforce Inserts", "Salesforce &Insert"),
	SalesforceUpdate(28, "org.alrania.integration.data.entity.SalesforceUpdate", "Salesforce Update",
			"Salesforce Updates", "Salesforce U&pdate"),
	SalesforceBulkLoad(29, "org.alrania.integration.data.entity.SalesforceBulkLoad", "Salesforce Bulk Process",
			"Salesforce Bulk Processes", "Salesforce &Bulk Process"),
	SalesforceDelete(30, "com.alrania.integration.data.entity.SalesforceDelete", "Salesforce Delete", "Salesforce Deletes",
			"Salesforce &Delete"),
	// Salesforce Connector
	SalesforceConnector(31, "org.alrania.integration.data.entity.SalesforceConnector", "Salesforce Org", "Salesforce Orgs",
			"Salesforce Or&g"),
	// marker-only wizard types
	DatabaseToDatabaseConnect(101, null, "Database To Database", "Database To Database"),
	/**
	 * Together with its neighbours (ids 101 to 105), this constant has no implementing class and
	 * isWizardType returns true for it. createIntegrationEntityIdImpl throws for it, yet
	 * getRootFolderId still gives it its own folder GUID.
	 */
	DatabaseToTextConnect(102, null, "Database To Text", "Database To Text"),
	DatabaseToXmlConnect(103, null, "Database To XML", "Database To XML"),
	TextToDatabaseConnect(104, null, "Text To Database", "Text To Database"),
	XmlToDatabaseConnect(105, null, "XML To Database", "XML To Database"),
	// endpoint connector types
	SapEndpoint(201, "org.alrania.integration.data.connector.SapEndpoint", "SAP Endpoint", "SAP Endpoints"),
	SapFunction(202, "org.alrania.integration.data.connector.SapFunction", "SAP Function", "SAP Functions"),
	MSCrmEndpoint(203, "org.alrania.integration.data.connector.MSCrmEndpoint", "MS CRM Endpoint", "MS CRM Endpoints"),
	/**
	 * Overriding getServerId in this constant body makes getServerId return 208, the umbrella's
	 * id, while getId still returns 204. getId identifies the specific operation, and getServerId
	 * groups it under its umbrella. The sibling overrides below follow the same pattern.
	 */
	MSCrmCreate(204, "org.alrania.integration.data.connector.MSCrmCreate", "MS CRM Create", "MS CRM Creates") {
		@Override
		public int getServerId() {
			return MSCrmFunction.id;
		}
	},
	MSCrmUpdate(205, "org.alrania.integration.data.connector.MSCrmUpdate", "MS CRM Update", "MS CRM Updates") {
		@Override
		public int getServerId() {
			return MSCrmFunction.id;
		}
	},
	MSCrmDelete(206, "org.alrania.integration.data.connector.MSCrmDelete", "MS CRM Delete", "MS CRM Deletes") {
		@Override
		public int getServerId() {
			return MSCrmFunction.id;
		}
	},
	MSCrmQuery(207, "org.alrania.integration.data.connector.MSCrmQuery", "MS CRM Query", "MS CRM Queries") {
		@Override
		public int getServerId() {
			return MSCrmFunction.id;
		}
	},
	/**
	 * Id 209 is declared before the umbrella's 208; only uniqueness matters, and ensureUniqueIDs
	 * checks that when the class loads.
	 */
	MSCrmUpsert(209, "org.alrania.integration.data.connector.MSCrmUpsert", "MS CRM Upsert", "MS CRM Upserts") {
		@Override
		public int getServerId() {
			return MSCrmFunction.id;
		}
	},
	/**
	 * The umbrella for the five operation types listed in getEncompassedTypes. It has no
	 * implementing class, and createIntegrationEntityIdImpl throws for it.
	 * ensureUniqueRootFolderIDs skips it, so a collision with its folder GUID would not be
	 * detected.
	 */
	MSCrmFunction(208, null, "MS CRM Function", "MS CRM Functions") {
		@Override
		public boolean isUmbrellaType() {
			return true;
		}

		@Override
		public ImmutableSet<EntityType> getEncompassedTypes() {
			return ImmutableSet.of(MSCrmQuery, MSCrmUpsert, MSCrmCreate, MSCrmUpdate, MSCrmDelete);
		}
	},
	MSGPEndpoint(210, "org.alrania.integration.data.connector.MSGPEndpoint", "MS GP Endpoint", "MS GP Endpoints"),
	/**
	 * Umbrella over three types, each of which overrides getServerId to return 211. Its folder
	 * GUID is still checked for uniqueness.
	 */
	MSGPFunction(211, null, "MS GP Function", "MS GP Functions") {
		@Override
		public boolean isUmbrellaType() {
			return true;
		}
		@Override
		public ImmutableSet<EntityType> getEncompassedTypes() {
			return ImmutableSet.of(MSGPCreate, MSGPUpdate, MSGPDelete);
		}
	},
	MSGPCreate(212, "org.alrania.integration.data.connector.MSGPCreate", "MS GP Create", "MS GP Creates") {
		@Override
		public int getServerId() {
			return MSGPFunction.id;
		}
	},
	MSGPUpdate(213, "org.alrania.integration.data.connector.MSGPUpdate", "MS GP Update", "MS GP Updates") {
		@Override
		public int getServerId() {
			return MSGPFunction.id;
		}
	},
	MSGPDelete(214, "org.alrania.integration.data.connector.MSGPDelete", "MS GP Delete", "MS GP Deletes") {
		@Override
		public int getServerId() {
			return MSGPFunction.id;
		}
	},
	AutoDeskEndpoint(215, "org.alrania.integration.data.connector.AutoDeskEndpoint", "PLM 360 Endpoint", "PLM 360 Endpoints"),
	/**
	 * Umbrella over five types whose getServerId returns 216. The member list's order does not
	 * follow declaration order, which has no effect on set membership checks.
	 */
	AutoDeskFunction(216, null, "AutoDesk Function", "AutoDesk Functions") {
		@Override
		public boolean isUmbrellaType() {
			return true;
		}
		@Override
		public ImmutableSet<EntityType> getEncompassedTypes() {
			return ImmutableSet.of(AutoDeskGet, AutoDeskCreate, AutoDeskUpsert, AutoDeskUpdate, AutoDeskDelete);
		}
	},
	AutoDeskGet(217, "org.alrania.integration.data.connector.AutoDeskGet", "PLM 360 Get", "PLM 360 Gets") {
		@Override
		public int getServerId() {
			return AutoDeskFunction.id;
		}
	},
	AutoDeskCreate(218, "org.alrania.integration.data.connector.AutoDeskCreate", "PLM 360 Create", "PLM 360 Creates") {
		@Override
		public int getServerId() {
			return AutoDeskFunction.id;
		}
	},
	AutoDeskUpdate(219, "org.alrania.integration.data.connector.AutoDeskUpdate", "PLM 360 Update", "PLM 360 Updates") {
		@Override
		public int getServerId() {
			return AutoDeskFunction.id;
		}
	},
	AutoDeskDelete(220, "org.alrania.integration.data.connector.AutoDeskDelete", "PLM 360 Delete", "PLM 360 Deletes") {
		@Override
		public int getServerId() {
			return AutoDeskFunction.id;
		}
	},
	/**
	 * Id 227 is out of sequence: it sits between 220 and the 221 to 226 used below, so a newly
	 * appended constant must skip it. ensureUniqueIDs fails class loading on any clash.
	 */
	AutoDeskUpsert(227, "org.alrania.integration.data.connector.AutoDeskUpsert", "PLM 360 Upsert", "PLM 360 Upserts") {
		@Override
		public int getServerId() {
			return AutoDeskFunction.id;
		}
	},
	MSAXEndpoint(221, "org.alrania.integration.data.connector.MSAXEndpoint", "MS AX Endpoint", "MS AX Endpoints"),
	/**
	 * Unlike the four umbrella constants, this function type has an implementing class and no
	 * override. That gives getServerId equal to getId, isUmbrellaType false, and an empty
	 * getEncompassedTypes.
	 */
	MSAXFunction(222, "org.alrania.integration.data.connector.MSAXFunction", "MS AX Function", "MS AX Functions"),
	EBSEndpoint(225, "org.alrania.integration.data.connector.EBSEndpoint", "EBS Endpoint", "EBS Endpoints"),
	EBSFunction(226, "org.alrania.integration.data.connector.EBSFunction", "EBS Concurrency Program", "EBS Concurrency Programs"),
	NetSuiteEndpoint(228, "org.alrania.integration.data.connector.NetSuiteEndpoint", "NetSuite Endpoint", "NetSuite Endpoints"),
	NetSuiteCreate(229, "org.alrania.integration.data.connector.NetSuiteCreate", "NetSuite Create", "NetSuite Creates") {
		@Override
		public int getServerId() {
			return NetSuiteFunction.id;
		}
	},
	NetSuiteUpdate(230, "org.alrania.integration.data.connector.NetSuiteUpdate", "NetSuite Update", "NetSuite Updates") {
		@Override
		public int getServerId() {
			return NetSuiteFunction.id;
		}
	},
	NetSuiteDelete(231, "org.alrania.integration.data.connector.NetSuiteDelete", "NetSuite Delete", "NetSuite Deletes") {
		@Override
		public int getServerId() {
			return NetSuiteFunction.id;
		}
	},
	NetSuiteUpsert(232, "org.alrania.integration.data.connector.NetSuiteUpsert", "NetSuite Upsert", "NetSuite Upserts") {
		@Override
		public int getServerId() {
			return NetSuiteFunction.id;
		}
	},
	NetSuiteQuery(233, "org.alrania.integration.data.connector.NetSuiteQuery", "NetSuite Search", "NetSuite Searches") {
		@Override
		public int getServerId() {
			return NetSuiteFunction.id;
		}
	},
	/**
	 * Umbrella over five types, each returning 234 from getServerId.
	 */
	NetSuiteFunction(234, null, "NetSuite Function", "NetSuite Functions") {
		@Override
		public boolean isUmbrellaType() {
			return true;
		}
		@Override
		public ImmutableSet<EntityType> getEncompassedTypes() {
			return ImmutableSet.of(NetSuiteQuery, NetSuiteCreate, NetSuiteUpdate, NetSuiteUpsert, NetSuiteDelete);
		}
	},
	// marker types
	SystemSource(-1, null, "System Source", "System Sources"),
	/**
	 * Negative ids mark system endpoints. There is no implementing class, so canBeInstantiated is
	 * false, yet createIntegrationEntityIdImpl builds a TargetId for it and getRootFolderId
	 * returns Target's GUID. That shared GUID is why ensureUniqueRootFolderIDs skips this
	 * constant.
	 */
	SystemTarget(-2, null, "System Target", "System Targets"),
	// system folder & root types
	Folder(1, "org.alrania.integration.data.entity.Folder", "Folder", "Folders", "Folder"),
	/**
	 * Id -3. hasRootFolder returns false for it, yet getRootFolderId still returns a fixed GUID
	 * for it.
	 */
	RootFolder(-3, "org.alrania.integration.data.entity.RootFolder", "Root Folder", "Root Folders");
	
	
	/**
	 * Numbers no constant may use. ensureUniqueIDs puts them in its set before adding the real
	 * ids, so a constant declared with, say, 9 fails as a duplicate.
	 */
	private static final ImmutableSet<Integer> RESERVED_IDS;
	static {
		// don't change existing values!!
		RESERVED_IDS = ImmutableSet.of(7, 9, 12, 13, 14, 15, 18, 19, 21);
	}
	
	
	/**
	 * The persisted numeric identity that fromId searches on. The enum's own comment requires
	 * these values never to change.
	 */
	private final int id;
	/**
	 * Absent for marker, umbrella and placeholder constants. canBeInstantiated reports only
	 * whether a value is present.
	 */
	private final Optional<String> implementingClass;
	private final String displayName;
	private final String plural;
	/**
	 * Equals displayName unless the five-argument constructor supplied a different string.
	 */
	private final String mnemonic;
	
	static {
		// This block runs after the RESERVED_IDS block above because static initializers run in
		// source order after the enum constants are built. Moving it earlier would call
		// ensureUniqueIDs before RESERVED_IDS is assigned. A failure here throws out of the static
		// initializer, so the enum class fails to initialize.
		sanityCheck();
	}

	/**
	 * Four-argument form: the mnemonic defaults to the display name. For example, RootFolder gets
	 * the mnemonic "Root Folder".
	 */
	private EntityType(int id, String implementingClass, String displayName, String plural) {
		this(id, implementingClass, displayName, plural, displayName);
	}

	private EntityType(int id, String implementingClass, String displayName, String plural, String mnemonic) {
		this.id = id;
		// Optional.fromNullable turns the null class names of marker constants into an absent
		// value, so getImplementingClassName never returns null.
		this.implementingClass = Optional.fromNullable(implementingClass);
		this.displayName = displayName;
		this.plural = plural;
		this.mnemonic = mnemonic;
	}

	/**
	 * Linear scan over values(), which is a fresh array per call. fromId(6) returns Operation, and
	 * fromId(-3) returns RootFolder. A reserved or unknown number, such as 7, reaches the throw
	 * with an IllegalArgumentException.
	 */
	public static EntityType fromId(int id) {
		for (EntityType entityType : values()) {
			if (entityType.id == id) {
				return entityType;
			}
		}
		throw new IllegalArgumentException("Invalid ID (" + id + ").");
	}

	public int getId() {
		return this.id;
	}

	/**
	 * Defaults to the plain id. Only the members of the four umbrella groups override it to report
	 * their umbrella's id.
	 */
	public int getServerId() {
		return this.id;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String getPlural() {
		return this.plural;
	}

	public String getMnemonicString() {
		return this.mnemonic;
	}

	/**
	 * Covers the six Salesforce operation constants and the five database marker constants.
	 * SalesforceConnector is not included, so it returns false.
	 */
	public boolean isWizardType() {
		switch (this) {
			case SalesforceQuery:
			case SalesforceUpsert:
			case SalesforceCreate:
			case SalesforceUpdate:
			case SalesforceBulkLoad:
			case SalesforceDelete:
			case DatabaseToDatabaseConnect:
			case DatabaseToTextConnect:
			case DatabaseToXmlConnect:
			case TextToDatabaseConnect:
			case XmlToDatabaseConnect:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Instantiates a default id of this entity type.
	 */
	public IntegrationEntityId createIntegrationEntityId() {
		// Passing null makes every case in createIntegrationEntityIdImpl pick its no-argument
		// constructor. The assert runs only when assertions are enabled, and it checks that the
		// id's type matches this constant. Marker and umbrella constants propagate
		// UnsupportedOperationException from the impl.
		IntegrationEntityId entityId = createIntegrationEntityIdImpl(null);
		assert entityId.getEntityType() == this;
		return entityId;
	}

	/**
	 * Instantiates a default id of this entity type using the given <code>stringRep</code>.
	 * 
	 * @param stringRep
	 *            The string representation of the id to be constructed.
	 */
	public IntegrationEntityId getIntegrationId(final String stringRep) {
		// Checks the argument first: null, "" or whitespace-only input fails with
		// IllegalArgumentException. After this check the impl never sees null, so every case takes
		// its string constructor.
		Preconditions.checkArgument(StringUtils.isNotBlank(stringRep), "stringRep cannot be null or empty.");
		final IntegrationEntityId entityId = createIntegrationEntityIdImpl(stringRep);
		assert entityId.getEntityType() == this;
		return entityId;
	}

	/**
	 * Instantiates a default id of this type using the given <code>stringRep</code>.
	 * <p>
	 * Returns <code>null</code> for {@link #None}.
	 * <p>
	 * This is the only place in the code where <code>getIntegrationId(...)</code> and
	 * <code>createIntegrationEntityId()</code> should be expanded or contracted
	 * (unless we need a root folder ID).
	 * 
	 * @param stringRep
	 *            Can be <code>null</code>.
	 */
	private IntegrationEntityId createIntegrationEntityIdImpl(final String stringRep) {
		// A null stringRep selects the no-argument constructor, and any other value is passed to
		// the string constructor. Each constant has its own case, so adding a constant needs a new
		// case here and a matching one in getRootFolderId.
		switch (this) {
			case SalesforceQuery:
				return (stringRep == null) ? new SalesforceQueryId() : new SalesforceQueryId(stringRep);
			case SalesforceUpsert:
				return (stringRep == null) ? new SalesforceUpsertId() : new SalesforceUpsertId(stringRep);
			case SalesforceCreate:
				return (stringRep == null) ? new SalesforceCreateId() : new SalesforceCreateId(stringRep);
			case SalesforceUpdate:
				return (stringRep == null) ? new SalesforceUpdateId() : new SalesforceUpdateId(stringRep);
			case SalesforceBulkLoad:
				return (stringRep == null) ? new SalesforceBulkLoadId() : new SalesforceBulkLoadId(stringRep);
			case SalesforceDelete:
				return (stringRep == null) ? new SalesforceDeleteId() : new SalesforceDeleteId(stringRep);
			case DatabaseToDatabaseConnect:
			case DatabaseToTextConnect:
			case DatabaseToXmlConnect:
			case TextToDatabaseConnect:
			case XmlToDatabaseConnect:
                // The five database marker constants share this throw. They exist to be
                // classified, not to be instantiated as ids.
                throw new UnsupportedOperationException(this.name()
                        + " is used only as a marker. Instances are not meant to be created.");
			case None:
				return null;
			case NetSuiteEndpoint:
				return (stringRep == null) ? new NetSuiteEndpointId() : new NetSuiteEndpointId(stringRep);
			case NetSuiteFunction:
				throw new UnsupportedOperationException("EntityType.NetSuiteFunction is used only as a marker. It cannot be instantiated.");
			case NetSuiteCreate:
				return (stringRep == null) ? new NetSuiteCreateId() : new NetSuiteCreateId(stringRep);
			case NetSuiteUpdate:
				return (stringRep == null) ? new NetSuiteUpdateId() : new NetSuiteUpdateId(stringRep);
			case NetSuiteUpsert:
				return (stringRep == null) ? new NetSuiteUpsertId() : new NetSuiteUpsertId(stringRep);
			case NetSuiteDelete:
				return (stringRep == null) ? new NetSuiteDeleteId() : new NetSuiteDeleteId(stringRep);
			case NetSuiteQuery:
				return (stringRep == null) ? new NetSuiteQueryId() : new NetSuiteQueryId(stringRep);
			case EBSEndpoint:
				return (stringRep == null) ? new EBSEndpointId() : new EBSEndpointId(stringRep);
			case EBSFunction:
				return (stringRep == null) ? new EBSFunctionId() : new EBSFunctionId(stringRep);
			case AutoDeskEndpoint:
				return (stringRep == null) ? new AutoDeskEndpointId() : new AutoDeskEndpointId(stringRep);
			case AutoDeskFunction:
				throw new UnsupportedOperationException("EntityType.AutoDeskFunction is used only as a marker. It cannot be instantiated.");
			case AutoDeskGet:
				return (stringRep == null) ? new AutoDeskGetId() : new AutoDeskGetId(stringRep);
			case AutoDeskCreate:
				return (stringRep == null) ? new AutoDeskCreateId() : new AutoDeskCreateId(stringRep);
			case AutoDeskUpsert:
				return (stringRep == null) ? new AutoDeskUpsertId() : new AutoDeskUpsertId(stringRep);
			case AutoDeskUpdate:
				return (stringRep == null) ? new AutoDeskUpdateId() : new AutoDeskUpdateId(stringRep);
			case AutoDeskDelete:
				return (stringRep == null) ? new AutoDeskDeleteId() : new AutoDeskDeleteId(stringRep);
			case MSAXEndpoint:
				return (stringRep == null) ? new MSAXEndpointId() : new MSAXEndpointId(stringRep);
			case MSAXFunction:
				return (stringRep == null) ? new MSAXFunctionId() : new MSAXFunctionId(stringRep);
			case MSGPEndpoint:
				return (stringRep == null) ? new MSGPEndpointId() : new MSGPEndpointId(stringRep);
			case MSGPFunction:
				throw new UnsupportedOperationException("EntityType.MSGPFunction is used only as a marker. It cannot be instantiated.");
			case MSGPCreate:
				return (stringRep == null) ? new MSGPCreateId() : new MSGPCreateId(stringRep);
			case MSGPUpdate:
				return (stringRep == null) ? new MSGPUpdateId() : new MSGPUpdateId(stringRep);
			case MSGPDelete:
				return (stringRep == null) ? new MSGPDeleteId() : new MSGPDeleteId(stringRep);
			case MSCrmFunction:
				throw new UnsupportedOperationException("EntityType.MSCrmFunction is used only as a marker. It cannot be instantiated.");
			case MSCrmCreate:
				return (stringRep == null) ? new MSCrmCreateId() : new MSCrmCreateId(stringRep);
			case MSCrmUpsert:
				return (stringRep == null) ? new MSCrmUpsertId() : new MSCrmUpsertId(stringRep);
			case MSCrmUpdate:
				return (stringRep == null) ? new MSCrmUpdateId() : new MSCrmUpdateId(stringRep);
			case MSCrmDelete:
				return (stringRep == null) ? new MSCrmDeleteId() : new MSCrmDeleteId(stringRep);
			case MSCrmQuery:
				return (stringRep == null) ? new MSCrmQueryId() : new MSCrmQueryId(stringRep);
			case MSCrmEndpoint:
				return (stringRep == null) ? new MSCrmEndpointId() : new MSCrmEndpointId(stringRep);
			case Folder:
				return (stringRep == null) ? new FolderId() : new FolderId(stringRep);
			case RootFolder:
				return (stringRep == null) ? new RootFolderId() : new RootFolderId(stringRep);
			case Source:
			// SystemSource falls through to Source, so both yield a SourceId.
			case SystemSource:
				return (stringRep == null) ? new SourceId() : new SourceId(stringRep);
			case Target:
			case SystemTarget:
				return (stringRep == null) ? new TargetId() : new TargetId(stringRep);
			case Transformation:
				return (stringRep == null) ? new TransformationId() : new TransformationId(stringRep);
			case Schedule:
				return (stringRep == null) ? new ScheduleId() : new ScheduleId(stringRep);
			case Operation:
				return (stringRep == null) ? new OperationId() : new OperationId(stringRep);
			case WebServiceCall:
				return (stringRep == null) ? new WebServiceCallId() : new WebServiceCallId(stringRep);
			case EmailMessage:
				return (stringRep == null) ? new EmailMessageId() : new EmailMessageId(stringRep);
			case Document:
				return (stringRep == null) ? new TextDocumentId() : new TextDocumentId(stringRep);
			case Project:
				return (stringRep == null) ? new IntegrationProjectId() : new IntegrationProjectId(stringRep);
			case JmsMessage:
				return (stringRep == null) ? new JmsMessageId() : new JmsMessageId(stringRep);
			case Script:
				return (stringRep == null) ? new ScriptId() : new ScriptId(stringRep);
			case HttpEndpoint:
				return (stringRep == null) ? new HttpEndpointId() : new HttpEndpointId(stringRep);
			case SalesforceConnector:
				return (stringRep == null) ? new SalesforceConnectorId() : new SalesforceConnectorId(stringRep);
			case SapEndpoint:
				return (stringRep == null) ? new SapEndpointId() : new SapEndpointId(stringRep);
			case SapFunction:
				return (stringRep == null) ? new SapFunctionId() : new SapFunctionId(stringRep);
		}
		// Every current constant is handled by a case above, so this is reached only by a constant
		// added without one. Java also needs a return here because a switch over an enum is not
		// treated as exhaustive.
		return null;
	}

	public RootFolderId getRootFolderId() {
		// Each call builds a new RootFolderId from a fixed GUID literal. The GUIDs must stay
		// unique apart from the documented shared pairs, which ensureUniqueRootFolderIDs enforces
		// at load.
		switch (this) {
			case SalesforceQuery:
				return new RootFolderId("7c4267ae-4e2d-4ad7-bb09-79f18dcfd456");
			case SalesforceUpsert:
				return new RootFolderId("8f5db685-b459-4cd3-91c8-0843f48da60d");
			case SalesforceCreate:
				return new RootFolderId("78080c25-8fe5-4d79-9ff8-f974f923c4ef");
			case SalesforceUpdate:
				return new RootFolderId("fbc9c784-d8e0-4fef-80d0-7ed41a7c4b27");
			case SalesforceBulkLoad:
				return new RootFolderId("34ef5e67-57e2-4366-9636-fe47c69e1b03");
			case SalesforceDelete:
				return new RootFolderId("d152d0e9-84e9-4f42-b6d6-66a1caeb3647");
			case DatabaseToDatabaseConnect:
				return new RootFolderId("0b51bfc3-d71c-4743-b9b3-b80ddf2418c8");
			case DatabaseToTextConnect:
				return new RootFolderId("fc8ba1d7-697a-434b-93bb-3d9b3e0ddea0");
			case DatabaseToXmlConnect:
				return new RootFolderId("7de0ab15-4464-4f4e-8731-aa58db0b2218");
			case TextToDatabaseConnect:
				return new RootFolderId("7db4404d-5336-4b48-8654-bfa769943eee");
			case XmlToDatabaseConnect:
				return new RootFolderId("14185b92-7d8a-4b60-a0f3-6e2b8efcadc3");
			case None:
				// None has no root folder. ensureUniqueRootFolderIDs skips null results.
				return null;
			case NetSuiteEndpoint:
				return new RootFolderId("57cd1bea-82e5-477f-a7eb-5aa096485b83");
			case NetSuiteFunction:
				return new RootFolderId("e280b3a8-a96a-437c-82fc-08fecb102f26");
			case NetSuiteCreate:
				return new RootFolderId("b9a2a600-6693-499b-b7ac-ae32d407b8ca");
			case NetSuiteUpdate:
				return new RootFolderId("05b19e66-6b48-4a0a-85cd-791498c59709");
			case NetSuiteUpsert:
				return new RootFolderId("4b1b9b79-3ff1-4af0-a770-054e7bf44382");
			case NetSuiteDelete:
				return new RootFolderId("2e03ae53-7fe3-4826-82e1-605149266fe1");
			case NetSuiteQuery:
				return new RootFolderId("ff667c6c-09a7-4208-8652-a7037892b012");
			case EBSEndpoint:
				return new RootFolderId("9697450b-668d-4528-b5c4-de1b91340808");
			case EBSFunction:
				return new RootFolderId("4cf3abdf-cd1f-44a8-845d-d9cb2ce50b2a");
			case AutoDeskEndpoint:
				return new RootFolderId("7286e30f-fb35-414b-b463-dccfa40e62e9");
			case AutoDeskFunction:
				return new RootFolderId("3983fffd-0229-4374-b5a6-7f7153563817");
			case AutoDeskGet:
				return new RootFolderId("d620fbcf-1d6f-4b50-8a18-a41e33c706a0");
			case AutoDeskCreate:
				return new RootFolderId("2208b94a-8e6d-48da-ab7a-bc81c9c1298b");
			case AutoDeskUpsert:
				return new RootFolderId("c525cf06-c92e-44f1-95d5-7ee2eee86d3f");
			case AutoDeskUpdate:
				return new RootFolderId("b6c90f82-f526-41e6-a6e6-7e9c24d867f5");
			case AutoDeskDelete:
				return new RootFolderId("28ac908a-3e69-497b-a1ef-581efa65ad7b");
			case MSAXEndpoint:
				return new RootFolderId("a5a779db-5d0d-464f-b2ce-b95eac913400");
			case MSAXFunction:
				return new RootFolderId("d343ad8b-951f-49fc-a501-805c4e8771b4");
			case MSGPEndpoint:
				return new RootFolderId("a11c712c-c80a-4e64-9181-6550fcbdd773");
			case MSGPFunction:
				return new RootFolderId("f29e2caa-fc00-4f2e-a2f6-f4e95de6a55c");
			case MSGPCreate:
				return new RootFolderId("4c7c841a-7eb9-4082-861f-456ebe9c7a5a");
			case MSGPUpdate:
				return new RootFolderId("4abbf5af-145d-431b-a984-94f6a01bd5dc");
			case MSGPDelete:
				return new RootFolderId("a28f5022-e3b0-43f6-986d-d71ac80b47a2");
			case MSCrmFunction:
				return new RootFolderId("db181ed1-3be2-46c2-bb87-b06b68fe95ea");
			case MSCrmCreate:
				return new RootFolderId("c029916a-e2c5-4456-88a1-0311fc8e8b05");
			case MSCrmUpsert:
				return new RootFolderId("a0b85712-3c7b-4816-a608-fdc780cd14bd");
			case MSCrmUpdate:
				return new RootFolderId("a7f1b702-3ee9-407a-81cc-4f495bd5bcfd");
			case MSCrmDelete:
				return new RootFolderId("9c8075c2-4cab-4742-bd4b-cce3d6fb65e7");
			case MSCrmQuery:
				return new RootFolderId("f2e15a8e-5faa-4ac1-b514-d7327208debb");
			case MSCrmEndpoint:
				return new RootFolderId("405290ab-2296-4855-bf69-5e3482bf48e7");
			case Folder:
				return new RootFolderId("28bdab5d-e30d-4139-8db8-012b48af6f87");
			case RootFolder:
				return new RootFolderId("66cfdd47-f3dc-4d23-a730-09ed10929b75");
			case Source:
			// SystemSource and SystemTarget deliberately return the same GUIDs as Source and
			// Target.
			case SystemSource:
				return new RootFolderId("444fe1fb-b55e-4d78-98a5-a8c8630b9e18");
			case Target:
			case SystemTarget:
				return new RootFolderId("da28e350-23b1-4d9b-9c47-3b1235d24d9d");
			case Transformation:
				return new RootFolderId("a4e5b9a6-b5c9-45d8-a6f0-28c7052c2948");
			case Schedule:
				return new RootFolderId("c09602fa-c4d3-4ff7-af66-b4711cb8a950");
			case Operation:
				return new RootFolderId("c61a6640-30cd-4a33-88cc-7c7445af79a7");
			case WebServiceCall:
				return new RootFolderId("287dbe69-a787-4cbe-8f0c-23654242ac33");
			case EmailMessage:
				return new RootFolderId("67490cfc-bf4b-4afc-a039-44dc8a82b7a3");
			case Document:
				return new RootFolderId("569879b1-abcf-4a3f-b677-58d09a800346");
			case JmsMessage:
				return new RootFolderId("b93d8493-0a81-4277-b35c-b3e221c700ad");
			case Script:
				return new RootFolderId("05d186bd-faa9-4f44-85a2-6a2464476e1c");
			case HttpEndpoint:
				return new RootFolderId("08928c8d-7db2-48f8-8383-76229a6e6620");
			case SalesforceConnector:
				return new RootFolderId("ab7539c3-47ec-4569-981d-a45a64124434");
			case SapEndpoint:
				return new RootFolderId("6eabf97f-2133-4f39-a81c-ab24129523c8");
			case SapFunction:
				return new RootFolderId("baf8bc23-a39b-4d71-9522-ad0aa11a66c6");
		}
		// Project has no case above, so it falls through to here and gets null, just as None does.
		return null;
	}

	/**
	 * Checks that:
	 * <ul><li>EntityType IDs are unique (and differ from the reserved IDs)
	 * <li>RootFolder IDs are unique (except for SystemSource/SystemTarget,
	 *                                which share the root folder IDs of Source/Target,
	 *                                and MSCrmFunction, which is skipped)</ul>
	 */
	private static void sanityCheck() {
		// Both checks run from the static initializer. The first failure throws, which aborts
		// initialization of the enum.
		ensureUniqueIDs();
		ensureUniqueRootFolderIDs();
	}
	
	private static void ensureUniqueIDs() throws AssertionError {
		// Start from the reserved numbers, so Set.add returning false catches both a clash between
		// two constants and a constant that reuses a reserved number.
		Set<Integer> ids = Sets.newHashSet(RESERVED_IDS);
		
		for (EntityType entityType : values()) {
			boolean wasNewId = ids.add(entityType.id);
			if (!wasNewId) {
				// Reports the id that was already in the set. With two constants sharing 230, for
				// example, the message names 230.
				throw new RuntimeException("Duplicate EntityType ID: " + entityType.id);
			}
		}
	}
	
	private static void ensureUniqueRootFolderIDs() {
		Set<String> ids = Sets.newHashSet();
		
		for (EntityType entityType : values()) {
			// These three constants are excluded before their GUID is added. The first two would
			// otherwise collide with Source and Target.
			if (entityType == SystemSource
				||
				entityType == SystemTarget
				|| 
				entityType == MSCrmFunction) {
				
				continue;
			}
			
			RootFolderId rootFolderId = entityType.getRootFolderId();
			// A null result, as for None and Project, adds nothing and is never compared.
			if (rootFolderId != null) {
				// Compares the GUIDs by string form, since each getRootFolderId call creates a new
				// object. The message names the second constant found with an already-seen GUID.
				boolean wasNewId = ids.add(rootFolderId.toString());
				if (!wasNewId) {
					// don't translate for debug only exception
					throw new RuntimeException("Duplicate EntityType RootFolder ID: " + entityType);
		}
	}
		}
	}

	/**
	 * Returns the fully-qualified class name of the implementing
	 * IntegrationEntity corresponding to this enum value.
	 * <p>
	 * Returns absent value if this enum value does not have a corresponding
	 * implementing IntegrationEntity class.
	 */
	public Optional<String> getImplementingClassName() {
		return implementingClass;
	}

	/**
	 * Returns <code>true</code> if this enum value is associated with
	 * a class that can be instantiated.
	 */
	public boolean canBeInstantiated() {
		// True only when a class name was passed to the constructor. The umbrella and database
		// marker constants, None, SystemSource and SystemTarget all return false.
		return implementingClass.isPresent();
	}
	
	public String getIndefiniteArticle() {
		// Five constants take "an", so Operation reads as "an Operation". Every other constant,
		// including the default case, takes "a".
		switch(this) {
			case Operation:
			case EmailMessage:
			case HttpEndpoint:
			case SapEndpoint:
			case SapFunction:
				return "an";
			default:
				return "a";
		}
	}

	/**
	 * Returns <code>true</code> if every instance of this entity
	 * type has a corresponding root folder.
	 * <p>
	 * This method is <i>not</i> expected to return <code>true</code>
	 * for every entity that has an associated folder.
	 */
	public boolean hasRootFolder() {
		// False only for Project and RootFolder; every other constant, including None, returns
		// true.
		return this != Project && this != RootFolder;
	}
	
	/**
	 * Returns <code>true</code> for folders and projects.
	 */
	public boolean isFolder() {
		// Project counts as a folder, but RootFolder does not.
		return this == Folder || this == Project;
	}
	
	public static ImmutableSet<EntityType> allTypes() {
		// Builds a new immutable set on each call. ImmutableSet keeps insertion order, so the
		// order follows declaration order, not id order.
		return ImmutableSet.copyOf(values());
	}

	
	/**
	 * An umbrella type is used as a fitting classification for
	 * an item in the tree whose children are not all of the same
	 * entity type.
	 */
	public boolean isUmbrellaType() {
		// False by default. Only the four umbrella constants override it to return true.
		return false;
	}
	
	/**
	 * Should only return a nonempty set if and only if this entity
	 * type is an umbrella type.
	 */
	public ImmutableSet<EntityType> getEncompassedTypes() {
		// Empty by default. The four umbrella constants override it with their member types; any
		// new umbrella needs to override both methods.
		return ImmutableSet.of();
	}
}
