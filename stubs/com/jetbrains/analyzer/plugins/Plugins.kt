// Stand-in for the host API, not the real one.
package com.jetbrains.analyzer.plugins

import com.intellij.ide.plugins.PluginMainDescriptor

fun makePlugin(id: String, resourcePaths: Map<String, String>, dependencies: List<String>): PluginMainDescriptor =
  PluginMainDescriptor(id, resourcePaths, dependencies)
