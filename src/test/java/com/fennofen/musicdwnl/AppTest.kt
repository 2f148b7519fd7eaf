package com.fennofen.musicdwnl

import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import app.search.EmulatorDetector
import app.search.OnlineSearchFragment
import app.search.RefreshListener
import app.search.SongSearchFragment
import app.search.SongSearchFragment2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.newappscreator.freemp3music.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.Socket
import java.time.Duration

fun waitFor(what: () -> Boolean) {
    val end = System.currentTimeMillis() + 30000
    while (!what()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

fun launch(intent: Intent? = null): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup()

inline fun <reified F : SongSearchFragment2> MainActivity.page(): F {
    waitFor { supportFragmentManager.fragments.any { it is F } }
    return supportFragmentManager.fragments.first { it is F } as F
}

fun MainActivity.ready() = apply { waitFor { runCatching { Socket("localhost", 6493).close() }.isSuccess } }

fun MainActivity.search(query: String) {
    ready()
    val bar = findViewById<EditText>(R.id.editTextSearch)
    bar.setText(query)
    bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
}

fun SongSearchFragment2.waitForResults(count: Int) = waitFor { results.size == count && !loading }

fun downloads() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java))

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun startsOnePageWithSearchBarDrawerAndBackend() {
        val activity = launch().get()
        assertEquals(1, activity.binding.viewPager.adapter!!.itemCount)
        assertEquals("Search", activity.binding.tabs.getTabAt(0)!!.text)
        val clear = activity.findViewById<View>(R.id.searchbar_cancel)
        activity.findViewById<EditText>(R.id.editTextSearch).setText("x")
        assertEquals(View.VISIBLE, clear.visibility)
        clear.performClick()
        assertEquals(View.GONE, clear.visibility)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
            activity.findViewById<DrawerLayout>(R.id.drawer_layout).getDrawerLockMode(activity.binding.navView))
        val page = activity.page<SongSearchFragment>()
        activity.search("night owls")
        page.waitForResults(10)
        assertTrue(File(activity.getExternalFilesDir(null), "nodejs-project/g.js").exists())
        launch()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val backends = Thread.getAllStackTraces().values.count { trace -> trace.any { it.className == "app.search.DetectionTask" } }
        assertEquals(1, backends)
    }

    @Test
    fun emulatorDetectorChecksPropertiesAndPackages() {
        val app = RuntimeEnvironment.getApplication()
        val detector = EmulatorDetector(app)
        detector.checkProperties = true
        detector.checkPackages = true
        detector.packageNames.add("com.bluestacks")
        assertFalse(detector.isEmulator())
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.bluestacks" })
        assertTrue(detector.isEmulator())
    }

    @Test
    fun keywordSearchShowsRowsPagesRefreshesAndEmptyView() {
        val activity = launch().get()
        val page = activity.page<SongSearchFragment>()
        activity.search("salt")
        page.waitForResults(1)
        val row = page.adapter.getView(0, null, page.listview)
        assertEquals("Salt & Pepper", row.findViewById<TextView>(R.id.listItemText1).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.cell_banner).visibility)
        activity.search("night owls")
        page.waitForResults(10)
        val list = page.listview
        list.layout(0, 0, 480, 20000)
        shadowOf(list).onScrollListener.onScroll(list, 0, 10, 10)
        shadowOf(list).onScrollListener.onScrollStateChanged(list, 0)
        page.waitForResults(13)
        assertEquals(2, page.page)
        RefreshListener(page).onRefresh()
        page.waitForResults(10)
        activity.search("no such song")
        page.waitForResults(0)
        assertEquals(View.VISIBLE, page.emptyView.visibility)
    }

    @Test
    fun onlineTabSearchesAndResultsSurviveRecreation() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("i", "y.js").commit()
        val controller = launch()
        assertEquals(2, controller.get().binding.viewPager.adapter!!.itemCount)
        controller.get().search("night owls")
        controller.get().page<OnlineSearchFragment>().waitForResults(10)
        val gone = controller.get().page<SongSearchFragment>().apply { waitForResults(10) }
        controller.recreate()
        assertEquals(10, controller.get().page<OnlineSearchFragment>().results.size)
        controller.get().search("salt")
        controller.get().page<SongSearchFragment>().waitForResults(1)
        assertEquals("night owls", gone.query) // the destroyed page no longer hears searches
    }

    @Test
    fun privacyItemOpensPolicyPage() {
        val activity = launch().get()
        shadowOf(activity).clickMenuItem(R.id.mainactivity_menu_item_privacy_policy)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://localhost:6493/policy.html", intent.dataString)
    }

    @Test
    fun songDialogPlaysQueuesAndDownloads() {
        val activity = launch().get()
        val page = activity.page<SongSearchFragment>()
        activity.search("night owls")
        page.waitForResults(10)
        val player = activity.player
        for (row in listOf(0, 1, 2)) {
            page.listview.performItemClick(null, row, 0)
            waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(3, dialog.listView.adapter.count)
            dialog.listView.performItemClick(null, row, 0)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(2, player.mediaItemCount)
        assertEquals(page.results[0].title, player.currentMediaItem!!.mediaMetadata.title.toString())
        assertTrue(player.playWhenReady)
        assertEquals(page.results[1].uriP, player.getMediaItemAt(1).localConfiguration!!.uri)
        assertEquals(1, downloads().requestCount)
        assertEquals(page.results[2].uriP, shadowOf(downloads().getRequest(0)).uri)
        page.adapter.getView(3, null, page.listview).findViewById<View>(R.id.listItemDwn).performClick()
        assertEquals(2, downloads().requestCount)
        assertEquals(page.results[3].title, shadowOf(downloads().getRequest(1)).title)
    }
}
