// Stand-in for the host API, not the real one.
package com.intellij.java.workspace.entities

import com.intellij.platform.workspace.jps.entities.ModuleEntity
import kotlinx.serialization.Serializable

/** A URL such as `file:///w/app/out/main`, serialized as a plain JSON string. */
@Serializable
@JvmInline
value class VirtualFileUrl(val url: String)

@Serializable
class JavaModuleSettingsEntity(val compilerOutput: VirtualFileUrl? = null, val compilerOutputForTests: VirtualFileUrl? = null)

val ModuleEntity.javaSettings: JavaModuleSettingsEntity? get() = javaSettingsEntity
