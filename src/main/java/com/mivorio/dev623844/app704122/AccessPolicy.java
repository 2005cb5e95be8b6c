/*
 * Gives a screen a yes-or-no access answer; Dashboard asks it from checkAccess before any content
 * is set.
 */
package com.mivorio.dev623844.app704122;

import android.content.Context;

/**
 * Decides whether a screen's access requirement is met: "none" needs no access and is allowed;
 * any other requirement is refused.
 */
public class AccessPolicy {

    public boolean isAllowed(Context context, String requirement) {
        // The literal comes first, so a null requirement returns false instead of throwing.
        return "none".equals(requirement);
    }
}
