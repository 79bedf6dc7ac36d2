/*
 * Holds the resource id of R.font.play for code that looks fonts up.
 */
package resource;

import com.qualaro.robin.R;

public final class FontResources {
    public static int play = R.font.play;
}
