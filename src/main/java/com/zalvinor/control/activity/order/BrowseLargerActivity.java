/*
 * Shows one image full screen in a zoomable TouchImageView, loaded either from a URL or from a
 * local file path. Callers start it through createInternetIntent or createLocalIntent, which store
 * the location under "url" and a source tag under "type". onCreate finds the views, then
 * initializePage reads the extras and shows a progress dialog. For a local path it decodes the
 * file right away on the main thread. For a URL it calls downloadPicture, whose AsyncTask fetches
 * and decodes the stream in the background and sets the bitmap in onPostExecute.
 */
package com.zalvinor.control.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.utils.DownloadBitmap;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.zalvinor.view.TouchImageView;
import com.radius_circle.R;

import java.io.InputStream;

/**
 * 订单中查看大图
 * 
 * @ClassName: BrowseLargerActivity
 */
public class BrowseLargerActivity extends BaseActivity {

	private static final String	TAG				= LogUtils.makeLogTag(BrowseLargerActivity.class
																.getSimpleName());
	/**
	 * Values stored in the "type" extra; initializePage compares against them to choose the
	 * loading path.
	 */
	private final static String	TYPE_INTERNET	= "internet";
	private final static String	TYPE_LOCAL		= "local";

	private Context				context;
	private LinearLayout		titleLeft;
	private TextView			titleTv;
	private TouchImageView		largerImage;
	private LoadingProgressBar	progressBar;

	private String				url;
	private String				type;

	/**
	 * 跳转到Activity
	 * 
	 * @param context
	 *            Context
	 * @param url
	 *            从网上获取的图片的地址
	 */
	public static void createInternetIntent(Context context, String url) {
		Intent intent = new Intent();
		intent.setClass(context, BrowseLargerActivity.class);
		Bundle bundle = new Bundle();
		// Both factory methods use the same "url" key for the location; only the type tag tells
		// them apart.
		bundle.putString("url", url);
		bundle.putString("type", TYPE_INTERNET);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 跳转到Activity
	 * 
	 * @param context
	 *            Context
	 * @param path
	 *            本地SD卡的图片地址
	 */
	public static void createLocalIntent(Context context, String path) {
		Intent intent = new Intent();
		intent.setClass(context, BrowseLargerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", path);
		bundle.putString("type", TYPE_LOCAL);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_larger);
		context = this;
		registerPage();
		initializePage();
		bindListener();
	}

	/**
	 * 初始化页面控件
	 */
	private void registerPage() {
		titleLeft = (LinearLayout) findViewById(R.id.public_title_left);
		titleTv = (TextView) findViewById(R.id.public_title_tv);
		largerImage = (TouchImageView) findViewById(R.id.larger_image);
	}

	/**
	 * 初始化页面数据
	 */
	private void initializePage() {
		titleTv.setText("查看大图");
		progressBar = new LoadingProgressBar(context, R.style.dialog);

		// If the intent has no extras, url and type stay null.
		if (getIntent() != null && getIntent().getExtras() != null) {
			url = getIntent().getExtras().getString("url");
			type = getIntent().getExtras().getString("type");
			LogUtils.LOGD(TAG, "url : " + url + " type : " + type);
		}
		if (!StringUtils.isNull(url)) {
			progressBar.show();
			// A null type is treated as internet, so an intent that carries only "url" still
			// downloads.
			if (type == null || type.equals(TYPE_INTERNET)) {
				downloadPicture();
			} else if (type.equals(TYPE_LOCAL)) {
				Bitmap originalBitmap;
				try {
					// Decodes on the main thread with default options. decodeFile returns null for
					// a missing or non-image file, which only prints a line.
					originalBitmap = BitmapFactory.decodeFile(url, null);
					if (originalBitmap != null) {
						largerImage.setImageBitmap(originalBitmap);
						System.out.println("originalBitmap 不为空");
					} else {
						System.out.println("originalBitmap 为空");
					}
					// Reached whether or not decoding produced a bitmap, so the dialog closes in
					// both cases.
					progressBar.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * set listener to view
	 */
	private void bindListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Covers leaving the page while a download is still running and the dialog is still shown.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * from url get picture
	 * */
	private void downloadPicture() {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// Runs on a background thread. The stream is closed in the finally block even if
				// decoding throws.
				InputStream inputStream = DownloadBitmap.getInputStream(context, url);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(inputStream);
				} finally {
					FileUtils.closeQuietly(inputStream);
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// Back on the main thread the dialog is always dismissed first; a null bitmap
				// leaves the image view unchanged.
				progressBar.dismiss();
				if (bitmap != null) {
					largerImage.setImageBitmap(bitmap);
				}
				super.onPostExecute(bitmap);
			}
		}.execute();
	}

}
