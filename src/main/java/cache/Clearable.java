package cache;

/**
 * Clearable
 * @description Clearable interface declaration
 * this interface is used to declare when an object's content can be cleared
 */
public interface Clearable {

    /**
     * Clear content
     */
    void clear();

}
