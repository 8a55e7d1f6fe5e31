package app.transcode;

import androidx.annotation.Nullable;

import engine.DiscoveryCallback;

import load.Options;

public interface ResourceTranscoder<Z,R> {

    /**
     * Converts a Z resource into an R one. Null means the input is unsupported.
     */
    @Nullable
    DiscoveryCallback<R> transcode(DiscoveryCallback<Z> resource, Options options);
}
