package navigation

import android.app.Activity
import android.view.MenuItem
import com.google.android.material.navigation.NavigationView

/** The drawer's items do what the same items of the options menu do. */
class NavigationItemListener(val activity: Activity, val mode: Int) : NavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean = activity.onOptionsItemSelected(item)
}
