package app.search;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import org.newappscreator.freemp3music.R;

/** Titles the pager's tabs: the keyword search first, then the online one. */
public final class TabTitleStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public static final TabTitleStrategy INSTANCE = new TabTitleStrategy();

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(position == 0 ? R.string.tab_search : R.string.tab_online);
    }
}
