// Stand-in for the host API, not the real one.
package com.intellij.workspaceModel.ide.legacyBridge

import com.intellij.openapi.module.Module
import com.intellij.platform.workspace.jps.entities.ModuleEntity

object ModuleBridges {
  fun findModuleEntity(module: Module): ModuleEntity? = module.entity
}

fun Module.findModuleEntity(): ModuleEntity? = entity
