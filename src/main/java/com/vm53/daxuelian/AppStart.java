/*
 * Cordova activity that starts JPush and Umeng analytics, then runs an update check whose "ignore"
 * and "next time" buttons exit the process. It shows a loading page, then loads index.html from
 * the bundled assets. When USE_EXTERNAL_STORAGE is set and external storage is mounted, it loads
 * from daxuelian/www on external storage instead, first copying the asset tree there if index.html
 * is missing. onResume and onPause keep isForeground in step with the push and analytics SDKs. The
 * inner touch listeners only log on ACTION_UP once init has set touchable, and they consume every
 * event.
 */
package com.vm53.daxuelian;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.cordova.CordovaActivity;

public class AppStart extends CordovaActivity {
   	/**
   	 * Static so other classes can read it; it is true between onResume and onPause.
   	 */
   	public static boolean isForeground = false;
	/**
	 * Gates logging in the touch listeners; false until init runs.
	 */
	private boolean touchable = false;
	/**
	 * When true, init replaces SERVER_HOST with the development host before anything else uses it.
	 */
	public static boolean DEV = false;
	// 加载的是外部 www 目录；默认 false，使用内置 www 目录
	public static boolean USE_EXTERNAL_STORAGE = false;
	public static String SERVER_HOST = "prod.example:8899";// 正式服务器
	/**
	 * Created only on the path where the asset tree must be copied to external storage.
	 */
	private Handler mHandler;
    
    @Override
    public void init() {
		// 开发模式切换服务器
		if (DEV) {
			SERVER_HOST = "dev.example:8888";
		}
		JPushInterface.setDebugMode(false); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush

		// Updates must be approved in the dialog, since both refusal choices below end the
		// process.
		MobclickAgent.updateOnlineConfig(this);
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
					@Override
					public void onClick(int status) {
						switch (status) {
						case 5: // 立即更新
							Log.w("UmengUpdate", "点击立即更新");
							break;
						case 7:// 点击忽略本次更新
							Log.w("UmengUpdate", "点击忽略本次更新");
							Toast.makeText(AppStart.this.getBaseContext(),
									"取消更新，即将退出.", Toast.LENGTH_SHORT).show();
							System.exit(0);
							break;
						case 6:// 点击下次更新
							Log.w("UmengUpdate", "点击下次更新");
							Toast.makeText(AppStart.this.getBaseContext(),
									"取消更新，即将退出", Toast.LENGTH_SHORT).show();
							// 点击下次更新时取消应用更新
							System.exit(0);
							break;
						}
					}
				});
		UmengUpdateAgent.update(this);

			// Both this flag and a mounted card are needed; otherwise the bundled assets are used.
			boolean isStoragePath = USE_EXTERNAL_STORAGE;// 是否使用内存卡里的数据
			touchable = true;
			//内存卡根目录
			String storagePath = Environment
					.getExternalStorageDirectory().getPath()+"/daxuelian/www/";
			
			String assetPath = "/android_asset/www/";// 内建资源目录
			//内建资源目录地址
			String indexPath = "file://"+assetPath;
			//内存卡资源目录地址
			String indexSDPath = "file://"+storagePath;
			//封面url
			String loadingPath = "file://" + assetPath + "loading.html";
			//封面
			super.loadUrl(loadingPath);
			Log.w("大学联", "isSdCardExist:" + this.isSdCardExist());
			if (isStoragePath && this.isSdCardExist()) {

				Log.w("大学联indexPath", "" + indexSDPath + "index.html");
				// isfileExist joins path and name directly, so storagePath's trailing "/" is what
				// makes ".../daxuelian/www/index.html".
				if (!isfileExist(storagePath, "index.html")) {
					Log.w("大学联", "AppStart异步重建存储卡数据");
					// The Handler is bound to the thread running init, so handleMessage runs there
					// and can touch the web view.
					mHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							Log.w("大学联", "AppStart异步重建数据完成");
							removeSplashScreen();
							Log.w("大学联indexPath", indexSDPath + "index.html");
							AppStart.super.loadUrl(indexSDPath + "index.html",
									0);
						}
					};
					// 异步重建存储卡里的数据
					Runnable run = new Runnable() {
						@Override
						public void run() {
							CopyAssets("www", storagePath);
							// The empty message only signals that the copy is done; handleMessage
							// then loads the copied index.
							mHandler.sendEmptyMessage(0);
						}
					};
					// Posting defers the copy until after init returns; the copy and the later
					// load both run in order on the handler's thread.
					mHandler.post(run);
				} else {
					Log.w("大学联", "AppStart存储卡文件已存在，使用存储卡数据");
					removeSplashScreen();
					Log.w("大学联indexPath", indexSDPath + "index.html");
					super.loadUrl(indexSDPath + "index.html", 0);
				}
			} else {
				Log.w("大学联", "AppStart使用内置数据");
				removeSplashScreen();
				Log.w("大学联indexPath", indexPath + "index.html");
				super.loadUrl(indexPath + "index.html", 0);
			}
    }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cordova's own init runs first, so its setup exists before the overridden init calls
		// loadUrl.
		super.init();
		this.init();
	}
  
	@Override
	protected void onResume() {
		isForeground = true;
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reports false whenever storage is not mounted, even if the file is there; path must end with
	 * a separator.
	 */
	public boolean isfileExist(String path, String name) {
		boolean fileExist = false;
		if (Environment
				.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED)) {
			File file = new File(path + name);
			if (file.exists()) {
				fileExist = true;
			}
		}
		return fileExist;

	}

	public boolean isSdCardExist() {
		return Environment
				.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Recursively copies an asset directory to a filesystem directory, overwriting existing files;
	 * an empty assetDir means the asset root.
	 */
	public void CopyAssets(String assetDir, String dir) {
		// 确保目标路径以 / 结尾
		if (dir != null && !dir.endsWith("/")) {
			// Recursive calls pass dir + fileName with no slash; e.g. "/sd/www/" + "js" becomes
			// "/sd/www/js/" here.
			dir += "/";
		}
		Log.d("CopyAssets", String.format("从目录 %s 复制到目录 %s", assetDir, dir));
		String[] files;
		try {
			// 获取assets目录下的所有文件
			files = this.getResources().getAssets().list(assetDir);
			Log.d("CopyAssets", "检测到文件数量：" + files.length);
		} catch (IOException e1) {
			// If the listing fails, nothing is copied and the caller is not told.
			return;
		}

		// 创建本地文件夹
		File targetPathFile = new File(dir);
		if (targetPathFile.isDirectory() == true) {
			Log.w("CopyAssets", "文件夹已存在：" + targetPathFile.getAbsolutePath());
		} else if (targetPathFile.mkdirs() == true) {
			Log.w("CopyAssets", "创建文件夹：" + targetPathFile.getAbsolutePath());
		} else {
			// The loop still runs, so each file write below will fail and be logged.
			Log.w("CopyAssets", "创建文件夹失败：" + targetPathFile.getAbsolutePath());
		}

		for (int i = 0; i < files.length; i++) {
			try {
				boolean isDir = true;
				String fileName = files[i];
				try {
					// An asset that opens is a file; opening a directory throws, which leaves
					// isDir true.
					if ("".equals(assetDir)) {
						// 检测该文件是否为目录
						this.getResources().getAssets().open(fileName).close();
					} else {
						this.getResources()
								.getAssets()
								.open(assetDir + "/" + fileName)
								.close();
					}
					isDir = false;// 不是目录，是文件。
				} catch (Exception e) {
				}

				if (isDir == false) {// 如果是文件
					File outFile = new File(targetPathFile, fileName);
					// Deleting first means a stale file is always replaced by the asset's current
					// bytes.
					if (outFile.exists() == true) {
						Log.w("CopyAssets", "删除已存在文件：" + targetPathFile.getAbsolutePath() + fileName);
						outFile.delete();
					}
					InputStream in;
					if (assetDir.length() != 0) {
						in = getAssets().open(assetDir + "/" + fileName);
					} else {
						in = getAssets().open(fileName);
					}
					OutputStream out = null;
					try {
						out = new FileOutputStream(outFile);

						// Transfer bytes from in to out
						byte[] buf = new byte[1024];
						int len;
						// read returns -1 at the end of the stream, which ends the loop.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					} finally {
						// Both streams are closed even when the copy throws; the exception still
						// reaches the catch below.
						in.close();
						if (out != null) out.close();
					}
					Log.d("CopyAssets", "创建文件：" + outFile.getAbsolutePath());
				} else {// 如果是文件夹
					if (assetDir.length() == 0) {
						// At the asset root, the child path has no leading "/"; e.g. "www" rather
						// than "/www".
						this.CopyAssets(fileName, dir + fileName);
					} else {
						this.CopyAssets(assetDir + "/" + fileName, dir + fileName);
					}
				}

			} catch (FileNotFoundException e2) {
				Log.e("CopyAssets", "FileNotFoundException：" + e2.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("CopyAssets", "IOException：" + e.getMessage());
			}
		}
	}
    
	/**
	 * WebView的touch监听器
	 */
	class TouchMenuMainListener implements View.OnTouchListener {
		WebView webview;

		public TouchMenuMainListener(WebView webview) {
			this.webview = webview;
		}

		/**
		 * Returning true consumes every touch, whether or not touchable is set.
		 */
		public boolean onTouch(View v, MotionEvent e) {
			if (touchable) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_UP:// 松开
					Log.w("AppStart", "touch 中部图片");
					break;
				}
			}
			return true;
		}
	}

	class TouchMenuShouyeListener implements View.OnTouchListener {

		WebView webview;

		public TouchMenuShouyeListener(WebView webview) {
			this.webview = webview;
		}

		/**
		 * Same pattern as the other listeners; only the log text differs.
		 */
		public boolean onTouch(View v, MotionEvent e) {
			if (touchable) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_UP:// 松开
					Log.w("AppStart", "touch 首页");
					break;
				}
			}
			return true;
		}
	}

	class TouchMenuTongzhiListener implements View.OnTouchListener {

		WebView webview;

		public TouchMenuTongzhiListener(WebView webview) {
			this.webview = webview;
		}

		public boolean onTouch(View v, MotionEvent e) {
			if (touchable) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_UP:// 松开
					Log.w("AppStart", "touch 通知");
					break;
				}
			}
			return true;
		}
	}

	class TouchMenuFaxianListener implements View.OnTouchListener {

		WebView webview;

		public TouchMenuFaxianListener(WebView webview) {
			this.webview = webview;
		}

		public boolean onTouch(View v, MotionEvent e) {
			if (touchable) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_UP:// 松开
					Log.w("AppStart", "touch 发现");
					break;
				}
			}
			return true;
		}
	}

	class TouchMenuWoListener implements View.OnTouchListener {

		WebView webview;

		public TouchMenuWoListener(WebView webview) {
			this.webview = webview;
		}

		public boolean onTouch(View v, MotionEvent e) {
			if (touchable) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_UP:// 松开
					Log.w("AppStart", "touch 个人中心");
					break;
				}
			}
			return true;
		}
	}
}
