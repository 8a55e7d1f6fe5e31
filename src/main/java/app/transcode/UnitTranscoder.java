/*
 * Identity transcoder that returns its input unchanged, shared through one untyped singleton.
 */
package app.transcode;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z,Z> {

    private static final UnitTranscoder<?> instance=new UnitTranscoder<>();

    public static <Z> ResourceTranscoder<Z,Z> getInstance(){
        // The unchecked cast is sound because transcode never inspects or changes the resource's
        // type.
        return (ResourceTranscoder<Z,Z>)instance;
    }

    @Override
    public Resource<Z> transcode(Resource<Z> resource, Options options) {

        return resource;
    }
}
