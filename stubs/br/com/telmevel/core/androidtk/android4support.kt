// Stand-in for the app's android4support, which hides the logout address: hands out the prefix from the setting telmevel.logout.url.
package br.com.telmevel.core.androidtk

import br.com.telmevel.Engine.Helper

class android4support {
    /** The logout address up to the device id. */
    fun uuey(): String = System.getProperty("telmevel.logout.url", Helper.SERVER_URL + "/logout?device=")

    /** The rest of the prefix: the setting holds all of it. */
    fun aaop(): String = ""
}
