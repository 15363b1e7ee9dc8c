// Stand-in for the host API, not the real one.
package com.intellij.psi.search

import com.intellij.openapi.project.Project

class GlobalSearchScope private constructor(val project: Project) {
  companion object {
    fun projectScope(project: Project) = GlobalSearchScope(project)
  }
}
