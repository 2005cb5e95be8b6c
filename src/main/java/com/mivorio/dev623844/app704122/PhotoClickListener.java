/*
 * Callback for a tapped photo, identified by an int index.
 */
package com.mivorio.dev623844.app704122;

public interface PhotoClickListener {

    void onPhotoClick(int index);
}
