/*
 * Holds a local and remote host pair and opens a TCP socket between them, tracking whether the
 * pair is usable and whether IPv6 applies. setHosts classifies both host strings with the two
 * address checks and sets the valid and ipv6 flags. openSocket reads the host fields to resolve
 * addresses, optionally binds a local address, and connects. Both methods write the same public
 * flags.
 */
package app.text;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

public class SocketConnector {
   public boolean valid = false;
   public boolean ipv6 = false;
   public String localHost = "";
   public String remoteHost = "";

   /**
    * Returns a connected socket, or null when any step throws, because every exception is caught
    * here and only ipv6 is reset. The connect timeout is 300 milliseconds.
    */
   public Socket openSocket(int localPort, int remotePort, boolean reuse,
         boolean valIndex) {
      try {
         InetAddress localAddress = null;
         if (!AsciiCodec.isBlank(localHost))
            localAddress = StringDecoder.resolveHost(localHost, true);

         InetAddress address = StringDecoder.resolveHost(remoteHost, ipv6);
         // A local address is searched for only when no local host was given but a nonzero local
         // port has to be bound.
         if (localAddress == null && localPort != 0) {
            String hostName = address.isLoopbackAddress()
                  ? StringDecoder.unscrambleString("", 1270, 9, 64)
                  : InetAddress.getLocalHost().getHostName();

            // Pick a local address of the same family as the remote one
            InetAddress[] addresses = InetAddress.getAllByName(hostName);
            for (int i = 0; i < addresses.length; ++i) {
               // Comparing runtime classes pairs an IPv4 address with an IPv4 address and an IPv6
               // address with an IPv6 address. If none matches, the ProtocolException with code
               // 1118 is caught below and null is returned.
               if (addresses[i].getClass() == address.getClass()) {
                  localAddress = addresses[i];
                  break;
               }
            }
            if (localAddress == null)
               throw new ProtocolException(null, 1118,
                     StringDecoder.unscrambleString("",
                           1279, 40, 29));
         }
         Socket socket;
         if (valIndex) {
            socket = new Socket(Proxy.NO_PROXY);
         } else {
            socket = new Socket();
         }

         if (reuse)
            socket.setReuseAddress(true);
         // With no local address, the socket is bound implicitly during connect.
         if (localAddress != null)
            socket.bind(new InetSocketAddress(localAddress, localPort));
         socket.connect(new InetSocketAddress(address, remotePort), 300);
         ipv6 = true;
         valid = true;

         return socket;
      }

      catch (Exception exception) {
      }
      ipv6 = false;
      return null;
   }

   public void setHosts(String local, String remote) {

      // Flags are recomputed only when a host changes, so repeating the same pair keeps the
      // earlier flags.
      if (!localHost.equals(local) || !remoteHost.equals(remote)) {
         localHost = local;
         remoteHost = remote;
         boolean localEmpty = local.length() == 0;
         boolean localv4 = this.isIpv4Address(local);
         boolean localv6 = this.isIpv6Address(local);
         boolean remoteV4 = this.isIpv4Address(remote);
         boolean remoteV6 = this.isIpv6Address(remote);
         if (localEmpty && (remoteV4 || remoteV6)) {
            valid = true;
            ipv6 = remoteV6;
         } else if (!localEmpty && (localv4 || localv6 || remoteV4 || remoteV6)) {
            valid = true;
            ipv6 = localv6 && remoteV6;
         } else {
            valid = false;
            ipv6 = true;
         }
      }
   }

   /**
    * Requires exactly four parts, each parsing as a base-10 long from 0 to 255. For example, a
    * part "300" or "x" returns false.
    */
   public final boolean isIpv4Address(String ipAddress) {
      String[] parts = AsciiCodec.split(ipAddress, "");
      if (parts.length != 4)
         return false;

      for (int i = 0; i < parts.length; ++i) {
         long value;
         try {
            value = Long.parseLong(parts[i], 10);
         } catch (Exception e) {
            return false;
         }
         if (value < 0 || value > 255)
            return false;
      }

      return true;
   }

   /**
    * Non-blank input passes when every character is a digit, an ASCII letter, a colon or a percent
    * sign. For example, "fe80::1%eth0" passes.
    */
   public final boolean isIpv6Address(String input) {
      if (!AsciiCodec.isBlank(input) && input.contains("")) {
         for (int i = 0; i < input.length(); ++i) {
            char c = input.charAt(i);
            if ((c < '0' || c > '9') && (c < 'a' || c > 'z')
                  && (c < 'A' || c > 'Z') && c != ':' && c != '%')
               return false;
         }

         return true;
      } else {
         return false;
      }
   }
}
