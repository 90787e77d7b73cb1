/*
 * Holds a default mode of zero; when the companion is first initialized, it builds a placeholder
 * stack frame and stack-trace recovery class names and then discards them.
 */
package coroutines.support

import stackframes.ArgumentPacker

abstract class CoroutineDebugInfo {
    companion object {
        @JvmField
        val DEFAULT_MODE: Int = 0

        init {
            // Stack trace recovery values; they are computed but not kept
            val creationFrame = Exception().stackTrace[0]
            val bogusResumeElement = StackTraceElement(
                "_COROUTINE.${ArgumentPacker::class.java.simpleName}",
                "_",
                creationFrame.fileName,
                creationFrame.lineNumber
            )
            // If the class cannot be loaded, the literal class name is used instead.
            val baseContinuationImplClassName = runCatching {
                Class.forName("kotlin.coroutines.jvm.internal.BaseContinuationImpl").canonicalName
            }.getOrElse { "kotlin.coroutines.jvm.internal.BaseContinuationImpl" }
            val recoveryStackFrameName = runCatching {
                CoroutineDebugInfo::class.java.canonicalName
            }.getOrElse { "kotlinx.coroutines.internal.StackTraceRecoveryKt" }
        }
    }
}
