/*
 * Reports whether a network connection is currently available.
 */
package network;

public interface NetworkChecker {
    boolean isConnected();
}
