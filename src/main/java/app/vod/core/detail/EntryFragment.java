/*
 * CR VOD's first screen: a short text and one button that leads on to the kinds screen by sending
 * HOME to the activity's handler.
 */
package app.vod.core.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.speedtv.R;
import com.linklib.utils.Utils;
import com.models.crvod.base.BaseActivity;

/**
 * Shows a text and one focused button, and pressing the button sends HOME to the host activity's
 * handler. The text comes from textId, so a subclass only has to change that field.
 */
public class EntryFragment extends Fragment {
    public static final int HOME = 0x19;
    /**
     * ReliefFragment replaces this in its constructor, which runs before onCreateView reads it, so
     * its own text is shown.
     */
    public int textId = R.string.cr_vod_entry_text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cr_vod_entry, container, false);
        ((TextView) root.findViewById(R.id.entry_text)).setText(textId);
        View go = root.findViewById(R.id.entry_go);
        go.setOnClickListener(new GoListener(this));
        // Focus goes to the button right away, so a key press reaches it without moving focus
        // first.
        go.requestFocus();
        return root;
    }

    public static class GoListener implements View.OnClickListener {
        public EntryFragment owner;

        public GoListener(EntryFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // The cast requires the host to be the crvod BaseActivity; any other activity throws
            // here.
            Utils.sendMsg(((BaseActivity) owner.getActivity()).getHandler(), HOME);
        }
    }
}
