/*
 * Declares a refresh operation with no arguments or result.
 */
package extension;

public interface ExtensionApi {
    void refresh();
}
