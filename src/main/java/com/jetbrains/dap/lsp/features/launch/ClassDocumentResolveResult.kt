/*
 * Turns a fully-qualified class name into the URI of the single project file that declares it, as
 * the result of an LSP executeCommand request. parseClassDocumentArgs decodes the command's first
 * JSON argument. resolveClassDocument then searches the project scope under a read action inside
 * the server's analysis context and collects the distinct file URLs.
 * ClassDocumentResolveResult.create classifies those URLs, and its response either yields a
 * ClassDocumentResponse or throws a RequestFailed LSP error when no file or more than one file
 * matches.
 */
package com.jetbrains.dap.lsp.features.launch

import com.intellij.openapi.application.readAction
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.project
import com.jetbrains.lsp.implementation.throwLspError
import com.jetbrains.lsp.protocol.Commands
import com.jetbrains.lsp.protocol.DocumentUri
import com.jetbrains.lsp.protocol.LSP
import com.jetbrains.lsp.protocol.URI
import kotlinx.serialization.json.JsonElement

/**
 * Outcome of resolving a fully-qualified class name to the files that declare it.
 */
private sealed interface ClassDocumentResolveResult {
  /**
   * Either returns a response or throws; fqn is only used in error messages.
   */
  fun response(fqn: String): ClassDocumentResponse

  data class Resolved(val uri: URI) : ClassDocumentResolveResult {
    override fun response(fqn: String) = ClassDocumentResponse(DocumentUri(uri))
  }

  data object NotFound : ClassDocumentResolveResult {
    override fun response(fqn: String): ClassDocumentResponse = throwLspError(
      Commands.executeCommand,
      "No file found for class: $fqn",
      Unit,
      -32803, // LSP RequestFailed
    )
  }

  data class Ambiguous(val uris: List<URI>) : ClassDocumentResolveResult {
    override fun response(fqn: String): ClassDocumentResponse = throwLspError(
      Commands.executeCommand,
      "Class '$fqn' is ambiguous; it is declared in ${uris.joinToString { it.uri }}. Specify the file to pick one.",
      Unit,
      -32803, // LSP RequestFailed
    )
  }

  companion object {
    /**
     * For example, an empty list gives NotFound, one URI gives Resolved, and two files declaring
     * the same name give Ambiguous listing both.
     */
    fun create(uris: List<URI>): ClassDocumentResolveResult = when (uris.size) {
      0 -> NotFound
      1 -> Resolved(uris.single())
      else -> Ambiguous(uris)
    }
  }
}

/**
 * Decodes the first argument; no arguments, or arguments that don't decode, are an invalid-params error.
 */
internal fun parseClassDocumentArgs(arguments: List<JsonElement>): ResolveClassDocumentArgs =
  runCatching { LSP.json.decodeFromJsonElement(ResolveClassDocumentArgs.serializer(), arguments.first()) }
    // -32602: InvalidParams
    .getOrElse { throwLspError(Commands.executeCommand, "Invalid arguments: ${it.message}", Unit, -32602) }

/**
 * Resolves [ResolveClassDocumentArgs.fqn] to the one file in the project that declares it.
 */
internal suspend fun resolveClassDocument(server: LSServer, args: ResolveClassDocumentArgs): ClassDocumentResponse {
  val uris = server.withAnalysisContext {
    readAction {
      // Classes without a containing file or virtual file are dropped, and distinct() folds
      // several matches in one file into one URI, so only different files make the result
      // Ambiguous.
      JavaPsiFacade.getInstance(project).findClasses(args.fqn, GlobalSearchScope.projectScope(project))
        .mapNotNull { it.containingFile?.virtualFile }
        .distinct()
        .map { URI(it.url) }
    }
  }
  return ClassDocumentResolveResult.create(uris).response(args.fqn)
}
