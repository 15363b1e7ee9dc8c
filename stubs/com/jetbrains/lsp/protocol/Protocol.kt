// Stand-in for the host API, not the real one: the few LSP protocol types the plug-in uses.
package com.jetbrains.lsp.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@JvmInline
value class URI(val uri: String) {
  override fun toString(): String = uri
}

/** Serialized as a plain JSON string. */
@Serializable
@JvmInline
value class DocumentUri(val uri: URI)

object LSP {
  val json: Json = Json
}

object Commands {
  const val executeCommand: String = "workspace/executeCommand"
}
