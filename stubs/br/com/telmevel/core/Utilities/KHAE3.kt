// Stand-in for the app's KHAE3, which hides the live-stream token key: hands out the key from the setting telmevel.token.key.
package br.com.telmevel.core.Utilities

class KHAE3 {
    /** The HS256 key of the live-stream token (HS256 wants at least 32 bytes). */
    fun roli(): String = System.getProperty("telmevel.token.key", "telmevel-test-key-0123456789abcdef")

    /** Settings hold no hidden text, so the value passes as it is. */
    fun getData(value: String): String = value
}
