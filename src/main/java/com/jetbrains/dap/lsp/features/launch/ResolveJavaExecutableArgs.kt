/*
 * Serializable record holding an optional DocumentUri, which becomes null when the input leaves it
 * out.
 */
package com.jetbrains.dap.lsp.features.launch

import com.jetbrains.lsp.protocol.DocumentUri
import kotlinx.serialization.Serializable

@Serializable
internal data class ResolveJavaExecutableArgs(val uri: DocumentUri? = null)
