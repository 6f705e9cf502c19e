/*
 * Lists saved addresses from the content provider through a CursorLoader. From this screen the
 * user can delete an address after confirming, open the add screen, or, when the screen was
 * launched with the isChoiceAddress extra set to true, pick an address and return its id. Loader 0
 * is started in onCreate and restarted in onResume and after each delete, so the list refreshes
 * after a return from the add screen and after a removal. A single confirmation dialog is built up
 * front. Each row's delete button carries its row id as a tag, the click copies it to the dialog's
 * ok button, and ok reads it back to delete that row.
 */
package com.zalvinor.control.activity.address;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.provider.CommonContract;
import com.zalvinor.utils.LogUtils;
import com.radius_circle.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AddressListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = LogUtils.makeLogTag(AddressListActivity.class.getSimpleName());

    private TextView titleNameTv;
    private LinearLayout titleLeftLl;
    private Button addAddressBtn;

    private Context context;

    private AddressAdapter adapter;
    private ListView listView;

    /**
     * Built once in onCreate and reused for every delete; dismissed in onDestroy if still showing.
     */
    private Dialog dialog = null;
    /**
     * Its tag holds the id of the row awaiting deletion, set just before the dialog appears.
     */
    private LinearLayout ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_select_address);
        context = this;
        initView();

        //初始化删除地址确认对话框
        showAddressDialog();

        initListView();
        // Started after the adapter exists, since onLoadFinished swaps the cursor into it.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting the loader reruns the query, so rows inserted by AddAddressActivity appear
        // when this screen resumes.
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog before destruction keeps its window from outliving the
        // activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        findViews();
        initTitle();
        bindListener();
    }

    /**
     * 查找界面控件
     */
    private void findViews() {
        titleNameTv = (TextView) findViewById(R.id.public_title_tv);
        titleLeftLl = (LinearLayout) findViewById(R.id.public_title_left);
        addAddressBtn = (Button) findViewById(R.id.memeber_select_address_add_btn);

        listView = (ListView) findViewById(R.id.member_select_address_lv);
    }

    private void initTitle() {
        titleNameTv.setText("选择地址");
    }

    private void bindListener() {
        titleLeftLl.setOnClickListener(titleLeftLlOcl);
        addAddressBtn.setOnClickListener(addAddressBtnOcl);
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        adapter = new AddressAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * listview的监听器
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only in choice mode does a tap select a row; otherwise row taps do nothing.
            if (getIntent().getBooleanExtra("isChoiceAddress", false)) {
                Intent intent = new Intent();
                // The id is narrowed to int to match the int "id" extra that AddAddressActivity
                // returns with the same result code.
                intent.putExtra("id", (int) adapter.getItemId(position));
                setResult(200, intent);
                finish();
            }
        }
    };


    @SuppressLint("InflateParams")
    private void showAddressDialog() {
        dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_warn_ll, null);
        ok = (LinearLayout) view.findViewById(R.id.dialog_warn_yes_ll);
        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.dialog_warn_no_ll);
        TextView warnText = (TextView) view.findViewById(R.id.dialog_warn_text);
        warnText.setText("是否确认删除地址？");
        dialog.setContentView(view);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Row id placed here by deleteFlListener.
                Integer integer = (Integer) v.getTag();
                getContentResolver().delete(CommonContract.Address.CONTENT_URI, "_id = ?", new String[]{String.valueOf(integer)});
                // The restart reloads the list so the deleted row disappears.
                getSupportLoaderManager().restartLoader(0, null, AddressListActivity.this);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        // Newest additions come first, with ties broken by higher use count.
        String sortOrder = "addressAddTime DESC , addressUseTimes DESC";
        return new CursorLoader(context, CommonContract.Address.CONTENT_URI,
                projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The loader keeps ownership of the cursor; swapCursor returns the old one without closing
        // it.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter holds none while the loader releases it.
        adapter.swapCursor(null);
    }

    /**
     * listView 的适配器
     */
    private class AddressAdapter extends CursorAdapter {
        private IndexHolder indexHolder;
        /**
         * Two-digit month and day separated by a slash, used for the last-use label.
         */
        private DateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.ENGLISH);

        public AddressAdapter(Context context) {
            // Starts with no cursor and no auto-requery; data arrives only through the loader's
            // swapCursor.
            super(context, null, false);
        }

        public AddressAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        public AddressAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        /**
         * Moves the shared cursor to the position and reads its _id, which serves as the row id
         * for selection.
         */
        @Override
        public long getItemId(int position) {
            Cursor item = (Cursor) getCursor();
            item.moveToPosition(position);
            LogUtils.LOGD(TAG, "getItemId " + item.getLong(mCursor.getColumnIndex("_id")));
            return item.getLong(mCursor.getColumnIndex("_id"));
        }

        /**
         * Column indexes are looked up on the first bind and then reused, which holds because
         * every cursor comes from the same query with a null projection.
         */
        class IndexHolder {
            int idIndex;
            int addressIndex;
            int nameIndex;
            int phoneIndex;
            int lastTimeIndex;
            int userTimesIndex;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder vh = (ViewHolder) view.getTag();
            if (indexHolder == null) {
                indexHolder = new IndexHolder();
                indexHolder.idIndex = cursor.getColumnIndex("_id");
                indexHolder.nameIndex = cursor.getColumnIndex("addressUserName");
                indexHolder.phoneIndex = cursor.getColumnIndex("addressUserPhone");
                indexHolder.addressIndex = cursor.getColumnIndex("addressFull");
                indexHolder.lastTimeIndex = cursor.getColumnIndex("addressLastUseTime");
                indexHolder.userTimesIndex = cursor.getColumnIndex("addressUseTimes");
            }

            int id = cursor.getInt(indexHolder.idIndex);
            String nameStr = cursor.getString(indexHolder.nameIndex);
            String phonetStr = cursor.getString(indexHolder.phoneIndex);
            String addressStr = cursor.getString(indexHolder.addressIndex);
            long lastTime = cursor.getLong(indexHolder.lastTimeIndex);
            int usetTimes = cursor.getInt(indexHolder.userTimesIndex);

            LogUtils.LOGD(TAG, "lastTime  上次使用时间  " + lastTime);
            LogUtils.LOGD(TAG, "usetTimes 使用次数         " + usetTimes);


            vh.memberAddressTv.setText(addressStr);
            vh.memberNameTv.setText(nameStr);
            vh.memberPhoneTv.setText(phonetStr);


            // The first row, which is the most recently added, is labelled frequently used on a
            // blue background when its use count is above 0. Every other row shows its last-use
            // date, or "未使用" when lastTime is 0.
            if (cursor.getPosition() == 0) {
                if (usetTimes > 0) {
                    vh.typeTv.setText("常用");
                    vh.typeTv.setBackgroundResource(R.drawable.shape_address_type_blue);
                } else {
                    vh.typeTv.setText("未使用 ");
                    vh.typeTv.setBackgroundResource(R.drawable.shape_address_type);
                }
            } else {
                if (lastTime > 0) {
                    vh.typeTv.setText("上次 " + dateFormat.format(new Date(lastTime)));
                } else {
                    vh.typeTv.setText("未使用 ");
                }
                vh.typeTv.setBackgroundResource(R.drawable.shape_address_type);
            }

            // The row id travels on the delete button's tag to the confirmation dialog.
            vh.deleteFl.setTag(id);
            vh.deleteFl.setOnClickListener(deleteFlListener);

        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            ViewHolder vh = new ViewHolder();
            View view = getLayoutInflater().inflate(R.layout.adapter_select_address, parent, false);
            vh.memberNameTv = (TextView) view.findViewById(R.id.adapter_select_address_name_tv);
            vh.memberPhoneTv = (TextView) view.findViewById(R.id.adapter_select_address_phone_tv);
            vh.memberAddressTv = (TextView) view.findViewById(R.id.adapter_select_address_tv);
            vh.deleteFl = (FrameLayout) view.findViewById(R.id.adapter_select_address_delete_Fl);
            vh.typeTv = (TextView) view.findViewById(R.id.adapter_select_address_type_tv);
            view.setTag(vh);
            return view;
        }

        /**
         * Rebuilds the dialog if needed, shows it, then copies the tapped row's id onto ok before
         * the user can confirm.
         */
        private View.OnClickListener deleteFlListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog == null) {
                    showAddressDialog();
                }
                dialog.show();
                ok.setTag((Integer) view.getTag());
            }
        };

        class ViewHolder {
            TextView memberNameTv;
            TextView memberPhoneTv;
            TextView memberAddressTv;
            FrameLayout deleteFl;
            TextView typeTv;
        }
    }

    /**
     * 地址添加事件
     */
    private View.OnClickListener addAddressBtnOcl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts the add screen with startActivity rather than for a result, so the new row
            // shows up through the loader restart in onResume.
            Intent intent = new Intent(context, AddAddressActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener titleLeftLlOcl = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };
}
