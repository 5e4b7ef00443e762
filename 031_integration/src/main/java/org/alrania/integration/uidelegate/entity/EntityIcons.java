/*
 * Builds and caches the icon set for each entity type. For every pair of category (valid, invalid,
 * warning, new) and size (16, 24, 32 pixels) it loads a PNG from the icon package, falling back to
 * the valid variant and then to a substitute. A file name is a base name, then a category part,
 * then a size part; the base name comes from NAME_OVERRIDES or else from the type's enum name.
 * forType keeps one instance per type in a static map guarded by the class lock, and getIcon reads
 * the precomputed table. The class also supplies folder icons for wizard types and sets icons on
 * Swing actions.
 */
package org.alrania.integration.uidelegate.entity;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.alrania.integration.client.ui.icons.RandomIcon;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.ui.Empty;
import org.alrania.ui.util.ImageLoader;

/**
 * Loads appropriate icons for integration entities, taking
 * the entity type, category and size into account. Icons are cached in
 * {@code EntityIcons} objects, one for each entity type.
 */
public final class EntityIcons {

    /**
     * Package of the icon resources.
     */
    static final String PACKAGE = "org.alrania.integration.uidelegate.entity.icons";

    /**
     * Groups related entity types under one base file name so that they share an icon set, while
     * types absent here use their own enum name. The builder fails at build time if a type is put
     * twice.
     */
    private static ImmutableMap<EntityType, String> NAME_OVERRIDES = loadNameOverrides();

    private static ImmutableMap<EntityType, String> loadNameOverrides() {
        ImmutableMap.Builder<EntityType, String> b = ImmutableMap.builder();

        final String Autodesk = "Autodesk";
        b.put(EntityType.AutoDeskEndpoint, Autodesk);
        b.put(EntityType.AutoDeskFunction, Autodesk);
        b.put(EntityType.AutoDeskCreate, Autodesk);
        b.put(EntityType.AutoDeskDelete, Autodesk);
        b.put(EntityType.AutoDeskGet, Autodesk);
        b.put(EntityType.AutoDeskUpdate, Autodesk);
        b.put(EntityType.AutoDeskUpsert, Autodesk);

        final String MSFTAX = "MSFTAX";
        b.put(EntityType.MSAXEndpoint, MSFTAX);
        b.put(EntityType.MSAXFunction, MSFTAX);

        final String MSFTCRM = "MSFTCRM";
        b.put(EntityType.MSCrmEndpoint, MSFTCRM);
        b.put(EntityType.MSCrmFunction, MSFTCRM);
        b.put(EntityType.MSCrmCreate, MSFTCRM);
        b.put(EntityType.MSCrmDelete, MSFTCRM);
        b.put(EntityType.MSCrmQuery, MSFTCRM);
        b.put(EntityType.MSCrmUpdate, MSFTCRM);
        b.put(EntityType.MSCrmUpsert, MSFTCRM);

        final String MSFTGP = "MSFTGP";
        b.put(EntityType.MSGPEndpoint, MSFTGP);
        b.put(EntityType.MSGPFunction, MSFTGP);
        b.put(EntityType.MSGPCreate, MSFTGP);
        b.put(EntityType.MSGPDelete, MSFTGP);
        b.put(EntityType.MSGPUpdate, MSFTGP);

        final String NetSuite = "NetSuite";
        b.put(EntityType.NetSuiteEndpoint, NetSuite);
        b.put(EntityType.NetSuiteFunction, NetSuite);
        b.put(EntityType.NetSuiteCreate, NetSuite);
        b.put(EntityType.NetSuiteDelete, NetSuite);
        b.put(EntityType.NetSuiteQuery, NetSuite);
        b.put(EntityType.NetSuiteUpdate, NetSuite);
        b.put(EntityType.NetSuiteUpsert, NetSuite);

        final String Oracle = "Oracle";
        b.put(EntityType.EBSEndpoint, Oracle);
        b.put(EntityType.EBSFunction, Oracle);

        final String SAP = "SAP";
        b.put(EntityType.SapEndpoint, SAP);
        b.put(EntityType.SapFunction, SAP);

        final String Salesforce = "Salesforce";
        b.put(EntityType.SalesforceConnector, Salesforce);
        b.put(EntityType.SalesforceBulkLoad, Salesforce);
        b.put(EntityType.SalesforceCreate, Salesforce);
        b.put(EntityType.SalesforceDelete, Salesforce);
        b.put(EntityType.SalesforceQuery, Salesforce);
        b.put(EntityType.SalesforceUpdate, Salesforce);
        b.put(EntityType.SalesforceUpsert, Salesforce);

        return b.build();
    }

    /**
     * Loads the {@code Icon} of an icon file in the icon package. For
     * example, would return the {@code Icon} of "Folder.16.png" if
     * you passed in "Folder.16.png".
     *
     * @param   fileName    the icon's file name in the package
     * @return  the {@code Icon}
     */
    public static Icon loadIcon(String fileName) {
        return ImageLoader.getImageIcon(PACKAGE, fileName);
    }

    /**
     * Returns a substitute icon for an entity type and category that has no
     * icon. For folder entities, uses the folder icon, otherwise uses the
     * random icon.
     */
    private static final class Substitutes {

        /**
         * These fields load only when Substitutes is first used, that is, when some entity type
         * lacks an icon.
         */
        private static final Icon VALID_FOLDER = EntityIcons.loadIcon("Folder.16.png");
        private static final Icon INVALID_FOLDER = EntityIcons.loadIcon("Folder.Error.16.png");

        public static Icon get(EntityType type, Category category, Size size) {
            // Folder substitutes use the 16-pixel folder files for every requested size. INVALID
            // gets the error folder, and the other three categories get the plain one.
            final boolean folderType = type == EntityType.Folder || type == EntityType.RootFolder;

            if (folderType) {
                if (category == Category.INVALID) {
                    return INVALID_FOLDER;
                }
                else {
                    return VALID_FOLDER;
                }
            }
            else {
                switch (size) {
                case SMALL:
                // default shares the SMALL branch, so SMALL and any unlisted value get the small
                // random icon.
                default:
                    return RandomIcon.small();
                case MEDIUM:
                    return RandomIcon.medium();
                case LARGE:
                    return RandomIcon.large();
                }
            }
        }
    }

    /**
     * Holds one instance per entity type, and is read and written only while the EntityIcons class
     * lock is held.
     */
    private static final Map<EntityType, EntityIcons> INSTANCES = Maps.newHashMap();

    private final EntityType type;
    /**
     * Filled by load with one entry for each category and size, twelve in all.
     */
    private final Map<IconKey, Icon> icons;

    public EntityIcons(EntityType type) {
        this.type = type;
        this.icons = Maps.newHashMap();
        // The table is fully built before the instance is published in INSTANCES, although load
        // itself runs outside the lock.
        load();

        synchronized (EntityIcons.class) {
            // Registering here means that a direct constructor call also replaces the cached
            // instance for its type.
            INSTANCES.put(type, this);
        }
    }

    /**
     * Builds and caches the set on the first request for a type, and later calls return the same
     * instance. The whole lookup holds the class lock, so two threads can't build the same type at
     * once.
     */
    public static synchronized EntityIcons forType(EntityType type) {
        EntityIcons icons = INSTANCES.get(type);

        if (icons == null) {
            icons = new EntityIcons(type);
            INSTANCES.put(type, icons);
        }

        return icons;
    }

    public Icon getDefaultIcon(Size size) {
        return getIcon(Category.VALID, size);
    }

    public Icon getIcon(Category category, Size size) {
        // load filled every category and size pair, so any pair finds its entry. Null arguments
        // fail in the IconKey constructor.
        return icons.get(new IconKey(size, category));
    }

    public void decorateAction(Action action) {
        // "SmallIcon" and "SwingLargeIconKey" are the values of Action.SMALL_ICON and
        // Action.LARGE_ICON_KEY. Both receive the 16-pixel icon, and only the custom medium key
        // gets the 24-pixel one.
        action.putValue("SmallIcon", getDefaultIcon(Size.SMALL));
        action.putValue("KongaMediumIconKey", getDefaultIcon(Size.MEDIUM));
        action.putValue("SwingLargeIconKey", getDefaultIcon(Size.SMALL));
    }

    public static enum Size {
        SMALL,
        MEDIUM,
        LARGE;

        public Icon emptyIcon() {
            int size = pixelSize();
            return Empty.icon(size, size);
        }

        /**
         * These pixel sizes match the size parts of the icon file names (.16, .24, .32).
         */
        private int pixelSize() {
            switch (this) {
            case SMALL:
                return 16;
            case MEDIUM:
                return 24;
            case LARGE:
                return 32;
            default:
                throw new RuntimeException("Unexpected size: " + this);
            }
        }
    }

    public static enum Category {
        VALID,
        INVALID,
        WARNING,
        NEW;

        /**
         * NEW is never produced here. A status outside the three cases trips the assertion when
         * assertions are enabled and otherwise throws, and a null status throws
         * NullPointerException from the switch.
         */
        public static Category fromValidationStatus(ValidationStatus validationStatus) {
            switch (validationStatus) {
            case VALID:
                return VALID;
            case INVALID:
                return INVALID;
            case WARNING:
                return WARNING;
            default:
                assert false : validationStatus;
                throw new RuntimeException("Unexpected ValidationStatus: " + validationStatus);
            }
        }
    }

    /**
     * Fallback example: for NetSuiteQuery at WARNING and LARGE it tries "NetSuite.Warning.32.png",
     * then "NetSuite.32.png", then a substitute.
     */
    private void load() {
        for (Category category : Category.values()) {
            for (Size size : Size.values()) {
                Icon icon = loadIcon(category, size);
                if (icon == null) {
                    //
                    // Unless we're searching for VALID, first check for the icon for VALID.
                    //
                    if (category != Category.VALID) {
                        icon = loadIcon(Category.VALID, size);
                    }

                    if (icon == null) {
                        icon = Substitutes.get(type, category, size);
                    }
                }
                icons.put(new IconKey(size, category), icon);
            }
        }
    }

    private Icon loadIcon(Category category, Size size) {
        // Example: MSCrmQuery at INVALID and MEDIUM gives "MSFTCRM.Error.24.png", while an
        // unlisted type such as Folder at VALID and SMALL gives "Folder.16.png".
        final String name = Objects.firstNonNull(NAME_OVERRIDES.get(type), type.name());
        return ImageLoader.getImageIcon(PACKAGE, (name + getCategoryFileNamePart(category) + getSizeFileNamePart(size) + ".png"));
    }

    /**
     * Returns the part of the file name that is added depending on
     * the category in a multi-part icon set.
     *
     * @param   category    category of the entity
     * @return  the dot followed by the category's file name part,
     *          or "" if there's no file name part for the category
     */
    private String getCategoryFileNamePart(Category category) {
        // NEW shares VALID's empty part, so its file name equals the valid one and its retry in
        // load looks up the same file again.
        switch (category) {
        case VALID:
            return "";
        case INVALID:
            return ".Error";
        case WARNING:
            return ".Warning";
        case NEW:
            return "";
        default:
            throw new RuntimeException("This should not happen");
        }
    }

    /**
     * Returns the part of the file name that is added depending on
     * the size of the image in a multi-size icon set.
     *
     * @param   size    size of the image
     * @return  the dot followed by the image size
     */
    private String getSizeFileNamePart(Size size) {
        switch (size) {
        case SMALL:
            return ".16";
        case MEDIUM:
            return ".24";
        case LARGE:
            return ".32";
        default:
            throw new RuntimeException("This should not happen");
        }
    }

    /**
     * Built once when the class initializes, mapping five wizard types onto three shared 16-pixel
     * folder icons.
     */
    private static final ImmutableMap<EntityType, Icon> wizardFolderIcons = loadWizardFolderIcons();

    private static ImmutableMap<EntityType, Icon> loadWizardFolderIcons() {
        ImmutableMap.Builder<EntityType, Icon> b = ImmutableMap.builder();
        loadWizardFolderIconForTypes(b, "AlraniaConnect.Folder.Db.16.png",
                EntityType.DatabaseToDatabaseConnect,
                EntityType.DatabaseToTextConnect,
                EntityType.DatabaseToXmlConnect);
        loadWizardFolderIconForTypes(b, "AlraniaConnect.Folder.Text.16.png",
                EntityType.TextToDatabaseConnect);
        loadWizardFolderIconForTypes(b, "AlraniaConnect.Folder.Xml.16.png",
                EntityType.XmlToDatabaseConnect);
        return b.build();
    }

    private static void loadWizardFolderIconForTypes(ImmutableMap.Builder<EntityType, Icon> b, String fileName, EntityType... types) {
        // One icon object is loaded and put for every listed type, so those types share it.
        ImageIcon icon = ImageLoader.getImageIcon(PACKAGE, fileName);
        for (EntityType type : types) {
            b.put(type, icon);
        }
    }

    public static Icon getSalesforceWizardFolderIcon() {
        // SalesforceQuery has no entry in wizardFolderIcons, so if it passes the wizard-type check
        // this returns the generic small folder icon.
        return getWizardFolderIcon(EntityType.SalesforceQuery);
    }

    public static synchronized Icon getWizardFolderIcon(EntityType type) {
        // Non-wizard types throw IllegalArgumentException, and wizard types without an entry get
        // the Folder type's small default icon.
        Preconditions.checkArgument(type.isWizardType(), "type is not a wizard type");
        Icon icon = wizardFolderIcons.get(type);
        if (icon == null) {
            icon = EntityIcons.forType(EntityType.Folder).getDefaultIcon(Size.SMALL);
        }
        return icon;
    }

    public static Icon getSalesforceWizardIcon() {
        // Through NAME_OVERRIDES this resolves to the "Salesforce" icon set, that is,
        // "Salesforce.16.png" with the usual fallbacks.
        return EntityIcons.forType(EntityType.SalesforceQuery).getDefaultIcon(Size.SMALL);
    }
}
