/*
 * Hands out one downloader per name, cached in a static map, and exposes download control calls
 * implemented in the mgrid native library, which each new instance loads in its constructor.
 */
package kr.co.belrator.mgrid;

import java.util.HashMap;
import java.util.Map;

public class Downloader {
    public static Map<String, Downloader> downloaders;
    public boolean isAvailable = false;

    // The process exits if the native library cannot be loaded.
    public Downloader() {
        try {
            this.isAvailable = true;
            System.loadLibrary("mgrid");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            System.exit(1);
        } catch (SecurityException e) {
            System.exit(1);
        } catch (Exception e) {
            System.exit(1);
        }
    }

    /**
     * A repeated name returns the cached instance. Lookup, creation and insertion all run under
     * the class lock, so concurrent callers asking for one name share a single instance.
     */
    public static synchronized Downloader getInstance(String newName) {
        Downloader downloaderInstance;
        synchronized (Downloader.class) {
            if (downloaders == null) {
                downloaders = new HashMap<>();
            }
            if (!downloaders.containsKey(newName)) {
                downloaderInstance = new Downloader();
                if (!downloaderInstance.isAvailable) {
                    downloaderInstance = null;
                } else {
                    downloaders.put(newName, downloaderInstance);
                }
            } else {
                downloaderInstance = downloaders.get(newName);
            }
        }
        return downloaderInstance;
    }

    /**
     * Each of these native methods is synchronized on the instance, so start, info, read, stop,
     * pause and resume calls on one downloader run one at a time.
     */
    public synchronized native String startDownload(int mode, String params);

    public synchronized native String getDownInfo();

    public synchronized native byte[] readBlock(long offset);

    public synchronized native int stopDownload();

    public synchronized native int pauseDownload();

    public synchronized native int resumeDownload();
}
