/*
 * Shows the cart rows stored in the local database, the total of the selected items and a
 * delivery-address block, then leads to checkout or to address and login screens. On view creation
 * it binds views, resolves an address (a globally held one, a background query for a logged-in
 * member, or else the located building) and loads the cart. Address and business lookups run on
 * worker threads and report through two main-thread handlers. When an address's business differs
 * from the home-page business in ThreePartyConfig, a dialog offers to clear the cart and return
 * the address to the host activity. The adapter calls notifyDataSetChanged after cart edits to
 * reload and reprice.
 */
package com.quavaza.control.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quavaza.config.MemberConfig;
import com.quavaza.config.ThreePartyConfig;
import com.quavaza.control.activity.AddressAddActivity;
import com.quavaza.control.activity.AddressListActivity;
import com.quavaza.control.activity.LoginActivity;
import com.quavaza.control.activity.order.SendOrderActivity;
import com.quavaza.control.adapter.ShopcarAdapter;
import com.quavaza.control.database.ShopCar;
import com.quavaza.control.database.helper.ShopCarDBHelper;
import com.quavaza.control.database.mapper.ShopCarDataMapper;
import com.quavaza.pojo.Business;
import com.quavaza.pojo.MemberCache;
import com.quavaza.pojo.WaterModule;
import com.quavaza.pojo.member.MemberAddress;
import com.quavaza.service.BuildingService;
import com.quavaza.service.address.AddressService;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.radius_circle.R;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

/**
 * 购物车
 */
public class ShopCarFragment extends Fragment implements ShopcarAdapter.ShopCarNotifyDataSetChanged {

    /**
     * LOG标签
     */
    private static final String TAG = LogUtils.makeLogTag(ShopCarFragment.class.getSimpleName());

    /**
     * 价格变化监听者
     */
    private DataChangeListener dataChangeListener;

    /**
     * 地址服务
     */
    private AddressService addressService;

    /**
     * 楼宇服务
     */
    private BuildingService buildingService;

    /**
     * 购物车数据库操作实现类
     */
    private ShopCarDataMapper shopCarDataMapper;

    /**
     * 商品
     */
    private List<WaterModule> waterModules;

    /**
     * 价格展示类
     */
    private DecimalFormat format = new DecimalFormat("0.00");

    /**
     * 购物车控件
     */
    @InjectView(R.id.shopcar_listview)
    ListView shopcarListView;

    /**
     * 空购物车布局
     */
    @InjectView(R.id.empty_shopcar)
    View emptyView;

    /**
     * 底部价格布局
     */
    @InjectView(R.id.shopcar_price_rl)
    View bottomView;

    /**
     * 购物车适配器
     */
    private ShopcarAdapter shopcarAdapter;

    /**
     * 收货人
     */
    @InjectView(R.id.address_tv)
    TextView addressTv;

    /**
     * 收货人电话
     */
    @InjectView(R.id.phone_tv)
    TextView phoneTv;

    /**
     *  地址详情
     */
    @InjectView(R.id.detail_tv)
    TextView detailTv;

    /**
     * 空购物车时进入商品选购页面的按钮
     */
    @InjectView(R.id.empty_shopcar_btn)
    Button indexBtn;

    /**
     * 结算
     */
    @InjectView(R.id.shopcar_btn)
    Button shopcarBtn;

    /**
     * 应付款
     */
    @InjectView(R.id.shopcar_price_tv)
    TextView priceTv;

    /**
     * 选择的收货地址
     */
    private MemberAddress selectedMemberAddress;

    /**
     * 是否从登录页面返回
     */
    private boolean isReturnedFromLogin = false;

    /**
     * 进度条
     */
    private LoadingProgressBar progressBar;

    /**
     * 定位楼宇名称
     */
    @InjectView(R.id.location_building_name_tv)
    TextView locationBuildingNameTv;

    /**
     * 修改收货人信息
     */
    @InjectView(R.id.modify_address_ll)
    LinearLayout modifyAddressLl;

    /**
     * 定位地址
     */
    @InjectView(R.id.location_address_tv)
    TextView locationAddressTv;

    /**
     * 有收货地址布局
     */
    @InjectView(R.id.has_address_ll)
    LinearLayout hasAddressLl;

    /**
     * 无收货地址布局
     */
    @InjectView(R.id.no_has_address_ll)
    LinearLayout noHasAddressLl;

    /**
     * 去新建收货地址 requestCode
     */
    public static final int REQUEST_CODE_ADDRESS_ADD = 1537;

    /**
     * 去收货地址列表 requestCode
     */
    public static final int REQUEST_CODE_ADDRESS_LIST = 1538;

    /**
     * 去登陆 requestCode
     */
    public static final int REQUEST_CODE_LOGIN = 1539;

    /**
     * 需要切换商家的对话框
     */
    private Dialog deleteDialog;
    /**
     * The OK listener is created once, on the first showDialog call, so it reads the current
     * address from this field rather than the parameter it captured then.
     */
    private MemberAddress dialogMemberAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity becomes the cart-change listener only if it implements
        // DataChangeListener; otherwise the field stays null and notifyDataSetChanged skips the
        // callback.
        if (getActivity() instanceof DataChangeListener) {
            dataChangeListener = (DataChangeListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shopcar,container,false);
        // Views must be injected before initAddress and queryShopCar touch them, and the mapper
        // must exist before queryShopCar transforms rows.
        ButterKnife.inject(this, v);

        shopCarDataMapper = new ShopCarDataMapper();
        addressService = new AddressService(getActivity());
        buildingService = new BuildingService(getActivity());
        initAddress();
        queryShopCar();
        return v;
    }

    /**
     * 初始化收货人地址信息
     */
    private void initAddress() {
        // Priority order: an address already held in ThreePartyConfig is shown at once and its id
        // stored in MemberConfig; otherwise a logged-in member's addresses are queried in the
        // background; otherwise the located building is shown.
        if(ThreePartyConfig.memberAddress != null) {
            MemberConfig.memberAddressId = ThreePartyConfig.memberAddress.getId().intValue();
            translate(ThreePartyConfig.memberAddress);
            trueShowAddress();
        } else {
            if(ActivityUtils.isLogin()) {
                startQueryAddressThread();
            } else {
                showLocationAddress();
            }
        }
    }

    /**
     * 查询收货地址
     */
    private void startQueryAddressThread() {
        // One progress bar is created lazily and shared with the business query; it is shown
        // non-cancelable, so the user waits until a handler dismisses it.
        if(progressBar == null) {
            progressBar = new LoadingProgressBar(getActivity());
        }
        if(!progressBar.isShowing()) {
            progressBar.show();
            progressBar.setCancelable(false);
        }
        // Each call starts a new thread whose only output is a message to queryAddressHandler. A
        // Handler built without a looper argument binds to the looper of the thread constructing
        // the fragment, so the view updates run there, not on the worker.
        Thread thread = new Thread(new QueryAddressThread());
        thread.start();
    }

    /**
     * 该线程用于查询收货地址
     */
    private class QueryAddressThread implements Runnable {

        @Override
        public void run() {
            // The result travels in a Bundle whose "result" key is "success" or "error".
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            // Blocking service call on the worker thread. MEMBER_INFO is read without a null
            // check; both paths that start this thread go through initAddress, which starts it
            // only after isLogin returns true.
            List<MemberAddress> memberAddresses = addressService.queryAddressList(MemberConfig.MEMBER_INFO.getId());
            // A null list and an empty list both become "error", handled the same as a failed
            // request.
            if(memberAddresses != null && memberAddresses.size() > 0) {
                MemberAddress memberAddress = getMemberAddress(memberAddresses);
                bundle.putString("result", "success");
                bundle.putSerializable("memberAddress",memberAddress);
            } else {
                bundle.putString("result","error");
            }
            message.setData(bundle);
            queryAddressHandler.sendMessage(message);
        }
    }

    /**
     * 查询收货地址 handler
     */
    @SuppressLint("HandlerLeak")
    private Handler queryAddressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Dismissed first, so the bar closes whichever branch follows.
            if(progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // Both worker branches set "result", so the string is never null here.
            if(msg.getData().getString("result").equals("success")) {
                MemberAddress memberAddress = (MemberAddress) msg.getData().getSerializable("memberAddress");
                // Addresses bound to a business are compared with the home-page business; a
                // mismatch, or no home-page business id, opens the switch dialog. Other addresses
                // go through the business lookup and are shown.
                if(memberAddress.getBusinessId() != null) {
                    if(ThreePartyConfig.mainBusiness == null || ThreePartyConfig.mainBusiness.getId() == null ||
                            !memberAddress.getBusinessId().equals(ThreePartyConfig.mainBusiness.getId())) {
                        if(getActivity() != null) {
                            // getActivity is null once the fragment is detached; the dialog needs
                            // an activity, so it is not shown then.
                            showDialog(ThreePartyConfig.mainBusiness, memberAddress);
                        }
                    } else {
                        showMemberAddress(memberAddress);
                    }
                } else {
                    showMemberAddress(memberAddress);
                }
            } else {
                LogUtils.LOGD(TAG, "地址请求失败!或者本身就没有地址！");
                // A member who has just logged in and has no address is sent straight to add one.
                // The flag is cleared so a later empty result falls back to the located building.
                if (isReturnedFromLogin) {
                    isReturnedFromLogin = false;
                    startActivityForResult(AddressAddActivity.createAdressAddIntent(getActivity()), REQUEST_CODE_ADDRESS_ADD);
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.please_add_address), Toast.LENGTH_SHORT);
                } else {
                    showLocationAddress();
                }
            }
        }
    };

    /**
     * 获取收货地址
     */
    private MemberAddress getMemberAddress(List<MemberAddress> memberAddresses) {
        // Returns the first address flagged as previously used; if none is flagged it returns
        // element 0, which the log calls the newest addition. Example: flags [false, true, true]
        // give element 1, while [false, false] give element 0. The caller guarantees a non-empty
        // list.
        MemberAddress memberAddress;
        if (isHasLastAddress(memberAddresses)) {
            for (MemberAddress compMemberAddress : memberAddresses) {
                if (compMemberAddress.isPrevUse()) {
                    memberAddress = compMemberAddress;
                    LogUtils.LOGD(TAG, "使用上次使用地址");
                    return memberAddress;
                }
            }
        }
        LogUtils.LOGD(TAG, "使用最新添加地址");
        memberAddress = memberAddresses.get(0);
        return memberAddress;
    }

    /**
     * 是否有过选中的地址
     */
    private boolean isHasLastAddress(List<MemberAddress> memberAddresses) {
        // Returns true on the first element with isPrevUse set; an empty list gives false.
        for(MemberAddress memberAddress : memberAddresses) {
            if(memberAddress.isPrevUse()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据地址查询对应的商家
     */
    private void showMemberAddress(MemberAddress memberAddress) {
        // Null arrives when an address screen returns extras without an "address" entry; the call
        // then does nothing.
        if(memberAddress == null) {
            LogUtils.LOGD(TAG, "这里不会为空，为了以防万一，为空就会执行这里!");
            return;
        }
        LogUtils.LOGD(TAG, "当前选择的地址 cityID：" + memberAddress.getCityId());
        LogUtils.LOGD(TAG, "当前选择的地址 lat：" + memberAddress.getLat());
        LogUtils.LOGD(TAG, "当前选择的地址 lng：" + memberAddress.getLng());
        startQueryBusinessByAddress(memberAddress);
    }

    /**
     * 启动线程根据地址查询商家
     */
    private void startQueryBusinessByAddress(MemberAddress memberAddress) {
        // Same lazily created, non-cancelable progress bar as the address query.
        if(progressBar == null) {
            progressBar = new LoadingProgressBar(getActivity());
        }
        if(!progressBar.isShowing()) {
            progressBar.show();
            progressBar.setCancelable(false);
        }
        Thread thread = new Thread(new QueryBusinessThread(memberAddress));
        thread.start();
    }

    /**
     * 这个线程用于根据地址查询商家
     */
    private class QueryBusinessThread implements Runnable {

        /**
         * The address to resolve, fixed for this thread instance.
         */
        private MemberAddress memberAddress;

        public QueryBusinessThread(MemberAddress memberAddress) {
            this.memberAddress = memberAddress;
        }

        @Override
        public void run() {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            // Starts as an empty Business that the bound-address branch fills in; the other branch
            // replaces it with the service result, which may be null.
            Business business = new Business();
            // An address already bound to a business has that business's fields copied and skips
            // the lookup. This applies only while MEMBER_INFO is non-null; otherwise even a bound
            // address goes through the location lookup.
            if(memberAddress.getBusinessId() != null && MemberConfig.MEMBER_INFO != null) {
                business.setId(memberAddress.getBusinessId());
                business.setBusinessTitle(memberAddress.getBusinessTitle());
                business.setContactsPerson(memberAddress.getBusinessContactsPerson());
                business.setContactsPhone(memberAddress.getBusinessContactsPhone());
                LogUtils.LOGD(TAG, "该地址被绑定商家Id：" + business.getId() + " " + business.getBusinessTitle() +
                        " " + business.getContactsPerson() + "且用户未绑定商家！");
            } else {
                //根据POI查询商家
                business = buildingService.queryBusinessIdByPOI(memberAddress.getCityId(),
                        memberAddress.getLat(),memberAddress.getLng());
            }
            // Three outcomes go into "isSameBusiness". "true" means the found id equals the
            // home-page business id. "false" means a business was found but the ids differ or no
            // home-page id exists. "no_result" means no business id came back. Example: found 12
            // and home 12 give "true"; found 12 and home null give "false"; a null lookup gives
            // "no_result".
            if(business != null && business.getId() != null && ThreePartyConfig.mainBusiness != null && ThreePartyConfig.mainBusiness.getId() != null &&
                    business.getId().equals(ThreePartyConfig.mainBusiness.getId())) {
                LogUtils.LOGD(TAG, "isSameBusiness  : true");
                LogUtils.LOGD(TAG, "地址查询的商家  id : " + business.getId() + "  title : " + business.getBusinessTitle());
                LogUtils.LOGD(TAG, "首页查询的商家  id : " + ThreePartyConfig.mainBusiness.getId() + "  title : " + ThreePartyConfig.mainBusiness.getBusinessTitle());
                // On a match only the address is sent; the handler needs nothing more.
                bundle.putSerializable("memberAddress", memberAddress);
                bundle.putString("isSameBusiness", "true");
            } else if(business != null && business.getId() != null) {
                LogUtils.LOGD(TAG, "isSameBusiness  : false");
                LogUtils.LOGD(TAG, "地址查询的商家  id : " + business.getId() + "  title : " + business.getBusinessTitle());
                if(ThreePartyConfig.mainBusiness != null && ThreePartyConfig.mainBusiness.getId() != null) {
                    LogUtils.LOGD(TAG, "首页查询的商家  id : " + ThreePartyConfig.mainBusiness.getId() + "  title : " + ThreePartyConfig.mainBusiness.getBusinessTitle());
                }
                bundle.putString("isSameBusiness", "false");
                bundle.putSerializable("business", business);
                bundle.putSerializable("memberAddress", memberAddress);
            } else {
                LogUtils.LOGD(TAG, "isSameBusiness  : no_result");
                bundle.putString("isSameBusiness", "no_result");
            }
            message.setData(bundle);
            queryBusinessHandler.sendMessage(message);
        }

    }

    /**
     * 根据地址查询商家 handler
     */
    @SuppressLint("HandlerLeak")
    private Handler queryBusinessHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if(progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // Every worker branch sets this key, so equals is never called on null.
            String isSameBusiness = msg.getData().getString("isSameBusiness");
            if(isSameBusiness.equals("true")) {
                MemberAddress memberAddress = (MemberAddress)msg.getData().getSerializable("memberAddress");
                // translate copies the address into selectedMemberAddress, which checkout later
                // hands to the order screen; trueShowAddress reads that field, so it must come
                // after translate.
                translate(memberAddress);
                trueShowAddress();
                LogUtils.LOGD(TAG, "显示收货地址");
            } else if(isSameBusiness.equals("false")) {
                if(getActivity() != null) {
                    Business business = (Business)msg.getData().getSerializable("business");
                    MemberAddress memberAddress = (MemberAddress)msg.getData().getSerializable("memberAddress");
                    showDialog(business, memberAddress);
                }
                LogUtils.LOGD(TAG, "收货地址对应商家和首页商家不对应，finish掉本页面，并刷新首页商品");
            } else {
                // When no business serves the address, the host activity closes entirely.
                if(getActivity() != null) {
                    getActivity().finish();
                }
                LogUtils.LOGD(TAG, "没有查询到地址对应的商家，finish掉本页面");
            }
        }

    };

    /**
     * 复制选中地址
     */
    private void translate(MemberAddress memberAddress) {
        try {
            // Stores a clone, a separate object from the caller's. If cloning throws,
            // selectedMemberAddress keeps whatever it held before.
            selectedMemberAddress = (MemberAddress) memberAddress.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示收货地址
     */
    private void trueShowAddress() {
        // Shows the address block and hides the no-address block; the detail line joins building
        // name and description with no separator.
        noHasAddressLl.setVisibility(View.GONE);
        hasAddressLl.setVisibility(View.VISIBLE);
        addressTv.setText("收货人：" + selectedMemberAddress.getContactsPerson());
        phoneTv.setText(selectedMemberAddress.getContactsPhone());
        detailTv.setText("送至：" + selectedMemberAddress.getBuildingName() + selectedMemberAddress.getAddressDesc());
    }

    /**
     * 显示定位地址
     */
    private void showLocationAddress() {
        hasAddressLl.setVisibility(View.GONE);
        noHasAddressLl.setVisibility(View.VISIBLE);
        boolean hasPoiBuilding = ThreePartyConfig.mainPoiBuilding != null;
        // Each line falls back to "定位失败" on its own when there is no located building or
        // StringUtils.isNull reports that field empty.
        locationBuildingNameTv.setText(hasPoiBuilding && !StringUtils.isNull(ThreePartyConfig.mainPoiBuilding.getBuildingName()) ? ThreePartyConfig.mainPoiBuilding.getBuildingName() : "定位失败");
        locationAddressTv.setText(hasPoiBuilding && !StringUtils.isNull(ThreePartyConfig.mainPoiBuilding.getBuildingAddress()) ? ThreePartyConfig.mainPoiBuilding.getBuildingAddress() : "定位失败");
    }

    /**
     * 查询购物车数据
     */
    private void queryShopCar() {
        // Reads every cart row from the database singleton on the calling thread.
        List<ShopCar> shopCars = ShopCarDBHelper.getInstance(getActivity()).queryShopCar();
        // After the first call the same list object is cleared and refilled; the first call takes
        // the mapper's list as is.
        if(waterModules != null) {
            waterModules.clear();
            waterModules.addAll(shopCarDataMapper.transform(shopCars));
        } else {
            waterModules = shopCarDataMapper.transform(shopCars);
        }
        LogUtils.LOGD(TAG, "查询购物车 shopCars size : " + shopCars.size() + " waterModules size : " + waterModules.size());
        setOrUpdateAdaper();
        initBottomPrice();
    }

    /**
     * 实例化或更新适配器
     */
    private void setOrUpdateAdaper() {
        // The first call builds the adapter with this fragment as its change callback and
        // registers emptyView as the list's empty view; later calls only notify the adapter.
        if(shopcarAdapter == null) {
            shopcarAdapter = new ShopcarAdapter(getActivity(), waterModules, this);
            shopcarListView.setAdapter(shopcarAdapter);
            shopcarListView.setEmptyView(emptyView);
        } else {
            shopcarAdapter.notifyDataSetChanged();
        }
        changeView();
    }

    /**
     * 更改显示布局
     */
    private void changeView() {
        // An empty cart shows the empty layout and hides the price bar; otherwise the reverse.
        // waterModules is set by queryShopCar before this first runs.
        if(waterModules.isEmpty()) {
            LogUtils.LOGD(TAG, "emptyView.setVisibility(View.VISIBLE);");
            emptyView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
            LogUtils.LOGD(TAG, "emptyView.setVisibility(View.GONE)");
        }
    }

    /**
     * 初始化应付款
     */
    private void initBottomPrice(){
        if(waterModules != null) {
            // Sums price times quantity over selected items only, shown with two decimals.
            // Example: selected 18.5×2 plus unselected 10×1 gives 37, shown as "37.00".
            double totalPrice = 0;
            for (int i = 0; i < waterModules.size(); i++) {
                WaterModule waterModule = waterModules.get(i);
                if (waterModule.isSelected()) {
                    totalPrice += waterModule.getProductPrice() * waterModule.getNum();
                }
            }
            priceTv.setText(format.format(totalPrice));
        }
    }

    /**
     * 进入商品选购页面
     */
    @OnClick(R.id.empty_shopcar_btn)
    public void goIndex(){
        // The host activity receives IndexFragment.RESULT_CODE and closes.
        getActivity().setResult(IndexFragment.RESULT_CODE);
        getActivity().finish();
    }

    /**
     * 添加地址
     */
    @OnClick(R.id.no_has_address_ll)
    public void getAddress() {
        // Logged-in members go to add an address; others go to login, whose return re-runs
        // initAddress through onActivityResult.
        if(ActivityUtils.isLogin()) {
            startActivityForResult(AddressAddActivity.createAdressAddIntent(getActivity()), REQUEST_CODE_ADDRESS_ADD);
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.please_add_address), Toast.LENGTH_SHORT);
        } else {
            startActivityForResult(LoginActivity.createIntent(getActivity()), REQUEST_CODE_LOGIN);
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.login_please), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 修改送到地址
     */
    @OnClick(R.id.has_address_ll)
    public void changeAddress() {
        // Enterprise-login members open the address list with the last flag true, others with
        // false. The && short-circuits, so MEMBER_INFO is read only after isLogin returns true.
        if(ActivityUtils.isLogin() && MemberConfig.MEMBER_INFO.getLoginPeople().equals(MemberCache.LoginPeople.ENTERPRISE)) {
            LogUtils.LOGD(TAG, "企业登录");
            startActivityForResult(AddressListActivity.createIntent(getActivity(), "pre_activity_order", -1, true, true),
                    REQUEST_CODE_ADDRESS_LIST);
        } else {
            startActivityForResult(AddressListActivity.createIntent(getActivity(), "pre_activity_order", -1, true, false),
                    REQUEST_CODE_ADDRESS_LIST);
        }
        ToastUtils.showToast(getActivity(), getResources().getString(R.string.please_select_address), Toast.LENGTH_SHORT);
    }

    /**
     * 去结算
     */
    @OnClick(R.id.shopcar_btn)
    public void goShopCar(){
        // Checks in order: login, then a selected address, then at least one selected cart row in
        // the database. The first missing item decides which screen or toast appears, and the
        // order screen opens only when all three hold.
        if(ActivityUtils.isLogin()) {
            if(selectedMemberAddress != null){
                if(ShopCarDBHelper.getInstance(getActivity()).querySelectedShopCar().size() > 0) {
                    startActivityForResult(SendOrderActivity.createIntent(getActivity(),selectedMemberAddress,1),257);
                } else {
                    ToastUtils.showToast(getActivity(), "请选择商品", Toast.LENGTH_SHORT);
                }
            } else {
                startActivityForResult(AddressAddActivity.createAdressAddIntent(getActivity()), REQUEST_CODE_ADDRESS_ADD);
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.please_add_address), Toast.LENGTH_SHORT);
            }
        } else {
            startActivityForResult(LoginActivity.createIntent(getActivity()), REQUEST_CODE_LOGIN);
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.login_please), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Called by the adapter after a cart edit. It reloads rows into the same list, recomputes
        // the total, then tells the host activity. Unlike queryShopCar, it does not notify the
        // adapter.
        changeView();
        List<ShopCar> shopCars = ShopCarDBHelper.getInstance(getActivity()).queryShopCar();
        if(waterModules != null) {
            waterModules.clear();
            waterModules.addAll(shopCarDataMapper.transform(shopCars));
        } else {
            waterModules = shopCarDataMapper.transform(shopCars);
        }
        LogUtils.LOGD(TAG, "查询购物车 shopCars size : " + shopCars.size() + " waterModules size : " + waterModules.size());
        initBottomPrice();
        if(dataChangeListener != null) {
            dataChangeListener.dataChange();
        }
    }

    @Override
    public void onDestroy() {
        // Closes the progress bar before the fragment is destroyed, so it is not left showing.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.LOGD(TAG, "requestCode : " + requestCode + " resultCode : " + resultCode);
        // Result code 999 from the address list carries "remove_address_id", read as 0 when
        // absent. If it matches the selected address, the selection and global address are
        // cleared. The home-page building is then reset from ThreePartyConfig.poiBuilding (copied
        // when it has a name, else set to null) before the located building is shown.
        if (requestCode == REQUEST_CODE_ADDRESS_LIST && resultCode == 999 && data != null) {
            LogUtils.LOGD(TAG, "地址列表中修改过地址，需要购物车地址同步");
            if(selectedMemberAddress != null && selectedMemberAddress.getId().longValue() == data.getIntExtra("remove_address_id", 0)) {
                selectedMemberAddress = null;
                ThreePartyConfig.memberAddress = null;
                if(ThreePartyConfig.poiBuilding.getBuildingName() != null) {
                    ThreePartyConfig.mainPoiBuilding.copy(ThreePartyConfig.poiBuilding);
                } else {
                    ThreePartyConfig.mainPoiBuilding = null;
                }
                showLocationAddress();
            }
        }

        // This is a separate if, so an address-list result runs here even after the removal check
        // above; an intent without "address" yields null, which showMemberAddress ignores.
        if(requestCode == REQUEST_CODE_ADDRESS_LIST && data != null && data.getExtras() != null) {
            MemberAddress memberAddress = (MemberAddress) data.getExtras().getSerializable("address");
            showMemberAddress(memberAddress);
            LogUtils.LOGD(TAG, "onActivityResult 选择的收货地址： " + memberAddress);
        } else if(requestCode == REQUEST_CODE_ADDRESS_ADD && data != null && data.getExtras() != null) {
            MemberAddress memberAddress = (MemberAddress)data.getExtras().getSerializable("address");
            showMemberAddress(memberAddress);
            LogUtils.LOGD(TAG, "onActivityResult添加的收货地址： " + memberAddress);
        } else if(requestCode == REQUEST_CODE_LOGIN) {
            // The flag makes an address query that finds nothing open the add-address screen;
            // initAddress re-runs whatever the resultCode.
            isReturnedFromLogin = true;
            LogUtils.LOGD(TAG, "onActivityResult 登陆");
            initAddress();
        }
    }

    /**
     * 显示需要切换商家的对话框
     */
    private void showDialog(final Business business, final MemberAddress memberAddress) {
        // The dialog is built once and reused with the address of this call. It cannot be
        // cancelled or closed by an outside touch, so only its two buttons dismiss it.
        dialogMemberAddress = memberAddress;
        if(deleteDialog == null) {
            deleteDialog = new Dialog(getActivity(),R.style.dialog);
            deleteDialog.setContentView(R.layout.dialog_hint);
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.setCancelable(false);
            View cancel = deleteDialog.findViewById(R.id.cancel_tv);
            View ok = deleteDialog.findViewById(R.id.ok_tv);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    // OK deletes every cart row, adopts the dialog's address as the selection and
                    // returns it to the host activity, which closes; Cancel only dismisses,
                    // leaving the cart and address unchanged.
                    ShopCarDBHelper.getInstance(getActivity()).deleteAllShopCar();
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.is_not_same_business), Toast.LENGTH_SHORT);
                    selectedMemberAddress = dialogMemberAddress;
                    returnAddress();
                }
            });
        }
        deleteDialog.show();
    }

    /**
     * 购物车数据改变回调
     */
    public interface DataChangeListener {
        /**
         * Called after each cart edit the adapter reports through notifyDataSetChanged.
         */
        void dataChange();
    }

    /**
     * 选择地址的地址返回给父容器
     */
    public void returnAddress() {
        // Does nothing without a selected address; otherwise sends it under "memberAddress" with
        // IndexFragment.RESULT_CHANGE_BUSINESS_CODE and closes the host. When reached from the
        // dialog, the object sent is the dialog's address itself, not a clone made by translate.
        if(selectedMemberAddress != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("memberAddress",selectedMemberAddress);
            intent.putExtras(bundle);
            getActivity().setResult(IndexFragment.RESULT_CHANGE_BUSINESS_CODE,intent);
            getActivity().finish();
        }
    }

}
