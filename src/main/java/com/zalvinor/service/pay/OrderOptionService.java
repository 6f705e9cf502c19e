/*
 * Builds the list of order options for one order type, each with a description, a single price and
 * an extra price. Type 14 comes from a JSON array held in the code. Any other type is fetched over
 * HTTP from the address stored under the queryOrderOption config key. Both paths end in the same
 * Gson parsing step. The caller gets null when no text came back, and otherwise a new list in the
 * order of the JSON array.
 */
package com.zalvinor.service.pay;

import android.content.Context;

import com.zalvinor.pojo.pay.OrderOption;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 订单选项Service
 */
public class OrderOptionService {

    private Context context;

    public OrderOptionService(Context context){
        this.context = context;
    }

    /**
     * typeId is unboxed in the comparison below, so it must not be null.
     */
    public List<OrderOption> queryOrderOption(Integer typeId) {
        String result;
        List<OrderOption> orderOptionList = null;
        //类型14使用本地固定的选项数据
        if(typeId == 14) {
            // Eleven fixed options, ids 1 to 11; only id 2 has a nonzero affixPrice (20).
            result = "[{\"id\":1,\"optionDesc\":\"水龙头（50元/次）\",\"orderTypeId\":14,\"singlePrice\":50,\"affixPrice\":0},{\"id\":2,\"optionDesc\":\"冲洗阀（脚踏50元/次，每增加一个20元）\",\"orderTypeId\":14,\"singlePrice\":50,\"affixPrice\":20},{\"id\":3,\"optionDesc\":\"暗盆（80元/次）\",\"orderTypeId\":14,\"singlePrice\":80,\"affixPrice\":0},{\"id\":4,\"optionDesc\":\"阀门（50元/次）\",\"orderTypeId\":14,\"singlePrice\":50,\"affixPrice\":0},{\"id\":5,\"optionDesc\":\"马桶漏水处理(70元/处)\",\"orderTypeId\":14,\"singlePrice\":70,\"affixPrice\":0},{\"id\":6,\"optionDesc\":\"水表安装（50元/次）\",\"orderTypeId\":14,\"singlePrice\":50,\"affixPrice\":0},{\"id\":7,\"optionDesc\":\"总阀（50元/次）\",\"orderTypeId\":14,\"singlePrice\":50,\"affixPrice\":0},{\"id\":8,\"optionDesc\":\"马桶按钮（50元/次）\",\"orderTypeId\":14,\"singlePrice\":50,\"affixPrice\":0},{\"id\":9,\"optionDesc\":\"马桶坐便盖(明装50元/次)\",\"orderTypeId\":14,\"singlePrice\":50,\"affixPrice\":0},{\"id\":10,\"optionDesc\":\"马桶坐便盖(暗装100元/次)\",\"orderTypeId\":14,\"singlePrice\":100,\"affixPrice\":0},{\"id\":11,\"optionDesc\":\"角阀漏水（50元/次）\",\"orderTypeId\":14,\"singlePrice\":50,\"affixPrice\":0}]";
        }else{
            String url = FileUtils.getConfigProperty(context, "queryOrderOption");
            //获取请求参数
            Map<String, String> paramsMap = new HashMap<String, String>();
            // The type id is sent as text, e.g. 7 becomes "7".
            paramsMap.put("orderTypeId",String.valueOf(typeId));
            //得到返回的Json字符串
            result = HttpRequestUtils.parsedResponseData(url, paramsMap);

        }
        //解析Json
        if(!StringUtils.isNull(result)){
            orderOptionList = new ArrayList<OrderOption>();
            // Gson fills an array first, and its elements are then copied into a growable list in
            // the same order.
            OrderOption[] orderOptionListLocal = new Gson().fromJson(result, OrderOption[].class);
            for(OrderOption oo:orderOptionListLocal){
                orderOptionList.add(oo);
            }
            return orderOptionList;
        }else{
            // orderOptionList is still null here, so an empty or missing response yields null, not
            // an empty list.
            return orderOptionList;
        }

    }

}
