/*
 * Collects Deletable items and removes them all in clear(). The constructor first makes sure the
 * JVM temporary directory exists.
 */
package app.tempfiles;

import androidx.lifecycle.f_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import w5.d_2;

public final class TempFileRegistry implements f_2 {
    public final List<Deletable> files;

    @Override  // androidx.lifecycle.f_2
    public final void clear() {
        // A failed delete is logged as a warning and the loop moves on, so one bad item does not
        // stop the rest.
        for (final Deletable deletable : this.files) {
            try {
                deletable.delete();
            }
            catch (Exception exception) {
                d_2.LOG.log(Level.WARNING, "could not delete file ", exception);
            }
        }
        // The list is emptied even when some deletes failed, so those items are not retried later.
        this.files.clear();
    }

    public TempFileRegistry() {
        final File tempDir = new File(System.getProperty("java.io.tmpdir"));
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        this.files = new ArrayList<>();
    }
}
