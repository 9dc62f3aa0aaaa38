/*
 * Bridges a JavaScript "pick" call to an image selection screen and returns the chosen paths.
 * execute saves the callback, reads the camera flag, maximum count, single-select flag,
 * preselected images and optional colors from the argument array, packs them into an Intent and
 * starts the selector. onActivityResult then answers through the saved callback with the returned
 * paths, or with an error when the screen ends without RESULT_OK.
 */
package com.valvanor.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiImagePicker extends CordovaPlugin {

    /**
     * Overwritten on every execute call, so a result is always delivered to the most recent
     * caller.
     */
    private CallbackContext callbackContext;
    /**
     * onActivityResult checks for this code to recognize the selector's reply.
     */
    private static final int REQUEST_IMAGE = 2;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {

        this.callbackContext = callbackContext;

        if (action.equals("pick")) {
            boolean showCamera = data.getBoolean(0);
            int maxSelectCount = data.getInt(1);
            boolean singleSelectMode = data.getBoolean(2);
            // Each entry's "image" string becomes a preselected path, e.g. [{"image":"/a.jpg"}]
            // gives ["/a.jpg"].
            JSONArray default_list = data.getJSONArray(3);
            // Optional; when absent or not an object, the black background and white text defaults
            // stay.
            JSONObject options = data.optJSONObject(4);

            // default bg color
            String themeColor = "#000000";
            // default text color
            String textColor = "#ffffff";

            if (options != null) {
                themeColor = options.optString("themeColor", "#000000");
                textColor = options.optString("textColor", "#ffffff");
            }

            ArrayList<String> default_list_arr = new ArrayList<String>();

            for (int i = 0; i < default_list.length(); i++) {
                default_list_arr.add(default_list.optJSONObject(i).optString("image"));
            }

            Intent intent = new Intent(cordova.getActivity(), MultiImageSelectorActivity.class);

            //是否显示拍摄图片
            intent.putExtra("show_camera", showCamera);
            //最大可选择图片数量
            intent.putExtra("max_select_count", maxSelectCount);
            //选择模式
            if (!singleSelectMode) {
                // Multi-select maps to mode 1 and single-select to mode 0.
                intent.putExtra("select_count_mode", 1);
            } else {
                intent.putExtra("select_count_mode", 0);
            }

            //默认选择
            if (default_list_arr.size() > 0) {
                // The extra is added only when at least one preselected path was given.
                intent.putExtra("default_list", default_list_arr);
            }

            // theme Color
            intent.putExtra("theme_color", themeColor);
            // text Color
            intent.putExtra("text_color", textColor);

            if (cordova != null) {
                cordova.startActivityForResult(this, intent, REQUEST_IMAGE);
            }

            // True means the action was handled; the images arrive later through the saved
            // callback.
            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> path = intent.getStringArrayListExtra("select_result");

                JSONArray ret = new JSONArray();
                for (String uri : path) {
                    try {
                        JSONObject ob = new JSONObject();
                        ob.put("image", uri);
                        ret.put(ob);
                    } catch (Exception e) {
                    }
                }
                // Each path is wrapped, e.g. "/a.jpg" becomes {"image":"/a.jpg"}, the same shape
                // the default list uses.
                callbackContext.success(ret);
            } else {
                callbackContext.error("Unknown error");
            }
        }
    }
}
