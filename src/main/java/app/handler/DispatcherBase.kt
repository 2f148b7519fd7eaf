/*
 * Abstract main-thread coroutine dispatcher base; its internal constructor keeps subclasses inside
 * this module.
 */
package app.handler

import kotlinx.coroutines.MainCoroutineDispatcher

public abstract class DispatcherBase internal constructor() : MainCoroutineDispatcher()
