/*
 * Builds long-duration toasts from inflated text layouts, both a default style and a centered
 * positive style. A Toast needs a Looper, so calls from threads without one are moved to the main
 * thread through MainThreadUtils. On some Android versions, tryToHack uses reflection to reach the
 * toast's internal show runnable or handler. It wraps that runnable or handler so that exceptions
 * thrown while showing are printed instead of propagated.
 */
package com.netease.uurouter.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.uurouter.LayoutRes;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.utils.ContextUtilsKt;
import com.netease.uurouter.utils.MainThreadUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import com.netease.uurouter.utils.VersionUtils;

public class UUToast {

	/**
	 * Creates and shows a default toast and returns it. From a thread without a Looper, it blocks
	 * until the main thread has built the toast.
	 */
	public static Toast display(Context context, String message) {
		// 判断该线程中是否有looper对象,如果没有的话交给主线程构建并显示
		if (Looper.myLooper() == null) {
			// Re-enters display on the main thread, which has a Looper, so that call takes the
			// direct path below.
			FutureTask<Toast> task = new FutureTask<>(() -> display(context, message));
			MainThreadUtils.post(() -> task.run());
			try {
				// Waits for the main-thread run; if interrupted, it restores the interrupt flag
				// and returns null, and a failure on the main thread is rethrown unchecked.
				return task.get();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			} catch (ExecutionException e) {
				throw new RuntimeException(e.getCause());
			}
		}
		Toast toast = new Toast(context);
		TextView textView = (TextView) View.inflate(context, LayoutRes.layout_toast, null);
		textView.setText(message);
		toast.setView(textView);
		toast.setDuration(Toast.LENGTH_LONG);

		// Applies the reflection wrapper only from API 24 (N) up to, but not including, API 26
		// (O).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			tryToHack(toast);
		}

		toast.show();
		return toast;
	}

	/**
	 * Resolves the text with the context from ContextUtilsKt, not UUApplication.
	 */
	public static void displayPositive(int messageRes) {
		Context context = ContextUtilsKt.getContext();
		String message = context.getString(messageRes);
		displayPositive(message);
	}

	public static Toast display(Context context, int messageRes) {
		return display(context, context.getString(messageRes));
	}

	public static void display(int messageRes) {
		Context context = UUApplication.getInstance().getApplicationContext();
		display(context, context.getString(messageRes));
	}

	public static void display(String message) {
		display(UUApplication.getInstance().getApplicationContext(), message);
	}

	/**
	 * 构建积极类型的Toast
	 */
	private static Toast buildToastPositive(Context context, String message) {
		Toast toast = new Toast(context);
		TextView textView = (TextView) View.inflate(context, LayoutRes.layout_toast_positive, null);
		textView.setText(message);
		toast.setView(textView);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);

		// The positive style decides whether to wrap using VersionUtils, not the direct SDK range
		// used in display.
		if (VersionUtils.isLegacyToastDevice() && !VersionUtils.isToastHackBlocked()) {
			tryToHack(toast);
		}

		return toast;
	}

	/**
	 * 显示积极类型的Toast
	 */
	private static void displayPositive(String message) {
		Context context = ContextUtilsKt.getContext();
		// Unlike display, this posts to the main thread without waiting and returns nothing.
		if (Looper.myLooper() != null) {
			buildToastPositive(context, message).show();
		} else {
			MainThreadUtils.post(() -> buildToastPositive(context, message).show());
		}
	}

	/**
	 * Searches the object's class and then each superclass for a field declared under that name,
	 * stopping before Object; it returns null if no class declares it.
	 */
	private static Field getDeclaredField(Object object, String name) {
		Class clazz = object.getClass();
		while (clazz != Object.class) {
			try {
				return clazz.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				clazz = clazz.getSuperclass();
			}
		}
		return null;
	}

	private static Object getFieldValue(Object object, String name) {
		return getFieldValue(object, getDeclaredField(object, name));
	}

	/**
	 * Returns null both when the field is missing and when reading it fails, so callers cannot
	 * tell the two apart.
	 */
	private static Object getFieldValue(Object object, Field field) {
		if (field == null) {
			return null;
		}
		try {
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			return field.get(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static boolean setFieldValue(Object object, String name, Object value) {
		Field field = getDeclaredField(object, name);
		if (field != null) {
			try {
				// For a final field, it clears the FINAL bit in the Field's accessFlags member, so
				// that the set below is allowed.
				if (Modifier.isFinal(field.getModifiers())) {
					Field modifiersField = Field.class.getDeclaredField("accessFlags");
					modifiersField.setAccessible(true);
					modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
				}
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				field.set(object, value);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private static void tryToHack(Toast toast) {
		try {
			// mTN is the toast's internal object that holds the show runnable and its handler.
			Object tn = getFieldValue(toast, "mTN");
			if (tn != null) {
				Object mShow = getFieldValue(tn, "mShow");
				// 无法替换mShow时改为接管mHandler的回调
				if (mShow == null
						|| !(mShow instanceof Runnable)
						|| !setFieldValue(tn, "mShow", new InternalRunnable((Runnable) mShow))) {
					// This fallback runs when mShow is missing, is not a Runnable, or cannot be
					// replaced.
					Object mHandler = getFieldValue(tn, "mHandler");
					if (mHandler != null
							&& mHandler instanceof Handler) {
						// Setting mCallback routes each message to InternalHandlerCallback before
						// the handler's own handling.
						setFieldValue(mHandler, "mCallback", new InternalHandlerCallback((Handler) mHandler));
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the wrapped show runnable and prints any Throwable instead of letting it escape.
	 */
	private static class InternalRunnable implements Runnable {
		private final Runnable mRunnable;

		public InternalRunnable(Runnable runnable) {
			mRunnable = runnable;
		}

		@Override
		public void run() {
			try {
				mRunnable.run();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards each message to the handler's own handleMessage inside a try block.
	 */
	private static class InternalHandlerCallback implements Handler.Callback {
		private final Handler mHandler;

		public InternalHandlerCallback(Handler handler) {
			mHandler = handler;
		}

		@Override
		public boolean handleMessage(Message msg) {
			try {
				mHandler.handleMessage(msg);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Returning true tells Handler.dispatchMessage the message is handled, so
			// handleMessage is not run a second time.
			return true;
		}
	}
}
