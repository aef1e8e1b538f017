/*
 * Holds one audio item's catalogue, pricing, like and purchase data as plain fields with getters
 * and setters, and lets it travel between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor move every field in one fixed order. CREATOR is what the platform calls
 * to rebuild an instance from that stream. The name field also serves as the object's identity in
 * isNull and toString. No setter checks or converts its value; prices and messages are kept as
 * strings exactly as given.
 */
package methods;

import android.os.Parcel;
import android.os.Parcelable;

public class Data_Audio implements Parcelable{

   /**
    * Plain storage with no validation: ints default to 0 and Strings to null until a setter or the
    * Parcel constructor fills them.
    */
   private int catID;
   private int HasRT;
   private String Preview_Track;
   private String FullTrack;
   private String shortcode_rbt;
   private String shortcode_rt;
   private String shortcode_type;
   private int artID;
   private String artName;
   private String artCountry;
   private String artImg;
   private int albumID;
   private String albumName;
   private String albumImage;
   /**
    * Prices are kept as text, so no arithmetic or rounding happens here; currency is held in its
    * own field.
    */
   private String price_rbt;
   private String country;
   private int TopRate;
   private String price_rt;
   private String silderImage;
   private String Msg_rbt;
   private String Msg_rt;
   private int downloadCount;
   private int totalLikes;
   private int userLike;
   private int purchase;
   private int idop;
   private int tag;
   /**
    * currency goes into the Parcel last, after tag.
    */
   private String currency;
    /**
     * Leaves every int at 0 and every String at null, so isNull reports true until setName runs.
     */
    public  Data_Audio(){

    }
    public void setShortcode_type(String shortcode_type) {
        this.shortcode_type = shortcode_type;
    }

    public String getShortcode_type() {
        return shortcode_type;
    }

    /**
     * Package-private, unlike the other fields, yet written to the Parcel first (id, then name)
     * ahead of catID.
     */
    String name;
    int id;

    public void setCatID(int catID) {
        this.catID = catID;
    }

    public void setPreview_Track(String preview_Track) {
        Preview_Track = preview_Track;
    }


    public void setPurchase(int purchase) {
        this.purchase = purchase;
    }

    public void setShortcode_rbt(String shortcode_rbtT) {
        this.shortcode_rbt = shortcode_rbtT;
    }

    public void setShortcode_rt(String shortcode_rtT) {
        this.shortcode_rt = shortcode_rtT;
    }

    public void setTotalLikes(int totalLikes) {
        this.totalLikes = totalLikes;
    }

    public void setUserLike(int userLike) {
        this.userLike = userLike;
    }

    public int getCatID() {
        return catID;
    }

    public int getPurchase() {
        return purchase;
    }

    public int getTotalLikes() {
        return totalLikes;
    }

    public int getUserLike() {
        return userLike;
    }

    public String getPreview_Track() {

        return Preview_Track;
    }

    public String getShortcode_rbt() {
        return shortcode_rbt;
    }

    public String getShortcode_rt() {
        return shortcode_rt;
    }

    public void setId(int id) {
        this.id = id;
    }


    public int getId() {
        return id;
    }

    /**
     * Tests only name; an item with every other field set but no name still counts as null.
     */
    public boolean isNull() {
        return  name==null;
    }

    public void setSilderImage(String silderImage) {
        this.silderImage = silderImage;
    }

    public String getSilderImage() {
        return silderImage;
    }


    public void setIdop(int idop) {
        this.idop = idop;
    }

    public int getIdop() {
        return idop;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the name, or null when none is set; string concatenation with such an object yields
     * the text "null".
     */
    @Override
    public String toString() {
        if (name!=null)
        {
            return name;

        }

        return null;
    }
    public void setHasRT(int hasRT) {
        HasRT = hasRT;
    }

    public int getHasRT() {
        return HasRT;
    }

    public void setFullTrack(String fullTrack) {
        FullTrack = fullTrack;
    }

    public void setMsg_rbt(String msg_rbt) {
        Msg_rbt = msg_rbt;
    }

    public void setMsg_rt(String msg_rt) {
        Msg_rt = msg_rt;
    }

    public String getFullTrack() {
        return FullTrack;
    }

    public String getMsg_rbt() {
        return Msg_rbt;
    }

    public String getMsg_rt() {
        return Msg_rt;
    }


    public void setAlbumImage(String albumImage) {
        this.albumImage = albumImage;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtCountry(String artCountry) {
        this.artCountry = artCountry;
    }

    public void setArtImg(String artImg) {
        this.artImg = artImg;
    }

    public void setArtName(String artName) {
        this.artName = artName;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setPrice_rbt(String price_rbt) {
        this.price_rbt = price_rbt;
    }

    public void setPrice_rt(String price_rt) {
        this.price_rt = price_rt;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getAlbumImage() {
        return albumImage;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtCountry() {
        return artCountry;
    }

    public String getArtImg() {
        return artImg;
    }

    public String getArtName() {
        return artName;
    }

    public String getPrice_rbt() {
        return price_rbt;
    }

    public String getPrice_rt() {
        return price_rt;
    }

    public void setTopRate(int topRate) {
        this.TopRate = topRate;
    }

    public void setAlbumID(int albumID) {
        this.albumID = albumID;
    }

    public void setArtID(int artID) {
        this.artID = artID;
    }

    public int getAlbumID() {
        return albumID;
    }

    public int getArtID() {
        return artID;
    }

    public int getTopRate() {
        return TopRate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * 0 means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is a contract with the Parcel constructor: each write must match the read
        // at the same position and of the same kind. For example, id is written as an int first
        // and name as a String second; changing only one side would make every later field read
        // the wrong bytes.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.catID);
        dest.writeInt(this.HasRT);
        dest.writeString(this.Preview_Track);
        dest.writeString(this.FullTrack);
        dest.writeString(this.shortcode_rbt);
        dest.writeString(this.shortcode_rt);
        dest.writeString(this.shortcode_type);
        dest.writeInt(this.artID);
        dest.writeString(this.artName);
        dest.writeString(this.artCountry);
        dest.writeString(this.artImg);
        dest.writeInt(this.albumID);
        dest.writeString(this.albumName);
        dest.writeString(this.albumImage);
        dest.writeString(this.price_rbt);
        dest.writeString(this.country);
        dest.writeInt(this.TopRate);
        dest.writeString(this.price_rt);
        dest.writeString(this.silderImage);
        dest.writeString(this.Msg_rbt);
        dest.writeString(this.Msg_rt);
        dest.writeInt(this.downloadCount);
        dest.writeInt(this.totalLikes);
        dest.writeInt(this.userLike);
        dest.writeInt(this.purchase);
        dest.writeInt(this.idop);
        dest.writeInt(this.tag);
        dest.writeString(this.currency);
    }

    /**
     * Reads exactly the 30 values writeToParcel writes, in the same order; a field added to one
     * method but not the other shifts every later read.
     */
    protected Data_Audio(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.catID = in.readInt();
        this.HasRT = in.readInt();
        this.Preview_Track = in.readString();
        this.FullTrack = in.readString();
        this.shortcode_rbt = in.readString();
        this.shortcode_rt = in.readString();
        this.shortcode_type = in.readString();
        this.artID = in.readInt();
        this.artName = in.readString();
        this.artCountry = in.readString();
        this.artImg = in.readString();
        this.albumID = in.readInt();
        this.albumName = in.readString();
        this.albumImage = in.readString();
        this.price_rbt = in.readString();
        this.country = in.readString();
        this.TopRate = in.readInt();
        this.price_rt = in.readString();
        this.silderImage = in.readString();
        this.Msg_rbt = in.readString();
        this.Msg_rt = in.readString();
        this.downloadCount = in.readInt();
        this.totalLikes = in.readInt();
        this.userLike = in.readInt();
        this.purchase = in.readInt();
        this.idop = in.readInt();
        this.tag = in.readInt();
        this.currency = in.readString();
    }

    /**
     * Required by the Parcelable contract. createFromParcel delegates to the protected
     * constructor, and newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<Data_Audio> CREATOR = new Creator<Data_Audio>() {
        @Override
        public Data_Audio createFromParcel(Parcel source) {
            return new Data_Audio(source);
        }

        @Override
        public Data_Audio[] newArray(int size) {
            return new Data_Audio[size];
        }
    };
}
