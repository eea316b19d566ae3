/*
 * Exposes the app's custom message permission name as a compile-time string constant.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.permission.C2D_MESSAGE";
    }
}
