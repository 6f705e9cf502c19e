/*
 * Shows five service tiles; clicking one opens SenderVoiceActivity with a fixed parent and child
 * order type. The fragment is the click listener for all five tiles, and onClick maps each view id
 * to its type ids and names. The main activity's title is reset on view creation and on tab
 * selection.
 */
package com.zalvinor.control.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvinor.control.activity.main.MainActivity;
import com.zalvinor.control.activity.send.SenderVoiceActivity;
import com.zalvinor.utils.LogUtils;
import com.radius_circle.R;

public class ServerFragment extends Fragment implements View.OnClickListener, MainActivity.FragmentSelected {

    private static final String TAG = LogUtils.makeLogTag(ServerFragment.class.getSimpleName());
    private LinearLayout baojieLl;
    private LinearLayout kaisuoLl;
    private LinearLayout banjiaLl;
    private LinearLayout guandaoLl;
    private LinearLayout kongtiaoLl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_server, container, false);
        // The views must be found before bindListener, which calls setOnClickListener on each
        // stored field.
        findViews(v);
        bindListener();
        LogUtils.LOGD(TAG, "onCreateView");
        initTitle();
        return v;
    }

    private void findViews(View v) {
        baojieLl = (LinearLayout) v.findViewById(R.id.baojie_ll);
        kaisuoLl = (LinearLayout) v.findViewById(R.id.kaisuo_ll);
        banjiaLl = (LinearLayout) v.findViewById(R.id.banjia_ll);
        guandaoLl = (LinearLayout) v.findViewById(R.id.guandao_ll);
        kongtiaoLl = (LinearLayout) v.findViewById(R.id.kongtiao_ll);
    }

    private void bindListener() {
        baojieLl.setOnClickListener(this);
        kaisuoLl.setOnClickListener(this);
        banjiaLl.setOnClickListener(this);
        guandaoLl.setOnClickListener(this);
        kongtiaoLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The -1 defaults act as markers: a view id not handled below leaves typeId at -1, so no
        // activity starts.
        int parentTypeId = -1;
        String parentTypeName = "";
        int typeId = -1;
        String typeName = "";
        // The ids and names are fixed here rather than looked up in
        // OrderConfig.ORDER_TYPE_ARRAYLIST as RentFragment does. For example, the kaisuo and
        // banjia tiles share parent 3 and differ only in child ids 6 and 4.
        switch (v.getId()) {
        case R.id.baojie_ll:
            parentTypeId = 7;
            parentTypeName = "保洁";
            typeId = 8;
            typeName = "家具保洁";
            break;
        case R.id.kaisuo_ll:
            parentTypeId = 3;
            parentTypeName = "便民服务";
            typeId = 6;
            typeName = "开锁换锁";
            break;
        case R.id.banjia_ll:
            parentTypeId = 3;
            parentTypeName = "便民服务";
            typeId = 4;
            typeName = "搬家";
            break;
        case R.id.guandao_ll:
            parentTypeId = 11;
            parentTypeName = "维修";
            typeId = 14;
            typeName = "管道";
            break;
        case R.id.kongtiao_ll:
            parentTypeId = 11;
            parentTypeName = "维修";
            typeId = 13;
            typeName = "空调";
            break;

        default:
            break;
        }
        // Only a matched tile reaches this point, since every case sets typeId to a value other
        // than -1.
        if (typeId != -1) {
            Intent intent = new Intent(getActivity(), SenderVoiceActivity.class);
            intent.putExtra("typeId", typeId);
            intent.putExtra("typeName", typeName);
            intent.putExtra("parentTypeId", parentTypeId);
            intent.putExtra("parentTypeName", parentTypeName);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void fragmentSelected() {
        LogUtils.LOGD(TAG, "fragmentSelected");
        initTitle();
    }

    /**
     * The instanceof check is false for a null activity, so a detached fragment leaves the title
     * alone.
     */
    private void initTitle() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).initTitle(null);
        }
    }
}
