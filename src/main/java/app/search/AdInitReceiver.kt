/*
 * On any non-null broadcast, reads the parent fragment's default shared preferences, shows its
 * Mrec when "mrect_enable" is true, and registers a PreferenceChangeListener for that fragment.
 */
package app.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager

class AdInitReceiver(val parent: SongSearchFragment2) : BroadcastReceiver() {
    /** The preferences hold their listeners weakly, so the newest one is held here. */
    var listener: PreferenceChangeListener? = null

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null) {
            PreferenceManager.getDefaultSharedPreferences(parent.requireContext()).let { preferences ->
                if (preferences.getBoolean("mrect_enable", false)) {
                    parent.showMrec()
                }
                // Each broadcast replaces the field with a fresh listener, so only the newest
                // stays strongly held.
                listener = PreferenceChangeListener(parent)
                preferences.registerOnSharedPreferenceChangeListener(listener)
            }
        }
    }
}
