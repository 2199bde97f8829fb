/*
 * Reports the mount state of the shared external storage and its total and free size in MiB. The
 * path and StatFs are read once, at class load.
 */
package pl.zalmenia.common;

import android.os.Environment;
import android.os.StatFs;

public class ExternalStorage {

  public static boolean isWritable() {
    String state = Environment.getExternalStorageState();
    return state.equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * True only for a read-only mount, so a writable mount returns false here.
   */
  public static boolean isReadable() {
    String state = Environment.getExternalStorageState();
    return state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
  }

  public static int getTotal() {
    // Widened to long before multiplying, so block count times block size does not overflow int.
    // Uses the stats from class load or from the last getFree call.
    return (int) ((long) statFs.getBlockCount() * statFs.getBlockSize() / (1024 * 1024));
  }

  public static int getFree() {
    statFs.restat(path);
    return (int) ((long) statFs.getAvailableBlocks() * statFs.getBlockSize() / (1024 * 1024));
  }

  public static String getPath() {
    return path;
  }

  private static final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
  /**
   * Created once at class load; getFree restats it.
   */
  private static final StatFs statFs = path != null ? new StatFs(path) : null;

}
