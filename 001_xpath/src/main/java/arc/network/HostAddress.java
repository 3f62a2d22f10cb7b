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
  private static Map addressCache;
  
  static
  {
    addressCache = new HashMap();
  }
  
  /**
    * Return a List of InetAddress objects for the specified host.
    *
    * @param af Either 4 or 6 to specifiy IPv4 or IPv6 respectively;
    *   any other value returns all addresses.
    * @param host The host to resolve.
    * @return A non-empty list of InetAddress objects.
    * @throws HostAddress.ExHostUnknown If the host cannot be resolved or
    *   has no address of the requested family.
    */
   public static List resolve(int af, String host)
    throws HostAddress.ExHostUnknown
  {
    List res = null;

    try {
      InetAddress[] addrs = InetAddress.getAllByName(host);
      if (af == 4)
      {
        for (int i = 0; i < addrs.length; i++)
          if (addrs[i] instanceof Inet4Address)
          {
            if (res == null) res = new ArrayList();
            res.add(addrs[i]);
          }
      }
      else if (af == 6)
      {
        for (int i = 0; i < addrs.length; i++)
          if (addrs[i] instanceof Inet6Address)
          {
            if (res == null) res = new ArrayList();
            res.add(addrs[i]);
          }
      }
      else {
        res = new ArrayList(addrs.length);

        for (int i = 0; i < addrs.length; i++)
        {
          if (res == null) res = new ArrayList();
          res.add(addrs[i]);
        }
      }
    } catch (UnknownHostException uhHe) {
      throw new HostAddress.ExHostUnknown(host);
    }

    if (res == null) throw new HostAddress.ExHostUnknown(host);

    return res;
  }

  public static class ExHostUnknown extends Exception
  {
    public ExHostUnknown(String host)
    {
      super(host);
    }
  }
}
