/*
 * Converts cart rows stored as ShopCar into WaterModule product objects and back, and turns
 * WaterModule objects into OrderItem lines. The forward transform copies the product fields,
 * stamps the current time and logs the row. The reverse transform copies the same fields except
 * the date, so the time is dropped on the way back. List methods loop over the single-object
 * methods but differ on null input: transformWaterModuleList throws, while the ShopCar and
 * OrderItem list forms return an empty list.
 */
package com.quavaza.control.database.mapper;

import com.quavaza.control.database.ShopCar;
import com.quavaza.pojo.WaterModule;
import com.quavaza.pojo.order.OrderItem;
import com.zalvinor.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Mapper class used to transform {@link ShopCar} in the data layer 
 */
public class ShopCarDataMapper {
    
    private static final String TAG = LogUtils.makeLogTag(ShopCarDataMapper.class.getSimpleName());

    public ShopCarDataMapper() {
    }

    public ShopCar transform(WaterModule waterModule) {
        if (waterModule == null) {
            throw new IllegalArgumentException("Cannot transform a null value");
        }
        ShopCar shopCar = new ShopCar();
        // The module's id, not its productId, fills the cart row's productId; the reverse
        // transform writes that value into the module's productId, so a round trip moves the id
        // there.
        shopCar.setProductId(waterModule.getId());
        shopCar.setProductTypeId(waterModule.getProductTypeId());
        shopCar.setBusinessPid(waterModule.getBusinessPid());
        shopCar.setProductName(waterModule.getProductName());
        shopCar.setProductFormat(waterModule.getProductFormat());
        shopCar.setProductPicture(waterModule.getProductPicture());
        shopCar.setProductPrice(waterModule.getProductPrice());
        shopCar.setProductDescPrice(waterModule.getProductDescPrice());
        shopCar.setNum(waterModule.getNum());
        // Each conversion takes the time of the call, so converting the same module twice gives
        // rows with different dates.
        shopCar.setDate(new Date());
        shopCar.setIsSelected(waterModule.isSelected());
        LogUtils.LOGD(TAG, shopCar.toString());
        
        return shopCar;
    }

    /**
     * Rejects a null list with IllegalArgumentException; an empty list gives an empty list, and a
     * null element fails inside transform.
     */
    public List<ShopCar> transformWaterModuleList (List<WaterModule> waterModules) {
        if (waterModules == null) {
            throw new IllegalArgumentException("Cannot transform a null value");
        }
        
        List<ShopCar> shopCars = new ArrayList<ShopCar>();
        
        // The index loop keeps input order: element i of the result comes from element i of the
        // input.
        for (int i = 0; i < waterModules.size(); i++) {
            WaterModule waterModule = waterModules.get(i);
            shopCars.add(transform(waterModule));
        }
        
        return shopCars;
    }
    
    public WaterModule transform(ShopCar shopCar) {
        if (shopCar == null) {
            throw new IllegalArgumentException("Cannot transform a null value");
        }
        WaterModule waterModule = new WaterModule();
        waterModule.setProductId(shopCar.getProductId());
        waterModule.setProductTypeId(shopCar.getProductTypeId());
        waterModule.setBusinessPid(shopCar.getBusinessPid());
        waterModule.setProductName(shopCar.getProductName());
        waterModule.setProductFormat(shopCar.getProductFormat());
        waterModule.setProductPicture(shopCar.getProductPicture());
        waterModule.setProductPrice(shopCar.getProductPrice());
        waterModule.setProductDescPrice(shopCar.getProductDescPrice());
        waterModule.setNum(shopCar.getNum());
        waterModule.setSelected(shopCar.getIsSelected());

        return waterModule;
    }

    /**
     * Transform a {@link WaterModule} into an {@link OrderItem}.
     *
     * @param waterModule Object to be transformed.
     * @return {@link OrderItem} built from the given {@link WaterModule}; its id is 0 if the module id is not a number.
     * @throws IllegalArgumentException if the given value is null.
     */
    public OrderItem transformOrderItem(WaterModule waterModule) {
        if (waterModule == null) {
            throw new IllegalArgumentException("Cannot transform a null value");
        }
        
        OrderItem orderItem = new OrderItem();
        // id stays null when parsing fails, which selects the zero branch below.
        Long id = null;
        try {
            // The id is turned into a string and parsed as a long; any exception, for example from
            // "abc", is dropped and id remains null.
            id = Long.parseLong(String.valueOf(waterModule.getId()));
        } catch(Exception e) {
            
        }
        if (id != null) {
            // intValue keeps only the low 32 bits, so a parsed 4294967297 becomes 1; the same
            // number fills both id and productId.
            orderItem.setId(id.intValue());
            orderItem.setProductId(id.intValue());
        } else {
            orderItem.setId(0);
            orderItem.setProductId(0);
        }
        orderItem.setProductTypeId(waterModule.getProductTypeId());
        orderItem.setBusinessPid(waterModule.getBusinessPid());
        orderItem.setProductName(waterModule.getProductName());
        orderItem.setProductFormat(waterModule.getProductFormat());
        orderItem.setProductDescPrice(waterModule.getProductDescPrice());
        orderItem.setProductPrice(waterModule.getProductPrice());
        orderItem.setProductPicture(waterModule.getProductPicture());
        orderItem.setProductCount(waterModule.getNum());
        // The line total is count times unit price, e.g. num 3 and price 4 give 12;
        // getProductDescPrice plays no part in it.
        orderItem.setItemTotalPrice(waterModule.getNum() * waterModule.getProductPrice());

        return orderItem;
    }

    /**
     * Transform a Collection of {@link ShopCar} into a Collection of {@link WaterModule}.
     *
     * @param shopCarEntities Object Collection to be transformed.
     * @return List of {@link WaterModule}, empty if the given list is null or empty.
     */
    public List<WaterModule> transform(List<ShopCar> shopCarEntities) {
        List<WaterModule> waterModuleEntities;

        if (shopCarEntities != null && !shopCarEntities.isEmpty()) {
            waterModuleEntities = new ArrayList<>();
            for (ShopCar user : shopCarEntities) {
                waterModuleEntities.add(transform(user));
            }
        } else {
            waterModuleEntities = new ArrayList<>();
        }

        return waterModuleEntities;
    }
    
    public List<OrderItem> transformOrderItem(List<WaterModule> waterModule) {
        // Built first so that null or empty input returns a new empty list rather than null.
        List<OrderItem> orederItemList = new ArrayList<>();

        if (waterModule != null && !waterModule.isEmpty()) {
            for (WaterModule user : waterModule) {
                // Each module passes through the single-module transformOrderItem, so a null
                // element throws and ids that don't parse become 0.
                orederItemList.add(transformOrderItem(user));
            }
        }

        return orederItemList;
    }
}
