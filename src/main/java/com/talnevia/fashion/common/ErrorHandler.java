/*
 * Serves as the global RxJava error handler. An undeliverable error is first unwrapped to its
 * cause, then each error is logged with a short numeric code by kind. Null-pointer,
 * illegal-argument and illegal-state errors are also passed to the current thread's
 * uncaught-exception handler. Anything else is logged by its string form and goes no further.
 */
package com.talnevia.fashion.common;

import com.valralor.library.common.exception.LibraryException;
import com.valralor.library.logging.Logger;

import java.io.IOException;
import java.net.SocketException;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;

final class ErrorHandler implements Consumer<Throwable>
{
	public static final ErrorHandler INSTANCE = new ErrorHandler();
	
	ErrorHandler()
	{
	}
	
	@Override
	public final void accept(Throwable e)
	{
		// an undeliverable exception stands for its cause in every check below
		Throwable cause = null;
		if ((e instanceof UndeliverableException))
		{
			cause = e.getCause();
			e = cause;
		}
		// cause stays null unless e was undeliverable, so only a wrapped LibraryException takes
		// code 1; an unwrapped one falls through to the final log.
		if ((cause instanceof LibraryException))
		{
			Logger.log("error", "1");
			return;
		}
		if ((e instanceof IOException) || (e instanceof SocketException))
		{
			Logger.log("error", "2");
			return;
		}
		if ((e instanceof InterruptedException))
		{
			Logger.log("error", "3");
			return;
		}
		if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException))
		{
			Logger.log("error", "4");
			Thread.currentThread()
					.getUncaughtExceptionHandler()
					.uncaughtException(Thread.currentThread(), e);
			return;
		}
		if ((e instanceof IllegalStateException))
		{
			Logger.log("error", "5");
			Thread.currentThread()
					.getUncaughtExceptionHandler()
					.uncaughtException(Thread.currentThread(), e);
			return;
		}
		// An undeliverable error with no cause leaves e null, which passes no instanceof test and
		// is logged as "null".
		String message = String.valueOf(e);
		Logger.log("error", message);
	}
}
