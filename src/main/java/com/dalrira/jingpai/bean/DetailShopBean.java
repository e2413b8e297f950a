/*
 * Carries the data for one item's detail view: identity strings, prices, times, images, a shop
 * link, like state and two participation counts, plus references to several nested beans. Most
 * scalar values, prices included, are strings, so arithmetic or ordering needs parsing by the
 * caller. Some fields are public and some private, and every field has a getter/setter pair.
 * Public fields can also be written directly, which skips the setter. No method derives one field
 * from another, so keeping related values consistent is left to whoever fills the bean.
 */
package com.dalrira.jingpai.bean;

import java.io.Serializable;
import java.util.List;

public class DetailShopBean implements Serializable {
    /**
     * With the version pinned at 1, deserialization of a stream written by an earlier compatible
     * shape of this class does not fail on a version mismatch. Fields the stream lacks keep their
     * defaults.
     */
    private static final long serialVersionUID = 1L;
    public String image;
    public String remainder;
    public String issue_type;
    public String product_name;
    public String issue_id;
    public String hots;
    /**
     * The start time is kept as unparsed text, and no format is enforced here.
     */
    public String start_datetime;
    public String remark;
    /**
     * This field is primitive, so an unset value reads as false. Its getter is named isIsstart.
     */
    public boolean isstart;
    public String buy_price;
    public String product_id;
    public String gainer;
    public String longimage;
    public String pid;

    /**
     * Serializing this bean works only if every non-null object it references is serializable:
     * this field, crazyInfoBean, the crazyBeans list and its elements, and issuper. Otherwise
     * writeObject throws NotSerializableException.
     */
    public SuperMemoryBean superMemoryBean;

    private CrazyInfoBean crazyInfoBean;

    public String datatype;

    /**
     * The list is held by reference, because the setter stores the caller's list and the getter
     * returns that same object. Edits made through either reference change this bean's list.
     */
    private List<CrazyBean> crazyBeans;

    private String buycheapMsg;
    private String buycheapPrice;
    /**
     * This status is a primitive int, so an unset status reads as 0 and cannot be told apart from
     * an explicit 0.
     */
    private int buycheapStatus;

    private String bail;

    public String state;

    public RandBean issuper;

    public String website;
    public String shopname;
    public String link;
    /**
     * This field is boxed, so it stays null until set. Using getIsassistant() directly as a
     * boolean condition unboxes it and throws NullPointerException when it is null.
     */
    public Boolean isassistant;

    /**
     * Prices here and in the other price fields are strings. As text, "100" sorts before "20", so
     * parse them before comparing.
     */
    public String market_price;

    public String over_price;

    public String start_price;

    /**
     * This flag is also boxed and null until set, unlike islike below, which is a primitive that
     * defaults to false.
     */
    public Boolean islikeresultFlag;

    public String islikeresultMsg;

    public boolean islike;

    /**
     * Both counts are primitives and read 0 when never set.
     */
    private int validno;
    private int joinno;

    public CrazyInfoBean getCrazyInfoBean() {
        return crazyInfoBean;
    }

    public SuperMemoryBean getSuperMemoryBean() {
        return superMemoryBean;
    }

    public void setSuperMemoryBean(SuperMemoryBean superMemoryBean) {
        this.superMemoryBean = superMemoryBean;
    }

    public void setCrazyInfoBean(CrazyInfoBean crazyInfoBean) {
        this.crazyInfoBean = crazyInfoBean;
    }

    public List<CrazyBean> getCrazyBeans() {
        return crazyBeans;
    }

    public void setCrazyBeans(List<CrazyBean> crazyBeans) {
        this.crazyBeans = crazyBeans;
    }

    public int getValidno() {
        return validno;
    }

    public void setValidno(int validno) {
        this.validno = validno;
    }

    public int getJoinno() {
        return joinno;
    }

    public void setJoinno(int joinno) {
        this.joinno = joinno;
    }

    public String getBail() {
        return bail;
    }

    public void setBail(String bail) {
        this.bail = bail;
    }

    public String getBuycheapMsg() {
        return buycheapMsg;
    }

    public void setBuycheapMsg(String buycheapMsg) {
        this.buycheapMsg = buycheapMsg;
    }

    public String getBuycheapPrice() {
        return buycheapPrice;
    }

    public void setBuycheapPrice(String buycheapPrice) {
        this.buycheapPrice = buycheapPrice;
    }

    public int getBuycheapStatus() {
        return buycheapStatus;
    }

    public void setBuycheapStatus(int buycheapStatus) {
        this.buycheapStatus = buycheapStatus;
    }

    public boolean isIsstart() {
        return isstart;
    }

    public void setIsstart(boolean isstart) {
        this.isstart = isstart;
    }

    public boolean isIslike() {
        return islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Boolean getIsassistant() {
        return isassistant;
    }

    public void setIsassistant(Boolean isassistant) {
        this.isassistant = isassistant;
    }

    public String getRemainder() {
        return remainder;
    }

    public void setRemainder(String remainder) {
        this.remainder = remainder;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getOver_price() {
        return over_price;
    }

    public void setOver_price(String over_price) {
        this.over_price = over_price;
    }

    public String getStart_price() {
        return start_price;
    }

    public void setStart_price(String start_price) {
        this.start_price = start_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public Boolean getIslikeresultFlag() {
        return islikeresultFlag;
    }

    public void setIslikeresultFlag(Boolean islikeresultFlag) {
        this.islikeresultFlag = islikeresultFlag;
    }

    public String getIslikeresultMsg() {
        return islikeresultMsg;
    }

    public void setIslikeresultMsg(String islikeresultMsg) {
        this.islikeresultMsg = islikeresultMsg;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getLongimage() {
        return longimage;
    }

    public void setLongimage(String longimage) {
        this.longimage = longimage;
    }

    public String getGainer() {
        return gainer;
    }

    public void setGainer(String gainer) {
        this.gainer = gainer;
    }

    public String getBuy_price() {
        return buy_price;
    }

    public void setBuy_price(String buy_price) {
        this.buy_price = buy_price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIssue_type() {
        return issue_type;
    }

    public void setIssue_type(String issue_type) {
        this.issue_type = issue_type;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getIssue_id() {
        return issue_id;
    }

    public void setIssue_id(String issue_id) {
        this.issue_id = issue_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHots() {
        return hots;
    }

    public void setHots(String hots) {
        this.hots = hots;
    }

    public String getStart_datetime() {
        return start_datetime;
    }

    public void setStart_datetime(String start_datetime) {
        this.start_datetime = start_datetime;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * issuper holds a RandBean object rather than a boolean, and it is null until set.
     */
    public RandBean getIssuper() {
        return issuper;
    }

    public void setIssuper(RandBean issuper) {
        this.issuper = issuper;
    }

}
