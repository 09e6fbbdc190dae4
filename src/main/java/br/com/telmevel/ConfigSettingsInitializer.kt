package br.com.telmevel

import qb.g_2

/** Inicializador das configurações. */
object ConfigSettingsInitializer : (g_2.a_2) -> Unit {
    override fun invoke(settings: g_2.a_2) {
        settings.b = 3600L
    }
}
