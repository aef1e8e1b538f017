/*
 * Defines the app's local SQLite schema: six tables for audio, albums, wallpapers, tags, artists
 * and categories, plus public column-name constants and column arrays for queries. The database
 * name and version come from gmc. When the stored version is lower, onUpgrade drops all six tables
 * and recreates them, so every cached row is lost on an upgrade.
 */
package syteTec;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import methods.gmc;

public class DBadapter extends SQLiteOpenHelper {
    static String dbname = gmc.DB_name;
    static int dbVersion = gmc.DB_version;

    /**
     * SQLiteOpenHelper opens the file lazily on the first database request; onCreate runs only
     * when the database file does not exist yet.
     */
    public DBadapter(Context context) {
        super(context, dbname, null, dbVersion);
    }

    // ********************************** db tables names
    public static final String Audio_Table = "audio_table";
    public static final String Album_Table = "album_table";
    public static final String Wallpaper_Table = "wallpaper_table";
    public static final String Tags_Table = "tags_table";
    public static final String Artist_Table = "artist_table";
    public static final String Categories_Table = "categories_table";

    // ********************************** Global
    public static final String KEY_id = "_Id";
    public static final String KEY_name = "name";
    public static final String KEY_catID = "catid";
    public static final String KEY_tag = "tag";
    public static final String KEY_image = "image";
    public static final String KEY_country = "country";
    public static final String KEY_DownloadLink = "download_link";
    public static final String KEY_TotalLikes = "totalLikes";
    public static final String KEY_UserLike = "userLike";
    public static final String KEY_category = "category";

    // ********************************** Audios table cols
    public static String[] Audio_Cols = {KEY_id, KEY_name, KEY_catID, "HasRT", "PreviewTrack", "FullTrack", "shortcode_rbt",
            "shortcode_rt", "shortcode_type", "Msg_rbt", "Msg_rt", "artid", "artname", "artcountry", "artimage",
            "albumid", "albumname", "albumimage", "price_rbt", "price_rt", "currency", "country",
            "toprate", "downloadCount", "sliderimage", "totalLikes", "userLike", "purch", "idop", KEY_tag};

    public static final String KEY_HasRT = "HasRT";
    public static final String KEY_PreviewTrack = "PreviewTrack";
    public static final String KEY_FullTrack = "FullTrack";
    public static final String KEY_shortcode_rbt = "shortcode_rbt";
    public static final String KEY_shortcode_rt = "shortcode_rt";
    public static final String KEY_shortcode_type = "shortcode_type";
    public static final String KEY_Msg_rbt = "Msg_rbt";
    public static final String KEY_Msg_rt = "Msg_rt";
    public static final String KEY_artID = "artid";
    public static final String KEY_artName = "artname";
    public static final String KEY_artCountry = "artcountry";
    public static final String KEY_artImage = "artimage";
    public static final String KEY_albumID = "albumid";
    public static final String KEY_albumName = "albumname";
    public static final String KEY_albumImage = "albumimage";
    public static final String KEY_price_rbt = "price_rbt";
    public static final String KEY_price_rt = "price_rt";
    public static final String KEY_currency = "currency";
    public static final String KEY_TopRate = "toprate";
    public static final String KEY_downloadCount = "downloadCount";
    public static final String KEY_SliderImage = "sliderimage";
    public static final String KEY_purchase = "purch";
    public static final String KEY_idop = "idop";

    // ********************************** Album table cols
    public static final String KEY_AlbumsCount = "albums_count";
    public static final String KEY_Songs = "songs";
    /**
     * Same five columns and order as the album table in onCreate.
     */
    public static String[] Album_Cols = {KEY_id, KEY_artID, KEY_name, KEY_Songs, KEY_image};

    // ********************************** Wallpaper table cols
    public static String[] Wallpaper_Cols = {KEY_id, KEY_artID, KEY_image, KEY_DownloadLink,
            KEY_TotalLikes, KEY_UserLike};

    // ********************************** Tag table cols
    public static final String KEY_TagSlider = "Slider";
    public static final String KEY_TagForYou = "ForYou";
    public static final String KEY_TagAudience = "Audience";
    public static final String KEY_TagTopThisWeek = "TopThisWeek";
    public static final String KEY_TagMostDownloaded = "MostDownloaded";
    public static final String KEY_TagRecent = "Recent";
    public static final String KEY_TagTopTwenty = "TopTwenty";
    public static final String KEY_TagSingle = "Single";
    public static final String KEY_TagSimilar = "Similar";
    public static final String KEY_TagCart = "Cart";
    public static final String KEY_TagCat = "Cat";
    /**
     * The id followed by the eleven tag columns, in table order.
     */
    public static String[] Tags_Cols = {KEY_id, KEY_TagSlider, KEY_TagForYou, KEY_TagAudience,
            KEY_TagTopThisWeek, KEY_TagMostDownloaded, KEY_TagRecent, KEY_TagTopTwenty, KEY_TagSingle,
            KEY_TagSimilar, KEY_TagCart, KEY_TagCat};

    public static final String KEY_SongsCount = "songs_count";
    // ********************************** artist table cols
    public static String[] Artist_Cols = {KEY_id, KEY_name, KEY_country, KEY_image, KEY_SongsCount, KEY_AlbumsCount};

    // ********************************** Category table cols
    public static String[] Categories_Cols = {KEY_id, KEY_name, KEY_image};

    @Override
    public void onCreate(SQLiteDatabase sq) {
        // The tag and the counters are stored as INTEGER, while prices, currency and track links
        // are TEXT, so prices come back as strings.
        String sql = "CREATE TABLE " + Audio_Table + "(" + KEY_id + " INTEGER PRIMARY KEY,"
                + KEY_name + " TEXT," + KEY_catID + " INTEGER," + KEY_HasRT + " INTEGER,"
                + KEY_PreviewTrack + " TEXT," + KEY_FullTrack + " TEXT," + KEY_shortcode_rbt + " TEXT," + KEY_shortcode_rt + " TEXT," + KEY_shortcode_type + " TEXT," + KEY_Msg_rbt + " TEXT," + KEY_Msg_rt + " TEXT," + KEY_artID + " INTEGER," + KEY_artName + " TEXT," + KEY_artCountry + " TEXT," + KEY_artImage + " TEXT," + KEY_albumID + " INTEGER," + KEY_albumName + " TEXT," + KEY_albumImage + " TEXT," + KEY_price_rbt + " TEXT," + KEY_price_rt + " TEXT," + KEY_currency + " TEXT," + KEY_country + " TEXT," + KEY_TopRate + " INTEGER," + KEY_downloadCount + " INTEGER," + KEY_SliderImage + " TEXT," + KEY_TotalLikes + " INTEGER," + KEY_UserLike + " INTEGER," + KEY_purchase + " INTEGER," + KEY_idop + " INTEGER," + KEY_tag + " INTEGER"
                + ")";
        sq.execSQL(sql);

        sql = "CREATE TABLE " + Album_Table + "(" + KEY_id + " INTEGER PRIMARY KEY,"
                + KEY_artID + " INTEGER," + KEY_name + " TEXT," + KEY_Songs + " INTEGER,"
                + KEY_image + " TEXT" + ")";
        sq.execSQL(sql);

        sql = "CREATE TABLE " + Wallpaper_Table + "(" + KEY_id + " INTEGER PRIMARY KEY,"
                + KEY_artID + " INTEGER," + KEY_image + " TEXT," + KEY_DownloadLink + " TEXT,"
                + KEY_TotalLikes + " INTEGER," + KEY_UserLike + " INTEGER"
                + ")";
        sq.execSQL(sql);

        // The NOT NULL constraints make an insert that leaves out any tag column fail.
        sql = "CREATE TABLE " + Tags_Table + "(" + KEY_id + " INTEGER PRIMARY KEY,"
                + KEY_TagSlider + " INTEGER NOT NULL," + KEY_TagForYou + " INTEGER NOT NULL,"
                + KEY_TagAudience + " INTEGER NOT NULL," + KEY_TagTopThisWeek + " INTEGER NOT NULL,"
                + KEY_TagMostDownloaded + " INTEGER NOT NULL," + KEY_TagRecent + " INTEGER NOT NULL,"
                + KEY_TagTopTwenty + " INTEGER NOT NULL," + KEY_TagSingle + " INTEGER NOT NULL,"
                + KEY_TagSimilar + " INTEGER NOT NULL," + KEY_TagCart + " INTEGER NOT NULL,"
                + KEY_TagCat + " INTEGER NOT NULL" + ")";
        sq.execSQL(sql);

        sql = "CREATE TABLE " + Artist_Table + "(" + KEY_id + " INTEGER PRIMARY KEY,"
                + KEY_name + " TEXT," + KEY_country + " TEXT," + KEY_image + " TEXT,"
                + KEY_SongsCount + " INTEGER," + KEY_AlbumsCount + " INTEGER"
                + ")";
        sq.execSQL(sql);

        // The categories table keeps only id, name and image; these rows feed the drawer menu.
        sql = "CREATE TABLE " + Categories_Table + "(" + KEY_id + " INTEGER PRIMARY KEY,"
                + KEY_name + " TEXT," + KEY_image + " TEXT" + ")";
        sq.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sq, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not compared: every upgrade drops all six tables, whatever
        // their contents, and then onCreate rebuilds the empty schema.
        sq.execSQL("DROP TABLE IF EXISTS " + Audio_Table + ";");
        sq.execSQL("DROP TABLE IF EXISTS " + Album_Table + ";");
        sq.execSQL("DROP TABLE IF EXISTS " + Tags_Table + ";");
        sq.execSQL("DROP TABLE IF EXISTS " + Artist_Table + ";");
        sq.execSQL("DROP TABLE IF EXISTS " + Categories_Table + ";");
        sq.execSQL("DROP TABLE IF EXISTS " + Wallpaper_Table + ";");
        onCreate(sq);
    }
}
