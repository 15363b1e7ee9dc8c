// Stand-in for the host API, not the real one: a module's entity as the workspace file describes it.
package com.intellij.platform.workspace.jps.entities

import com.intellij.java.workspace.entities.JavaModuleSettingsEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A plain JSON-decoded class here, whereas the real ModuleEntity is a workspace-model interface
 * read from storage.
 */
@Serializable
class ModuleEntity(
  @SerialName("javaSettings") internal val javaSettingsEntity: JavaModuleSettingsEntity? = null,
  @SerialName("customImlData") internal val customImlDataEntity: ModuleCustomImlDataEntity? = null,
  @SerialName("exModuleOptions") internal val exModuleOptionsEntity: ExternalSystemModuleOptionsEntity? = null,
)

@Serializable
class ModuleCustomImlDataEntity(val customModuleOptions: Map<String, String> = emptyMap())

@Serializable
class ExternalSystemModuleOptionsEntity(val linkedProjectPath: String? = null)

val ModuleEntity.customImlData: ModuleCustomImlDataEntity? get() = customImlDataEntity
val ModuleEntity.exModuleOptions: ExternalSystemModuleOptionsEntity? get() = exModuleOptionsEntity
