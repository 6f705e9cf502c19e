/*
 * Order-rating screen: it lists the ordered products, lets the user give 1 to 5 stars for service
 * and for delivery, takes free text, and submits everything off the main thread. createIntent
 * packs the order id, business id and product list, and onCreate unpacks them after view
 * injection. The star handlers update the two rating fields that commit's worker later reads. The
 * worker posts the service result string to commentOrderHandle on the main thread. There the
 * progress bar is closed, and the screen finishes with RESULT_CODE or stays open for a retry.
 */
package com.quavaza.control.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quavaza.pojo.order.OrderItem;
import com.quavaza.service.OrderInfoService;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.bumptech.glide.Glide;
import com.radius_circle.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论页面
 */
public class GoodsCommentActivity extends BaseActivity{
	
	private static final String TAG = LogUtils.makeLogTag(GoodsCommentActivity.class.getSimpleName());
	
	public static final int REQUEST_CODE = 18;
	/**
	 * Set as the result when the comment is accepted or was already made, so the caller can tell
	 * the order has been rated.
	 */
	public static final int RESULT_CODE = 19;

	@InjectView(R.id.public_title_left) LinearLayout leftLl;
	@InjectView(R.id.peisong_start_5) ImageView peisongStart5; //5星
	@InjectView(R.id.peisong_start_4) ImageView peisongStart4; //4星
	@InjectView(R.id.peisong_start_3) ImageView peisongStart3; //3星
	@InjectView(R.id.peisong_start_2) ImageView peisongStart2; //2星
	@InjectView(R.id.peisong_start_1) ImageView peisongStart1; //1星
	@InjectView(R.id.server_start_5) ImageView serverStart5;
	@InjectView(R.id.server_start_4) ImageView serverStart4;       
	@InjectView(R.id.server_start_3) ImageView serverStart3;
	@InjectView(R.id.server_start_2) ImageView serverStart2;
	@InjectView(R.id.server_start_1) ImageView serverStart1;
	@InjectView(R.id.peisong_ll) LinearLayout peisongLl;
	@InjectView(R.id.server_ll) LinearLayout serverLl;
	@InjectView(R.id.goods_ll) LinearLayout goodsLl;     //商品评价
	@InjectView(R.id.comment_btn) Button commentBtn;
	@InjectView(R.id.editText) EditText editText;        //评论内容
	@InjectView(R.id.goods_line) View goodsLine;
	@InjectView(R.id.public_title_tv) TextView titleTv;
	
	/**
	 * Stays 3 if the user never taps a service star; otherwise changeServerStar sets it to the
	 * tapped index plus one, giving 1 to 5.
	 */
	private int serverStar = 3;		//售后评级
	private int peisongStar = 3;	//配送评级
	private int orderId;    		//订单ID
	private int businessId;
	private Context context;
	/**
	 * Index 0 is the first star and index 4 the fifth; initTag fills this array, and the star
	 * handlers depend on that order.
	 */
	private ImageView[] serverStartArray;	//售后星级队列
	private ImageView[] peisongStartArray;	//配送星级队列
	private List<OrderItem> productList = new ArrayList<OrderItem>();
	private LoadingProgressBar progressBar;
	
	/**
	 * The list is cast to Serializable, so a list type that is not Serializable fails here with
	 * ClassCastException. The three keys must match the ones onCreate reads back.
	 */
	public static Intent createIntent(Context context, int orderId, List<OrderItem> productList, int businessId) {
		Intent intent = new Intent(context, GoodsCommentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("productList", (Serializable) productList);
		bundle.putInt("orderId", orderId);
		bundle.putInt("businessId", businessId);
		intent.putExtras(bundle);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_comment);
		// Must come before any use of titleTv, goodsLl or the star fields, which are null until
		// injection.
		ButterKnife.inject(this);
		context = this;
		// getExtras() returns null when the activity is started without extras, which would throw
		// here, so launch it through createIntent.
		orderId = getIntent().getExtras().getInt("orderId");
		businessId = getIntent().getExtras().getInt("businessId");
		// An unchecked cast; the list may be null or empty, and addGoodsList checks for both
		// before using it.
		productList = (List<OrderItem>) getIntent().getExtras().getSerializable("productList");
		LogUtils.LOGD(TAG, "订单评价 orderId : " + orderId);
		LogUtils.LOGD(TAG, "订单评价 businessId : " + businessId);
		titleTv.setText("评价");
		// Both calls rely on the injected views. initTag must run before any star tap, because the
		// handlers read the tags it sets.
		addGoodsList();
		initTag();
	}
	
	/**
	 * Adds one inflated product row to goodsLl per order item, in list order. Passing goodsLl with
	 * attach set to false gives each row the container's layout params, and addView then attaches
	 * the row exactly once.
	 */
	private void addGoodsList() {
		if (productList != null && productList.size() > 0) {
			String baseUrl = FileUtils.getConfigProperty(context,"imageDomain");
			LayoutInflater inflater = LayoutInflater.from(context);
			for (int i = 0; i < productList.size(); i++) {
				View convertView = inflater.inflate(R.layout.adapter_send_order_product, goodsLl, false);
				OrderProductBuffer buffer = new OrderProductBuffer(convertView);
				// The image address is baseUrl and the product's picture path joined directly,
				// with no separator added between them.
				Glide.with(context).load(baseUrl + productList.get(i).getProductPicture()).into(buffer.product_image_iv);
				buffer.send_product_title.setText(productList.get(i).getProductName());
				buffer.send_product_format.setText(productList.get(i).getProductFormat());
				// Appending "" turns the number into text; setText with a bare int would be
				// treated as a string resource id instead.
				buffer.send_product_price.setText(productList.get(i).getProductPrice() + "");
				buffer.send_product_num.setText(productList.get(i).getProductCount() + "");
				goodsLl.addView(convertView);
			}
		}
	}
	
	/**
	 * 初始化标记，给每个星级加上下标
	 */
	private void initTag() {
		serverStartArray = new ImageView[] { serverStart1, serverStart2, serverStart3, serverStart4, serverStart5 };
		peisongStartArray = new ImageView[] { peisongStart1, peisongStart2, peisongStart3, peisongStart4, peisongStart5 };
		for (int i = 0; i < serverStartArray.length; i++) {
			// The tag is the star's zero-based position: the third service star gets tag 2, which
			// the click handlers turn back into a rating.
			serverStartArray[i].setTag(i);
		}
		for (int i = 0; i < peisongStartArray.length; i++) {
			peisongStartArray[i].setTag(i);
		}
	}
	
	@OnClick(R.id.public_title_left)
	public void goBack() {
		onBackPressed();
	}
	
	@OnClick({R.id.server_start_1, R.id.server_start_2, R.id.server_start_3,
				R.id.server_start_4, R.id.server_start_5 })
	public void changeServerStar(View v) {
		// For example, tapping the third star gives i = 2. Indices 0 to 2 get the filled drawable,
		// 3 and 4 get the empty one, and serverStar becomes 3. Tapping a lower star afterwards
		// therefore clears the higher ones.
		int i = (Integer) v.getTag();
		for (int j = 0; j < serverStartArray.length; j++) {
			if (j <= i) {
				serverStartArray[j].setBackgroundResource(R.drawable.orders_details_reviews_rating_p);
			} else {
				serverStartArray[j].setBackgroundResource(R.drawable.orders_details_reviews_rating_n);
			}
		}
		serverStar = i + 1;
	}
	
	@OnClick({  R.id.peisong_start_1, R.id.peisong_start_2, R.id.peisong_start_3,
				R.id.peisong_start_4, R.id.peisong_start_5 })
	public void changePeisongStar(View v) {
		// Same fill rule as the service row, applied to the delivery stars and peisongStar.
		int i = (Integer) v.getTag();
		for (int j = 0; j < peisongStartArray.length; j++) {
			if (j <= i) {
				peisongStartArray[j].setBackgroundResource(R.drawable.orders_details_reviews_rating_p);
			} else {
				peisongStartArray[j].setBackgroundResource(R.drawable.orders_details_reviews_rating_n);
			}
		}
		peisongStar = i + 1;
	}
	
	@OnClick(R.id.comment_btn)
	public void commit() {
		LogUtils.LOGD(TAG, "serverStar: " + serverStar);
		LogUtils.LOGD(TAG, "peisongStar: " + peisongStar);
		LogUtils.LOGD(TAG, "editText: " + editText.getText().toString());
		
		startProgress();
		Thread commentOrderThread = new Thread(new CommentOrderThread());
		commentOrderThread.start();
	}
	
	/**
	 * Creates the progress bar once and reuses it. The isShowing check keeps repeated commits from
	 * showing it twice, and it is made non-cancelable while the request runs.
	 */
	private void startProgress() {
		if(progressBar == null) {
			progressBar = new LoadingProgressBar(this);
		}
		if(!progressBar.isShowing()) {
			progressBar.show();
			progressBar.setCancelable(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Closes a still-visible progress bar before the activity is torn down, so its window is
		// not left attached to a destroyed activity.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * 评论线程
	 * 
	 */
	private class CommentOrderThread implements Runnable {
		
		@Override
		public void run() {
			// Runs on the worker thread, so the service call does not block the UI. It reads
			// serverStar, peisongStar and the edit text at the moment it runs.
			OrderInfoService orderService = new OrderInfoService(context);
			Message msg = new Message();
			Bundle b = new Bundle();
			String result = String.valueOf(orderService.commentOrder(Integer.valueOf(orderId), 
					serverStar, peisongStar, editText.getText().toString(), businessId));
			b.putString("result", result);
			msg.setData(b);
			// The handler was created on the main thread with that thread's looper, so the result
			// is handled there rather than on this worker.
			commentOrderHandle.sendMessage(msg);
		}
	}
	
	/**
	 * 评论消息处理器
	 */
	@SuppressLint("HandlerLeak")
	private Handler commentOrderHandle = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// A missing result becomes the string "null", which matches none of the expected
			// values and falls through to the last branch.
			String result = String.valueOf(msg.getData().getString("result"));
			// progressBar is non-null here because commit calls startProgress before starting the
			// thread that posts this message.
			if(progressBar.isShowing()){
				progressBar.dismiss();
			}
			if(result.equals("COMMENT_SUCCESS")){   //评论成功
				// The result is set before finish so the caller receives RESULT_CODE. The toast is
				// still shown after the activity starts finishing.
				setResult(RESULT_CODE);
				finish();
				ToastUtils.showToast(context, "感谢您的评价！", Toast.LENGTH_SHORT);
			} else if(result.equals("ALREAD_COMMENT")){  //已经评论过了
				// A comment that was already made is treated like a success: the caller gets the
				// same result code and the screen closes.
				setResult(RESULT_CODE);
				finish();
				ToastUtils.showToast(context, "您已经评价过了！", Toast.LENGTH_SHORT);
			} else if(result.equals("COMMENT_FAIL")){ //评论失败
				// On failure, or any unrecognised reply, the screen stays open, so the user can
				// tap the comment button again to retry.
				ToastUtils.showToast(context, "评价失败，请重试！", Toast.LENGTH_SHORT);
			}else {
				ToastUtils.showToast(context, "评价失败，请重试！", Toast.LENGTH_SHORT);
			}
		}
	};
	
	/**
	 * Holds the five child views of one product row, looked up once so addGoodsList can fill them
	 * directly.
	 */
	private class OrderProductBuffer {
		private ImageView product_image_iv; //商品图片
		private TextView send_product_num;  //商品数量
		private TextView send_product_title;//商品标题
		private TextView send_product_format; //商品型号
		private TextView send_product_price;//商品价格
		
		public OrderProductBuffer(View view) {
			product_image_iv = (ImageView) view.findViewById(R.id.product_image_iv);
			send_product_num = (TextView) view.findViewById(R.id.send_product_num);
			send_product_title = (TextView) view.findViewById(R.id.send_product_title);
			send_product_format = (TextView) view.findViewById(R.id.send_product_format);
			send_product_price = (TextView) view.findViewById(R.id.send_product_price);
		}
	}
}
