/*
 * Shows one product received as an intent extra and lets the user put a chosen quantity of it into
 * the shopping cart. onCreate must run in order: views are injected after the layout is set, the
 * database helper and mapper are created, the product is read, and only then are the picture
 * pager, text and cart badge filled. initView splits the picture list into pager pages with one
 * dot per page, and a page listener keeps the dots in step. The plus and minus handlers change
 * num. addToShopcar adds num to the product's stored count, writes it through the helper,
 * refreshes the badge from all stored rows and leaves through onBackPressed.
 */
package com.quavaza.control.activity;

import static com.zalvinor.utils.LogUtils.LOGD;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quavaza.control.adapter.GoodsPictureAdapter;
import com.quavaza.control.database.ShopCar;
import com.quavaza.control.database.helper.ShopCarDBHelper;
import com.quavaza.control.database.mapper.ShopCarDataMapper;
import com.quavaza.control.fragment.IndexFragment;
import com.quavaza.pojo.WaterModule;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.google.gson.Gson;
import com.radius_circle.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity {

  private static final String TAG = LogUtils.makeLogTag(GoodsDetailActivity.class.getSimpleName());

  @InjectView(R.id.close_btn)
  Button closeBtn;

  @InjectView(R.id.cyan_tv)
  TextView cyanTv;

  @InjectView(R.id.down_btn)
  Button downBtn;

  @InjectView(R.id.num_tv)
  TextView numTv;

  @InjectView(R.id.shopcar_btn)
  Button shopcarBtn;

  @InjectView(R.id.add_btn)
  Button addBtn;

  @InjectView(R.id.shop_car_num_tv)
  TextView shopCarNumTv;

  @InjectView(R.id.price_tv)
  TextView priceTv;

  @InjectView(R.id.buy_btn_rl)
  RelativeLayout buyRl;

  @InjectView(R.id.name_tv)
  TextView nameTv;

  @InjectView(R.id.dot_ll)
  LinearLayout dotLl;

  @InjectView(R.id.intro_ll)
  LinearLayout introLl;

  @InjectView(R.id.picture_viewPager)
  ViewPager pictureViewPager;

  @InjectView(R.id.format_tv)
  TextView formatTv;

  /**
   * Quantity chosen on screen; it starts at 1, and down never takes it below 1.
   */
  private int num = 1;

  /**
   * Product from the intent; initView fills its picture list and descriptions.
   */
  private WaterModule ware;

  private GoodsPictureAdapter adapter;

  private Context context;

  /**
   * Always two decimals, e.g. a price of 12.5 shows as "12.50" and 3 shows as "3.00".
   */
  private DecimalFormat format = new DecimalFormat("0.00");

  private ShopCarDataMapper shopCarDataMapper;

  private ShopCarDBHelper shopCarDBHelper;

  /**
   * 创建intent
   * 
   * @param context
   * @param ware
   */
  public static Intent createIntent(Context context, WaterModule ware) {
    // The "waterModule" key must match the one onCreate reads back, or the product comes back
    // null.
    Intent intent = new Intent(context, GoodsDetailActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("waterModule", ware);
    intent.putExtras(bundle);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_goods_detail);
    // Must follow setContentView, since the views are looked up in the content layout.
    ButterKnife.inject(this);
    context = this;
    shopCarDBHelper = ShopCarDBHelper.getInstance(context);
    shopCarDataMapper = new ShopCarDataMapper();
    // Assumes the activity was started with createIntent; other intents carry no extras.
    ware = (WaterModule) getIntent().getExtras().getSerializable("waterModule");
    // Sized before initView fills the pager with pages.
    reSizePicture();
    initView();
    setShopCarNumTv();
  }

  /**
   * 重新调整图片大小 高度设为屏幕宽度
   */
  private void reSizePicture() {
    LayoutParams params = pictureViewPager.getLayoutParams();
    // Writes into the pager's existing params object so its height equals the window width, giving
    // a square picture area.
    params.height = ActivityUtils.getWindowWidth(context);
  }

  /**
   * 初始化
   */
  private void initView() {
    // Pictures are ";"-separated, e.g. "a.jpg;b.jpg" gives two pages and two dots. An empty string
    // still yields one empty entry.
    String[] pictures = ware.getProductMorePicture().split(";");
    List<String> array = new ArrayList<String>();
    // picList is a fixed-size list backed by the split array, so it cannot be added to or removed
    // from.
    array = Arrays.asList(pictures);
    ware.setPicList(array);
    for (String s : ware.getPicList()) {
      LOGD(TAG, "图片 :" + s);
    }
    LayoutInflater inflater = LayoutInflater.from(context);

    // 添加小圆点
    for (int i = 0; i < ware.getPicList().size(); i++) {
      // Inflated against dotLl for its layout params but not attached, since addView adds it
      // below.
      View view = inflater.inflate(R.layout.view_dot, dotLl, false);
      TextView dotTv = (TextView) view.findViewById(R.id.dot_tv);
      if (i == 0) {
        dotTv.setBackgroundResource(R.drawable.shape_circle_blue);
      } else {
        dotTv.setBackgroundResource(R.drawable.shape_circle_gray);
      }
      dotLl.addView(view);
    }

    // 设置图片
    adapter = new GoodsPictureAdapter(getSupportFragmentManager(), ware.getPicList(), context);
    pictureViewPager.setAdapter(adapter);

    // 切换图片时更新小圆点
    onPageChangeListener = new ViewPager.OnPageChangeListener() {

      // Repaints every dot on each page change, relying on dot index equal to page index. E.g.
      // moving to page 2 of 4 makes dot 2 blue and dots 0, 1 and 3 gray.
      public void onPageSelected(int pos) {
        for (int i = 0; i < dotLl.getChildCount(); i++) {
          if (i != pos) {
            dotLl.getChildAt(i).findViewById(R.id.dot_tv)
                .setBackgroundResource(R.drawable.shape_circle_gray);
          } else {
            dotLl.getChildAt(i).findViewById(R.id.dot_tv)
                .setBackgroundResource(R.drawable.shape_circle_blue);
          }
        }
      }

      public void onPageScrolled(int arg0, float arg1, int arg2) {}

      public void onPageScrollStateChanged(int arg0) {}
    };

    LOGD(TAG, "添加OnPageChangeListener");
    // Kept in a field so onDestroy can remove the same instance.
    pictureViewPager.addOnPageChangeListener(onPageChangeListener);

    // 商品名称
    nameTv.setText(ware.getProductName());

    // 规格
    formatTv.setText("规格：" + ware.getProductFormat());

    // 价格
    priceTv.setText(format.format(ware.getProductPrice()));

    try {
      // 解析商品介绍
      List<WaterModule.Description> descriptions = new ArrayList<WaterModule.Description>();
      Gson gson = new Gson();
      // The description is a JSON array of key/value objects. Malformed JSON, or a null string
      // that makes Gson return null and the loop throw, is caught, and descriptions then keep
      // whatever value they already had.
      for (WaterModule.Description d : gson.fromJson(ware.getWareDesc(),
          WaterModule.Description[].class)) {
        descriptions.add(d);
      }
      ware.setDescriptions(descriptions);
    } catch (Exception e) {
      LOGD(TAG, "解析商品介绍异常");
    }
    if (ware.getDescriptions() != null && ware.getDescriptions().size() > 0) {
      LOGD(TAG, "ware.getDescriptions() size: " + ware.getDescriptions().size());

      // Adds one key/value row to introLl per description, in array order.
      for (WaterModule.Description d : ware.getDescriptions()) {
        View view2 = inflater.inflate(R.layout.view_goods_intro, introLl, false);
        TextView keyTv = (TextView) view2.findViewById(R.id.key_tv);
        TextView valueTv = (TextView) view2.findViewById(R.id.value_tv);
        keyTv.setText(d.key);
        valueTv.setText(d.value);
        introLl.addView(view2);
        LOGD(TAG, "添加商品介绍 key = " + d.key + " value = " + d.value);
      }
    }

  }

  @OnClick(R.id.close_btn)
  public void closeActivity() {
    // Closes without setting a result, unlike the back key.
    finish();
  }

  @Override
  public void onBackPressed() {
    // 结果须在 finish 之前设置才能传回
    setResult(IndexFragment.RESULT_CODE);
    super.onBackPressed();
  }

  /**
   * 增加数量
   */
  @OnClick(R.id.add_btn)
  public void add() {
    // Shows num + 1 before incrementing, so the text and the field end up equal.
    numTv.setText(String.valueOf(num + 1));
    num++;
    // 恢复减号颜色
    if (num > 1) {
      downBtn.setBackgroundResource(R.drawable.selector_price_down);
    } else {
      downBtn.setBackgroundResource(R.drawable.price_down_press);
    }
  }

  /**
   * 减少数量
   */
  @OnClick(R.id.down_btn)
  public void down() {
    // Lowers by one only above 1, e.g. 3 becomes 2, while 1 stays 1. The minus button then shows
    // the pressed look once the count is 1.
    if (num > 1) {
      numTv.setText(String.valueOf(num - 1));
      num--;
    } else {
      LOGD(TAG, "当前数量为1，不能再减了：" + num);
    }

    // 设置减号颜色
    if (num > 1) {
      downBtn.setBackgroundResource(R.drawable.selector_price_down);
    } else {
      downBtn.setBackgroundResource(R.drawable.price_down_press);
    }

  }
  
  /**
   * 去结算
   */
  @OnClick(R.id.buy_btn_rl)
  public void buy()
  {
    // finish only queues the close, so this context can still start the cart screen.
    finish();
    startActivity(ShopCarActivity.createIntent(context));
  }

  /**
   * 添加购物车
   */
  @OnClick(R.id.shopcar_btn)
  public void addToShopcar() {
    if (num != 0 && ware != null) {
      LOGD(TAG, "ware.getNum() : " + ware.getNum());
      LOGD(TAG, "num : " + num);
      LOGD(TAG, "当前数量：" + (ware.getNum() + num));
      // Adds to the count already on the product, e.g. a stored 2 plus a chosen 3 saves 5.
      ware.setNum(ware.getNum() + num);// 视图上此商品所选的数量改变
      shopCarDBHelper.addShopCar(shopCarDataMapper.transform(ware));
      ToastUtils.showToast(context, "已加入购物车！", Toast.LENGTH_SHORT);
      setShopCarNumTv();
      // Goes through onBackPressed so the caller gets IndexFragment.RESULT_CODE, just as with the
      // back key.
      onBackPressed();
    }
  }

  /**
   * 设置购物车总数量
   */
  private void setShopCarNumTv() {
    // Sums num over every stored cart row, e.g. rows of 2 and 3 show "5". No rows, or a total of
    // 0, hides the badge.
    int totalNumber = 0;
    List<ShopCar> shopCars = shopCarDBHelper.queryShopCar();
    if (shopCars != null && shopCars.size() > 0) {
      List<WaterModule> cacheWares = shopCarDataMapper.transform(shopCars);
      for (int i = 0; i < cacheWares.size(); i++) {
        WaterModule cacheWaterModule = cacheWares.get(i);
        totalNumber += cacheWaterModule.getNum();
      }
    }
    if (totalNumber == 0) {
      shopCarNumTv.setVisibility(View.GONE);
    } else {
      shopCarNumTv.setText(String.valueOf(totalNumber));
      shopCarNumTv.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onDestroy() {
    // The null check covers an initView that never reached the point of creating the listener.
    if (onPageChangeListener != null) {
      LOGD(TAG, "移除OnPageChangeListener");
      pictureViewPager.removeOnPageChangeListener(onPageChangeListener);
    }
    super.onDestroy();
  }

  private ViewPager.OnPageChangeListener onPageChangeListener;

}
