// The host's part: loads the plug-in's descriptors, opens a workspace file and runs one command.
// Usage: java -jar <jar> <workspace.json> <command> [<argument JSON>...]
import com.intellij.openapi.project.Project
import com.jetbrains.dap.lsp.features.completion.jvmDapLspPlugin
import com.jetbrains.dap.lsp.features.completion.kotlinDapLspPlugin
import com.jetbrains.dap.lsp.features.launch.LSResolveClassDocumentCommandDescriptorProvider
import com.jetbrains.dap.lsp.features.launch.LSResolveClasspathCommandDescriptorProvider
import com.jetbrains.dap.lsp.features.launch.LSResolveJavaExecutableCommandDescriptorProvider
import com.jetbrains.dap.lsp.features.launch.LSResolveWorkingDirectoryCommandDescriptorProvider
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.lsp.implementation.LspException
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.LSP
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import java.nio.file.Path
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import kotlin.io.path.readText
import kotlin.system.exitProcess

/** The command providers that the host's configuration lists. */
val providers = listOf(
  LSResolveClassDocumentCommandDescriptorProvider,
  LSResolveClasspathCommandDescriptorProvider,
  LSResolveJavaExecutableCommandDescriptorProvider,
  LSResolveWorkingDirectoryCommandDescriptorProvider,
)

/** Reads and parses from the classpath every features XML that the two plugin descriptors name. */
fun loadPlugins() {
  for (plugin in listOf(jvmDapLspPlugin, kotlinDapLspPlugin)) {
    for (path in plugin.resourcePaths.values) {
      try {
        // A missing resource gives null; error turns it into an exception so the catch below
        // reports it with the plugin id and path.
        val xml = Thread.currentThread().contextClassLoader.getResourceAsStream(path) ?: error("not found")
        // The parsed document is discarded: only well-formed XML passes, and use closes the stream
        // even when parsing throws.
        xml.use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }
      }
      catch (e: Exception) {
        error("plugin ${plugin.id}: cannot load $path: ${e.message}")
      }
    }
  }
}

/** Opens the workspace file and runs [command] with [arguments], each a JSON text, as the host does. */
fun executeCommand(workspace: Path, command: String, arguments: List<String>): JsonElement {
  val server = LSServer(LSP.json.decodeFromString(Project.serializer(), workspace.readText()))
  // Providers are searched in list order, so if two descriptors share a command name the earlier
  // one wins.
  val descriptor = providers.flatMap { it.commandDescriptors }.find { it.command == command }
    ?: error("unknown command: $command")
  var result: Result<JsonElement>? = null
  // No dispatcher is given, so the block runs on this thread until it first suspends; result is
  // set only when it completes.
  suspend { descriptor.executor.execute(server, LspHandlerContext(), arguments.map(Json::parseToJsonElement)) }
    .startCoroutine(Continuation(EmptyCoroutineContext) { result = it })
  // Null here means the executor suspended and never resumed; getOrThrow rethrows its failure,
  // such as an LspException, for main to report.
  return result!!.getOrThrow()
}

fun main(args: Array<String>) {
  if (args.size < 2) {
    System.err.println("usage: java -jar <jar> <workspace.json> <command> [<argument JSON>...]")
    // Exit status 2 marks a usage error, 1 any failure after that.
    exitProcess(2)
  }
  try {
    loadPlugins()
    println(executeCommand(Path.of(args[0]), args[1], args.drop(2)))
  }
  catch (e: LspException) {
    System.err.println("error ${e.code}: ${e.message}")
    exitProcess(1)
  }
  catch (e: Exception) {
    System.err.println("error: ${e.message}")
    exitProcess(1)
  }
}
