/*
 * Robolectric tests that drive the member screens with taps and typing against a backend server
 * started for each test. They then check three places: what the screens show, the rows in
 * backend.store, and the signed-in member in the static MemberConfig.MEMBER_INFO together with its
 * cache in MemberDBHelper. The first group runs whole jobs, the second covers rules and failure
 * paths, and private helpers at the end start the app, send codes and read the store. Because
 * member state is static and cached, restart clears the statics before a new launch, and setUp and
 * tearDown give each test its own backend.
 */
package com.quavaza;

import static com.radius_circle.AppHost.click;
import static com.radius_circle.AppHost.expectToast;
import static com.radius_circle.AppHost.last;
import static com.radius_circle.AppHost.listRow;
import static com.radius_circle.AppHost.receiveSms;
import static com.radius_circle.AppHost.text;
import static com.radius_circle.AppHost.toast;
import static com.radius_circle.AppHost.type;
import static com.radius_circle.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavaza.config.MemberConfig;
import com.quavaza.control.activity.AboutUsActivity;
import com.quavaza.control.activity.AboutWeixinActivity;
import com.quavaza.control.activity.AddressAddActivity;
import com.quavaza.control.activity.AddressListActivity;
import com.quavaza.control.activity.CompanyMemberInfoActivity;
import com.quavaza.control.activity.CompanyMemberPwdActivity;
import com.quavaza.control.activity.ContactPersonActivity;
import com.quavaza.control.activity.FeedBackActivity;
import com.quavaza.control.activity.InvitationCodeActivity;
import com.quavaza.control.activity.LoadAppActivity;
import com.quavaza.control.activity.LoginActivity;
import com.quavaza.control.activity.MainActivity;
import com.quavaza.control.activity.SettingActivity;
import com.quavaza.control.activity.SwitchPlaceActivity;
import com.quavaza.control.database.helper.MemberAddressDBHelper;
import com.quavaza.control.database.helper.MemberDBHelper;
import com.quavaza.pojo.MemberCache;
import com.quavaza.pojo.member.MemberAddress;
import com.quavaza.pojo.member.MemberInfo;
import com.quavaza.service.member.MemberQueryService;
import com.quavaza.utils.MyMD5Util;
import com.radius_circle.AppHost;
import com.radius_circle.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.zalvinor.utils.FileUtils;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The member jobs of the water-delivery app: login, logout, addresses, invitation code, feedback, settings, company profile. */
@RunWith(RobolectricTestRunner.class)
public class QuavazaAccountTest {

	/**
	 * The three personal phones used: UNBOUND is member 1, BOUND is member 2 with a business
	 * already bound, and CLOSED is a member whose login is refused.
	 */
	private static final String UNBOUND = "13800000001", BOUND = "13800000002", CLOSED = "13800000003";
	/**
	 * Store id of the enterprise member qiye01.
	 */
	private static final int ENTERPRISE_ID = 4;

	@Rule
	public final TestRule process = AppHost.freshProcess();
	private BackendServer backend;
	private Context context;

	@Before
	public void setUp() throws Exception {
		backend = AppHost.startBackend();
		context = AppHost.context();
	}

	@After
	public void tearDown() {
		// Stopped after every test so the next one starts its own backend.
		backend.stop();
	}

	// ---- jobs ----

	@Test
	public void personalLoginBySmsCodeIsCachedForAutoLogin() {
		// Launches from LoadAppActivity and waits for the main screen.
		MainActivity main = start();
		LoginActivity login = openLogin(main);
		String code = sendCode(login, BOUND);
		// While the countdown runs, the label ends with the seconds-left suffix.
		assertTrue(text(login, R.id.personal_login_psw_tv).endsWith("s重新获取"));
		// An incoming SMS carrying the code fills the code field and ends the countdown early,
		// which resets the label.
		receiveSms("【半径圈】您的半径圈验证码(" + code + ")，5分钟内有效。");
		assertEquals(code, text(login, R.id.personal_login_psw_et));
		assertEquals("获取验证码", text(login, R.id.personal_login_psw_tv));

		click(login, R.id.activity_login_btn);
		// The login screen closes itself once the server accepts the code.
		waitFor("the login", login::isFinishing);
		assertEquals(LoginActivity.RESULT_LOGIN_CODE, shadowOf(login).getResultCode());
		// The server marks the code as used.
		assertTrue(lastCode(BOUND).get("used").getAsBoolean());
		// The cache keeps the phone as the member's name, which auto-login sends back later.
		assertEquals(BOUND, MemberDBHelper.getInstance(context).queryMember().getName());
		// Hands the login's result to the main screen, which then shows the member.
		AppHost.returnResult(main, login);
		assertEquals(BOUND, text(main, R.id.name_tv));
		// After login the main screen queries addresses behind a dialog, and the test waits for
		// that dialog to close.
		waitFor("the address query after login", () -> !ShadowDialog.getLatestDialog().isShowing());
		// the bound business's title came with the login
		Activity invitation = AppHost.open(InvitationCodeActivity.createFromDrawLeft(main));
		assertEquals("您已成功和商家文三路水站绑定", text(invitation, R.id.invitation_empty_text_tv));

		// A new launch signs in again from the cache alone: member 2, with the cached phone sent
		// as bindPhone.
		main = restart();
		assertEquals(2, MemberConfig.MEMBER_INFO.getId().intValue());
		assertEquals(BOUND, last(backend, "memberAutomaticLogin").get("bindPhone"));
		assertEquals(BOUND, text(main, R.id.name_tv));
	}

	@Test
	public void enterpriseLoginIsCachedForEnterpriseAutoLogin() {
		MainActivity main = start();
		LoginActivity login = openLogin(main);
		// Switches the form to the enterprise tab.
		click(login, R.id.enterprise_login_tan_rl);
		enterpriseLogin(login, "qiye01", "123456");
		waitFor("the login", login::isFinishing);
		assertEquals(MemberCache.LoginPeople.ENTERPRISE, MemberConfig.MEMBER_INFO.getLoginPeople());
		// nothing shows the water tickets: read them in MemberInfo's JSON form
		assertEquals(20, new Gson().toJsonTree(MemberConfig.MEMBER_INFO).getAsJsonObject().get("remainingWaterTickets").getAsInt());
		MemberCache cache = MemberDBHelper.getInstance(context).queryMember();
		assertEquals("qiye01", cache.getName());
		// The cache holds the password exactly as the store keeps it, so auto-login can send it
		// unchanged.
		assertEquals(member(ENTERPRISE_ID).get("loginPwd").getAsString(), cache.getPassword());
		AppHost.returnResult(main, login);
		assertEquals("qiye01", text(main, R.id.name_tv));
		// For an enterprise member, the main screen's phone line shows the company name.
		assertEquals("杭州启明科技有限公司", text(main, R.id.phone_tv));
		waitFor("the address query after login", () -> !ShadowDialog.getLatestDialog().isShowing());

		main = restart();
		assertEquals(ENTERPRISE_ID, MemberConfig.MEMBER_INFO.getId().intValue());
		assertEquals(MemberCache.LoginPeople.ENTERPRISE, MemberConfig.MEMBER_INFO.getLoginPeople());
		// Auto-login sends the cached password, not a typed one.
		assertEquals(cache.getPassword(), last(backend, "enterpriseAutoLogin").get("loginPassword"));
		assertEquals("qiye01", text(main, R.id.name_tv));
	}

	@Test
	public void logoutFromSettingsReturnsToTheLocatedPlaceAndItsBusiness() {
		// the member last used the 翠苑一区 address, served by 翠苑水站; the phone stands at 东部软件园 (文三路水站)
		backend.store.find("q.addresses", "id", 1).addProperty("prevUse", false);
		backend.store.find("q.addresses", "id", 2).addProperty("prevUse", true);
		// A cached personal member with no password, so the launch auto-logs in as member 1.
		AppHost.cacheQuavazaMember(UNBOUND, null, MemberCache.LoginPeople.PERSONAL);
		// the install got its push id on an earlier start, so the login carries it whenever the push service answers
		context.getSharedPreferences("igexin_push", 0).edit().putString("clientid", "cid-1").commit();
		context.getSharedPreferences("channel_user_id", 0).edit().putString("getui_id", "cid-1").commit();
		MainActivity main = start();
		assertEquals("翠苑一区", text(main, R.id.home_title_address_tv));
		// Waits until the home screen lists a product of the business that serves the default
		// address.
		products(main, "百岁山桶装水");

		// The test waits until the member row holds a push id before logging out, so the later
		// empty value shows that logout cleared it.
		waitFor("the push id", () -> !member(1).get("pushId").getAsString().isEmpty());
		Activity settings = AppHost.open(SettingActivity.createIntent(main));
		click(settings, R.id.setting_exit_login);
		// Confirms the logout in the warning dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_warn_yes_ll).performClick();
		// Waits up to 10 s for the screen that settings starts after logout.
		Activity home = AppHost.next(settings, 10000);
		assertTrue(settings.isFinishing());
		assertNull(MemberConfig.MEMBER_INFO);
		assertNull(MemberDBHelper.getInstance(context).queryMember());
		assertEquals("1", last(backend, "logOut").get("memberId"));
		// Logout also clears the push id on the server.
		assertEquals("", member(1).get("pushId").getAsString());
		// Without a member, the home screen falls back to the located place and its business's
		// products.
		assertEquals("东部软件园", text(home, R.id.home_title_address_tv));
		assertFalse(products(home, "农夫山泉桶装水").contains("百岁山桶装水"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.no_login_ll).getVisibility());
	}

	@Test
	public void addressesAreAddedWithBuildingsChosenInSwitchPlace() {
		AppHost.cacheQuavazaMember(BOUND, null, MemberCache.LoginPeople.PERSONAL);
		MainActivity main = start();
		AddressListActivity list = AppHost.open(AddressListActivity.createIntent(main, "pre_activity_main", -1, false, false));
		ListView listView = (ListView) list.findViewById(R.id.address_listview);
		waitFor("the address list", () -> listView.getAdapter() != null);
		// Member 2 has no addresses yet, so the empty view shows.
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty_address).getVisibility());

		// the first by a keyword search in the city, the second the located building
		addAddress(list, "李四", "5幢101室", switchPlace -> {
			type(switchPlace, R.id.search_content_et, "翠苑一区");
			ListView results = (ListView) switchPlace.findViewById(R.id.search_result_lv);
			waitFor("the search results", () -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
			shadowOf(results).performItemClick(0);
		});
		addAddress(list, "李四", "3号楼602室", switchPlace -> listRow((ListView) switchPlace.findViewById(R.id.search_nearby_lv), 0)
				.findViewById(R.id.location_building_rl).performClick());

		assertEquals(2, listView.getAdapter().getCount());
		listRow(listView, 0);
		List<String> texts = AppHost.texts(list);
		// Each row reads the building name, a space, then the description.
		assertTrue(texts.toString(), texts.contains("翠苑一区 5幢101室") && texts.contains("东部软件园 3号楼602室"));
		List<JsonObject> stored = backend.store.findAll("q.addresses", "memberId", 2);
		assertEquals(2, stored.size());
		assertEquals("翠苑一区", stored.get(0).get("buildingName").getAsString());
		// The first address becomes the default (prevUse) on the server.
		assertTrue(stored.get(0).get("prevUse").getAsBoolean());
		assertEquals("3号楼602室", stored.get(1).get("addressDesc").getAsString());
		// The located building's address is stored with city id 1.
		assertEquals(1, stored.get(1).get("cityId").getAsInt());
	}

	@Test
	public void addressesAreEditedMadeDefaultRemovedAndChosenForAnOrder() {
		AppHost.cacheQuavazaMember(UNBOUND, null, MemberCache.LoginPeople.PERSONAL);
		MainActivity main = start();
		AddressListActivity list = AppHost.open(AddressListActivity.createIntent(main, "pre_activity_main", -1, false, false));
		ListView listView = (ListView) list.findViewById(R.id.address_listview);
		// Member 1 starts with two addresses; row 0 is address 1, the default.
		waitFor("the address list", () -> listView.getAdapter() != null && listView.getAdapter().getCount() == 2);

		listRow(listView, 0).findViewById(R.id.address_edit_ll).performClick();
		Activity edit = AppHost.next(list, 5000);
		// The edit form opens with the address's building name filled in.
		assertEquals("东部软件园", text(edit, R.id.address_add_address_tv));
		type(edit, R.id.address_add_num_edt, "3号楼502室");
		click(edit, R.id.public_title_right_ll);
		waitFor("the edit", edit::isFinishing);
		AppHost.returnResult(list, edit);
		listRow(listView, 0);
		assertTrue(AppHost.texts(list).contains("东部软件园 3号楼502室"));
		assertEquals("3号楼502室", backend.store.find("q.addresses", "id", 1).get("addressDesc").getAsString());

		assertEquals(R.drawable.address_default_yes, defaultIcon(listView, 0));
		assertEquals(R.drawable.address_default_no, defaultIcon(listView, 1));
		// Setting row 1 as the default moves prevUse from address 1 to address 2 in the store, in
		// the icons and in the local copy alike.
		listRow(listView, 1).findViewById(R.id.address_default_ll).performClick();
		expectToast(context.getString(R.string.address_manage_default_success));
		assertTrue(backend.store.find("q.addresses", "id", 2).get("prevUse").getAsBoolean());
		assertFalse(backend.store.find("q.addresses", "id", 1).get("prevUse").getAsBoolean());
		assertEquals(R.drawable.address_default_no, defaultIcon(listView, 0));
		assertEquals(R.drawable.address_default_yes, defaultIcon(listView, 1));
		List<MemberAddress> local = MemberAddressDBHelper.getInstance(context).queryAddressList();
		assertEquals(2, local.size());
		// Only address 2 may be flagged in the local copy.
		for (MemberAddress stored : local) {
			assertEquals(stored.getId() == 2, stored.isPrevUse());
		}

		// Removing row 0 deletes address 1 on the server, after which find returns null.
		listRow(listView, 0).findViewById(R.id.address_remove_ll).performClick();
		expectToast(context.getString(R.string.address_manage_delete_success));
		assertEquals(1, listView.getAdapter().getCount());
		assertNull(backend.store.find("q.addresses", "id", 1));
		// Leaving the list reports result 999 with the removed id, so the caller can drop it.
		list.onBackPressed();
		assertEquals(999, shadowOf(list).getResultCode());
		assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("remove_address_id", 0));

		// choosing the delivery address of an order
		AddressListActivity choose = AppHost.open(AddressListActivity.createIntent(main, "pre_activity_order", -1, true, false));
		ListView chooseView = (ListView) choose.findViewById(R.id.address_listview);
		waitFor("the address list", () -> chooseView.getAdapter() != null && chooseView.getAdapter().getCount() == 1);
		// In a list opened for an order with the fourth argument true, a row tap finishes the
		// screen with result 1002 and the chosen address, here the remaining address 2.
		shadowOf(chooseView).performItemClick(0);
		assertTrue(choose.isFinishing());
		assertEquals(1002, shadowOf(choose).getResultCode());
		assertEquals(2L, ((MemberAddress) shadowOf(choose).getResultIntent().getSerializableExtra("address")).getId().longValue());
	}

	@Test
	public void addressFormLeftWhileItSavesTakesTheReplyWithoutTheScreen() throws InterruptedException {
		AppHost.cacheQuavazaMember(UNBOUND, null, MemberCache.LoginPeople.PERSONAL);
		start();
		MemberAddress address = new Gson().fromJson(backend.store.find("q.addresses", "id", 1), MemberAddress.class);
		// Builds the form outside AppHost so its lifecycle can be driven by hand.
		ActivityController<AddressAddActivity> edit = Robolectric
				.buildActivity(AddressAddActivity.class, AddressAddActivity.createAdressModifyIntent(context, address)).setup();
		type(edit.get(), R.id.address_add_num_edt, "3号楼503室");
		click(edit.get(), R.id.public_title_right_ll);
		// The screen is destroyed right after save is tapped, while the request is still out.
		edit.pause().stop().destroy();
		// the reply follows the local copy's update
		waitFor("the local copy", () -> MemberAddressDBHelper.getInstance(context).queryAddressList().stream()
				.anyMatch(a -> "3号楼503室".equals(a.getAddressDesc())));
		// A short wait lets the server's reply arrive; idle then runs the queued main-thread work,
		// which must cope with the screen being gone.
		Thread.sleep(300);
		AppHost.idle();
		// The save still reached the server.
		assertEquals("3号楼503室", backend.store.find("q.addresses", "id", 1).get("addressDesc").getAsString());
	}

	@Test
	public void invitationCodeBindsTheMemberToItsBusiness() {
		// Signs in member 1 directly, skipping the login screens.
		AppHost.signInQuavaza(FileUtils.getUUID(context), UNBOUND);
		Activity invitation = AppHost.open(InvitationCodeActivity.createFromDrawLeft(context));
		// Opened from the drawer, the screen shows the code form and hides the skip button.
		assertEquals(View.VISIBLE, invitation.findViewById(R.id.invitation_code_ll).getVisibility());
		assertEquals(View.GONE, invitation.findViewById(R.id.invitation_code_jump_btn).getVisibility());
		type(invitation, R.id.invitation_code_et, "WS1001");
		click(invitation, R.id.invitation_code_confirm_btn);
		expectToast("绑定成功");
		assertTrue(invitation.isFinishing());
		assertEquals(InvitationCodeActivity.RESULT_CODE, shadowOf(invitation).getResultCode());
		// WS1001 belongs to business 1, and both the store and the signed-in member show the
		// binding.
		assertEquals(1, member(1).get("bindBusinessId").getAsInt());
		assertEquals("文三路水站", MemberConfig.MEMBER_INFO.getBusinessTitle());
	}

	@Test
	public void feedbackReachesTheStoreWithTheMembersPhone() {
		AppHost.signInQuavaza(FileUtils.getUUID(context), UNBOUND);
		Activity feedback = AppHost.open(FeedBackActivity.createIntent(context));
		type(feedback, R.id.feedback_text, "送水很及时，希望增加周末配送时段");
		click(feedback, R.id.public_title_right_tv);
		expectToast("提交成功");
		assertTrue(feedback.isFinishing());
		// The only feedback row carries the signed-in member's phone, which was never typed.
		JsonObject row = backend.store.first("q.feedback");
		assertEquals(UNBOUND, row.get("phone").getAsString());
		assertEquals("送水很及时，希望增加周末配送时段", row.get("content").getAsString());
	}

	@Test
	public void settingsShareAboutPagesAndEnterpriseEntries() {
		// Enterprise members see the profile arrow and the logout entry.
		signInEnterprise("qiye01", "123456");
		Activity settings = AppHost.open(SettingActivity.createIntent(context));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_person_info_right_iv).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_exit_login).getVisibility());

		UMSocialService share = UMServiceFactory.getUMSocialService("com.radius_circle");
		// Cleared so the list holds only this test's shares.
		share.shared.clear();
		click(settings, R.id.setting_share_rl);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.share_weixin_iv).performClick();
		sheet.findViewById(R.id.share_friend_iv).performClick();
		sheet.findViewById(R.id.share_kongjian_iv).performClick();
		sheet.findViewById(R.id.share_sina_iv).performClick();
		// Each icon shares to its own target, recorded in tap order.
		assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA),
				share.shared);

		click(settings, R.id.setting_about_us_rl);
		Activity about = AppHost.next(settings, 5000);
		assertEquals(AboutUsActivity.class, about.getClass());
		// The about page shows only the back label, its title and the about text.
		assertEquals(Arrays.asList("返回", "关于我们", about.getString(R.string.q_about_us_text)), AppHost.texts(about));
		click(settings, R.id.setting_guanzhu_weixin_rl);
		Activity weixin = AppHost.next(settings, 5000);
		assertEquals(AboutWeixinActivity.class, weixin.getClass());
		assertEquals("关注微信", text(weixin, R.id.public_title_tv));
		click(settings, R.id.setting_person_info_rl);
		assertEquals(CompanyMemberInfoActivity.class, AppHost.next(settings, 5000).getClass());

		// a personal member has no profile entry
		AppHost.signInQuavaza(FileUtils.getUUID(context), UNBOUND);
		Activity personal = AppHost.open(SettingActivity.createIntent(context));
		// A personal member gets no arrow, and tapping the row starts nothing.
		assertEquals(View.GONE, personal.findViewById(R.id.setting_person_info_right_iv).getVisibility());
		click(personal, R.id.setting_person_info_rl);
		assertNull(shadowOf(personal).getNextStartedActivity());
	}

	@Test
	public void enterpriseProfileShowsTheCompanyAndEditsTheContactPerson() {
		signInEnterprise("qiye01", "123456");
		// The profile loads from the server, so the test waits for the company name.
		CompanyMemberInfoActivity info = AppHost.open(CompanyMemberInfoActivity.createCompanyMemberIntent(context));
		waitFor("the company data", () -> "杭州启明科技有限公司".equals(text(info, R.id.member_company_cname)));
		assertEquals("qiye01", text(info, R.id.member_company_username));
		assertEquals("0571-87000001", text(info, R.id.member_company_tel_phone));
		assertEquals("王经理", text(info, R.id.member_company_contactname));

		// Opens the contact-person form, which shows the current contact phone as the old number.
		click(info, R.id.member_company_r5);
		Activity contact = AppHost.next(info, 5000);
		assertEquals("13700000001", text(contact, R.id.contact_person_old_tel));
		type(contact, R.id.contact_person_name, "赵六");
		type(contact, R.id.contact_person_position, "总经理");
		type(contact, R.id.contact_person_new_tel, "13700000009");
		click(contact, R.id.public_title_right_ll);
		waitFor("the contact update", contact::isFinishing);
		// Back on the profile, the new contact shows at once and the store holds it.
		AppHost.returnResult(info, contact);
		assertEquals("赵六", text(info, R.id.member_company_contactname));
		assertEquals("总经理", text(info, R.id.member_company_contactposition));
		assertEquals("13700000009", text(info, R.id.member_company_phone));
		JsonObject company = member(ENTERPRISE_ID);
		assertEquals("赵六", company.get("contactPerson").getAsString());
		assertEquals("13700000009", company.get("contactPersonPhone").getAsString());
	}

	// ---- rules, branches and error paths ----

	@Test
	public void voiceCodeIsOfferedAfterTenSecondsAndLogsIn() {
		LoginActivity login = AppHost.open(LoginActivity.createIntent(context));
		sendCode(login, UNBOUND);
		// The voice-call option stays hidden for the first 10 s after a code is sent.
		assertEquals(View.GONE, login.findViewById(R.id.personal_login_voice_tv).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.VISIBLE, login.findViewById(R.id.personal_login_voice_tv).getVisibility());
		click(login, R.id.personal_login_voice_tv);
		// Confirming the call dialog asks the server to deliver a code by call.
		ShadowDialog.getLatestDialog().findViewById(R.id.call_msg_ok_tv).performClick();
		expectToast("请求发送成功，请耐心等待");
		// The call adds a second code row of kind call, and logging in with that code signs in
		// member 1.
		assertEquals(2, codes(UNBOUND).size());
		assertEquals("call", lastCode(UNBOUND).get("kind").getAsString());
		type(login, R.id.personal_login_psw_et, lastCode(UNBOUND).get("code").getAsString());
		click(login, R.id.activity_login_btn);
		waitFor("the login", login::isFinishing);
		assertEquals(1, MemberConfig.MEMBER_INFO.getId().intValue());
	}

	@Test
	public void codeSendingEndsItsCountdownAndIsRefusedPastTheDailyLimitOrForABadNumber() {
		LoginActivity login = AppHost.open(LoginActivity.createIntent(context));
		// A number whose send fails: the countdown stops at once and the label offers a resend.
		type(login, R.id.personal_login_phone_et, "23800000000");
		click(login, R.id.personal_login_psw_tv);
		expectToast("短信发送失败\n请联系管理员");
		assertEquals("重新发送", text(login, R.id.personal_login_psw_tv));
		assertFalse(MemberConfig.isCounting);

		// Five sends in a row: each is followed by a tap refused during the countdown, then 61 s
		// pass so the countdown ends and the label resets.
		for (int sent = 1; sent <= 5; sent++) {
			sendCode(login, UNBOUND);
			assertEquals(sent, codes(UNBOUND).size());
			click(login, R.id.personal_login_psw_tv);
			expectToast("等会再点击");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			assertEquals("重新发送", text(login, R.id.personal_login_psw_tv));
		}
		// A sixth request shows the daily-limit dialog, and no sixth code is made.
		click(login, R.id.personal_login_psw_tv);
		waitFor("the daily limit warning", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.forbid_sms_ok_btn) != null);
		assertEquals(5, codes(UNBOUND).size());
	}

	@Test
	public void personalLoginFailuresShowTheirOwnMessages() {
		LoginActivity login = AppHost.open(LoginActivity.createIntent(context));
		String code = sendCode(login, UNBOUND);
		JsonObject row = lastCode(UNBOUND);

		// A code that cannot be the real one: 1111 if the real code is 0000, otherwise 0000.
		personalLogin(login, code.equals("0000") ? "1111" : "0000", "验证码输入错误");
		// The code row now belongs to another device, which the server reports as a changed phone.
		row.addProperty("uuid", "another-phone");
		personalLogin(login, code, "手机号码错误\n手机已经更换");
		row.addProperty("uuid", FileUtils.getUUID(context));
		// Dated six minutes back, past the five-minute validity, so the refusal shows the generic
		// login failure.
		row.addProperty("time", System.currentTimeMillis() - 6 * 60 * 1000);
		personalLogin(login, code, "登陆失败\n请检查您的网络连接是否正常");
		// A different phone number, which does not match the code.
		type(login, R.id.personal_login_phone_et, "13800000009");
		personalLogin(login, code, "手机号码错误\n手机号码与验证码不匹配");
		// No failed attempt used up the code.
		assertFalse(row.get("used").getAsBoolean());

		// a closed member gets no login with a right code
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// The 61 s idled first let a new code be sent, this time for the closed member.
		String closedCode = sendCode(login, CLOSED);
		type(login, R.id.personal_login_psw_et, closedCode);
		click(login, R.id.activity_login_btn);
		// Waits for the closed member's check request and its toast; the login stays open with
		// nothing cached.
		waitFor("the reply", () -> last(backend, "checkMsg").get("bindPhone").equals(CLOSED) && toast() != null);
		assertFalse(login.isFinishing());
		assertNull(MemberConfig.MEMBER_INFO);
		assertNull(MemberDBHelper.getInstance(context).queryMember());
	}

	@Test
	public void enterpriseLoginFailuresShowTheirOwnMessages() {
		LoginActivity login = AppHost.open(LoginActivity.createIntent(context));
		click(login, R.id.enterprise_login_tan_rl);
		// A wrong password, an unknown user and a closed member each get their own toast.
		enterpriseLogin(login, "qiye01", "654321");
		expectToast("密码错误");
		enterpriseLogin(login, "qiye09", "123456");
		expectToast("用户不存在");
		enterpriseLogin(login, "qiye02", "123456");
		expectToast("会员已关闭");
		assertFalse(login.isFinishing());
		assertNull(MemberConfig.MEMBER_INFO);
	}

	@Test
	public void invitationCodeRepliesClosedUnknownAndFailed() {
		AppHost.signInQuavaza(FileUtils.getUUID(context), UNBOUND);
		Activity invitation = AppHost.open(InvitationCodeActivity.createFromDrawLeft(context));
		type(invitation, R.id.invitation_code_et, "XX9999");
		click(invitation, R.id.invitation_code_confirm_btn);
		expectToast("该商户不存在");
		type(invitation, R.id.invitation_code_et, "GD3003");
		click(invitation, R.id.invitation_code_confirm_btn);
		expectToast("该商户已关闭");
		// meanwhile bound to another business
		member(1).addProperty("bindBusinessId", 2);
		// The member was bound elsewhere on the server after signing in, so a valid code for
		// business 1 is now refused.
		type(invitation, R.id.invitation_code_et, "WS1001");
		click(invitation, R.id.invitation_code_confirm_btn);
		expectToast("绑定失败");
		assertFalse(invitation.isFinishing());
		// The refused bind leaves the local member unbound and the store on business 2.
		assertNull(MemberConfig.MEMBER_INFO.getBindBusinessId());
		assertEquals(2, member(1).get("bindBusinessId").getAsInt());
	}

	@Test
	public void emptyFieldsAreRefusedBeforeAnyRequest() {
		LoginActivity login = AppHost.open(LoginActivity.createIntent(context));
		// Each refusal here is a local check that shows a toast without sending any request.
		click(login, R.id.personal_login_psw_tv);
		expectToast("手机号码不能为空");
		type(login, R.id.personal_login_phone_et, "1380000000");
		click(login, R.id.personal_login_psw_tv);
		expectToast("手机格式错误");
		type(login, R.id.personal_login_phone_et, UNBOUND);
		click(login, R.id.activity_login_btn);
		expectToast("验证码不能为空");
		type(login, R.id.personal_login_psw_et, "1234");
		click(login, R.id.activity_login_btn);
		// A typed code is refused when no code was ever sent.
		expectToast("请先验证您的手机号码");
		click(login, R.id.enterprise_login_tan_rl);
		click(login, R.id.activity_login_btn);
		expectToast("用户名不能为空");
		type(login, R.id.enterprise_login_phone_et, "qiye01");
		click(login, R.id.activity_login_btn);
		expectToast("密码不能为空");

		Activity feedback = AppHost.open(FeedBackActivity.createIntent(context));
		// Whitespace alone counts as empty.
		type(feedback, R.id.feedback_text, " \n ");
		click(feedback, R.id.public_title_right_tv);
		expectToast("意见不能为空哦~");

		signInEnterprise("qiye01", "123456");
		Activity invitation = AppHost.open(InvitationCodeActivity.createFromDrawLeft(context));
		click(invitation, R.id.invitation_code_confirm_btn);
		expectToast("邀请码不能为空");
		Activity contact = AppHost.open(ContactPersonActivity.createContentPersonIntent(context, MemberConfig.MEMBER_INFO));
		type(contact, R.id.contact_person_position, "");
		click(contact, R.id.public_title_right_ll);
		expectToast("职务不能为空");
		// the typed current password is checked, not the stored one
		Activity password = AppHost.open(CompanyMemberPwdActivity.createCompanyMemberPwdIntent(context,
				MemberConfig.MEMBER_INFO.getLoginPwd()));
		type(password, R.id.update_pwd_new_pwd, "654321");
		type(password, R.id.update_pwd_confirm_new_pwd, "654321");
		click(password, R.id.update_pwd_confirm_update);
		expectToast("当前密码不能为空");

		// None of these requests reached the server during the whole test.
		for (String key : new String[] { "sendMsg", "checkMsg", "enterpriseLogin", "feedback", "bindBusinessCode",
				"updateContactPersonInfo", "updateCompanyMemberPwd" }) {
			assertNull(key, last(backend, key));
		}
	}

	@Test
	public void passwordChangeChecksTheOldPasswordAndKeepsAutoLogin() {
		// Caches the enterprise member with the MD5 of the password, the form the store keeps.
		AppHost.cacheQuavazaMember("qiye01", MyMD5Util.md5("123456"), MemberCache.LoginPeople.ENTERPRISE);
		start();
		CompanyMemberInfoActivity info = AppHost.open(CompanyMemberInfoActivity.createCompanyMemberIntent(context));
		waitFor("the company data", () -> "qiye01".equals(text(info, R.id.member_company_username)));
		click(info, R.id.member_company_password_rl);
		Activity password = AppHost.next(info, 5000);
		type(password, R.id.update_pwd_old_pwd, "111111");
		type(password, R.id.update_pwd_new_pwd, "654321");
		type(password, R.id.update_pwd_confirm_new_pwd, "654321");
		click(password, R.id.update_pwd_confirm_update);
		// A wrong old password is refused, and the stored hash stays the same.
		expectToast("旧密码不正确");
		assertEquals(MyMD5Util.md5("123456"), member(ENTERPRISE_ID).get("loginPwd").getAsString());

		type(password, R.id.update_pwd_old_pwd, "123456");
		click(password, R.id.update_pwd_confirm_update);
		expectToast("修改成功");
		assertEquals(CompanyMemberPwdActivity.RESULT_COMPANY_MEMBER_PWD_UPDATE, shadowOf(password).getResultCode());
		assertEquals(MyMD5Util.md5("654321"), member(ENTERPRISE_ID).get("loginPwd").getAsString());

		// The relaunch auto-logs in with the new hash, so the change also updated the cache.
		restart();
		assertNotNull("enterprise auto-login after the change", MemberConfig.MEMBER_INFO);
		assertEquals(ENTERPRISE_ID, MemberConfig.MEMBER_INFO.getId().intValue());
		assertEquals(MyMD5Util.md5("654321"), last(backend, "enterpriseAutoLogin").get("loginPassword"));
	}

	@Test
	public void profileRowsOpenNothingWithoutASignedInMember() {
		// No member is signed in, so the profile asks for login and its rows open nothing.
		CompanyMemberInfoActivity info = AppHost.open(CompanyMemberInfoActivity.createCompanyMemberIntent(context));
		expectToast(context.getString(R.string.login_please));
		click(info, R.id.member_company_password_rl);
		click(info, R.id.member_company_r5);
		assertFalse(info.isFinishing());
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void contactPersonSavedWithoutANewPhoneKeepsTheOldPhone() {
		signInEnterprise("qiye01", "123456");
		CompanyMemberInfoActivity info = AppHost.open(CompanyMemberInfoActivity.createCompanyMemberIntent(context));
		waitFor("the company data", () -> "杭州启明科技有限公司".equals(text(info, R.id.member_company_cname)));
		click(info, R.id.member_company_r5);
		Activity contact = AppHost.next(info, 5000);
		type(contact, R.id.contact_person_name, "赵六");
		// Saved with only a new name, leaving the new-phone field empty.
		click(contact, R.id.public_title_right_ll);
		waitFor("the contact update", contact::isFinishing);
		AppHost.returnResult(info, contact);
		assertEquals("赵六", text(info, R.id.member_company_contactname));
		// The old contact phone stays on screen and in the store.
		assertEquals("13700000001", text(info, R.id.member_company_phone));
		JsonObject company = member(ENTERPRISE_ID);
		assertEquals("赵六", company.get("contactPerson").getAsString());
		assertEquals("13700000001", company.get("contactPersonPhone").getAsString());
	}

	// ---- the host's part ----

	private MainActivity start() {
		// LoadAppActivity starts the main screen, and up to 30 s are allowed for that.
		Activity main = AppHost.next(AppHost.launch(LoadAppActivity.class), 30000);
		assertEquals(MainActivity.class, main.getClass());
		return (MainActivity) main;
	}

	private MainActivity restart() {
		// Clears static state first so the launch behaves like a new process that has only the
		// cache.
		AppHost.resetStatics();
		return start();
	}

	private void signInEnterprise(String name, String password) {
		// Signs in through the service call without the login screen, so the login type is set
		// here by hand.
		MemberInfo info = new MemberQueryService(context).enterpriseAutoLogin(name, MyMD5Util.md5(password),
				FileUtils.getUUID(context));
		info.setLoginPeople(MemberCache.LoginPeople.ENTERPRISE);
		MemberConfig.MEMBER_INFO = info;
	}

	private LoginActivity openLogin(MainActivity main) {
		click(main, R.id.login_btn);
		return (LoginActivity) AppHost.next(main, 5000);
	}

	/** Asks for an SMS code for the phone and returns the one the stand-in made. */
	private String sendCode(LoginActivity login, String phone) {
		// Counts the existing rows first so the wait can spot the new one.
		int before = codes(phone).size();
		type(login, R.id.personal_login_phone_et, phone);
		click(login, R.id.personal_login_psw_tv);
		waitFor("a code for " + phone, () -> codes(phone).size() > before);
		// The phone's last row is taken as the code just sent.
		return lastCode(phone).get("code").getAsString();
	}

	private void personalLogin(LoginActivity login, String code, String message) {
		// Each failed attempt must leave the screen open and no member signed in.
		type(login, R.id.personal_login_psw_et, code);
		click(login, R.id.activity_login_btn);
		expectToast(message);
		assertFalse(login.isFinishing());
		assertNull(MemberConfig.MEMBER_INFO);
	}

	private void enterpriseLogin(LoginActivity login, String name, String password) {
		type(login, R.id.enterprise_login_phone_et, name);
		type(login, R.id.enterprise_login_psw_et, password);
		click(login, R.id.activity_login_btn);
	}

	/** Adds an address from the list screen: the form, the building from SwitchPlaceActivity, save. */
	private void addAddress(AddressListActivity list, String name, String desc, Consumer<Activity> choose) {
		int count = ((ListView) list.findViewById(R.id.address_listview)).getAdapter().getCount();
		click(list, R.id.public_title_right_ll);
		Activity add = AppHost.next(list, 5000);
		assertEquals(AddressAddActivity.class, add.getClass());
		// With an empty list, the first save without any fields must be refused with the
		// missing-name message.
		if (count == 0) {
			click(add, R.id.public_title_right_ll);
			expectToast(context.getString(R.string.address_add_name));
		}
		type(add, R.id.address_add_name_edt, name);
		type(add, R.id.address_add_phone_edt, BOUND);
		type(add, R.id.address_add_num_edt, desc);
		click(add, R.id.address_add_address_rl);
		Activity switchPlace = AppHost.next(add, 5000);
		assertEquals(SwitchPlaceActivity.class, switchPlace.getClass());
		ListView nearby = (ListView) switchPlace.findViewById(R.id.search_nearby_lv);
		waitFor("the located building", () -> nearby.getAdapter() != null);
		// The callback picks a building, which closes SwitchPlaceActivity and hands the building
		// back to the form.
		choose.accept(switchPlace);
		assertTrue(switchPlace.isFinishing());
		AppHost.returnResult(add, switchPlace);
		click(add, R.id.public_title_right_ll);
		waitFor("the new address", add::isFinishing);
		AppHost.returnResult(list, add);
		// Each call adds exactly one row.
		assertEquals(count + 1, ((ListView) list.findViewById(R.id.address_listview)).getAdapter().getCount());
	}

	/** The resource of the set-default icon in the list's row. */
	private static int defaultIcon(ListView listView, int position) {
		// Reads which drawable resource the row's default icon background was created from.
		return shadowOf(listRow(listView, position).findViewById(R.id.address_default_iv).getBackground()).getCreatedFromResId();
	}

	/** The home screen's texts once it shows the product. */
	private static List<String> products(Activity main, String product) {
		waitFor(product, () -> AppHost.texts(main).contains(product));
		return AppHost.texts(main);
	}

	private List<JsonObject> codes(String phone) {
		// lastCode relies on the last row of this list being the newest.
		return backend.store.findAll("q.smsCodes", "phone", phone);
	}

	private JsonObject lastCode(String phone) {
		List<JsonObject> codes = codes(phone);
		// Needs at least one code for the phone, since an empty list makes get throw.
		return codes.get(codes.size() - 1);
	}

	private JsonObject member(int id) {
		// find returns null when no row has the id.
		return backend.store.find("q.members", "id", id);
	}
}
