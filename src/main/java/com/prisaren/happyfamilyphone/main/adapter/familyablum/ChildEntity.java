/*
 * Serializable holder that wraps one PhotoWallBean as a child item inside a photo group.
 */
package com.prisaren.happyfamilyphone.main.adapter.familyablum;

import java.io.Serializable;

public class ChildEntity implements Serializable {
    private PhotoWallBean child;

    public PhotoWallBean getChild() {
        return child;
    }

    public void setChild(PhotoWallBean child) {
        this.child = child;
    }
}
