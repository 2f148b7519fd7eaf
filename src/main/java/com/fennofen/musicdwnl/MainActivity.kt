/*
 * Main screen that builds a tabbed pager of search pages and a search bar with a clear button. It
 * also configures the ad SDK and answers the song-action dialog by delegating to the player base.
 * At creation, an IO coroutine replaces the on-disk Node.js project with a fresh copy from assets.
 * It then hands off to NodeStartupTask on the main thread, which starts the native runtime once
 * per process. The native libraries load with the companion, before any external call can run.
 */
package com.fennofen.musicdwnl

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageButton
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.search.ClearSearchListener
import app.search.OnlineSearchFragment
import app.search.PlayerBase
import app.search.SearchActionListener
import app.search.Song
import app.search.SongActionDialog
import app.search.SongSearchFragment
import app.search.TabTitleStrategy
import com.google.android.material.tabs.TabLayoutMediator
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navigation.NavigationItemListener
import org.newappscreator.freemp3music.R
import java.io.File

class MainActivity : PlayerBase(), SongActionDialog.ActionListener {
    /**
     * Set in onCreate before the pager uses it; reading it earlier throws.
     */
    lateinit var demoCollectionAdapter: DemoPagerAdapter

    override fun onPlay(song: Song?) {
        // onPlay and onDownload both go through startPlayback and differ only in this flag.
        startPlayback(song, true)
    }

    override fun onQueue(song: Song?) {
        // A null song is ignored.
        if (song != null) {
            addToQueue(getApplicationContext(), song.name, song.uriP)
        }
    }

    override fun onDownload(song: Song?) {
        startPlayback(song, false)
    }

    class DemoPagerAdapter(val fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int {
            // The preference is read on every call, so a changed engine takes effect the next time
            // the pager asks for its count. With the default "g.js", or any value containing it
            // such as "x/g.js", there is one page; any other value gives two.
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(fragmentActivity)
            val engine = sharedPref.getString("i", "g.js")
            return if (engine!!.contains("g.js")) 1 else 2
        }

        override fun createFragment(position: Int): Fragment {
            // Position 0 is the local song search and every other position is the online search.
            // The "src" argument passes the position on to the fragment.
            val fragment = if (position == 0) SongSearchFragment() else OnlineSearchFragment()
            fragment.arguments = Bundle().apply { putInt("src", position) }
            return fragment
        }
    }

    /** Native entry point that starts Node.js with the given arguments. */
    external fun startNodeWithArguments(arguments: Array<String?>?): Int?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ad SDK setup runs before the views, and user consent is recorded as given, stamped with
        // the current time.
        StartAppSDK.setTestAdsEnabled(false);
        StartAppAd.disableSplash();
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), true);
        // The pages register for this in onCreate, so it goes out once the pager has made them.
        binding.viewPager.post { LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("MY.AD.NETWORK.INIT")) }

        setSupportActionBar(binding.toolbar)

        binding.navView.setNavigationItemSelectedListener(NavigationItemListener(this, 1))
        demoCollectionAdapter = DemoPagerAdapter(this)
        val viewPager = binding.viewPager
        // With at most two pages, a limit of 2 keeps both built even when only one is shown.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = demoCollectionAdapter
        val tabLayout = binding.tabs
        TabLayoutMediator(tabLayout, viewPager, TabTitleStrategy.INSTANCE).attach()
        // Moves the tab indicator onto the pager's current item, which may not be 0 after a
        // restore.
        tabLayout.setScrollPosition(viewPager.currentItem, 0f, true, true)


        //searchBar setup
        val searchBarEditText: EditText = findViewById(R.id.editTextSearch)
        val clearButton: ImageButton = findViewById(R.id.searchbar_cancel)
        clearButton.setOnClickListener(ClearSearchListener(searchBarEditText))
        searchBarEditText.addTextChangedListener(ClearButtonWatcher(clearButton))
        searchBarEditText.setOnEditorActionListener(SearchActionListener(this))

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Locked closed, so the drawer cannot be swiped open.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        //NODEJS INIT
        lifecycleScope.launch(Dispatchers.IO) {
            // If getExternalFilesDir returns null, the string concatenation still yields a path
            // that begins with the text "null".
            val path = getExternalFilesDir(null)?.absolutePath + "/nodejs-project"
            val f = File(path)
            if (f.exists()) {
                // Removing the old tree first means the copy cannot mix with files left over from
                // an earlier run.
                f.deleteRecursively()
            }
            copyAssets(getApplicationContext().getAssets(), "nodejs-project", path)
            // NodeStartupTask reads the intent and drives the player, so it runs on the main
            // thread. Immediate skips a re-post when already there.
            withContext(Dispatchers.Main.immediate) {
                NodeStartupTask(
                    this@MainActivity, path
                ).run()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.mainactivity_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the privacy item is handled here; every item is still passed to super.
        if (item.itemId == R.id.mainactivity_menu_item_privacy_policy) {
            val browserIntent = Intent(
                Intent.ACTION_VIEW, Uri.parse(getString(R.string.policy_url))
            )
            startActivity(browserIntent)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * It lives in the companion, so it is process-wide and survives activity recreation. That
         * keeps the node thread to one start per process.
         */
        var nodeStarted: Boolean = false

        // Loads the native libraries.
        init {
            // Runs once when the companion is initialised, before startNodeWithArguments can be
            // called; musicdwnl loads before node.
            System.loadLibrary("musicdwnl")
            System.loadLibrary("node")
        }
    }


}
