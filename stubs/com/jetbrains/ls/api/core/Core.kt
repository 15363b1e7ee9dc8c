// Stand-in for the host API, not the real one: a server over one project.
package com.jetbrains.ls.api.core

import com.intellij.openapi.project.Project

class LSServer(val project: Project) {
  suspend fun <R> withAnalysisContext(action: suspend LSAnalysisContext.() -> R): R = LSAnalysisContext(this).action()
}

class LSAnalysisContext internal constructor(internal val server: LSServer)

val LSAnalysisContext.project: Project get() = server.project
