/*
 * Serializable command result holding a classpath as a list of string entries.
 */
package com.jetbrains.dap.lsp.features.launch

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.VisibleForTesting

@VisibleForTesting
@Serializable
data class ClasspathResponse(
  val classpath: List<String>,
)
