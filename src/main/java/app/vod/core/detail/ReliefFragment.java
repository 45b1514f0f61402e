/*
 * CR VOD's notice screen, shown instead of EntryFragment when the cr_vod_relief_flag preference is
 * on, or on a PREMIUM message: its own text, and the same button on to HOME.
 */
package app.vod.core.detail;

import com.android.speedtv.R;

public class ReliefFragment extends EntryFragment {
    public ReliefFragment() {
        textId = R.string.cr_vod_relief_text;
    }
}
