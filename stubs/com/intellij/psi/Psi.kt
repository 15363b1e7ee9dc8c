// Stand-in for the host API, not the real one: a class index over the files of the workspace's roots.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import java.nio.file.Files
import java.nio.file.Path

class PsiFile(val virtualFile: VirtualFile)

class PsiClass(val containingFile: PsiFile?)

/**
 * findClasses ignores its scope argument, unlike the real one, which searches only within it.
 */
class JavaPsiFacade private constructor(private val project: Project) {
  /** Class `a.b.C` is declared by each existing `a/b/C.java` or `a/b/C.kt` under a source or test root. */
  fun findClasses(qualifiedName: String, scope: GlobalSearchScope): List<PsiClass> =
    project.modules.flatMap { it.sourceRoots + it.testRoots }
      .flatMap { root -> listOf("java", "kt").map { Path.of(root, qualifiedName.replace('.', '/') + ".$it") } }
      .filter { Files.isRegularFile(it) }
      .map { PsiClass(PsiFile(VirtualFile(it.toString()))) }

  companion object {
    fun getInstance(project: Project) = JavaPsiFacade(project)
  }
}
