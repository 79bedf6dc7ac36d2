/*
 * Static field copying the customAlert style resource id from the app's R class.
 */
package app.resources;

import com.qualaro.robin.R;

public class StyleResources {
    public static int customAlert = R.style.customAlert;
}
