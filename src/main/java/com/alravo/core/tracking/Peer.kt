/*
 * Peer record with an optional id, mapped to the JSON key "id" for Gson, and a mutable
 * intermediator, both defaulting to null.
 */
package com.alravo.core.tracking

import kotlinx.serialization.Serializable
import com.google.gson.annotations.SerializedName

@Serializable
data class Peer(
    @SerializedName("id")
    val id: String? = null,
    var intermediator: String? = null
) {
}
