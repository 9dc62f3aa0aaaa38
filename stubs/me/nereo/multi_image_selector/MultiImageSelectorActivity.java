// Stand-in for the MultiImageSelector library's picker screen, which no registry here serves.
package me.nereo.multi_image_selector;

import android.app.Activity;

/**
 * Empty here, unlike the library's picker screen, so it never returns a selection.
 */
public class MultiImageSelectorActivity extends Activity {
}
