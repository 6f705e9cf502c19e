/*
 * Compound view that inflates view_recommend into itself and shows the first three entries of a
 * WaterModule list, one per slot, with name, format, price and picture. findView looks up the slot
 * views, and bindListener makes this object the click handler of each slot. addToInterface fills
 * the slots and records which module each one holds. A tap passes that slot's module to the
 * HotGoodsClickListener given to the constructor, and setData swaps the list and redraws the same
 * way.
 */
package com.quavaza.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavaza.pojo.WaterModule;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.radius_circle.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 推荐热销商品
 *
 */

public class RecommendView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = LogUtils.makeLogTag(RecommendView.class
            .getSimpleName());
    /**
     * 商品的集合
     */
    private List<WaterModule> wareList;


    /**
     * Always shows two decimal places: 12.5 becomes 12.50 and 3 becomes 3.00.
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    // 图片服务器
    private String imageUrl;


    private Context mContext;


    /**
     * Views of the first slot, filled by findView; the other two slots follow the same pattern.
     */
    private RelativeLayout recommendFirstRl;
    private TextView recommendFirstNameTv;

    private TextView recommendFirstFormatTv;
    private TextView recommendFirstPriceTv;
    private ImageView recommendFirstPictureIv;


    private RelativeLayout recommendSecondRl;
    private TextView recommendSecondNameTv;
    private ImageView recommendSecondPictureIv;
    private TextView recommendSecondFormatTv;
    private TextView recommendSecondPriceTv;


    private RelativeLayout recommendThirdRl;
    private TextView recommendThirdNameTv;
    private TextView recommendThirdFormatTv;
    private TextView recommendThirdPriceTv;
    private ImageView recommendThirdPictureIv;
    private HotGoodsClickListener hotGoodsClickListener;
    private int which = 0;

    /**
     * Modules currently shown in each slot. onClick reads them, so they stay null until a list of
     * at least three items has been shown.
     */
    private WaterModule recommendFirstWater;
    private WaterModule recommendSecondWater;
    private WaterModule recommendThirdWater;

    /**
     * Receives the module of the tapped slot, which can be null, as onClick shows.
     */
    public interface HotGoodsClickListener {
        void hotGoodsClick(WaterModule waterModule);
    }

    /**
     * inflate must run before findView, and findView before bindListener and addToInterface, since
     * those use the looked-up views. imageUrl must be set before addToInterface builds picture
     * addresses.
     */
    public RecommendView(Context context, List<WaterModule> wareList, HotGoodsClickListener hotGoodsClickListener) {
        super(context);
        mContext = context;
        this.hotGoodsClickListener = hotGoodsClickListener;
        inflate(context, R.layout.view_recommend, RecommendView.this);
        this.wareList = wareList;
        imageUrl = ActivityUtils.getPreImageUrl(context);
        findView();
        bindListener();
        addToInterface();
    }


    /**
     * Looks up the fifteen child views by id inside the inflated layout, five per slot.
     */
    public void findView() {

        recommendFirstRl = (RelativeLayout) findViewById(R.id.recommend_first_rl);
        recommendFirstNameTv = (TextView) findViewById(R.id.recommend_first_name_tv);
        recommendFirstFormatTv = (TextView) findViewById(R.id.recommend_first_format_tv);
        recommendFirstPriceTv = (TextView) findViewById(R.id.recommend_first_price_tv);
        recommendFirstPictureIv = (ImageView) findViewById(R.id.recommend_first_picture_iv);

        recommendSecondRl = (RelativeLayout) findViewById(R.id.recommend_second_rl);
        recommendSecondNameTv = (TextView) findViewById(R.id.recommend_second_name_tv);
        recommendSecondPictureIv = (ImageView) findViewById(R.id.recommend_second_picture_iv);
        recommendSecondFormatTv = (TextView) findViewById(R.id.recommend_second_formal_tv);
        recommendSecondPriceTv = (TextView) findViewById(R.id.recommend_second_price_tv);

        recommendThirdRl = (RelativeLayout) findViewById(R.id.recommend_third_rl);
        recommendThirdNameTv = (TextView) findViewById(R.id.recommend_third_name_tv);
        recommendThirdFormatTv = (TextView) findViewById(R.id.recommend_third_formal_tv);
        recommendThirdPriceTv = (TextView) findViewById(R.id.recommend_third_price_tv);
        recommendThirdPictureIv = (ImageView) findViewById(R.id.recommend_third_picture_iv);

    }


    /**
     * All three slots share this view as their listener; onClick tells them apart by view id.
     */
    public void bindListener() {

        // 第一个商品条目的点击监听事件
        recommendFirstRl.setOnClickListener(this);

        // 第二个商品条目的点击监听事件
        recommendSecondRl.setOnClickListener(this);

        // 第三个商品条目的点击监听事件
        recommendThirdRl.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Stays null for any other id, and the listener is still called with it.
        WaterModule waterModule = null;
        switch (view.getId()) {
            case R.id.recommend_first_rl:
                waterModule = recommendFirstWater;
                break;
            case R.id.recommend_second_rl:
                waterModule = recommendSecondWater;
                break;
            case R.id.recommend_third_rl:
                waterModule = recommendThirdWater;
                break;
            default:
                break;
        }
        // A null listener, which the constructor accepts, makes taps do nothing.
        if (hotGoodsClickListener != null) {
            hotGoodsClickListener.hotGoodsClick(waterModule);
        }
    }


    /**
     * Replaces the list and redraws. A list shorter than three leaves the slots showing the
     * previous data.
     */
    public void setData(List<WaterModule> wareList) {
        this.wareList = wareList;
        addToInterface();
    }


    /**
     * 把推荐的商品数据添加到页面上
     */
    private void addToInterface() {

        // Null, empty and one- or two-item lists all fall through without touching any view. From
        // the fourth item on, entries are ignored.
        if (wareList != null) {

            if (wareList.size() > 0) {

                if (wareList.size() >= 3) {
                    LogUtils.LOGD(TAG, "推荐热销商品一:" + wareList.get(0).toString());
                    recommendFirstWater = wareList.get(0);
                    recommendFirstNameTv.setText(wareList.get(0).getProductName());
                    recommendFirstFormatTv.setText(wareList.get(0)
                            .getProductFormat());
                    recommendFirstPriceTv.setText(format.format(wareList.get(0)
                            .getProductPrice()));
                    // The picture address is imageUrl with the product's picture path appended
                    // directly, no separator added: prefix p/ and a.png give p/a.png. Glide loads
                    // it into the view asynchronously.
                    Glide.with(getContext()).load(imageUrl + wareList.get(0).getProductPicture()).into(recommendFirstPictureIv);
                    LogUtils.LOGD(TAG, "推荐热销商品二:" + wareList.get(1).toString());
                    recommendSecondWater = wareList.get(1);
                    recommendSecondNameTv.setText(wareList.get(1).getProductName());
                    recommendSecondFormatTv.setText(wareList.get(1)
                            .getProductFormat());
                    recommendSecondPriceTv.setText(format.format(wareList.get(1)
                            .getProductPrice()));
                    Glide.with(getContext()).load(imageUrl + wareList.get(1).getProductPicture()).into(recommendSecondPictureIv);
                    recommendThirdWater = wareList.get(2);
                    LogUtils.LOGD(TAG, "推荐热销商品三:" + wareList.get(2).toString());
                    recommendThirdNameTv.setText(wareList.get(2).getProductName());
                    recommendThirdFormatTv.setText(wareList.get(2)
                            .getProductFormat());
                    recommendThirdPriceTv.setText(format.format(wareList.get(2)
                            .getProductPrice()));
                    Glide.with(getContext()).load(imageUrl + wareList.get(2).getProductPicture()).into(recommendThirdPictureIv);
                }

            }

        }

    }

}
