package org.alrania.integration.data.location;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.ExportableIntProperty;
import org.alrania.integration.data.ExportableProperty;
import org.alrania.integration.data.ExportableStringProperty;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.ftp.FtpLocationValidator;
import org.alrania.integration.data.location.ftp.FtpMode;
import org.alrania.integration.data.location.ftp.FtpSecurityOption;
import org.alrania.integration.data.location.ftp.FtpTransferType;
import org.alrania.integration.data.location.ftp.FtpsAuthenticationMode;
import org.alrania.integration.data.location.ftp.FtpsExplicitness;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.lang.Arrays2;
import org.alrania.system.EnumWithIdLookup;
import org.alrania.util.net.Port;
import org.alrania.util.net.PortAccessible;

/**
 * FTP, FTPS or SFTP location. Port handling is delegated to portSupport, and the security option
 * and FTPS explicitness together decide the connection mode.
 */
public final class FtpLocation extends FileLocation implements PortAccessible, LoginProtectedResource {
    
    public static final int DEFAULT_PORT                       = 21;
    public static final FtpTransferType DEFAULT_TRANSFER_TYPE  = FtpTransferType.Binary;
    public static final boolean DEFAULT_PASSIVE_MODE           = true;
    
    public static final String PROPERTY_HOST                   = "locator";
    public static final String PROPERTY_PORT                   = "port";
    public static final String PROPERTY_HOST_PATH              = "path";
    public static final String PROPERTY_DSN                    = "dsn";
    public static final String PROPERTY_TRANSFER_TYPE          = "transfer_type";
    public static final String PROPERTY_PASSIVE_MODE           = "passive_mode";
    public static final String PROPERTY_NLST                   = "ftp.nlst";
    
    public static final String FTPS_EXPLICIT                   = "ftps_explicit";
    public static final String FTPS_AUTHENTICATION             = "ftps_auth";
    
    public static final String PROPERTY_TRANSFER_TIMEOUT       = "transfer_timeout";
    /**
     * In seconds: 4 * 60 * 60 = 14400.
     */
    public static final int    DEFAULT_TRANSFER_TIMEOUT        = 4 * 60 * 60; // 4h
    
    
    public static String[] getPropertyKeys() {
        return Arrays2.append(FileLocation.getPropertyKeys(), PROPERTY_HOST, PROPERTY_PORT, PROPERTY_HOST_PATH, 
                PROPERTY_DSN, PROPERTY_TRANSFER_TYPE, PROPERTY_PASSIVE_MODE, PROPERTY_NLST, PROPERTY_TRANSFER_TIMEOUT);
    }
    
    /**
     * Keeps the port support outside the class's persisted state but initialized together with the class.
     */
    private transient PortAccessibleSupport portSupport = new PortAccessibleSupport(this, PROPERTY_PORT);

    public FtpLocation() {
        super(DataLocationType.FTP);
    }

    /**
     * Returns the host name of the FTP location
     * @return host name
     */
    public String getHost() {
        return getProperty(PROPERTY_HOST);
    }
    
    /**
     * Sets the host name of the FTP location
     * @param host name
     */
    public void setHost(String host) {
        setStringProperty(PROPERTY_HOST, host);
    }

    @Override
    public Port getPort() {
        synchronized (getDataLock()) {
            Port port = portSupport.getPort();
            // An explicit port 21 is reported as Port.DEFAULT, so 21 and an unset port look the
            // same to callers. A null port is passed through unchanged.
            if (port != null && port.getPort() == DEFAULT_PORT)
                return Port.DEFAULT;
            else
                return port;
        }
    }

    /**
     * Sets the port number for connecting to the FTP host.
     * 
     * @param port
     *            the port number
     */
    public void setPort(Port port) {
        Port original;
        synchronized (getDataLock()) {
            // portSupport returns the previous port. The event is then fired outside the lock,
            // without comparing old and new values.
            original = portSupport.setPort(port);
        }
        firePropertyChange(PROPERTY_PORT, original, port);
    }
    
    /**
     * Returns the security option used for the FTP connection.
     * 
     * @see FtpSecurityOption#defaultOption()
     * 
     * @return the security option
     */
    public FtpSecurityOption getSecurityOption() {
        // A missing id (-1) or an unknown id falls back to the default security option.
        return EnumWithIdLookup.lookupOr(getIntProperty(PROPERTY_ENCRYPTION, -1), FtpSecurityOption.defaultOption());
    }
    
    /**
     * Sets the security option for connecting to the FTP host.
     * 
     * @param option
     *            FtpSecurityOption value
     */
    public void setSecurityOption(FtpSecurityOption option) {
        setIntProperty(PROPERTY_ENCRYPTION, option.getId());
    }
    
    /**
     * Returns the directory path on the host.
     * @return path relative to the host root
     */
    public String getHostPath() {
        return getProperty(PROPERTY_HOST_PATH);
    }
    
    /**
     * Sets the directory path on the host.
     * 
     * @param path
     *            relative to host root
     */
    public void setHostPath(String path) {
        setStringProperty(PROPERTY_HOST_PATH, path);
    }

    /**
     * Returns the data transfer type.
     * 
     * @see FtpTransferType#Binary
     * 
     * @return the data transfer type
     */
    public FtpTransferType getTransferType() {
        synchronized (getDataLock()) {
            int id = getIntProperty(PROPERTY_TRANSFER_TYPE, -1);
            // A missing or negative id falls back to Binary. Ids 0 and up go through
            // FtpTransferType.getFromId.
            return id >= 0 ? FtpTransferType.getFromId(id) : DEFAULT_TRANSFER_TYPE;
        }
    }
    
    /**
     * Sets the data transfer type.
     * 
     * @param type the data transfer type
     */
    public void setTransferType(FtpTransferType type) {
        FtpTransferType original;
        synchronized (getDataLock()) {
            original = getTransferType();
            setProperty(PROPERTY_TRANSFER_TYPE, String.valueOf(type.getId()));
        }
        if (type != original) {
            firePropertyChange(PROPERTY_TRANSFER_TYPE, original, type);
        }
    }
    
    /**
     * Returns the value of passive connection mode setting.
     * 
     * @see #DEFAULT_PASSIVE_MODE
     * 
     * @return passive mode setting
     */
    public boolean getPassiveMode() {
        synchronized (getDataLock()) {
            // An unset value reads as passive mode enabled.
            return getBooleanProperty(PROPERTY_PASSIVE_MODE, DEFAULT_PASSIVE_MODE);
        }
    }
    
    /**
     * Sets the passive mode option for FTP connection. Passive mode defaults
     * to true when no value is specified.
     * @param passiveMode true to use passive mode
     */
    public void setPassiveMode(boolean passiveMode) {
        setBooleanProperty(PROPERTY_PASSIVE_MODE, passiveMode);
    }
    
    /**
     * Sets the FTP transfer timeout. 
     * @param timeout the FTP transfer timeout in seconds
     * 
     * @see #getTransferTimeout()
     */
    public void setTransferTimeout(int timeout) {
        setIntProperty(PROPERTY_TRANSFER_TIMEOUT, timeout);
    }
    
    /**
     * @return the FTP transfer timeout in seconds
     * 
     * @see #DEFAULT_TRANSFER_TIMEOUT
     */
    public int getTransferTimeout() {
        synchronized (getDataLock()) {
            return getIntProperty(PROPERTY_TRANSFER_TIMEOUT, DEFAULT_TRANSFER_TIMEOUT);
        }
    }

    public boolean isFtpRenameEnabled() {
        // The stored value is inverted: 0 or unset means rename is enabled, and 1 means it is
        // disabled.
        return getIntProperty(FileLocation.PROPERTY_SECURED, 0) == 0;
    }

    public void setFtpRenameEnabled(boolean value) {
        setIntProperty(FileLocation.PROPERTY_SECURED, value ? 0 : 1);
    }

    /**
     * Sets whether NLST is used.
     * @param nlstEnabled true to enable NLST, false to disable it
     */
    public void setNLSTEnabled(boolean nlstEnabled) {
        setBooleanProperty(PROPERTY_NLST, nlstEnabled);
    }

    public boolean isNLSTEnabled() {
        // If not defined, then don't use NLST
        return getBooleanProperty(PROPERTY_NLST, false);
    }

    /**
     * Returns the FTP mode derived from the security option and the FTPS explicitness.
     */
    public FtpMode getFtpMode() {
        FtpSecurityOption securityChoice = getSecurityOption();
        // REQUIRE_SSL_FOR_ALL uses the explicitness setting to pick explicit or implicit FTPS. Any
        // option not listed here maps to explicit FTPS.
        switch (securityChoice) {
        case NONE:
            return FtpMode.UNSECURE;
        case REQUIRE_SSL_FOR_ALL:
            return isExplicitFtps() ? FtpMode.EXPLICIT_FTPS : FtpMode.IMPLICIT_FTPS;
        case SFTP:
            return FtpMode.SFTP;
        default:
            return FtpMode.EXPLICIT_FTPS;
        }
    }
    
    public FtpsExplicitness getFtpsExplicitness() {
        // An unset or unknown id falls back to the default explicitness.
        return EnumWithIdLookup.lookupOr(getIntProperty(FTPS_EXPLICIT, FtpsExplicitness.defaultValue().getId()), 
                                         FtpsExplicitness.defaultValue());
    }
    
    public void setFtpsExplicitness(FtpsExplicitness mode) {
        setIntProperty(FTPS_EXPLICIT, mode.getId());
    }
    
    private boolean isExplicitFtps() {
        return getFtpsExplicitness() == FtpsExplicitness.EXPLICIT;
    }
    
    public void setFtpsAuthenticationMode(FtpsAuthenticationMode mode) {
        setIntProperty(FTPS_AUTHENTICATION, mode.getId());
    }
    
    public FtpsAuthenticationMode getFtpsAuthenticationMode() {
        // An unset or unknown id falls back to the default authentication mode.
        return EnumWithIdLookup.lookupOr(getIntProperty(FTPS_AUTHENTICATION, FtpsAuthenticationMode.defaultValue().getId()), 
                                         FtpsAuthenticationMode.defaultValue());
    }
    
    @Override
    public void collectValidationMessages(ValidationMessageCollector collector) {
        super.collectValidationMessages(collector);
        new FtpLocationValidator(this, collector).validate();
    }
    
    @Override
    public ImmutableList<? extends ExportableProperty> getExportableProperties() {
        return ImmutableList.of(
                new ExportableStringProperty(this, FtpLocation.PROPERTY_HOST, LocationMessages.getString("FtpLocation.Property.Host"), true),
                new ExportableIntProperty(this, FtpLocation.PROPERTY_PORT, LocationMessages.getString("FtpLocation.Property.Port"), true, DEFAULT_PORT),
                new ExportableStringProperty(this, FtpLocation.PROPERTY_HOST_PATH, LocationMessages.getString("FtpLocation.Property.Path"), true),
                new ExportableStringProperty(this, FtpLocation.PROPERTY_FILE_FILTER, LocationMessages.getString("FileLocation.Property.File"), false),
                new ExportableStringProperty(this, FtpLocation.PROPERTY_LOGIN, LocationMessages.getString("Property.Login"), true),
                new ExportableStringProperty(this, FtpLocation.PROPERTY_PASSWORD, LocationMessages.getString("Property.Password"), true));

    }
    
    @Override
    public FtpLocation getCopyForSourceOrTarget(SourceTarget direction) {
        // The base class first removes the shared file settings that don't apply. A source copy
        // then also drops the rename toggle (PROPERTY_SECURED), and a target copy drops the NLST
        // flag.
        FtpLocation copy = (FtpLocation) super.getCopyForSourceOrTarget(direction);
        if (direction == SourceTarget.Source) {
            copy.setProperty(PROPERTY_SECURED, null);
        } else {
            copy.setProperty(PROPERTY_NLST, null);
        }
        return copy;
    }

    @Override
    public FtpLocation clone() {
        // The clone is taken under the data lock, so the copy's properties match a single moment.
        synchronized (getDataLock()) {
            FtpLocation clone = (FtpLocation) super.clone();
            // A new support object bound to the clone keeps its port reads and writes on the clone
            // rather than on the original.
            clone.portSupport = new PortAccessibleSupport(clone, FtpLocation.PROPERTY_PORT);
            return clone;
        }
    }

    public String getLogin() {
        return getProperty(PROPERTY_LOGIN);
    }

    public String getPasswordPropertyName() {
        return PROPERTY_PASSWORD;
    }
    
    @Override
    public ImmutableSet<String> getNamesOfPropertiesToCache() {
        // Host, host path and login are cached. The port and password are not.
        return ImmutableSet.of(FtpLocation.PROPERTY_HOST, FtpLocation.PROPERTY_HOST_PATH, FtpLocation.PROPERTY_LOGIN);
    }
}
