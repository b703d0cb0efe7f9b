/*
 * Walks from the ConnectivityManager to the active network and then to its link properties, then
 * joins the DNS server addresses listed there. Any missing step ends the walk with an empty
 * string.
 */
package com.cn.melritia.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;

/**
 * Addresses of the current network, for the request-failure report.
 */
public class IpAddressUtils {

    /**
     * The DNS servers of the active network, comma-separated; empty when there is no network or
     * the system does not tell.
     */
    public static String getDnsAddress(Context context) {
        StringBuilder dns = new StringBuilder();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return "";
        Network network = cm.getActiveNetwork();
        LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
        if (properties == null)
            return "";
        for (InetAddress address : properties.getDnsServers()) {
            // Commas go only between entries: two servers give both addresses joined by one comma,
            // and a single server gives its address alone.
            if (dns.length() > 0)
                dns.append(',');
            dns.append(address.getHostAddress());
        }
        return dns.toString();
    }
}
