/*
 * Serializable command result carrying the document URI that a class name resolved to.
 */
package com.jetbrains.dap.lsp.features.launch

import com.jetbrains.lsp.protocol.DocumentUri
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.VisibleForTesting

@VisibleForTesting
@Serializable
data class ClassDocumentResponse(
  val uri: DocumentUri,
)
