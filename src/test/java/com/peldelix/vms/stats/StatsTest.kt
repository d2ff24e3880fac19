/*
 * Tests the statistics screen against the sign's stored pages: reading the status, downloading and
 * erasing, erasing only, cancelling, and then uploading or deleting the saved file. Each test logs
 * in and connects through Host.logInAndConnect, opens the stats tab and waits for the polled page
 * count, then drives the buttons and their confirmation dialogs. Downloads end up as JSON files in
 * the app's documents folder, and rows parses them into pairs of timestamp and speeds for
 * comparison with page0 to page2. Uploads go to host.cloud, whose stored blocks are then checked.
 */
package com.peldelix.vms.stats

import android.app.Dialog
import android.os.Environment
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.peldelix.vms.MainActivity
import com.peldelix.vms.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.host.Host
import stubs.sign.Sign

/** Statistics: status, download and erase, erase only, cancel; upload and delete of the stats files. */
@RunWith(RobolectricTestRunner::class)
class StatsTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
    private val screen get() = navHost.childFragmentManager.primaryNavigationFragment!!.requireView()
    /**
     * getExternalFilesDir can return null, and the !! makes a test fail right there if it does.
     */
    private val docs get() = host.app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!
    /**
     * Keeps only the downloaded files of the sign with serial 0001E240; listFiles returns null if
     * the folder is missing, which the !! turns into a failure.
     */
    private val statsFiles get() = docs.listFiles()!!.filter { it.name.startsWith("stats-VMS-0001E240-") && it.name.endsWith(".dat") }

    @Before
    fun setUp() {
        host = Host.start()
        activity = host.launch()
    }

    @After
    fun tearDown() = host.stop()

    /** Logs in, picks the paired sign on the device list (the home screen connects it), opens Stats. */
    private fun connectAndOpenStats(pages: Int = 3) {
        Host.logInAndConnect(activity)
        openStats()
        // The status polling: the sign's page count, pages of 256 bytes.
        assertTrue(Host.idleUntil({ value(R.id.page_count_view) == "$pages" }, 10_000))
        assertEquals("256", value(R.id.page_size_view))
    }

    private fun openStats() {
        activity.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.nav_stats
        Host.idle(300)
    }

    private fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!

    private fun value(widget: Int) = view<View>(widget).findViewById<TextView>(R.id.label_value)!!.text.toString()

    /**
     * The most recent dialog that is still showing, or null when none is showing, so a dismissed
     * dialog is never returned.
     */
    private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** The app's own dialogs (layout_dialog) and the error AlertDialogs of BaseFragment. */
    private fun dialogText() = dialog()?.let { it.findViewById<TextView>(R.id.dialog_message) ?: it.findViewById(android.R.id.message) }?.text?.toString()

    /** Clicks the button and answers its confirmation dialog with its positive button. */
    private fun clickAndConfirm(id: Int) {
        view<View>(id).performClick()
        press(R.id.positive_btn)
    }

    private fun press(button: Int) {
        // Uses the layout's button if the dialog has it, otherwise the AlertDialog's positive
        // button, android.R.id.button1.
        dialog()!!.let { it.findViewById<View>(button) ?: it.findViewById(android.R.id.button1) }!!.performClick()
        Host.idle(100)
    }

    /**
     * Matches by prefix, since the message may carry details after the string, for example a file
     * path after downloaded_to.
     */
    private fun waitForDialog(text: Int) = assertTrue(Host.idleUntil({ dialogText()?.startsWith(activity.getString(text)) == true }, 20_000))

    /**
     * Searches the view tree depth first for any visible TextView whose text is exactly the given
     * string.
     */
    private fun shown(text: String, v: View = activity.window.decorView): Boolean =
        (v is TextView && v.isShown && v.text.toString() == text) || (v is ViewGroup && v.children.any { shown(text, it) })

    /** The rows of a stats file: seconds since 1970 and the sorted speeds of each minute. */
    private fun rows(file: File) = JsonParser.parseString(file.readText()).asJsonObject.getAsJsonArray("rows")
        .map { r -> r.asJsonObject.let { it["ts"].asLong to it.getAsJsonArray("speeds").map { s -> s.asJsonObject["sp"].asInt } } }

    /**
     * Seconds for a whole day count plus minutes, for example ts(5000, 480) = 1262304000 +
     * 432000000 + 28800 = 1694332800.
     */
    private fun ts(days: Int, minute: Int) = 1262304000L + days * 86400L + minute * 60L

    /**
     * The records of the sign's three default pages, each minute's speeds in ascending order as
     * the file holds them.
     */
    private val page0 = listOf(ts(5000, 480) to listOf(42, 48), ts(5000, 481) to listOf(39, 51), ts(5000, 482) to listOf(45, 57))
    private val page1 = listOf(ts(5000, 600) to listOf(33, 36, 61), ts(5000, 601) to listOf(44, 49, 52))
    private val page2 = listOf(ts(5001, 420) to listOf(28, 31), ts(5001, 421) to listOf(47, 55))

    private fun downloadAndErase() {
        clickAndConfirm(R.id.downloadAndEraseBtn)
        waitForDialog(R.string.downloaded_to)
        press(R.id.positive_btn)
    }

    /**
     * Tab 1 is the upload page; selecting it and idling 300 ms lets its views appear.
     */
    private fun uploadPage(): TabLayout = view<TabLayout>(R.id.statesTabLayout).also { it.getTabAt(1)!!.select(); Host.idle(300) }

    /**
     * Calls the dropdown's item listener directly at the position whose item reads the given name;
     * the null parent and view mean the listener may use only the position, and first throws if no
     * item has the name.
     */
    private fun pickLocation(name: String) = view<View>(R.id.location).findViewById<AutoCompleteTextView>(R.id.auto_complete_text_view)!!.let {
        it.onItemClickListener!!.onItemClick(null, null, (0 until it.adapter.count).first { i -> it.adapter.getItem(i).toString() == name }, 0)
    }

    @Test
    fun downloadAndEraseReadsEveryPageMergesTheRecordsIntoAFileAndErasesTheSign() {
        // A fourth page goes on with page 2's last minute: its speeds join that minute's record.
        host.sign.statsPages.add(Sign.statsPage(5001, 421, 2, 50, 40, 44))
        connectAndOpenStats(pages = 4)
        // A saved and restored view state keeps the page count shown.
        view<View>(R.id.page_count_view).let { v -> SparseArray<Parcelable>().also { v.saveHierarchyState(it); v.restoreHierarchyState(it) } }
        assertEquals("4", value(R.id.page_count_view))
        downloadAndErase()
        assertEquals(1, statsFiles.size)
        assertEquals(page0 + page1 + listOf(ts(5001, 420) to listOf(28, 31), ts(5001, 421) to listOf(40, 47, 50, 55),
            ts(5001, 422) to listOf(44)), rows(statsFiles[0]))
        assertTrue(host.sign.statsPages.isEmpty())
        assertTrue(Host.idleUntil({ value(R.id.page_count_view) == "0" }, 10_000))
        // With no pages left the download button is off.
        assertFalse(view<View>(R.id.downloadAndEraseBtn).isEnabled)
    }

    @Test
    fun aPageWithABadCrcIsLeftOutOfTheFile() {
        // Page 1 fails its CRC, so only pages 0 and 2 reach the file.
        host.sign.setCorruptCrcPage(1)
        connectAndOpenStats()
        downloadAndErase()
        assertEquals(page0 + page2, rows(statsFiles.single()))
    }

    @Test
    fun cancelBetweenPagesStopsWithoutFileOrErase() {
        connectAndOpenStats()
        // Confirmed and cancelled before the looper runs again: the page asked for is the last.
        view<View>(R.id.downloadAndEraseBtn).performClick()
        dialog()!!.findViewById<View>(R.id.positive_btn)!!.performClick()
        view<View>(R.id.downloading).findViewById<View>(R.id.iv_cancel)!!.performClick()
        press(R.id.positive_btn)
        // Five seconds of looper time lets any pending step run, to show that the cancel holds.
        Host.idle(5000)
        assertTrue(statsFiles.isEmpty())
        assertEquals(3, host.sign.statsPages.size)
        assertEquals(null, dialog())
    }

    @Test
    fun eraseOnlyReportsTheSignsErrorThenErases() {
        connectAndOpenStats()
        // The error is set after the status has loaded, so only the erase command meets it.
        host.sign.setEraseError(true)
        clickAndConfirm(R.id.erase_btn)
        assertTrue(Host.idleUntil({ shown(activity.getString(R.string.stat_erase_stats_error)) }, 10_000))
        waitForDialog(R.string.erasing_statistics_failed)
        press(R.id.positive_btn)
        assertEquals(3, host.sign.statsPages.size)
        // The buttons stay off after the error until the screen shows a new status: open it again.
        host.sign.setEraseError(false)
        activity.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.nav_home
        Host.idle(300)
        openStats()
        assertTrue(Host.idleUntil({ view<View>(R.id.erase_btn).isEnabled }, 10_000))
        clickAndConfirm(R.id.erase_btn)
        waitForDialog(R.string.erasing_statistics_successfully)
        assertTrue(host.sign.statsPages.isEmpty())
        // Erasing alone writes no stats file.
        assertTrue(statsFiles.isEmpty())
    }

    @Test
    fun uploadInBlocksKeepsTheFileWhenABlockIsRefusedAndDeletesItWhenAllSucceed() {
        // Two more pages of 60 one-speed minutes: 127 records, sent in blocks of 100 and 27.
        repeat(2) { d -> host.sign.statsPages.add(Sign.statsPage(5002 + d, 0, 1, *IntArray(60) { 30 + it })) }
        connectAndOpenStats(pages = 5)
        downloadAndErase()
        uploadPage()
        assertTrue(view<View>(R.id.fileUpload).findViewById<TextView>(R.id.auto_complete_text_view)!!.text.startsWith("stats-VMS-0001E240-"))
        // Locations refreshed from the cloud; the sign's location is picked for it.
        view<View>(R.id.location).findViewById<View>(R.id.btn_refresh_locations)!!.performClick()
        assertTrue(Host.idleUntil({ view<View>(R.id.uploadAndDeleteBtn).isEnabled }, 10_000))
        assertEquals("Main Street", view<View>(R.id.location).findViewById<TextView>(R.id.auto_complete_text_view)!!.text.toString())

        // The first block is refused, the second stored: the upload failed and the file stays.
        host.cloud.failNext(500, "Internal error")
        clickAndConfirm(R.id.uploadAndDeleteBtn)
        waitForDialog(R.string.uploading_statistics_to_cloud_failed)
        press(R.id.positive_btn)
        assertEquals(1, statsFiles.size)
        assertEquals(1, host.cloud.statsFor("12").size)

        // The location is picked again before the second upload, which keeps site 12.
        pickLocation("Main Street")
        clickAndConfirm(R.id.uploadAndDeleteBtn)
        waitForDialog(R.string.uploading_statistics_to_cloud_successfully)
        assertTrue(statsFiles.isEmpty())
        // drop(1) skips the block stored during the failed attempt, leaving the two blocks of the
        // successful upload.
        val posted = host.cloud.statsFor("12").drop(1)
        assertEquals(listOf(12, 12), posted.map { it["siteId"].asInt })
        assertEquals(listOf("0001E240", "0001E240"), posted.map { it["sn"].asString })
        // One row a distinct speed of a minute, 1 ms apart: 16 rows of 7 records, then 93 + 27.
        val rows = posted.map { b -> b.getAsJsonArray("rows").map { it.asJsonObject.let { r -> Triple(r["sp"].asInt, r["cn"].asInt, r["ts"].asLong) } } }
        // The first block of 100 records holds 2+2+2+3+3+2+2 = 16 rows from the three default
        // pages plus 93 one-speed rows, 109 in all; the second holds the remaining 27.
        assertEquals(listOf(109, 27), rows.map { it.size })
        assertEquals(listOf(Triple(42, 1, ts(5000, 480) * 1000), Triple(48, 1, ts(5000, 480) * 1000 + 1)), rows[0].take(2))
        // The last record is minute 59 of day 5003, with speed 30 + 59 = 89, at that minute's
        // timestamp in milliseconds.
        assertEquals(Triple(89, 1, ts(5003, 59) * 1000), rows[1].last())
    }

    @Test
    fun deleteOnlyRemovesTheFileWithoutUploading() {
        connectAndOpenStats()
        downloadAndErase()
        uploadPage()
        clickAndConfirm(R.id.delete_btn)
        waitForDialog(R.string.deleting_statistics_file_successfully)
        assertTrue(statsFiles.isEmpty())
        assertTrue(host.cloud.statsFor("12").isEmpty())
        // Once the file is deleted the file field shows no_data.
        assertEquals(activity.getString(R.string.no_data),
            view<View>(R.id.fileUpload).findViewById<TextView>(R.id.auto_complete_text_view)!!.text.toString())
    }

    @Test
    fun refreshingLocationsWhileNotLoggedInAsksToLogIn() {
        openStats()
        uploadPage()
        view<View>(R.id.location).findViewById<View>(R.id.btn_refresh_locations)!!.performClick()
        // Without a login, the refresh shows the not-authenticated message and the upload button
        // stays off.
        assertTrue(Host.idleUntil({ shown(activity.getString(R.string.you_are_not_authenticated)) }, 5_000))
        assertFalse(view<View>(R.id.uploadAndDeleteBtn).isEnabled)
    }
}
