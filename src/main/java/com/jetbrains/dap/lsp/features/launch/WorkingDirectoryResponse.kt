package com.jetbrains.dap.lsp.features.launch

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.VisibleForTesting

/**
 * Serialized reply holding the working directory, or none when the module has no linked project path.
 */
@VisibleForTesting
@Serializable
data class WorkingDirectoryResponse(
  val workingDirectory: String? = null,
)
