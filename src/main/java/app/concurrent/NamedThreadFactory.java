/*
 * Creates threads in an optional group, each named by a fixed prefix plus a counter and given the
 * same daemon flag. The counter is atomic, so concurrent newThread calls still get distinct names.
 */
package app.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class NamedThreadFactory implements ThreadFactory
{
    private final String namePrefix;
    private final ThreadGroup group;
    private final boolean daemon;
    private final AtomicLong counter; 

     
    public NamedThreadFactory(String namePrefix, boolean daemon) {
        this(namePrefix,null,daemon);
    }
    public NamedThreadFactory(String namePrefix, ThreadGroup group, boolean daemon) {
        this.namePrefix=namePrefix;
        this.group=group;
        this.daemon=daemon;
        this.counter=new AtomicLong();
    }
    
    public Thread newThread(Runnable r) {
        // incrementAndGet runs before use, so the first thread is named prefix-1.
        Thread thread=new Thread(group, r, namePrefix + "-" + counter.incrementAndGet());
        thread.setDaemon(daemon);
        return thread;
    }
    
}
