/*
 * Gathers the app's shared constants and static helpers, and also holds public mutable static
 * state such as Item, pass_Audio and the waitForCode flags, which any caller can read or replace.
 * Endpoint URLs are built once, at class initialisation, by appending paths to a base taken from
 * the selvetra.api system property. Storage paths are likewise fixed from the external storage
 * directory. Much of the code turns server JSON into data objects: list parsers check a false
 * "error" flag, read one named array, and hand each element to a builder such as getAudioByObject.
 * Elements the builder rejects are dropped, and a true flag or a parse failure returns null. The
 * getMain_Json family instead splits a top-level object into Data_Key pieces tagged with the same
 * tag_ constants that the audio parsers stamp on each item.
 */
package methods;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.selvetra.me.AboutApp;
import com.selvetra.me.Album;
import com.selvetra.me.AllArtists;
import com.selvetra.me.ArtistPage;
import com.selvetra.me.Category_Main;
import com.selvetra.me.Intro;
import com.selvetra.me.MainPage;
import com.selvetra.me.PlaceHolder;
import com.selvetra.me.Player2;
import com.selvetra.me.PlayerHolder2;
import com.selvetra.me.R;
import com.selvetra.me.SearchArtist;
import com.selvetra.me.Search_act;
import com.selvetra.me.Search_me;
import com.selvetra.me.SimilarPage;
import com.selvetra.me.SocialActivity;
import com.selvetra.me.Splash;
import com.selvetra.me.TermsAndConditions;
import com.selvetra.me.UpdatePhone;
import com.selvetra.me.UserProcess;
import com.selvetra.me.WhatisRBT;
import com.selvetra.me.WhatisRT;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class gmc {

    public static String AboutusFile = "aboutus.txt";
    public static String WhatisRBTFile = "whatisrbt.txt";
    public static String WhatisRTFile = "whatisrt.txt";
    public static String Tag_app = "N>";

    public static String URL_RBT_Payment = "https://apps.example/rbtPayment/?num=";
    public static String fontCoconNext = "font/Cocon Next Arabic-Regular.otf";
    public static String fontCoconNextTTF = "font/Cocon Next Arabic-Light.ttf";
    public static String fontAljazeera = "font/aljazeera.ttf";
    public static String font_tahoma = "font/tahoma.ttf";
    public static String font_DroidReg = "font/DROIDNASKH-REGULAR.TTF";
    public static String fontKufyan = "font/Kufyan Arabic Regular.ttf";
    public static String fontFrutigerLTArabicRoman = "font/FrutigerLTArabic-55Roman.ttf";
    public static String fontFrutigerLTArabicLight = "font/FrutigerLTArabic-45Light.ttf";
    public static String fontFrutigerLTArabicBold = "font/Frutiger LT 65 Bold.ttf";
    public static String fontFlat_regular = "font/jf_flat_regular.ttf";
    /**
     * Log tag for this class. Tag_app is declared above and is already set when this runs during
     * static initialisation, so the value is "N>gmc_" as long as Tag_app keeps its declared text.
     */
    private static String Tag = gmc.Tag_app + "gmc_";
    /**
     * Base address for every URL_ field below; a selvetra.api system property replaces the
     * default. The URL_ strings are concatenated once when the class initialises, so assigning
     * NourSite later does not change them. The base must end in a slash: a base ending in "/api/"
     * gives URL_Main ".../api/Main".
     */
    public static String NourSite = System.getProperty("selvetra.api", "https://apps.example/rbt/api/");
    public static String URL_Main = gmc.NourSite + "Main";
    public static String URL_Test = gmc.NourSite + "test.php";
    public static String URL_SMS = gmc.NourSite + "sms";
    public static String URL_UpdatePhone = gmc.NourSite + "updatePhone";
    public static String URL_UpdateUnknownPhone = gmc.NourSite + "updateOP";
    public static String URL_SignUp = gmc.NourSite + "signup";
    public static String URL_Login = gmc.NourSite + "login";
    public static String URL_ResetPass = gmc.NourSite + "resetPassword";
    public static String URL_NewPass = gmc.NourSite + "newPassword";
    public static String URL_GCMReg = gmc.NourSite + "notifyReg";
    public static String URL_InsertRbtPurches = gmc.NourSite + "InsertRbtPurchase";
    public static String URL_Top_Rated = gmc.NourSite + "TopRate";
    public static String URL_Recent_Downloads = gmc.NourSite + "RecentDownloads";
    public static String URL_Most_Downloads = gmc.NourSite + "MostDownloads";
    public static String URL_AudioByCat = gmc.NourSite + "AudioByCat";
    public static String URL_SearchAudio = gmc.NourSite + "SearchAudio";

    public static String URL_SearchArtist = gmc.NourSite + "Searchartists";

    public static String URL_UserCart = gmc.NourSite + "UserCart";
    public static String URL_Artists = gmc.NourSite + "artists";
    public static String URL_Albums = gmc.NourSite + "Album";
    public static String URL_SingleAudio = gmc.NourSite + "SingleAudio";
    public static String URL_Like = gmc.NourSite + "like";
    public static String URL_RTDownload = gmc.NourSite + "RTdownload";
    public static String URL_ForYou = gmc.NourSite + "ForYou";
    public static String URL_PeopleChoice = gmc.NourSite + "peopleChoice";
    public static String URL_Topweek = gmc.NourSite + "topweek";
    public static String URL_AllOperators = gmc.NourSite + "op";
    public static String URL_ClearHistory = gmc.NourSite + "ClearHistory";

    public static String URL_Wallpaper = gmc.NourSite + "Wallpaper";

    public static String URL_Walldownload = gmc.NourSite + "Walldownload";

    public static String sp_App_name = "Melodysp3";
    public static String sp_User_Drawer = "user_drawer";
    public static String sp_userID = "userID";
    public static String sp_code = "code";
    public static String sp_opID = "operatorid";
    public static String sp_phone = "phone";
    public static String sp_opName = "opName";
    public static String sp_active = "active";
    public static String sp_email = "email";
    public static String sp_pass_link = "pass_link";
    public static String sp_pass = "pass";
    public static String nullv = "null";

    public static String sp_nickname = "nickname";
    public static String sp_timestamp = "timestamp";
    public static String sp_country = "country";
    public static String sp_resetEmail = "resetemail";
    public static String sp_unknowOP = "unknownop";
    public static String sp_OperatorChanged = "OperatorChanged";

    public static final int yoyo_1 = 100;
    public static final int yoyo_2 = 1500;
    public static final int yoyo_3 = 500;

    public static String catID = "catid";
    public static String artImage = "artImage";
    public static String albumImage = "albumImage";
    public static String albumID = "albumID";
    public static String artName = "artName";
    public static String artID = "artID";

    public static String audioID = "audioID";
    public static String audioName = "audioName";
    public static String position = "position";
    public static String record = "record";
    public static String audioList = "dataList";
    public static String requestedShortCode = "requestedShortCode";
    /**
     * Evaluated once at class load from the external storage directory. Every folder below hangs
     * off it and ends with a slash, so file names can be appended directly; create_folders builds
     * them parent first.
     */
    public static final String root = Environment.getExternalStorageDirectory().getPath() + "/AppFiles/";
    public static final String app_root = gmc.root + "Selvetra/";
    public static final String spics = gmc.app_root + "Images/";
    public static final String sliders = gmc.app_root + "sliders/";
    public static final String catsImg = gmc.app_root + "catsImg/";
    public static final String audios = gmc.app_root + "audios/";

    public static final String s_sms = "sms";
    public static final String s_ussd = "ussd";
    public static final String s_Sender = "sender";

    /**
     * Request codes. None of the i_ codes repeats a tag_ value: the two sets together cover
     * distinct numbers from 100 to 121, and sendintent sits apart at 230.
     */
    public static final int i_rbt = 114;
    public static final int i_rt = 115;
    public static final int i_newSignUp = 116;
    public static final int i_updatePhone = 117;
    public static final int i_SocialSignUp = 119;
    public static final int i_selectOp = 120;
    public static final int i_UpdateUnKnownPhone = 121;
    public static final int sendintent = 230;
    /**
     * Section tags stamped onto parsed audios through getAudioByObject's path argument, or set as
     * a Data_Key's key by the splitting parsers. tag_info, tag_albums, tag_Single and tag_Similar
     * also name pieces of the artist and single-audio responses.
     */
    public static final int tag_Most_Downloads = 100;
    public static final int tag_Recent_Downloads = 101;
    public static final int tag_TopTwenty = 102;
    public static final int tag_Sliders = 103;
    public static final int tag_ForYou = 104;
    public static final int tag_Audience = 105;
    public static final int tag_TopThisWeek = 106;
    public static final int tag_Artist = 107;
    public static final int tag_Cat = 108;
    public static final int tag_Search = 109;
    public static final int tag_info = 110;
    public static final int tag_albums = 111;
    public static final int tag_Single = 112;
    public static final int tag_Similar = 113;
    public static final int tag_Cart = 118;
    /**
     * User levels, ordered from NoUser at -1 up to SuperUser at 2.
     */
    public static final int NoUser = -1;
    public static final int NormalUser = 0;
    public static final int Admin = 1;
    public static final int SuperUser = 2;
    public static String play_app_short = "http://goo.gl/hqYVf0";
    public static int DB_version = 31;
    public static String DB_name = "melodydb";
    public static int ID_Push = 12;
    /**
     * Shared static state that any class may replace. Purchesed_Items, Item_d and Item have no
     * initialiser, so they start as null, unlike pass_Audio and FlipperItems below.
     */
    public static ArrayList<Data_Purches> Purchesed_Items;
    public static DATA_items Item_d;
    public static Data_Audio Item;
    public static int newData = 0;
    public static int storedData = 0;
    public static final String CONTENT_TYPE = "Content-Type";
    public static String TYPE_UTF8_CHARSET = "charset=UTF-8";
    public static CharSequence msgDetector = "Selvetra";
    /**
     * Target size for decodeFile. Halving stops before either side would drop under 256 wide or
     * 200 high. These fields are package-private and not final.
     */
    static int REQ_WSIZE = 256;
    static int REQ_HSIZE = 200;
    public static final String ACTION_RESULT = "RESULT";
    public static final String EXTRA_KEY_OUT = "extra_out";
    public static String EXTRA_KEY_PROGRESS = "extra_PROGRESS";
    public static String EXTRA_KEY_TOTAL = "extra_TOTAL";
    public static String EXTRA_KEY_STATE = "extra_STATE";
    public static String EXTRA_KEY_PLAYERPOSITION = "extra_PLAYERPOSITION";
    public static String ACTION_SMS = "action_sms";
    public static final String PROPERTY_REG_ID = "registration_id";

    /**
     * These two lists start empty rather than null, so callers can add to them without a null
     * check. Being static, each list is one shared instance for the whole process.
     */
    public static ArrayList<Data_Audio> pass_Audio = new ArrayList<>();
    public static ArrayList<Data_Audio> FlipperItems = new ArrayList<>();
    public static boolean isRunning = false;
    public static final String testMp3Link = "http://melody4arab.com/music/jordan/omar_abdellat/darej_ya_gazaly/Darej_Ya_Gazaly_Melody4Arab.Com.mp3";

    public static boolean waitForCodeSMS = false;
    public static boolean waitForCodePassword = false;

    /**
     * gtimer has no initialiser and starts at 0.
     */
    public static long gtimer;
    public static final int INITIAL_DELAY_MILLIS = 300;
    /**
     * Durations in milliseconds. onehour is 60 x 60 x 1000 = 3,600,000, and the others follow the
     * same way, for example five_mins = 5 x 60,000 = 300,000 and twentyfourhour = 24 x 3,600,000 =
     * 86,400,000.
     */
    public static long onehour = 3600000;
    public static long halfhour = 1800000;
    public static long quarterhour = 900000;
    public static long sixhour = 21600000;
    public static long twelvehour = 43200000;
    public static long twentyfourhour = 86400000;
    public static long five_mins = 300000;


    public static long one_sec = 1000;
    public static long one_min = 60000;

    public static String Address = "address";

    /**
     * Reads the operator name stored on the SIM, not the name of the network currently in use.
     */
    public static String getOperatorName(Context context) {
        TelephonyManager Manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return Manager.getSimOperatorName();
    }


    /**
     * Strips every plain space, then the platform line separator, then any remaining CR or LF, so
     * "12 34\r\n" becomes "1234". The separator is passed to replaceAll as a regex, which works
     * for "\n" and "\r\n" because neither holds a regex special character. Tabs and other
     * whitespace stay. A null string throws, and the result is logged before it is returned.
     */
    public static String noSpaces(String string) {
        string = string.replaceAll(" ", "").replaceAll(System.getProperty("line.separator"), "").replaceAll("\\r\\n|\\r|\\n|\n", "");
        gmc.write(gmc.Tag, "noSpaces:" + string);
        return string;
    }

    /**
     * Returns the SIM's country ISO code from the telephony service, which can differ from the
     * country of the network in use.
     */
    public static String getOperatorCountry(Context context) {
        TelephonyManager Manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return Manager.getSimCountryIso();
    }

    /**
     * Current wall-clock time in milliseconds since the epoch, read through a Calendar. This is
     * the same value System.currentTimeMillis gives.
     */
    public static long getTimeNow() {

        Calendar calendar = Calendar.getInstance();
        long milliSeconds = calendar.getTimeInMillis();
        return milliSeconds;
    }

    /**
     * Whole seconds since the epoch as decimal text. Integer division drops the milliseconds, so
     * 1,500,999 ms gives "1500".
     */
    public static String getTimestamp() {
        return (Long.valueOf(System.currentTimeMillis() / 1000).toString());
    }

    /**
     * Builds items from the "news" array. Each entry needs id, title, date, image and content. A
     * missing or wrongly typed field throws inside the loop, and because the catch sits outside
     * it, parsing stops there and the items already built are returned. Malformed input returns an
     * empty list rather than null.
     */
    public static ArrayList<DATA_items> String_to_json(String s) {
        ArrayList<DATA_items> allitems = new ArrayList<DATA_items>();
        DATA_items _items;
        String imgLink = null;

        try {
            String jsonname = "news";
            JSONObject MainJson = new JSONObject(s);
            // isNull is true both when the key is absent and when it holds JSON null, so both
            // cases take the else branch and leave the list empty.
            if (!MainJson.isNull(jsonname)) {
                JSONArray MainArray = MainJson.getJSONArray(jsonname);
                JSONObject JsonOBJMain = null;

                for (int i = 0; i < MainArray.length(); i++) {
                    JsonOBJMain = MainArray.getJSONObject(i);
                    _items = new DATA_items();
                    _items.setId(JsonOBJMain.getInt("id"));
                    _items.setTitle(JsonOBJMain.getString("title"));
                    _items.setDatetime(JsonOBJMain.getString("date"));

                    imgLink = JsonOBJMain.getString("image");
                    _items.setImage(imgLink);


                    String cont = JsonOBJMain.getString("content");
                    _items.setDescription(cont);
                    allitems.add(_items);
                }
            } else {
                gmc.write("JsonArrU.isNull", "is null");


            }
        } catch (JSONException e) {
            gmc.write("JSON Error", "Something Wrong");
            e.printStackTrace();
        }

        return allitems;
    }

    public static String time_formatter(int duration) {

        // Formats milliseconds as minutes and seconds within the hour, dropping whole hours. For
        // 3,725,000 ms the minutes are 62 minus 60 for the one hour = 2, and the seconds are 3,725
        // minus 62 x 60 = 5, giving "02:05". 2,000 ms gives "00:02".
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));


    }


    /**
     * Each top-level value of the response is one purchase record, which needs id, audioid,
     * userid, price and date. As in String_to_json, the first record that fails ends the loop, and
     * the earlier records are still returned. The result is never null.
     */
    public static ArrayList<Data_Purches> Purches_json(String user_json) {
        ArrayList<Data_Purches> _purches = new ArrayList<Data_Purches>();
        Data_Purches purches;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            // toJSONArray collects the values for the given names. An empty object has null names
            // and gives a null array, read as no purchases.
            JSONArray MainArray = Main_JsonOBJ.toJSONArray(Main_JsonOBJ.names());
            JSONObject JsonOBJMain = null;

            for (int i = 0; MainArray != null && i < MainArray.length(); i++) {
                JsonOBJMain = MainArray.getJSONObject(i);
                purches = new Data_Purches();
                purches.setId(JsonOBJMain.getInt("id"));
                purches.setAudio_id(JsonOBJMain.getInt("audioid"));
                purches.setUser_id(JsonOBJMain.getInt("userid"));
                purches.setPriceRBT(JsonOBJMain.getString("price"));
                purches.setDate(JsonOBJMain.getString("date"));
                _purches.add(purches);
            }
        } catch (JSONException e) {
            gmc.write("JSON Error", "Something Wrong");
            e.printStackTrace();

        }

        return _purches;


    }

    /**
     * Reads each top-level value as an operator with id, name and country. A record whose id text
     * is "-1" makes the whole call return null, discarding any operators already collected. On a
     * parse failure the operators built so far are returned. An empty object yields an empty list,
     * because names() is null there.
     */
    public static ArrayList<Data_Operator> Operator_json(String user_json) {
        ArrayList<Data_Operator> _operator = new ArrayList<Data_Operator>();
        Data_Operator operator;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            JSONArray MainArray = Main_JsonOBJ.toJSONArray(Main_JsonOBJ.names());
            JSONObject JsonOBJMain = null;

            for (int i = 0; MainArray != null && i < MainArray.length(); i++) {
                JsonOBJMain = MainArray.getJSONObject(i);
                operator = new Data_Operator();
                if ((JsonOBJMain.getString("id").equals("-1"))) {
                    gmc.write(gmc.Tag, "Operator_json:-1");
                    return null;
                } else {
                    operator.setId(JsonOBJMain.getInt("id"));
                    gmc.write(gmc.Tag, "id:" + JsonOBJMain.getString("id"));
                    operator.setName(JsonOBJMain.getString("name"));
                    gmc.write(gmc.Tag, "name:" + JsonOBJMain.getString("name"));
                    operator.setCountry(JsonOBJMain.getString("country"));
                    gmc.write(gmc.Tag, "country:" + JsonOBJMain.getString("country"));
                    _operator.add(operator);
                }

            }
        } catch (JSONException e) {
            gmc.write(Tag + "JSON Error", "Something Wrong");
            e.printStackTrace();

        }

        return _operator;


    }

    /**
     * The user sits under "exist", whose value is read as text and parsed again, so it may be a
     * nested object or a string of JSON. An id of "-1" means no user and returns null. Otherwise
     * id, nickname, email, pass, phone and country are all required, and a missing one is logged
     * and also gives null.
     */
    public static Data_User Check_user_json(JSONObject Main_JsonOBJ) {
        Data_User data_user;
        try {
            gmc.write("Check_user_json exist", Main_JsonOBJ.getString("exist"));
            Main_JsonOBJ = new JSONObject(Main_JsonOBJ.getString("exist"));
            gmc.write("Check_user_json id", Main_JsonOBJ.getString("id"));
            if (Main_JsonOBJ.getString("id").equals("-1")) {
                return null;
            } else {
                data_user = new Data_User();
                data_user.setId(Main_JsonOBJ.getInt("id"));
                data_user.setNickname(Main_JsonOBJ.getString("nickname"));
                data_user.setEmail(Main_JsonOBJ.getString("email"));
                data_user.setPass(Main_JsonOBJ.getString("pass"));
                data_user.setPhone(Main_JsonOBJ.getString("phone"));
                data_user.setCountry(Main_JsonOBJ.getString("country"));

                return data_user;


            }

        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;

    }

    /**
     * Returns a user only when "error" is false. The "success" value is parsed again and must hold
     * UserID, email, opID and CountryCode. opName and name are copied only when present; otherwise
     * they keep whatever Data_User starts with. A true flag, a missing "error" key or a missing
     * required field all give null.
     */
    public static Data_User Signup_json(String user_json) {
        Data_User data_user;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                Main_JsonOBJ = new JSONObject(Main_JsonOBJ.getString("success"));

                data_user = new Data_User();
                data_user.setId(Main_JsonOBJ.getInt("UserID"));
                data_user.setEmail(Main_JsonOBJ.getString("email"));
                data_user.setOpID(Main_JsonOBJ.getInt("opID"));
                data_user.setCountry(Main_JsonOBJ.getString("CountryCode"));
                if (Main_JsonOBJ.has("opName")) {
                    data_user.setOpName(Main_JsonOBJ.getString("opName"));
                }
                if (Main_JsonOBJ.has("name")) {
                    data_user.setNickname(Main_JsonOBJ.getString("name"));
                }
                return data_user;

            } else {
                return null;
            }
        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;


    }

    /**
     * Unlike String_to_json, a bad entry does not stop the loop. getArtistByObject catches its own
     * exception and returns null, and that entry is skipped, so three entries with one lacking
     * "img" yield the other two. Null comes back only for a true flag, or when the outer object or
     * the "artists" array cannot be read.
     */
    public static ArrayList<Data_Artist> Artists_json(String user_json) {
        ArrayList<Data_Artist> _artist_list = new ArrayList<>();
        Data_Artist _artist;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                JSONArray MainArray = Main_JsonOBJ.getJSONArray("artists");
                JSONObject JsonOBJMain = null;

                for (int i = 0; i < MainArray.length(); i++) {
                    JsonOBJMain = MainArray.getJSONObject(i);
                    _artist = getArtistByObject(JsonOBJMain);
                    if (_artist != null) {
                        _artist_list.add(_artist);
                    }

                }

                return _artist_list;

            } else {
                return null;
            }
        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;


    }

    /**
     * The whole response is one audio object, tagged tag_Single and given optype as its idop.
     * Malformed JSON returns null. So does a well-formed object missing a required audio field,
     * because getAudioByObject returns null itself.
     */
    public static Data_Audio Single_json(String user_json, int optype) {
        Data_Audio _audio;
        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            _audio = getAudioByObject(Main_JsonOBJ, gmc.tag_Single, optype);

            return _audio;
        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;


    }

    /**
     * Reads "sliders", where each entry is an audio that may also carry sliderImage, and tags the
     * items tag_Sliders. An empty array gives an empty list while a true flag gives null, so
     * callers can tell the two apart.
     */
    public static ArrayList<Data_Audio> Slides_json(String user_json, int optype) {
        ArrayList<Data_Audio> _audio_list = new ArrayList<Data_Audio>();
        Data_Audio _audio;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                JSONArray MainArray = Main_JsonOBJ.getJSONArray("sliders");
                JSONObject JsonOBJMain = null;

                for (int i = 0; i < MainArray.length(); i++) {
                    JsonOBJMain = MainArray.getJSONObject(i);
                    _audio = getAudioByObject(JsonOBJMain, gmc.tag_Sliders, optype);
                    if (_audio != null) {
                        _audio_list.add(_audio);
                    }

                }

                return _audio_list;

            } else {
                return null;
            }
        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;


    }

    /**
     * Reads the "cats" entries through getCategoriesByObject, each needing id, name and img. Bad
     * entries are skipped; a true flag or a parse failure gives null.
     */
    public static ArrayList<Data_Categories> Categories_json(String user_json) {
        ArrayList<Data_Categories> _categories_list = new ArrayList<>();
        Data_Categories _category;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                JSONArray MainArray = Main_JsonOBJ.getJSONArray("cats");
                JSONObject JsonOBJMain = null;

                for (int i = 0; i < MainArray.length(); i++) {
                    JsonOBJMain = MainArray.getJSONObject(i);
                    _category = getCategoriesByObject(JsonOBJMain);
                    if (_category != null) {
                        _categories_list.add(_category);
                    }

                }

                return _categories_list;

            } else {
                return null;
            }
        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;


    }

    /**
     * Same shape as Slides_json, but it reads the "audios" array and tags the items tag_Similar.
     */
    public static ArrayList<Data_Audio> Similar_json(String user_json, int optype) {
        ArrayList<Data_Audio> _audio_list = new ArrayList<Data_Audio>();
        Data_Audio _audio;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                JSONArray MainArray = Main_JsonOBJ.getJSONArray("audios");
                JSONObject JsonOBJMain = null;

                for (int i = 0; i < MainArray.length(); i++) {
                    JsonOBJMain = MainArray.getJSONObject(i);
                    _audio = getAudioByObject(JsonOBJMain, gmc.tag_Similar, optype);
                    if (_audio != null) {
                        _audio_list.add(_audio);
                    }

                }

                return _audio_list;

            } else {
                return null;
            }
        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;


    }

    /**
     * Reads "audios" and tags the items tag_ForYou. Only the tag differs from Similar_json and
     * Search_json.
     */
    public static ArrayList<Data_Audio> ForYou_json(String user_json, int optype) {
        ArrayList<Data_Audio> _audio_list = new ArrayList<Data_Audio>();
        Data_Audio _audio;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                JSONArray MainArray = Main_JsonOBJ.getJSONArray("audios");
                JSONObject JsonOBJMain = null;

                for (int i = 0; i < MainArray.length(); i++) {
                    JsonOBJMain = MainArray.getJSONObject(i);
                    _audio = getAudioByObject(JsonOBJMain, gmc.tag_ForYou, optype);
                    if (_audio != null) {
                        _audio_list.add(_audio);
                    }

                }

                return _audio_list;

            } else {
                return null;
            }
        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;


    }

    /**
     * Reads "audios" and tags the items tag_Search; entries getAudioByObject rejects are skipped.
     */
    public static ArrayList<Data_Audio> Search_json(String user_json, int optype) {
        ArrayList<Data_Audio> _audio_list = new ArrayList<Data_Audio>();
        Data_Audio _audio;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                JSONArray MainArray = Main_JsonOBJ.getJSONArray("audios");
                JSONObject JsonOBJMain = null;

                for (int i = 0; i < MainArray.length(); i++) {
                    JsonOBJMain = MainArray.getJSONObject(i);
                    _audio = getAudioByObject(JsonOBJMain, gmc.tag_Search, optype);
                    if (_audio != null) {
                        _audio_list.add(_audio);
                    }

                }

                return _audio_list;

            } else {
                return null;
            }
        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;


    }

    /**
     * Reads "audios" and tags the items tag_Audience, the tag that getMain_Json gives to the
     * "people_choice" section.
     */
    public static ArrayList<Data_Audio> Audience_json(String user_json, int optype) {
        ArrayList<Data_Audio> _audio_list = new ArrayList<Data_Audio>();
        Data_Audio _audio;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                JSONArray MainArray = Main_JsonOBJ.getJSONArray("audios");
                JSONObject JsonOBJMain = null;

                for (int i = 0; i < MainArray.length(); i++) {
                    JsonOBJMain = MainArray.getJSONObject(i);
                    _audio = getAudioByObject(JsonOBJMain, gmc.tag_Audience, optype);
                    if (_audio != null) {
                        _audio_list.add(_audio);
                    }

                }

                return _audio_list;

            } else {
                return null;
            }
        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;


    }

    /**
     * The artist and album fields from the arguments overwrite whatever each audio object carried.
     * Both arguments must be non-null whenever at least one audio parses. Items are tagged
     * tag_albums, so they join no section of the home page.
     */
    public static ArrayList<Data_Audio> AudiosForAlbums_json(String user_json, int optype, Data_Artist _artist, Data_Album _album) {
        ArrayList<Data_Audio> _audio_list = new ArrayList<Data_Audio>();
        Data_Audio _audio;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                JSONArray MainArray = Main_JsonOBJ.getJSONArray("audios");
                JSONObject JsonOBJMain = null;

                for (int i = 0; i < MainArray.length(); i++) {
                    JsonOBJMain = MainArray.getJSONObject(i);
                    _audio = getAudioByObject(JsonOBJMain, gmc.tag_albums, optype);
                    if (_audio != null) {

                        _audio.setArtID(_artist.getId());
                        _audio.setArtName(_artist.getName());
                        _audio.setArtCountry(_artist.getCountry());
                        _audio.setArtImg(_artist.getImage());

                        _audio.setAlbumID(_album.getId());
                        _audio.setAlbumName(_album.getName());
                        _audio.setAlbumImage(_album.getImage());

                        _audio_list.add(_audio);
                    }

                }

                return _audio_list;

            } else {
                return null;
            }
        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;


    }

    /**
     * Also tags the items tag_Audience, and its body matches Audience_json, so both give the same
     * result for the same input. The three-argument overload lets the caller choose the tag
     * instead.
     */
    public static ArrayList<Data_Audio> Audios_json(String user_json, int optype) {
        ArrayList<Data_Audio> _audio_list = new ArrayList<Data_Audio>();
        Data_Audio _audio;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                JSONArray MainArray = Main_JsonOBJ.getJSONArray("audios");
                JSONObject JsonOBJMain = null;

                for (int i = 0; i < MainArray.length(); i++) {
                    JsonOBJMain = MainArray.getJSONObject(i);
                    _audio = getAudioByObject(JsonOBJMain, gmc.tag_Audience, optype);
                    if (_audio != null) {
                        _audio_list.add(_audio);
                    }

                }

                return _audio_list;

            } else {
                return null;
            }
        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;


    }

    /**
     * Reads the "albums" array but builds Data_Artist objects through getArtistByObject. Each
     * entry must therefore carry id, name, country and img, and an entry without country is
     * skipped. Albums_json reads the same key as Data_Album objects.
     */
    public static ArrayList<Data_Artist> Artist_json(String user_json) {
        ArrayList<Data_Artist> _artist_list = new ArrayList<>();
        Data_Artist _artist;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                JSONArray MainArray = Main_JsonOBJ.getJSONArray("albums");
                JSONObject JsonOBJMain = null;

                for (int i = 0; i < MainArray.length(); i++) {
                    JsonOBJMain = MainArray.getJSONObject(i);
                    _artist = getArtistByObject(JsonOBJMain);
                    if (_artist != null) {
                        _artist_list.add(_artist);
                    }

                }

                return _artist_list;

            } else {
                return null;
            }
        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;


    }

    /**
     * Each album from "albums" gets artId from the argument, not from the JSON, so every album in
     * the list is tied to the artist the caller names. Entries that fail getAlbumByObject are
     * skipped.
     */
    public static ArrayList<Data_Album> Albums_json(String user_json, int artId) {
        ArrayList<Data_Album> _album_list = new ArrayList<>();
        Data_Album _album;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                JSONArray MainArray = Main_JsonOBJ.getJSONArray("albums");
                JSONObject JsonOBJMain = null;

                for (int i = 0; i < MainArray.length(); i++) {
                    JsonOBJMain = MainArray.getJSONObject(i);
                    _album = getAlbumByObject(JsonOBJMain, artId);
                    if (_album != null) {
                        _album_list.add(_album);
                    }

                }

                return _album_list;

            } else {
                return null;
            }
        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;


    }

    /**
     * Reads the "Wallpapers" array (capital W) and stamps artId on each wallpaper. Entries that
     * fail getWallpaperByObject are skipped.
     */
    public static ArrayList<Data_Walls> Walls_json(String user_json, int artId) {
        ArrayList<Data_Walls> _walls_list = new ArrayList<>();
        Data_Walls _wall;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                JSONArray MainArray = Main_JsonOBJ.getJSONArray("Wallpapers");
                JSONObject JsonOBJMain = null;

                for (int i = 0; i < MainArray.length(); i++) {
                    JsonOBJMain = MainArray.getJSONObject(i);
                    _wall = getWallpaperByObject(JsonOBJMain, artId);
                    if (_wall != null) {
                        _walls_list.add(_wall);
                    }

                }

                return _walls_list;

            } else {
                return null;
            }
        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;


    }

    /**
     * Returns the "download" text when "error" is false, exactly as read. getWallpaperByObject, by
     * contrast, maps the text "null" to no download. A true flag, a missing key or malformed input
     * gives null.
     */
    public static String Walls_purchased_json(String user_json) {
        String link;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                link = Main_JsonOBJ.getString("download");

                return link;

            } else {
                return null;
            }
        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;


    }

    /**
     * Reads the "top" array, not "audios", and tags the items tag_TopThisWeek.
     */
    public static ArrayList<Data_Audio> TopThisWeek_json(String user_json, int optype) {
        ArrayList<Data_Audio> _audio_list = new ArrayList<Data_Audio>();
        Data_Audio _audio;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                JSONArray MainArray = Main_JsonOBJ.getJSONArray("top");
                JSONObject JsonOBJMain = null;

                for (int i = 0; i < MainArray.length(); i++) {
                    JsonOBJMain = MainArray.getJSONObject(i);
                    _audio = getAudioByObject(JsonOBJMain, gmc.tag_TopThisWeek, optype);
                    if (_audio != null) {
                        _audio_list.add(_audio);
                    }

                }

                return _audio_list;

            } else {
                return null;
            }
        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;


    }

    /**
     * id, img, likes, download and Userlike (capital U, unlike the audio field userlike) are
     * required; a wallpaper lacking any of them is logged and returned as null. A download that is
     * null or the text "null" marks the wallpaper as not owned. The download is then cleared, and
     * the nested "purchase" text, when present, is parsed for msg and shortcode. When a real
     * download exists, any purchase block is ignored. price is optional.
     */
    private static Data_Walls getWallpaperByObject(JSONObject MainArray, int artId) {
        Data_Walls _wallpaper = new Data_Walls();
        try {

            _wallpaper.setId(MainArray.getInt("id"));
            _wallpaper.setImg(MainArray.getString("img"));
            _wallpaper.setLikes(MainArray.getInt("likes"));

            if (MainArray.has("price")) {
                _wallpaper.setPrice(MainArray.getDouble("price"));
            }

            String download = MainArray.getString("download");
            if (download == null || download.equals("null")) {
                _wallpaper.setDownload(null);

                if (MainArray.has("purchase")) {
                    JSONObject purses = new JSONObject(MainArray.getString("purchase"));
                    Purchase _purse = new Purchase();
                    _purse.setMsg(purses.getString("msg"));
                    _purse.setShortcode(purses.getString("shortcode"));
                    _wallpaper.setPurchase(_purse);
                }
            } else {
                _wallpaper.setDownload(download);
            }
            _wallpaper.setUserlike(MainArray.getInt("Userlike"));
            _wallpaper.setArtID(artId);
            return _wallpaper;

        } catch (JSONException je) {
            gmc.write(gmc.Tag, "error:" + je.getMessage());
            je.printStackTrace();

            return null;
        }

    }

    /**
     * Requires id, name and img, while songs is optional. artId comes from the caller. A missing
     * required field is logged and gives null, which the list parsers treat as a skip.
     */
    public static Data_Album getAlbumByObject(JSONObject jsonObject, int artId) {
        Data_Album _album = new Data_Album();
        try {

            _album.setId(jsonObject.getInt("id"));
            _album.setName(jsonObject.getString("name"));

            if (jsonObject.has("songs")) {
                _album.setSongs(jsonObject.getInt("songs"));
            }


            _album.setImage(jsonObject.getString("img"));
            _album.setArtid(artId);
            return _album;

        } catch (JSONException je) {
            gmc.write(gmc.Tag, "error:" + je.getMessage());
            je.printStackTrace();

            return null;
        }

    }

    /**
     * Central audio builder used by every audio parser. Required keys are id, name, catID,
     * Preview_Track, FullTrack, shortcode_rbt, shortcode_rt, price_rbt, price_rt, country, TopRate
     * and downloadCount; every other key is set only when present. Keys are case sensitive. path
     * becomes the item's tag and optype its idop. Any JSONException is logged and gives null, so
     * one bad field discards the whole item.
     */
    public static Data_Audio getAudioByObject(JSONObject MainArray, int path, int optype) {
        Data_Audio _audio = new Data_Audio();
        try {

            _audio.setId(MainArray.getInt("id"));
            _audio.setName(MainArray.getString("name"));
            _audio.setCatID(MainArray.getInt("catID"));
            _audio.setPreview_Track(MainArray.getString("Preview_Track"));
            _audio.setFullTrack(MainArray.getString("FullTrack"));

            _audio.setShortcode_rbt(MainArray.getString("shortcode_rbt"));
            _audio.setShortcode_rt(MainArray.getString("shortcode_rt"));

            if (MainArray.has("shortcode_type")) {
                _audio.setShortcode_type(MainArray.getString("shortcode_type"));
            }


            // HasRT is read as a boolean and stored as 1 or 0. When the key is absent nothing is
            // set, and the item keeps whatever Data_Audio starts with.
            if (MainArray.has("HasRT")) {
                if (MainArray.getBoolean("HasRT") == true) {
                    _audio.setHasRT(1);
                } else {
                    _audio.setHasRT(0);
                }

            }


            if (MainArray.has("Msg_rbt")) {
                _audio.setMsg_rbt(MainArray.getString("Msg_rbt"));
            }
            if (MainArray.has("Msg_rt")) {
                _audio.setMsg_rt(MainArray.getString("Msg_rt"));
            }

            if (MainArray.has("artID")) {
                _audio.setArtID(MainArray.getInt("artID"));
            }
            if (MainArray.has("artName")) {
                _audio.setArtName(MainArray.getString("artName"));
            }

            if (MainArray.has("artCountry")) {
                _audio.setArtCountry(MainArray.getString("artCountry"));
            }

            if (MainArray.has("ArtistImg")) {
                _audio.setArtImg(MainArray.getString("ArtistImg"));
            }


            if (MainArray.has("albumID")) {
                _audio.setAlbumID(MainArray.getInt("albumID"));
            }
            if (MainArray.has("albumName")) {
                _audio.setAlbumName(MainArray.getString("albumName"));
            }
            if (MainArray.has("albumImage")) {
                _audio.setAlbumImage(MainArray.getString("albumImage"));
            }


            _audio.setPrice_rbt(MainArray.getString("price_rbt"));
            _audio.setPrice_rt(MainArray.getString("price_rt"));

            if (MainArray.has("currency")) {
                _audio.setCurrency(MainArray.getString("currency"));
            }

            _audio.setCountry(MainArray.getString("country"));
            _audio.setTopRate(MainArray.getInt("TopRate"));
            _audio.setDownloadCount(MainArray.getInt("downloadCount"));
            if (MainArray.has("likes")) {
                _audio.setTotalLikes(MainArray.getInt("likes"));
            }

            if (MainArray.has("userlike")) {
                _audio.setUserLike(MainArray.getInt("userlike"));
            }


            if (MainArray.has("purchase")) {
                _audio.setPurchase(MainArray.getInt("purchase"));
            }
            //for Slider images
            if (MainArray.has("sliderImage")) {
                _audio.setSilderImage(MainArray.getString("sliderImage"));
            }


            _audio.setIdop(optype);
            _audio.setTag(path);
            return _audio;

        } catch (JSONException je) {
            gmc.write(gmc.Tag, "error:" + je.getMessage());
            je.printStackTrace();

            return null;
        }

    }

    /**
     * Parses the text and defers to getArtistByObject. Malformed JSON is caught here, while a
     * well-formed object missing a field is caught inside getArtistByObject; both give null.
     */
    public static Data_Artist getSingleArtist(String inputJson) {
        try {
            JSONObject JsonObj = new JSONObject(inputJson);
            return getArtistByObject(JsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requires id, name, country and img, while the albums and songs counts are optional.
     * Artists_json, Artist_json, AllArtists_JsonObjects and getSingleArtist all use this, so
     * changing a required key affects all four.
     */
    public static Data_Artist getArtistByObject(JSONObject jsonObject) {
        Data_Artist _artist = new Data_Artist();
        try {

            _artist.setId(jsonObject.getInt("id"));
            _artist.setName(jsonObject.getString("name"));
            _artist.setCountry(jsonObject.getString("country"));

            _artist.setImage(jsonObject.getString("img"));
            if (jsonObject.has("albums")) {
                _artist.setAlbums(jsonObject.getInt("albums"));
            }
            if (jsonObject.has("songs")) {
                _artist.setSongs(jsonObject.getInt("songs"));
            }


            return _artist;

        } catch (JSONException je) {
            gmc.write(gmc.Tag, "error:" + je.getMessage());
            je.printStackTrace();

            return null;
        }

    }

    /**
     * Requires id, name and img, with no optional fields; a missing one is logged and gives null.
     */
    public static Data_Categories getCategoriesByObject(JSONObject jsonObject) {
        Data_Categories _categories = new Data_Categories();
        try {

            _categories.setId(jsonObject.getInt("id"));
            _categories.setName(jsonObject.getString("name"));

            _categories.setImg(jsonObject.getString("img"));
            return _categories;

        } catch (JSONException je) {
            gmc.write(gmc.Tag, "error:" + je.getMessage());
            je.printStackTrace();

            return null;
        }

    }

    /**
     * Reads the nested "result" object. An id of "-1" becomes the text "f", and any other id is
     * returned as text, so callers must test for "f" before treating the value as an id. Missing
     * keys or malformed input give null.
     */
    public static String Result_json(String user_json) {
        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);

            Main_JsonOBJ = new JSONObject(Main_JsonOBJ.getString("result"));


            gmc.write("Check_user_json id", Main_JsonOBJ.getString("id"));
            if (Main_JsonOBJ.getString("id").equals("-1")) {
                return "f";
            } else {
                return Main_JsonOBJ.getString("id");


            }

        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;
    }


    /**
     * Here "id" holds a nested object, which is parsed again, and its own "id" is returned; when
     * the inner object lacks one, "NA" comes back. For {"id":{"id":7}} the result is "7". If the
     * outer "id" is a plain number, parsing its text as an object fails and null is returned.
     */
    public static String Result_json_id(String user_json) {

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);

            Main_JsonOBJ = new JSONObject(Main_JsonOBJ.getString("id"));


            if (Main_JsonOBJ.has("id")) {
                return Main_JsonOBJ.getString("id");
            } else {
                return "NA";
            }

        } catch (JSONException e) {
            gmc.write("JSONException", e.getMessage().toString());
        }
        return null;
    }


    /**
     * True when the field holds nothing or only whitespace, so "   " counts as empty.
     */
    public static boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() == 0;
    }

    /**
     * Checks only the active network, and a connecting state counts as available. With no active
     * network the info is null and the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * File.mkdir creates only the last path element, so parents must exist first. The branches
     * keep that order: root, then app_root, then the four leaf folders. The last branch still
     * calls createFolder for each leaf, which skips any that already exist.
     */
    public static void create_folders() {
        File rootFolder = new File(root);
        File appFolder = new File(app_root);
        File spicsFolder = new File(spics);
        File slidersFolder = new File(sliders);
        File catsImgFolder = new File(catsImg);
        File audiosFolder = new File(audios);

        if (!rootFolder.exists()) {
            createFolder(rootFolder, root);
            createFolder(appFolder, app_root);
            createFolder(spicsFolder, spics);
            createFolder(slidersFolder, sliders);
            createFolder(catsImgFolder, catsImg);
            createFolder(audiosFolder, audios);

        } else if (!appFolder.exists()) {
            createFolder(appFolder, app_root);
            createFolder(spicsFolder, spics);
            createFolder(slidersFolder, sliders);
            createFolder(catsImgFolder, catsImg);
            createFolder(audiosFolder, audios);
        } else {
            createFolder(spicsFolder, spics);
            createFolder(slidersFolder, sliders);
            createFolder(catsImgFolder, catsImg);
            createFolder(audiosFolder, audios);
        }

    }

    /**
     * Makes a single folder level if it is absent and logs which case happened. name only feeds
     * the log message.
     */
    static void createFolder(File path, String name) {
        if (!path.exists()) {
            path.mkdir();
            gmc.write("FOLDER CREATED", name + " has created");

        } else {
            gmc.write("FOLDER exists", name);
        }
    }

    /**
     * Collects the names of all accounts of type com.google and returns the first, in the order
     * AccountManager gives them, or null when there are none.
     */
    public static String getUsername(Context context) {
        String possibleEmail = null;
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");

        List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }

        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            possibleEmail = possibleEmails.get(0);

        } else {
            possibleEmail = null;
        }
        return possibleEmail;
    }

    /**
     * Walks a fixed list of activity classes and calls finish on each static instance that is
     * non-null. The null check covers activities whose instance field is not set. finish asks each
     * activity to close; it does not wait for it to be destroyed.
     */
    public static void FinishAllActivities() {
        if (AboutApp.instance != null) {
            AboutApp.instance.finish();

        }
        if (Album.instance != null) {
            Album.instance.finish();

        }
        if (AllArtists.instance != null) {
            AllArtists.instance.finish();

        }
        if (ArtistPage.instance != null) {
            ArtistPage.instance.finish();

        }
        if (Category_Main.instance != null) {
            Category_Main.instance.finish();

        }
        if (Intro.instance != null) {
            Intro.instance.finish();

        }
        if (MainPage.instance != null) {
            MainPage.instance.finish();

        }
        if (PlaceHolder.instance != null) {
            PlaceHolder.instance.finish();

        }
        if (Player2.instance != null) {
            Player2.instance.finish();


        }

        if (PlayerHolder2.instance != null) {
            PlayerHolder2.instance.finish();


        }

        if (Search_act.instance != null) {
            Search_act.instance.finish();


        }

        if (Search_me.instance != null) {
            Search_me.instance.finish();


        }
        if (SearchArtist.instance != null) {
            SearchArtist.instance.finish();


        }
        if (SimilarPage.instance != null) {
            SimilarPage.instance.finish();


        }
        if (SocialActivity.instance != null) {
            SocialActivity.instance.finish();


        }
        if (Splash.instance != null) {
            Splash.instance.finish();


        }

        if (TermsAndConditions.instance != null) {
            TermsAndConditions.instance.finish();


        }

        if (UpdatePhone.instance != null) {
            UpdatePhone.instance.finish();


        }

        if (UserProcess.instance != null) {
            UserProcess.instance.finish();


        }

        if (WhatisRBT.instance != null) {
            WhatisRBT.instance.finish();


        }
        if (WhatisRT.instance != null) {
            WhatisRT.instance.finish();


        }


    }

    public static void sharetext_gen(Context context, String name, String audioName) {
        String URL = gmc.play_app_short;
        String text_1 = context.getResources().getString(R.string.loader);
        String text_2 = context.getResources().getString(R.string.asring);
        String msg = null;
        msg = name + "\n" + text_1 + " " + audioName + " " + text_2 + " ... \n" + context.getResources().getString(R.string.todownload) + " " + URL;


        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = context.getResources().getString(R.string.app_name);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
        context.startActivity(Intent.createChooser(sharingIntent, "Share On"));
    }

    /**
     * method is used for checking valid email id format.
     *
     * @param email
     * @return boolean true for valid false for invalid
     */
    public static boolean isEmailValid(String email) {
        boolean isValid = false;
        email = email.trim();
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Counts the length after trimming, in the inclusive range 6 to 12. "abcdef" passes, while "
     * abcde " fails because it is 5 long after trimming.
     */
    public static boolean isPassValid(String pass) {
        int strlen = pass.trim().length();
        return strlen >= 6 && strlen <= 12;
    }

    /**
     * Logs at verbose level, using the simple name of the context's class as the tag.
     */
    public static void show_log(Context context, String s) {
        Log.v((context.getClass().getSimpleName()), s);

    }

    /**
     * Most logging in this class goes through here at verbose level. reading_from_asset and
     * decodeFile call Log directly.
     */
    public static void write(String Tag, String msg) {
        Log.v(Tag, msg);

    }

    /**
     * True when the running API level is at least version; checkVersion(21) on API 23 is true.
     */
    public static boolean checkVersion(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /**
     * Reads a text asset line by line and joins the lines with no separator, so "a\nb" comes back
     * as "ab". Any failure, such as a missing asset, is logged and gives an empty string rather
     * than null.
     */
    public static String reading_from_asset(Context context, String file) {
        String ret = "";

        try {
            InputStream inputStream = context.getResources().getAssets().open(file);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (Exception e) {
            Log.v("error", e.getMessage());
        }

        return ret;

    }

    // Scales the bitmap to the given width, keeping its aspect ratio
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth) {
        int width = bm.getWidth();

        int height = bm.getHeight();

        // For an 800 x 400 bitmap and newWidth 200, the ratio is 2.0 and the height becomes 100. A
        // bitmap with positive sides always has a positive ratio, so the first branch is the one
        // taken.
        float scaleHW = (float) width / (float) height;
        int newHeight;
        if (scaleHW > 0) {

            newHeight = (int) ((float) newWidth / scaleHW);

        } else {
            newHeight = newWidth;
            newWidth = (int) ((float) newWidth * scaleHW);


        }


        Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                bm, newWidth, newHeight, true
        );
        return resizedBitmap;
    }

    /**
     * Decodes in two passes. The first reads only the bounds; the second decodes with a
     * power-of-two sample size. A missing file returns null without logging, and other IO errors
     * are logged and also give null.
     */
    public static Bitmap decodeFile(File f) {
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1, null, o);
            stream1.close();
            //find the correct scale value. it should be the power of 2.

            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Halves until one more halving would take either side under REQ_WSIZE x REQ_HSIZE.
            // For 1024 x 800 the steps are 512 x 400 (scale 2), then 256 x 200 (scale 4), and then
            // 128 < 256 stops the loop, so scale is 4. An image smaller than twice the target
            // keeps scale 1.
            while (true) {
                if (width_tmp / 2 < REQ_WSIZE
                        || height_tmp / 2 < REQ_HSIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream stream2 = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();
            return bitmap;
        } catch (FileNotFoundException e) {

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("catch", "error");

        }
        return null;

    }

    /**
     * True for multiples of three, including 0 and negatives such as -3.
     */
    public static boolean onEachThree(int cnt) {
        return (cnt % 3 == 0);
    }

    /**
     * Java's % keeps the sign of the dividend, but -4 % 2 is 0 and -3 % 2 is -1, so negative
     * numbers are still classified correctly.
     */
    public static boolean isEven(int number) {
        return (number % 2 == 0);
    }

    /**
     * Splits an artist page response into its top-level object sections and keeps each section's
     * JSON text with a tag: "info" gets tag_info and "albums" gets tag_albums. Any other object
     * key is still added, with no key set. Non-object values such as arrays or strings are
     * skipped. An empty object gives an empty list, and a parse failure gives null.
     */
    public static ArrayList<Data_Key> getArtist_Json(String jsonString) {
        ArrayList<Data_Key> listData = new ArrayList<Data_Key>();

        Data_Key _key;
        try {
            JSONObject Main_JsonOBJ = new JSONObject(jsonString);
            if (Main_JsonOBJ.length() != 0) {
                JSONArray MainArray = Main_JsonOBJ.names();

                // names() and toJSONArray(names) follow the same key order, so index j in
                // JsonOBJMain pairs with the key at index j in MainArray.
                JSONArray JsonOBJMain = Main_JsonOBJ.toJSONArray(MainArray);
                if (JsonOBJMain != null) {

                    for (int j = 0; j < JsonOBJMain.length(); j++) {
                        String key = String.valueOf(MainArray.get(j));
                        gmc.write(gmc.Tag, "JsonOBJMain.names():" + MainArray.get(j));//name of json obj
                        if (JsonOBJMain.get(j) instanceof JSONObject) {

                            gmc.write(gmc.Tag, "MainArray.get(j) is a JSONObject");
                            JSONObject JsonOBJUnder = JsonOBJMain.getJSONObject(j);
                            _key = new Data_Key();
                            _key.setValue(String.valueOf(JsonOBJUnder));
                            if (key.equals("info")) {
                                _key.setKey(gmc.tag_info);
                            }

                            if (key.equals("albums")) {
                                _key.setKey(gmc.tag_albums);
                            }


                            listData.add(_key);


                        } else {
                            gmc.write(gmc.Tag, "MainArray.get(j) is NOT a JSONObject");
                        }

                    }//end of for loop
                }


            }
        } catch (JSONException e) {
            gmc.write(gmc.Tag, "JSON Error:Something Wrong error:" + e.getLocalizedMessage());
            e.printStackTrace();
            listData = null;
        }

        return listData;


    }

    /**
     * Each top-level object value is parsed as an artist. A failed artist is dropped, as in
     * Artists_json.
     */
    public static ArrayList<Data_Artist> AllArtists_JsonObjects(String jsonString) {
        ArrayList<Data_Artist> listData = new ArrayList<Data_Artist>();

        try {
            JSONObject Main_JsonOBJ = new JSONObject(jsonString);
            // The length check avoids calling toJSONArray on an empty object, whose names() is
            // null, so an empty object returns an empty list.
            if (Main_JsonOBJ.length() != 0) {
                JSONArray MainArray = Main_JsonOBJ.names();

                JSONArray JsonOBJMain = Main_JsonOBJ.toJSONArray(MainArray);
                if (JsonOBJMain != null) {

                    for (int j = 0; j < JsonOBJMain.length(); j++) {
                        String key = String.valueOf(MainArray.get(j));
                        gmc.write(gmc.Tag, "JsonOBJMain.names():" + MainArray.get(j));//name of json obj
                        if (JsonOBJMain.get(j) instanceof JSONObject) {

                            gmc.write(gmc.Tag, "MainArray.get(j) is a JSONObject:" + j);
                            JSONObject JsonOBJUnder = JsonOBJMain.getJSONObject(j);

                            Data_Artist artist = getArtistByObject(JsonOBJUnder);
                            if (artist != null) listData.add(artist);

                        } else {
                            gmc.write(gmc.Tag, "MainArray.get(j) is NOT a JSONObject");
                        }

                    }//end of for loop
                }


            }
        } catch (JSONException e) {
            gmc.write(gmc.Tag, "JSON Error:Something Wrong error:" + e.getLocalizedMessage());
            e.printStackTrace();
            listData = null;
        }

        return listData;


    }

    /**
     * Splits the response the same way as getArtist_Json, tagging "details" as tag_Single and
     * "similar" as tag_Similar. Other object keys are kept with no key set.
     */
    public static ArrayList<Data_Key> getSingle_Json(String jsonString) {
        ArrayList<Data_Key> listData = new ArrayList<Data_Key>();

        Data_Key _key;
        try {
            JSONObject Main_JsonOBJ = new JSONObject(jsonString);
            if (Main_JsonOBJ.length() != 0) {
                JSONArray MainArray = Main_JsonOBJ.names();

                JSONArray JsonOBJMain = Main_JsonOBJ.toJSONArray(MainArray);
                if (JsonOBJMain != null) {

                    for (int j = 0; j < JsonOBJMain.length(); j++) {
                        String key = String.valueOf(MainArray.get(j));
                        gmc.write(gmc.Tag, "JsonOBJMain.names():" + MainArray.get(j));//name of json obj
                        if (JsonOBJMain.get(j) instanceof JSONObject) {

                            gmc.write(gmc.Tag, "MainArray.get(j) is a JSONObject:" + j);
                            JSONObject JsonOBJUnder = JsonOBJMain.getJSONObject(j);
                            _key = new Data_Key();
                            _key.setValue(String.valueOf(JsonOBJUnder));
                            if (key.equals("details")) {
                                _key.setKey(gmc.tag_Single);
                            }

                            if (key.equals("similar")) {
                                _key.setKey(gmc.tag_Similar);
                            }


                            listData.add(_key);


                        } else {
                            gmc.write(gmc.Tag, "MainArray.get(j) is NOT a JSONObject");
                        }

                    }//end of for loop
                }


            }
        } catch (JSONException e) {
            gmc.write(gmc.Tag, "JSON Error:Something Wrong error:" + e.getLocalizedMessage());
            e.printStackTrace();
            listData = null;
        }

        return listData;


    }


    /**
     * Splits the home page response into sections. "slider", "ForYou", "people_choice",
     * "TopThisWeek", "Artist" and "cats" map to tag_Sliders, tag_ForYou, tag_Audience,
     * tag_TopThisWeek, tag_Artist and tag_Cat. Matching is exact and case sensitive, so a key
     * "foryou" would be kept without a tag. The list follows the key order of names().
     */
    public static ArrayList<Data_Key> getMain_Json(String jsonString) {
        ArrayList<Data_Key> listData = new ArrayList<Data_Key>();

        Data_Key _key;
        try {
            JSONObject Main_JsonOBJ = new JSONObject(jsonString);
            if (Main_JsonOBJ.length() != 0) {
                JSONArray MainArray = Main_JsonOBJ.names();

                JSONArray JsonOBJMain = Main_JsonOBJ.toJSONArray(MainArray);
                if (JsonOBJMain != null) {

                    for (int j = 0; j < JsonOBJMain.length(); j++) {
                        String key = String.valueOf(MainArray.get(j));
                        gmc.write(gmc.Tag, "JsonOBJMain.names():" + MainArray.get(j));//name of json obj
                        if (JsonOBJMain.get(j) instanceof JSONObject) {

                            gmc.write(gmc.Tag, "MainArray.get(j) is a JSONObject:" + j);
                            JSONObject JsonOBJUnder = JsonOBJMain.getJSONObject(j);
                            _key = new Data_Key();
                            _key.setValue(String.valueOf(JsonOBJUnder));
                            if (key.equals("slider")) {
                                _key.setKey(gmc.tag_Sliders);
                            }

                            if (key.equals("ForYou")) {
                                _key.setKey(gmc.tag_ForYou);
                            }

                            if (key.equals("people_choice")) {
                                _key.setKey(gmc.tag_Audience);
                            }

                            if (key.equals("TopThisWeek")) {
                                _key.setKey(gmc.tag_TopThisWeek);
                            }

                            if (key.equals("Artist")) {
                                _key.setKey(gmc.tag_Artist);
                            }

                            if (key.equals("cats")) {
                                _key.setKey(gmc.tag_Cat);
                            }


                            listData.add(_key);


                        } else {
                            gmc.write(gmc.Tag, "MainArray.get(j) is NOT a JSONObject");
                        }

                    }//end of for loop
                }


            }
        } catch (JSONException e) {
            gmc.write(gmc.Tag, "JSON Error:Something Wrong error:" + e.getLocalizedMessage());
            e.printStackTrace();
            listData = null;
        }

        return listData;


    }


    /**
     * Expects a top-level JSON array of operators with operatorID, operatorName and country, not
     * the id and name keys of Operator_json. On a failure the operators parsed so far are
     * returned, so the result is never null but may be partial.
     */
    public static ArrayList<Data_Operator> OpList(String jsonstr) {
        ArrayList<Data_Operator> _operator = new ArrayList<Data_Operator>();

        try {
            JSONArray MainArray = new JSONArray(jsonstr);
            JSONObject JsonOBJUnder = null;
            Data_Operator _op;
            for (int i = 0; i < MainArray.length(); i++) {
                JsonOBJUnder = MainArray.getJSONObject(i);
                _op = new Data_Operator();
                _op.setId(JsonOBJUnder.getInt("operatorID"));
                _op.setName(JsonOBJUnder.getString("operatorName"));
                _op.setCountry(JsonOBJUnder.getString("country"));
                _operator.add(_op);

            }
            return _operator;
        } catch (JSONException e) {
            gmc.write("JSON Error", "Something Wrong");
            e.printStackTrace();
            return _operator;
        }


    }

    /**
     * Expects a top-level array of countries, each needing en_country, ar_country, ISO2 and an
     * integer prefix. As in OpList, a failure returns the partial list, never null.
     */
    public static ArrayList<Data_countries> CountriesJson(String jsonstr) {
        ArrayList<Data_countries> _countries = new ArrayList<Data_countries>();

        try {
            JSONArray MainArray = new JSONArray(jsonstr);
            JSONObject JsonOBJUnder = null;
            Data_countries _country;
            for (int i = 0; i < MainArray.length(); i++) {
                JsonOBJUnder = MainArray.getJSONObject(i);
                _country = new Data_countries();
                _country.setEn_country(JsonOBJUnder.getString("en_country"));
                _country.setAr_country(JsonOBJUnder.getString("ar_country"));
                _country.setISO2(JsonOBJUnder.getString("ISO2"));
                _country.setPrefix(JsonOBJUnder.getInt("prefix"));

                _countries.add(_country);

            }
            return _countries;
        } catch (JSONException e) {
            gmc.write("JSON Error", "Something Wrong");
            e.printStackTrace();
            return _countries;
        }


    }

    /**
     * Returns "status" when "error" is false. A true flag and a parse failure both return 0, so 0
     * means either a status of 0 or no usable answer.
     */
    public static int StatusJson(String jsonstr) {

        try {
            JSONObject Main_JsonOBJ = new JSONObject(jsonstr);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                return Main_JsonOBJ.getInt("status");

            } else {
                return 0;
            }
        } catch (JSONException e) {
            gmc.write("JSON Error", "Something Wrong");
            e.printStackTrace();
            return 0;
        }


    }

    /**
     * Reads opid (lower case, unlike opID in Signup_json) and opName straight from the top-level
     * object. A true flag or any parse failure gives null.
     */
    public static Data_Operator opIDJson(String jsonstr) {

        try {
            JSONObject Main_JsonOBJ = new JSONObject(jsonstr);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                Data_Operator _op = new Data_Operator();
                _op.setId(Main_JsonOBJ.getInt("opid"));
                _op.setName(Main_JsonOBJ.getString("opName"));


                return _op;

            } else {
                return null;
            }


        } catch (JSONException e) {
            gmc.write("JSON Error", "Something Wrong");
            e.printStackTrace();
            return null;
        }


    }

    /**
     * A missing flag or malformed input counts as an error, so only an explicit "error": false
     * returns false.
     */
    public static boolean ErrorJson(String jsonstr) {
        try {
            JSONObject Main_JsonOBJ = new JSONObject(jsonstr);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                return false;

            } else {
                return true;
            }


        } catch (JSONException e) {
            gmc.write("JSON Error", "Something Wrong");
            e.printStackTrace();
            return true;
        }


    }

    /**
     * Returns the "code" text when "error" is false, and null for a true flag or any failure.
     */
    public static String CodeJson(String jsonstr) {
        try {
            JSONObject Main_JsonOBJ = new JSONObject(jsonstr);
            boolean error = Main_JsonOBJ.getBoolean("error");

            if (error == false) {
                return Main_JsonOBJ.getString("code");

            } else {
                return null;
            }


        } catch (JSONException e) {
            gmc.write("JSON Error", "Something Wrong");
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Hiding uses GONE, so hidden views also give up their layout space. Passing no views does
     * nothing.
     */
    public static void toggleVisibility(boolean status, View... views) {
        if (status) {
            for (View v : views) v.setVisibility(View.VISIBLE);
        } else {
            for (View v : views) v.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the same enabled state to every view given; no views is a no-op.
     */
    public static void toggleEnable(boolean status, View... views) {

        if (status) {
            for (View v : views) v.setEnabled(true);
        } else {
            for (View v : views) v.setEnabled(false);
        }

    }

    /**
     * Keeps only digits and dots, so "+964 (77) 1.2" becomes "964771.2". Plus and minus signs are
     * removed as well.
     */
    public static String getNumericOnley(String str) {
        return str.replaceAll("[^\\d.]", "");
    }

    /**
     * Unlike the two-argument overload, this skips the "error" check and lets the caller pick the
     * tag through path. A missing "audios" key throws, which is caught, and null is returned.
     */
    public static ArrayList<Data_Audio> Audios_json(String user_json, int path, int optype) {
        ArrayList<Data_Audio> _audio_list = new ArrayList<Data_Audio>();
        Data_Audio _audio;

        try {
            JSONObject Main_JsonOBJ = new JSONObject(user_json);


            JSONArray MainArray = Main_JsonOBJ.getJSONArray("audios");
            JSONObject JsonOBJMain = null;

            if (MainArray != null) {
                for (int i = 0; i < MainArray.length(); i++) {
                    JsonOBJMain = MainArray.getJSONObject(i);
                    _audio = getAudioByObject(JsonOBJMain, path, optype);
                    if (_audio != null) {
                        _audio_list.add(_audio);
                    }

                }

                return _audio_list;

            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;

    }


    ///GCMServicess

    public static boolean isGCMRegistered(String jsonstr) {
        try {
            JSONObject Main_JsonOBJ = new JSONObject(jsonstr);

            if (Main_JsonOBJ.has("error")) {
                boolean error = Main_JsonOBJ.getBoolean("error");

                if (error == false) {
                    return true;

                } else {
                    return false;
                }
            } else {
                return false;
            }


        } catch (JSONException e) {

            e.printStackTrace();
            return false;
        }

    }

    /**
     * Builds a push payload. img is optional, while audioID, Body (capital B) and opid are
     * required. A missing required key or malformed text gives null.
     */
    public static Data_Push GCM_json(String jsonstr) {
        Data_Push data_push;

        try {
            data_push = new Data_Push();
            JSONObject Main_JsonOBJ = new JSONObject(jsonstr);

            if (Main_JsonOBJ.has("img")) {

                data_push.setImg(Main_JsonOBJ.getString("img"));
            }
            data_push.setId(Main_JsonOBJ.getInt("audioID"));
            data_push.setMsg(Main_JsonOBJ.getString("Body"));
            data_push.setOpID(Main_JsonOBJ.getInt("opid"));

            return data_push;


        } catch (JSONException e) {

            e.printStackTrace();
            return null;
        }

    }

    /**
     * Buckets a count into a short label. Below 100 the exact number is shown; above that come "+
     * 100", "+ 500", "+ 1k" and so on, up to "+ 1m" for a million or more. For 750 the 500 to 999
     * branch gives "+ 500", and 4,999 gives "+ 1k". Negative numbers fall in the first branch and
     * come back unchanged.
     */
    public static String convertNumbers(int like_number) {
        String NA = "NA";
        String cnv = NA;

        if (like_number < 100) {
            return String.valueOf(like_number);
        } else if (like_number >= 100 && like_number < 500) {
            cnv = "+ 100";
            return cnv;
        } else if (like_number >= 500 && like_number < 1000) {
            cnv = "+ 500";
            return cnv;
        } else if (like_number >= 1000 && like_number < 5000) {
            cnv = "+ 1k";
            return cnv;
        } else if (like_number >= 5000 && like_number < 10000) {
            cnv = "+ 5k";
            return cnv;
        } else if (like_number >= 10000 && like_number < 50000) {
            cnv = "+ 10k";
            return cnv;
        } else if (like_number >= 50000 && like_number < 100000) {
            cnv = "+ 50k";
            return cnv;
        } else if (like_number >= 100000 && like_number < 500000) {
            cnv = "+ 100k";
            return cnv;
        } else if (like_number >= 500000 && like_number < 1000000) {
            cnv = "+ 500k";
            return cnv;
        } else if (like_number >= 1000000) {
            cnv = "+ 1m";
            return cnv;
        }
        return cnv;
    }


    /**
     * Returns a new one-element list holding the first operator whose id is 1, or null when none
     * matches or ops is empty. The loop stops at the first match, so a later operator with id 1 is
     * ignored. A null list throws.
     */
    public static ArrayList<Data_Operator> getOnleyZainIq(ArrayList<Data_Operator> ops) {

        ArrayList<Data_Operator> filtered = null;

        for (Data_Operator op : ops) {
            if (op.getId() == 1) {
                filtered = new ArrayList<>();
                filtered.add(op);
                break;
            }

        }

        return filtered;
    }
}
