/*
 * Static numeric helpers with no instances; median sorts a copy and then picks or averages the
 * middle entries.
 */
package stats;

import java.util.Arrays;

/**
 * Plain statistics over latency samples.
 */
public final class Statistics {
    private Statistics() {
    }

    /**
     * The middle value of the samples, or the mean of the two middle ones for an even count; 0
     * for no samples. The array is not changed.
     */
    public static double median(double[] samples) {
        if (samples.length == 0) {
            return 0d;
        }
        double[] sorted = samples.clone();
        Arrays.sort(sorted);
        int middle = sorted.length / 2;
        // For {3, 1, 2} the middle index is 1 and the result is 2; for {4, 1, 3, 2} the sorted
        // middle pair 2 and 3 gives 2.5.
        return sorted.length % 2 == 1 ? sorted[middle] : (sorted[middle - 1] + sorted[middle]) / 2;
    }
}
