// Stand-in for the host API, not the real one: a file on disk.
package com.intellij.openapi.vfs

import java.nio.file.Path

data class VirtualFile(val path: String) {
  val url: String get() = "file://$path"
}

internal fun VirtualFile.isUnder(roots: List<String>): Boolean = roots.any { Path.of(path).startsWith(it) }

object VfsUtilCore {
  fun urlToPath(url: String): String = url.substringAfter("://")
}
