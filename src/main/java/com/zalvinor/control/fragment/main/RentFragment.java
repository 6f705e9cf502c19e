/*
 * Shows the rent page, whose button opens SenderRentActivity. Before starting it, the click
 * handler searches the cached order-type tree for the rent child type and passes the child's and
 * parent's ids and names as extras. The main activity's title is reset both when the view is
 * created and when the tab is selected.
 */
package com.zalvinor.control.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvinor.config.OrderConfig;
import com.zalvinor.control.activity.main.MainActivity;
import com.zalvinor.control.activity.send.SenderRentActivity;
import com.zalvinor.pojo.order.OrderType;
import com.zalvinor.utils.LogUtils;
import com.radius_circle.R;

public class RentFragment extends Fragment implements MainActivity.FragmentSelected {

    private static final String TAG = LogUtils.makeLogTag(RentFragment.class.getSimpleName());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rent, container, false);
        v.findViewById(R.id.rent_btn_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SenderRentActivity.class);
                // 租房类型(id 2)的父子类信息传过去
                if (OrderConfig.ORDER_TYPE_ARRAYLIST != null) {
                    // Every parent's children are searched, and a later match overwrites an
                    // earlier one. If the list is null or holds no child with id 2, the activity
                    // starts without any type extras.
                    for (OrderType parentType : OrderConfig.ORDER_TYPE_ARRAYLIST) {
                        if (parentType.getChildren() == null) continue;
                        for (OrderType orderType : parentType.getChildren()) {
                            if (orderType.getId() == 2) {
                                intent.putExtra("typeId", orderType.getId());
                                intent.putExtra("typeName", orderType.getTypeName());
                                intent.putExtra("parentTypeId", parentType.getId());
                                intent.putExtra("parentTypeName", parentType.getTypeName());
                            }
                        }
                    }
                }
                // The extra keys match the ones ServerFragment passes to SenderVoiceActivity.
                getActivity().startActivity(intent);
            }
        });
        LogUtils.LOGD(TAG, "onCreateView");
        initTitle();
        return v;
    }

    @Override
    public void fragmentSelected() {
        LogUtils.LOGD(TAG, "fragmentSelected");
        initTitle();
    }
    
    private void initTitle() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).initTitle(null);
        }
    }
}
