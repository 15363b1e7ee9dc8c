package com.jetbrains.dap.lsp.features.launch

import com.jetbrains.lsp.protocol.DocumentUri
import kotlinx.serialization.Serializable

/**
 * Serializable argument holder; uri defaults to null, so an omitted uri decodes and is rejected
 * later in resolveWorkingDirectory.
 */
@Serializable
internal data class ResolveWorkingDirectoryArgs(val uri: DocumentUri? = null)
