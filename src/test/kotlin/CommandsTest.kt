/*
 * Runs the command executors end to end. Each call of run writes a workspace.json describing the
 * modules app and core into the temporary folder, then hands it to executeCommand, which parses it
 * and dispatches by command name. Files passed to commands are created empty beforehand, because
 * URIs and class lookups only resolve to files that exist on disk. Replies are compared as JSON
 * text, and failures by LspException code and a message fragment.
 */
import com.jetbrains.lsp.implementation.LspException
import kotlinx.serialization.json.JsonElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.createFile
import kotlin.io.path.writeText

/** Runs the four commands through the example's dispatch on a two-module workspace in a temporary folder. */
class CommandsTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Creates the empty file and its folders and returns its file URI; createFile fails if the file
   * already exists, so each path is used once per test.
   */
  private fun file(relative: String): String = dir.resolve(relative).also { it.parent.createDirectories(); it.createFile() }.toUri().toString()

  /**
   * projectSdk is spliced in as raw JSON, so passing null yields a project without an SDK.
   */
  private fun run(command: String, vararg arguments: String, projectSdk: String = "\"/jdk17\""): JsonElement {
    dir.resolve("workspace.json").writeText(
      """{"projectSdk": $projectSdk, "modules": [
        {"name": "app", "sourceRoots": ["$dir/app/main"], "testRoots": ["$dir/app/test"], "sdk": "/jdk21",
         "dependencies": ["core"], "libraries": ["/l/app.jar"], "testLibraries": ["/l/junit.jar"],
         "entity": {"javaSettings": {"compilerOutput": "file:///o/app", "compilerOutputForTests": "file:///o/app-test"},
           "customImlData": {"customModuleOptions": {"lsp.compiler.output.roots": "/o/gen", "lsp.compiler.output.roots.test": "/o/gen-test"}},
           "exModuleOptions": {"linkedProjectPath": "/w/app"}}},
        {"name": "core", "sourceRoots": ["$dir/core/main"], "libraries": ["/l/core.jar"], "testLibraries": ["/l/mock.jar"],
         "entity": {"javaSettings": {"compilerOutput": "file:///o/core"}, "exModuleOptions": {"linkedProjectPath": " "}}}]}""",
    )
    return executeCommand(dir.resolve("workspace.json"), command, arguments.toList())
  }

  private fun assertLspError(code: Int, messagePart: String, call: () -> Unit) {
    val error = assertThrows<LspException>(call)
    assertEquals(code, error.code)
    assertTrue(error.message!!.contains(messagePart), error.message)
  }

  @Test
  fun `plugin descriptors load their features XML`() = loadPlugins()

  @Test
  fun resolveClasspath() {
    val main = file("app/main/a/Main.java")
    val test = file("app/test/a/MainTest.java")
    // A production file gets app's output and extra root, then core's output, then both modules'
    // libraries; no test library appears.
    assertEquals(
      """{"classpath":["/o/app","/o/gen","/o/core","/l/app.jar","/l/core.jar"]}""",
      run("intellij.java.resolveClasspath", """{"uri":"$main"}""").toString(),
    )
    // A file under a test root adds app's test outputs after its production ones and junit.jar
    // after app.jar, while core's mock.jar stays out.
    assertEquals(
      """{"classpath":["/o/app","/o/gen","/o/app-test","/o/gen-test","/o/core","/l/app.jar","/l/junit.jar","/l/core.jar"]}""",
      run("intellij.java.resolveClasspath", """{"uri":"$test"}""").toString(),
    )
    assertLspError(-32602, "'uri'") { run("intellij.java.resolveClasspath", "{}") }
    val outside = file("other/X.java")
    // This URI exists but lies under no module root.
    assertLspError(-32803, "No module found") { run("intellij.java.resolveClasspath", """{"uri":"$outside"}""") }
  }

  @Test
  fun resolveJavaExecutable() {
    val app = file("app/main/a/Main.java")
    val core = file("core/main/a/Util.java")
    // app names its own SDK, while core falls back to the project SDK; the expected executable is
    // the SDK path plus bin/java.
    assertEquals("""{"javaExecutable":"/jdk21/bin/java"}""", run("intellij.java.resolveJavaExecutable", """{"uri":"$app"}""").toString())
    assertEquals("""{"javaExecutable":"/jdk17/bin/java"}""", run("intellij.java.resolveJavaExecutable", """{"uri":"$core"}""").toString())
    assertLspError(-32803, "No JDK") { run("intellij.java.resolveJavaExecutable", """{"uri":"$core"}""", projectSdk = "null") }
  }

  @Test
  fun resolveWorkingDirectory() {
    val app = file("app/main/a/Main.java")
    val core = file("core/main/a/Util.java")
    assertEquals("""{"workingDirectory":"/w/app"}""", run("intellij.java.resolveWorkingDirectory", """{"uri":"$app"}""").toString())
    // core's linked path is blank, so the reply has no workingDirectory and encodes as an empty
    // object.
    assertEquals("{}", run("intellij.java.resolveWorkingDirectory", """{"uri":"$core"}""").toString())
    assertLspError(-32602, "Invalid arguments") { run("intellij.java.resolveWorkingDirectory", "\"x\"") }
  }

  @Test
  fun resolveClassDocument() {
    val main = file("app/main/a/Main.java")
    assertEquals("""{"uri":"$main"}""", run("intellij.java.resolveClassDocument", """{"fqn":"a.Main"}""").toString())
    assertLspError(-32803, "No file found for class: a.Missing") { run("intellij.java.resolveClassDocument", """{"fqn":"a.Missing"}""") }
    val shared = listOf(file("app/main/a/Shared.kt"), file("core/main/a/Shared.java"))
    // a.Shared exists in both modules, so both URIs appear in the message, joined by a comma and a
    // space.
    assertLspError(-32803, "declared in ${shared.joinToString()}") { run("intellij.java.resolveClassDocument", """{"fqn":"a.Shared"}""") }
  }
}
