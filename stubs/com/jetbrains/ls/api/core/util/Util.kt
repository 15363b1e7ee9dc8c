// Stand-in for the host API, not the real one.
package com.jetbrains.ls.api.core.util

import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.lsp.protocol.DocumentUri
import java.nio.file.Files
import java.nio.file.Path

/** The file of a `file:` URI when it exists on disk, else null. */
fun DocumentUri.findVirtualFile(): VirtualFile? =
  runCatching { Path.of(java.net.URI(uri.uri)) }.getOrNull()?.takeIf { Files.exists(it) }?.let { VirtualFile(it.toString()) }
