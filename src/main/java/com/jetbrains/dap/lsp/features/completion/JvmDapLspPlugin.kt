/*
 * Declares two plugin descriptors with makePlugin, each pairing an id with a map from a resource
 * directory to a META-INF feature XML and with the plugin ids it depends on.
 */
package com.jetbrains.dap.lsp.features.completion

import com.intellij.ide.plugins.PluginMainDescriptor
import com.jetbrains.analyzer.plugins.makePlugin

val jvmDapLspPlugin: PluginMainDescriptor = makePlugin(
  id = "ls.dap.jvm.lsp",
  resourcePaths = mapOf("language-server/dap/lsp/features" to "META-INF/language-server/dap/language-server.dap.jvm.lsp.features.xml"),
  dependencies = listOf("ls.dap.jvm", "ls.api"),
)

/**
 * Unlike the JVM descriptor, this one depends on the general ls.dap id and a Kotlin feature
 * plugin.
 */
val kotlinDapLspPlugin: PluginMainDescriptor = makePlugin(
  id = "ls.dap.kotlin.lsp",
  resourcePaths = mapOf("language-server/dap/lsp/features/kotlin" to "META-INF/language-server/dap/language-server.dap.kotlin.lsp.features.xml"),
  dependencies = listOf("ls.dap", "org.jetbrains.ls.feature.kotlin"),
)
