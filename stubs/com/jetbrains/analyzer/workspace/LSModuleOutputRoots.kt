// Stand-in for the host API, not the real one.
package com.jetbrains.analyzer.workspace

import java.io.File

object LSModuleOutputRoots {
  /** Paths joined with the path separator; blanks are dropped. */
  fun decode(value: String?): List<String> = value.orEmpty().split(File.pathSeparator).filter { it.isNotBlank() }
}
