/*
 * Carries game download, unzip and failure events inside the process over a LocalBroadcastManager.
 * The broadcast methods pack each event into an Intent with one shared action and a "type" extra.
 * GameStateChangedListener unpacks it and calls one of three callbacks. A listener receives
 * nothing until passed to addGameStateChangedListener and should be handed to removeListener when
 * done. The singleton is built on the first getInstance call, so UUApplication must already be
 * initialised by then.
 */
package com.netease.uurouter.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.IntDef;

import com.netease.uurouter.core.UUApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class UUBroadcastManager {
    private static UUBroadcastManager sInstance;
    private final LocalBroadcastManager mManager;
    private static final String ACTION_GAME_STATE_CHANGED = "UUBroadcastManager.ACTION_GAME_STATE_CHANGED";

    private UUBroadcastManager() {
        mManager = LocalBroadcastManager.getInstance(UUApplication.getInstance().getApplicationContext());
    }

    /**
     * Checks twice, once outside the lock and once inside, so only the first caller that gets past
     * the lock constructs the manager.
     */
    public static UUBroadcastManager getInstance() {
        if (sInstance == null) {
            synchronized (UUBroadcastManager.class) {
                if (sInstance == null) {
                    sInstance = new UUBroadcastManager();
                }
            }
        }
        return sInstance;
    }

    public void addGameStateChangedListener(GameStateChangedListener listener) {
        mManager.registerReceiver(listener, new IntentFilter(ACTION_GAME_STATE_CHANGED));
    }

    /**
     * These extra keys must match the ones read in onReceive; speed_text and the two byte counts
     * are sent only with type "progress".
     */
    public void broadcastGameDownloadProgressUpdate(String gid, int progress, String speedText, long downloadBytes, long totalBytes) {
        mManager.sendBroadcast(new Intent(ACTION_GAME_STATE_CHANGED)
                .putExtra("type", "progress")
                .putExtra("gid", gid)
                .putExtra("progress", progress)
                .putExtra("speed_text", speedText)
                .putExtra("sofar_bytes", downloadBytes)
                .putExtra("total_bytes", totalBytes));
    }

    public void broadcastGameUnzipProgressUpdate(String gid, int progress) {
        mManager.sendBroadcast(new Intent(ACTION_GAME_STATE_CHANGED)
                .putExtra("type", "unzip")
                .putExtra("gid", gid)
                .putExtra("progress", progress));
    }

    /**
     * error is expected to be one of the Error constants; onReceive falls back to UNKNOWN only if
     * the extra is missing.
     */
    public void broadcastGameDownloadFailed(String gid, @GameStateChangedListener.Error int error) {
        mManager.sendBroadcast(new Intent(ACTION_GAME_STATE_CHANGED)
                .putExtra("type", "failed")
                .putExtra("gid", gid)
                .putExtra("error", error));
    }

    /**
     * Takes any BroadcastReceiver, so listeners registered elsewhere on the same manager can be
     * removed here too.
     */
    public void removeListener(BroadcastReceiver... listeners) {
        for (BroadcastReceiver receiver : listeners) {
            mManager.unregisterReceiver(receiver);
        }
    }

    /**
     * Subclasses implement the three callbacks; onReceive calls exactly one of them, chosen by the
     * intent's type extra.
     */
    public static abstract class GameStateChangedListener extends BroadcastReceiver {
        public abstract void onDownloadProgressUpdate(String gid, int progress, String speedText, long downloadBytes, long totalBytes);

        public abstract void onUnzipProgressUpdate(String gid, int progress);

        public abstract void onDownloadFailed(String gid, @Error int error);

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals(ACTION_GAME_STATE_CHANGED)) {
                // Intents lacking either gid or type are dropped without any callback.
                if (!intent.hasExtra("gid") || !intent.hasExtra("type")) {
                    return;
                }
                String gid = intent.getStringExtra("gid");
                String type = intent.getStringExtra("type");
                // A type other than the three below matches no case and is ignored; missing
                // numeric extras read as 0.
                switch (type) {
                    case "progress" -> onDownloadProgressUpdate(gid,
                            intent.getIntExtra("progress", 0),
                            intent.getStringExtra("speed_text"),
                            intent.getLongExtra("sofar_bytes", 0),
                            intent.getLongExtra("total_bytes", 0));
                    case "unzip" -> onUnzipProgressUpdate(gid,
                            intent.getIntExtra("progress", 0));
                    case "failed" -> onDownloadFailed(gid,
                            intent.getIntExtra("error", Error.UNKNOWN));
                }
            }
        }

        /**
         * Retention is SOURCE only, so these values are checked by lint at build time; at run time
         * any int can arrive.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                Error.UNKNOWN,
                Error.FILE_CORRUPTED,
                Error.NETWORK_ERROR,
                Error.INSTALL_FAILED,
                Error.INSUFFICIENT_STORAGE,
                Error.STORAGE_UNAVAILABLE,
        })
        public @interface Error {
            int UNKNOWN = 0;
            int FILE_CORRUPTED = 1;
            int NETWORK_ERROR = 2;
            int INSTALL_FAILED = 3;
            int INSUFFICIENT_STORAGE = 4;
            int STORAGE_UNAVAILABLE = 5;
        }
    }

    /**
     * Empty bodies let a subclass override only the callbacks it needs.
     */
    public static class GameStateChangedAdapter extends GameStateChangedListener {
        @Override
        public void onDownloadProgressUpdate(String gid, int progress, String speedText, long downloadBytes, long totalBytes) {
        }

        @Override
        public void onUnzipProgressUpdate(String gid, int progress) {
        }

        @Override
        public void onDownloadFailed(String gid, int errorCode) {
        }
    }
}
