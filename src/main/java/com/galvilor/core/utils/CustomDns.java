/*
 * Resolves host names for OkHttp by returning the addresses the system resolver finds, followed by
 * the address of a configured fallback host. A failure in either lookup is printed and dropped, so
 * the result may hold only resolved addresses, only the fallback, or nothing. Any other Throwable
 * is rethrown unchecked.
 */
package com.galvilor.core.utils;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomDns implements Dns {

    private String fallbackHost;

    public CustomDns(String fallbackHost) {
        // A null argument selects a fixed IP literal, which InetAddress parses without a network
        // lookup.
        this.fallbackHost = fallbackHost != null ? fallbackHost : "203.0.113.10";
    }

    @Override
    public List<InetAddress> lookup(String s) {
        List<InetAddress> all = new ArrayList<>();
        try {
            List<InetAddress> list = null;
            try {
                if (s == null) throw new UnknownHostException("hostname == null");

                try {
                    list = Arrays.asList(InetAddress.getAllByName(s));
                } catch (NullPointerException e) {
                    // A NullPointerException from the platform resolver becomes an
                    // UnknownHostException, so the catch below handles it like any other failed
                    // lookup.
                    UnknownHostException u = new UnknownHostException("Broken system behaviour for dns lookup of " + s);
                    u.initCause(e);
                    throw u;
                }
            } catch (UnknownHostException e2) {
                e2.printStackTrace();
            }

            if (list != null && list.size() > 0) {
                all.addAll(list);
            }

            try {
                all.add(InetAddress.getByName(fallbackHost));   // fallback
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        return all;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }
}
