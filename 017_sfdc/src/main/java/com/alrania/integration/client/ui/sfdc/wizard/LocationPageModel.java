/*
 * Property-based model behind the location page. It holds the selected location type, the
 * local-file mode and file, the selected project item, a UTF-8 flag and a derived canContinue
 * flag, each under a string key that views bind to. Factory methods fix the entity type, entity
 * class, offered location types and file validator for either sources or targets. Any property
 * change other than canContinue recomputes canContinue, and switching the local-file mode to
 * BROWSE clears the selected item. The model also builds a sample of the chosen local file and
 * carries optional CSV parameters.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import static com.alrania.integration.client.ui.sfdc.wizard.LocalFileSelectionMode.BROWSE;
import static org.alrania.integration.data.location.DataLocationType.LocalFile;
import static org.alrania.integration.data.location.DataLocationType.None;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;
import org.alrania.util.csv.CSVParams;

public final class LocationPageModel<T extends IntegrationEntity & Locatable> extends AbstractPropertyBasedModel {
	
    /**
     * These keys are used by views in getProperty calls and appear as the property names in change
     * events.
     */
    public static final String LOCATION_TYPE = "type";
    public static final String LOCAL_FILE_MODE = "localFileMode";
    public static final String LOCAL_FILE = "localFile";
    public static final String SELECTED_ITEM = "selectedItem";
    public static final String CAN_CONTINUE = "canContinue";
    /**
     * Key of the UTF-8 flag, which LocationTypeSelector binds to its checkbox.
     */
    public static final String UTF_8 = "utf-8";

    /**
     * Source models get the source file validator and are the only models allowed to hold the None
     * type.
     */
    public static LocationPageModel<Source> forSources(Iterable<DataLocationType> requestLocationTypes) {
        return new LocationPageModel<Source>(EntityType.Source, Source.class, requestLocationTypes,
        		new LocalSourceFileValidator());
    }

    public static LocationPageModel<Target> forTargets(Iterable<DataLocationType> responseLocationTypes) {
        return new LocationPageModel<Target>(EntityType.Target, Target.class, responseLocationTypes,
        		new LocalTargetFileValidator());
    }

    private final EntityType entityType;
    private final Class<T> entityClass;
    private final ImmutableList<DataLocationType> locationTypes;
    private final Property<DataLocationType> dataLocationType = newProperty(LOCATION_TYPE);
    private final Property<LocalFileSelectionMode> localFileMode = newProperty(LOCAL_FILE_MODE, BROWSE);
    private final Property<File> localFile = newProperty(LOCAL_FILE);
    private final Property<T> selectedItem = newProperty(SELECTED_ITEM);
    private final Property<Boolean> utf8 = newProperty(UTF_8, Boolean.FALSE);
    private final LocalFileValidator fileValidator;
    /**
     * Absent until setCsvParams is called; until then getCsvParams returns null.
     */
    private Optional<CSVParams> csvParams = Optional.absent();
    
    /**
     * Derived value, written only by updateCanContinue, so views should read it and not set it.
     */
    private final Property<Boolean> canContinue = newProperty(CAN_CONTINUE);

    private LocationPageModel(EntityType entityType, Class<T> entityClass, Iterable<DataLocationType> requestLocationTypes,
    		LocalFileValidator fileValidator) {
        this.entityType = entityType;
        this.entityClass = entityClass;
        // ImmutableList.copyOf takes a snapshot of the given types that later changes to the
        // caller's iterable cannot affect, and it rejects null elements.
        this.locationTypes = ImmutableList.copyOf(requestLocationTypes);
        this.fileValidator = fileValidator;
        // get(0) throws when no types are given, so at least one is required. This initial value
        // is set before any listener is registered, so it notifies none of them.
        dataLocationType.set(locationTypes.get(0)); // select the first one by default
        dataLocationType.setAllowsNull(false);
        localFileMode.setAllowsNull(false);
        localFileMode.addListener(new LocalFileModeListener());
        dataLocationType.addListener(new NoLocationTypeStateChecker());
        addPropertyChangeListener(new CanContinueUpdater());
        // This explicit call is needed because CanContinueUpdater was registered after the initial
        // values were set.
        updateCanContinue();
    }
    
	public EntityType getEntityType() {
		return entityType;
	}

	public Class<T> getEntityClass() {
		return entityClass;
	}
	
	public ImmutableList<DataLocationType> getLocationTypes() {
		return locationTypes;
	}
	
	public LocalFileValidator getFileValidator() {
		return fileValidator;
	}

	public T getSelectedItem() {
        return selectedItem.get();
    }

    public DataLocationType getSelectedLocationType() {
        return dataLocationType.get();
    }

    /**
     * Examples: LocalFile in BROWSE mode with no file chosen gives false. None gives true. Any
     * other type, including LocalFile outside BROWSE mode, needs a selected project item.
     */
    private void updateCanContinue() {
        boolean canContinueValue;
        if (isBrowseForLocalFile()) {
            canContinueValue = !localFile.isNull();
        } else if (dataLocationType.get() == None) {
            canContinueValue = true; // No input/output
        } else {
            canContinueValue = !selectedItem.isNull(); // A project item must be selected
        }
        canContinue.set(canContinueValue);
    }

	private boolean isBrowseForLocalFile() {
        return isLocalFileSelected() && localFileMode.get() == BROWSE;
    }

	public boolean isLocalFileSelected() {
		return dataLocationType.get() == LocalFile;
	}

    private class NoLocationTypeStateChecker implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            DataLocationType newValue = (DataLocationType) event.getNewValue();
            // Setting None on a target model throws IllegalStateException from inside the change
            // notification.
            if (newValue == None) {
                Preconditions.checkState(entityType == EntityType.Source, "DataLocationType.None should only be available for Sources. This is a bug.");
            }
        }
    }

    private class CanContinueUpdater implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // Skipping canContinue's own change stops updateCanContinue from triggering itself
            // again when it sets the flag.
            if (!CAN_CONTINUE.equals(event.getPropertyName())) {
                updateCanContinue();
            }
        }
    }

    private class LocalFileModeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
        	// Reacts to every mode change but acts only when the new mode is BROWSE.
        	if (localFileMode.get() == BROWSE) {
                // if we have a project resource selected in the ui, we need to clear it out when going into browse mode.
                selectedItem.set(null);
            }
        }
    }
    
    /**
     * Returns null when the type is not LocalFile, or when the file does not exist or cannot be
     * read. Otherwise the sample is read using the encoding chosen by the UTF-8 flag.
     */
    public SampleFile getSampleFile() throws IOException {
    	if (getSelectedLocationType() == LocalFile) {
	    	File file = getLocalFile();
	        if (file.exists() && file.canRead()) {
	            return SampleFile.create(file, getFileEncoding());
	        }
    	}
        return null;
    }
    
    private File getLocalFile() {
        assert getSelectedLocationType() == LocalFile;
        if (isBrowseForLocalFile()) {
            return localFile.get();
        }
        // Outside BROWSE mode the file comes from the selected project item. That item must carry
        // a LocalFileLocation, or the cast below fails.
        IntegrationEntity item = selectedItem.get();
        if (item != null) {
            LocalFileLocation location = (LocalFileLocation) ((Locatable) item).getLocation();
            return new File(location.getFullPath());
        }
        return null;
    }
    
    private Charset getFileEncoding() {
    	// Without the UTF-8 flag, the JVM's default charset is used.
    	return isUTF8() ? Charsets.UTF_8 : Charset.defaultCharset();
    }
    
    public void setCsvParams(CSVParams params) {
    	csvParams = Optional.of(params);
    }
    
    public boolean hasCsvParams() {
    	return csvParams.isPresent();
    }
    
    public CSVParams getCsvParams() {
    	return csvParams.orNull();
    }
    
    public boolean isUTF8() {
    	return utf8.get();
    }
    
    public void setUTF8(boolean enabled) {
    	utf8.set(enabled);
    }

}
