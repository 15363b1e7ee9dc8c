package com.jetbrains.dap.lsp.features.launch

import com.intellij.openapi.application.readAction
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.platform.workspace.jps.entities.exModuleOptions
import com.intellij.workspaceModel.ide.legacyBridge.findModuleEntity
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.project
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.ls.api.features.commands.LSCommandDescriptor
import com.jetbrains.ls.api.features.commands.LSCommandDescriptorProvider
import com.jetbrains.ls.api.features.commands.LSCommandExecutor
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.implementation.throwLspError
import com.jetbrains.lsp.protocol.Commands
import com.jetbrains.lsp.protocol.LSP
import kotlinx.serialization.json.JsonElement

/**
 * Command descriptor for resolving the working directory for a launched program.
 *
 * Routed into [resolveWorkingDirectory], which owns the read-action plumbing.
 */
object LSResolveWorkingDirectoryCommandDescriptorProvider : LSCommandDescriptorProvider {
    /**
     * Clients invoke this exact string through workspace/executeCommand, so changing it breaks
     * existing callers.
     */
    const val COMMAND_NAME = "intellij.java.resolveWorkingDirectory"

    /**
     * A fresh list is built on each read but always wraps the same single descriptor.
     */
    override val commandDescriptors: List<LSCommandDescriptor>
        get() = listOf(commandDescriptor)

    private val commandDescriptor = LSCommandDescriptor(
        name = "Resolve working directory",
        command = COMMAND_NAME,
        executor = object : LSCommandExecutor {
            override suspend fun execute(
                server: LSServer,
                context: LspHandlerContext,
                arguments: List<JsonElement>,
            ): JsonElement {
                // Argument errors are thrown as LSP errors before any read action starts.
                val args = parseWorkingDirectoryArgs(arguments)
                val response = resolveWorkingDirectory(server, args)
                // The response is encoded with the shared LSP json configuration so field naming
                // matches what clients decode.
                return LSP.json.encodeToJsonElement(WorkingDirectoryResponse.serializer(), response)
            }
        },
    )
}

/**
 * An empty argument list decodes to default arguments, whose missing uri is rejected later in
 * resolveWorkingDirectory.
 */
internal fun parseWorkingDirectoryArgs(arguments: List<JsonElement>): ResolveWorkingDirectoryArgs =
    if (arguments.isEmpty()) ResolveWorkingDirectoryArgs()
    else runCatching { LSP.json.decodeFromJsonElement(ResolveWorkingDirectoryArgs.serializer(), arguments[0]) }
        // -32602: InvalidParams
        .getOrElse { throwLspError(Commands.executeCommand, "Invalid arguments: ${it.message}", Unit, -32602) }

/**
 * Resolves the working directory for a launched program: the linked external project path of the module
 * owning [ResolveWorkingDirectoryArgs.uri]. A file outside any module, or a module without a non-blank
 * linked project path, yields no working directory. A missing `uri` is an invalid-params LSP error.
 */
internal suspend fun resolveWorkingDirectory(server: LSServer, args: ResolveWorkingDirectoryArgs): WorkingDirectoryResponse {
    // -32602: InvalidParams
    val uri = args.uri ?: throwLspError(Commands.executeCommand, "Missing required argument: 'uri'", Unit, -32602)

    // Lookups happen under a read action inside the analysis context so the workspace model is not
    // mutated mid-query.
    return server.withAnalysisContext {
        readAction {
            // An unresolvable uri or a file outside any module is not an error; it yields an empty
            // response.
            val vFile = uri.findVirtualFile() ?: return@readAction WorkingDirectoryResponse()
            val module = ModuleUtilCore.findModuleForFile(vFile, project) ?: return@readAction WorkingDirectoryResponse()
            // A module missing from the workspace model also yields an empty response, the same as
            // no linked path.
            val entity = module.findModuleEntity() ?: return@readAction WorkingDirectoryResponse()
            // A blank linked project path is turned into null so clients never receive an
            // empty-string directory.
            val linkedRoot = entity.exModuleOptions?.linkedProjectPath?.ifBlank { null }
            WorkingDirectoryResponse(linkedRoot)
        }
    }
}
