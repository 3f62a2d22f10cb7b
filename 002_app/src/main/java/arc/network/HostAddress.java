/*
 * Resolves host names to InetAddress values, optionally restricted to IPv4 (4) or IPv6 (6).
 * resolve delegates to resolveCached with version 0. resolveCached keeps a static name-to-address
 * map shared by all callers. When the cached entry has the wrong family, it falls back to an
 * uncached lookup through resolveAddress. resolveAll returns every address of the requested
 * family. Resolver failures, and the lack of any address of the requested family, are reported as
 * ExHostUnknown, which keeps the host name for its message.
 */
package arc.network;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostAddress
{
 /**
  * Only read and written inside the synchronized resolveCached, so accesses are serialized on the
  * class lock. The shown code adds entries but never removes them.
  */
 private static Map<String,InetAddress> cache;
 
 static
 {
   cache = new HashMap();
 }
 
 /**
  * Resolve name using the cache, any IP version
  */
 
 public static InetAddress resolve(String name) throws HostAddress.ExHostUnknown
 {
   return HostAddress.resolveCached(0,name);
 }


 /**
  * Resolve name
  * 
  * @param ipVersion 4=IPv4 only, 6=IPv6 only, 0=any
  * @return Address, maybe null
  */
 
 public static synchronized InetAddress resolveCached(int ipVersion, String name) throws HostAddress.ExHostUnknown
 {
   InetAddress address = cache.get(name);
   
   if( address == null )
   {
       // On a miss the lookup uses the requested family, so the first caller for a name decides
       // which address is cached. For example, a first call with version 6 caches an IPv6 address.
       address = HostAddress.resolveAddress(ipVersion,name);
       if( address == null) return null;
       cache.put(name,address);
   }
   
   // A cached entry of the wrong family is not replaced. For example, a cached IPv6 entry
   // requested with version 4 triggers a fresh lookup on every call, and that result is not
   // cached. Any version other than 0, 4 or 6 also falls through to a fresh lookup.
   if( ipVersion == 0   ) return address;
   if( ipVersion == 4 &&  (address instanceof Inet4Address) ) return address;
   if( ipVersion == 6 &&  (address instanceof Inet6Address) ) return address;
   
   return HostAddress.resolveAddress(ipVersion,name);
 }
   
 
 /**
  * Resolve name
  * 
  * @param ipVersion 4=IPv4 only, 6=IPv6 only, 0=any
  * @return Address
  */
   
 public static InetAddress resolveAddress(int ipVersion, String name) throws HostAddress.ExHostUnknown
 {
   try
   { 
     // getAllByName reports an unresolvable name by throwing UnknownHostException, which the catch
     // below turns into ExHostUnknown.
     InetAddress[] addresses = InetAddress.getAllByName(name);
         
     if( ipVersion == 4 )
     {
       for(int i = 0; i < addresses.length; i++ )
       {
         if( addresses[i] instanceof Inet4Address)
         { return addresses[i];
         }
       }
       throw new HostAddress.ExHostUnknown(name);
     }
     else if( ipVersion == 6 )
     {
       for(int i = 0; i < addresses.length; i++ )
       {
         if( addresses[i] instanceof Inet6Address)
         { return addresses[i];
         }
       }
       throw new HostAddress.ExHostUnknown(name);
     }
     
     // For version 0 or any value other than 4 or 6, the first address in the order getAllByName
     // returns them is used.
     return addresses[0];
   }
   catch(UnknownHostException e)
   {
     throw new HostAddress.ExHostUnknown(name);
   }
 }

 /**
  * Resolve name
  * 
  * @param ipVersion 4=IPv4 only, 6=IPv6 only, 0=any
  * @return List of addresses
  */
      
 public static List resolveAll(int ipVersion,String name) throws HostAddress.ExHostUnknown
 {
   // Stays null until a matching address is added, so null after the loops means no address of the
   // requested family. For example, version 4 for a name with only IPv6 addresses ends in
   // ExHostUnknown below.
   List addresses = null;

   try
   { 
     InetAddress[] inetAddresses = InetAddress.getAllByName(name);

     if( ipVersion == 4 )
     {
       for(int i = 0; i < inetAddresses.length; i++ )
       {
         if( inetAddresses[i] instanceof Inet4Address )
         { if( addresses == null)
           { addresses = new ArrayList();
           }
           addresses.add(inetAddresses[i]);
         }
       }
     }
     else if( ipVersion == 6 )
     {
       for(int i = 0; i < inetAddresses.length; i++ )
       {
         if( inetAddresses[i] instanceof Inet6Address )
         { if( addresses == null)
           { addresses = new ArrayList();
           }
           addresses.add(inetAddresses[i]);
         }
       }
     }
     else
     { if( addresses == null)
       { addresses = new ArrayList(inetAddresses.length);
       }
       for(int i = 0; i < inetAddresses.length; i++ )
       { if( addresses == null)
         { addresses = new ArrayList();
         }
         addresses.add(inetAddresses[i]);
       }
     }
   }
   catch(UnknownHostException e)
   {
     throw new HostAddress.ExHostUnknown(name);
   }
   
   if( addresses == null )
   { throw new HostAddress.ExHostUnknown(name);
   }
   
   return addresses;
 }

	public static class ExExists extends Throwable {};

	/**
	  * Host is an invalid hostname
	  * Retains host.
	  */
	public static class ExHostUnknown extends UnknownHostException
	{
	  /**
	   * Kept so getHost and getMessage can report the name that failed to resolve.
	   */
	  private String host;

	  public ExHostUnknown(String host)
	  {
	    super(host);
	    this.host = host;
	  }

	  public String getHost() { return this.host; }

	  @Override
	  public String getMessage()
	  {
	    // Replaces the message given to the superclass, so callers see this fixed prefix followed
	    // by the host name.
	    return "Invalid or non-resolvable host address: " + getHost();
	  }
	}

	public static class ExNotFound extends Throwable {};
}
