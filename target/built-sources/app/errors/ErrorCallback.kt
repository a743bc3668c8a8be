package app.errors

abstract class ErrorCallback {
   /**
    * Takes Exception, not Throwable, so Errors cannot be passed to it.
    */
   abstract fun onException(exception: Exception)
}
