// Stand-in for the host API, not the real one: the workspace is never written, so reads need no lock.
package com.intellij.openapi.application

suspend fun <T> readAction(action: () -> T): T = action()
