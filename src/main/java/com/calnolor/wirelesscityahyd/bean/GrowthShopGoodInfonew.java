/*
 * Holds one shop item for display as public mutable fields, all filled at once by a single
 * constructor that takes twenty-one arguments. Compared with GrowthShopGoodInfo, it adds a
 * position, a preview flag and a tip text, and it names its attribute list
 * growthDaoJvPropertyBeanList. It implements neither Parcelable nor Serializable, so it cannot be
 * passed through a Parcel as it stands.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.util.List;

/**
 * @Description: 商店商品信息
 */
public class GrowthShopGoodInfonew {
    public String animationImage;//String用于表情的动画url
    public String awardID;//String用于发放商品的id
    public String createTime;//String创建时间
    public String ejectImage;//String用于弹出
    public String expireTime;//String失效时间
    public String goldBeanAmount;//String金豆数量
    public String goodsName;//String商品名称
    public String homePageImage;//String首页图片
    public String id;//StringId
    public String isInitial;//String是否是购物系统初始数据
    public String personType;//String自身类别和用户购买类型的对应关系|自身类别
    public String previewImage;//String预览图
    public String priceDesc;//String价格描述
    public String remark;//String备注
    public String sort;//String排序
    public String isBuy;//String用于记录是否购买
    /**
     * Stored by reference from the constructor argument, so changes to the caller's list show
     * here.
     */
    public List<GrowthDaoJvPropertyBean> growthDaoJvPropertyBeanList;
    /**
     * Plain int set at construction or by direct assignment; nothing here keeps it in step with
     * any list index.
     */
    public int position;//记录位置
    public String isPreView;//是否是限定角色
    public String goodsType;//String商品类型
    public String tipContent;//描述

    /**
     * Assigns every parameter to the same-named field with no checks or copies. The arguments are
     * positional and many are strings, so swapping two of them, such as goodsType and tipContent
     * near the end, compiles and silently stores the wrong values.
     */
    public GrowthShopGoodInfonew(
            String animationImage,//String用于表情的动画url
            String awardID,//String用于发放商品的id
            String createTime,//String创建时间
            String ejectImage,//String用于弹出
            String expireTime,//String失效时间
            String goldBeanAmount,//String金豆数量
            String goodsName,//String商品名称
            String homePageImage,//String首页图片
            String id,//StringId
            String isInitial,//String是否是购物系统初始数据
            String personType,//String自身类别和用户购买类型的对应关系|自身类别
            String previewImage,//String预览图
            String priceDesc,//String价格描述
            String remark,//String备注
            String sort,//String排序
            String isBuy,//String用于记录是否购买
            List<GrowthDaoJvPropertyBean> growthDaoJvPropertyBeanList,
            int position,//记录位置
            String isPreView,
            String goodsType,
            String tipContent
    ) {
        this.animationImage = animationImage;
        this.awardID = awardID;
        this.createTime = createTime;
        this.ejectImage = ejectImage;
        this.expireTime = expireTime;
        this.goldBeanAmount = goldBeanAmount;
        this.goodsName = goodsName;
        this.homePageImage = homePageImage;
        this.id = id;
        this.isInitial = isInitial;
        this.personType = personType;
        this.previewImage = previewImage;
        this.priceDesc = priceDesc;
        this.remark = remark;
        this.sort = sort;
        this.isBuy = isBuy;
        this.growthDaoJvPropertyBeanList = growthDaoJvPropertyBeanList;
        this.position = position;
        this.isPreView = isPreView;
        this.goodsType = goodsType;
        this.tipContent = tipContent;
    }
}
