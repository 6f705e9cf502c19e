/*
 * Builds and sends a booked service order from a form whose visible sections depend on the service
 * type id in the launch intent. The contact fields are prefilled from the stored address used most
 * often. Pickers, choice dialogs, a camera capture for lock orders and result screens fill fields
 * and right-hand tags. checkInput validates those, and insertPojoJson serializes them with Gson
 * into a bookForm entry beside the common fields from fillMap. Network calls run on plain threads
 * that post a bundle with a result code to main-thread handlers. A lock order first uploads its
 * compressed photo, and the upload handler stores the returned picture URLs and clicks send again.
 */
package com.zalvinor.control.activity.send;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalvinor.config.MemberConfig;
import com.zalvinor.config.ThreePartyConfig;
import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.control.activity.main.LoginActivity;
import com.zalvinor.control.activity.order.BrowseLargerActivity;
import com.zalvinor.control.activity.order.OrderFailActivity;
import com.zalvinor.control.activity.order.OrderSuccessActivity;
import com.zalvinor.control.adapter.TypeAdapter;
import com.zalvinor.control.fragment.date.DatePickerFragment;
import com.zalvinor.control.fragment.date.TimePickerFragment;
import com.zalvinor.pojo.member.Address;
import com.zalvinor.pojo.order.BookOrder;
import com.zalvinor.pojo.order.PetAnTuina;
import com.zalvinor.pojo.pay.OrderOption;
import com.zalvinor.provider.CommonContract;
import com.zalvinor.service.order.OrderAddService;
import com.zalvinor.service.pay.OrderOptionService;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.ComputeNumUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.google.gson.Gson;
import com.radius_circle.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BookOrderActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
	private static final String TAG = LogUtils.makeLogTag(BookOrderActivity.class.getSimpleName());
	
	/**
	 * Guard flags for the two pickers. Each listener handles a call only while its flag is false
	 * and then flips it, so a second delivery right after a handled pick is swallowed instead of
	 * reopening the time picker or appending to timeStr again. The time-row click resets the date
	 * flag, and a handled date resets the time flag.
	 */
	private boolean isFirstDateShow;
	private boolean isFirstTimeShow;
	
	private Context context;
	
	private View titleRl;
	private View titleLeft;
	private TextView titleTv;
	
	private RelativeLayout orderTimeRl;
	/**
	 * Its text doubles as state. It holds the placeholder 请选择 until both a date and a time are
	 * picked, and checkSuoInput and checkInput test exactly that text to demand a booking time.
	 */
	private TextView orderTimeRightTag;	
	
	/**
	 * initVisiable makes at most one of these sections visible, chosen by typeId. kaisou2All is
	 * shown only after a lock service type is picked.
	 */
	private View banjiaAll;
	private View baojieAll;
	private View guandaoAll;

	private View kaisou1All;
	private View kaisou2All;
	
	// 搬家
	private EditText endAddressEdt;
	private ImageView endAddressEdtIv;	
	private RelativeLayout carTypeRl;
	private TextView carTypeRightTag;
	/**
	 * Set together with carTypeRightTag by the car-type dialog; checkInput reads this field, not
	 * the tag, to require a vehicle type.
	 */
	private String carType;
	/**
	 * Built on the first click and reused afterwards, like the other cached choice dialogs of this
	 * class.
	 */
	private Dialog carTypeDialog;	
	
	// 保洁
	private RelativeLayout baojieTypeRl;
	private TextView baojieTypeRightTag;
	private String baojieType;
	private Dialog baojieTypeDialog;
	private RelativeLayout baojieZoneRl;
	private TextView baojieZoneRightTag;
	/**
	 * baojieType and serverZone are set only from their dialogs. checkInput requires both for type
	 * 8, and serverZone travels as BaojieOrder.time.
	 */
	private String serverZone;
	private Dialog baojieZoneDialog;
	
	// 管道
	private RelativeLayout guandaoFuwuTypeRl;
	private TextView guandaoFuwuTypeRightTag;
	private Dialog fuwuTypeDialog;
	/**
	 * Set by the pipe service dialog and required by checkInput for type 14.
	 */
	private String fuwuTypeStr;

	// 开锁
	private RelativeLayout sendOrderKaisuoTypeRl;
	
	private TextView kaisuoRightTag;
	private Dialog kaisuoTypeDialog;
	/**
	 * Null until a lock service type is picked. Its value decides which photo block is shown,
	 * which picture URL pair the upload fills and which URL checkInput requires.
	 */
	private String suoType;
	
	/**
	 * The menban and mensuo photo blocks each have a preview, an add marker and a delete button;
	 * only the block matching suoType is shown.
	 */
	private LinearLayout menbanLl;
	private RelativeLayout menbanRl;
	private ImageView menbanIv;
	private ImageView menbanAddIv;
	private ImageView menbanDeleteIv;
	
	private LinearLayout mensuoLl;
	private RelativeLayout mensuoRl;
	private ImageView mensuoIv;
	private ImageView mensuoAddIv;
	private ImageView mensuoDeleteIv;
	
	// 其他类型（空调、油烟机、洗衣机、冰箱、推拿、宠物）: the choice rows show their choice in their right tag
	private List<PetAnTuina> petAnTuinas;
	/**
	 * Request codes for startActivityForResult. Together with IMG_MEN_BAN (0) and IMG_MEN_SUO (1)
	 * they give four distinct values, which onActivityResult relies on to route replies.
	 */
	private static final int EDIT_DESC = 0x002;
	private static final int CHOOSE_ITEMS = 0x003;

	/**
	 * True only after an upload has succeeded for the current photo. While true, a lock order
	 * skips the upload and is sent directly; either delete button clears it, so the next send
	 * uploads again.
	 */
	private boolean isUploadImageSuccess;
	/**
	 * Picture URLs from the upload reply. The first two ';'-separated parts go into the men pair
	 * for 开锁 or the suo pair for 换锁, and insertPojoJson copies all four into SuoOrder.
	 */
	private String menBigPicture;
	private String menSmallPicture;
	private String suoBigPicture;
	private String suoSmallPicture;
	/**
	 * The compressed JPEG copy written by saveFile and uploaded for a lock order. One field serves
	 * both photo blocks, so either delete button nulls it and checkSuoInput then asks for a
	 * picture.
	 */
	private File myCaptureFile;
	
	private RelativeLayout contactAddressRl;
	private EditText contactPersonEdt;
	private ImageView contactPersonEdtIv;
	private EditText contactPhoneEdt;
	private ImageView contactPhoneEdtIv;
	private EditText contactAddressEdt;
	private ImageView contactAddressEdtIv;
	
	private Button sendBtn;
	
	private OrderAddService orderService;
	private LoadingProgressBar sendOrderProgressBar;
	/**
	 * Built in two steps: the date listener writes the date part and the time listener appends the
	 * time. insertPojoJson reads it as the bookTime of every form; passing checkInput means the
	 * tag was set from it, so it is non-null there.
	 */
	private StringBuffer timeStr;
	/**
	 * nameStr, phonetStr and addressStr start from the stored address and are overwritten from the
	 * edit fields by each input check. Province, city, district and street come only from the
	 * stored row and are never edited here.
	 */
	private String nameStr;
	private String phonetStr;
	private String provinceStr;
	private String cityStr;
	private String districtStr;
	private String streetStr;
	private String addressStr;
	private String endAddress;
	
	/**
	 * Id and use count of the prefilled address row; both stay 0 when the provider returns no row.
	 * A successful send writes userTimes + 1 back to that row, and a failed one passes both on to
	 * OrderFailActivity.
	 */
	private int addressID;
	private int userTimes;
	
	/**
	 * Launch values read by getIntentValue. A missing id is -1, which matches no case, so no
	 * service section is shown and checkInput falls to its row walk.
	 */
	private int typeId;
	private String typeName;
	private int parentTypeId;
	private String parentTypeName;
	
	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	/**
	 * mCurrentPhotoPath points at the file the camera is asked to write, and saveFile repoints it
	 * to the compressed copy. path keeps the camera file for the preview click.
	 */
	private String mCurrentPhotoPath;
	private String path;
	private static final int IMG_MEN_BAN = 0x000;
	private static final int IMG_MEN_SUO = 0x001;

	/**
	 * Chosen in onCreate by SDK level and used by getAlbumDir to place captured and compressed
	 * photos.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;

	/**
	 * Packs the four launch extras under the keys getIntentValue reads. The type id picks the
	 * form, and the names fill the title and the order map.
	 */
	public static Intent createIntent(Context context, int typeId, String typeName, int parentTypeId, String parentTypeName) {
		Intent intent = new Intent(context, BookOrderActivity.class);
		intent.putExtra("typeId", typeId);
		intent.putExtra("typeName", typeName);
		intent.putExtra("parentTypeId", parentTypeId);
		intent.putExtra("parentTypeName", parentTypeName);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bianmin);
		
		context = this;
		
		// findViews must run first since every later step touches the views. getIntentValue must
		// precede initVisiable and initTile, which read typeId and typeName.
		findViews();
		getIntentValue();
		initVisiable();
		bindListener();
		initTile();
		// Prefills the contact fields from the most used stored address before any input.
		queryMostTimesAddress();
		// API level 8 and later use the public pictures directory; older levels build a dcim path
		// under the external storage root.
		if (Build.VERSION.SDK_INT >= 8) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}
	}

	
	/**
	 * Caches the views this activity touches. The rows of send_order_other_all are not cached and
	 * are found by id where they are used.
	 */
	private void findViews(){
		titleRl = findViewById(R.id.public_title_rl);
		titleLeft = (LinearLayout)findViewById(R.id.public_title_left);
		titleTv = (TextView)findViewById(R.id.public_title_tv);
		
		orderTimeRl = (RelativeLayout)findViewById(R.id.send_order_time_rl);
		orderTimeRightTag = (TextView)findViewById(R.id.send_order_time_right_tag);
		
		banjiaAll = findViewById(R.id.send_order_banjia_all);
		baojieAll = findViewById(R.id.send_order_baojie_all);
		guandaoAll = findViewById(R.id.send_order_guandao_all);

		kaisou1All = findViewById(R.id.send_order_kaisou_1_all);
		kaisou2All = findViewById(R.id.send_order_kaisou_2_all);
		
		endAddressEdt = (EditText)findViewById(R.id.send_order_end_address_edt);
		endAddressEdtIv = (ImageView)findViewById(R.id.send_order_end_address_edt_iv);
		carTypeRl = (RelativeLayout)findViewById(R.id.send_order_car_type_rl);
		carTypeRightTag = (TextView)findViewById(R.id.send_order_car_type_right_tag);
		
		baojieTypeRl = (RelativeLayout)findViewById(R.id.send_order_baojie_type_rl);
		baojieTypeRightTag = (TextView)findViewById(R.id.send_order_baojie_type_right_tag);
		baojieZoneRl = (RelativeLayout)findViewById(R.id.send_order_baojie_zone_rl);
		baojieZoneRightTag = (TextView)findViewById(R.id.send_order_baojie_zone_right_tag);
		
		guandaoFuwuTypeRl = (RelativeLayout)findViewById(R.id.send_order_fuwu_type_rl);
		guandaoFuwuTypeRightTag = (TextView)findViewById(R.id.send_order_fuwu_type_right_tag);
		
		sendOrderKaisuoTypeRl = (RelativeLayout)findViewById(R.id.send_order_kaisuo_type_rl);
		kaisuoRightTag = (TextView)findViewById(R.id.send_order_kaisuo_right_tag);
		menbanLl = (LinearLayout)findViewById(R.id.menban_all_ll);
		menbanRl = (RelativeLayout)findViewById(R.id.menban_rl);
		mensuoRl = (RelativeLayout)findViewById(R.id.mensuo_rl);
		menbanIv = (ImageView)findViewById(R.id.menban_iv);
		menbanAddIv = (ImageView)findViewById(R.id.menban_add_iv);
		menbanDeleteIv = (ImageView)findViewById(R.id.menban_delete_iv);
		mensuoLl = (LinearLayout)findViewById(R.id.mensuo_all_ll);
		mensuoIv = (ImageView)findViewById(R.id.mensuo_iv);
		mensuoAddIv = (ImageView)findViewById(R.id.mensuo_add_iv);
		mensuoDeleteIv = (ImageView)findViewById(R.id.mensuo_delete_iv);
		
		contactAddressRl = (RelativeLayout)findViewById(R.id.send_order_contact_address_rl);
		contactPersonEdt = (EditText)findViewById(R.id.send_order_contact_person_edt);
		contactPersonEdtIv = (ImageView)findViewById(R.id.send_order_contact_person_edt_iv);
		contactPhoneEdt = (EditText)findViewById(R.id.send_order_contact_phone_edt);
		contactPhoneEdtIv = (ImageView)findViewById(R.id.send_order_contact_phone_edt_iv);
		contactAddressEdt = (EditText)findViewById(R.id.send_order_server_address_edt);
		contactAddressEdtIv = (ImageView)findViewById(R.id.send_order_server_address_edt_iv);
		sendBtn = (Button)findViewById(R.id.order_send_btn);
	}
	
	/**
	 * Wires each row to its listener. The photo rows start with the capture listener, which
	 * handleBigCameraPhoto removes after a photo and the delete listeners put back.
	 */
	private void bindListener() {
		titleLeft.setOnClickListener(titleLeftClickListener);
		orderTimeRl.setOnClickListener(sendOrderTimeClickListener);
		guandaoFuwuTypeRl.setOnClickListener(sendOrderFuwuTypeClickListener);
		carTypeRl.setOnClickListener(sendOrderCarTypeClickListener);
		baojieTypeRl.setOnClickListener(baoJieTypeClickListener);
		baojieZoneRl.setOnClickListener(baojieZoneClickListener);
		sendOrderKaisuoTypeRl.setOnClickListener(sendOrderKaisuoTypeClickListener);
		menbanRl.setOnClickListener(menbanRlClickListener);
		menbanDeleteIv.setOnClickListener(menbanDeleteClickListener);
		mensuoRl.setOnClickListener(mensuoRlClickListener);
		mensuoDeleteIv.setOnClickListener(mensuoDeleteClickListener);
		
		sendBtn.setOnClickListener(orderSendClickListener);
		// Every child of send_order_other_all shares otherChoiceClickListener, which switches on
		// the clicked row's id. checkInput expects each child to be a ViewGroup whose first child
		// is the label and whose second child is the right-tag text.
		ViewGroup otherRows = (ViewGroup) findViewById(R.id.send_order_other_all);
		for (int i = 0; i < otherRows.getChildCount(); i++) {
			otherRows.getChildAt(i).setOnClickListener(otherChoiceClickListener);
		}
		
		// Each of the four edit fields shows its companion icon only while it has focus. The icon
		// becomes INVISIBLE, not GONE, so the layout keeps its space.
		endAddressEdt.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					endAddressEdtIv.setVisibility(View.VISIBLE);
					
					
				} else {
					endAddressEdtIv.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		contactPersonEdt.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					contactPersonEdtIv.setVisibility(View.VISIBLE);
					
				} else {
					contactPersonEdtIv.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		contactPhoneEdt.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					contactPhoneEdtIv.setVisibility(View.VISIBLE);
					
				} else {
					contactPhoneEdtIv.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		contactAddressEdt.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					contactAddressEdtIv.setVisibility(View.VISIBLE);
					
				} else {
					contactAddressEdtIv.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	private void initTile() {
		titleTv.setText(typeName);
	}
	
	/**
	 * Reads the extras written by createIntent; absent ints default to -1 and absent names are
	 * null.
	 */
	private void getIntentValue() {
		typeId = getIntent().getIntExtra("typeId", -1);
		typeName = getIntent().getStringExtra("typeName");
		parentTypeId = getIntent().getIntExtra("parentTypeId", -1);
		parentTypeName = getIntent().getStringExtra("parentTypeName");
		
		LogUtils.LOGD(TAG, "typeName " + typeName + "     typeId " + typeId + "     parentTypeName " + parentTypeName + "     parentTypeId " + parentTypeId);
	}
	
	private void initVisiable(){
		// Exactly one service section is shown, chosen by typeId: 4, 6, 8 and 14 have their own,
		// the other types the rows of send_order_other_all that their BookOrder form needs. The
		// same ids drive checkInput and insertPojoJson.
		switch (typeId) {
		case 4://搬家：tag_4
			banjiaAll.setVisibility(View.VISIBLE);
			break;
		case 6://开锁：tag_6
			kaisou1All.setVisibility(View.VISIBLE);
			break;
		case 8://保洁：tag_8
			baojieAll.setVisibility(View.VISIBLE);
			break;
		case 14://管道：tag_14
			guandaoAll.setVisibility(View.VISIBLE);
			break;
		// Type 9 needs all three of its rows from the start. Types 10, 16 and 13 begin with only
		// the service-type row, and for 13 showChoiceDialog adds the rest once a service type is
		// picked.
		case 9://空调清洗
			showRows(View.VISIBLE, R.id.send_order_server_type_rl, R.id.send_order_jixing_rl, R.id.send_order_pishu_rl);
			break;
		case 10://油烟机清洗
		case 16://冰箱清洗
		case 13://空调维修: the other rows follow the service type
			showRows(View.VISIBLE, R.id.send_order_server_type_rl);
			break;
		case 12://洗衣机维修
			showRows(View.VISIBLE, R.id.send_order_server_type_rl, R.id.send_order_pinpai_rl, R.id.send_order_desc_rl);
			break;
		case 15://油烟机维修
		case 17://冰箱维修
			showRows(View.VISIBLE, R.id.send_order_pinpai_rl, R.id.send_order_desc_rl);
			break;
		case 18://推拿
		case 19://宠物
			showRows(View.VISIBLE, R.id.send_order_items_rl);
			break;
		default:
			break;
		}
	}

	/**
	 * Applies one visibility to each given row id, looking each row up on every call.
	 */
	private void showRows(int visibility, int... ids) {
		for (int id : ids) {
			findViewById(id).setVisibility(visibility);
		}
	}

	/** The choice shown in a row's right tag, or null while it still asks for one. */
	private String chosen(int tagId) {
		// Both placeholders count as no choice, so a row reads null until a real value is set. For
		// example, a brand tag still showing 请选择 yields null, and checkInput reports that row.
		String text = ((TextView) findViewById(tagId)).getText().toString();
		return "请选择".equals(text) || "请填写".equals(text) ? null : text;
	}

	private void queryMostTimesAddress() {
		// Queries all stored addresses, most used first and, on equal counts, the newest id first.
		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = "addressUseTimes DESC , _id DESC";
		
		Cursor cursor = getContentResolver().query(CommonContract.Address.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		// The loop body ends in break, so at most the first row is taken. An empty cursor leaves
		// the fields null and 0 and the contact fields unfilled.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int idIndex = cursor.getColumnIndex("_id");
				int provinceIndex = cursor.getColumnIndex("addressProvince");
				int cityIndex = cursor.getColumnIndex("addressCity");
				int districtIndex = cursor.getColumnIndex("addressCanton");
				int streetIndex = cursor.getColumnIndex("addressStreet");
				int nameIndex = cursor.getColumnIndex("addressUserName");
				int phoneIndex = cursor.getColumnIndex("addressUserPhone");
				int addressIndex = cursor.getColumnIndex("addressFull");
				int userTimesIndex = cursor.getColumnIndex("addressUseTimes");
				
				addressID = cursor.getInt(idIndex);
				provinceStr = cursor.getString(provinceIndex);
				cityStr = cursor.getString(cityIndex);
				districtStr = cursor.getString(districtIndex);
				streetStr = cursor.getString(streetIndex);
				nameStr = cursor.getString(nameIndex);
				phonetStr = cursor.getString(phoneIndex);
				addressStr = cursor.getString(addressIndex);
				userTimes = cursor.getInt(userTimesIndex);
				initAddress();
				break;
			}
			
			// Closed whether or not a row was found.
			cursor.close();
		}
	}
	
	/**
	 * Only name, phone and full address are shown; the region parts stay in fields for fillMap and
	 * formAddress.
	 */
	private void initAddress() {
		contactPersonEdt.setText(nameStr);
		contactPhoneEdt.setText(phonetStr);
		contactAddressEdt.setText(addressStr);
	}
	
	private OnClickListener titleLeftClickListener = new OnClickListener() {	
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	/**
	 * 点击时间选择监听
	 **/
	private OnClickListener sendOrderTimeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing the flag makes the next date callback count as a real pick.
			isFirstDateShow = false;
			DialogFragment dateDialogFragment = new DatePickerFragment(OnDateChangedListener);
			dateDialogFragment.show(getSupportFragmentManager(), "datePicker");
		}
	};
	
	/**
	 * 选择时间监听
	 **/
	private DatePickerDialog.OnDateSetListener  OnDateChangedListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			// A callback right after a handled one only clears the flag.
			if (isFirstDateShow) {
				isFirstDateShow = false;
			} else {
				isFirstDateShow = true;
				isFirstTimeShow = false;
				// 弹出第二层时间选择
				DialogFragment timeDialogFragment = new TimePickerFragment(onTimeSetListener);
				timeDialogFragment.show(getSupportFragmentManager(), "timePicker");
				
				// A repeated pick empties the buffer and restores the placeholder, so the row
				// shows a value only once a time is also set. Cancelling the time picker leaves
				// the booking time unset for the checks.
				if (timeStr == null) {
					timeStr = new StringBuffer();
				} else {
					timeStr.setLength(0);
					orderTimeRightTag.setText("请选择");
				}
				
				// monthOfYear counts from 0, hence the + 1: month index 0 is written as 1月.
				timeStr.append(year).append("年").append(monthOfYear + 1).append("月").append(dayOfMonth).append("日");
			}
		}
	};
	
	/** A date picker recreated by the system, after a rotation for example, delivers here. */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Runs the same guarded listener, so both delivery paths share isFirstDateShow.
		OnDateChangedListener.onDateSet(view, year, monthOfYear, dayOfMonth);
	}
	
	// 第二层时间选择监听
	private TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Same guard as the date listener, using isFirstTimeShow.
			if (isFirstTimeShow) {
				isFirstTimeShow = false;
			} else {
				isFirstTimeShow = true;
				// Appends to the date part. Hours are not padded but minutes below 10 get a
				// leading zero, so hour 9 and minute 5 give " 9:05", and 14 and 30 give " 14:30".
				timeStr.append(" ").append(hourOfDay).append(":");
				if (minute <= 9) {
					timeStr.append("0");
				}
				timeStr.append(minute);
				
				// Only now does the tag leave its placeholder, which is what the input checks
				// test.
				orderTimeRightTag.setText(timeStr);
			}
		}
	};

	/**
	 * 点击服务类型监听
	 **/
	private OnClickListener sendOrderFuwuTypeClickListener = new OnClickListener() {
		public void onClick(View v) {
			// The dialog and its list are built on the first click and reused, so the four pipe
			// options are fixed for the activity's life.
			if (fuwuTypeDialog == null) {
				fuwuTypeDialog = new Dialog(context, R.style.dialog);
				fuwuTypeDialog.setContentView(R.layout.listview_order_type);
				fuwuTypeDialog.setCanceledOnTouchOutside(true);

				ListView listView = (ListView) fuwuTypeDialog
						.findViewById(R.id.listview_order_type_listview);

				List<String> list = new ArrayList<String>();
				list.add("马桶");
				list.add("地漏");
				list.add("厨房管道");
				list.add("室外管道");

				listView.setAdapter(new TypeAdapter(context, list));
				listView.setOnItemClickListener(onItemClickListener);
			}
			fuwuTypeDialog.show();
		}
	};
	// 选择服务类型监听
	private android.widget.AdapterView.OnItemClickListener onItemClickListener = new android.widget.AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TypeAdapter typeAdapter = (TypeAdapter) parent.getAdapter();
			// The picked text goes into fuwuTypeStr, which checkInput and GuanDaoOrder read, and
			// into the tag for display.
			fuwuTypeStr = String.valueOf(typeAdapter.getItem(position));
			guandaoFuwuTypeRightTag.setText(fuwuTypeStr);
			fuwuTypeDialog.dismiss();
		}
	};

	/**
	 * 点击用车类型监听
	 **/
	private OnClickListener sendOrderCarTypeClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Built once. Each of the three rows sets the tag and carType to the same label and
			// closes the dialog.
			if (carTypeDialog == null) {
				carTypeDialog = new Dialog(context, R.style.dialog);
				carTypeDialog.setContentView(R.layout.activity_order_car_type);
				carTypeDialog.setCanceledOnTouchOutside(true);

				RelativeLayout miaoBaoRl = (RelativeLayout) carTypeDialog.findViewById(R.id.miao_bao_rl);
				RelativeLayout xiangHuoRl = (RelativeLayout) carTypeDialog.findViewById(R.id.xiang_huo_rl);
				RelativeLayout daKaRl = (RelativeLayout) carTypeDialog.findViewById(R.id.da_ka_rl);

				miaoBaoRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						carTypeRightTag.setText("面包车");
						carType = "面包车";
						carTypeDialog.dismiss();
					}
				});
				xiangHuoRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						carTypeRightTag.setText("箱货车");
						carType = "箱货车";
						carTypeDialog.dismiss();
					}
				});
				daKaRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						carTypeRightTag.setText("大卡车");
						carType = "大卡车";
						carTypeDialog.dismiss();
					}
				});
			}
			carTypeDialog.show();
		}
	};

	/**
	 * 点击服务类型监听
	 **/
	private OnClickListener baoJieTypeClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Built once like the pipe dialog; only the chosen text in baojieType is read later.
			if (baojieTypeDialog == null) {
				baojieTypeDialog = new Dialog(context, R.style.dialog);
				baojieTypeDialog.setContentView(R.layout.listview_order_type);
				baojieTypeDialog.setCanceledOnTouchOutside(true);

				ListView listView = (ListView) baojieTypeDialog.findViewById(R.id.listview_order_type_listview);

				List<String> list = new ArrayList<String>();
				list.add("开荒");
				list.add("公司");
				list.add("家居");
				

				listView.setAdapter(new TypeAdapter(context, list));
				listView.setOnItemClickListener(baojieTypeOnItemClickListener);
			}
			baojieTypeDialog.show();
		}
	};

	// 选择服务类型
	private android.widget.AdapterView.OnItemClickListener baojieTypeOnItemClickListener = new android.widget.AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TypeAdapter typeAdapter = (TypeAdapter) parent.getAdapter();
			baojieType = String.valueOf(typeAdapter.getItem(position));
			baojieTypeRightTag.setText(baojieType);
			baojieTypeDialog.dismiss();
		}
	};

	// 点击服务区域监听
	private OnClickListener baojieZoneClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Area ranges are passed on as text, and serverZone is stored as chosen in
			// BaojieOrder.time.
			if (baojieZoneDialog == null) {
				baojieZoneDialog = new Dialog(context, R.style.dialog);
				baojieZoneDialog.setContentView(R.layout.listview_order_type);
				baojieZoneDialog.setCanceledOnTouchOutside(true);

				ListView listView = (ListView) baojieZoneDialog
						.findViewById(R.id.listview_order_type_listview);

				List<String> list = new ArrayList<String>();
				list.add("50平方米─100平方米");
				list.add("100平方米─150平方米");
				list.add("150平方米─200平方米");
				list.add("200平方米─250平方米");
				list.add("250平方米─300平方米");
				list.add("300平方米以上");
				listView.setAdapter(new TypeAdapter(context, list));
				listView.setOnItemClickListener(baojieZoneOnItemClickListener);
			}
			baojieZoneDialog.show();
		}
	};

	// 选择区域监听
	private android.widget.AdapterView.OnItemClickListener baojieZoneOnItemClickListener = new android.widget.AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			TypeAdapter typeAdapter = (TypeAdapter) parent.getAdapter();
			serverZone = String.valueOf(typeAdapter.getItem(position));
			baojieZoneRightTag.setText(serverZone);
			baojieZoneDialog.dismiss();
		}
	};

	/**
	 * 点击服务类型监听
	 **/
	private OnClickListener sendOrderKaisuoTypeClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Built once with two fixed types; its item listener also switches the photo blocks.
			if (kaisuoTypeDialog == null) {
				kaisuoTypeDialog = new Dialog(context, R.style.dialog);
				kaisuoTypeDialog.setContentView(R.layout.listview_order_type);
				kaisuoTypeDialog.setCanceledOnTouchOutside(true);

				ListView listView = (ListView) kaisuoTypeDialog.findViewById(R.id.listview_order_type_listview);

				List<String> list = new ArrayList<String>();
				list.add("开锁");
				list.add("换锁");
			
				listView.setAdapter(new TypeAdapter(context, list));
				listView.setOnItemClickListener(kaisuoTypeOnItemClickListener);
			}
			kaisuoTypeDialog.show();
		}
	};

	// 选择服务类型
	private android.widget.AdapterView.OnItemClickListener kaisuoTypeOnItemClickListener = new android.widget.AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			TypeAdapter typeAdapter = (TypeAdapter) parent.getAdapter();
			// The previous type tells whether the choice changed.
			String oldType = suoType;
			suoType = String.valueOf(typeAdapter.getItem(position));
			kaisuoRightTag.setText(suoType);
			kaisuoTypeDialog.dismiss();
			
			// Switching to 开锁 discards any mensuo photo, and switching to 换锁 any menban photo, so
			// myCaptureFile never keeps a photo of the hidden block. Picking the same type again
			// keeps the current photo. The first pick also runs the delete, which only resets that
			// block.
			if (suoType.equals("开锁")) {
				if (!suoType.equals(oldType)) {
					mensuoDeleteClickListener.onClick(mensuoDeleteIv);
				}
				// kaisou2All stays visible once any type is picked; only the photo block inside it
				// changes.
				kaisou2All.setVisibility(View.VISIBLE);
				mensuoLl.setVisibility(View.GONE);
				menbanLl.setVisibility(View.VISIBLE);
			} else if (suoType.equals("换锁")) {
				if (!suoType.equals(oldType)) {
					menbanDeleteClickListener.onClick(menbanDeleteIv);
				}
				kaisou2All.setVisibility(View.VISIBLE);
				mensuoLl.setVisibility(View.VISIBLE);
				menbanLl.setVisibility(View.GONE);
			}
		}
	};
	
	private OnClickListener menbanRlClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Asks the camera to write into a fresh file from setUpPhotoFile. When that file
			// cannot be made, the path is null and the camera still opens, but
			// handleBigCameraPhoto ignores its reply.
			if (isIntentAvailable(BookOrderActivity.this, MediaStore.ACTION_IMAGE_CAPTURE)) {
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				try {  
					File f = setUpPhotoFile();
					mCurrentPhotoPath = f.getAbsolutePath();
	                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(f));  
	            } catch (IOException e) {
	                e.printStackTrace();
	                mCurrentPhotoPath = null;
	            } 
	            // IMG_MEN_BAN routes the reply to the menban preview.
	            startActivityForResult(takePictureIntent, IMG_MEN_BAN);  
			} else {
				ToastUtils.showToast(context, "未检测到相机", Toast.LENGTH_SHORT);
			}
		}
	};
	private OnClickListener menbanDeleteClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Returns the block to its empty state and puts the capture listener back on the row,
			// which handleBigCameraPhoto had removed. The shared photo file and upload flag are
			// cleared whichever block is deleted.
			menbanIv.setVisibility(View.GONE);
			menbanRl.setOnClickListener(menbanRlClickListener);
			menbanDeleteIv.setVisibility(View.GONE);
			menbanAddIv.setVisibility(View.VISIBLE);
			myCaptureFile = null;
			isUploadImageSuccess = false;
		}
	};
	private OnClickListener mensuoRlClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (isIntentAvailable(BookOrderActivity.this, MediaStore.ACTION_IMAGE_CAPTURE)) {  
	            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
	            try {  
		            File f = setUpPhotoFile();  
		            mCurrentPhotoPath = f.getAbsolutePath();  
	                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(f));  
	            } catch (IOException e) {  
	                e.printStackTrace();  
	                mCurrentPhotoPath = null;  
	            }  
	            // Same as the menban capture, routed to the mensuo block by IMG_MEN_SUO.
	            startActivityForResult(takePictureIntent, IMG_MEN_SUO);
			} else {
				ToastUtils.showToast(context, "未检测到相机", Toast.LENGTH_SHORT);
			}
		}
	};
	private OnClickListener mensuoDeleteClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Mirror of the menban delete for the mensuo block.
			mensuoIv.setVisibility(View.GONE);
			mensuoRl.setOnClickListener(mensuoRlClickListener);
			mensuoDeleteIv.setVisibility(View.GONE);
			mensuoAddIv.setVisibility(View.VISIBLE);
			myCaptureFile = null;
			isUploadImageSuccess = false;
		}
	};
	
	/**
	 * 其他类型的选择: the service types the backend serves for the type, the form's short lists, the
	 * description through EditActivity and the massage or pet items through their screens.
	 */
	private OnClickListener otherChoiceClickListener = new OnClickListener() {
		public void onClick(View v) {
			// One case for each row this listener is bound to; an id without a case is ignored.
			switch (v.getId()) {
			case R.id.send_order_server_type_rl:
				// Type 13 offers two fixed service types; every other type asks the backend
				// through startOptionThread.
				if (typeId == 13) {
					showChoiceDialog(R.id.send_order_server_type_right_tag, Arrays.asList("移机", "维修"));
				} else {
					startOptionThread();
				}
				break;
			case R.id.send_order_jixing_rl:
				showChoiceDialog(R.id.send_order_jixing_right_tag, Arrays.asList("挂机", "柜机"));
				break;
			case R.id.send_order_pishu_rl:
				showChoiceDialog(R.id.send_order_pishu_right_tag, Arrays.asList("1匹", "1.5匹", "2匹", "3匹", "5匹"));
				break;
			case R.id.send_order_leixing_rl:
				// The type list depends on the chosen service type: 移机 gives 拆机, 装机 and 拆装, and
				// anything else, including no choice yet, gives 挂机 and 柜机.
				showChoiceDialog(R.id.send_order_leixing_right_tag, "移机".equals(chosen(R.id.send_order_server_type_right_tag))
						? Arrays.asList("拆机", "装机", "拆装") : Arrays.asList("挂机", "柜机"));
				break;
			case R.id.send_order_pinpai_rl:
				showChoiceDialog(R.id.send_order_pinpai_right_tag, brands());
				break;
			case R.id.send_order_desc_rl:
				// Opens the editor with the current description, or with null while the tag shows
				// a placeholder; the reply comes back under EDIT_DESC.
				startActivityForResult(EditActivity.createIntent(context, "详情", chosen(R.id.send_order_desc_right_tag)), EDIT_DESC);
				break;
			case R.id.send_order_items_rl:
				// Type 18 opens TuinaActivity and any other type PetActivity; the chosen items
				// come back under CHOOSE_ITEMS.
				startActivityForResult(typeId == 18 ? TuinaActivity.createIntent(context) : PetActivity.createIntent(context), CHOOSE_ITEMS);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Brand list for the pinpai row, chosen by typeId. Types without their own case, such as 17,
	 * get the default list.
	 */
	private List<String> brands() {
		switch (typeId) {
		case 12:
			return Arrays.asList("海尔", "小天鹅", "美的", "西门子", "其他");
		case 13:
			return Arrays.asList("格力", "美的", "海尔", "奥克斯", "其他");
		case 15:
			return Arrays.asList("方太", "老板", "华帝", "帅康", "其他");
		default:
			return Arrays.asList("海尔", "美的", "西门子", "容声", "其他");
		}
	}

	/** 服务类型: the options the backend serves for the type. */
	private void startOptionThread() {
		// Without a network connection no thread starts and no dialog opens.
		if (!ActivityUtils.checkNetWork(context)) {
			ToastUtils.showToast(context, "网络连接错误", Toast.LENGTH_SHORT);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				// The query runs off the main thread, and only the dialog is built back on it.
				final List<OrderOption> options = new OrderOptionService(context).queryOrderOption(typeId);
				runOnUiThread(new Runnable() {
					public void run() {
						List<String> list = new ArrayList<String>();
						// A null reply gives an empty list, so the dialog still opens, with no
						// rows.
						if (options != null) {
							for (OrderOption option : options) {
								list.add(option.getOptionDesc());
							}
						}
						showChoiceDialog(R.id.send_order_server_type_right_tag, list);
					}
				});
			}
		}).start();
	}

	/**
	 * Unlike the cached dialogs, this builds a new dialog on every call. It writes the picked text
	 * straight into the row's right tag, which is where chosen and checkInput read it.
	 */
	private void showChoiceDialog(final int tagId, List<String> list) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.listview_order_type);
		dialog.setCanceledOnTouchOutside(true);
		ListView listView = (ListView) dialog.findViewById(R.id.listview_order_type_listview);
		listView.setAdapter(new TypeAdapter(context, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String value = String.valueOf(parent.getAdapter().getItem(position));
				((TextView) findViewById(tagId)).setText(value);
				dialog.dismiss();
				// Only the type 13 service-type choice reshapes the form.
				if (typeId == 13 && tagId == R.id.send_order_server_type_right_tag) {
					// 移机 asks for its type and model, 维修 for brand, type and description
					((TextView) findViewById(R.id.send_order_leixing_right_tag)).setText("请选择");
					// The leixing list changes with the service type, so any earlier leixing
					// choice is reset to the placeholder. 移机 then shows jixing and hides pinpai
					// and desc, and any other choice does the opposite, so checkInput validates
					// exactly the rows insertPojoJson reads for that service type.
					showRows(View.VISIBLE, R.id.send_order_leixing_rl);
					boolean yiji = "移机".equals(value);
					showRows(yiji ? View.VISIBLE : View.GONE, R.id.send_order_jixing_rl);
					showRows(yiji ? View.GONE : View.VISIBLE, R.id.send_order_pinpai_rl, R.id.send_order_desc_rl);
				}
			}
		});
		dialog.show();
	}

	private OnClickListener orderSendClickListener = new OnClickListener() {

		public void onClick(View v) {
			// A lock order (typeId 6) must upload its photo before the order is built, because the
			// order JSON carries the returned picture URLs. The flag stays true after a successful
			// upload until the photo is deleted, so later clicks send directly without uploading again.
			if ((typeId == 6) && (!isUploadImageSuccess)) {
				if (checkSuoInput()) {
					startUploadThread();
				}
			} else {
				// Common fields, the order content type and the type-specific bookForm JSON go
				// into one map, which the send thread passes on.
				if (checkInput()) {
					Map<String, String> map = new HashMap<String, String>();
					fillMap(map);
					map.put("orderContentType", "book");
					insertPojoJson(map);
					startSendOrderThread(map);
				}
			}
		}
	};
	
	/**
	 * Checks run in order and stop at the first failure with its toast: time, lock type, photo,
	 * then contact fields and login. A missing login also opens LoginActivity, and the result
	 * stays false.
	 */
	private boolean checkSuoInput() {
		boolean result = false;
		
		if (orderTimeRightTag.getText().toString().equals("请选择")) {
			ToastUtils.showToast(context, "请选择预约时间", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(suoType)) {
			ToastUtils.showToast(context, "请选择服务类型", Toast.LENGTH_SHORT);
		} else if (myCaptureFile == null) {
			ToastUtils.showToast(context, "请上传图片", Toast.LENGTH_SHORT);
		} else {
			// Contact strings are refreshed from the edit fields here, so fillMap later sends what
			// the user typed.
			nameStr = contactPersonEdt.getText().toString();
			phonetStr = contactPhoneEdt.getText().toString();
			addressStr = contactAddressEdt.getText().toString();
			if (TextUtils.isEmpty(nameStr)) {
				ToastUtils.showToast(context, "请输入联系人", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(phonetStr)) {
				ToastUtils.showToast(context, "请输入联系电话", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(addressStr)) {
				ToastUtils.showToast(context, "请输入服务地址", Toast.LENGTH_SHORT);
			} else if (!ActivityUtils.isLogin()) {
				ToastUtils.showToast(context, "您还没有登录，请登录。", Toast.LENGTH_SHORT);
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			} else {
				result = true;
			}
		}
		
		return result;
	}

	/** 检查输入数据 **/
	private boolean checkInput() {
		// Like checkSuoInput, the first failure shows a toast and returns false. After the time,
		// each type checks its own fields, then the contact fields and login are checked for every
		// type.
		boolean result = false;
		
		if (orderTimeRightTag.getText().toString().equals("请选择")) {
			ToastUtils.showToast(context, "请选择预约时间", Toast.LENGTH_SHORT);
		} else {
			switch (typeId) {
			case 4:// tag_4 搬家
				endAddress = endAddressEdt.getText().toString();
				if (TextUtils.isEmpty(endAddress)) {
					ToastUtils.showToast(context, "请输入目的地", Toast.LENGTH_SHORT);
					return result;
				} else if (TextUtils.isEmpty(carType)) {
					ToastUtils.showToast(context, "请选择需求车型", Toast.LENGTH_SHORT);
					return result;
				} else {
				}
				break;
			case 6://tag_6 开锁
				if (TextUtils.isEmpty(suoType)) {
					ToastUtils.showToast(context, "请选择服务类型", Toast.LENGTH_SHORT);
					return result;
				}
				
				// Only the URL of the chosen type's photo is required; the upload handler sets it.
				if (suoType.equals("开锁")) {
					if (TextUtils.isEmpty(menBigPicture)) {
						ToastUtils.showToast(context, "请上传门的图片", Toast.LENGTH_SHORT);
						return result;
					}
				} else if (suoType.equals("换锁")) {
					if (TextUtils.isEmpty(suoBigPicture)) {
						ToastUtils.showToast(context, "请上传门锁图片", Toast.LENGTH_SHORT);
						return result;
					}
					
				}
				break;
			case 8:// tag_8 保洁
				if (TextUtils.isEmpty(baojieType)) {
					ToastUtils.showToast(context, "请选择保洁类型", Toast.LENGTH_SHORT);
					return result;
				} else if (TextUtils.isEmpty(serverZone)) {
					ToastUtils.showToast(context, "请选择服务空间", Toast.LENGTH_SHORT);
					return result;
				}
				break;
			case 14://tag_14 管道
				if (TextUtils.isEmpty(fuwuTypeStr)) {
					ToastUtils.showToast(context, "请选择服务类型", Toast.LENGTH_SHORT);
					return result;
				} 
				break;
			default:
				// 其他类型: each row shown must have its choice, in the form's order
				ViewGroup otherRows = (ViewGroup) findViewById(R.id.send_order_other_all);
				// Walks the rows in layout order and stops at the first visible one still on a
				// placeholder. Hidden rows are skipped, so the rows that initVisiable or
				// showChoiceDialog made visible are exactly the ones required.
				for (int i = 0; i < otherRows.getChildCount(); i++) {
					ViewGroup row = (ViewGroup) otherRows.getChildAt(i);
					String tag = ((TextView) row.getChildAt(1)).getText().toString();
					if (row.getVisibility() == View.VISIBLE && chosen(row.getChildAt(1).getId()) == null) {
						// The prompt is built from the row's label: a tag showing 请填写 gives 请输入
						// plus the label, and any other placeholder gives 请选择 plus the label.
						ToastUtils.showToast(context, ("请填写".equals(tag) ? "请输入" : "请选择") + ((TextView) row.getChildAt(0)).getText(), Toast.LENGTH_SHORT);
						return result;
					}
				}
				break;
			}
			
			nameStr = contactPersonEdt.getText().toString();
			phonetStr = contactPhoneEdt.getText().toString();
			addressStr = contactAddressEdt.getText().toString();
			if (TextUtils.isEmpty(nameStr)) {
				ToastUtils.showToast(context, "请输入联系人", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(phonetStr)) {
				ToastUtils.showToast(context, "请输入联系电话", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(addressStr)) {
				ToastUtils.showToast(context, "请输入服务地址", Toast.LENGTH_SHORT);
			} else if (!ActivityUtils.isLogin()) {
				ToastUtils.showToast(context, "您还没有登录，请登录。", Toast.LENGTH_SHORT);
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			} else {
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * Fields every order carries: type ids and names, device and location values from MemberConfig
	 * and ThreePartyConfig, member id and phone, and the address. Region parts come from the
	 * stored row; address, person and phone come from the edit fields as the input check read
	 * them.
	 */
	private void fillMap(Map<String, String> map) {
		
		map.put("parentTypeId", String.valueOf(parentTypeId));
		map.put("parentTypeName", parentTypeName);
		map.put("typeId", String.valueOf(typeId));
		map.put("typeName", typeName);
		
		map.put("phoneType", "android");// 手机类型
		map.put("orderSubmitSource", "android");// 下单来源
		map.put("phoneUuid", MemberConfig.PHONE_UUID);// 手机标识 
		map.put("geTuiClientId", ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);// 个推clientId
		map.put("lat", String.valueOf(MemberConfig.PHONE_LAT));
		map.put("lng", String.valueOf(MemberConfig.PHONE_LNG));
		map.put("memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));
		map.put("memberLoginPhone",
				String.valueOf(MemberConfig.MEMBER_INFO.getPhone()));
		map.put("province", provinceStr);
		map.put("city", cityStr);
		map.put("district", districtStr);
		map.put("street", streetStr);
		map.put("address", addressStr);
		map.put("contactsPerson", nameStr);
		map.put("contactsPhone", phonetStr);
	}

	/**
	 * Adds bookForm, the Gson JSON of a per-type form. Types 4, 6, 8 and 14 use the private
	 * classes of this activity with contact fields, and the others use nested BookOrder classes
	 * with an Address from formAddress. A type without a case adds no bookForm.
	 */
	private void insertPojoJson(Map<String, String> map) {
		
		switch (typeId) {
		case 4:
			BanJiaOrder banJiaOrder = new BanJiaOrder();
			banJiaOrder.bookTime = timeStr.toString();
			banJiaOrder.carType = carType;
			// Type 4 takes the contact address as the start and endAddress, read by checkInput, as
			// the destination.
			banJiaOrder.startAddress = addressStr;
			banJiaOrder.endAddress = endAddress;
			banJiaOrder.contactName = nameStr;
			banJiaOrder.contactPhone = phonetStr;
			banJiaOrder.contactAddress = addressStr;
			
			map.put("bookForm", new Gson().toJson(banJiaOrder));
			break;
		case 6:
			SuoOrder suoOrder = new SuoOrder();
			suoOrder.bookTime = timeStr.toString();
			suoOrder.type = suoType;
			// The upload handler filled only the pair of the chosen type; the other pair keeps its
			// earlier value, null if never set.
			suoOrder.menBigPicture = menBigPicture;
			suoOrder.menSmallPicture = menSmallPicture;
			suoOrder.suoBigPicture = suoBigPicture;
			suoOrder.suoSmallPicture = suoSmallPicture;
			suoOrder.contactName = nameStr;
			suoOrder.contactPhone = phonetStr;
			suoOrder.contactAddress = addressStr;
			
			map.put("bookForm", new Gson().toJson(suoOrder));
			break;
		case 8:
			BaojieOrder baojieOrder = new BaojieOrder();
			baojieOrder.bookTime = timeStr.toString();
			baojieOrder.type = baojieType;
			// The chosen area range goes into the field named time.
			baojieOrder.time = serverZone;
			baojieOrder.contactName = nameStr;
			baojieOrder.contactPhone = phonetStr;
			baojieOrder.contactAddress = addressStr;
			
			map.put("bookForm", new Gson().toJson(baojieOrder));
			break;
		case 14:
			GuanDaoOrder guanDaoOrder = new GuanDaoOrder();
			guanDaoOrder.bookTime = timeStr.toString();
			guanDaoOrder.type = fuwuTypeStr;
			guanDaoOrder.contactName = nameStr;
			guanDaoOrder.contactPhone = phonetStr;
			guanDaoOrder.contactAddress = addressStr;
			
			map.put("bookForm", new Gson().toJson(guanDaoOrder));
			break;
		case 9:
			BookOrder.KongtiaoClear kongtiaoClear = new BookOrder.KongtiaoClear();
			kongtiaoClear.bookTime = timeStr.toString();
			kongtiaoClear.address = formAddress();
			// Each value comes through chosen, so a row left on its placeholder would be sent as
			// null; checkInput rejects that for every visible row.
			kongtiaoClear.type = chosen(R.id.send_order_server_type_right_tag);
			kongtiaoClear.jixing = chosen(R.id.send_order_jixing_right_tag);
			kongtiaoClear.pishu = chosen(R.id.send_order_pishu_right_tag);
			map.put("bookForm", new Gson().toJson(kongtiaoClear));
			break;
		case 10:
			BookOrder.YouyanjiClear youyanjiClear = new BookOrder.YouyanjiClear();
			youyanjiClear.bookTime = timeStr.toString();
			youyanjiClear.address = formAddress();
			youyanjiClear.type = chosen(R.id.send_order_server_type_right_tag);
			map.put("bookForm", new Gson().toJson(youyanjiClear));
			break;
		case 12:
			BookOrder.XiyijiRepari xiyijiRepari = new BookOrder.XiyijiRepari();
			xiyijiRepari.bookTime = timeStr.toString();
			xiyijiRepari.address = formAddress();
			xiyijiRepari.type = chosen(R.id.send_order_server_type_right_tag);
			xiyijiRepari.pinpai = chosen(R.id.send_order_pinpai_right_tag);
			xiyijiRepari.desc = chosen(R.id.send_order_desc_right_tag);
			map.put("bookForm", new Gson().toJson(xiyijiRepari));
			break;
		case 13:
			BookOrder.kongtiaoRepair kongtiaoRepair = new BookOrder.kongtiaoRepair();
			kongtiaoRepair.bookTime = timeStr.toString();
			kongtiaoRepair.address = formAddress();
			kongtiaoRepair.serverType = chosen(R.id.send_order_server_type_right_tag);
			// Only the fields of the chosen service type are set, and the other group stays null.
			// The leixing row supplies yiji_type for 移机 and weixiu_type otherwise.
			if ("移机".equals(kongtiaoRepair.serverType)) {
				kongtiaoRepair.yiji_type = chosen(R.id.send_order_leixing_right_tag);
				kongtiaoRepair.yiji_jixing = chosen(R.id.send_order_jixing_right_tag);
			} else {
				kongtiaoRepair.weixiu_pipai = chosen(R.id.send_order_pinpai_right_tag);
				kongtiaoRepair.weixiu_type = chosen(R.id.send_order_leixing_right_tag);
				kongtiaoRepair.weixiu_desc = chosen(R.id.send_order_desc_right_tag);
			}
			map.put("bookForm", new Gson().toJson(kongtiaoRepair));
			break;
		case 15:
			BookOrder.YouyanjiRepair youyanjiRepair = new BookOrder.YouyanjiRepair();
			youyanjiRepair.bookTime = timeStr.toString();
			youyanjiRepair.address = formAddress();
			youyanjiRepair.pinpai = chosen(R.id.send_order_pinpai_right_tag);
			youyanjiRepair.desc = chosen(R.id.send_order_desc_right_tag);
			map.put("bookForm", new Gson().toJson(youyanjiRepair));
			break;
		case 16:
			BookOrder.BingxiangClear bingxiangClear = new BookOrder.BingxiangClear();
			bingxiangClear.bookTime = timeStr.toString();
			bingxiangClear.address = formAddress();
			bingxiangClear.type = chosen(R.id.send_order_server_type_right_tag);
			map.put("bookForm", new Gson().toJson(bingxiangClear));
			break;
		case 17:
			BookOrder.BingxiangRepair bingxiangRepair = new BookOrder.BingxiangRepair();
			bingxiangRepair.bookTime = timeStr.toString();
			bingxiangRepair.address = formAddress();
			bingxiangRepair.pinpai = chosen(R.id.send_order_pinpai_right_tag);
			bingxiangRepair.desc = chosen(R.id.send_order_desc_right_tag);
			map.put("bookForm", new Gson().toJson(bingxiangRepair));
			break;
		case 18:
		case 19:
			BookOrder.PetTuina petTuina = new BookOrder.PetTuina();
			petTuina.bookTime = timeStr.toString();
			// The item list set in onActivityResult. checkInput requires the items row to be off
			// its placeholder, and the tag leaves the placeholder only for a non-empty list.
			petTuina.petAnTuinas = petAnTuinas;
			map.put("bookForm", new Gson().toJson(petTuina));
			break;
			default:
				break;
		}
	}

	/** The contact and service address as the form holds it. */
	private Address formAddress() {
		// Rebuilds the stored address from the form. Id and use count come from the prefilled row,
		// and name, phone and full address from the last input check.
		Address address = new Address();
		address.setId(addressID);
		address.setProvince(provinceStr);
		address.setCity(cityStr);
		address.setDistrict(districtStr);
		address.setStreet(streetStr);
		address.setName(nameStr);
		address.setPhone(phonetStr);
		address.setFullAddress(addressStr);
		address.setUserTimes(userTimes);
		return address;
	}

	/** 发送订单线程 **/
	private class SendOrderThread implements Runnable {
		/**
		 * The map built on the main thread. The worker only reads it, and on failure hands it back
		 * in the message.
		 */
		private Map<String, String> map;

		private SendOrderThread(Map<String, String> map) {
			this.map = map;
		}

		public void run() {
			// The service is created lazily and shared with UploadFileThread.
			if (orderService == null) {
				orderService = new OrderAddService(context);
			}
			// A blocking call, which is why it runs on this worker thread; its boolean becomes
			// result code 0 or 1 in the message bundle.
			boolean result = orderService.sendOrderBianAtOnce(map);

			Message msg = new Message();
			Bundle bundle = new Bundle();

			if (result) {
				bundle.putInt("result", 0);
			} else {
				bundle.putInt("result", 1);
				// The failure carries the map, so the fail screen receives the whole order.
				bundle.putSerializable("map", (Serializable) map);
			}
			msg.setData(bundle);
			SendOrderHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Created with the activity on the main thread, so the workers' messages are handled there,
	 * where views and startActivity can be used.
	 */
	@SuppressLint("HandlerLeak")
	private Handler SendOrderHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LogUtils.LOGD(TAG, "发单线程 停止转圈");
			// The spinner from startSendOrderThread is dismissed before either outcome.
			sendOrderProgressBar.dismiss();
			Bundle bundle = msg.getData();
			if (bundle.getInt("result") == 0) {					
				// On success the prefilled address row gets the current time as its last use and
				// its count raised by one, for example 3 becomes 4, which moves it up in the next
				// query's sort order.
				ContentValues contentValues = new ContentValues();
				contentValues.put("addressLastUseTime", new Date().getTime());
				contentValues.put("addressUseTimes", userTimes +1);
				String addresswhere = "_id = ? ";
				String[] addressSelectionArgs = { String.valueOf(addressID) };
				context.getContentResolver().update(CommonContract.Address.CONTENT_URI,contentValues,addresswhere,addressSelectionArgs);
				
				Intent intent = new Intent(context, OrderSuccessActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, OrderFailActivity.class);
				// The same bundle, already holding the result code and the map, gains the address
				// id, use count and order type, and travels as the extra named bundle.
				bundle.putInt("userTimes", userTimes);
				bundle.putInt("addressID", addressID);
				bundle.putString("orderType", "BOOK");
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		};
	};
	
	/** 开启发送订单线程 **/
	private void startSendOrderThread(Map<String, String> map) {
		// Without a network connection only a toast is shown and no thread starts.
		if (ActivityUtils.checkNetWork(context)) {
			if (sendOrderProgressBar == null) {
				sendOrderProgressBar = new LoadingProgressBar(context);
			}

			// An existing spinner is reused; while a send runs it cannot be cancelled.
			if (!sendOrderProgressBar.isShowing()) {
				sendOrderProgressBar.show();
				sendOrderProgressBar.setCancelable(false);
				LogUtils.LOGD(TAG, "开启发送订单线程 开始转动");
			} else {
				LogUtils.LOGD(TAG, "开启发送订单线程 没有转动");
			}
			Thread thread = new Thread(new SendOrderThread(map));
			thread.start();
		} else {
			ToastUtils.showToast(context, "网络连接错误", Toast.LENGTH_SHORT);
		}
	}
	
	/** 开启上传图像线程 **/
	private void startUploadThread() {
		if (ActivityUtils.checkNetWork(context)) {
			if (sendOrderProgressBar == null) {
				sendOrderProgressBar = new LoadingProgressBar(context);
			}

			// Unlike the send spinner, the upload spinner can be cancelled; cancelling hides it,
			// but nothing here stops the thread.
			if (!sendOrderProgressBar.isShowing()) {
				sendOrderProgressBar.show();
				sendOrderProgressBar.setCancelable(true);
				LogUtils.LOGD(TAG, "开启上传图片线程  开始转圈");
			} else {
				LogUtils.LOGD(TAG, "开启上传图片线程  没有转圈");
			}
			Thread thread = new Thread(new UploadFileThread());
			thread.start();
		} else {
			ToastUtils.showToast(context, "网络连接错误", Toast.LENGTH_SHORT);
		}
	}

	/** 上传图片线程 **/
	private class UploadFileThread implements Runnable {
		public void run() {
			if (orderService == null) {
				orderService = new OrderAddService(context);
			}
			// Wraps the one compressed photo. checkSuoInput required it before this thread
			// started; the null check only covers the size log.
			File[] file = { myCaptureFile };
			if (myCaptureFile != null) {
				// Logs bytes as megabytes; for example, 524288 bytes prints 0.5M.
				LogUtils.LOGD(TAG, "文件大小 : " + myCaptureFile.length() / 1024.0 / 1024.0 + "M");
			}
			// A non-null reply counts as success, and the handler parses its text.
			String result = orderService.uploadImageBian(file);

			Message msg = new Message();
			Bundle bundle = new Bundle();
			if (result != null) {
				bundle.putInt("result", 0);
				bundle.putString("returnUrl", result);
				LogUtils.LOGD(TAG, "上传图片成功");
				MemberConfig.isNeedChangeOrder = true;
			} else {
				bundle.putInt("result", 1);
				LogUtils.LOGD(TAG, "上传图片失败");
			}
			msg.setData(bundle);
			UploadFileHandler.sendMessage(msg);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler UploadFileHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LogUtils.LOGD(TAG, "上传图片 停止转圈");
			sendOrderProgressBar.dismiss();
			Bundle bundle = msg.getData();
			if (bundle.getInt("result") == 0) {
				// Success is recorded first, so the click below takes the send branch instead of
				// uploading again.
				isUploadImageSuccess = true;
				// The reply is split on ';': the first part becomes the big picture and the second
				// the small one, in the pair that matches suoType. A reply with fewer than two
				// parts sets no URL, and checkInput then stops with the picture toast.
				String[] url = bundle.getString("returnUrl").split(";");
				if ((url != null) && (url.length >= 2)) {
					if (suoType.equals("开锁")) {
						menBigPicture = url[0];
						menSmallPicture = url[1];
					} else if (suoType.equals("换锁")) {
						suoBigPicture = url[0];
						suoSmallPicture = url[1];
					}
				}
				// Re-enters orderSendClickListener, which now validates with checkInput and sends
				// the order.
				sendBtn.performClick();
			} else {
				// The flag stays false, so the next send click uploads again.
				isUploadImageSuccess = false;
				ToastUtils.showToast(context, "上传图片失败，请重新尝试", Toast.LENGTH_SHORT);
			}
		}
	};
	
	
	/**
	 * True when at least one activity answers the action with the default category; the capture
	 * listeners use it to check for a camera.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
	
	/**
	 * Also records the new file as mCurrentPhotoPath. The capture listeners rely on that, and the
	 * call from saveFile repoints the field to the compressed copy.
	 */
	private File setUpPhotoFile() throws IOException {  
	    File f = createImageFile();  
	    mCurrentPhotoPath = f.getAbsolutePath();  
	    
	    return f;  
	}
	
	private File createImageFile() throws IOException {
	    // Create an image file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());  
	    // Names follow IMG_ plus a yyyyMMdd_HHmmss stamp plus an underscore. createTempFile adds a
	    // unique part and .jpg, so two files made in the same second do not collide.
	    // Locale.ENGLISH keeps the digits ASCII.
	    String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
	    File albumF = getAlbumDir();
	    // When getAlbumDir returns null, createTempFile falls back to the system's default
	    // temporary directory.
	    File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
	    
	    return imageF;
	}
	
	/**
	 * Name of the album subdirectory under the chosen base directory.
	 */
	private String getAlbumName() {
		return "test";
	}
	
	/**
	 * Returns the album directory, creating it when needed, or null when external storage is not
	 * mounted or the directory cannot be made.
	 */
	private File getAlbumDir() {
		File storageDir = null;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());
			if (storageDir != null) {
				// mkdirs also returns false when the directory already exists, so only a directory
				// that still does not exist counts as a failure.
				if (! storageDir.mkdirs()) {
					if (! storageDir.exists()){
						Log.d("CameraSample", "failed to create directory");
						return null;
					}
				}
			}
		} else {
			Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
		}
		
		return storageDir;
	}
	
	/**
	 * Cancelled or failed captures are ignored. requestCode tells which block the photo belongs
	 * to. The description editor and the item screens answer with their own codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK reply goes to handleBigCameraPhoto, which acts only while
		// mCurrentPhotoPath is set and only for the two photo codes. The description and item
		// replies are read under other result codes.
		if (resultCode == RESULT_OK) {  
	        handleBigCameraPhoto(requestCode);  
	    } else if (requestCode == EDIT_DESC && data != null && data.hasExtra("content")) {
			((TextView) findViewById(R.id.send_order_desc_right_tag)).setText(data.getStringExtra("content"));
		} else if (requestCode == CHOOSE_ITEMS && resultCode == 22) {
			// The tag shows the item count and the total from ComputeNumUtils; for example, three
			// items show 3项 ￥ followed by their total. An empty list puts the placeholder back, so
			// checkInput asks again.
			petAnTuinas = (List<PetAnTuina>) data.getSerializableExtra("petAnTuinas");
			((TextView) findViewById(R.id.send_order_items_right_tag)).setText(petAnTuinas.isEmpty() ? "请选择"
					: petAnTuinas.size() + "项 ￥" + ComputeNumUtils.getPetTuinaTotalPrice(petAnTuinas));
		}
	}
	
	/**
	 * Acts only when a capture path is pending. The path is cleared at the end, so a later
	 * RESULT_OK reply with no capture does nothing.
	 */
	private void handleBigCameraPhoto(int requestCode) {
	    if (mCurrentPhotoPath != null) {
	    	// Copied before setPic, because saveFile repoints mCurrentPhotoPath to the compressed
	    	// copy, while the preview click needs the camera file.
	    	path = mCurrentPhotoPath;
	        if (requestCode == IMG_MEN_BAN) {
		        setPic(menbanIv);
			    menbanIv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LogUtils.LOGD(TAG, "mCurrentPhotoPath : " + path);
						BrowseLargerActivity.createLocalIntent(context, path);
					}
				});
			    menbanAddIv.setVisibility(View.GONE);
			    menbanDeleteIv.setVisibility(View.VISIBLE);
			    // Removing the row listener blocks a second capture until the delete button puts
			    // it back.
			    menbanRl.setOnClickListener(null);
	        } else if (requestCode == IMG_MEN_SUO) {
	        	setPic(mensuoIv);
			    mensuoIv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LogUtils.LOGD(TAG, "mCurrentPhotoPath : " + path);
						BrowseLargerActivity.createLocalIntent(context, path);
					}
				});
			    mensuoAddIv.setVisibility(View.GONE);
			    mensuoDeleteIv.setVisibility(View.VISIBLE);
			    mensuoRl.setOnClickListener(null);
	        }
	        mCurrentPhotoPath = null;  
	    }  
	}
	
	/**
	 * This shows a downscaled preview, then decodes the photo again with getFullOptions and writes
	 * the re-encoded copy. Errors in the save step drop the copy but do not hide the preview.
	 */
	private void setPic(ImageView mImageView) {
		LogUtils.LOGD(TAG, "setPic mCurrentPhotoPath : " + mCurrentPhotoPath);
		/* There isn't enough memory to open up more than a few camera photos */  
	    /* So pre-scale the target bitmap into which the file is decoded */  
	  
	    /* Get the size of the ImageView */  
	    int targetW = mImageView.getWidth();  
	    // Uses the view's current size. A view with both sizes 0 keeps scaleFactor 1 and decodes
	    // the photo at full size.
	    int targetH = mImageView.getHeight(); 
	  
	    /* Get the size of the image */  
	    BitmapFactory.Options bmOptions = new BitmapFactory.Options();  
	    bmOptions.inJustDecodeBounds = true;  
	    // A bounds-only pass fills outWidth and outHeight without allocating pixels.
	    BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);  
	    int photoW = bmOptions.outWidth;  
	    int photoH = bmOptions.outHeight;  
	  
	    /* Figure out which way needs to be reduced less */  
	    int scaleFactor = 1;  
	    if ((targetW > 0) || (targetH > 0)) {  
	        // Takes the smaller ratio, so neither side is reduced below the view: a 3000 by 4000
	        // photo in a 300 by 500 view gives min(10, 8) = 8.
	        scaleFactor = Math.min(photoW/targetW, photoH/targetH);  
	    }  
	  
	    /* Set bitmap options to scale the image decode target */  
	    bmOptions.inJustDecodeBounds = false;  
	    bmOptions.inSampleSize = scaleFactor;
	  
	    /* Decode the JPEG file into a Bitmap */  
	    Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
	    mImageView.setImageBitmap(bitmap);
	    mImageView.setVisibility(View.VISIBLE);
	    
	    try {
	    	// mCurrentPhotoPath is read before getFullOptions runs, and both still name the camera
	    	// file because saveFile comes later. With myCaptureFile null after an exception,
	    	// checkSuoInput asks for a picture.
	    	Bitmap originalBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, getFullOptions());
	    	saveFile(originalBitmap);
		} catch (Exception e) {
			e.printStackTrace();
			myCaptureFile = null;
		}
	}
	
	private BitmapFactory.Options getFullOptions() {  
	    // Fixed bound for the uploaded copy. Both values are positive, so the ratio below is
	    // always computed.
	    int targetW = 720;
	    int targetH = 1280;
	    
	    /* Get the size of the image */  
	    BitmapFactory.Options bmOptions = new BitmapFactory.Options();  
	    bmOptions.inJustDecodeBounds = true;  
	    BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);  
	    int photoW = bmOptions.outWidth;  
	    int photoH = bmOptions.outHeight;  
	  
	    /* Figure out which way needs to be reduced less */  
	    int scaleFactor = 1;  
	    if ((targetW > 0) || (targetH > 0)) {  
	        // Integer ratios: a 3024 by 4032 photo gives min(4, 3) = 3. A photo narrower than 720
	        // gives 0, which BitmapFactory treats as 1, so small photos are not reduced.
	        scaleFactor = Math.min(photoW/targetW, photoH/targetH);  
	    }  
	  
	    /* Set bitmap options to scale the image decode target */  
	    bmOptions.inJustDecodeBounds = false;  
	    bmOptions.inSampleSize = scaleFactor;
	    
	    return bmOptions;
    }
	
	private void saveFile(Bitmap bitmap) throws Exception {
		// Creates a fresh file for the copy and makes it the upload file; this also repoints
		// mCurrentPhotoPath.
		myCaptureFile = setUpPhotoFile();
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));  
		
		try {
			// Writes JPEG at quality 70. close runs in finally even when compress or flush throws,
			// and the exception goes on to setPic.
			bitmap.compress(CompressFormat.JPEG, 70, bos);  
			bos.flush();  
		} finally {
			bos.close();
		}
	}
	
	
	/**
	 * Strategy for the album base directory, picked once in onCreate.
	 */
	abstract class AlbumStorageDirFactory {  
	    public abstract  File getAlbumStorageDir(String albumName);  
	}
	
	public  final class BaseAlbumDirFactory extends AlbumStorageDirFactory {  
		  
	    private static final String CAMERA_DIR = "/dcim/";  
	  
	    @Override  
	    public File getAlbumStorageDir(String albumName) {  
	        // The external storage root plus /dcim/ plus the album name.
	        return new File (  
	        Environment.getExternalStorageDirectory()  
	        + CAMERA_DIR  
	        + albumName  
	        );  
	    }  
	}  
	
	public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {
	    @Override  
	    public File getAlbumStorageDir(String albumName) {  
	        // The public pictures directory with the album name as a subdirectory.
	        return new File (  
	        Environment.getExternalStoragePublicDirectory(  
	                Environment.DIRECTORY_PICTURES  
	        )  
	        , albumName  
	        );  
	    }  
	}
	
	
	/**
	 * Gson writes each field under its own name, so these field names are the JSON keys of
	 * bookForm, and renaming one changes what is sent. Gson reads private fields too.
	 */
	private class BanJiaOrder {
		private String bookTime;
		private String carType;
		private String startAddress;	
		private String endAddress;	
		private String contactName;	
		private String contactPhone;	
		private String contactAddress;
	}
	
	/**
	 * Both picture pairs are declared, but Gson by default omits null fields, so a pair never
	 * filled does not appear in the JSON.
	 */
	private class SuoOrder {
		private String bookTime;
		private String type;
		private String menBigPicture;
		private String menSmallPicture;
		private String suoBigPicture;
		private String suoSmallPicture;
		private String contactName;	
		private String contactPhone;	
		private String contactAddress;
	}
	
	/**
	 * time holds the chosen area range, not a time.
	 */
	private class BaojieOrder {
		private String bookTime;
		private String type;
		private String time;	
		private String contactName;	
		private String contactPhone;	
		private String contactAddress;
	}
	
	/**
	 * Same key rule as BanJiaOrder; type carries the pipe service choice.
	 */
	private class GuanDaoOrder {
		private String bookTime;
		private String type;
		private String contactName;	
		private String contactPhone;	
		private String contactAddress;
	}

}
