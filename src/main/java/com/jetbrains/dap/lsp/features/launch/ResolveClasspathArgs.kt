/*
 * Serializable record with one optional URI; its null default lets decoding omit it.
 */
package com.jetbrains.dap.lsp.features.launch

import com.jetbrains.lsp.protocol.DocumentUri
import kotlinx.serialization.Serializable

@Serializable
internal data class ResolveClasspathArgs(val uri: DocumentUri? = null)
