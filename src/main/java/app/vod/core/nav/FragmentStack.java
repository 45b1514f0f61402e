/*
 * Records every fragment the crvod BaseActivity puts on screen, so the activity can tell how many
 * there are and pop them all on teardown.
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
}
