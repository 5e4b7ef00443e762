/*
 * Recognises the Alrania Connect folder and the wizard folders directly beneath it by exact,
 * case-sensitive name comparison. isAlraniaConnectFolder is the base test. isConnectWizardFolder,
 * isSalesforceWizardsFolder and isSharedSalesforceItemsFolder each first require the folder's
 * parent to be a Folder that passes that test. They then compare the folder's own name against
 * fixed names, against EntityType plurals, or against a shared-items name that
 * getSharedSalesforceItemsFolderName builds from the folder's item type. isConnectWizardFolder
 * also accepts anything isSalesforceWizardsFolder accepts.
 */
package org.alrania.integration.data.entity;

/**
 * Names used to recognise the Alrania Connect folder and its wizard subfolders. Every check is
 * an exact, case-sensitive match on a folder name.
 */
public final class AlraniaConnectNames {
    /**
     * The Connect folder is recognised only by this trademarked form. A folder named
     * ALRANIA_CONNECT_WITHOUT_TM does not match.
     */
    public static final String ALRANIA_CONNECT = "Alrania Connect\u2122";
    public static final String ALRANIA_CONNECT_WITHOUT_TM = "Alrania Connect";
    public static final String ALRANIA_CONNECT_WITH_MNEMONIC =     "Alrania &Connect";
    /**
     * These names are resolved from EntityType plurals when the class initialises, so they follow
     * whatever getPlural returns rather than fixed literals.
     */
    public static final String QUERIES_ROOT_NAME= 							EntityType.SalesforceQuery.getPlural();
    public static final String UPSERTS_ROOT_NAME= 							EntityType.SalesforceUpsert.getPlural();
    public static final String CREATES_ROOT_NAME =							EntityType.SalesforceCreate.getPlural();
    public static final String UPDATES_ROOT_NAME =							EntityType.SalesforceUpdate.getPlural();
    public static final String DELETES_ROOT_NAME =							EntityType.SalesforceDelete.getPlural();
    public static final String BULK_LOADS_ROOT_NAME =						EntityType.SalesforceBulkLoad.getPlural();

    /**
     * The trailing space separates this prefix from the appended plural. For a type whose plural
     * is P, the folder name is "Salesforce Shared P".
     */
    private static final String SALESFORCE_SHARED_OBJECTS =					"Salesforce Shared ";

    public static final String DATABASE_TO_DATABASE = 						"Database To Database";
    public static final String DATABASE_TO_TEXT = 							"Database To Text";
    public static final String DATABASE_TO_XML = 							"Database To XML";
    public static final String TEXT_TO_DATABASE = 							"Text To Database";
    public static final String XML_TO_DATABASE =							"XML To Database";

    public static boolean isAlraniaConnectFolder(Folder folder) {

        String name = folder.getName();
        // String.equals does no trimming or case folding, and a null name from getName throws here
        // instead of returning false.
        if (name.equals(AlraniaConnectNames.ALRANIA_CONNECT)) {
            return true;
        }
        return false;
    }

    public static boolean isConnectWizardFolder(Folder folder) {
        boolean result = false;
        IntegrationEntity parent = folder.getParent();
        // A folder with no parent, or whose parent is not a Folder, fails the instanceof test and
        // yields false.
        if (parent instanceof Folder) {
            final Folder parentFolder = (Folder) parent;
            if (isAlraniaConnectFolder(parentFolder)) {
                final String name = folder.getName();
                // Besides the five fixed database, text and XML wizard names, any Salesforce
                // wizard folder also counts; that call repeats the parent check itself.
                result = name.equals(DATABASE_TO_DATABASE)
                        || name.equals(DATABASE_TO_TEXT)
                        || name.equals(DATABASE_TO_XML)
                        || name.equals(TEXT_TO_DATABASE)
                        || name.equals(XML_TO_DATABASE)
                        || isSalesforceWizardsFolder(folder);
            }
        }
        
        return result; 
    }

	public static boolean isSalesforceWizardsFolder(Folder folder) {
		boolean result = false;
        IntegrationEntity parent = folder.getParent();
        if (parent instanceof Folder) {
            final Folder parentFolder = (Folder) parent;
            if (AlraniaConnectNames.isAlraniaConnectFolder(parentFolder)) {
                final String name = folder.getName();
                // Built from the item type, as in isSharedSalesforceItemsFolder.
                final EntityType type = folder.getItemType();
				// Only the shared-items name for the folder's own item type matches, so a folder
				// named for another type's shared items is rejected.
				final String salesforceSharedObjectsFolderName = getSharedSalesforceItemsFolderName(type);
				result =
					name.equals(QUERIES_ROOT_NAME)
					|| name.equals(UPSERTS_ROOT_NAME)
					|| name.equals(CREATES_ROOT_NAME)
					|| name.equals(UPDATES_ROOT_NAME)
					|| name.equals(BULK_LOADS_ROOT_NAME)
					|| name.equals(DELETES_ROOT_NAME)
					|| name.equals(salesforceSharedObjectsFolderName);
            }
        }
        return result;
	}

	public static boolean isSharedSalesforceItemsFolder(Folder folder) {
		boolean result = false;
        IntegrationEntity parent = folder.getParent();
        if (parent instanceof Folder) {
            final Folder parentFolder = (Folder) parent;
            if (AlraniaConnectNames.isAlraniaConnectFolder(parentFolder)) {
                final String name = folder.getName();
                final EntityType itemType = folder.getItemType();
				final String salesforceSharedObjectsFolderName = getSharedSalesforceItemsFolderName(itemType);
				result = name.equals(salesforceSharedObjectsFolderName);
            }
        }
        return result;
	}

	/**
	 * The result is plain concatenation of the prefix and the plural, and a null entityType throws
	 * NullPointerException.
	 */
	public static String getSharedSalesforceItemsFolderName(EntityType entityType) {
		return SALESFORCE_SHARED_OBJECTS + entityType.getPlural();
	}

    private AlraniaConnectNames() {}
}
