/*
 * Provides shared comparators that sort server GUIDs by their string form and known servers by
 * first or latest login date. Both date comparators delegate to one generic comparator that
 * accepts nulls and orders null after every non-null value, so servers with no login date sort
 * last in ascending order. The private constructor keeps the class from being instantiated, so
 * only the static fields are used.
 */
package org.alrania.integration.client.server.util;

import java.util.Comparator;
import java.util.Date;

import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.common.server.ServerGuid;

public final class ServerComparators
{
    public static final Comparator<ServerGuid> SORT_BY_GUID =
        getGuidComparator();
    
    private static Comparator<ServerGuid> getGuidComparator()
    {
        return new Comparator<ServerGuid>()
        {
            @Override
            public int compare( ServerGuid guid1, ServerGuid guid2 )
            {
                // Compares the toString text, so the order is lexicographic on that text and a
                // null GUID throws NullPointerException.
                return guid1.toString().compareTo( guid2.toString() );
            }
        };
    }
    
    public static Comparator<KnownServer> SORT_BY_FIRST_LOGIN =
        getFirstLoginComparator();
    
    private static Comparator<KnownServer> getFirstLoginComparator()
    {
        return new Comparator<KnownServer>()
        {
            @Override
            public int compare( KnownServer server1, KnownServer server2 )
            {
                // A new date comparator is built on every comparison; null dates are handled
                // there, but a null server throws.
                return getDateComparator().compare( server1.getDateOfFirstLogin(),
                                                    server2.getDateOfFirstLogin() );
            }
        };
    }
    
    public static final Comparator<KnownServer> SORT_BY_LATEST_LOGIN =
        getLatestLoginComparator();
    
    private static Comparator<KnownServer> getLatestLoginComparator()
    {
        return new Comparator<KnownServer>()
        {
            @Override
            public int compare( KnownServer server1, KnownServer server2 )
            {
                return getDateComparator().compare( server1.getDateOfLatestLogin(),
                                                    server2.getDateOfLatestLogin() );
            }
        };
    }
    
    private static Comparator<Date> getDateComparator()
    {
        return getGeneralComparator();
    }
    
    private static <T extends Comparable<T>> Comparator<T> getGeneralComparator()
    {
        return new Comparator<T>()
        {
            @Override
            public int compare( T lhs, T rhs )
            {
                // Example: (null, d) gives 1, (d, null) gives -1 and (null, null) gives 0, so
                // nulls go after all real dates.
                if ( lhs == null )
                {
                    return ( rhs == null ) ? 0 : 1;
                }
                
                if ( rhs == null )
                {
                    return -1;
                }
                
                return lhs.compareTo( rhs );
            }
        };
    }
    
    private ServerComparators()
    {
        // not to be instantiated
    }
}
