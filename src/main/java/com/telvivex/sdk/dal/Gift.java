/*
 * Describes one giftable item, built from a gift JSON object, from a PackageBo package entry, or
 * from a Parcel, and also serves as a Comparator that sorts gifts by ordernum, highest first. Only
 * eight fields travel through writeToParcel and the Parcel constructor, so packageId, packageKind,
 * num, version and cachePath come back as 0 or null after a Parcel round trip, while Java
 * serialization keeps them.
 */
package com.telvivex.sdk.dal;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.util.Utility;

import java.io.Serializable;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * 礼物类
 */
public class Gift implements Serializable,Comparator,Parcelable {
    private static final long serialVersionUID = -8167433974499965405L;
    
    /**
     * Set only by the PackageBo constructor or the setters; gifts built from JSON or a Parcel
     * leave both at 0.
     */
    private int packageId;
    private int packageKind;
    
    private int stageid;
    private String stagename;
    private int stagetype;
    private int price;
    private String imageurl;
    private String imageurl2;
    private String unit;
    private int ordernum;
    
    private int version;
    
    /**
     * Alternate image path; getCachePath falls back to imageurl when this is null or empty.
     */
    private String cachePath;
    
    private int num;
    
    /**
     * 无参构造函数
     */
    public Gift()
    {
        super();
    }
    
    /**
     * json构造函数
     * @param jObj
     */
    public Gift(JSONObject jObj)
    {
        super();
        // Keys are read in order and any failure is swallowed, so fields after a missing or
        // mistyped key stay 0 or null. imageurl takes the JSON key imageurl4, while imageurl2
        // takes the key imageurl.
        try
        {
            this.stageid=jObj.getInt("stageid");
            this.stagename=jObj.getString("stagename");
            this.stagetype=jObj.getInt("stagetype");
            this.price=jObj.getInt("price");
            this.imageurl=jObj.getString("imageurl4");
            this.imageurl2=jObj.getString("imageurl");
            this.unit=jObj.getString("unit");
            this.ordernum=jObj.getInt("ordernum");
            
        }
        catch (Exception e)
        {
            
        }
    }
    
    /**
     * @param bo
     */
    public Gift(PackageBo bo)
    {
        try {
            // Packs package id and gift id into one stageid: packageId 3 and giftId 25 give 30025.
            // Pairs stay distinct while giftId is from 0 to 9999, and a packageId above 214748
            // overflows int.
            this.setStageid( bo.getPackageId()*10000+bo.getGiftId());
            this.setStagename( bo.getPackageName());
            this.setImageurl( bo.getPackagePic());
            this.setPrice( bo.getPackagePrice());
            // Every gift built from a PackageBo gets stagetype 10, whatever the package.
            this.setStagetype(10);
            this.setOrdernum( bo.getOrderNum());
            // Stores an empty string in place of a null package unit, so getUnit returns no null
            // for gifts built this way.
            this.setUnit(bo.getPackageUnit()==null?"":bo.getPackageUnit());
            this.setNum(bo.getPackageNum());
            this.setPackageKind(bo.getPackageKind());
            this.setPackageId(bo.getPackageId());
            // For the package whose id matches the free package id, the package count set above is
            // overwritten with Utility.freeGiftNum, so this must stay after that setNum call. Any
            // exception, as from a null bo or a null Utility.baseInfo, is swallowed and keeps only
            // the fields set so far.
            if(bo.getPackageId()==Utility.baseInfo.getFreePackageId()) {
                this.setNum(Utility.freeGiftNum);
            }
        } catch (Exception e) {
        }
        
    }
    

    /**
     * @return the stageid
     */
    public int getStageid() {
        return stageid;
    }

    /**
     * @param stageid the stageid to set
     */
    public void setStageid(int stageid) {
        this.stageid = stageid;
    }

    /**
     * @return the stagename
     */
    public String getStagename() {
        return stagename;
    }

    /**
     * @param stagename the stagename to set
     */
    public void setStagename(String stagename) {
        this.stagename = stagename;
    }

    /**
     * @return the stagetype
     */
    public int getStagetype() {
        return stagetype;
    }

    /**
     * @param stagetype the stagetype to set
     */
    public void setStagetype(int stagetype) {
        this.stagetype = stagetype;
    }

    /**
     * @return the price
     */
    public int getPrice() {
        return price;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * @return the imageurl
     */
    public String getImageurl() {
        return imageurl;
    }

    /**
     * @param imageurl the imageurl to set
     */
    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    /**
     * @return the ordernum
     */
    public int getOrdernum() {
        return ordernum;
    }

    /**
     * @param ordernum the ordernum to set
     */
    public void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }
    
    
    /**
     * @return the unit
     */
    public String getUnit() {
        return unit;
    }

    /**
     * @param unit the unit to set
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * @return the imageurl2
     */
    public String getImageurl2() {
        return imageurl2;
    }

    /**
     * @param imageurl2 the imageurl2 to set
     */
    public void setImageurl2(String imageurl2) {
        this.imageurl2 = imageurl2;
    }

    /**
     * @return the version
     */
    public int getVersion() {
        return version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * @return the cachePath
     */
    public String getCachePath() {
        // A null or empty cachePath falls through to imageurl, so the result is null only if
        // imageurl is null too.
        if (this.cachePath==null||this.cachePath.equals("")) {
            return imageurl;
        }
        else return this.cachePath;
    }


    /**
     * @param cachePath the cachePath to set
     */
    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }
    
    /**
     * @return the number
     */
    public int getNum() {
        return num;
    }

    /**
     * @param number the number to set
     */
    public void setNum(int number) {
        this.num = number;
    }
    
    /**
     * 比较方法
     */
    @Override
    public int compare(final Object gift1, final Object gift2) {
        // Subtracts gift1's ordernum from gift2's, so a higher ordernum sorts first: ordernums 5
        // and 2 give 2 - 5 = -3, placing the 5 first. Both arguments must be Gift or the cast
        // throws.
        return  ((Gift) gift2).getOrdernum()-((Gift) gift1).getOrdernum();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * 写入到序列
     */
    @Override
    public void writeToParcel(final Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field, or
        // each later value lands in the wrong field.
        dest.writeInt(stageid);
        dest.writeString(stagename);
        dest.writeInt(stagetype);
        dest.writeInt(price);
        dest.writeString(imageurl);
        dest.writeString(imageurl2);
        dest.writeString(unit);
        dest.writeInt(ordernum);
    }
    
    /**
     * parcel构造函数
     */
    public Gift(Parcel dest)
    {
        super();
        try
        {
            // Reads the eight values back in the order writeToParcel wrote them.
            this.stageid = dest.readInt();
            this.stagename = dest.readString();
            this.stagetype = dest.readInt();
            this.price = dest.readInt();
            this.imageurl = dest.readString();
            this.imageurl2 = dest.readString();
            this.unit = dest.readString();
            this.ordernum = dest.readInt();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Android's Parcelable mechanism looks up this static CREATOR to rebuild gifts, and it
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<Gift> CREATOR = new Creator<Gift>() {
        
        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
        
        @Override
        public Gift createFromParcel(Parcel source) {
            return new Gift(source);
        }
    };

    public int getPackageKind() {
        return packageKind;
    }

    public void setPackageKind(int packageKind) {
        this.packageKind = packageKind;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }
}
