/*
 * One speed measurement, as far as the home screen's teardown uses it: stop().
 */
package app.net.speed;

public class SpeedTask {
    public boolean stopped;

    public void stop() {
        stopped = true;
    }
}
