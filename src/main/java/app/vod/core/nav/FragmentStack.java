/*
 * Records the fragments of the crvod BaseActivity's navigation, the one on screen last, so the
 * activity can tell how many there are and pop them all on teardown. A fragment that replaced the
 * top without a back stack entry takes its place; one that a back press took off leaves.
 */
package app.vod.core.nav;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentStack {
    public static FragmentStack instance;
    public List<Fragment> fragments = new ArrayList<>();
    public int count;

    public static FragmentStack getInstance() {
        if (instance == null)
            instance = new FragmentStack();
        return instance;
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        count++;
    }

    /**
     * The fragment under the top was replaced without a back stack entry: no back press returns to it.
     */
    public void dropReplaced() {
        if (count > 1)
            fragments.remove(--count - 1);
    }

    /**
     * Drops the fragments on top that are no longer added, as after a back press.
     */
    public void dropRemoved() {
        while (count > 0 && !fragments.get(count - 1).isAdded())
            fragments.remove(--count);
    }
}
