/*
 * An exception that carries the LoadError category alongside its message.
 */
package com.unity3d.mediation

import com.unity3d.mediation.errors.LoadError

class LoadException(val loadError: LoadError, message: String) : Exception(message)
