package com.jetbrains.dap.lsp.features.launch

import com.jetbrains.ls.api.features.commands.LSCommandDescriptor
import com.jetbrains.ls.api.features.commands.LSCommandDescriptorProvider
import com.jetbrains.lsp.protocol.LSP

/**
 * Provides the [commandDescriptor] for resolving run or test classpaths of specific modules.
 */
object LSResolveClasspathCommandDescriptorProvider : LSCommandDescriptorProvider {
  /**
   * Clients invoke this name through workspace/executeCommand, so renaming it breaks every caller
   * that sends the old string.
   */
  const val COMMAND_NAME: String = "intellij.java.resolveClasspath"

  // Resolves the classpath for the module containing a given file.
  private val commandDescriptor: LSCommandDescriptor = LSCommandDescriptor(
    "Resolve Java classpath",
    COMMAND_NAME,
  ) { server, _, arguments ->
    val parsed = parseClasspathArgs(arguments)
    val response = resolveClasspath(server, parsed)
    // The result goes back as JSON, so the response must stay serializable with
    // ClasspathResponse.serializer().
    LSP.json.encodeToJsonElement(ClasspathResponse.serializer(), response)
  }

  override val commandDescriptors: List<LSCommandDescriptor> get() = listOf(this.commandDescriptor)
}
