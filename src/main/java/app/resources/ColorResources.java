/*
 * Static fields copying two color resource ids from the app's R class.
 */
package app.resources;

import com.qualaro.robin.R;

public class ColorResources {
    public static int p_transparent = R.color.p_transparent;
    public static int text_color = R.color.text_color;
}
