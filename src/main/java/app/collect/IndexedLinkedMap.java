/*
 * Keeps a HashMap from key to node beside the linked list, so findNode, contains and remove use
 * hashing instead of a scan.
 */
package app.collect;

import java.util.HashMap;
import java.util.Map;

public class IndexedLinkedMap extends LinkedEntryMap {
    private HashMap index = new HashMap();

    public boolean contains(Object o) {
        return this.index.containsKey(o);
    }

    @Override
    protected Node2 findNode(Object key) {
        return (Node2) this.index.get(key);
    }

    @Override
    public Object put(Object key, Object value) {
        Node2 node = findNode(key);
        if (node != null) {
            return node.value;
        }
        this.index.put(key, append(key, value));
        return null;
    }

    @Override
    public Object remove(Object key) {
        Object result = super.remove(key);
        // The index entry is dropped only after super.remove, because super.remove finds the node
        // through the overridden findNode, which reads this index.
        this.index.remove(key);
        return result;
    }

    // Entry linked before the one for the given key
    public Map.Entry getEntry(Object key) {
        if (contains(key)) {
            // Also null when the key is the first entry, since its prev is null.
            return ((Node2) this.index.get(key)).prev;
        }
        return null;
    }
}
