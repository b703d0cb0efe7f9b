/*
 * When run, looks up the stored host with InetAddress.getByName and passes the address to the
 * synchronized onAddressResolved method; an unknown host is only logged and printed, so no address
 * callback follows.
 */
package com.cn.melritia.manager.http;

import com.cn.selvenor.util.NSLogUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DNSResolver implements Runnable {
    private String host;

    public DNSResolver(String host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            onAddressResolved(InetAddress.getByName(host));
        } catch (UnknownHostException e) {
            NSLogUtils.INSTANCE.e("DNSResolver", e.getMessage());
            e.printStackTrace();
        }
    }

    public synchronized void onAddressResolved(InetAddress address) {

    }
}
