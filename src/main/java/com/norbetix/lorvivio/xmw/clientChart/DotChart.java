/*
 * Declares a public class DotChart that has no fields or methods.
 */
package com.norbetix.lorvivio.xmw.clientChart;

public class DotChart {
}
