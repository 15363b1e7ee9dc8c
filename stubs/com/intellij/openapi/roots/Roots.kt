// Stand-in for the host API, not the real one: roots, SDKs and order entries of the workspace file.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.isUnder

class Sdk(val homePath: String?)

class ModuleRootManager private constructor(private val module: Module) {
  val dependencies: List<Module> get() = module.dependencyModules
  val sdk: Sdk? get() = module.sdk?.let(::Sdk)

  companion object {
    fun getInstance(module: Module) = ModuleRootManager(module)
  }
}

class ProjectRootManager private constructor(private val project: Project) {
  val projectSdk: Sdk? get() = project.projectSdk?.let(::Sdk)

  companion object {
    fun getInstance(project: Project) = ProjectRootManager(project)
  }
}

class ProjectFileIndex private constructor(private val project: Project) {
  fun isInTestSourceContent(file: VirtualFile): Boolean = project.modules.any { file.isUnder(it.testRoots) }

  companion object {
    fun getInstance(project: Project) = ProjectFileIndex(project)
  }
}

/**
 * Entries are libraries only: the module's libraries, plus its test libraries unless [productionOnly];
 * with [recursively] also the libraries of the modules it depends on, transitively.
 */
class OrderEnumerator private constructor(private val module: Module) {
  private var recursive = false
  private var production = false

  fun recursively() = apply { recursive = true }
  /**
   * These three return this unchanged; classes() here never yields SDK or module output roots,
   * which the real enumerator includes unless excluded.
   */
  fun withoutSdk() = this
  fun withoutDepModules() = this
  fun withoutModuleSourceEntries() = this
  fun productionOnly() = apply { production = true }

  fun classes(): OrderRootsEnumerator {
    val paths = module.libraries + if (production) emptyList() else module.testLibraries
    val visited = mutableSetOf(module)
    fun dependencyLibraries(m: Module): List<String> =
      m.dependencyModules.filter { visited.add(it) }.flatMap { it.libraries + dependencyLibraries(it) }
    return OrderRootsEnumerator(PathsList(if (recursive) paths + dependencyLibraries(module) else paths))
  }

  companion object {
    fun orderEntries(module: Module) = OrderEnumerator(module)
  }
}

class OrderRootsEnumerator(val pathsList: PathsList)

class PathsList(val pathList: List<String>)
