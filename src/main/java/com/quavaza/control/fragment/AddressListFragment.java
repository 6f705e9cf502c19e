/*
 * Shows the member's saved addresses and, unless opened from the main screen, returns the tapped
 * address to the host activity. When the member is logged in, onCreate shows a loading dialog and
 * runs QueryAddressListThread, which calls AddressService for the current member and then posts a
 * message to queryAddressListHandler. The handler dismisses the dialog and reloads the list from
 * the local database through MemberAddressDBHelper. reLoadAddressListFromCache refills
 * memberAddresses in place, marks the in-use address when preActivity is "pre_activity_order", and
 * hands the list to setOrUpdateAdapter. AddressAdapter calls back through the
 * AddressManageInteface methods to show progress, open the edit screen and report changes to
 * AddressListActivity.
 */
package com.quavaza.control.fragment;

import static com.zalvinor.utils.LogUtils.LOGD;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quavaza.config.MemberConfig;
import com.quavaza.control.activity.AddressAddActivity;
import com.quavaza.control.activity.AddressListActivity;
import com.quavaza.control.adapter.AddressAdapter;
import com.quavaza.control.database.helper.MemberAddressDBHelper;
import com.quavaza.pojo.member.MemberAddress;
import com.quavaza.service.address.AddressService;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.radius_circle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能说明 ：地址列表界面，点击地址后通过 onItemClickListener 返回所选地址
 * </p>
 * <p>
 * preActivity : 上一个activity / addressId : 地址Id
 * </p>
 */
public class AddressListFragment extends Fragment implements AddressAdapter.AddressManageInteface {
	private static final String TAG = LogUtils.makeLogTag(AddressListFragment.class.getSimpleName());

	//addressId : 当前使用的地址ID
	private int addressId;
	/**
	 * Passed to AddressAdapter only when the adapter is first built, so changing this field later
	 * does not reach the list.
	 */
	private boolean isShowSelected = false;

	// 当前界面传来的数据是什么
	//取值可为 pre_activity_order / pre_activity_main
	private String preActivity = "";

	private ListView addressListview;
	/**
	 * Null until the first reload. The adapter keeps this same list object, which is why reloads
	 * clear and refill it instead of assigning a new list.
	 */
	private List<MemberAddress> memberAddresses;
	private AddressService addressService;
	private AddressAdapter adapter;
	private View emptyView;
	private LoadingProgressBar progressBar;

	private class QueryAddressListThread implements Runnable {

		@Override
		public void run() {
			// Created lazily on the worker thread and kept in the field, so a later query thread
			// reuses the same service.
			if (addressService == null) {
				addressService = new AddressService(getActivity());
			}
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			List<MemberAddress> list = addressService.queryAddressList(MemberConfig.MEMBER_INFO.getId());
			if (list != null && list.size() > 0) {
				bundle.putString("result", "success");
			} else {
				bundle.putString("result", "error");
			}
			message.setData(bundle);
			queryAddressListHandler.sendMessage(message);
		}

	}
	
	/**
	 * The no-argument Handler constructor runs during field initialisation, so the handler is
	 * bound to the looper of the thread that constructs the fragment, and handleMessage runs there
	 * rather than on the worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler queryAddressListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The only sender is QueryAddressListThread, which is started only by startQueryThrea
			// after it has created progressBar.
			progressBar.dismiss();
			reLoadAddressListFromCache();
		}
	};

	/**
	 * When the framework re-creates the fragment it uses the no-argument constructor, so a
	 * restored fragment has preActivity "", addressId 0 and isShowSelected false.
	 */
	public AddressListFragment(String preActivity, int addressId, boolean isShowSelected) {

		this.preActivity = preActivity;
		this.addressId = addressId;
		this.isShowSelected = isShowSelected;
		LOGD(TAG, "preActivity : " +preActivity);
		LOGD(TAG, "addressId : " +addressId);
		LOGD(TAG, "isShowSelected : " +isShowSelected);
	}
	
	public AddressListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the member is not logged in, no query runs, and onActivityCreated then finishes the
		// host activity.
		if (ActivityUtils.isLogin()) {
			startQueryThrea();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_address_list, container, false);
		
		findViews(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!ActivityUtils.isLogin()) {
			getActivity().finish();
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.login_please), Toast.LENGTH_SHORT);
		}

	}
	
	private void findViews(View v) {
		addressListview = (ListView) v.findViewById(R.id.address_listview);
		emptyView = v.findViewById(R.id.empty_address);
	}
	
	/**
	 * Returns early when the fragment is detached, because the adapter needs the activity as its
	 * context. Only reLoadAddressListFromCache calls this method, so memberAddresses is non-null
	 * here, and the method relies on findViews having set addressListview and emptyView.
	 */
	private void setOrUpdateAdapter() {
		if (getActivity() == null) {
			return;
		}

		// The first call wires up the adapter, the empty view and the click listener. Later calls
		// only notify, and the adapter sees the refilled data because it holds the same list
		// object.
		if (adapter == null) {
			adapter = new AddressAdapter(getActivity(), memberAddresses, this, isShowSelected);
			addressListview.setAdapter(adapter);
			addressListview.setEmptyView(emptyView);
			addressListview.setOnItemClickListener(onItemClickListener);
		} else {
			adapter.notifyDataSetChanged();
		}
		changeView();
		
	}
	
	
	//根据数据改变界面
	private void changeView() {
		if (memberAddresses.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
	
	private void startQueryThrea() {
		if (progressBar == null) {
			progressBar = new LoadingProgressBar(getActivity());
		}
		if (!progressBar.isShowing()) {
			progressBar.show();
			progressBar.setCancelable(false);
		}
		Thread thread = new Thread(new QueryAddressListThread());
		thread.start();
	}

	/**
	 * 功能说明：更新当前使用的地址
	 *<p>1.更新全局变量中的地址ID</p>
	 *<p>2.标记列表中当前使用的地址</p>
	 *<p>3.更新列表内信息</p>
	 */
	public void updateCurrentUse(MemberAddress memberAddress) {

		// Also stores the id in the shared MemberConfig.memberAddressId, where code outside this
		// screen can read it.
		MemberConfig.memberAddressId = memberAddress.getId().intValue();
		// Only the matching id ends up marked: ids 3, 7 and 9 with 7 selected leave just 7 in use.
		// Ids are compared by intValue, so equal Integer values match even when they are different
		// objects.
		for (int i=0; i<memberAddresses.size(); ++i) {
			MemberAddress m = memberAddresses.get(i);
			if (memberAddress.getId().intValue() == m.getId().intValue()) {
				memberAddresses.get(i).setUse(true);
				continue;
			}
			memberAddresses.get(i).setUse(false);
		}
		// The adapter exists only after a load, and the click path meets this because list items
		// exist only after setOrUpdateAdapter has run.
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code and the extra are checked, not the request code. Any child
		// returning RESULT_ADDRESS with isNeedUpdate true triggers a reload.
		if (resultCode == AddressAddFragment.RESULT_ADDRESS && data != null) {
			boolean needLoad = data.getBooleanExtra("isNeedUpdate", false);
			if (needLoad) {
				LOGD(TAG, "\u91cd\u65b0\u52a0\u8f7d\u5730\u5740");
				reLoadAddressListFromCache();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Dismissed here so the dialog is not left showing on the destroyed screen.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}

	
	/**
	 * <p>1.重新从本地数据库中查询</p>
	 * <p>2.重新设置当前AddressAdapter内的参数</p>
	 * <p>3.从发单界面过来时将当前使用的地址显示为蓝色状态</p>
	 */
	public void reLoadAddressListFromCache() {
		List<MemberAddress> tmpAddresses = MemberAddressDBHelper.getInstance(getActivity()).queryAddressList();
		if (memberAddresses == null) {
			memberAddresses = new ArrayList<MemberAddress>();
		}
		// Refilling in place keeps the reference held by the adapter valid.
		memberAddresses.clear();
		memberAddresses.addAll(tmpAddresses);

		// 如果是来自发单界面,判断哪一个是当前使用
		if (preActivity.equals("pre_activity_order")) {
			LOGD(TAG, "\u6211\u6765\u81ea\u53d1\u5355\uff0c\u9700\u8981\u663e\u793a\u84dd\u8fb9\u6846");

			// 如果这个ID 是 -1 说明 发单界面的Adress是数据库缓存中的默认地址
			if (addressId == -1) {
				LOGD(TAG, "\u6ca1\u6709\u5f53\u524d\u4f7f\u7528\uff0c\u9ed8\u8ba4\u5730\u5740 \u663e\u793a\u84dd\u8272\u8fb9\u6846");
			} else {
				LOGD(TAG, "\u8bbe\u7f6e\u5f53\u524d\u4f7f\u7528\u7684\u4e3a\u84dd\u8272\u8fb9\u6846");
				// With addressId 7 over ids 3, 7 and 9, only 7 is marked. If no id matches, every
				// address ends up unmarked.
				for (int i=0; i<memberAddresses.size(); ++i) {
					MemberAddress memberAddress = memberAddresses.get(i);
					if (memberAddress.getId().intValue() == addressId) {
						memberAddress.setUse(true);
					} else {
						memberAddress.setUse(false);
					}
				}
			}
		} else {
			LOGD(TAG, "\u6211\u6765\u81ea\u4e3b\u9875\uff0c\u4e0d\u663e\u793a\u84dd\u8fb9\u6846");
		}
		setOrUpdateAdapter();
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			//首页过来点击后没有任何效果
			if (!preActivity.equals("pre_activity_main")) {
				MemberAddress memberAddress = ((AddressAdapter) parent.getAdapter()).getItem(position);
				// Marked before finishing, so the global current address id is updated as well.
				updateCurrentUse(memberAddress);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("address", memberAddress);
				intent.putExtras(bundle);
				getActivity().setResult(1002, intent);
				getActivity().finish();
			}
		}
	};

	@Override
	public void startProgress() {
		if (progressBar == null) {
			progressBar = new LoadingProgressBar(getActivity());
		}
		if (!progressBar.isShowing()) {
			progressBar.show();
			progressBar.setCancelable(false);
		}
	}

	@Override
	public void endProgress() {
		// Expects progressBar to exist already, created by startProgress or startQueryThrea.
		progressBar.dismiss();
	}

	@Override
	public void startActivityI(MemberAddress memberAddress) {
		// The edit screen's result comes back through onActivityResult, which reloads from the
		// database when the result reports an update.
		startActivityForResult(AddressAddActivity.createAdressModifyIntent(getActivity(), memberAddress),
				257);
	}

	@Override
	public void setAddressChanged(boolean isChanged, int memberAddressId) {
		// A false flag is ignored. A true flag casts the host, so this callback requires the
		// fragment to sit in AddressListActivity.
		if (isChanged) {
			((AddressListActivity) getActivity()).setAddressChanged(true, memberAddressId);
		}
	}
}
