package com.zenmeza.beautytouch.data.redpoint;

/**
 * Posted with tag "event_msg_unread_change": the unread count of the group of that name.
 */
public class RedPointUnread {
    private final String name;
    /**
     * Set only in the constructor and never changed, so a posted event always keeps its values.
     */
    private final int count;

    public RedPointUnread(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
