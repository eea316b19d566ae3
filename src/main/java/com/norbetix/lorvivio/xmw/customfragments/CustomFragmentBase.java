/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.norbetix.lorvivio.xmw.customfragments;

public abstract class CustomFragmentBase {
}
