/*
 * Keeps the data host that the login answer gives, e.g. "http://host:port" without a trailing
 * slash; the VOD requests are made against it.
 */
package com.linklib.utils;

public class HostUtil {
    public static HostUtil ins;
    public String curDataHost;

    public static synchronized HostUtil Ins() {
        if (ins == null) {
            ins = new HostUtil();
        }
        return ins;
    }

    public String getCurDataHost() {
        return curDataHost;
    }

    public void setCurDataHost(String host) {
        curDataHost = host;
    }

    public void release() {
        curDataHost = null;
        ins = null;
    }
}
