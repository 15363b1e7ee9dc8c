// Stand-in for the host API, not the real one: LSP errors and the handler context.
package com.jetbrains.lsp.implementation

class LspException(val code: Int, message: String) : RuntimeException(message)

fun throwLspError(request: String, message: String, data: Any?, code: Int): Nothing =
  throw LspException(code, message)

class LspHandlerContext
