/*
 * Holds the bit masks behind BasicEntityDetails' flag set, one distinct power of two per flag,
 * joined with | and tested with &. They use bits 0 through 29 of the long, so any combination is
 * below 0x40000000 and never negative.
 */
package org.alrania.integration.mscrm.metadata;

import java.io.Serializable;

/**
 * Package-private; BasicEntityDetails reaches these constants through a static import.
 */
final class BasicEntityDetailsBooleans implements Serializable {
	
	private static final long serialVersionUID = 2040136752466812677L;
	
	/**
	 * These literals are ints widened to long. That works up to 0x40000000, but 0x80000000 as an
	 * int is negative and widens to a long with all upper bits set, so any flag at or above that
	 * bit needs an L suffix.
	 */
	public static final long AUTO_ROUTE_TO_OWNER_QUEUE = 0x00000001;
	public static final long CAN_BE_IN_MANY_TO_MANY = 0x00000002;
	public static final long CAN_BE_PRIMARY_ENTITY_IN_RELATIONSHIP = 0x00000004;
	public static final long CAN_BE_RELATED_ENTITY_IN_RELATIONSHIP = 0x00000008;
	public static final long CAN_CREATE_ATTRIBUTES = 0x00000010;
	public static final long CAN_CREATE_CHARTS = 0x00000020;
	public static final long CAN_CREATE_FORMS = 0x00000040;
	public static final long CAN_CREATE_VIEWS = 0x00000080;
	public static final long CAN_MODIFY_ADDITIONAL_SETTINGS = 0x00000100;
	public static final long CAN_TRIGGER_WORKFLOW = 0x00000200;
	public static final long IS_ACTIVITY = 0x00000400;
	public static final long IS_ACTIVITY_PARTY = 0x00000800;
	public static final long IS_AUDIT_ENABLED = 0x00001000;
	public static final long IS_AVAILABLE_OFFLINE = 0x00002000;
	public static final long IS_CHILD_ENTITY = 0x00004000;
	public static final long IS_CUSTOM_ENTITY = 0x00008000;
	public static final long IS_CUSTOMIZABLE = 0x00010000;
	public static final long IS_DOCUMENT_MANAGEMENT_ENABLED = 0x00020000;
	public static final long IS_DUPLICATE_DETECTION_ENABLED = 0x00040000;
	public static final long IS_ENABLED_FOR_CHARTS = 0x00080000;
	public static final long IS_IMPORTABLE = 0x00100000;
	public static final long IS_INTERSECT = 0x00200000;
	public static final long IS_MAIL_MERGE_ENABLED = 0x00400000;
	public static final long IS_MANAGED = 0x00800000;
	public static final long IS_MAPPABLE = 0x01000000;
	public static final long IS_READING_PANE_ENABLED = 0x02000000;
	public static final long IS_RENAMEABLE = 0x04000000;
	public static final long IS_VALID_FOR_ADVANCED_FIND = 0x08000000;
	public static final long IS_VALID_FOR_QUEUE = 0x10000000;
	public static final long IS_VISIBLE_IN_MOBILE = 0x20000000;

	/**
	 * The private constructor keeps the class from being instantiated; it only carries constants.
	 */
	private BasicEntityDetailsBooleans() {
	}
}
