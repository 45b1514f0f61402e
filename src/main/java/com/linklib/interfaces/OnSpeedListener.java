/*
 * Listener of the network speed test; only its type is used (the home screen's teardown).
 */
package com.linklib.interfaces;

public interface OnSpeedListener {
}
