/*
 * Hands out Android loopers from a pool of at most four handler threads so work can be spread
 * across them. A caller takes a ticket from nextIndex and passes it to getLooper, which maps the
 * ticket onto a slot by modulo and starts that slot's thread on first use. The one instance is
 * built by the holder class the first time getInstance is called.
 */
package app.decoder;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class FrameDecoderExecutor {


    private static int threadCount = 4;

    public static FrameDecoderExecutor getInstance(){
        return FrameDecoderExecutor.InstanceHolder.INSTANCE;
    }

    private ArrayList<HandlerThread> threads = new ArrayList<>();
    /**
     * getAndIncrement gives each caller a distinct ticket even when called from several threads at
     * once.
     */
    private AtomicInteger counter = new AtomicInteger(0);

    public int nextIndex(){
        return counter.getAndIncrement();
    }

    // Starts the slot's thread on first use; falls back to the main looper when no looper is available.
    public synchronized Looper getLooper(int index){
        // Tickets wrap onto the slots: tickets 0 to 3 use slots 0 to 3, and ticket 5 uses slot 1
        // again.
        int min = index % threadCount;
        if(min >= threads.size()){
            HandlerThread handlerThread = new HandlerThread("FrameDecoderExecutor-" + min);
            handlerThread.start();
            threads.add(handlerThread);
            // HandlerThread.getLooper waits until the started thread has prepared its looper, so a
            // fresh thread normally returns a usable looper here.
            Looper looper = handlerThread.getLooper();
            if(looper == null){
                looper = Looper.getMainLooper();
            }
            return looper;
        }else {
            if(threads.get(min) != null){
                HandlerThread handlerThread = threads.get(min);
                Looper looper = handlerThread.getLooper();
                if(looper == null){
                    looper = Looper.getMainLooper();
                }
                return looper;
            }
        }
        return Looper.getMainLooper();
    }

    private FrameDecoderExecutor() {}

    static class InstanceHolder {
        static final FrameDecoderExecutor INSTANCE = new FrameDecoderExecutor();
    }

}
