/*
 * Serializable data record whose only field is a single fqn string.
 */
package com.jetbrains.dap.lsp.features.launch

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.VisibleForTesting

@VisibleForTesting
@Serializable
public data class ResolveClassDocumentArgs(val fqn: String)
