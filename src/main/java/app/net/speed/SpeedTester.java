/*
 * The network speed tester, as far as the home screen's teardown uses it: its listeners and
 * callback.
 */
package app.net.speed;

import com.linklib.interfaces.OnSpeedListener;

import java.util.ArrayList;
import java.util.List;

public class SpeedTester {
    public List<OnSpeedListener> listeners = new ArrayList<>();
    public OnSpeedListener callback;
}
