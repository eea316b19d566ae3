/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.norbetix.lorvivio.xmw.view_edit_classes;

public abstract class PodRowBase {}
