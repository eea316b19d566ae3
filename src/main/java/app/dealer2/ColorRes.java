package app.dealer2;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

/**
 * Colour resource ids (not colour values) of the points screens: callers resolve them through
 * getResources().getColor. Each constant is the app R's id of the colour with the same name.
 */
public abstract class ColorRes {
    public static final int colorBalnce = R.color.colorBalnce;
    public static final int colorBlue = R.color.colorBlue;
    public static final int colorPrimary = R.color.colorPrimary;
    public static final int colorWhite = R.color.colorWhite;
}
