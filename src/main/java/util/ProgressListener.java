package util;

public interface ProgressListener {
    void onProgress(int done, int total);
}
