// Stand-in for the host API, not the real one.
package com.intellij.openapi.util

object SystemInfo {
  val isWindows: Boolean = System.getProperty("os.name").startsWith("Windows")
}
