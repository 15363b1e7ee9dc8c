package com.jetbrains.dap.lsp.features.launch

import com.intellij.openapi.application.readAction
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.util.SystemInfo
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.project
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.ls.api.features.commands.LSCommandDescriptor
import com.jetbrains.ls.api.features.commands.LSCommandDescriptorProvider
import com.jetbrains.lsp.implementation.throwLspError
import com.jetbrains.lsp.protocol.Commands
import com.jetbrains.lsp.protocol.LSP
import kotlinx.serialization.json.JsonElement
import java.nio.file.Path

/**
 * Provides the [commandDescriptor] for resolving the JVM executable location for a given module.
 */
object LSResolveJavaExecutableCommandDescriptorProvider : LSCommandDescriptorProvider {
  /**
   * Clients invoke this name through workspace/executeCommand, so renaming it breaks every caller
   * that sends the old string.
   */
  const val COMMAND_NAME: String = "intellij.java.resolveJavaExecutable"

  // Resolves the JVM executable location for the module containing a given file.
  private val commandDescriptor: LSCommandDescriptor = LSCommandDescriptor(
    "Resolve Java executable",
    COMMAND_NAME,
  ) { server, _, arguments ->
    val parsed = parseJavaExecutableArgs(arguments)
    val response = resolveJavaExecutable(server, parsed)
    // The result goes back as JSON, so the response must stay serializable with
    // JavaExecutableResponse.serializer().
    LSP.json.encodeToJsonElement(JavaExecutableResponse.serializer(), response)
  }

  override val commandDescriptors: List<LSCommandDescriptor> get() = listOf(commandDescriptor)
}

/**
 * Parses raw `workspace/executeCommand` arguments into [ResolveJavaExecutableArgs]; an empty list yields
 * the default arguments, anything that fails to decode becomes an invalid-params LSP error.
 */
internal fun parseJavaExecutableArgs(arguments: List<JsonElement>): ResolveJavaExecutableArgs =
    if (arguments.isEmpty()) ResolveJavaExecutableArgs()
    else runCatching { LSP.json.decodeFromJsonElement(ResolveJavaExecutableArgs.serializer(), arguments[0]) }
        // -32602: InvalidParams
        .getOrElse { throwLspError(Commands.executeCommand, "Invalid arguments: ${it.message}", Unit, -32602) }

/**
 * Resolves the `java` executable of the JDK configured on the module owning `uri` when `uri` is present;
 * otherwise, or when that module has no JDK, it falls back to the project SDK. If neither is configured,
 * the command fails with an LSP error.
 */
internal suspend fun resolveJavaExecutable(server: LSServer, args: ResolveJavaExecutableArgs): JavaExecutableResponse {
    // Module and SDK lookups run inside the analysis context and a read action, so they see a
    // consistent project model while reading it.
    val resolved = server.withAnalysisContext {
        readAction {
            // A uri that maps to no virtual file leaves the module null, which falls through to
            // the project SDK rather than failing.
            val vFile = args.uri?.findVirtualFile()
            val module = vFile?.let { ModuleUtilCore.findModuleForFile(it, project) }

            // The module SDK wins over the project SDK; a module that exists but has no SDK still
            // falls back.
            val sdk = module?.let { ModuleRootManager.getInstance(it).sdk }
                ?: ProjectRootManager.getInstance(project).projectSdk
                ?: return@readAction null

            // An SDK without a home path is treated like no SDK, so it reaches the same "No JDK
            // configured" error.
            val home = sdk.homePath ?: return@readAction null
            // The executable name follows the host OS, e.g. home "/opt/jdk" gives
            // "/opt/jdk/bin/java" on Linux.
            val execName = if (SystemInfo.isWindows) "java.exe" else "java"

            Path.of(home, "bin", execName).toString()
        }
    }
    // A null result from either early return surfaces here as a request-failed error, never as an
    // empty response.
    return resolved?.let { JavaExecutableResponse(it) }
        // -32803: RequestFailed
        ?: throwLspError(Commands.executeCommand, "No JDK configured for the project", Unit, -32803)
}
