/*
 * Wraps an item URL; equals and hashCode both use only the URL, so equal refs also hash alike.
 */
package com.ss.android.player.transport.data.entity;

/**
 * An item by its URL; two refs to the same URL are equal.
 */
public class ItemRef {
    private final String url;

    public ItemRef(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ItemRef) && url.equals(((ItemRef) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
