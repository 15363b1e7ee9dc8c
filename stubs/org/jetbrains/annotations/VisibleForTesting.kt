// Stand-in for the host API, not the real one.
package org.jetbrains.annotations

annotation class VisibleForTesting
