package math;

/**
 * Type-safe comparison operations for floating-point numbers
 */
public abstract class DoubleComparator {
    
    /**
     * Compares a double to a long without precision loss
     * @param a double value
     * @param b long value
     * @return negative if a < b, 0 if a == b, positive if a > b
     */
    public static int compareDoubleLong(double a, long b) {
        // Special cases for NaN and Infinity
        if (Double.isNaN(a)) {
            return -1;  // NaN is less than any long
        }
        if (a < Long.MIN_VALUE) {
            return -1;
        }
        if (a >= Long.MAX_VALUE) {
            return 1;
        }
        
        long truncatedA = (long)a;
        int result = Long.compare(truncatedA, b);
        if (result != 0) {
            return result;
        }
        
        // If still equal, need more precise comparison
        // Include fractional part
        return compareDoubles(a, b);
    }
    
    /**
     * Total ordering for doubles
     */
    public static int compareDoubles(double a, double b) {
        if (a < b) {
            return -1;
        } else if (a > b) {
            return 1;
        }
        
        if (a == b) {
            return 0;
        }
        // Handle NaN cases
        boolean aIsNaN = Double.isNaN(a);
        boolean bIsNaN = Double.isNaN(b);
        
        if (aIsNaN && bIsNaN) {
            return 0;  // NaN == NaN in total ordering
        } else if (aIsNaN) {
            return -1;  // NaN < all numbers
        } else {
            return 1;
        }
    }
}
