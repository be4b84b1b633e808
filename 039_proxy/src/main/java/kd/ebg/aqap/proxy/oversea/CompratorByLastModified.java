/*
 * Orders files by last-modified time, oldest first, through one shared ready-made instance.
 */
package kd.ebg.aqap.proxy.oversea;

import java.io.File;
import java.util.Comparator;

public class CompratorByLastModified implements Comparator<File> {
	public static final Comparator<File> File_LastModified_Asc_Comprator = new CompratorByLastModified();

	@Override
	public int compare(File f1, File f2) {
		// Only the sign of the long difference is returned, with no cast, so large gaps keep their
		// sign.
		long diff = f1.lastModified() - f2.lastModified();
		if (diff < 0) {
			return -1;
		} else if (diff == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public boolean equals(Object obj) {
		return true;
	}
}
