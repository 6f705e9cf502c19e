/*
 * Manages a member's delivery addresses on the server, each method sending a parameter map to the
 * URL configured under its own key and reading a plain-text or JSON reply. Add, remove, edit and
 * list calls mirror a successful server change into the local table through MemberAddressDBHelper.
 * Setting the default address and querying the default or last address talk only to the server.
 * Those three calls take the member id from MemberConfig.MEMBER_INFO, which must be populated
 * before they run.
 */
package com.quavaza.service.address;

import android.content.Context;

import com.quavaza.config.MemberConfig;
import com.quavaza.control.database.helper.MemberAddressDBHelper;
import com.quavaza.pojo.member.MemberAddress;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * type : 收货地址服务
 */
public class AddressService {

    private static final String TAG = LogUtils.makeLogTag(AddressService.class
            .getSimpleName());
    private Context context;

    public AddressService(Context context) {
        this.context = context;
    }

    /**
     * 添加收货地址
     *
     * @param address 收货地址
     * @return isSuccess
     */
    public boolean addAddress(MemberAddress address) {
        // Returns false on an empty reply, on a null parse result, or on any exception while
        // parsing or saving; it also returns false before any request when no city was chosen.
        boolean isSuccess = false;
        // 服务器申请
        String url = FileUtils.getConfigProperty(context, "addAddress");
        Map<String, String> params = new HashMap<String, String>();
        params.put("contactsPerson", address.getContactsPerson());
        params.put("contactsPhone", address.getContactsPhone());
        // 如果城市ID为-1，表示未选择城市信息，则不添加此时的地理位置数据
        if (address.getCityId().intValue() == -1) {
            return isSuccess;
        }
        params.put("cityId", String.valueOf(address.getCityId()));
        params.put("cityName", address.getCityName());
        params.put("baiduPoi", address.getBuildingName());
        params.put("poiLat", String.valueOf(address.getLat()));
        params.put("poiLng", String.valueOf(address.getLng()));
        params.put("addressDesc", address.getAddressDesc());
        params.put("memberId", String.valueOf(address.getMemberId()));
        String resultJson = HttpRequestUtils.parsedResponseData(url, params);
        if (!StringUtils.isNull(resultJson)) {
            try {
                Gson gson = new Gson();
                MemberAddress result = gson.fromJson(resultJson,
                        MemberAddress.class);
                if (result == null) {
                    return isSuccess;
                }
                //更新本地地址ID
                address.setId(result.getId());
                address.setPrevUse(result.isPrevUse());

                //更新本地数据库
                MemberAddressDBHelper.getInstance(context).addAddress(result);
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * 移除此收货地址
     *
     * @param addressId 移除目标
     * @return 移除结果
     */
    public boolean removeAddress(long addressId) {
        // Only a reply exactly equal to SUCCESS counts; any other text returns false and leaves
        // the local table untouched.
        boolean isSuccess = false;
        String url = FileUtils.getConfigProperty(context, "removeAddress");
        Map<String, String> params = new HashMap<String, String>();
        params.put("addressId", String.valueOf(addressId));
        //删除服务器地址
        String resultJson = HttpRequestUtils.parsedResponseData(url, params);
        if (!StringUtils.isNull(resultJson)
                && resultJson.equals("SUCCESS")) {
            isSuccess = true;


            // This temporary address, whose id is the only field set here, is what deleteAddress
            // receives.
            MemberAddress tempAddr = new MemberAddress();
            tempAddr.setId(addressId);

            //更新数据库
            LogUtils.LOGD(TAG, "删除地址 " + addressId);
            MemberAddressDBHelper.getInstance(context).deleteAddress(tempAddr);
        }
        return isSuccess;
    }

    /**
     * 查询该用戶的所有收货地址
     *
     * @param memberId 用户ID
     */
    public List<MemberAddress> queryAddressList(int memberId) {
        // Returns an empty list on an empty or NO_RESULT reply, but the local table is treated
        // differently per case. An empty reply leaves it alone, NO_RESULT clears it, and a JSON
        // array replaces its whole contents.
        List<MemberAddress> memberAddress = new ArrayList<MemberAddress>();
        // 服务器申请
        String url = FileUtils.getConfigProperty(context, "queryAddressList");
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", String.valueOf(memberId));
        String resultJson = HttpRequestUtils.parsedResponseData(url, params);
        if (StringUtils.isNull(resultJson)) {
            return memberAddress;
        }
        if (resultJson.equals("NO_RESULT")) {
            MemberAddressDBHelper.getInstance(context).deleteAll();
            return memberAddress;
        }
        Gson gson = new Gson();
        MemberAddress[] addressArr = gson.fromJson(resultJson,
                MemberAddress[].class);
        for (MemberAddress mAddress : addressArr) {
            // 收货地址
            memberAddress.add(mAddress);
        }
        //更新本地地址 [同步]
        MemberAddressDBHelper.getInstance(context).deleteAll();
        for (int i = 0; i < memberAddress.size(); i++) {
            MemberAddressDBHelper.getInstance(context).addAddress(memberAddress.get(i));
        }
        return memberAddress;
    }

    /**
     * 修改收货地址
     *
     * @param memberAddress 收货地址
     * @return isSuccess
     */
    public boolean editAddress(MemberAddress memberAddress) {
        // Sends the address's current businessId. On SUCCESS it clears the four business fields on
        // the caller's object before storing it, so the local row carries no merchant data after
        // an edit; on any other reply nothing local changes.
        boolean isSuccess = false;
        String url = FileUtils.getConfigProperty(context, "editAddress");
        Map<String, String> params = new HashMap<String, String>();
        params.put("contactsPerson", memberAddress.getContactsPerson());
        params.put("contactsPhone", memberAddress.getContactsPhone());
        params.put("cityId", String.valueOf(memberAddress.getCityId()));
        params.put("cityName", memberAddress.getCityName());
        params.put("baiduPoi", memberAddress.getBuildingName());
        params.put("poiLat", String.valueOf(memberAddress.getLat()));
        params.put("poiLng", String.valueOf(memberAddress.getLng()));
        params.put("businessId", String.valueOf(memberAddress.getBusinessId()));
        params.put("addressDesc", memberAddress.getAddressDesc());
        params.put("id", String.valueOf(memberAddress.getId()));
        String resultJson = HttpRequestUtils.parsedResponseData(url, params);
        if (!StringUtils.isNull(resultJson)
                && resultJson.equals("SUCCESS")) {
            //清空商家信息
            memberAddress.setBusinessId(null);
            memberAddress.setBusinessTitle(null);
            memberAddress.setBusinessContactsPerson(null);
            memberAddress.setBusinessContactsPhone(null);
            LogUtils.LOGD(TAG, "修改地址成功：" + memberAddress.toString());
            //更新本地数据
            MemberAddressDBHelper.getInstance(context).updateAddress(memberAddress);
            isSuccess = true;
        }
        return isSuccess;
    }

    // 设置默认收获地址
    public boolean setDefaultAddress(MemberAddress address) {
        // Succeeds only on a SUCCESS reply and changes nothing locally; the local address table is
        // not updated here.
        boolean isSuccess = false;
        // 发送修改请求
        String setDefaultUrl = FileUtils.getConfigProperty(context,
                "setDefaultAddress");
        Map<String, String> setDefaultparams = new HashMap<String, String>();
        // 设置默认地址
        setDefaultparams.put("updateAddrDefault_id", String.valueOf(address.getId()));
        // 设置默认地址的用户ID
        setDefaultparams.put("updateAddrDefault_memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));
        // 解析
        String resultJson = HttpRequestUtils.parsedResponseData(setDefaultUrl,
                setDefaultparams);
        if (!StringUtils.isNull(resultJson)
                && resultJson.equals("SUCCESS")) {
            isSuccess = true;
        }
        return isSuccess;

    }

    public MemberAddress queryDefaultAddress() {
        // Returns null for an empty or FAILED reply. Any other text goes to Gson as a
        // MemberAddress, so a reply Gson cannot parse raises its exception to the caller.
        MemberAddress address = null;
        String queryDefaultUrl = FileUtils.getConfigProperty(context,
                "queryDefaultAddress");
        Map<String, String> queryDefaultparams = new HashMap<String, String>();
        queryDefaultparams.put("queryAddrDefault_memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));
        String resultJson = HttpRequestUtils.parsedResponseData(queryDefaultUrl,
                queryDefaultparams);
        if (!StringUtils.isNull(resultJson)
                && !"FAILED".equals(resultJson)) {
            // 解析出数据
            Gson gson = new Gson();
            address = gson.fromJson(resultJson, MemberAddress.class);
        }
        return address;
    }

    public MemberAddress queryLastAddress() {
        // Same flow as the default-address query, but against the queryLastAddress URL and with
        // the member id under the plain memberId key.
        MemberAddress address = null;
        String queryDefaultUrl = FileUtils.getConfigProperty(context,
                "queryLastAddress");
        Map<String, String> queryDefaultparams = new HashMap<String, String>();
        queryDefaultparams.put("memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));
        String resultJson = HttpRequestUtils.parsedResponseData(queryDefaultUrl,
                queryDefaultparams);
        if (!StringUtils.isNull(resultJson)
                && !"FAILED".equals(resultJson)) {
            // 解析出数据
            Gson gson = new Gson();
            address = gson.fromJson(resultJson, MemberAddress.class);
        }
        return address;
    }

}
