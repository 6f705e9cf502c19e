/*
 * Sums order prices from a list of options or of pet massage items, returning 0 for a null list.
 */
package com.zalvinor.utils;

import com.zalvinor.pojo.order.PetAnTuina;
import com.zalvinor.pojo.pay.OrderOption;

import java.math.BigDecimal;
import java.util.List;

/**
 * 描述: 工具类,计算订单修改价格
 */
public class ComputeNumUtils {

    //修理水龙头，阀门价格计算
    public static double getWaterTotalPrice(List<OrderOption> priceList){
        double totalPrice = 0;
        if(priceList==null){
            return totalPrice;
        }
        for(int j=0;j<priceList.size();j++){
            OrderOption option = priceList.get(j);
            // BigDecimal keeps each step exact before converting back to double. Example: 50×2 +
            // 80×1 = 180. affixPrice is not part of the sum.
            totalPrice = BigDecimal.valueOf(totalPrice).add(BigDecimal.valueOf(option.getSinglePrice()).multiply(BigDecimal.valueOf(option.getSingleNum()))).doubleValue();
        }
        return totalPrice;

    }


    //宠物推拿价格计算
    public static double getPetTuinaTotalPrice(List<PetAnTuina> petAnTuinas){
        double totalPrice = 0;
        if(petAnTuinas==null){
            return totalPrice;
        }
        for(int j=0;j<petAnTuinas.size();j++){
            PetAnTuina petAnTuina = petAnTuinas.get(j);
            // Plain double arithmetic here, so fractional prices can pick up binary rounding.
            totalPrice = totalPrice + petAnTuina.num*petAnTuina.price;
        }
        return totalPrice;

    }
}
