package com.jetbrains.dap.lsp.features.launch

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.VisibleForTesting

/**
 * Serialized reply holding the path of the `java` executable to launch with.
 */
@VisibleForTesting
@Serializable
data class JavaExecutableResponse(
  val javaExecutable: String,
)
