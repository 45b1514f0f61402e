/*
 * The account of this device: id and password are kept in the preferences so they survive a
 * restart; expiry, needs-pay and logged-in come from the latest login answer.
 */
package com.linklib.data;

import com.linklib.utils.AppAdapter;

public class UsrInfo {
    public static UsrInfo ins;
    public String expire;
    public boolean needPay;
    public boolean infoOK;

    public static synchronized UsrInfo Ins() {
        if (ins == null) {
            ins = new UsrInfo();
        }
        return ins;
    }

    public String getUsrID() {
        return AppAdapter.getInstance().getStr("usr_id");
    }

    public void setUsrID(String id) {
        AppAdapter.getInstance().putStr("usr_id", id);
    }

    public String getUsrPS() {
        return AppAdapter.getInstance().getStr("usr_ps");
    }

    public void setUsrPS(String ps) {
        AppAdapter.getInstance().putStr("usr_ps", ps);
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public boolean isInfoOK() {
        return infoOK;
    }

    public void setInfoOK(boolean infoOK) {
        this.infoOK = infoOK;
    }

    public void release() {
        ins = null;
    }
}
