package util;

/** Told after each step of a longer job: how many of the total are done. */
public interface ProgressListener {
    /**
     * extracted is how many of total are done so far.
     */
    void onProgress(int extracted, int total);
}
