package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import o6.a_2;

public final class ThreadLocalRandomSource extends a_2 {

    @Override
    public Random c() {
        // Returns the calling thread's own generator, so each thread gets a separate instance and
        // shares no state.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        return current;
    }
}
