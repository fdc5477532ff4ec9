/*
 * Enumerates the overflow policies that createChannel uses to pick between a buffered and a
 * dropping channel.
 */
package channels;

import entries.EntryList;
import entries.EntryLists;

/**
 * 一个枚举，用于指定当请求向已满的缓冲通道发送元素时应采取的操作。
 */
public enum BufferOverflow {
    /**
     * 暂停
     */
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST;

    private static final EntryList lookup = EntryLists.of(values());
}
