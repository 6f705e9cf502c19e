/*
 * Robolectric tests that drive the app's order screens end to end against a local backend started
 * for each test. A test either starts from the launcher with a stored login (start) or sets the
 * static login state directly (login) and opens a form through its own intent. It then clicks,
 * picks in dialogs and hands activity results back through AppHost. After a send, tests read what
 * the backend stored (rows of "z.orders" and "z.uploads", recorded requests), and some read orders
 * back through OrderQueryService or the detail screens. State shared between helpers is the
 * backend field and the static MemberConfig fields the app reads.
 */
package com.zalvinor;

import static com.radius_circle.AppHost.idle;
import static com.radius_circle.AppHost.requests;
import static com.radius_circle.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.radius_circle.AppHost;
import com.radius_circle.R;
import com.zalvinor.config.MemberConfig;
import com.zalvinor.control.activity.address.AddAddressActivity;
import com.zalvinor.control.activity.address.AddressListActivity;
import com.zalvinor.control.activity.main.LoadAppActivity;
import com.zalvinor.control.activity.main.MainActivity;
import com.zalvinor.control.activity.order.OrderFailActivity;
import com.zalvinor.control.activity.order.OrderInfoActivity;
import com.zalvinor.control.activity.order.OrderSuccessActivity;
import com.zalvinor.control.activity.order.WaterInfoActivity;
import com.zalvinor.control.activity.pay.SimplePayActivity;
import com.zalvinor.control.activity.pay.YouYanJiWeiXiuPayActivity;
import com.zalvinor.control.activity.send.BookOrderActivity;
import com.zalvinor.control.activity.send.ChooseTimeActivity;
import com.zalvinor.control.activity.send.EditActivity;
import com.zalvinor.control.activity.send.PetActivity;
import com.zalvinor.control.activity.send.PriceIntroActivity;
import com.zalvinor.control.activity.send.SenderRentActivity;
import com.zalvinor.control.activity.send.SenderVoiceActivity;
import com.zalvinor.control.activity.send.TuinaActivity;
import com.zalvinor.control.activity.send.WaterActivity;
import com.zalvinor.control.activity.send.WaterGoodsActivity;
import com.zalvinor.pojo.member.MemberInfo;
import com.zalvinor.pojo.order.Order;
import com.zalvinor.pojo.order.OrderDetails;
import com.zalvinor.pojo.order.OrderType;
import com.zalvinor.pojo.order.PetAnTuina;
import com.zalvinor.provider.CommonContract;
import com.zalvinor.service.order.OrderQueryService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;

/** com.zalvinor's ordering jobs: service types, voice or text order, book order, water order, rent request. */
@RunWith(RobolectricTestRunner.class)
public class ZalvinorSendTest {

	/**
	 * The member phone used in every stored login and address row; the rent test also expects it
	 * as the request's contact phone.
	 */
	private static final String PHONE = "13900000001";
	/**
	 * A JUnit rule, so it wraps each test method together with its setUp and tearDown.
	 */
	@Rule
	public final TestRule process = AppHost.freshProcess();
	/**
	 * Replaced in each setUp and stopped in tearDown; its store, files and received lists are what
	 * the assertions inspect after a send.
	 */
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		// Runs before any screen opens, so code that checks the storage state sees it mounted; the
		// recording test lists files under getExternalCacheDir.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A new backend per test, so stored rows and recorded requests start from its own initial
		// data in every test.
		backend = AppHost.startBackend();
	}

	@After
	public void tearDown() {
		// Stopping here lets the next setUp start a new server on BackendServer.PORT, the port the
		// price page URL is built from.
		backend.stop();
	}

	// ---- helpers ----

	/** The program's start with member 1 logged in before: splash through the launcher to the main tabs. */
	private MainActivity start() {
		// The login is stored before launch so the splash screen finds member 1. The 30000 ms wait
		// covers the splash and launcher screens before the main tabs.
		AppHost.storeZalvinorLogin(1, 80000001, PHONE);
		Activity main = AppHost.next(AppHost.launch(LoadAppActivity.class), 30000);
		// Checks that the login reached the static MemberConfig the screens read, not only the
		// stored copy.
		assertEquals(1, MemberConfig.MEMBER_INFO.getId().intValue());
		// The cast throws ClassCastException if the chain ends on another screen.
		return (MainActivity) main;
	}

	/** Stores an address row as AddAddressActivity does; returns its id. */
	private static int address(String name, String canton, String text, int useTimes) {
		// The columns follow AddAddressActivity. addressFull joins province, city, canton and text
		// with no separator: "西湖区" and "文三路90号" give "浙江省杭州市西湖区文三路90号", the exact string the forms
		// show.
		ContentValues v = new ContentValues();
		v.put("addressUserName", name);
		v.put("addressProvince", "浙江省");
		v.put("addressCity", "杭州市");
		v.put("addressCanton", canton);
		v.put("addressStreet", "文三路");
		v.put("addressUserPhone", PHONE);
		v.put("addressFull", "浙江省杭州市" + canton + text);
		// Where a test expects one row to be the default, it gives that row the higher count (3
		// against 1); the text order test checks that the count rises to 4 after a send.
		v.put("addressUseTimes", useTimes);
		v.put("addressAddTime", System.currentTimeMillis());
		v.put("addressLastUseTime", 0);
		// Inserted through the app's own provider, so the forms read it like a row they added
		// themselves.
		Uri uri = AppHost.context().getContentResolver().insert(CommonContract.Address.CONTENT_URI, v);
		// The id is the second path segment of the returned uri, so the uri must end in
		// <table>/<id>; a null uri throws here.
		return Integer.parseInt(uri.getPathSegments().get(1));
	}

	private static void click(Activity a, int id) {
		// performClick returns true only if a click listener ran, so a view with no listener fails
		// the test. idle then runs the posted work, so the next assertion sees its effect.
		assertTrue(a.findViewById(id).performClick());
		idle();
	}

	private static String toast() {
		// This is the latest toast of the whole test, so a step that shows no toast leaves the
		// previous text in place.
		return ShadowToast.getTextOfLatestToast();
	}

	private static Intent started(Activity a) {
		// Each call consumes one started intent, so two checks in a row need two starts.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	/**
	 * The -1 defaults make a missing int extra fail unless -1 is expected; a missing string extra
	 * gives null.
	 */
	private static void assertType(Intent intent, Class<?> screen, int typeId, String typeName, int parentId, String parentName) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(typeId, intent.getIntExtra("typeId", -1));
		assertEquals(typeName, intent.getStringExtra("typeName"));
		assertEquals(parentId, intent.getIntExtra("parentTypeId", -1));
		assertEquals(parentName, intent.getStringExtra("parentTypeName"));
	}

	/** Picks an item of the list in the dialog shown last. */
	private static void pickInDialog(int listId, int position) {
		// The list is taken from the dialog shown last. The clicked row is a new view built by the
		// adapter, and the position is also passed as the id.
		ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Taps a view as a finger does (down and up inside it). */
	private static void tap(View v) {
		// Unlike click, this goes through dispatchTouchEvent, so touch listeners see a down and an
		// up at the centre 50 ms apart. It does not idle afterwards; a zero-sized view is touched
		// at 0,0.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
	}

	/** The text view showing the text, in the view or below it, or null. */
	private static TextView withText(View view, String text) {
		// Text must match exactly. The search is depth-first in child order, and the first match
		// wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		// The instanceof test sits in the loop condition, so a view that is not a group ends the
		// loop at once and null is returned.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private List<JsonObject> orders() {
		// The first six rows of "z.orders" are skipped, so only rows after them count as orders
		// sent in this test; seven rows give a list of one. A store with fewer than six rows
		// throws here.
		List<JsonObject> rows = backend.store.rows("z.orders");
		return rows.subList(6, rows.size());
	}

	private JsonObject lastOrder() {
		List<JsonObject> rows = orders();
		assertFalse("no order stored", rows.isEmpty());
		// The last row in the store is taken as the newest order.
		return rows.get(rows.size() - 1);
	}

	private static String str(JsonObject o, String field) {
		// Null for an absent field or a JSON null. A field holding an object or array throws in
		// getAsString.
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
	}

	private static JsonObject json(JsonObject o, String field) {
		// Fields such as bookForm and linkedTableContent hold JSON as a string, so they are parsed
		// a second time; a missing field gives null and the parse fails.
		return JsonParser.parseString(str(o, field)).getAsJsonObject();
	}

	/** The state the start leaves with member 1 logged in, for screens opened through their own intent. */
	private static void login(int id, String phone) {
		// Sets the same static fields the launcher path leaves, without starting any screen.
		MemberInfo member = new MemberInfo();
		member.setId(id);
		member.setPhone(phone);
		member.setLogState("login");
		MemberConfig.MEMBER_INFO = member;
		MemberConfig.PHONE_UUID = "uuid-1";
		MemberConfig.PHONE_LAT = 30.2799;
		MemberConfig.PHONE_LNG = 120.1253;
	}

	private static void tab(MainActivity main, int index) {
		((ViewGroup) main.findViewById(R.id.main_tab_ll)).getChildAt(index).performClick();
		idle();
	}

	/** Picks date and time in the book form's two picker dialogs. */
	private static void pickTime(FragmentActivity a, int year, int month, int day, int hour, int minute) {
		// month is zero-based as in DatePickerDialog: (2030, 2, 7, 9, 5) shows "2030年3月7日 9:05".
		click(a, R.id.send_order_time_rl);
		DatePickerDialog date = (DatePickerDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
		date.updateDate(year, month, day);
		// Calling onClick with BUTTON_POSITIVE acts like pressing OK, which sends the picked date
		// to the form.
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		idle();
		// The timePicker fragment exists only after the date is confirmed and idle has run; looked
		// up earlier, findFragmentByTag returns null and the cast chain throws.
		TimePickerDialog time = (TimePickerDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("timePicker")).getDialog();
		time.updateTime(hour, minute);
		time.onClick(time, DialogInterface.BUTTON_POSITIVE);
		idle();
	}

	/** Sends the form and waits for the screen it leads to. */
	private static Activity send(Activity a, int button) {
		click(a, button);
		// Waits up to 10 s for the screen the send leads to, success or failure.
		return AppHost.next(a, 10000);
	}

	/** The date so many days from now as the choosers write it. */
	private static String day(int ahead) {
		// The long literal keeps ahead times a day from overflowing int. It adds whole 24-hour
		// spans in the default time zone, so day(2) is today's time plus 48 hours, formatted as
		// yyyy/MM/dd.
		return new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + ahead * 86400000L));
	}

	/** The grid child of a time or date chooser page, as the member taps it. */
	private static void tapSlot(Fragment page, int position) {
		// The page's view must already exist, or getView returns null.
		GridView grid = page.getView().findViewById(R.id.gridView);
		// Clicks a new child built by the adapter, not the one on screen, so it works only when
		// getView sets the click handling itself.
		grid.getAdapter().getView(position, null, grid).performClick();
		idle();
	}

	// ---- jobs ----

	@Test
	public void indexGridOpensEachFormWithItsTypeAndWaterButtonOpensWaterForm() {
		// Starts through the launcher, so the grid's types come from the backend as a real start
		// loads them.
		MainActivity main = start();
		click(main, R.id.server_type);
		GridView grid = main.findViewById(R.id.four_sub_type);
		assertTrue(AppHost.texts(main).containsAll(List.of("租房", "搬家", "空调清洗")));
		// The three arrays are parallel: type id, expected screen and type name for each k.
		int[] ids = { 2, 4, 9 };
		Class<?>[] screens = { SenderRentActivity.class, BookOrderActivity.class, SenderVoiceActivity.class };
		String[] names = { "租房", "搬家", "空调清洗" };
		for (int k = 0; k < ids.length; k++) {
			int position = -1;
			// Looks up the grid position by OrderType id rather than by order. The last match
			// wins; no match leaves -1 and getView fails.
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (((OrderType) grid.getAdapter().getItem(i)).getId() == ids[k]) {
					position = i;
				}
			}
			grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
			Intent intent = started(main);
			// All three types belong to parent 3, 便民服务.
			assertType(intent, screens[k], ids[k], names[k], 3, "便民服务");
			Activity form = AppHost.open(intent);
			// The rent form does not show its type name but "填写租房意向", hence the special case at k
			// == 0.
			assertTrue(AppHost.texts(form).toString(), AppHost.texts(form).contains(k == 0 ? "填写租房意向" : names[k]));
		}
		click(main, R.id.water_type);
		Intent water = started(main);
		// The water button opens WaterActivity with type 5 under the same parent, not the grid.
		assertType(water, WaterActivity.class, 5, "送水", 3, "便民服务");
		assertTrue(AppHost.texts(AppHost.open(water)).contains("送水"));
	}

	@Test
	public void voiceOrderRecordsPlaysBackAddsAddressAndSends() throws Exception {
		MainActivity main = start();
		// Tab 2 holds the service shortcuts such as kongtiao_ll.
		tab(main, 2);
		click(main, R.id.kongtiao_ll);
		Intent intent = started(main);
		assertType(intent, SenderVoiceActivity.class, 13, "空调", 11, "维修");
		Activity voice = AppHost.open(intent);
		// "请选择" is the tag shown while no address is stored.
		assertEquals("请选择", text(voice, R.id.address_tv_tag));
		assertEquals(View.VISIBLE, voice.findViewById(R.id.voice_btn).getVisibility());
		// no address yet: the add screen opens, the member fills it in
		click(voice, R.id.address_rl);
		Intent add = started(voice);
		assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
		Activity adding = AppHost.open(add);
		((EditText) adding.findViewById(R.id.member_add_address_name_et)).setText("李四");
		((EditText) adding.findViewById(R.id.member_add_address_location_et)).setText("文三路100号");
		click(adding, R.id.member_add_btn);
		assertTrue(adding.isFinishing());
		// Hands the finished add screen's result back to the voice form, which then shows the new
		// full address.
		AppHost.returnResult(voice, adding);
		assertEquals("浙江省杭州市西湖区文三路100号", text(voice, R.id.address_tv));
		// a short press is refused; a press of a second records
		byte[] sound = "#!AMR\nsound".getBytes();
		// A 0 ms press gives no playback panel and the too-short toast.
		assertNull(hold(voice, 0, sound));
		assertEquals("录音时间太短", toast());
		// 1050 ms is just past one second, because the recorder counts whole wall-clock seconds.
		File sample = hold(voice, 1050, sound);
		assertNotNull(sample);
		// Registers a 400 ms duration for the sample so the shadow player ends playback after 400
		// ms of looper time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sample.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(400, 0));
		click(voice, R.id.dialog_voice_play_btn);
		// The tag reads "voice" while playing; idling 500 ms passes the 400 ms end, and the tag is
		// then cleared.
		assertEquals("voice", voice.findViewById(R.id.dialog_voice_play_btn).getTag());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(voice.findViewById(R.id.dialog_voice_play_btn).getTag());
		click(voice, R.id.voice_send_btn);
		assertEquals(OrderSuccessActivity.class, AppHost.next(voice, 10000).getClass());
		JsonObject order = lastOrder();
		assertEquals(13, order.get("typeId").getAsInt());
		assertEquals("空调", str(order, "typeName"));
		assertEquals(11, order.get("parentTypeId").getAsInt());
		assertEquals("voice", str(order, "orderContentType"));
		// The MIME decoder accepts line breaks inside the Base64 text.
		assertEquals(new String(sound), new String(Base64.getMimeDecoder().decode(str(order, "voiceCode"))));
		assertEquals("李四", str(order, "contactsPerson"));
		assertEquals("浙江省杭州市西湖区文三路100号", str(order, "address"));
		// The recorded file is gone after the order is sent.
		assertFalse(sample.exists());
	}

	/**
	 * Holds the record button for the given real time (Recorder counts wall-clock seconds) while the microphone
	 * gives the sound; returns the sample when the playback panel shows it.
	 */
	private static File hold(Activity voice, long millis, byte[] sound) throws Exception {
		View button = voice.findViewById(R.id.voice_btn);
		long t = SystemClock.uptimeMillis();
		// The down event starts a recording, which creates a .3gpp file in the external cache.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		File[] files = voice.getExternalCacheDir().listFiles((d, n) -> n.endsWith(".3gpp"));
		// Exactly one .3gpp file is expected, so a rejected earlier press must not leave its file
		// behind.
		assertEquals(1, files.length);
		Files.write(files[0].toPath(), sound);
		// A real sleep, because the recorder measures wall-clock time rather than looper time.
		Thread.sleep(millis);
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 5, 5, 0));
		// Runs a second of looper time so the work the up event posted finishes before the panel
		// is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The file counts as a sample only when the playback panel is visible.
		return voice.findViewById(R.id.dialog_voice_play_sound).getVisibility() == View.VISIBLE ? files[0] : null;
	}

	@Test
	public void serviceTabShortcutsOpenVoiceFormForTheirType() {
		MainActivity main = start();
		tab(main, 2);
		// Parallel arrays: shortcut view, then the type id, type name, parent id and parent name
		// it must send.
		int[] views = { R.id.baojie_ll, R.id.kaisuo_ll, R.id.banjia_ll, R.id.guandao_ll, R.id.kongtiao_ll };
		int[] types = { 8, 6, 4, 14, 13 };
		String[] names = { "家具保洁", "开锁换锁", "搬家", "管道", "空调" };
		int[] parents = { 7, 3, 3, 11, 11 };
		String[] parentNames = { "保洁", "便民服务", "便民服务", "维修", "维修" };
		for (int i = 0; i < views.length; i++) {
			click(main, views[i]);
			assertType(started(main), SenderVoiceActivity.class, types[i], names[i], parents[i], parentNames[i]);
		}
	}

	@Test
	public void bookOrderUploadsLockPhotoFirstThenSendsItsForm() throws Exception {
		// Two stored addresses, the first with the higher use count, which the form shows as
		// contact 王五.
		address("王五", "西湖区", "文三路90号", 3);
		address("赵六", "上城区", "湖滨路1号", 1);
		MainActivity main = start();
		tab(main, 2);
		click(main, R.id.kaisuo_ll);
		Activity voice = AppHost.open(started(main));
		click(voice, R.id.book_rl);
		Intent intent = started(voice);
		assertType(intent, BookOrderActivity.class, 6, "开锁换锁", 3, "便民服务");
		FragmentActivity book = AppHost.open(intent);
		assertEquals("王五", text(book, R.id.send_order_contact_person_edt));
		// Month 2 is March: the label reads "2030年3月7日 9:05".
		pickTime(book, 2030, 2, 7, 9, 5);
		assertEquals("2030年3月7日 9:05", text(book, R.id.send_order_time_right_tag));
		click(book, R.id.send_order_kaisuo_type_rl);
		// The first lock type shows the door photo row, and a send without a photo is then
		// refused.
		pickInDialog(R.id.listview_order_type_listview, 0);
		assertEquals(View.VISIBLE, book.findViewById(R.id.menban_all_ll).getVisibility());
		click(book, R.id.order_send_btn);
		assertEquals("请上传图片", toast());
		// the camera takes the door photo into the file the form names
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// A resolvable camera activity for ACTION_IMAGE_CAPTURE, so the form's capture intent
		// finds a handler.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Capture";
		shadowOf(book.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		click(book, R.id.menban_rl);
		Intent capture = started(book);
		// The form names the output file in EXTRA_OUTPUT; the test writes a 64x48 JPEG there as a
		// camera would.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// The result comes back with null data, so the form must read the file it named.
		shadowOf(book).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, book.findViewById(R.id.menban_delete_iv).getVisibility());
		assertEquals(OrderSuccessActivity.class, send(book, R.id.order_send_btn).getClass());
		List<String> keys = new ArrayList<>();
		// Locked on received because the backend adds requests from its own threads.
		synchronized (backend.received) {
			backend.received.forEach(r -> keys.add(r.key));
		}
		// The upload must come first: with no upload indexOf gives -1 and the first check fails;
		// an upload after the send fails the second.
		assertTrue(keys.indexOf("uploadImageBian") >= 0 && keys.indexOf("uploadImageBian") < keys.indexOf("bianSendOrder"));
		List<JsonObject> uploads = backend.store.rows("z.uploads");
		assertEquals(1, uploads.size());
		JsonObject order = lastOrder();
		assertEquals(6, order.get("typeId").getAsInt());
		assertEquals("book", str(order, "orderContentType"));
		JsonObject form = json(order, "bookForm");
		assertEquals("2030年3月7日 9:05", str(form, "bookTime"));
		assertEquals("开锁", str(form, "type"));
		// The form carries the names the upload stored as big and small, and the backend holds a
		// file under the big name.
		assertEquals(str(uploads.get(0), "big"), str(form, "menBigPicture"));
		assertEquals(str(uploads.get(0), "small"), str(form, "menSmallPicture"));
		assertEquals("王五", str(form, "contactName"));
		assertTrue(backend.store.files.containsKey(str(form, "menBigPicture")));
		// Reads the order back as the detail screens do, to check the form's fields survive the
		// round trip.
		OrderDetails details = new OrderQueryService(book).queryOrderInfo(order.get("id").getAsInt()).getOrderDetails();
		assertEquals("开锁", details.getServiceType());
		assertEquals(str(form, "menBigPicture"), details.getDoorBigPicture());
	}

	/** The device's media scanner as far as a camera intent with a file to write needs it: the file is its own entry. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Answers any call with a file uri for the path given as arg, so the file is treated
			// as its own media entry.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returning true marks the provider as loaded; every other method returns null or 0.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void waterOrderTakesGoodsTimeAddressAndSupplier() {
		address("王五", "西湖区", "文三路90号", 3);
		address("赵六", "上城区", "湖滨路1号", 1);
		MainActivity main = start();
		click(main, R.id.water_type);
		Activity water = AppHost.open(started(main));
		// The nearest supplier loads in the background, so the test waits for non-empty text.
		AppHost.waitFor("nearest supplier", 10000, () -> text(water, R.id.water_business_tv).length() > 0);
		assertEquals("文三路桶装水店", text(water, R.id.water_business_tv));
		// Submitting with no goods is refused before anything else.
		click(water, R.id.zs_submit_btn);
		assertEquals("请选择品牌规格", toast());
		// goods and counts
		click(water, R.id.water_goods_rl);
		Intent goodsIntent = started(water);
		assertType(goodsIntent, WaterGoodsActivity.class, 5, "送水", 3, "便民服务");
		Activity goods = AppHost.open(goodsIntent);
		ListView list = goods.findViewById(R.id.water_goods_lsitview);
		// The goods list gets its adapter only after the options load.
		AppHost.waitFor("water options", 10000, () -> list.getAdapter() != null);
		View first = list.getAdapter().getView(0, null, list);
		// imageView2 in each row adds one unit: two for the first row and one for the second, as
		// the text at 497 shows.
		first.findViewById(R.id.imageView2).performClick();
		first.findViewById(R.id.imageView2).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.imageView2).performClick();
		assertEquals("58.0", text(goods, R.id.bottom_tv_2));
		click(goods, R.id.ok_btn);
		AppHost.returnResult(water, goods);
		// Goods are joined as name and size ×count, separated by "，".
		assertEquals("农夫山泉 18.9L×2，怡宝 18.9L×1", text(water, R.id.water_goods_tv));
		// delivery time: a half hour two days ahead
		click(water, R.id.water_time_rl);
		Intent timeIntent = started(water);
		assertEquals(ChooseTimeActivity.class.getName(), timeIntent.getComponent().getClassName());
		assertEquals(5, timeIntent.getIntExtra("typeId", -1));
		FragmentActivity chooser = AppHost.open(timeIntent);
		((ViewPager) chooser.findViewById(R.id.pager)).setCurrentItem(2);
		idle();
		String day = day(2);
		for (Fragment page : chooser.getSupportFragmentManager().getFragments()) {
			if (page.getArguments().getString("date").startsWith(day)) {
				// Slot 0 of that page is 08:00, as the text at 514 shows.
				tapSlot(page, 0);
			}
		}
		// The chooser finishes itself on a tap, with no confirm button.
		assertTrue(chooser.isFinishing());
		AppHost.returnResult(water, chooser);
		assertEquals(day + " 08:00", text(water, R.id.water_time_tv));
		// the other address, from the list
		click(water, R.id.water_address_rl);
		Intent listIntent = started(water);
		assertEquals(AddressListActivity.class.getName(), listIntent.getComponent().getClassName());
		assertTrue(listIntent.getBooleanExtra("isChoiceAddress", false));
		Activity addresses = AppHost.open(listIntent);
		ListView rows = addresses.findViewById(R.id.member_select_address_lv);
		// Waits until both stored addresses are listed.
		AppHost.waitFor("the stored addresses", 10000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			// Picks 赵六 by name, because the list order is not fixed by the test.
			if ("赵六".equals(text(row.findViewById(R.id.adapter_select_address_name_tv)))) {
				rows.performItemClick(row, i, rows.getAdapter().getItemId(i));
			}
		}
		AppHost.returnResult(water, addresses);
		assertTrue(text(water, R.id.water_address_tv).contains("浙江省杭州市上城区湖滨路1号"));
		// another supplier
		click(water, R.id.water_business_rl);
		// Item 1 is the second supplier; its name is read back rather than assumed, and the sent
		// order must carry it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		String supplier = text(water, R.id.water_business_tv);
		assertEquals(OrderSuccessActivity.class, send(water, R.id.zs_submit_btn).getClass());
		JsonObject order = lastOrder();
		assertEquals(5, order.get("typeId").getAsInt());
		assertEquals("赵六", str(order, "contactsPerson"));
		JsonObject form = json(order, "bookForm");
		assertEquals(day + " 08:00", str(form, "bookTime"));
		assertEquals("农夫山泉 18.9L×2，怡宝 18.9L×1", str(form, "guige"));
		assertEquals(supplier, str(form.getAsJsonObject("business"), "businessTitle"));
		// Two goods options, the first with a count of 2.
		assertEquals(2, form.getAsJsonArray("orderOptions").size());
		assertEquals(2, form.getAsJsonArray("orderOptions").get(0).getAsJsonObject().get("singleNum").getAsInt());
		assertEquals("赵六", str(form.getAsJsonObject("address"), "name"));
	}

	@Test
	public void timeChooserTakesASlotAfterTheScreenIsRecreated() {
		// setup runs create, start and resume with type 5, as the water form's intent gives.
		ActivityController<ChooseTimeActivity> controller = Robolectric.buildActivity(ChooseTimeActivity.class,
				new Intent(AppHost.context(), ChooseTimeActivity.class).putExtra("typeId", 5)).setup();
		((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
		idle();
		// the screen turns: its pages come back from the saved state
		FragmentActivity chooser = controller.recreate().get();
		String day = day(2);
		for (Fragment page : chooser.getSupportFragmentManager().getFragments()) {
			if (page.getArguments().getString("date").startsWith(day)) {
				tapSlot(page, 0);
			}
		}
		assertTrue(chooser.isFinishing());
		// The chosen slot comes back as the "date" extra of the result, e.g. day(2) + " 08:00".
		assertEquals(day + " 08:00", shadowOf(chooser).getResultIntent().getStringExtra("date"));
	}

	@Test
	public void rentRequestFromRentTabSendsLinkedZufang() {
		MainActivity main = start();
		// Tab 3 holds the rent button.
		tab(main, 3);
		click(main, R.id.rent_btn_ll);
		Intent intent = started(main);
		assertType(intent, SenderRentActivity.class, 2, "租房", 3, "便民服务");
		FragmentActivity rent = AppHost.open(intent);
		click(rent, R.id.send_btn);
		// The address check comes first, before price, date or rooms.
		assertEquals("请选择地址", toast());
		// The county list loads from the backend, so each retry clicks again until a showing
		// dialog contains listView1.
		AppHost.waitFor("county list", 10000, () -> {
			rent.findViewById(R.id.address_tv).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.listView1) != null;
		});
		// County first, then block: the second list appears only after the first pick.
		pickByText(R.id.listView1, "西湖区");
		pickByText(R.id.listView2, "文三路");
		assertEquals("西湖区 文三路", text(rent, R.id.address_tv));
		click(rent, R.id.price_tv);
		// Price option 1 is stored as minPrice 2000.0 and maxPrice 2500.0.
		pickInDialog(R.id.listview_order_type_listview, 1);
		// check-in date in the 30-day chooser
		click(rent, R.id.time_tv);
		Intent timeIntent = started(rent);
		assertEquals(ChooseTimeActivity.class.getName(), timeIntent.getComponent().getClassName());
		assertEquals(2, timeIntent.getIntExtra("typeId", -1));
		FragmentActivity chooser = AppHost.open(timeIntent);
		// For type 2 the indicator is hidden and the chooser shows days, not time slots.
		assertEquals(View.GONE, chooser.findViewById(R.id.indicator).getVisibility());
		// Slot 3 of the first page is day(3), and btn then confirms it.
		tapSlot(chooser.getSupportFragmentManager().getFragments().get(0), 3);
		click(chooser, R.id.btn);
		AppHost.returnResult(rent, chooser);
		String day = day(3);
		assertEquals(day, text(rent, R.id.time_tv));
		// rooms and decoration take two at most; extras any number
		tap(rent.findViewById(R.id.room_2_ll));
		// This tap gives the two-choice toast; the stored roomNums below show which two rooms
		// remain.
		tap(rent.findViewById(R.id.room_3_ll));
		assertEquals("只能选两项哦~", toast());
		tap(rent.findViewById(R.id.zhuangxiu_3_rl));
		tap(rent.findViewById(R.id.additional_1));
		tap(rent.findViewById(R.id.additional_8));
		assertEquals(OrderSuccessActivity.class, send(rent, R.id.send_btn).getClass());
		JsonObject order = lastOrder();
		assertEquals(2, order.get("typeId").getAsInt());
		assertEquals("租房", str(order, "typeName"));
		assertEquals(3, order.get("parentTypeId").getAsInt());
		JsonObject want = json(order, "linkedTableContent");
		assertEquals("1", str(want, "choosedCountyId"));
		assertEquals("101", str(want, "choosedBlockId"));
		assertEquals("2000.0", str(want, "minPrice"));
		assertEquals("2500.0", str(want, "maxPrice"));
		assertEquals(day, str(want, "wantCheckInTime"));
		// The multi-choice fields are split on ", " and compared as sets, so their order does not
		// matter.
		assertEquals(Set.of("1", "2"), Set.of(str(want, "roomNums").split(", ")));
		assertEquals(Set.of("毛坯", "精装"), Set.of(str(want, "roomDecorationName").split(", ")));
		assertEquals(Set.of("近地铁", "可养宠物"), Set.of(str(want, "additionalDesc").split(", ")));
		assertEquals(PHONE, str(want, "contactsPhone"));
		// The block name is read back through the linked rent record, not from the order row.
		assertEquals("文三路", new OrderQueryService(rent).queryOrderZuInfo(order.get("id").getAsInt()).getLinkedZufang().getChoosedBlockName());
	}

	private static void pickByText(int listId, String text) {
		// Matches a row anywhere in its view tree by exact text, clicks the first one and idles.
		// No match throws an AssertionError naming the text.
		ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (withText(row, text) != null) {
				list.performItemClick(row, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError(text + " not listed");
	}

	@Test
	public void petTuinaAndEditReturnTheirResults() {
		Activity pet = AppHost.open(PetActivity.createIntent(AppHost.context()));
		// Two adds on item 1 must give one result item with count 2.
		click(pet, R.id.pet_service_item1_jia_iv);
		click(pet, R.id.pet_service_item1_jia_iv);
		click(pet, R.id.pet_service_ok_btn);
		// The pet and massage screens return result code 22 with their items as the serializable
		// "petAnTuinas" extra.
		assertEquals(22, shadowOf(pet).getResultCode());
		List<PetAnTuina> items = (List<PetAnTuina>) shadowOf(pet).getResultIntent().getSerializableExtra("petAnTuinas");
		assertEquals(1, items.size());
		assertEquals(text(pet, R.id.pet_service_name_item1), items.get(0).serverName);
		assertEquals(2, items.get(0).num);
		// Price is compared with no tolerance to the item's total shown on screen.
		assertEquals(Double.parseDouble(text(pet, R.id.pet_service_total_price_item1)), items.get(0).price, 0);
		// massage: item 3 goes 0 → 2 → 3 → 2 and the total stays count × price
		Activity tuina = AppHost.open(TuinaActivity.createIntent(AppHost.context()));
		// Read before any tap, from the item's own price field.
		double price = Double.parseDouble(text(tuina, R.id.tuina_service_total_price_item3));
		int[] taps = { R.id.tuina_service_item3_jia_iv, R.id.tuina_service_item3_jia_iv, R.id.tuina_service_item3_jian_iv };
		for (int button : taps) {
			click(tuina, button);
			int count = Integer.parseInt(text(tuina, R.id.tuina_service_item3_tv));
			// The total is count × price in "0.0" form: a count of 3 at 45 would read "135.0".
			assertEquals(new DecimalFormat("0.0").format(count * price), text(tuina, R.id.tuina_servic_price_tv));
		}
		click(tuina, R.id.tuina_service_ok_btn);
		assertEquals(22, shadowOf(tuina).getResultCode());
		items = (List<PetAnTuina>) shadowOf(tuina).getResultIntent().getSerializableExtra("petAnTuinas");
		assertEquals(1, items.size());
		assertEquals(2, items.get(0).num);
		// note editor: an empty note is refused
		Activity edit = AppHost.open(EditActivity.createIntent(AppHost.context(), "留言", ""));
		assertEquals("留言", text(edit, R.id.public_title_tv));
		click(edit, R.id.public_right_tv);
		assertEquals("请输入内容", toast());
		assertFalse(edit.isFinishing());
		((EditText) edit.findViewById(R.id.edittext)).setText("  请带鞋套  ");
		click(edit, R.id.public_right_tv);
		// The test expects RESULT_CANCELED together with the trimmed content in the result intent.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
		assertEquals("请带鞋套", shadowOf(edit).getResultIntent().getStringExtra("content"));
	}

	/** The book form of a voice type, opened by the voice screen's 预约. */
	private static FragmentActivity bookFromVoice(int typeId, String typeName) {
		// Opens the voice form under parent 3 and follows its 预约 row to the book form it starts.
		Activity voice = AppHost.open(new Intent(AppHost.context(), SenderVoiceActivity.class).putExtra("typeId", typeId)
				.putExtra("typeName", typeName).putExtra("parentTypeId", 3).putExtra("parentTypeName", "便民服务"));
		click(voice, R.id.book_rl);
		return AppHost.open(started(voice));
	}

	/** Picks in the form's choice dialog of the row. */
	private static void choose(Activity form, int row, int position) {
		click(form, row);
		// This waitFor takes no timeout, so AppHost's default applies.
		AppHost.waitFor("the choices", () -> ShadowDialog.getLatestDialog().findViewById(R.id.listview_order_type_listview) != null);
		pickInDialog(R.id.listview_order_type_listview, position);
	}

	/** Opens the screen the form started for a result, lets it act, and hands its result back. */
	private static void forResult(Activity form, int row, java.util.function.Consumer<Activity> act) {
		// Clicks the row, opens the screen it started, runs the given steps, then hands that
		// screen's result back to the form.
		click(form, row);
		Activity screen = AppHost.open(started(form));
		act.accept(screen);
		AppHost.returnResult(form, screen);
	}

	private List<String> waterDetails() {
		// Opens the water detail screen for the newest order and waits until its scroll view is
		// shown. It also serves the repair and pet orders.
		WaterInfoActivity detail = AppHost.open(WaterInfoActivity.createIntent(AppHost.context(), lastOrder().get("id").getAsInt()));
		AppHost.waitFor("the order details", () -> detail.findViewById(R.id.water_info_scrollview).getVisibility() == View.VISIBLE);
		return AppHost.texts(detail);
	}

	@Test
	public void bookFormOfTheOtherTypesIsSentFromItsCallerAndReadBack() {
		address("王五", "西湖区", "文三路90号", 3);
		// Only the static login is set; no launcher runs in this test.
		login(1, PHONE);
		// 空调清洗: the service types the backend serves for it and the form's own lists
		FragmentActivity clean = bookFromVoice(9, "空调清洗");
		// Month 4 is May: "2030年5月1日 10:00" on the detail screen.
		pickTime(clean, 2030, 4, 1, 10, 0);
		choose(clean, R.id.send_order_server_type_rl, 1);
		choose(clean, R.id.send_order_jixing_rl, 1);
		choose(clean, R.id.send_order_pishu_rl, 2);
		assertEquals(OrderSuccessActivity.class, send(clean, R.id.order_send_btn).getClass());
		OrderInfoActivity info = AppHost.open(OrderInfoActivity.createIntent(AppHost.context(), lastOrder().get("id").getAsInt()));
		AppHost.waitFor("the details", () -> AppHost.texts(info).contains("柜机清洗"));
		assertTrue(AppHost.texts(info).toString(), AppHost.texts(info).containsAll(List.of("2030年5月1日 10:00", "柜机", "2匹")));
		// 空调维修: 维修 asks for brand, type and a description written in the editor
		FragmentActivity repair = bookFromVoice(13, "空调维修");
		pickTime(repair, 2030, 4, 2, 9, 30);
		choose(repair, R.id.send_order_server_type_rl, 1);
		// For repair the model row is hidden; brand, type and a description are asked instead.
		assertEquals(View.GONE, repair.findViewById(R.id.send_order_jixing_rl).getVisibility());
		choose(repair, R.id.send_order_pinpai_rl, 0);
		choose(repair, R.id.send_order_leixing_rl, 1);
		forResult(repair, R.id.send_order_desc_rl, edit -> {
			((EditText) edit.findViewById(R.id.edittext)).setText("不制冷");
			click(edit, R.id.public_right_tv);
		});
		assertEquals(OrderSuccessActivity.class, send(repair, R.id.order_send_btn).getClass());
		assertTrue(waterDetails().containsAll(List.of("2030年5月2日 9:30", "维修", "格力", "柜机", "不制冷")));
		// Each details() call queries the order again.
		assertEquals("维修", details().getServiceType());
		assertEquals("不制冷", details().getAirWeixiuDesc());
		// 宠物: the items chosen on the pet screen, with their total
		FragmentActivity pet = bookFromVoice(19, "宠物");
		pickTime(pet, 2030, 4, 3, 15, 0);
		forResult(pet, R.id.send_order_items_rl, items -> {
			click(items, R.id.pet_service_item1_jia_iv);
			click(items, R.id.pet_service_item1_jia_iv);
			click(items, R.id.pet_service_ok_btn);
		});
		assertEquals(OrderSuccessActivity.class, send(pet, R.id.order_send_btn).getClass());
		// The first pet item stored in bookForm; the detail screen shows its count as "X2".
		JsonObject item = json(lastOrder(), "bookForm").getAsJsonArray("petAnTuinas").get(0).getAsJsonObject();
		double total = 2 * item.get("price").getAsDouble();
		// "￥" + total uses Double.toString: a price of 30.0 gives "￥60.0".
		assertTrue(waterDetails().containsAll(List.of("2030年5月3日 15:00", str(item, "serverName"), "X2", "￥" + total)));
	}

	// ---- rules, branches, error paths ----

	@Test
	public void bookFormRefusesAMissingChoiceBeforeAnyRequest() {
		address("王五", "西湖区", "文三路90号", 3);
		login(1, PHONE);
		// Type 17 checks the brand first, then the description, one toast per send.
		FragmentActivity repair = AppHost.open(BookOrderActivity.createIntent(AppHost.context(), 17, "冰箱维修", 3, "便民服务"));
		pickTime(repair, 2030, 4, 2, 9, 30);
		click(repair, R.id.order_send_btn);
		assertEquals("请选择品牌", toast());
		choose(repair, R.id.send_order_pinpai_rl, 0);
		click(repair, R.id.order_send_btn);
		assertEquals("请输入详情", toast());
		// Type 18 refuses a send with no service items.
		FragmentActivity pet = AppHost.open(BookOrderActivity.createIntent(AppHost.context(), 18, "推拿", 3, "便民服务"));
		pickTime(pet, 2030, 4, 3, 15, 0);
		click(pet, R.id.order_send_btn);
		assertEquals("请选择服务项目", toast());
		// None of the refused sends reached the backend.
		assertEquals(0, requests(backend, "bianSendOrder").size());
	}

	@Test
	public void textOrderChecksAddressAndTextAndFailedSendIsResentUnchanged() {
		int home = address("王五", "西湖区", "文三路90号", 3);
		address("赵六", "上城区", "湖滨路1号", 1);
		// Member 2 with its own phone; the backend refuses its orders until the status changes.
		login(2, "13900000002");
		Intent intent = new Intent(AppHost.context(), SenderVoiceActivity.class).putExtra("typeId", 8).putExtra("typeName", "家具保洁")
				.putExtra("parentTypeId", 7).putExtra("parentTypeName", "保洁");
		Activity voice = AppHost.open(intent);
		assertEquals("浙江省杭州市西湖区文三路90号", text(voice, R.id.address_tv));
		// The keyboard switch turns the 预约 row into a send button reading 发送.
		click(voice, R.id.key_board_rl);
		assertEquals("发送", text(voice, R.id.book_tv));
		click(voice, R.id.book_rl);
		// An empty text is refused locally, with no request.
		assertEquals("请输入内容", toast());
		assertEquals(0, requests(backend, "bianSendOrder").size());
		((EditText) voice.findViewById(R.id.voice_edt)).setText("厨房要打扫\n窗户也擦");
		// member 2 is closed: the send fails and the fail screen gets the map
		Activity fail = send(voice, R.id.book_rl);
		assertEquals(OrderFailActivity.class, fail.getClass());
		// The failed send stores no order.
		assertEquals(0, orders().size());
		// Sets member 2's status in the backend store so the retry can succeed.
		backend.store.find("z.members", "id", 2).addProperty("status", "normal");
		assertEquals(OrderSuccessActivity.class, send(fail, R.id.demand_file_again_btn).getClass());
		assertTrue(fail.isFinishing());
		List<BackendServer.Request> sends = requests(backend, "bianSendOrder");
		assertEquals(2, sends.size());
		// The retry sends exactly the same parameters as the failed send.
		assertEquals(sends.get(0).params, sends.get(1).params);
		JsonObject order = lastOrder();
		assertEquals("text", str(order, "orderContentType"));
		// The line break in the text arrives as a space.
		assertEquals("厨房要打扫 窗户也擦", str(order, "contentText"));
		assertEquals("家具保洁", str(order, "typeName"));
		assertEquals("王五", str(order, "contactsPerson"));
		Cursor c = AppHost.context().getContentResolver().query(CommonContract.Address.CONTENT_URI, null, "_id = ?",
				new String[] { String.valueOf(home) }, null);
		assertTrue(c.moveToFirst());
		// The count went from 3 to 4: raised once although two sends were made.
		assertEquals(4, c.getInt(c.getColumnIndex("addressUseTimes")));
		c.close();
	}

	@Test
	public void voiceFormWithoutAddressAsksForOneFirst() {
		login(1, PHONE);
		Activity voice = AppHost.open(new Intent(AppHost.context(), SenderVoiceActivity.class).putExtra("typeId", 9)
				.putExtra("typeName", "空调清洗").putExtra("parentTypeId", 3).putExtra("parentTypeName", "便民服务"));
		// Text mode, so the address check is reached without any recording.
		click(voice, R.id.key_board_rl);
		((EditText) voice.findViewById(R.id.voice_edt)).setText("清洗两台挂机");
		click(voice, R.id.book_rl);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertNotNull(withText(ask.getWindow().getDecorView(), "您还没有设置地址，请设置地址"));
		// The prompt only asks; no screen starts and nothing is sent until 去设置 is pressed.
		assertNull(shadowOf(voice).getNextStartedActivity());
		assertEquals(0, requests(backend, "bianSendOrder").size());
		withText(ask.getWindow().getDecorView(), "去设置").performClick();
		assertEquals(AddAddressActivity.class.getName(), started(voice).getComponent().getClassName());
	}

	@Test
	public void bookFormOfEachTypeReadsBackIntoOrderDetails() {
		address("王五", "西湖区", "文三路90号", 3);
		login(1, PHONE);
		// 搬家: the destination is an empty field the form checks
		FragmentActivity move = AppHost.open(BookOrderActivity.createIntent(AppHost.context(), 4, "搬家", 3, "便民服务"));
		// Month 0 is January: "2030年1月2日 14:30".
		pickTime(move, 2030, 0, 2, 14, 30);
		click(move, R.id.send_order_car_type_rl);
		// The car type dialog has its own rows; xiang_huo_rl reads back as 箱货车.
		ShadowDialog.getLatestDialog().findViewById(R.id.xiang_huo_rl).performClick();
		click(move, R.id.order_send_btn);
		// The destination field is checked only after the time and car type are set.
		assertEquals("请输入目的地", toast());
		((EditText) move.findViewById(R.id.send_order_end_address_edt)).setText("滨江区长河路300号");
		assertEquals(OrderSuccessActivity.class, send(move, R.id.order_send_btn).getClass());
		OrderDetails details = details();
		assertEquals("2030年1月2日 14:30", details.getBookTime());
		assertEquals("滨江区长河路300号", details.getEndAddress());
		assertEquals("箱货车", details.getCarType());
		// 保洁
		FragmentActivity clean = AppHost.open(BookOrderActivity.createIntent(AppHost.context(), 8, "保洁", 3, "便民服务"));
		pickTime(clean, 2030, 0, 3, 9, 0);
		click(clean, R.id.send_order_baojie_type_rl);
		pickInDialog(R.id.listview_order_type_listview, 2);
		click(clean, R.id.send_order_baojie_zone_rl);
		pickInDialog(R.id.listview_order_type_listview, 1);
		assertEquals(OrderSuccessActivity.class, send(clean, R.id.order_send_btn).getClass());
		// The area choice, option 1, reads back through getClearTime.
		assertEquals("100平方米─150平方米", details().getClearTime());
		// 管道
		FragmentActivity pipe = AppHost.open(BookOrderActivity.createIntent(AppHost.context(), 14, "管道疏通", 3, "便民服务"));
		pickTime(pipe, 2030, 0, 4, 10, 0);
		click(pipe, R.id.send_order_fuwu_type_rl);
		// Option 1 of the service types is 地漏.
		pickInDialog(R.id.listview_order_type_listview, 1);
		assertEquals(OrderSuccessActivity.class, send(pipe, R.id.order_send_btn).getClass());
		details = details();
		assertEquals("地漏", details.getPipelineWeixiuType());
		assertEquals("2030年1月4日 10:00", details.getBookTime());
	}

	/** The details of the last stored order as the detail screens read them. */
	private OrderDetails details() {
		Order order = new OrderQueryService(AppHost.context()).queryOrderInfo(lastOrder().get("id").getAsInt());
		// Fails with this message when bookForm cannot be read into details.
		assertNotNull("bookForm not readable", order.getOrderDetails());
		return order.getOrderDetails();
	}

	@Test
	public void bookFormAsksForTheTimeAgainAfterANewDate() {
		address("王五", "西湖区", "文三路90号", 3);
		login(1, PHONE);
		FragmentActivity pipe = AppHost.open(BookOrderActivity.createIntent(AppHost.context(), 14, "管道疏通", 3, "便民服务"));
		pickTime(pipe, 2030, 0, 4, 10, 0);
		click(pipe, R.id.send_order_fuwu_type_rl);
		pickInDialog(R.id.listview_order_type_listview, 1);
		// another date, and the time picker closed without a time
		click(pipe, R.id.send_order_time_rl);
		DatePickerDialog date = (DatePickerDialog) ((DialogFragment) pipe.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
		date.updateDate(2030, 0, 5);
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		idle();
		((DialogFragment) pipe.getSupportFragmentManager().findFragmentByTag("timePicker")).getDialog().cancel();
		idle();
		click(pipe, R.id.order_send_btn);
		// The send is refused until a time is picked again, and no request goes out.
		assertEquals("请选择预约时间", toast());
		assertEquals(0, requests(backend, "bianSendOrder").size());
	}

	@Test
	public void priceLinkOpensPriceIntroOrFeeEstimateByType() {
		login(1, PHONE);
		// 空调维修: the price page at its section
		Activity voice = AppHost.open(new Intent(AppHost.context(), SenderVoiceActivity.class).putExtra("typeId", 13)
				.putExtra("typeName", "空调维修").putExtra("parentTypeId", 3).putExtra("parentTypeName", "便民服务"));
		// Type 13 labels the link 价格说明, type 15 labels it 费用预估.
		assertEquals("价格说明", text(voice, R.id.order_price_tv));
		click(voice, R.id.order_price_tv);
		Intent intent = started(voice);
		assertEquals(PriceIntroActivity.class.getName(), intent.getComponent().getClassName());
		Activity price = AppHost.open(intent);
		WebView web = price.findViewById(R.id.webView);
		// The price page loads from the local backend at its fixed port.
		assertEquals("http://127.0.0.1:" + BackendServer.PORT + "/orderPrice", shadowOf(web).getLastLoadedUrl());
		// The shadow WebView loads nothing, so the test fires onPageFinished itself; the page then
		// runs the script call for this type's section.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals("javascript:simulator('4')", shadowOf(web).getLastLoadedUrl());
		// 油烟机维修: its own estimate, which leads to the book form
		voice = AppHost.open(new Intent(AppHost.context(), SenderVoiceActivity.class).putExtra("typeId", 15)
				.putExtra("typeName", "油烟机维修").putExtra("parentTypeId", 3).putExtra("parentTypeName", "便民服务"));
		assertEquals("费用预估", text(voice, R.id.order_price_tv));
		click(voice, R.id.order_price_tv);
		intent = started(voice);
		assertEquals(YouYanJiWeiXiuPayActivity.class.getName(), intent.getComponent().getClassName());
		// The hood estimate is opened with isBudget "budget", and its next button leads to the
		// book form of type 15.
		assertEquals("budget", intent.getStringExtra("isBudget"));
		Activity hood = AppHost.open(intent);
		click(hood, R.id.youyanji_pay_next_bt);
		assertType(started(hood), BookOrderActivity.class, 15, "油烟机维修", 3, "便民服务");
		// 家具保洁: the simple estimate with the options and their total
		voice = AppHost.open(new Intent(AppHost.context(), SenderVoiceActivity.class).putExtra("typeId", 8)
				.putExtra("typeName", "家具保洁").putExtra("parentTypeId", 7).putExtra("parentTypeName", "保洁"));
		click(voice, R.id.order_price_tv);
		intent = started(voice);
		assertEquals(SimplePayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("家具保洁", ((Order) intent.getSerializableExtra("order")).getTypeName());
		Activity estimate = AppHost.open(intent);
		ViewGroup options = estimate.findViewById(R.id.pay_option_ll);
		// The estimate's options load in the background before any plus can be pressed.
		AppHost.waitFor("options", 10000, () -> options.getChildCount() > 0);
		options.getChildAt(1).findViewById(R.id.pay_item_plus_tv).performClick();
		// One unit of the second option gives the total shown here.
		assertEquals("产生费用：￥200.0", text(estimate, R.id.zs_total_tv));
		click(estimate, R.id.zs_submit_btn);
		// Submitting the estimate opens the book form with the voice form's type and parent.
		assertType(started(estimate), BookOrderActivity.class, 8, "家具保洁", 7, "保洁");
	}
}
