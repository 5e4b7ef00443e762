package org.alrania.integration.design.netsuite;

import com.google.common.base.Strings;

import org.alrania.integration.design.netsuite.definition.NetSuiteWsdlVersion;
import org.alrania.integration.design.netsuite.definition.NetSuiteWsdlVersionFactory;

/**
 * Wraps a wsdl download url and derives its version and a lookup key from it. An url without a
 * version is kept rather than rejected, so callers must check isValid().
 */
public class NetSuiteWsdlDownloadUrl
{
    /** default wsdl download Url */
    public static final String defaultUrl = "https://webservices.netsuite.com/wsdl/v2013_1_0/netsuite.wsdl"; //$NON-NLS-1$

    /** The default NetsuiteWsdlVersion, matching the default url */
    private static final NetSuiteWsdlVersion defaultVersion = new NetSuiteWsdlVersion( 2013 , 1 );

    /** key for NSDownloadUrl */
    private final String wsdlDownloadUrlKey;

    /** user configured NSDownloadUrl */
    private final String wsdlDownloadUrl;

    /** The errorMessage */
    private final StringBuilder errorMessage = new StringBuilder();

    /** NetSuiteWsdlVersion */
    private final NetSuiteWsdlVersion wsdlVersion;

    /**
     * @param wsdlDownloadUrl the wsdl download url; the default url is used if null or empty
     */
    public NetSuiteWsdlDownloadUrl( String wsdlDownloadUrl )
    {
        if( Strings.isNullOrEmpty( wsdlDownloadUrl ) )
        {
            this.wsdlDownloadUrl = defaultUrl;
            wsdlVersion = defaultVersion;
        }
        else
        {
            // Only the stored url is trimmed; the error message below quotes the input as given.
            this.wsdlDownloadUrl = wsdlDownloadUrl.trim();
            wsdlVersion = NetSuiteWsdlVersionFactory.fromVersionedName( this.wsdlDownloadUrl );

            // A missing version leaves wsdlVersion null, so getNetSuiteWsdlVersion() returns null
            // for invalid urls.
            if( null == wsdlVersion )
            {
                errorMessage.append( "Invalid url: " + wsdlDownloadUrl + " does not contains netsuite wsdl version" );
            }
        }

        // Must run after errorMessage is filled, because the key is only stripped when isValid()
        // is true.
        wsdlDownloadUrlKey = extractKeyFromWsdlDownloadUrl();
    }

    private String extractKeyFromWsdlDownloadUrl()
    {
        String key = getWsdlDownloadUrl();

        if( isValid() )
        {
            key = key.replace( "https://webservices.", "" ) //$NON-NLS-1$ //$NON-NLS-2$
                     .replace( "netsuite.wsdl", "" ) //$NON-NLS-1$ //$NON-NLS-2$
                     .replace( "netsuite.com/wsdl", "" ) //$NON-NLS-1$ //$NON-NLS-2$
                     .replace( "/", "" ); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return key;
    }

    /**
     * @return true if netSuiteWsdlVersion exists in the wsdl url
     */
    public boolean isValid()
    {
        return errorMessage.length() == 0;
    }

    /**
     * @return errorMessage if invalid
     */
    public String getInvalidMessage()
    {
        return errorMessage.toString();
    }

    /**
     * @return the version (major, minor revision)
     */
    public NetSuiteWsdlVersion getNetSuiteWsdlVersion()
    {
        return wsdlVersion;
    }

    /**
     * @return wsdlDownloadUrl key
     */
    public String getKey()
    {
        return wsdlDownloadUrlKey;
    }

    /**
     * @return The wsdl download url
     */
    public String getWsdlDownloadUrl()
    {
        return wsdlDownloadUrl;
    }

    /**
     * Hash and equality use only the trimmed url string, so urls that differ only in case count as
     * different.
     */
    @Override
    public int hashCode()
    {
        return wsdlDownloadUrl.hashCode();
    }

    @Override
    public boolean equals( Object obj )
    {
        if( obj == this )
        {
            return true;
        }

        if( obj instanceof NetSuiteWsdlDownloadUrl )
        {
            NetSuiteWsdlDownloadUrl comp = (NetSuiteWsdlDownloadUrl)obj;
            return wsdlDownloadUrl.equals( comp.wsdlDownloadUrl );
        }

        return false;
    }

    /**
     * @param oldWsdlUrl Old WSDL Url string to be compared with.
     * @return true if oldWsdlUrl is invalid or equals this NetSuiteWsdlDownloadUrl.
     */
    public boolean isSameVersion( String oldWsdlUrl )
    {
        // A null or empty oldWsdlUrl becomes the default url, which is valid, so it is compared
        // with the default instead of being treated as invalid.
        NetSuiteWsdlDownloadUrl down = new NetSuiteWsdlDownloadUrl( oldWsdlUrl );
        if( down.isValid() )
        {
            return equals( down );
        }
        else
        {
            return true;
        }
    }
}
