/*
 * Builds the rental-request form shown for a rent order. The user picks an area and sub-area from
 * a two-level dialog, a rent band, and a move-in date from another activity. The user also picks
 * up to two room counts, up to two decoration levels and any extra features, and may attach a
 * press-and-hold voice note. Address data loads on a background thread into a volatile field that
 * the dialog reads. The send button validates the form, packs it into a parameter map with a
 * Gson-encoded detail object and posts it from a worker thread, whose outcome returns through a
 * Handler that opens the success or failure screen. A Recorder drives recording and playback and
 * calls back into onStateChanged, which holds a wake lock and starts or stops the 300 ms
 * volume-meter refresh.
 */
package com.zalvinor.control.fragment.send;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvinor.config.MemberConfig;
import com.zalvinor.config.ThreePartyConfig;
import com.zalvinor.control.activity.main.LoginActivity;
import com.zalvinor.control.activity.order.OrderFailActivity;
import com.zalvinor.control.activity.order.OrderSuccessActivity;
import com.zalvinor.control.activity.send.ChooseTimeActivity;
import com.zalvinor.control.adapter.BlockAdapter;
import com.zalvinor.control.adapter.CountyAdapter;
import com.zalvinor.control.adapter.TypeAdapter;
import com.zalvinor.pojo.house.Block;
import com.zalvinor.pojo.house.City;
import com.zalvinor.pojo.house.County;
import com.zalvinor.service.address.AddressQueryService;
import com.zalvinor.service.order.OrderAddService;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.Recorder;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.google.gson.Gson;
import com.radius_circle.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 最新订单类型为租房的时候，显示此Fragment
 * 
 */
@SuppressLint("HandlerLeak")
public class RentFragment extends Fragment implements Recorder.OnStateChangedListener {

	private static final String	TAG						= LogUtils.makeLogTag(RentFragment.class.getSimpleName());
	// 录音状态保存键
	private static final String	RECORDER_STATE_KEY		= "recorder_state";
	// 选择入住时间的请求码
	private static final int	CHOOSE_TIME				= 512;

	// 从上一个界面传递来的订单类型的父id、父名称、子id、子名称
	private int					parentTypeId;
	private String				parentTypeName;
	private int					typeId;
	private String				typeName;

	// 状态
	private RelativeLayout[]	rooms					= new RelativeLayout[4];
	/**
	 * Four decoration-level options and eight extra-feature labels, filled by findViews. Each
	 * element gets its own SelectedTouchListener that writes into zhuangxiuSet or additionalSet.
	 */
	private RelativeLayout[]	zhuangxius				= new RelativeLayout[4];
	private TextView[]			additionals				= new TextView[8];

	// 录音语音动画的刷新
	private Handler				updateHandler			= new Handler();
	/**
	 * Screen-dim wake lock created in onCreateView; onStateChanged acquires it while recording or
	 * playing and releases it otherwise.
	 */
	private PowerManager.WakeLock	mWakeLock;
	private Recorder			mRecorder;
	/**
	 * Reset to 0 when recording starts and otherwise only logged by updateVoiceSize.
	 */
	private int					mPreviousVUMax;

	/**
	 * Zero means no rent band has been chosen yet. Every band in the price dialog sets both bounds
	 * above zero, so the send check tests for 0.
	 */
	private double				minPrice				= 0;
	private double				maxPrice				= 0;
	/**
	 * Written by both the UI thread and the address worker, hence volatile. It is true while a
	 * query runs, so startQueryAddress launches at most one at a time.
	 */
	private volatile boolean	isAddressThreadLiving	= false;
	/**
	 * Null until the worker's queryAllAddress returns; showAddressDialog reads only the first
	 * city's counties.
	 */
	private volatile List<City>	cities;
	private String				saveSoundFilePath;

	/**
	 * Each dialog is built on its first use and then cached, so its list contents and listeners
	 * are set up once per fragment instance.
	 */
	private Dialog				addressDilaog;					// 地址选择对话框
	private Dialog				priceDialog;					// 价格选择对话框
	private Dialog				voiceDialog;					// 语音输入对话框

	// 地址查询模块
	private AddressQueryService	addressQueryService;

	// 存储状态
	private Set<String>			roomSet					= new HashSet<String>();
	/**
	 * roomSet holds room labels mapped to digits by SelectedTouchListener, while zhuangxiuSet and
	 * additionalSet hold the tapped label text. Each set is flattened into a comma-separated
	 * string when the order is sent.
	 */
	private Set<String>			zhuangxiuSet			= new HashSet<String>();
	private Set<String>			additionalSet			= new HashSet<String>();
	/**
	 * Null until ChooseTimeActivity returns a date; selectedCounty and selectedBlock stay null
	 * until a block is tapped in the address dialog.
	 */
	private String				selectedDateStr;
	private County				selectedCounty;
	private Block				selectedBlock;

	private LoadingProgressBar	progressDialog;
	private OrderAddService		orderAddService;

	private ImageView			voiceIV;
	private ImageView			playIv;							// 播放工具条
	private TextView			recordTimeTv;
	private ImageView			deleteRecordIv;
	private Button				voiceBtn;
	private TextView			addressTv;
	private TextView			priceTv;
	private TextView			timeTv;
	private LinearLayout		recordLl;
	private RelativeLayout		playRl;
	private LinearLayout		playLl;
	private Button				sendBtn;
	private boolean				mDownTouch;						// 录音按钮是否按下

	/**
	 * The no-arg constructor leaves the four order-type fields at 0 and null, which
	 * startSendOrderThread then puts into the map unchanged.
	 */
	public RentFragment() {
		super();
	}

	/**
	 * Stores the parent and child order type, which are later copied into the order map as the
	 * parentTypeId, parentTypeName, typeId and typeName entries.
	 */
	public RentFragment(int parentTypeId, String parentTypeName, int typeId, String typeName) {
		super();
		this.parentTypeId = parentTypeId;
		this.parentTypeName = parentTypeName;
		this.typeId = typeId;
		this.typeName = typeName;
		LogUtils.LOGD(TAG, "parentTypeId " + parentTypeId + "   parentTypeName " + parentTypeName + "   typeId " + typeId + "   typeName "
				+ typeName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views must be found before listeners are bound and defaults applied, since bindListener
		// and initDefault index the arrays that findViews fills.
		View v = inflater.inflate(R.layout.fragment_order_rent, container, false);
		findViews(v);
		bindListener();
		initDefault();
		if (savedInstanceState != null) {
			Bundle recorderState = savedInstanceState.getBundle(RECORDER_STATE_KEY);
			if (recorderState != null) {
				mRecorder.restoreState(recorderState);
			}
		}
		// The recorder, its listeners and the wake lock have to exist before updateUi, which reads
		// mRecorder.state(), and before any record or play click.
		mRecorder = new Recorder();
		mRecorder.setOnStateChangedListener(this);
		mRecorder.setPlayListener(playListener);
		PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SoundRecorder");
		isMediaMounted();
		updateUi();
		// Starts loading addresses in the background; if they are not loaded when the address
		// field is tapped, the dialog shows a toast and retries the query.
		startQueryAddress();
		return v;
	}

	/**
	 * Binds the three picker fields, the option groups in array order, and the record and playback
	 * controls; the array sizes (4, 4, 8) match the ids looked up here.
	 */
	@SuppressWarnings("deprecation")
	private void findViews(View v) {
		addressTv = (TextView) v.findViewById(R.id.address_tv);
		priceTv = (TextView) v.findViewById(R.id.price_tv);
		timeTv = (TextView) v.findViewById(R.id.time_tv);

		rooms[0] = (RelativeLayout) v.findViewById(R.id.room_1_ll);
		rooms[1] = (RelativeLayout) v.findViewById(R.id.room_2_ll);
		rooms[2] = (RelativeLayout) v.findViewById(R.id.room_3_ll);
		rooms[3] = (RelativeLayout) v.findViewById(R.id.room_4_ll);

		zhuangxius[0] = (RelativeLayout) v.findViewById(R.id.zhuangxiu_1_rl);
		zhuangxius[1] = (RelativeLayout) v.findViewById(R.id.zhuangxiu_2_rl);
		zhuangxius[2] = (RelativeLayout) v.findViewById(R.id.zhuangxiu_3_rl);
		zhuangxius[3] = (RelativeLayout) v.findViewById(R.id.zhuangxiu_4_rl);

		additionals[0] = (TextView) v.findViewById(R.id.additional_1);
		additionals[1] = (TextView) v.findViewById(R.id.additional_2);
		additionals[2] = (TextView) v.findViewById(R.id.additional_3);
		additionals[3] = (TextView) v.findViewById(R.id.additional_4);
		additionals[4] = (TextView) v.findViewById(R.id.additional_5);
		additionals[5] = (TextView) v.findViewById(R.id.additional_6);
		additionals[6] = (TextView) v.findViewById(R.id.additional_7);
		additionals[7] = (TextView) v.findViewById(R.id.additional_8);

		recordLl = (LinearLayout) v.findViewById(R.id.record_ll);
		playRl = (RelativeLayout) v.findViewById(R.id.play_rl);
		playIv = (ImageView) v.findViewById(R.id.play_iv);
		recordTimeTv = (TextView) v.findViewById(R.id.record_time_tv);
		deleteRecordIv = (ImageView) v.findViewById(R.id.delete_iv);
		playLl = (LinearLayout) v.findViewById(R.id.play_ll);
		sendBtn = (Button) v.findViewById(R.id.send_btn);
	}

	private void bindListener() {
		addressTv.setOnClickListener(addressClickListener);
		priceTv.setOnClickListener(priceClickListener);
		timeTv.setOnClickListener(timeClickListener);

		// Each option gets its own listener instance, but all options in a group share one set, so
		// the two-pick limit is checked across the whole group.
		for (int i = 0; i < rooms.length; i++) {
			rooms[i].setOnTouchListener(new SelectedTouchListener(roomSet, "room"));
		}

		for (int i = 0; i < zhuangxius.length; i++) {
			zhuangxius[i].setOnTouchListener(new SelectedTouchListener(zhuangxiuSet, "zhuangxiu"));
		}

		for (int i = 0; i < additionals.length; i++) {
			additionals[i].setOnTouchListener(new SelectedTouchListener(additionalSet, "additional"));
		}

		recordLl.setOnClickListener(recordClickListener);
		playLl.setOnClickListener(playClickListener);
		deleteRecordIv.setOnClickListener(deleteClickListener);
		sendBtn.setOnClickListener(sendClickListener);
	}

	/**
	 * Lets only one query thread run at a time; the worker clears the flag when its query returns.
	 */
	private void startQueryAddress() {
		if (!isAddressThreadLiving) {
			isAddressThreadLiving = true;
			Thread addressThread = new Thread(new queryAddressThread());
			addressThread.start();
		}
	}

	/**
	 * 显示地址选择的对话框
	 */
	private void showAddressDialog() {
		// While cities is still null, the else branch shows a failure toast and starts another
		// query instead of opening an empty dialog.
		if (cities != null) {
			// The dialog, including the county list, is built only on the first call; later calls
			// just show it again.
			if (addressDilaog == null) {
				addressDilaog = new Dialog(getActivity(), R.style.dialog);
				addressDilaog.setContentView(R.layout.dialog_choose_address);
				addressDilaog.setCanceledOnTouchOutside(true);

				final ListView countylv = (ListView) addressDilaog.findViewById(R.id.listView1);
				final ListView blocklv = (ListView) addressDilaog.findViewById(R.id.listView2);
				final Button cancleBtn = (Button) addressDilaog.findViewById(R.id.cancle_btn);
				final RelativeLayout backRl = (RelativeLayout) addressDilaog.findViewById(R.id.back_btn_rl);
				cancleBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addressDilaog.dismiss();
					}
				});
				// Back returns from the block list to the county list and swaps the back control
				// for the cancel button.
				backRl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						blocklv.setVisibility(View.GONE);
						countylv.setVisibility(View.VISIBLE);
						backRl.setVisibility(View.GONE);
						cancleBtn.setVisibility(View.VISIBLE);
					}
				});

				// Counties with isServe 0 are listed as they are. Others appear only when isSoon
				// is 1, with the not-yet-open suffix appended, and the rest are hidden. The suffix
				// is appended only once, because this block runs once per dialog.
				Set<County> counties = cities.get(0).getCounties();
				final List<County> list = new ArrayList<County>();
				for (County c : counties) {
					// 已开放的区域加入集合
					if (c.getIsServe() == 0) {
						list.add(c);
					} else {
						// 判断是否要显示即将开放
						if (c.getIsSoon() == 1) {
							c.setCountyName(c.getCountyName() + "(暂未开放)");
							list.add(c);
						}
					}
				}
				final CountyAdapter adapter = new CountyAdapter(getActivity(), list);
				countylv.setAdapter(adapter);
				countylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Tapping a county still marked isServe 1 does nothing. Otherwise the
						// dialog switches to that county's block list and the county is remembered
						// as selectedCounty.
						final County county = (County) ((Adapter) parent.getAdapter()).getItem(position);
						if (county.getIsServe() == 1) {
							// 社区还未开放
						} else {
							blocklv.setVisibility(View.VISIBLE);
							countylv.setVisibility(View.GONE);
							cancleBtn.setVisibility(View.GONE);
							backRl.setVisibility(View.VISIBLE);
							selectedCounty = county;
							// The block list is rebuilt on every county tap from the same Block
							// objects. The endsWith check keeps a second visit to the same county
							// from appending the suffix again.
							Set<Block> blocks = county.getBlocks();
							List<Block> list = new ArrayList<Block>();
							for (Block b : blocks) {
								if (b.getIsServe() == 0) {
									list.add(b);
								} else {
									// 判断是否要显示即将开放
									if (b.getIsSoon() == 1) {
										// 同一区域再次打开时不重复追加
										if (!String.valueOf(b.getBlockName()).endsWith("(暂未开放)")) {
											b.setBlockName(b.getBlockName() + "(暂未开放)");
										}
										list.add(b);
									}
								}
							}
							BlockAdapter adapter = new BlockAdapter(getActivity(), list);
							blocklv.setAdapter(adapter);
							blocklv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Only a serving block completes the choice: it closes the
									// dialog and writes "county block" into the address field in
									// black, marking it as filled.
									Block block = (Block) ((Adapter) parent.getAdapter()).getItem(position);
									// 判断是否已开放
									if (block.getIsServe() == 1) {
										// 未开放
									} else {
										selectedBlock = block;
										addressDilaog.dismiss();
										addressTv.setText(selectedCounty.getCountyName() + " " + selectedBlock.getBlockName());
										addressTv.setTextColor(Color.BLACK);
									}
								}
							});
						}
					}
				});
			}
			addressDilaog.show();
		} else {
			ToastUtils.showToast(getActivity(), "地址加载失败，请重试", Toast.LENGTH_SHORT);
			startQueryAddress();
		}

	}

	/** 初始选中一室、毛坯 */
	@SuppressLint("SimpleDateFormat")
	private void initDefault() {
		// 默认是一室
		rooms[0].setSelected(true);
		// Preselects the first room and decoration option both visually and in the sets, so a
		// fresh form already passes the room and decoration checks in sendClickListener.
		roomSet.add("1");
		// 默认毛坯
		zhuangxius[0].setSelected(true);
		zhuangxiuSet.add("毛坯");
	}

	/**
	 * 选择入住时间完成后的回调函数
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. Any return with a data intent for CHOOSE_TIME takes its
		// "date" extra as the move-in date.
		if (data != null) {
			switch (requestCode) {
			case CHOOSE_TIME:// 入住时间
				selectedDateStr = data.getStringExtra("date");
				timeTv.setText(selectedDateStr);
				timeTv.setTextColor(Color.BLACK);
				break;
			}
		}
	}

	private View.OnClickListener		addressClickListener	= new View.OnClickListener() {

																	@Override
																	public void onClick(View v) {
																		showAddressDialog();
																	}
																};

	private View.OnClickListener		priceClickListener		= new View.OnClickListener() {

																	@Override
																	public void onClick(View v) {
																		// The price dialog is built once. Its label strings
																		// also serve as keys in the if-chain below, so a new
																		// or renamed band must be changed in both places.
																		if (priceDialog == null) {
																			priceDialog = new Dialog(getActivity(), R.style.dialog);
																			priceDialog.setContentView(R.layout.listview_order_type);
																			priceDialog.setCanceledOnTouchOutside(true);
																			ListView listView = (ListView) priceDialog
																					.findViewById(R.id.listview_order_type_listview);
																			List<String> list = new ArrayList<String>();
																			list.add("1500-2000元");
																			list.add("2000-2500元");
																			list.add("2500-3000元");
																			list.add("3000-3500元");
																			list.add("3500-4000元");
																			list.add("4000-5000元");
																			list.add("5000元以上");
																			listView.setAdapter(new TypeAdapter(getActivity(), list));
																			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

																				@Override
																				public void onItemClick(AdapterView<?> parent, View view, int position,
																						long id) {
																					@SuppressWarnings("unchecked")
																					TypeAdapter adapter = (TypeAdapter) parent.getAdapter();
																					String type = String.valueOf(adapter.getItem(position));
																					// Maps the tapped label to rent bounds; for example,
																					// "2000-2500元" gives minPrice 2000 and maxPrice
																					// 2500, and the open-ended top band is sent as 5000
																					// to 10000.
																					if (type.equals("1500-2000元")) {
																						minPrice = 1500;
																						maxPrice = 2000;
																					} else if (type.equals("2000-2500元")) {
																						minPrice = 2000;
																						maxPrice = 2500;
																					} else if (type.equals("2500-3000元")) {
																						minPrice = 2500;
																						maxPrice = 3000;
																					} else if (type.equals("3000-3500元")) {
																						minPrice = 3000;
																						maxPrice = 3500;
																					} else if (type.equals("3500-4000元")) {
																						minPrice = 3500;
																						maxPrice = 4000;
																					} else if (type.equals("4000-5000元")) {
																						minPrice = 4000;
																						maxPrice = 5000;

																					} else if (type.equals("5000元以上")) {
																						minPrice = 5000;
																						maxPrice = 10000;
																					}
																					priceTv.setText(type);
																					priceTv.setTextColor(Color.BLACK);
																					priceDialog.dismiss();
																				}
																			});
																		}
																		priceDialog.show();
																	}
																};

	private View.OnClickListener		timeClickListener		= new View.OnClickListener() {

																	@Override
																	public void onClick(View v) {
																		// 进入选择时间页面
																		Intent chooseDateIntent = new Intent(getActivity(),
																				ChooseTimeActivity.class);
																		// 传递分类id到页面做判断
																		chooseDateIntent.putExtra("typeId", typeId);
																		chooseDateIntent.putExtra("title", "选择入住时间");
																		// The chosen date comes back through
																		// onActivityResult under request code CHOOSE_TIME.
																		startActivityForResult(chooseDateIntent, CHOOSE_TIME);
																	}
																};

	private View.OnClickListener		sendClickListener		= new View.OnClickListener() {

																	@Override
																	public void onClick(View v) {
																		// 判断是否登录
																		if (!ActivityUtils.isLogin()) {
																			// Checks run in a fixed order: login, address, rent
																			// band, move-in date, rooms, then decoration. The
																			// first failure stops with a toast, and only when
																			// all pass is the order built and sent. Extra
																			// features and the voice note are optional.
																			ToastUtils.showToast(getActivity(), "您还没有登录，请登录。", Toast.LENGTH_SHORT);
																			Intent intent = new Intent();
																			intent.setClass(getActivity(), LoginActivity.class);
																			startActivity(intent);
																		} else {
																			// 检查是否选择地址
																			if (selectedCounty == null || selectedBlock == null) {
																				ToastUtils.showToast(getActivity(), "请选择地址", Toast.LENGTH_SHORT);
																			} else {
																				// 检查是否选择了价格范围
																				if (minPrice == 0 || maxPrice == 0) {
																					ToastUtils.showToast(getActivity(), "请选择租金范围", Toast.LENGTH_SHORT);
																				} else {
																					// 检查入住时间
																					if (selectedDateStr == null) {
																						ToastUtils.showToast(getActivity(), "请选择入住时间", Toast.LENGTH_SHORT);
																					} else {
																						// 加入信息不为空的判断
																						// 检查房间
																						if (roomSet == null || roomSet.size() == 0) {
																							ToastUtils.showToast(getActivity(), "请选择几室", Toast.LENGTH_SHORT);
																						} else {
																							// 检查装修
																							if (zhuangxiuSet == null || zhuangxiuSet.size() == 0) {
																								ToastUtils.showToast(getActivity(), "请选择装修程度", Toast.LENGTH_SHORT);
																							} else {
																								startSendOrderThread();
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																};

	/**
	 * Created during field initialization, so it is bound to the looper of the thread that
	 * constructs the fragment. SendOrderThread posts to it to bring the outcome back onto that
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler						SendOrderHandler		= new Handler() {
																	@Override
																	public void handleMessage(Message msg) {
																		super.handleMessage(msg);
																		// Dismissed first, so the spinner goes away even
																		// when the fragment has been detached; in that case
																		// getActivity() is null and no screen is opened.
																		progressDialog.dismiss();
																		if (getActivity() == null) {
																			return;
																		}
																		Bundle bundle = msg.getData();
																		// A result of 0 means the service call succeeded.
																		// The failure branch forwards the whole bundle,
																		// including the order map, to the failure screen.
																		if (bundle.getInt("result") == 0) {
																			// 去掉语音录制
																			deleteFile();
																			// 成功
																			Intent successIntent = new Intent(getActivity(), OrderSuccessActivity.class);
																			startActivity(successIntent);
																		} else {
																			// 失败
																			Intent failIntent = new Intent(getActivity(), OrderFailActivity.class);
																			failIntent.putExtra("bundle", bundle);
																			startActivity(failIntent);
																		}
																	}
																};

	private View.OnClickListener		recordClickListener		= new View.OnClickListener() {

																	@Override
																	public void onClick(final View v) {
																		// The voice dialog and its record button are looked
																		// up once. voiceBtn and voiceIV stay null until this
																		// first click, and updateVoiceSize writes into
																		// voiceIV.
																		if (voiceDialog == null) {
																			voiceDialog = new Dialog(getActivity(), R.style.dialog);
																			voiceDialog.setContentView(R.layout.dialog_voice_rent);
																			voiceDialog.setCanceledOnTouchOutside(true);

																			voiceDialog.findViewById(R.id.close_dialog_ll).setOnClickListener(
																					new View.OnClickListener() {

																						@Override
																						public void onClick(View v) {
																							voiceDialog.dismiss();
																						}
																					});
																			voiceBtn = (Button) voiceDialog.findViewById(R.id.start_record_btn);
																			voiceBtn.setOnTouchListener(voiceBtnOnTouchListener);
																			voiceIV = (ImageView) voiceDialog.findViewById(R.id.imageView1);
																		}
																		voiceDialog.show();
																	}
																};

	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener		voiceBtnOnTouchListener	= new View.OnTouchListener() {

																	@Override
																	public boolean onTouch(View v, MotionEvent event) {
																		// Press starts recording and release stops it;
																		// mDownTouch ensures a release is acted on only
																		// after a press seen by this listener.
																		boolean consumed = false;
																		switch (event.getAction()) {
																		case MotionEvent.ACTION_DOWN:
																			mDownTouch = true;
																			startRecord();
																			voiceBtn.setSelected(true);
																			break;
																		case MotionEvent.ACTION_UP:
																			if (mDownTouch) {
																				mDownTouch = false;
																				consumed = true;
																				stopRecord();
																				// A sample whose sampleLength is below 1 is rejected
																				// with a toast and the dialog stays open. Otherwise
																				// the dialog closes and the record row is replaced
																				// by the playback row showing the length.
																				if (mRecorder.sampleLength() < 1) {
																					ToastUtils.showToast(getActivity(), "录音时间太短", Toast.LENGTH_SHORT);
																					voiceBtn.setSelected(false);
																				} else {
																					voiceBtn.setSelected(false);
																					voiceDialog.dismiss();
																					recordLl.setVisibility(View.GONE);
																					playRl.setVisibility(View.VISIBLE);
																					recordTimeTv.setText(mRecorder.sampleLength() + "″");
																				}
																			}
																			break;
																		// MOVE events are consumed, so dragging on the
																		// button triggers nothing else.
																		case MotionEvent.ACTION_MOVE:
																			consumed = true;
																			break;
																		}
																		return consumed;
																	}
																};

	private View.OnClickListener		playClickListener		= new View.OnClickListener() {

																	@Override
																	public void onClick(View v) {
																		// 播放录音
																		startPlay();
																		// The animated drawable replaces the play icon, and
																		// updateUi puts the still icon back when the
																		// recorder reports state 0.
																		AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(
																				R.anim.play_sound_animation);
																		playIv.setImageDrawable(animationDrawable);
																		animationDrawable.start();
																	}
																};

	private View.OnClickListener		deleteClickListener		= new View.OnClickListener() {

																	@Override
																	public void onClick(View v) {
																		// 删除本地文件(删除和播放时候的两种状态)，更新页面
																		playRl.setVisibility(View.GONE);
																		recordLl.setVisibility(View.VISIBLE);
																		deleteFile();
																	}
																};

	/**
	 * 同步地址的线程
	 */
	private class queryAddressThread implements Runnable {

		@Override
		public void run() {
			// Runs off the UI thread. The service is created lazily and reused on later retries.
			if (addressQueryService == null) {
				addressQueryService = new AddressQueryService(getActivity());
			}
			// The volatile write publishes the result to the UI thread. The flag is reset
			// afterwards, so a null load can be retried from showAddressDialog.
			cities = addressQueryService.queryAllAddress();
			// 将线程状态复位
			isAddressThreadLiving = false;
		}

	}

	/**
	 * 新开一个线程发送订单
	 */
	private class SendOrderThread implements Runnable {

		/**
		 * Order parameters built on the UI thread and handed over whole; on failure the map is
		 * also put into the bundle as a Serializable.
		 */
		private Map<String, String>	map;

		private SendOrderThread(Map<String, String> map) {
			this.map = map;
		}

		@Override
		public void run() {
			if (orderAddService == null) {
				orderAddService = new OrderAddService(getActivity());
			}
			// A blocking service call made off the UI thread. Its boolean becomes result 0 for
			// success or 1 for failure, and on failure the map travels with it.
			boolean result = orderAddService.addZufangOrder(map);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			if (result) {
				bundle.putInt("result", 0);
			} else {
				bundle.putInt("result", 1);
				bundle.putSerializable("map", (Serializable) map);
			}
			msg.setData(bundle);
			SendOrderHandler.sendMessage(msg);
		}

	}

	/**
	 * 出租的JSON bean
	 * 
	 */
	class RendOrder {
		/**
		 * Gson serializes these fields under their own names, so renaming any of them changes the
		 * keys in linkedTableContent. All values are strings, including prices and ids.
		 */
		String	choosedCityId;
		String	choosedCityName;
		String	choosedCountyId;
		String	choosedCountyName;
		String	choosedBlockId;
		String	choosedBlockName;
		String	minPrice;
		String	maxPrice;
		String	wantCheckInTime;
		String	roomNums;
		String	roomDecorationName;
		String	additionalDesc;
		String	voiceCodeDesc;
		String	contactsPhone;
	}

	/**
	 * 填入数据，发送订单
	 * 
	 */
	private void startSendOrderThread() {
		// 显示提交进度条
		if (progressDialog == null) {
			// The progress bar is shown and made non-cancelable before the map is built. The
			// overload below shows it again, or dismisses it if the network check fails.
			progressDialog = new LoadingProgressBar(getActivity());
		}
		progressDialog.show();
		progressDialog.setCancelable(false);
		// Flat request fields go into the map directly. The rental details are added separately as
		// JSON under linkedTableContent, alongside hasLinkedTable and tableName.
		Map<String, String> map = new HashMap<String, String>();
		map.put("parentTypeId", String.valueOf(parentTypeId));
		map.put("parentTypeName", parentTypeName);
		map.put("typeId", String.valueOf(typeId));
		map.put("typeName", typeName);
		map.put("phoneType", "android");
		map.put("orderSubmitSource", "android");
		map.put("phoneUuid", MemberConfig.PHONE_UUID);
		map.put("geTuiClientId", ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);
		map.put("memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));
		map.put("memberLoginPhone", MemberConfig.MEMBER_INFO.getPhone());

		// 省市区地址留空
		map.put("province", "");
		map.put("city", "");
		map.put("district", "");
		map.put("address", "");

		map.put("lat", String.valueOf(MemberConfig.PHONE_LAT));
		map.put("lng", String.valueOf(MemberConfig.PHONE_LNG));

		// 联系人在这里
		map.put("contactsPerson", "");
		map.put("contactsPhone", MemberConfig.MEMBER_INFO.getPhone());
		map.put("hasLinkedTable", "yes");
		map.put("tableName", "linked_zufang");
		RendOrder rendOrder = new RendOrder();
		// City id and name are fixed literals rather than values taken from cities.
		rendOrder.choosedCityId = "1";
		rendOrder.choosedCityName = "杭州市";
		rendOrder.choosedCountyId = String.valueOf(selectedCounty.getId());
		rendOrder.choosedCountyName = selectedCounty.getCountyName();
		rendOrder.choosedBlockId = String.valueOf(selectedBlock.getId());
		rendOrder.choosedBlockName = selectedBlock.getBlockName();
		rendOrder.minPrice = String.valueOf(minPrice);
		rendOrder.maxPrice = String.valueOf(maxPrice);
		rendOrder.wantCheckInTime = selectedDateStr;
		// Each set becomes a comma-separated string by stripping the brackets from toString(). For
		// example, roomSet {"1","3"} gives "1, 3" (HashSet order is not fixed), and an empty
		// additionalSet gives an empty string.
		rendOrder.roomNums = roomSet.toString().replace("[", "").replace("]", "");
		rendOrder.roomDecorationName = zhuangxiuSet.toString().replace("[", "").replace("]", "");
		rendOrder.additionalDesc = additionalSet.toString().replace("[", "").replace("]", "");

		rendOrder.contactsPhone = MemberConfig.MEMBER_INFO.getPhone();

		// Empty when nothing was recorded or reading failed, so the voice field is optional.
		rendOrder.voiceCodeDesc = decodeVoiceData();
		String linkedTableContent = new Gson().toJson(rendOrder);
		map.put("linkedTableContent", linkedTableContent);

		startSendOrderThread(map);
	}

	/**
	 * 将录音文件转码，以base64的方式发给服务器
	 * 
	 * @return 已经编码转换的字符串（编码方式：BASE64）
	 */
	private String decodeVoiceData() {
		// Reads the recorder's sample file into a buffer sized to the file length, then
		// Base64-encodes it with default flags, which wraps the output into lines. I/O errors are
		// printed and the result stays empty.
		String decodeData = "";
		if (mRecorder != null && mRecorder.sampleFile() != null) {
			FileInputStream inputFile;
			try {
				inputFile = new FileInputStream(mRecorder.sampleFile());
				byte[] buffer = new byte[(int) mRecorder.sampleFile().length()];
				inputFile.read(buffer);
				inputFile.close();
				decodeData = Base64.encodeToString(buffer, Base64.DEFAULT);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return decodeData;
	}

	/**
	 * 开启线程发送订单
	 * 
	 * @param map
	 *            存储用户填写的订单信息
	 */
	private void startSendOrderThread(Map<String, String> map) {
		// When the network check fails, the bar shown by the caller is dismissed and a toast is
		// shown. Otherwise the worker starts and the bar stays up until SendOrderHandler dismisses
		// it.
		if (ActivityUtils.checkNetWork(getActivity())) {
			// 显示提交进度条
			if (progressDialog == null) {
				progressDialog = new LoadingProgressBar(getActivity());
			}
			progressDialog.show();
			progressDialog.setCancelable(false);
			Thread sendOrderThread = new Thread(new SendOrderThread(map));
			sendOrderThread.start();
		} else {
			progressDialog.dismiss();
			ToastUtils.showToast(getActivity(), "网络连接错误", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * A touch-based toggle for one option view in a group. On ACTION_UP inside the view's bounds,
	 * it reads the option text from the child tagged with the group name and maps room labels to
	 * digits. It then updates both the view's selected state and the shared set.
	 */
	private class SelectedTouchListener implements View.OnTouchListener {

		private Set<String>	sets;
		private String		tag;

		public SelectedTouchListener(Set<String> sets, String tag) {
			this.sets = sets;
			this.tag = tag;
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean consumed = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				consumed = true;
				break;
			case MotionEvent.ACTION_UP:
				consumed = true;
				float eventX = event.getX();
				float eventY = event.getY();
				// Releases outside the view's bounds are consumed but change nothing, so sliding
				// off an option cancels the tap.
				if (eventX > 0 && eventX < v.getWidth() && eventY > 0 && eventY < v.getHeight()) {
					String str = ((TextView) v.findViewWithTag(tag)).getText().toString();
					// Only room labels are mapped; for example, "三室" becomes "3", while other
					// labels are stored as their text.
					if (str.equals("一室")) {
						str = "1";
					} else if (str.equals("二室")) {
						str = "2";
					} else if (str.equals("三室")) {
						str = "3";
					} else if (str.equals("四室及以上")) {
						str = "4";
					}
					// Extra features toggle freely, with no limit on how many are chosen.
					if (tag.equals("additional")) {
						// 如果是额外的状态
						if (v.isSelected()) {
							v.setSelected(false);
						} else {
							v.setSelected(true);
						}
						if (sets.contains(str)) {
							sets.remove(str);
						} else {
							sets.add(str);
						}
					} else {
						// Room and decoration groups allow two picks. With two already chosen,
						// tapping one of them deselects it, while tapping a third only shows a
						// toast; for example, rooms {1,2} plus a tap on "三室" leaves the set
						// unchanged.
						if (sets.size() == 2) {
							if (sets.contains(str)) {
								sets.remove(str);
								v.setSelected(false);
							} else {
								if (tag.equals("room")) {
									ToastUtils.showToast(getActivity(), "只能选两项哦~", Toast.LENGTH_SHORT);
								} else if (tag.equals("zhuangxiu")) {
									ToastUtils.showToast(getActivity(), "只能选两项哦~", Toast.LENGTH_SHORT);
								}
								consumed = true;
								break;
							}
						} else {
							// Below two picks, the view's state and the set are toggled together.
							// Deselecting the last pick leaves the set empty, which the send
							// checks reject.
							if (v.isSelected()) {
								v.setSelected(false);
							} else {
								v.setSelected(true);
							}
							if (sets.contains(str)) {
								sets.remove(str);
							} else {
								sets.add(str);
							}
						}
					}
				}
				break;
			}
			return consumed;
		}

	}

	/**
	 * 录音界面更新刷新handler
	 */
	Runnable	updateRunnable	= new Runnable() {
									@Override
									public void run() {
										LogUtils.LOGD(TAG, "更新音量大小");
										updateVoiceSize();
										// Reposts itself every 300 ms; the loop ends only when
										// updateUi removes the callback on state 0.
										updateHandler.postDelayed(updateRunnable, 300);
									}
								};
	/**
	 * Both callbacks are left empty, so the end of playback is handled only through
	 * onStateChanged.
	 */
	private Recorder.PlayListener		playListener	= new Recorder.PlayListener() {

													@Override
													public void playError() {
														// 不做处理
													}

													@Override
													public void playComplete() {
													}
												};

	/**
	 * 更新录音界面的语音波形图片变化
	 */
	private void updateVoiceSize() {
		if (mRecorder == null) {
			return;
		}
		// Scales the amplitude into levels 0 to 10. For example, 16384 gives (16384*11)/32768 = 5
		// and shows voice_5, and any value that computes to 11 or more is clamped to 10. Images
		// are shared at both ends: levels 0 and 1, 7 and 8, and 9 and 10 each show the same image.
		int maxAmplitude = mRecorder.getMaxAmplitude();
		int vuSize = (maxAmplitude * 11) / 32768;
		if (vuSize >= 11) {
			vuSize = 10;
		}
		LogUtils.LOGD(TAG, "maxAmplitude " + maxAmplitude);
		LogUtils.LOGD(TAG, "vuSize " + vuSize);
		LogUtils.LOGD(TAG, "mPreviousVUMax " + mPreviousVUMax);
		switch (vuSize) {
		case 0:
			voiceIV.setBackgroundResource(R.drawable.voice_1);
			break;
		case 1:
			voiceIV.setBackgroundResource(R.drawable.voice_1);
			break;
		case 2:
			voiceIV.setBackgroundResource(R.drawable.voice_2);
			break;
		case 3:
			voiceIV.setBackgroundResource(R.drawable.voice_3);
			break;
		case 4:
			voiceIV.setBackgroundResource(R.drawable.voice_4);
			break;
		case 5:
			voiceIV.setBackgroundResource(R.drawable.voice_5);
			break;
		case 6:
			voiceIV.setBackgroundResource(R.drawable.voice_6);
			break;
		case 7:
			voiceIV.setBackgroundResource(R.drawable.voice_7);
			break;
		case 8:
			voiceIV.setBackgroundResource(R.drawable.voice_7);
			break;
		case 9:
			voiceIV.setBackgroundResource(R.drawable.voice_8);
			break;
		case 10:
			voiceIV.setBackgroundResource(R.drawable.voice_8);
			break;
		default:
			voiceIV.setBackgroundResource(R.drawable.voice_1);
			break;
		}

	}

	/**
	 * 根据当前Recorder对象的状态，更新UI
	 */
	private void updateUi() {
		// States follow the recorder's codes: 0 stopped, 1 recording, 2 playing. State 0 resets
		// the play icon and stops the volume refresh, state 1 starts it, and state 2 only logs.
		switch (mRecorder.state()) {
		case 0:// 停止播放或停止录音
			LogUtils.LOGD(TAG, "停止播放或停止录音");
			// 播放图标复位
			playIv.setImageDrawable(getResources().getDrawable(R.drawable.play_sound_3));
			// 录音状态，停止刷新
			updateHandler.removeCallbacks(updateRunnable);
			break;
		case 1:// 开始录音
			LogUtils.LOGD(TAG, "开始录音");
			mPreviousVUMax = 0;
			// 开始
			updateHandler.postDelayed(updateRunnable, 300);
			break;
		case 2:// 正在播放
			LogUtils.LOGD(TAG, "正在播放");
			break;
		}
	}

	/**
	 * 根据当前state来控制wakeLock知否要被释放
	 */
	@SuppressLint("Wakelock")
	@Override
	public void onStateChanged(int state) {
		// 2：正在播放，1：正在录音
		if (state == 2 || state == 1) {
			mWakeLock.acquire();
		} else {
			// The isHeld check keeps release from being called on a lock that is not held, which
			// would throw.
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
		// updateUi runs after the lock change, so the volume refresh follows every state change.
		updateUi();
	}

	@Override
	public void onError(int error) {

	}

	/**
	 * 开始录音
	 */
	private void startRecord() {
		LogUtils.LOGD(TAG, "开始录音 startRecord ---->>");
		// Audio focus is requested first, so other players that honor focus pause while recording.
		stopAudioPlayback();
		mRecorder.startRecording(MediaRecorder.OutputFormat.THREE_GPP, ".3gpp", getActivity());
	}

	/**
	 * 停止录音
	 */
	private void stopRecord() {
		LogUtils.LOGD(TAG, "停止录音 stopRecord ---->");
		mRecorder.stop();
	}

	/**
	 * 开始播放录音
	 */
	private void startPlay() {
		LogUtils.LOGD(TAG, "开始播放 startPlay ---->>");
		mRecorder.startPlayback();
	}

	/**
	 * 停止播放
	 */
	private void stopPlay() {
		LogUtils.LOGD(TAG, "停止播放 stopPlay ---->>");
		mRecorder.stopPlayback();

	}

	/**
	 * 删除录音文件
	 */
	private void deleteFile() {
		LogUtils.LOGD(TAG, "删除文件 deleteFile ---->>");
		mRecorder.delete();
	}

	private void stopAudioPlayback() {
		AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		// Requests STREAM_MUSIC focus with AUDIOFOCUS_GAIN and no listener, so focus loss is not
		// observed here.
		am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	public void isMediaMounted() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			// Rebuilds the storage root path from its parent and name, then appends the cache
			// subfolder; mkdirs also creates any missing parent folders. Nothing happens when
			// external storage is not mounted.
			String sdPath = sdDir.getParent() + "/" + sdDir.getName();
			saveSoundFilePath = sdPath + "/radius_circle/demand/soundcache/";
			File path = new File(saveSoundFilePath);
			if (!path.exists()) {
				path.mkdirs();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen stops playback in state 2 only; a recording in progress is not
		// handled here.
		switch (mRecorder.state()) {
		case 2:
			stopPlay();// 如果播放中跳转页面马上停止播放
			LogUtils.LOGD(TAG, "onPause :  停止播放...");
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses a still-visible spinner so it does not outlive the fragment while a send is
		// pending.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
