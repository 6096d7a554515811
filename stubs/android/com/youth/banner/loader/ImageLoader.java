// Stands in for the image banner library (com.youth.banner 1.4.x), which is served nowhere we can
// reach: a small replacement written from the app's calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts one banner image (whatever object was handed to Banner.setImages) into an ImageView.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
