/*
 * Static fields copying the white back and forward button mipmap ids from R.
 */
package app.resources;

import com.qualaro.robin.R;

public class MipmapResources {
    public static int ic_back_button_white = R.mipmap.ic_back_button_white;
    public static int ic_forward_button_white = R.mipmap.ic_forward_button_white;
}
