/*
 * ContentProvider whose only working entry point is call with method "get_boolean": it reads a
 * boolean from PrefUtils preferences and returns it in a Bundle. The standard query, insert,
 * update and delete methods return null or 0. The nested PrefQuery is the client side: it packs
 * the key and default into a Bundle and calls this provider through the ContentResolver at the
 * fixed uri.
 */
package com.netease.uurouter.welrotix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.netease.uurouter.utils.PrefUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PrefProvider extends ContentProvider {

  /**
   * Set once in the static initializer and returned by getUri, which the client side uses to reach
   * this provider.
   */
  private static final Uri uri;

  /**
   * Single shared client instance, so callers use PrefProvider.helper rather than constructing
   * PrefQuery.
   */
  public static final PrefQuery helper;

  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  public String getType(Uri uri) {
    return null;
  }

  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  public boolean onCreate() {
    return false;
  }

  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    return null;
  }

  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

  public Bundle call(String method, String arg, Bundle extras) {
    Ref.ObjectRef result = new Ref.ObjectRef();
    // Only the "get_boolean" method with non-null extras builds a reply; any other method name or
    // missing extras returns null.
    if (extras != null && Intrinsics.areEqual(method, "get_boolean")) {
      String key = extras.getString("key");
      // A missing "default_value" reads as false, because Bundle.getBoolean defaults to false.
      boolean defValue = extras.getBoolean("default_value");
      boolean value = PrefUtils.getPref().getBoolean(key, defValue);
      Bundle reply = new Bundle();
      // The result is always returned under the "value" key, which getBooleanFromProvider reads
      // back.
      reply.putBoolean("value", value);
      result.element = reply;
    }

    return (Bundle) result.element;
  }

  static {
    // The marker argument carries no data; it only selects the public constructor that delegates
    // to the private one.
    helper = new PrefQuery((DefaultConstructorMarker) null);
    Uri parsed = Uri.parse("content://com.netease.uurouter.sp");
    uri = parsed;
  }

  public static final Uri getUri() {
    return uri;
  }

  public static final class PrefQuery {

    public PrefQuery(DefaultConstructorMarker marker) {
      this();
    }

    private PrefQuery() {
    }

    private final boolean getBooleanFromProvider(Context context, String key, boolean defValue) {
      Bundle bundle = new Bundle();
      bundle.putString("key", key);
      bundle.putBoolean("default_value", defValue);
      Bundle reply = context.getContentResolver().call(PrefProvider.getUri(),
          "get_boolean", null, bundle);
      // A null reply gives false even when defValue is true. For example, a call for key k with
      // default true that gets no reply returns false, not true.
      return reply != null ? reply.getBoolean("value") : false;
    }

    public final boolean isMultiTunnelBoostEnabled(Context context) {
      // Reads "multi_tunnel_boost_enable" through the provider with false as the default.
      return getBooleanFromProvider(context, "multi_tunnel_boost_enable", false);
    }
  }

}
