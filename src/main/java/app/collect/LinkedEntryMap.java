/*
 * An insertion-ordered map held as a doubly linked list of immutable key/value nodes, with first,
 * last and count kept in step by append and remove. put never replaces an existing value, and
 * remove notifies every live iterator before unlinking so each can move its cursor off the removed
 * node. Iterators come from iterator(), descendingIterator() and entryIterator() and are
 * registered in a weak map, so unreferenced ones drop out. equals, hashCode and toString walk the
 * ascending iterator, so they register iterators too.
 */
package app.collect;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LinkedEntryMap implements Iterable {

    private class EntryIterator implements Iterator, RemovalListener {

        /**
         * True means next() should start from first; it becomes true again when the current node,
         * being first, is removed.
         */
        private boolean atStart = true;
        private Node2 current;

        EntryIterator() {}

        @Override
        public void onRemove(Node2 entry) {
            if (entry == current) {
                // Stepping back to prev lets the following next() read prev.next after unlinking,
                // which is the removed node's successor; if the removed node was first, atStart
                // makes next() restart from the new first.
                current = current.prev;
                atStart = current == null;
            }
        }

        @Override
        public Map.Entry next() {
            if (atStart) {
                atStart = false;
                current = first;
            } else if (current != null) {
                current = current.next;
            } else {
                current = null;
            }
            return current;
        }

        @Override
        public boolean hasNext() {
            if (atStart) {
                return first != null;
            }
            // Before the first call any non-empty list has a next; afterwards there is one only
            // while current has a successor.
            return current != null && current.next != null;
        }
    }

    // Notified by remove() before a node is unlinked
    interface RemovalListener {
        void onRemove(Node2 node2);
    }

    static class Node2 implements Map.Entry {
        Node2 next;
        Node2 prev;
        final Object key;
        final Object value;

        Node2(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Node2)) {
                return false;
            }
            Node2 rhs = (Node2) o;
            // Key and value must be non-null, since equals and hashCode call methods on them; only
            // another Node2 can compare equal.
            if (this.key.equals(rhs.key) && this.value.equals(rhs.value)) {
                return true;
            }
            return false;
        }

        @Override
        public Object getKey() {
            return this.key;
        }

        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public int hashCode() {
            // Key hash XOR value hash, the Map.Entry hashing rule, so a node hashes like a
            // standard entry with the same key and value.
            return this.key.hashCode() ^ this.value.hashCode();
        }

        @Override
        public Object setValue(Object object) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return this.key + "=" + this.value;
        }
    }

    /**
     * Walks from last toward first: retreat steps to prev, and advance moves the end marker to
     * next when the end node is removed.
     */
    private static class DescendingIterator extends LinkedIterator {
        DescendingIterator(Node2 next, Node2 end) {
            super(next, end);
        }

        @Override
        Node2 advance(Node2 node) {
            return node.next;
        }

        @Override
        Node2 retreat(Node2 node) {
            return node.prev;
        }
    }

    /**
     * Walks from first toward last: retreat steps to next, and advance pulls the end marker back
     * to prev when the end node is removed.
     */
    static class AscendingIterator extends LinkedIterator {
        AscendingIterator(Node2 next, Node2 end) {
            super(next, end);
        }

        @Override
        Node2 advance(Node2 node) {
            return node.prev;
        }

        @Override
        Node2 retreat(Node2 node) {
            return node.next;
        }
    }

    /**
     * end is set at creation and only moves back on removal, so nodes appended after the iterator
     * was made are never reached.
     */
    private static abstract class LinkedIterator implements Iterator, RemovalListener {
        Node2 end;
        Node2 next;

        abstract Node2 advance(Node2 node2);

        abstract Node2 retreat(Node2 node2);

        LinkedIterator(Node2 next, Node2 end) {
            this.end = end;
            this.next = next;
        }

        private Node2 computeNext() {
            // Reaching end stops iteration, and a null end means the list was empty at creation or
            // has been drained; ascending over A,B,C yields A, B, C, then stops.
            if (this.next == this.end || this.end == null) {
                return null;
            }
            // If next() is called after hasNext() is false while end is still set, retreat(null)
            // throws NullPointerException.
            return retreat(this.next);
        }

        @Override
        public void onRemove(Node2 old) {
            // Removing the node that is both cursor and end, the last one left to visit, ends
            // iteration; clearing both first keeps the checks below from firing.
            if (this.end == old && old == this.next) {
                this.next = null;
                this.end = null;
            }
            if (this.end == old) {
                // The end moves one step against the iteration direction: ascending over A,B,C
                // with cursor B, removing C makes end B, so B is returned and iteration then
                // stops.
                this.end = advance(this.end);
            }
            if (this.next == old) {
                // The node is still linked while listeners run, so retreat(old) reaches its
                // successor: cursor B in A,B,C ascending, removing B moves the cursor to C.
                this.next = computeNext();
            }
        }

        @Override
        public Map.Entry next() {
            Node2 result = this.next;
            this.next = computeNext();
            return result;
        }

        @Override
        public boolean hasNext() {
            return this.next != null;
        }
    }

    Node2 first;
    private Node2 last;
    /**
     * Number of linked nodes; append raises it and remove lowers it only when the key was found.
     */
    private int count = 0;

    // Live iterators, held weakly, that must follow removals
    private WeakHashMap iterators = new WeakHashMap();

    public Map.Entry getFirst() {
        return this.first;
    }

    protected Node2 append(Object key, Object object) {
        Node2 node = new Node2(key, object);
        this.count++;
        if (this.last == null) {
            this.first = node;
            this.last = node;
        } else {
            this.last.next = node;
            node.prev = this.last;
            this.last = node;
        }
        return node;
    }

    protected Node2 findNode(Object key) {
        // Linear scan using the stored key's equals, so a stored null key throws
        // NullPointerException in any lookup that reaches it.
        for (Node2 current = this.first; current != null; current = current.next) {
            if (current.key.equals(key)) {
                return current;
            }
        }
        return null;
    }

    public Object put(Object key, Object object) {
        Node2 node = findNode(key);
        // An existing key keeps its value: put(a,1) then put(a,2) leaves a=1, and the second call
        // returns 1 while the first returns null.
        if (node != null) {
            return node.value;
        }
        append(key, object);
        return null;
    }

    public Object remove(Object object) {
        Node2 node = findNode(object);
        if (node == null) {
            return null;
        }
        this.count--;
        // Listeners run before unlinking so they can still follow node.prev and node.next to
        // reposition their cursors.
        if (!this.iterators.isEmpty()) {
            for (RemovalListener l : (Set<RemovalListener>) this.iterators.keySet()) {
                l.onRemove(node);
            }
        }
        Node2 temp = node.prev;
        if (node.prev != null) {
            node.prev.next = node.next;
        } else {
            // Removing the head moves first to its successor and removing the tail moves last to
            // its predecessor, so removing the only node leaves both null.
            this.first = node.next;
        }
        Node2 temp2 = node.next;
        if (temp2 != null) {
            temp2.prev = temp;
        } else {
            this.last = temp;
        }
        node.next = null;
        node.prev = null;
        return node.value;
    }

    public Map.Entry getLast() {
        return this.last;
    }

    public int size() {
        return this.count;
    }

    @Override
    public Iterator iterator() {
        // Registering lets remove() keep this cursor valid; the map serves as a weak set, and only
        // its keys are ever read.
        AscendingIterator iterator = new AscendingIterator(this.first, this.last);
        this.iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    public Iterator descendingIterator() {
        // Starts at last and stops at first, returning entries newest to oldest.
        DescendingIterator iterator = new DescendingIterator(this.last, this.first);
        this.iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Summing makes the hash independent of order; maps with the same entries in different
        // order hash alike, though equals below still tells them apart.
        for (Map.Entry entry : (Iterable<Map.Entry>) this) {
            hash += entry.hashCode();
        }
        return hash;
    }

    public EntryIterator entryIterator() {
        EntryIterator iterator = new EntryIterator();
        this.iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedEntryMap)) {
            return false;
        }
        LinkedEntryMap other = (LinkedEntryMap) obj;
        // Sizes are compared first, and the loop then checks entries pairwise in order, so [a=1,
        // b=2] and [b=2, a=1] differ at the first pair.
        if (size() != other.size()) {
            return false;
        }
        Iterator lhsIterator = iterator();
        Iterator rhsIterator = other.iterator();
        while (lhsIterator.hasNext() && rhsIterator.hasNext()) {
            Map.Entry lhsNext = (Map.Entry) lhsIterator.next();
            Object rhsNext = rhsIterator.next();
            if (lhsNext == null && rhsNext != null) {
                return false;
            }
            if (lhsNext != null && !lhsNext.equals(rhsNext)) {
                return false;
            }
        }
        if (lhsIterator.hasNext() || rhsIterator.hasNext()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("[");
        // Produces text such as [a=1, b=2], with ", " only between entries and [] for an empty
        // map.
        Iterator entryIter = iterator();
        while (entryIter.hasNext()) {
            buf.append(((Map.Entry) entryIter.next()).toString());
            if (entryIter.hasNext()) {
                buf.append(", ");
            }
        }
        buf.append("]");
        return buf.toString();
    }
}
