package com.jetbrains.dap.lsp.features.launch

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.commands.LSCommandDescriptor
import com.jetbrains.ls.api.features.commands.LSCommandDescriptorProvider
import com.jetbrains.ls.api.features.commands.LSCommandExecutor
import com.jetbrains.lsp.implementation.LspHandlerContext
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
