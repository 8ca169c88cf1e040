/*
 * Cordova plugin that answers two JavaScript actions. "pick" stores a format string and a maximum
 * count in static fields and opens GalleryActivity for a result. When that activity returns,
 * onActivityResult turns each path in Bimp.drr into a JSON object with its pixel size, replies,
 * and then clears Bimp's shared state. "save" copies a file, given relative to the external
 * storage root, into DCIM/Camera after checking that its canonical path stays under that root.
 * Both paths reply through the callbackContext field, which each execute call replaces.
 */
package org.apache.cordova.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryPlugin extends CordovaPlugin {
	String TAG = getClass().getName();
	private Context mContext;
	private CallbackContext callbackContext;
	public static String type;// 图片格式
	public static int imageCount = 0;// 最大允许选择的张数
	boolean animation;// 动画效果

	public GalleryPlugin() {

	}

	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		mContext = cordova.getActivity();
	}

	/**
	 * Executes the request.
	 *
	 * @param action
	 *            The action to execute.
	 * @param args
	 *            Arguments for the plugin.
	 * @param callbackContext
	 *            The callback id used when calling back into JavaScript.
	 * @return True if the action was valid, false if not.
	 * @throws JSONException
	 */
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		// Kept so that onActivityResult can answer later; a second execute before the result
		// arrives overwrites it, and the reply then goes to the newer call.
		this.callbackContext = callbackContext;
		boolean OK = true;
		if (action.equals("pick")) {

			if (args != null) { 
				// Argument 0 is the type string and argument 1 the count; either getter throws
				// JSONException if its argument is missing.
				type = args.getString(0);
				imageCount = args.getInt(1);
			}

			Intent mIntent = new Intent(mContext, GalleryActivity.class);
			// Request code 0 is not checked in onActivityResult, which also ignores resultCode.
			cordova.startActivityForResult(this, mIntent, 0);

		} else if (action.equals("save")) {
			String filePath = args.getString(0);
			// saveFile sends its own success or error reply, so execute still returns true when
			// the copy fails.
			saveFile(filePath);
			Log.d("THW", "文件路径："+filePath);
		}else {
			OK = false;
		}
        return OK;
	}



	/**
	 * Description: 获取SDcard路径
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
		}
		return sdDir.toString();
	}
	/**
	 * Description: 复制单个文件到 DCIM/Camera
	 * @param path 相对于SD卡根目录的原文件路径
	 */
	public void saveFile(String path) {
		try {
			int bytesum = 0; // 已读取的总字节数
			int byteread = 0; // 读取本次读取的字节数

			// The path is appended as is, so it needs a leading slash: "/Pictures/a.jpg" becomes
			// "<root>/Pictures/a.jpg".
			String oldPath = getSDPath() + path;
			// The slash is kept, so "/Pictures/a.jpg" gives "/a.jpg" and newPath is
			// "<root>/DCIM/Camera/a.jpg"; a path without "/" makes substring(-1) throw, and the
			// catch below reports it.
			String fileName = path.substring(path.lastIndexOf("/"));
			String newPath = getSDPath()+"/DCIM/Camera" + fileName;
			File oldfile = new File(oldPath);
			Log.d("thw",oldfile + "+"+newPath);
			// Canonical paths resolve ".." and symlinks, so "/../x" resolves outside the root and
			// goes to the error branch.
			if (isInsideDir(new File(getSDPath()), oldfile) && oldfile.exists()) { // 源文件存在时复制
				new File(newPath).getParentFile().mkdirs(); // DCIM/Camera may not exist yet
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = null;
				try {
					// An existing file at newPath is truncated and overwritten.
					fs = new FileOutputStream(newPath); // 写入目标文件
					byte[] buffer = new byte[1024];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; // 字节数 文件大小
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					}
				} finally {
					inStream.close();
					if (fs != null) fs.close();
				}
				Log.d("THW", "文件保存成功！");
				callbackContext.success("文件保存成功！");
			}else{
				callbackContext.error("文件已存在!");
			}
		} catch (Exception e) {
			callbackContext.error("保存文件操作出错!");
			Log.d("THW", "保存文件操作出错！");
			e.printStackTrace();
		}
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		// The trailing separator stops "/sdcard" from matching a sibling such as "/sdcardX/a.jpg".
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * 获取图片属性
	 * */
	public JSONObject getImageInfo(String imagepath) {
        //图片的宽和高
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated; an unreadable file leaves width and
        // height at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagepath, options);
        Log.d("Thw", "Bitmap" + " Height=" + options.outHeight + "+Width=" + options.outWidth);
        
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("pic", imagepath);
            jsonObj.put("picHeight", options.outHeight);
            jsonObj.put("picWidth", options.outWidth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// An empty list is treated as cancellation, whatever resultCode says.
		if (Bimp.drr.size() != 0) {
			JSONArray JSONPath = new JSONArray();
			try {
				for (int i = 0; i < Bimp.drr.size(); i++) {
					JSONPath.put(i, getImageInfo(Bimp.drr.get(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// The shared lists are cleared even after a JSON error, so the next pick starts
				// empty; if an error occurs midway, a partial array is still sent below.
				Bimp.drr.clear();
				Bimp.bmp.clear();
				Bimp.max = 0;
				}

			callbackContext.success(JSONPath);
		} else {
			callbackContext.error("已取消");
		}
	}
}
