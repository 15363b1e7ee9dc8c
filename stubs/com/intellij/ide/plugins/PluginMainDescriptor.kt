// Stand-in for the host API, not the real one.
package com.intellij.ide.plugins

class PluginMainDescriptor(val id: String, val resourcePaths: Map<String, String>, val dependencies: List<String>)
