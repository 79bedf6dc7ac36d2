/*
 * Static field copying the launcher icon id from the app's mipmap resources.
 */
package app.resources;

import com.qualaro.robin.R;

public class ImageResources {
    public static int ic_launcher = R.mipmap.ic_launcher;
}
