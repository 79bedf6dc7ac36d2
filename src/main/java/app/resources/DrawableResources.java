/*
 * Static field copying one drawable resource id from the app's R class.
 */
package app.resources;

import com.qualaro.robin.R;

public class DrawableResources {
    public static int thin_gray_border = R.drawable.thin_gray_border;
}
