@file:JvmName("MainDispatchers")

package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper

/** Dispatcher on the main looper, or null if it could not be created. */
internal val Main: DispatcherBase? = runCatching {
  // Any failure here leaves Main null instead of throwing during initialization.
  HandlerContext(Looper.getMainLooper().createHandler(true), null, false)
}.getOrNull()

/** Creates a handler on this looper, asynchronous if [preferAsync] is set and the platform allows it. */
public fun Looper.createHandler(preferAsync: Boolean): Handler =
    if (!preferAsync) {
  Handler(this)
} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
  // From API 28, createAsync is reached reflectively; it is static, so the receiver is null.
  Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null,
      this) as Handler
} else {
  // Before API 28, the (looper, callback, async) constructor is looked up reflectively.
  try {
    Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java,
        Boolean::class.java)
        .newInstance(this, null, true)
  } catch (e: NoSuchMethodException) {
    // Fallback to a plain, non-async handler.
    Handler(this)
  }
}
