// Stand-in for the host API, not the real one: the project as the workspace file describes it.
package com.intellij.openapi.project

import com.intellij.openapi.module.Module
import kotlinx.serialization.Serializable

@Serializable
class Project(val projectSdk: String? = null, val modules: List<Module> = emptyList()) {
  init {
    for (module in modules) module.dependencyModules = module.dependencies.mapNotNull { name -> modules.find { it.name == name } }
  }
}
