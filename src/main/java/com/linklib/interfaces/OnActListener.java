/*
 * Answers of the account session: login (onAct), the banner (onInfo), a card payment (onPay) and
 * a downloaded update (onUpdate). They arrive on a worker thread.
 */
package com.linklib.interfaces;

import java.io.File;

public interface OnActListener {
    void onAct(boolean success, String hint);

    void onInfo(String info, long staySeconds);

    void onPay(boolean success, String hint);

    void onUpdate(File file, String info);
}
