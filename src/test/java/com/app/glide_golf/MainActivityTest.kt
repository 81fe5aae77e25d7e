/*
 * Drives MainActivity under Robolectric by sending method calls through the helper send and
 * checking the replies, logs and system side effects. Play's in-app update API is replaced by a
 * FakeAppUpdateManager through a shadow of its factory, so the tests can drive the update dialogs
 * and downloads themselves.
 */
package com.app.glide_golf

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MainActivityTest.Factory::class], instrumentedPackages = ["com.google.android.play.core.appupdate"])
class MainActivityTest {
    @Implements(AppUpdateManagerFactory::class)
    class Factory {
        companion object {
            lateinit var fake: FakeAppUpdateManager
            /**
             * Every factory call returns the fake stored here, so a test must set it before the
             * activity asks for an update manager.
             */
            @JvmStatic @Implementation fun create(context: Context) = fake
        }
    }

    /**
     * JUnit makes a new test instance per test, so each test gets its own resumed activity, built
     * on first use.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    private fun checkForAppUpdate(setUp: FakeAppUpdateManager.() -> Unit): String {
        // Building the fake touches activity, so the activity exists first, and each call installs
        // a fresh fake.
        Factory.fake = FakeAppUpdateManager(activity).apply(setUp)
        return send(activity, "checkForAppUpdate")
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-420dpi")
    fun screenSizeIsInLogicalPixelsWhateverTheFontScale() {
        RuntimeEnvironment.setFontScale(1.5f)
        // At 420dpi the density is 2.625, so 411dp gives 1078 px and the expected width is about
        // 410.67; the font scale must not change it.
        assertEquals(1078 / 2.625, send(activity, "getScreenWidth").toDouble(), 0.01)
        assertEquals(2338 / 2.625, send(activity, "getScreenHeight").toDouble(), 0.01)
    }

    @Test
    fun clearNotificationCancelsAll() {
        val manager = activity.getSystemService(NotificationManager::class.java)!!
        manager.notify(1, Notification())
        manager.notify(2, Notification())
        assertEquals("clearNotification", send(activity, "clearNotification"))
        assertEquals(0, shadowOf(manager).allNotifications.size)
    }

    @Test
    fun unknownMethodIsNotImplemented() = assertEquals("notImplemented", send(activity, "getScreenDepth"))

    @Test
    fun flexibleUpdateStartsFlowAndInstallsOnceDownloaded() {
        // The reply is the text form of the value the handler passed to success.
        assertEquals("2", checkForAppUpdate { setUpdateAvailable(2, FLEXIBLE) })
        val fake = Factory.fake
        assertTrue(fake.isConfirmationDialogVisible)
        fake.userAcceptsUpdate()
        fake.downloadStarts()
        assertTrue(logs("Error").isNotEmpty())
        fake.downloadCompletes()
        assertTrue(fake.isInstallSplashScreenVisible)
    }

    @Test
    fun noFlowWithoutFlexibleUpdate() {
        assertEquals("1", checkForAppUpdate { setUpdateNotAvailable() })
        assertFalse(Factory.fake.isConfirmationDialogVisible)
        checkForAppUpdate { setUpdateAvailable(2, IMMEDIATE) }
        assertFalse(Factory.fake.run { isConfirmationDialogVisible || isImmediateFlowVisible })
        // The install error code makes the update check fail, so the reply comes through error.
        assertTrue(checkForAppUpdate { setInstallErrorCode(-9) }.startsWith("error"))
    }

    @Test
    fun onlyAFailedUpdateFlowIsLogged() {
        // Only request code 200 with a result other than RESULT_OK should log, and RESULT_CANCELED
        // appears as 0.
        shadowOf(activity).callOnActivityResult(200, RESULT_OK, null)
        shadowOf(activity).callOnActivityResult(1, RESULT_CANCELED, null)
        shadowOf(activity).callOnActivityResult(200, RESULT_CANCELED, null)
        assertEquals(listOf("Update flow failed! Result code: 0"), logs("Result"))
    }
}
