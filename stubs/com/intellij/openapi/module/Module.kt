// Stand-in for the host API, not the real one: a module as the workspace file describes it.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.isUnder
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class Module(
  val name: String,
  val sourceRoots: List<String> = emptyList(),
  val testRoots: List<String> = emptyList(),
  val sdk: String? = null,
  val dependencies: List<String> = emptyList(),
  val libraries: List<String> = emptyList(),
  val testLibraries: List<String> = emptyList(),
  val entity: ModuleEntity? = null,
) {
  @Transient
  internal var dependencyModules: List<Module> = emptyList()
}

object ModuleUtilCore {
  /** The module one of whose source or test roots holds [file]. */
  fun findModuleForFile(file: VirtualFile, project: Project): Module? =
    project.modules.find { file.isUnder(it.sourceRoots + it.testRoots) }
}
