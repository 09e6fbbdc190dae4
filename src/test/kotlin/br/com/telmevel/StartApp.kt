/*
 * Runs the app's startup by hand against a PanelServer on the port given by telmevel.port, 8080 if
 * unset. It launches Loading with an ACTION_MAIN intent, then for at most six screens builds the
 * activity that was started, idles the main looper until that activity starts another one, and
 * prints and pictures the screen through show. On a login screen that starts nothing by itself, it
 * types the credentials from system properties and clicks login. Native graphics mode makes the
 * saved pictures real renderings.
 */
package br.com.telmevel

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import panel.PanelServer

/**
 * The README's start command: the host's part only. It starts the panel stand-in, then the app's
 * launcher, follows the activities the app starts, prints what each screen shows and writes a PNG
 * of it to target/screens/. On the login screen it types the user and password given by
 * -Dtelmevel.user / -Dtelmevel.password, as a person would.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class StartApp {
    @Test
    fun start() {
        // Picasso's content provider is created here as the system would create it.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val panel = PanelServer.start(Integer.getInteger("telmevel.port", 8080))
        System.setProperty("telmevel.server", panel.baseUrl())
        println("panel stand-in at " + panel.baseUrl())
        var intent: Intent? = Intent(Intent.ACTION_MAIN).setClassName("br.com.telmevel", Loading::class.java.name)
        var step = 0
        // Six steps at most, so screens that keep starting each other cannot run forever.
        while (intent != null && step < 6) {
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            intent = null
            // Up to 100 rounds, 100 ms apart, give each screen about 10 s to start the next one.
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                intent = shadowOf(activity).nextStartedActivity
                // The dashboard starts nothing further, so it is shown once 21 rounds (about 2 s)
                // have passed, and the walk ends with intent null.
                if (intent != null || (activity is New_Dashboard && i > 20)) break
                Thread.sleep(100)
            }
            show(activity, ++step)
            // A login screen that started nothing waits for input, so the credentials are typed;
            // demo / demo123 if the properties are unset.
            if (activity is LoginActivity && intent == null) {
                activity.findViewById<EditText>(R.id.login_user).setText(System.getProperty("telmevel.user", "demo"))
                activity.findViewById<EditText>(R.id.login_password).setText(System.getProperty("telmevel.password", "demo123"))
                activity.findViewById<View>(R.id.login_button).performClick()
                for (i in 0 until 100) {
                    shadowOf(Looper.getMainLooper()).idle()
                    intent = shadowOf(activity).nextStartedActivity
                    if (intent != null) break
                    Thread.sleep(100)
                }
            }
        }
        panel.stop()
    }

    /**
     * Prints the visible texts of the screen, then saves it as
     * target/screens/<step>-<Activity>.png.
     */
    private fun show(activity: Activity, step: Int) {
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        fun walk(v: View) {
            // An invisible view is skipped together with all its children.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString().replace('\n', ' '))
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        println("== " + activity.javaClass.simpleName + ": " + texts.joinToString(" | "))
        try {
            // coerceAtLeast(1) keeps the bitmap at least 1×1 when the root has not been laid out.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screens/" + step + "-" + activity.javaClass.simpleName + ".png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   picture: " + file.path)
        } catch (e: Throwable) {
            println("   (no picture: " + e + ")")
        }
    }
}
