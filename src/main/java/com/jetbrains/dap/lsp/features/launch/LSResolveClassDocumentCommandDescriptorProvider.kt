package com.jetbrains.dap.lsp.features.launch

import com.jetbrains.ls.api.features.commands.LSCommandDescriptor
import com.jetbrains.ls.api.features.commands.LSCommandDescriptorProvider
import com.jetbrains.lsp.protocol.LSP

/**
 * Provides the [commandDescriptor] for resolving the document that declares a class.
 */
object LSResolveClassDocumentCommandDescriptorProvider : LSCommandDescriptorProvider {
  /**
   * Clients invoke this name through workspace/executeCommand, so renaming it breaks every caller
   * that sends the old string.
   */
  const val COMMAND_NAME: String = "intellij.java.resolveClassDocument"

  // Resolves the file that declares a fully-qualified class name.
  private val commandDescriptor: LSCommandDescriptor = LSCommandDescriptor(
    "Resolve class document",
    COMMAND_NAME,
  ) { server, _, arguments ->
    val parsed = parseClassDocumentArgs(arguments)
    // Per the tests, a class with no file, or one declared in several files, ends in an LSP error
    // with code -32803 instead of a response.
    val response = resolveClassDocument(server, parsed)
    LSP.json.encodeToJsonElement(ClassDocumentResponse.serializer(), response)
  }

  /**
   * Each read builds a new list around the same descriptor.
   */
  override val commandDescriptors: List<LSCommandDescriptor> get() = listOf(commandDescriptor)
}
