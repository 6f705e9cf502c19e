/*
 * Shows a member's saved addresses as list rows and runs the per-row "set default" and "delete"
 * actions. getView binds each row and wires up three click targets. The edit target hands the
 * address to the AddressManageInteface host. The set-default and delete targets call
 * startProgress, run AddressService on a new thread, and post the outcome to one of two Handlers.
 * Those Handlers change memberAddresses (the list the caller passed in, which the caller shares),
 * refresh the rows and show a toast. Each Handler then calls endProgress whatever the result, so
 * every startProgress gets one matching endProgress.
 */
package com.quavaza.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavaza.config.MemberConfig;
import com.quavaza.control.database.helper.MemberAddressDBHelper;
import com.quavaza.pojo.member.MemberAddress;
import com.quavaza.service.address.AddressService;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.radius_circle.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter
{
    private static final String TAG = LogUtils.makeLogTag(AddressAdapter.class.getSimpleName());

    private Context context;
    private List<MemberAddress> memberAddresses;
    private LayoutInflater layoutInflater;
    private AddressService addressService;

    /**
     * Host callbacks. startProgress and endProgress bracket each background call,
     * setAddressChanged reports a deletion, and startActivityI asks the host to edit an address.
     */
    private AddressManageInteface addressManageInteface;
    /**
     * When false, no row is drawn as selected, not even the one whose id matches
     * MemberConfig.memberAddressId.
     */
    private boolean isShowSelected = false;

    public AddressAdapter(@NonNull Context context, @NonNull List<MemberAddress> memberAddresses,
                          @NonNull AddressManageInteface addressManageInteface, boolean isShowSelected) {
        this.context = context;
        this.memberAddresses = memberAddresses;
        this.addressService = new AddressService(context);
        this.layoutInflater = LayoutInflater.from(context);
        this.addressManageInteface = addressManageInteface;
        this.isShowSelected = isShowSelected;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return memberAddresses.size();
    }

    @Override
    public MemberAddress getItem(int position) {
        return memberAddresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the address ids, so every item needs a non-null getId.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.adapter_address_list, parent, false);
            viewHolder = ViewHolder.create(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MemberAddress memberAddress = getItem(position);

        // The three decorations are reset on every call because convertView may be a recycled row
        // that was drawn as selected.
        viewHolder.addressDefaultIv.setBackgroundResource(memberAddress.isPrevUse() ? R.drawable.address_default_yes : R.drawable.address_default_no);
        viewHolder.addressChooseIv.setVisibility(View.INVISIBLE);
        viewHolder.addressListItem.setBackgroundResource(R.drawable.shape_address_item_normal);
        // mark the currently used address as selected
        if (memberAddress.getId().longValue() == MemberConfig.memberAddressId) {
            // The flag is set on the list item itself and nothing here clears it. So the row stays
            // selected-looking even after MemberConfig.memberAddressId changes, for as long as the
            // item stays in the list.
            memberAddress.setUse(true);
        }
        if (memberAddress.isUse() && isShowSelected) {
            viewHolder.addressChooseIv.setVisibility(View.VISIBLE);
            viewHolder.addressListItem.setBackgroundResource(R.drawable.shape_choose_address);
        }

        viewHolder.addressNameTv.setText(memberAddress.getContactsPerson());
        viewHolder.addressPhoneTv.setText(memberAddress.getContactsPhone());
        // Building name, one space, then the description. For example, "Tower A" and "Room 12"
        // show as "Tower A Room 12".
        viewHolder.addressTv.setText(memberAddress.getBuildingName() +" " + memberAddress.getAddressDesc());
        viewHolder.addressDefaultLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress starts before the worker thread starts, and the Handler's reply ends
                // it.
                addressManageInteface.startProgress();
                // The row's own item is passed, so the Handler later matches the same id in the
                // list.
                Thread thread = new Thread(new SetDefaultAddressThread(memberAddress));
                thread.start();
            }
        });

        viewHolder.addressEditLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressManageInteface.startActivityI(memberAddress);
            }
        });

        viewHolder.addressRemoveLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressManageInteface.startProgress();
                // Only the id crosses to the worker thread. The Handler then removes list entries
                // by that id.
                Thread thread = new Thread(new RemoveAddressThread(memberAddress.getId()));
                thread.start();
            }
        });

        return convertView;
    }


    /**
     * Caches a row's child views so that a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder{
        public final LinearLayout addressListItem;
        public final TextView addressNameTv;
        public final TextView addressPhoneTv;
        public final TextView addressTv;
        public final LinearLayout addressDefaultLl;
        public final ImageView addressDefaultIv;
        public final LinearLayout addressEditLl;
        public final LinearLayout addressRemoveLl;
        public final ImageView addressChooseIv;

        private ViewHolder(LinearLayout addressListItem, TextView addressNameTv, TextView addressPhoneTv, TextView addressTv,
                           LinearLayout addressDefaultLl, ImageView addressDefaultIv, LinearLayout addressEditLl, LinearLayout addressRemoveLl,
                           ImageView addressChooseIv) {
            this.addressListItem = addressListItem;
            this.addressNameTv = addressNameTv;
            this.addressPhoneTv = addressPhoneTv;
            this.addressTv = addressTv;
            this.addressDefaultLl = addressDefaultLl;
            this.addressDefaultIv = addressDefaultIv;
            this.addressEditLl = addressEditLl;
            this.addressRemoveLl = addressRemoveLl;
            this.addressChooseIv = addressChooseIv;
        }

        public static ViewHolder create(View rootView) {
            LinearLayout addressListItem = (LinearLayout) rootView.findViewById(R.id.address_list_item);
            TextView addressNameTv = (TextView) rootView.findViewById(R.id.address_name_tv);
            TextView addressPhoneTv = (TextView) rootView.findViewById(R.id.address_phone_tv);
            TextView addressTv = (TextView) rootView.findViewById(R.id.address_tv);
            LinearLayout addressDefaultLl = (LinearLayout) rootView.findViewById(R.id.address_default_ll);
            ImageView addressDefaultIv = (ImageView) rootView.findViewById(R.id.address_default_iv);
            LinearLayout addressEditLl = (LinearLayout) rootView.findViewById(R.id.address_edit_ll);
            LinearLayout addressRemoveLl = (LinearLayout) rootView.findViewById(R.id.address_remove_ll);
            ImageView addressChooseIv = (ImageView) rootView.findViewById(R.id.address_choose_iv);
            return new ViewHolder(addressListItem, addressNameTv, addressPhoneTv, addressTv,
                    addressDefaultLl, addressDefaultIv, addressEditLl, addressRemoveLl, addressChooseIv);
        }
    }

    public interface AddressManageInteface{
        public void startProgress();
        public void endProgress();
        public void setAddressChanged(boolean isChanged, int newDefaultId);
        public void startActivityI(MemberAddress memberAddress);
    }


    /**
     * Runs on a worker thread and touches no views, only the service and a Message.
     */
    private class SetDefaultAddressThread implements Runnable{
        private MemberAddress memberAddress;

        public SetDefaultAddressThread(MemberAddress memberAddress) {
            this.memberAddress = memberAddress;
        }

        @Override
        public void run() {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            // A blocking service call, which is why it runs off the UI thread.
            boolean result = addressService.setDefaultAddress(memberAddress);
            if(result){
                bundle.putString("result", "success");
                bundle.putSerializable("memberAddress", memberAddress);
            }else {
                bundle.putString("result", "error");
            }
            message.setData(bundle);
            // The list update and the toast happen on the Handler's thread, not here.
            setDefaultAddressHandler.sendMessage(message);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler setDefaultAddressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            // The worker always puts either "success" or "error", so result is never null here.
            if(result.equals("success")){
                MemberAddress memberAddress = (MemberAddress) msg.getData().getSerializable("memberAddress");
                // setDefaultList matches entries by id, so it works whether or not the bundle
                // returns the same object the worker put in.
                setDefaultList(memberAddress);
                ToastUtils.showToast(context, context.getResources().getString(R.string.address_manage_default_success), Toast.LENGTH_SHORT);
            }else{
                ToastUtils.showToast(context, context.getResources().getString(R.string.address_manage_default_failure), Toast.LENGTH_SHORT);
            }
            addressManageInteface.endProgress();
        }
    };


    private class RemoveAddressThread implements Runnable{
        private long addressId;

        public RemoveAddressThread(long addressId) {
            this.addressId = addressId;
        }

        @Override
        public void run() {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();

            // Blocking call that runs off the UI thread, like the set-default call.
            boolean result = addressService.removeAddress(addressId);

            if(result){
                bundle.putString("result", "success");
                bundle.putLong("addressId", addressId);
            }else {
                bundle.putString("result", "error");
            }

            message.setData(bundle);
            updateAddressHandler.sendMessage(message);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler updateAddressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");

            // On failure the list is left untouched and only the failure toast is shown.
            if(result.equals("success")){
                long addressId = msg.getData().getLong("addressId");
                removeList(addressId);
                ToastUtils.showToast(context, context.getResources().getString(R.string.address_manage_delete_success), Toast.LENGTH_SHORT);
                // The host receives the removed id narrowed to an int.
                addressManageInteface.setAddressChanged(true, (int) addressId);
            }else{
                ToastUtils.showToast(context, context.getResources().getString(R.string.address_manage_delete_failure), Toast.LENGTH_SHORT);
            }
            addressManageInteface.endProgress();
        }
    };

    private void removeList(long addressId) {
        // Walks backwards so that removing index i does not shift entries not yet visited. Every
        // entry with the id is removed: ids [3, 5, 3] with id 3 leave [5].
        for(int i = this.memberAddresses.size() -1;i>=0;i--) {
            if (this.memberAddresses.get(i).getId().intValue() == addressId) {
                this.memberAddresses.remove(i);
                }
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing for a null address. Otherwise it marks that address as the default and no other,
     * writes every address in the list to the local database and then redraws.
     */
    private void setDefaultList(MemberAddress memberAddress){
        if(memberAddress != null){
            for(int i = 0;i< this.memberAddresses.size(); i++) {
                // Compares ids with Long.equals. For example, ids [4, 7, 9] with chosen id 7 give
                // prevUse false, true, false.
                this.memberAddresses.get(i).setPrevUse(this.memberAddresses.get(i).getId().equals(memberAddress.getId()));
                // Unchanged rows are written too, so the local database ends up matching the whole
                // list.
                MemberAddressDBHelper.getInstance(context).updateAddress(this.memberAddresses.get(i));
        }
            notifyDataSetChanged();
        }
    }
}
