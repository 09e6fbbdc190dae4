package base

import androidx.appcompat.app.AppCompatActivity

/** The app's base activity: the dashboard and the player, series, message and settings screens extend it. */
open class BaseActivity : AppCompatActivity()
