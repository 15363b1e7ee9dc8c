// Stand-in for the host API, not the real one: command descriptors.
package com.jetbrains.ls.api.features.commands

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.lsp.implementation.LspHandlerContext
import kotlinx.serialization.json.JsonElement

class LSCommandDescriptor(val name: String, val command: String, val executor: LSCommandExecutor)

fun interface LSCommandExecutor {
  suspend fun execute(server: LSServer, context: LspHandlerContext, arguments: List<JsonElement>): JsonElement
}

interface LSCommandDescriptorProvider {
  val commandDescriptors: List<LSCommandDescriptor>
}
