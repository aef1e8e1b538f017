/*
 * Keeps one shared, writable SQLite database, opened through DBadapter, that stores catalogue data
 * for audio items, albums, artists, wallpapers and categories. Most writes follow an upsert
 * pattern: an insert_to_* method runs the matching found_in_* lookup on _Id, then either inserts a
 * new row or calls the matching Update_* method. Each audio item also gets a row in tags_table
 * whose flag columns mark which lists it belongs to. getHolderTag maps a tag code to its flag
 * column, and return_Audio_by_tag joins the two tables on _Id to read a list back. Reads turn each
 * cursor row into a data object by column position, so DBadapter's column arrays must keep the
 * order the setCursorTo* helpers expect.
 */
package syteTec;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import methods.Data_Album;
import methods.Data_Artist;
import methods.Data_Audio;
import methods.Data_Categories;
import methods.Data_Tags;
import methods.Data_Walls;
import methods.gmc;

public class DBdata {
    /**
     * Created on the first getInstance call and reused after that, so the Context passed on that
     * first call is the one this object keeps.
     */
    private static DBdata instance;
    private String Tag=gmc.Tag_app+"DBdata";
    /**
     * Helper that owns the schema; it is used only to open the database handle below.
     */
    DBadapter idb;
    /**
     * One writable handle opened in the constructor and shared by every query and update in this
     * class.
     */
    SQLiteDatabase db;
    Context context;

    /**
     * Opens the writable database at once, so any schema creation or upgrade in DBadapter runs
     * during the first getInstance call.
     */
    private DBdata(Context context) {
        this.idb = new DBadapter(context);
        this.db = idb.getWritableDatabase();
        this.context=context;
    }
    /**
     * Lazy singleton. After the first call the context argument is ignored and the existing
     * instance is returned.
     */
    public static DBdata getInstance(Context context) {
        if (instance == null) {
            instance = new DBdata(context);
        }
        return instance;
    }
    /**
     * Lets callers check that the shared handle has not been closed before they use the query
     * methods.
     */
    public boolean isopen(){
        return db.isOpen();
    }

    /**---------------------------insertion & updation of tables**/
    public long insert_to_Album_table(Data_Album data){
        // Upsert for albums. A new id returns the row id from insert (-1 if the insert fails). An
        // existing id returns the number of rows changed by Update_Album, which builds its own
        // values and does not use this cv.
        ContentValues cv=new ContentValues();
        cv.put("_Id", data.getId());
        cv.put("artid", data.getArtid());
        cv.put("name", data.getName());
        cv.put("songs", data.getSongs());
        cv.put("image", data.getImage());

        if(!found_in_Album(data.getId()))
            return db.insert("album_table",null,cv);
        else
            return Update_Album(data);
    }
    /**
     * Upsert-style entry point for audio items. The result comes from insert_to_Tags_Table, not
     * from the audio_table insert. An audio row that already exists is not rewritten here; only
     * the tag handling below may update it.
     */
    public long insert_to_Audio_table(Data_Audio data){
        long res=0;
        if(!found_in_Audio(data.getId())){
            Log.v(Tag,"Inserting into Audio:"+data.getId());
            long inserted=db.insert("audio_table",null,setCVForInsertData_Audio(data));
            // If the insert fails it returns -1, so res stays 0, no tags row is written and
            // gmc.newData is left unchanged.
            if(inserted>0) {
                gmc.newData++;
                res = insert_to_Tags_Table(data.getId(), data.getTag(),data);
            }
        }else{
            res=insert_to_Tags_Table(data.getId(),data.getTag(),data);
        }
        return  res;
    }
    /**
     * Records that an audio item is in the list for the given tag. A first sighting creates a tags
     * row with only that tag's flag set to 1. Later sightings set that flag to 1 as well. Nothing
     * in this class sets a flag back to 0; rows are cleared only by Delete_All_Tables.
     */
    public long insert_to_Tags_Table(int audioid,int tag,Data_Audio data){
        long res=0;
       if(!found_in_Tags(audioid)){
            Log.v(Tag,"Inserting into Tags:"+tag+" audioID:"+audioid);
            res=db.insert("tags_table",null,setCVForInsertData_Tags(audioid,tag));
        }else{
           // Rewrites the full audio row only the first time the item arrives tagged Single. The
           // check reads the stored Single flag, which setCursorToDataTags takes from column 8.
           // Once that flag is 1, later Single arrivals leave the audio row alone.
           if(return_Tag_by_id(audioid).getSingle()!=1 && tag==gmc.tag_Single){
               Log.v(Tag,"Updating Single on ID:"+audioid);
               Update_Audio(data);
           }else
               Log.v(Tag,"Dont Update Single on ID:"+audioid);
           // Slider arrivals change only sliderimage, so other stored audio fields stay as they
           // are.
           if(tag==gmc.tag_Sliders){
               Log.v(Tag,"Updating Sliders on ID:"+audioid);
               Update_Audio_Slider(data.getId(),data.getSilderImage());
           }
            Log.v(Tag,"Updating Tags:"+tag+" audioID:"+audioid);
            // Returns the row count from Update_Tags, which is 0 when the tag code has no flag
            // column.
            res=Update_Tags(audioid,tag);
        }
        return res;
    }

    /**
     * Reads the tags row for an audio id. If no row matches, the loop never runs and the freshly
     * constructed Data_Tags is returned instead of null.
     */
    public Data_Tags return_Tag_by_id(int audioid){
        Cursor cursor=db.query("tags_table",DBadapter.Tags_Cols,"_Id='" + audioid + "'",null,null,null,null);
        Data_Tags tdata=new Data_Tags();
        while (cursor.moveToNext()){
            tdata=setCursorToDataTags(cursor);
        }
        cursor.close();
        return tdata;
    }

    /**
     * Same lookup pattern for categories: the last matching row wins, and a fresh object is
     * returned when nothing matches.
     */
    public Data_Categories return_Cat_by_id(int id){
        Cursor cursor=db.query("categories_table",DBadapter.Categories_Cols,"_Id='" + id + "'",null,null,null,null);
        Data_Categories category=new Data_Categories();
        while (cursor.moveToNext()){
            category=setCursorToDataCategories(cursor);
        }
        cursor.close();
        return category;
    }

    /**
     * Builds the first tags row. Every flag column starts at 0, then the column returned by
     * getHolderTag is set to 1. For example, the Audience code gives Audience=1 and all other
     * flags 0.
     */
    ContentValues setCVForInsertData_Tags(int id,int tag){
        ContentValues cv=new ContentValues();
        cv.put("_Id",id);
       String tags=getHolderTag(tag);

        cv.put("Slider",0);
        cv.put("ForYou",0);
        cv.put("Audience",0);
        cv.put("TopThisWeek",0);
        cv.put("MostDownloaded", 0);
        cv.put("Recent", 0);
        cv.put("TopTwenty",0);
        cv.put("Single",0);
        cv.put("Similar",0);
        cv.put("Cart",0);
        cv.put("Cat",0);

        cv.put(tags,1);

        return cv;
    }

    /** maps a tag code to its column in tags_table **/
    String getHolderTag(int tag){
        // An unmatched code falls to the default branch, which only logs, so this initial value is
        // returned. Update_Tags checks for that and skips the update.
        String res = "";

        // Each case label must be a compile-time constant in gmc. The result is also pasted into
        // SQL by return_Audio_by_tag, so these strings must stay equal to the tags_table column
        // names.
        switch (tag) {
            case gmc.tag_Sliders:
                res= "Slider";
                break;
            case gmc.tag_ForYou:
                res= "ForYou";
                break;
            case gmc.tag_Audience:
                res="Audience";
                break;
            case gmc.tag_TopThisWeek:
                res="TopThisWeek";
                break;
            case gmc.tag_Most_Downloads:
                res="MostDownloaded";
                break;
            case gmc.tag_Recent_Downloads:
                res="Recent";
                break;
            case gmc.tag_TopTwenty:
                res="TopTwenty";
                break;
            case gmc.tag_Similar:
                res="Similar";
                break;
            case gmc.tag_Single:
                res="Single";
                break;
            case gmc.tag_Cat:
                res="Cat";
                break;
            case gmc.tag_Cart:
                res="Cart";
                break;
            default:
                Log.v(Tag,"Miss Match");
                break;
        }
        return res;
    }

    /**
     * Full column set for a new audio_table row, including _Id, shortcode_type and the item's own
     * tag code. The keys are column names, so their order here does not have to match the read
     * positions in setCursorToDataAudio.
     */
    ContentValues setCVForInsertData_Audio(Data_Audio data){
        ContentValues cv=new ContentValues();

        cv.put("_Id", data.getId());
        cv.put("name",data.getName());
        cv.put("catid", data.getCatID());
        cv.put("HasRT",data.getHasRT());
        cv.put("PreviewTrack",data.getPreview_Track());
        cv.put("shortcode_rbt",data.getShortcode_rbt());
        cv.put("shortcode_rt",data.getShortcode_rt());
        cv.put("shortcode_type",data.getShortcode_type());
        cv.put("Msg_rbt",data.getMsg_rbt());

        cv.put("artid",data.getArtID());
        cv.put("artname",data.getArtName());
        cv.put("artcountry",data.getArtCountry());
        cv.put("artimage",data.getArtImg());

        cv.put("albumid",data.getAlbumID());
        cv.put("albumname",data.getAlbumName());
        cv.put("albumimage",data.getAlbumImage());

        cv.put("price_rbt",data.getPrice_rbt());
        cv.put("currency",data.getCurrency());
        cv.put("country",data.getCountry());
        cv.put("idop",data.getIdop());
        cv.put("toprate",data.getTopRate());
        cv.put("purch",data.getPurchase());

        cv.put("FullTrack",data.getFullTrack());
        cv.put("Msg_rt",data.getMsg_rt());
        cv.put("price_rt",data.getPrice_rt());
        cv.put("downloadCount",data.getDownloadCount());

        Log.v(Tag,"Inserting slider:"+data.getSilderImage());
        cv.put("sliderimage",data.getSilderImage());
        cv.put("totalLikes",data.getTotalLikes());
        cv.put("userLike",data.getUserLike());
        cv.put("tag",data.getTag());

        return  cv;
    }

    /**
     * Artist upsert. gmc.newData is increased before the insert runs, so it counts insert attempts
     * for new ids. An existing id returns the row count from Update_Artist.
     */
    public long insert_to_Artist_table(int artId,String name,String country,String img,
                                              int count_songs,int count_albums){
        ContentValues cv=new ContentValues();
        cv.put("_Id", artId);
        cv.put("name", name);
        cv.put("country", country);
        cv.put("image", img);
        cv.put("songs_count", count_songs);
        cv.put("albums_count", count_albums);
        if(!found_in_Artist(artId)){
            gmc.newData++;
            return db.insert("artist_table",null,cv);
        }else
            return Update_Artist(artId,name,country,img,count_songs,count_albums);
    }
    /**
     * Insert-only. An existing id leaves the stored wallpaper as it is and returns -1.
     * Update_Walls is the separate path for changing a stored wallpaper.
     */
    public long insert_into_Wallpapers_Table(int id,int artid,String img,String link,int totalLikes,int userLike){
        ContentValues cv=new ContentValues();
        cv.put("_Id", id);
        cv.put("artid", artid);
        cv.put("image", img);
        cv.put("download_link", link);
        cv.put("totalLikes", totalLikes);
        cv.put("userLike", userLike);
        if(!found_in_Wallpapers(id)){
            return db.insert("wallpaper_table",null,cv);
        }
        return -1;
    }
    /**
     * Category upsert. A new id returns the insert row id; an existing id returns the row count
     * from Update_Cat.
     */
    public long insert_to_Categories_Table(int id,String name,String img){
        ContentValues cv=new ContentValues();
        cv.put("_Id", id);
        cv.put("name", name);
        cv.put("image", img);
        if(!found_in_Categories(id))
            return db.insert("categories_table",null,cv);
        else
            return Update_Cat(id,name,img);
    }


    /**---------------------------Search in tables---------------------------------**/
    public boolean found_in_Album(int album_id){
        // Existence check: counts rows whose _Id matches and reports true for a count above zero.
        // The other found_in_* methods follow the same pattern on their own tables.
        Cursor cursor=db.query("album_table", DBadapter.Album_Cols,
                "_Id='" + album_id + "'",null,null,null,null);
        int result=cursor.getCount();
        cursor.close();
        if (result>0)
            return true;
        else
            return false;
    }
    public boolean found_in_Audio(int audio_id){
        Cursor cursor=db.query("audio_table", DBadapter.Audio_Cols,
                "_Id='" + audio_id + "'",null,null,null,null);
     int result=cursor.getCount();
        cursor.close();
        if (result>0)
            return true;
        else
            return false;
    }
    public boolean found_in_Tags(int audio_id){
        Cursor cursor=db.query("tags_table",DBadapter.Tags_Cols,
                "_Id='" + audio_id + "'",null,null,null,null);
        int result=cursor.getCount();
        cursor.close();
        if (result>0)
            return true;
        else
            return false;
    }

    public boolean found_in_Artist(int id){
        Cursor cursor=db.query("artist_table",DBadapter.Artist_Cols,
                "_Id='" + id + "'",null,null,null,null);
        int result=cursor.getCount();
        cursor.close();
        if (result>0)
            return true;
        else
            return false;
    }
    public boolean found_in_Wallpapers(int id){
        Cursor cursor=db.query("wallpaper_table",DBadapter.Wallpaper_Cols,
                "_Id='" + id + "'",null,null,null,null);
        int result=cursor.getCount();
        cursor.close();
        if (result>0)
            return true;
        else
            return false;
    }


    public boolean found_in_Categories(int id){
        Cursor cursor=db.query("categories_table",DBadapter.Categories_Cols,
                "_Id='" + id + "'",null,null,null,null);
        int result=cursor.getCount();
        cursor.close();
        if (result>0)
            return true;
        else
            return false;
    }


    /**-----------------------------------Return entries from table------------------------------------------------**/
    public ArrayList<Data_Album> return_all_Albums(){
        // Returns every album row in whatever order SQLite produces, since no ORDER BY is given.
        // An empty table gives an empty list.
        ArrayList<Data_Album> albums=new ArrayList<>();
        Cursor cursor=db.query("album_table", DBadapter.Album_Cols,
                null,null,null,null,null);

        while (cursor.moveToNext()){
            albums.add(setCursorToDataAlbum(cursor));
        }

        cursor.close();
        return albums;
    }
    public ArrayList<Data_Walls> return_Wallpapers_by_artID(int artid){
        // Filters on artid, so it returns all wallpapers of one artist.
        Cursor cursor=db.query("wallpaper_table", DBadapter.Wallpaper_Cols,
                "artid='" + artid + "'",null,null,null,null);
        ArrayList<Data_Walls> res=new ArrayList<>();
        // This first object is never added. Each loop pass replaces it with a new object, so every
        // list element is distinct.
        Data_Walls dw=new Data_Walls();
        while (cursor.moveToNext()){
            dw=setCursorToDataWallpapers(cursor);
            res.add(dw);
        }
        cursor.close();
        return res;
    }
    public Data_Walls return_Wallpapers_by_id(int id){
        // Single-row lookup. A missing id returns a new, unfilled Data_Walls rather than null, so
        // callers that need to detect absence use found_in_Wallpapers.
        Cursor cursor=db.query("wallpaper_table", DBadapter.Wallpaper_Cols,
                "_Id='" + id + "'",null,null,null,null);
        Data_Walls res=new Data_Walls();
        while (cursor.moveToNext()){
            res=setCursorToDataWallpapers(cursor);
        }
        cursor.close();
        return res;
    }
    public Data_Album return_Album_by_id(int id){
        // Album by id. A missing id returns a new, unfilled Data_Album.
        Cursor cursor=db.query("album_table", DBadapter.Album_Cols,
                "_Id='" + id + "'",null,null,null,null);
        Data_Album a=new Data_Album();
        while (cursor.moveToNext()){
            a=setCursorToDataAlbum(cursor);
        }
        cursor.close();
        return a;
    }
    public ArrayList<Data_Album> return_Albums_by_artID(int id){
        // All albums whose artid matches, in the order the table returns them.
        Cursor cursor=db.query("album_table", DBadapter.Album_Cols,
                "artid='" + id + "'",null,null,null,null);
        ArrayList<Data_Album> a=new ArrayList<>();

        while (cursor.moveToNext()){
            a.add(setCursorToDataAlbum(cursor));
        }
        cursor.close();
        return a;
    }

    public Data_Artist return_Artist_by_id(int id){
        // Artist by id. If several rows match, the last one read is returned; if none match, a
        // new, unfilled Data_Artist.
        Cursor cursor=db.query("artist_table",DBadapter.Artist_Cols,
                "_Id='" + id + "'",null,null,null,null);
        Data_Artist artist=new Data_Artist();

        while (cursor.moveToNext()){
            artist=setCursorToDataArtist(cursor);
        }
        cursor.close();
        return artist;
    }
    /**-----------------------------------------------------------**/
    public ArrayList<Data_Artist> return_all_Artists(){
        // The orderBy argument also carries the LIMIT, so this returns at most ten artists sorted
        // by name, not the whole table. The mapping below repeats setCursorToDataArtist's column
        // positions.
        ArrayList<Data_Artist> data=new ArrayList<>();
        Cursor cursor=db.query("artist_table",DBadapter.Artist_Cols,null
                ,null,null,null, "name ASC LIMIT 10");
        while (cursor.moveToNext()){   //loop to navigate data from cursor
            Data_Artist artist=new Data_Artist();
            artist.setId(cursor.getInt(0));
            artist.setName(cursor.getString(1));
            artist.setCountry(cursor.getString(2));
            artist.setImage(cursor.getString(3));
            artist.setSongs(cursor.getInt(4));
            artist.setAlbums(cursor.getInt(5));
            data.add(artist);
        }
        cursor.close();
        return data;
    }
    public ArrayList<Data_Categories> return_all_Categories(){
        // Returns every category. The mapping below uses the same positions as
        // setCursorToDataCategories.
        ArrayList<Data_Categories> data=new ArrayList<>();
        Cursor cursor=db.query("categories_table",DBadapter.Categories_Cols,null
                ,null,null,null,null);
        while (cursor.moveToNext()){   //loop to navigate data from cursor
            Data_Categories categories=new Data_Categories();
            categories.setId(cursor.getInt(0));
            categories.setName(cursor.getString(1));
            categories.setImg(cursor.getString(2));
            data.add(categories);
        }
        cursor.close();
        return data;
    }

    /**-----------------------------------Updation in the table------------------------------------------------**/
    public long Update_Audio(Data_Audio data){
        // Rewrites every audio column except _Id, and returns the number of rows changed (0 if the
        // id is not stored).
        ContentValues cv=setCVForUpdateData_Audio(data);
        return db.update("audio_table",cv,"_Id='"+data.getId()+"'",null);
    }
    public long Update_Audio_Slider(int id,String img){
        // Changes only the slider image, leaving the rest of the row as stored.
        ContentValues cv 	= new ContentValues();
        cv.put("sliderimage", img);
        return db.update("audio_table",cv,"_Id='"+id+"'",null);
    }

    /**
     * update particular entry in tag table given by audio id
     */
    public long Update_Tags(int audioID,int tag){

        // Sets one flag column to 1 for the given audio id and leaves the other flags as they are.
        // The result is the number of rows updated.
        String where = "_Id='"
                +audioID+"'";
        Log.v(Tag,"selection:"+where);
        // A tag with no column of its own (109 Search, 111 album tracks) has no flag to set.
        if(getHolderTag(tag).isEmpty())
            return 0;
        // Reached only for codes that map to a column, since setCVForUpdateData_Tags uses the name
        // without checking it.
        ContentValues cv=setCVForUpdateData_Tags(tag);
        return db.update("tags_table",cv,where,null);
    }

    ContentValues setCVForUpdateData_Tags(int tag){
        // Holds only the one flag being raised. Other columns are absent from the ContentValues,
        // so the update does not touch them.
        ContentValues cv=new ContentValues();
        String tags=getHolderTag(tag);

        cv.put(tags,1);

        return cv;
    }

    ContentValues setCVForUpdateData_Audio(Data_Audio data){
        // Same set as setCVForInsertData_Audio minus _Id and shortcode_type, so an update keeps
        // the stored shortcode_type.
        ContentValues cv=new ContentValues();

        cv.put("name",data.getName());
        cv.put("catid", data.getCatID());
        cv.put("HasRT",data.getHasRT());
        cv.put("PreviewTrack",data.getPreview_Track());
        cv.put("shortcode_rbt",data.getShortcode_rbt());
        cv.put("shortcode_rt",data.getShortcode_rt());
        cv.put("Msg_rbt",data.getMsg_rbt());

        cv.put("artid",data.getArtID());
        cv.put("artname",data.getArtName());
        cv.put("artcountry",data.getArtCountry());
        cv.put("artimage",data.getArtImg());

        cv.put("albumid",data.getAlbumID());
        cv.put("albumname",data.getAlbumName());
        cv.put("albumimage",data.getAlbumImage());

        cv.put("price_rbt",data.getPrice_rbt());
        cv.put("currency",data.getCurrency());
        cv.put("country",data.getCountry());
        cv.put("idop",data.getIdop());
        cv.put("toprate",data.getTopRate());
        cv.put("purch",data.getPurchase());

        cv.put("FullTrack",data.getFullTrack());
        cv.put("Msg_rt",data.getMsg_rt());
        cv.put("price_rt",data.getPrice_rt());
        cv.put("downloadCount",data.getDownloadCount());
        cv.put("sliderimage",data.getSilderImage());
        cv.put("totalLikes",data.getTotalLikes());
        cv.put("userLike",data.getUserLike());
        cv.put("tag",data.getTag());

        return  cv;
    }
    public long Update_Walls(Data_Walls data){
        // Unlike the other Update_* methods, this one also writes _Id, using the same value as its
        // where clause, so the key does not change.
        ContentValues cv=new ContentValues();
        cv.put("_Id",data.getId());
        cv.put("artid",data.getArtID());
        cv.put("image",data.getImg());
        cv.put("download_link",data.getDownload());
        cv.put("totalLikes",data.getLikes());
        cv.put("userLike",data.getUserlike());
        return db.update("wallpaper_table",cv,"_Id='"+data.getId()+"'",null);
    }
    public long Update_Album(Data_Album data){
        // Updates the four album fields by id and returns the number of rows changed.
        ContentValues cv=new ContentValues();
        cv.put("artid",data.getArtid());
        cv.put("name",data.getName());
        cv.put("songs",data.getSongs());
        cv.put("image",data.getImage());
        return db.update("album_table",cv,"_Id='"+data.getId()+"'",null);
    }
    public long Update_Artist(int artistid,String name,String country,String img,int songs_count,int album_count){
        // Replaces the artist's descriptive fields and counts; a missing id changes nothing and
        // returns 0.
        ContentValues cv=new ContentValues();
        cv.put("name",name);
        cv.put("country",country);
        cv.put("image",img);
        cv.put("songs_count",songs_count);
        cv.put("albums_count",album_count);
        return db.update("artist_table",cv,"_Id='"+artistid+"'",null);
    }
    public long Update_Cat(int id,String name,String img){
        // Changes only the category name and image.
        ContentValues cv=new ContentValues();
        cv.put("name",name);
        cv.put("image",img);
        return db.update("categories_table",cv,"_Id='"+id+"'",null);
    }
    /**-----------------------------------Return entries from Audio_Table------------------------------------------------**/
    /** return all audio element by album**/
    public ArrayList<Data_Audio> return_Audio_by_Album(int album_id){
        // Raw select of all audio columns filtered by album id. audio_table.* returns the table's
        // own column order, which setCursorToDataAudio reads by position.
        ArrayList<Data_Audio> result=new ArrayList<>();

        String query= "WHERE albumid='"+album_id+"'";

        query="SELECT audio_table.* FROM audio_table "+query;


        Log.v(Tag,"return by Tag:"+query);
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            Data_Audio data_audio = setCursorToDataAudio(cursor); //convert cursor to listdata
            result.add(data_audio); //add to arraylist
        }
        cursor.close(); //close cursor

        return result;
    }

    /**
     * creating select query in sql and return all audio element end we having tag value
     */
    public ArrayList<Data_Audio> return_Audio_by_tag(int tag){
        // Reads a list through the tags join. For the Recent_Downloads code the query becomes
        // "SELECT audio_table.* FROM audio_table,tags_table WHERE tags_table.Recent=1 AND
        // audio_table._Id=tags_table._Id". Only audio columns are selected, so the positional
        // mapping still applies.
        ArrayList<Data_Audio> result=new ArrayList<>();

        String query= "WHERE tags_table."+getHolderTag(tag)+"=1 AND "
                +"audio_table._Id=tags_table._Id";

        query="SELECT audio_table.* FROM audio_table,tags_table "+query;


        Log.v(Tag,"return by Tag:"+query);
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            Data_Audio data_audio = setCursorToDataAudio(cursor); //convert cursor to listdata
            result.add(data_audio); //add to arraylist
        }
        cursor.close(); //close cursor

        return result;
    }
    Data_Categories setCursorToDataCategories(Cursor cursor){
        // Positions 0 to 2 are id, name and image, matching DBadapter.Categories_Cols.
        Data_Categories categories=new Data_Categories();
        categories.setId(cursor.getInt(0));
        categories.setName(cursor.getString(1));
        categories.setImg(cursor.getString(2));
        return categories;
    }
    Data_Tags setCursorToDataTags(Cursor cursor){
        // Copies only the id and the first eight flags (positions 0 to 8). The Similar, Cart and
        // Cat columns are not read into the object.
        Data_Tags data_tags=new Data_Tags();
        data_tags.setId(cursor.getInt(0));
        data_tags.setSlider(cursor.getInt(1));
        data_tags.setForYou(cursor.getInt(2));
        data_tags.setAudience(cursor.getInt(3));
        data_tags.setTopThisWeek(cursor.getInt(4));
        data_tags.setMostDownloaded(cursor.getInt(5));
        data_tags.setRecent(cursor.getInt(6));
        data_tags.setTopTwenty(cursor.getInt(7));
        data_tags.setSingle(cursor.getInt(8));
        return data_tags;
    }
    Data_Walls setCursorToDataWallpapers(Cursor cursor){
        // Positions follow DBadapter.Wallpaper_Cols: id, artid, image, link, likes, user like.
        Data_Walls data_walls=new Data_Walls();
        data_walls.setId(cursor.getInt(0));
        data_walls.setArtID(cursor.getInt(1));
        data_walls.setImg(cursor.getString(2));
        data_walls.setDownload(cursor.getString(3));
        data_walls.setLikes(cursor.getInt(4));
        data_walls.setUserlike(cursor.getInt(5));
        return data_walls;
    }
    Data_Album setCursorToDataAlbum(Cursor cursor){
        // Positions follow DBadapter.Album_Cols: id, artid, name, songs, image.
        Data_Album data_album=new Data_Album();
        data_album.setId(cursor.getInt(0));
        data_album.setArtid(cursor.getInt(1));
        data_album.setName(cursor.getString(2));
        data_album.setSongs(cursor.getInt(3));
        data_album.setImage(cursor.getString(4));
        return data_album;
    }
    Data_Artist setCursorToDataArtist(Cursor cursor){
        // Positions follow DBadapter.Artist_Cols: id, name, country, image, songs and albums
        // counts.
        Data_Artist artist=new Data_Artist();
        artist.setId(cursor.getInt(0));
        artist.setName(cursor.getString(1));
        artist.setCountry(cursor.getString(2));
        artist.setImage(cursor.getString(3));
        artist.setSongs(cursor.getInt(4));
        artist.setAlbums(cursor.getInt(5));
        return artist;
    }

    /********************Cursor to Data Audio***************/
    Data_Audio setCursorToDataAudio(Cursor cursor){
        // Reads 30 columns, positions 0 to 29. These must match both DBadapter.Audio_Cols and the
        // table's own column order, because the raw SELECT audio_table.* queries use the same
        // mapper. For example, FullTrack is read at 5, right after PreviewTrack.
        Data_Audio audio=new Data_Audio();
        audio.setId(cursor.getInt(0));
        audio.setName(cursor.getString(1));
        audio.setCatID(cursor.getInt(2));
        audio.setHasRT(cursor.getInt(3));
        audio.setPreview_Track(cursor.getString(4));
        audio.setFullTrack(cursor.getString(5));
        audio.setShortcode_rbt(cursor.getString(6));
        audio.setShortcode_rt(cursor.getString(7));
        audio.setShortcode_type(cursor.getString(8));
        audio.setMsg_rbt(cursor.getString(9));

        audio.setMsg_rt(cursor.getString(10));
        audio.setArtID(cursor.getInt(11));
        audio.setArtName(cursor.getString(12));
        audio.setArtCountry(cursor.getString(13));
        audio.setArtImg(cursor.getString(14));
        audio.setAlbumID(cursor.getInt(15));
        audio.setAlbumName(cursor.getString(16));
        audio.setAlbumImage(cursor.getString(17));

        audio.setPrice_rbt(cursor.getString(18));
        audio.setPrice_rt(cursor.getString(19));
        audio.setCurrency(cursor.getString(20));
        audio.setCountry(cursor.getString(21));
        audio.setTopRate(cursor.getInt(22));
        audio.setDownloadCount(cursor.getInt(23));

        audio.setSilderImage(cursor.getString(24));
        audio.setTotalLikes(cursor.getInt(25));
        audio.setUserLike(cursor.getInt(26));
        audio.setPurchase(cursor.getInt(27));
        audio.setIdop(cursor.getInt(28));
        audio.setTag(cursor.getInt(29));

        return audio;
    }
    /** -----------------------------------Return entries from Audio_Table -> Data_Audio -------------------------------*/
    public Data_Audio return_Audio_by_id(int audioid, int operator){
        // Matches on both the audio id and the operator. If either differs, no row matches and a
        // new, unfilled Data_Audio is returned.
        Cursor cursor=db.query("audio_table", DBadapter.Audio_Cols,
                "_Id='" + audioid + "' And idop='" + operator + "'",null,null,null,null);
        Data_Audio result=new Data_Audio();
        while (cursor.moveToNext()){
            result=setCursorToDataAudio(cursor);
        }
        cursor.close();
        return result;
    }
    /**
     * Pages through audio_table's own tag column, not tags_table. So an item appears under the tag
     * code last written to its audio row by insert or Update_Audio.
     */
    public ArrayList<Data_Audio> return_Audio_offset_by_tag(int tag, String operator, int offset){
        ArrayList<Data_Audio> data=new ArrayList<>();

        // idop is bound from operator, and paging goes in the limit argument as "offset,count".
        // Offset 20 returns rows 21 to 30 of the matching set.
        Cursor cursor=db.query("audio_table", DBadapter.Audio_Cols,
                "tag='" + tag + "' And idop=?"
                ,new String[]{String.valueOf(operator)},null,null,null,offset+",10");

        while (cursor.moveToNext()){
            data.add(setCursorToDataAudio(cursor));
        }
        cursor.close();
        return data;
    }
    public ArrayList<Data_Artist> return_Artist_by_Limit(int limit){
        // Returns the highest ids first, at most limit rows. The limit is appended to the orderBy
        // text.
        ArrayList<Data_Artist> data=new ArrayList<>();
        Cursor cursor=db.query("artist_table",DBadapter.Artist_Cols,null,null,null,null,
                " _Id desc limit "+limit);
        while (cursor.moveToNext()){   //loop to navigate data from cursor
            data.add(setCursorToDataArtist(cursor));
        }
        cursor.close();
        return data;
    }

    public ArrayList<Data_Audio> return_Audio_by_Cat(int cat_id,int operator){
        ArrayList<Data_Audio> data=new ArrayList<>();
        // Filters by category and operator and returns at most ten items, highest _Id first.
        Cursor cursor=db.query("audio_table", DBadapter.Audio_Cols,
                "catid='" + cat_id + "' And idop='" + operator+"'"
                ,null,null,null," _Id desc limit 10 ");

        while (cursor.moveToNext()){
            data.add(setCursorToDataAudio(cursor));
            // Logs the running list size on every row, so the last log line shows the final count.
            Log.v(Tag, "return_Audio_by_Cat:"+cat_id+" s.size:"+data.size());
        }
        cursor.close();
        return data;
    }
    public boolean delete_cat_id(String id){
        // The id is passed as a bound argument. The result is true only if at least one category
        // row was removed.
        return db.delete("categories_table","_Id=?",new String[]{String.valueOf(id)})>0;
    }
    public void Delete_All_Tables(){
        // Empties five tables, but wallpaper_table is not among them, so stored wallpapers remain
        // after this call.
        db.delete("audio_table",null,null);
        db.delete("album_table",null,null);
        db.delete("tags_table",null,null);
        db.delete("artist_table",null,null);
        db.delete("categories_table",null,null);
    }
}
