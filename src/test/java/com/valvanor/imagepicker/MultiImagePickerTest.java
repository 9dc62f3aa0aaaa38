/*
 * Loads the plugin the way Cordova does, from the first plugin entry in plugin.xml, then drives
 * its "pick" action and feeds a faked picker result back. Robolectric provides the Activity, and
 * the anonymous CallbackContext keeps the last PluginResult in a field that the assertions read.
 * Each test needs setup to have created and initialised the plugin first, and needs execute to
 * start the picker before onActivityResult is called with request code 2.
 */
package com.valvanor.imagepicker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Xml;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.cordova.*;
import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class MultiImagePickerTest {

    private Activity activity = Robolectric.setupActivity(Activity.class);
    private CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(activity);
    private CordovaPlugin plugin;
    private PluginResult result;
    /**
     * sendPluginResult is overridden, so results are stored in the field instead of going to a web
     * view, which is null here.
     */
    private CallbackContext callback = new CallbackContext("1", null) {
        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
        }
    };

    @Before
    public void registerAsCordovaDoes() throws Exception {
        XmlPullParser xml = Xml.newPullParser();
        xml.setInput(new FileReader("plugin.xml"));
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(xml);
        // Only the first entry is read, so setup fails if plugin.xml lists another service first.
        PluginEntry entry = parser.getPluginEntries().get(0);
        assertEquals("MultiImagePicker", entry.service);
        plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
        // Binding the CordovaInterfaceImpl here is what lets it route the later onActivityResult
        // back to this plugin.
        plugin.privateInitialize("MultiImagePicker", cordova, null, new CordovaPreferences());
    }

    @Test
    public void pickStartsPickerAndReturnsChosenPaths() throws Exception {
        // Arguments by position: camera flag, max count, single-mode flag, default selections,
        // colour options; false in the third slot gives select_count_mode 1.
        assertTrue(plugin.execute("pick", new JSONArray(
                "[true, 5, false, [{image: a}, {image: b}], {themeColor: '#123', textColor: '#456'}]"), callback));
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(2, started.requestCode);
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("show_camera", false));
        assertEquals(5, intent.getIntExtra("max_select_count", 0));
        assertEquals(1, intent.getIntExtra("select_count_mode", -1));
        assertEquals(Arrays.asList("a", "b"), intent.getStringArrayListExtra("default_list"));
        assertEquals("#123", intent.getStringExtra("theme_color"));
        assertEquals("#456", intent.getStringExtra("text_color"));

        // Uses the request code asserted above, so the result reaches the waiting plugin.
        cordova.onActivityResult(2, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("c", "d"))));
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        // Each returned path comes back wrapped as an object under "image", the same shape as the
        // default list input.
        assertEquals("[{\"image\":\"c\"},{\"image\":\"d\"}]", result.getMessage());
    }

    @Test
    public void singleModeDefaultsCancelAndUnknownAction() throws Exception {
        // With only four arguments and no options object, the theme colour falls back to
        // "#000000", and the empty list adds no default_list extra.
        plugin.execute("pick", new JSONArray("[false, 1, true, []]"), callback);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("select_count_mode", -1));
        assertEquals("#000000", intent.getStringExtra("theme_color"));
        assertFalse(intent.hasExtra("default_list"));

        // A cancel with no data intent is reported as an error, not as an empty selection.
        cordova.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals("Unknown error", result.getStrMessage());

        assertFalse(plugin.execute("share", new JSONArray(), callback));
    }
}
