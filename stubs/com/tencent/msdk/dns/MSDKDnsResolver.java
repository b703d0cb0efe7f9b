// Stand-in for Tencent HTTPDNS: resolves through the system resolver, answers addresses joined by
// ";" and "0" when the host does not resolve, as the callers expect.
package com.tencent.msdk.dns;

import android.content.Context;

import java.net.InetAddress;

public class MSDKDnsResolver {
    private static final MSDKDnsResolver instance = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return instance;
    }

    /**
     * All arguments are ignored, unlike Tencent HTTPDNS, which uses the ids, key and server
     * address to ask its own DNS service.
     */
    public void init(Context context, String appId, String dnsId, String dnsKey, String dnsIp, boolean debug, int timeout) {
    }

    public String getAddrByName(String host) {
        try {
            StringBuilder builder = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (builder.length() > 0) {
                    builder.append(';');
                }
                builder.append(address.getHostAddress());
            }
            return builder.toString();
        } catch (Exception e) {
            return "0";
        }
    }
}
