package com.jetbrains.dap.lsp.features.launch

import com.jetbrains.ls.api.features.commands.LSCommandDescriptor
import com.jetbrains.ls.api.features.commands.LSCommandDescriptorProvider
import com.jetbrains.lsp.protocol.LSP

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

  override fun getCommandDescriptors(): List<LSCommandDescriptor> = listOf(this.commandDescriptor)
}
