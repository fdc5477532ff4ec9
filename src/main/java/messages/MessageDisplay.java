/*
 * Shows a text message, briefly or for a longer time.
 */
package messages;

public interface MessageDisplay {
    void show(String message, boolean longDuration);
}
