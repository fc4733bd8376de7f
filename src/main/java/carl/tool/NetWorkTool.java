/*
 * Picks the first IPv4 address bound to a network interface, and converts between a map and a
 * query string of name=value pairs joined by "&". The two query methods are not exact inverses:
 * parsing stores null for a bare name, while building writes a null value as the text "null".
 * Names and values are split and joined as they are, with no URL encoding or decoding.
 */
package carl.tool;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetWorkTool {
    public static class NetWork {
        public static Inet4Address getIPv4(NetworkInterface ni) {
            Enumeration<InetAddress> addrs = ni.getInetAddresses();
            while (addrs.hasMoreElements()) {
                InetAddress ip = addrs.nextElement();
                // Compares the exact runtime class and returns the first match in the interface's
                // order, or null when the interface has no IPv4 address.
                if (ip.getClass().equals(Inet4Address.class)) {
                    return (Inet4Address) ip;
                }
            }
            return null;
        }


        public static Map<String, String> getQueryMap(String query) {
            // Example: "a=1&b&c=2=3" gives {a=1, b=null, c=2}, since parts after a second "=" are
            // dropped. A lone "=" splits to an empty array and is skipped. A repeated name keeps
            // its last value.
            String[] params = query.split("&");
            Map<String, String> map = new HashMap<String, String>();

            for (String param : params) {
                String value =null;
                String[] arrayNameValue = param.split("=");
                String name ;
                if(arrayNameValue.length ==0)
                {
                    continue;
                }else if(arrayNameValue.length == 1) {
                    name =arrayNameValue[0];
                }else {
                    name =arrayNameValue[0];
                    value =arrayNameValue[1];
                }
                map.put(name, value);
            }
            return map;
        }

        public static String toQueryString(Map<String, ?> param) {
            String returnQueryString = "";
            Iterator<? extends Map.Entry<String, ?>> it = param.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ?> entry = it.next();
                returnQueryString += "&";
                returnQueryString += entry.getKey();
                returnQueryString += "=";
                returnQueryString += entry.getValue();
            }
            // Removes the leading "&" added before the first pair. For an empty map the string is
            // still empty, so substring(1) throws StringIndexOutOfBoundsException.
            return returnQueryString.substring(1);
        }


    }
}
