/*
 * Coroutine dispatcher that runs each block by posting it to an Android Handler. isDispatchNeeded
 * lets an immediate instance run a block inline when the caller is already on the handler's
 * looper. Otherwise every block goes through handler.post. Equality and hashing follow only the
 * handler's identity, so a context and its immediate twin compare equal.
 */
package app.handler

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

public class HandlerContext(
  public val handler: Handler,

  public val name: String?,

  public val invokeImmediately: Boolean
) : DispatcherBase() {
  @Volatile
  private var _immediate: HandlerContext? = if (invokeImmediately) this else null

  /**
   * An immediate instance returns itself. Any other instance builds one immediate twin at
   * construction, and that twin's own immediate is itself.
   */
  public override val immediate: HandlerContext =
      _immediate ?: HandlerContext(
      handler, name, true
  ).also { _immediate = it }

  public override fun isDispatchNeeded(context: CoroutineContext): Boolean =
      !invokeImmediately || Looper.myLooper() != handler.looper

  public override fun dispatch(context: CoroutineContext, block: Runnable) {
    handler.post(block)
  }

  public override fun equals(other: Any?): Boolean = other is HandlerContext && other.handler ===
      handler

  public override fun hashCode(): Int = System.identityHashCode(handler)

  @OptIn(InternalCoroutinesApi::class)
  public override fun toString(): String = toStringInternalImpl() ?: "${(name ?: handler.toString())}${
  if (invokeImmediately) ".immediate" else ""
  }"
}
