/*
 * Marker interface for list items; its Type enum has no constants.
 */
package com.midarel.lib.model.base;

public interface ListItemImpl {
    public enum Type {
    }
}
