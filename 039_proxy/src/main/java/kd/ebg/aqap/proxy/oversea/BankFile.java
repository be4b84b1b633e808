/*
 * Wraps a file with its modification time, taken when the wrapper is built, and a count of how
 * often it has been marked for processing, so files can be ordered for work. Files handled fewer
 * times come first, and among equals the older modification comes first. markProcessing raises the
 * count and records the time, which moves the file later in that order.
 */
package kd.ebg.aqap.proxy.oversea;

import java.io.File;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class BankFile implements Comparable<BankFile> {
    private File file;//文件
    volatile long lastModifiedTime;//最后修改时间
    volatile long lastProcessedTime;//最后一次处理时间
    /**
     * compareTo reads this count, so each markProcessing call pushes the file behind files handled
     * fewer times.
     */
    volatile AtomicInteger processedCount = new AtomicInteger(0);//处理计数器，简单标识这个文件是被处理过的

    public BankFile(File file) {
        this.file = file;
        // The time is read once here, and later changes to the file on disk do not change the
        // value used for ordering.
        this.lastModifiedTime = file.lastModified();
    }

    public static BankFile transform(File file) {
        return new BankFile(file);
    }

    //标记这个文件正在处理
    public void markProcessing() {
        this.lastProcessedTime = new Date().getTime();
        processedCount.incrementAndGet();
    }

    public File get() {
        return this.file;
    }

    /**
     * Identity rests only on the wrapped File, so two wrappers of one path match in sets and maps
     * whatever their counters hold.
     */
    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        return file.equals(((BankFile) obj).file);
    }

    @Override
    public int compareTo(BankFile o) {
        if (o == null) {
            return 0;
        }
        // For example, counts 0 and 2 give -2, so the untouched file sorts first.
        int comparedCount = this.processedCount.intValue() - o.processedCount.intValue();//处理次数越少，优先级越大
        if (comparedCount != 0) {
            return comparedCount;
        }
        //处理次数相同的情况下，最后修改时间越小，优先级越大
        long t = this.lastModifiedTime - o.lastModifiedTime;
        // The result is mapped to -1, 0 or 1 rather than cast to int, so large time gaps keep
        // their sign.
        if (t > 0) {
            return 1;
        } else if (t < 0) {
            return -1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return this.file.getPath();
    }
}
