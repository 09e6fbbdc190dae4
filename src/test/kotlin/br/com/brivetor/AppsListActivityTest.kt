/*
 * Robolectric test of AppsListActivity. It registers one extra launcher activity with the shadow
 * package manager and opens the activity. It then checks that the package shows up in the list and
 * that a click on its row starts exactly that component.
 */
package br.com.brivetor

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.ListView
import br.com.telmevel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J13: the launcher apps the package manager reports are listed, and a click opens that app. */
@RunWith(RobolectricTestRunner::class)
class AppsListActivityTest {
    @Test
    fun listsTheLauncherAppsAndOpensTheOneClicked() {
        val fake = ComponentName("com.example.fake", "com.example.fake.Main")
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.addActivityIfNotPresent(fake)
        // The MAIN action with the LAUNCHER category is what lets a query for launcher activities
        // report the added component.
        packages.addIntentFilterForActivity(fake, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })

        val activity = Robolectric.buildActivity(AppsListActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.list)
        // Each adapter item's packageName is read, and the whole list is the assertion message, so
        // a failure shows every package found.
        val labels = (0 until list.adapter.count).map { (list.adapter.getItem(it) as ItemApp).packageName.toString() }
        assertTrue(labels.toString(), "com.example.fake" in labels)

        // getView builds the row for that index directly, so the click does not depend on the row
        // being scrolled into view.
        val row = list.adapter.getView(labels.indexOf("com.example.fake"), null, list)
        row.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(fake, started.component)
    }
}
