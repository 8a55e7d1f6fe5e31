/*
 * Contract for converting a resource of type Z into type R; implementations may return null.
 */
package app.transcode;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

public interface ResourceTranscoder<Z,R> {

    @Nullable
    Resource<R> transcode(Resource<Z> resource, Options options);
}
