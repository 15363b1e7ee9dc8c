/*
 * Handles an executeCommand request by decoding its first JSON argument, finding the module that
 * owns the given file and returning that module's classpath as JSON. Arguments pass from the
 * descriptor lambda through parseClasspathArgs into resolveClasspath, which does its lookups
 * inside an analysis context and read action, then into collectClasspath. Output directories of
 * the module and of every module reachable through its dependencies come first, then library
 * roots. Malformed arguments, or a file or module that cannot be found, end in an LSP error.
 */
package com.jetbrains.dap.lsp.features.launch

import com.intellij.java.workspace.entities.javaSettings
import com.intellij.openapi.application.readAction
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.OrderEnumerator
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.platform.workspace.jps.entities.customImlData
import com.intellij.workspaceModel.ide.legacyBridge.ModuleBridges
import com.jetbrains.analyzer.workspace.LSModuleOutputRoots
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.project
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.ls.api.features.commands.LSCommandDescriptor
import com.jetbrains.ls.api.features.commands.LSCommandDescriptorProvider
import com.jetbrains.lsp.implementation.throwLspError
import com.jetbrains.lsp.protocol.Commands
import com.jetbrains.lsp.protocol.LSP
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Provides the [commandDescriptor] for resolving run or test classpaths of specific modules.
 */
object LSResolveClasspathCommandDescriptorProvider : LSCommandDescriptorProvider {
  const val COMMAND_NAME: String = "intellij.java.resolveClasspath"

  // Resolves the classpath for the module containing a given file.
  private val commandDescriptor: LSCommandDescriptor = LSCommandDescriptor(
    "Resolve Java classpath",
    COMMAND_NAME,
  ) { server, _, arguments ->
    val parsed = parseClasspathArgs(arguments)
    val response = resolveClasspath(server, parsed)
    LSP.json.encodeToJsonElement(ClasspathResponse.serializer(), response)
  }

  override val commandDescriptors: List<LSCommandDescriptor> get() = listOf(commandDescriptor)
}

internal fun parseClasspathArgs(arguments: List<JsonElement>): ResolveClasspathArgs {
  // Only the first argument is ever decoded; any further arguments are ignored.
  if (arguments.isEmpty()) return ResolveClasspathArgs()
  return try {
    LSP.json.decodeFromJsonElement<ResolveClasspathArgs>(arguments[0])
  }
  catch (e: Throwable) {
    // Any decode failure, including a JSON value of the wrong shape, becomes error -32602 (invalid
    // params) carrying the exception message.
    throwLspError(
      Commands.executeCommand,
      "Invalid arguments: ${e.message}",
      Unit,
      -32602,
    )
  }
}

/**
 * Resolves the classpath for the module containing the file identified by [args].uri.
 */
internal suspend fun resolveClasspath(server: LSServer, args: ResolveClasspathArgs): ClasspathResponse {
  val uri = args.uri ?: throwLspError(
    Commands.executeCommand,
    "Missing required argument: 'uri'",
    Unit,
    -32602,
  )
  val uriString = uri.uri

  return server.withAnalysisContext {
    // Reading the virtual file, module and file index happens inside a read action, and the
    // lambda's last value is returned as the result.
    readAction {
      val file = uri.findVirtualFile() ?: throwLspError(
        Commands.executeCommand,
        "No file found for uri: '$uriString'",
        Unit,
        -32803,
      )

      val module = ModuleUtilCore.findModuleForFile(file, project) ?: throwLspError(
        Commands.executeCommand,
        "No module found for uri: '$uriString'",
        Unit,
        -32803,
      )

      // A file in test source content switches on the starting module's test outputs and keeps
      // test-scoped libraries; otherwise only production libraries are listed.
      val includeTests = ProjectFileIndex.getInstance(project).isInTestSourceContent(file)
      val classpath = collectClasspath(module, includeTests)
      ClasspathResponse(classpath = classpath)
    }
  }
}

private fun collectClasspath(module: Module, includeTests: Boolean): List<String> {
  // Insertion order is kept and duplicates are dropped, so an output directory reached twice stays
  // at its first position.
  val result = LinkedHashSet<String>()

  val visited = mutableSetOf<Module>()
  fun collectModuleOutputs(m: Module, isRoot: Boolean) {
    // Stops recursion on modules already seen, so a cycle such as A depending on B depending on A
    // ends at the second A.
    if (!visited.add(m)) return
    val moduleEntity = ModuleBridges.findModuleEntity(m)
    val javaSettings = moduleEntity?.javaSettings
    val customOptions = moduleEntity?.customImlData?.customModuleOptions
    javaSettings?.compilerOutput?.url?.let { result.add(VfsUtilCore.urlToPath(it)) }
    result += LSModuleOutputRoots.decode(customOptions?.get("lsp.compiler.output.roots"))
    // Test outputs are added for the starting module only; a dependency's test classes never enter
    // the result.
    if (includeTests && isRoot) {
      javaSettings?.compilerOutputForTests?.url?.let { result.add(VfsUtilCore.urlToPath(it)) }
      result += LSModuleOutputRoots.decode(customOptions?.get("lsp.compiler.output.roots.test"))
    }
    for (dep in ModuleRootManager.getInstance(m).dependencies) {
      collectModuleOutputs(dep, isRoot = false)
    }
  }

  collectModuleOutputs(module, isRoot = true)

  // SDK, module dependencies and source entries are excluded, since module outputs were already
  // added by the walk above.
  val enumerator = OrderEnumerator.orderEntries(module)
    .recursively()
    .withoutSdk()
    .withoutDepModules()
    .withoutModuleSourceEntries()

  val filteredEnumerator = if (!includeTests) enumerator.productionOnly() else enumerator

  // Library paths are appended after all module outputs, so output directories come before
  // libraries.
  result.addAll(filteredEnumerator.classes().pathsList.pathList)

  return result.toList()
}
