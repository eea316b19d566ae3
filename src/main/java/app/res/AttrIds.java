/*
 * Holds fixed integer ids for attribute resources, one constant per attribute name. Each is a
 * compile-time constant, so code that uses it copies the number into its own class file, and a
 * changed value only takes effect once that code is recompiled.
 */
package app.res;

/**
 * Being abstract, the class cannot be instantiated and serves only as a holder of constants.
 */
public abstract class AttrIds {
   public static final int alpha = 2130968621;
   public static final int font = 2130969080;
   public static final int fontProviderAuthority = 2130969082;
   public static final int fontProviderCerts = 2130969083;
   public static final int fontProviderFetchStrategy = 2130969084;
   public static final int fontProviderFetchTimeout = 2130969085;
   public static final int fontProviderPackage = 2130969086;
   public static final int fontProviderQuery = 2130969087;
   public static final int fontProviderSystemFontFamily = 2130969088;
   public static final int fontStyle = 2130969089;
   public static final int fontVariationSettings = 2130969090;
   public static final int fontWeight = 2130969091;
   public static final int lStar = 2130969191;
   public static final int nestedScrollViewStyle = 2130969425;
   public static final int queryPatterns = 2130969487;
   public static final int shortcutMatchRequired = 2130969539;
   public static final int ttcIndex = 2130969791;
}
