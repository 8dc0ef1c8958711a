/*
 * Keeps app data in one SQLite database through the field mDB, which onCreate sets to the new
 * database and OpenDB sets to a writable one. Every query and write goes through it, so OpenDB
 * must run before the other methods and CloseDB after them. onCreate builds ten tables, each
 * through a Create method using IF NOT EXISTS. Each table has Insert, Get and Delete methods that
 * map rows to and from the public-field types in this package, reading columns by position in
 * CREATE order. Several tables hold a single row under a fixed key (_id 1, id 1, _pos 1 and 2).
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    static final String categoryTable = "Category";
    /**
     * Shared handle for every method; it stays null until OpenDB or onCreate assigns it.
     */
    private SQLiteDatabase mDB;

    public void OpenDB()
    {
        // getWritableDatabase runs onCreate first when the database file is new, so the tables
        // exist before mDB is used.
        mDB = this.getWritableDatabase();
    }

    /**
     * name, factory and version go straight to SQLiteOpenHelper, which opens or creates the file
     * lazily on the first getWritableDatabase call.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void onCreate(SQLiteDatabase db) {
        // mDB must be set before the Create calls, because they run against the field rather than
        // the db parameter.
        mDB = db;
        CreateOwnerTable();
        CreateTemplateTable();
        CreateBannersTable();
        CreateContactFormTable();
        CreateContentPageTable();
        CreateCategoryListPageTable();
        CreateUserInfoTable();
        CreateArticleIdList();
        CreateSocialTable();
        CreateLogoTable();
    }

    public void CloseDB()
    {
        // Requires mDB to have been set by OpenDB or onCreate first.
        mDB.close();
    }

    /**
     * A version increase runs no schema change, so existing tables and rows stay as they are.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void CreateOwnerTable()
    {
        // Owner has no primary key; InsertOwnerInfo keeps it to one row by deleting everything
        // before each insert.
        String sql = "CREATE TABLE IF NOT EXISTS Owner(_id Integer, name varchar(30), street varchar(30), postcode varchar(30), city varchar(30), email varchar(30), phonenumber varchar(30), webUrl varchar(30))";
        // A failed CREATE is only logged, so onCreate goes on to build the remaining tables.
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int InsertOwnerInfo(OwnerType ownerInfo)
    {
        // Clearing every row first makes this a replace, so the table never holds two _id 1 rows.
        DeleteOwnerInfo();

        ContentValues cv;

        cv = new ContentValues();
        cv.put("_id", 1);
        cv.put("name", ownerInfo.name);
        cv.put("street", ownerInfo.street);
        cv.put("postcode", ownerInfo.postcode);
        cv.put("city", ownerInfo.city);
        cv.put("email", ownerInfo.email);
        cv.put("phonenumber", ownerInfo.phonenumber);
        cv.put("webUrl", ownerInfo.webUrl);
        mDB.insert("Owner", null, cv);

        // The result of insert, -1 on failure, is not passed on; the method returns 0 either way.
        return 0;
    }

    public OwnerType GetOwnerInfo()
    {
        OwnerType retVal = null;

        String sql;

        // The quoted '1' still matches the integer _id column because SQLite applies the column's
        // numeric affinity to the text.
        sql = "SELECT * From Owner WHERE _id='1'";
        Cursor cur = mDB.rawQuery(sql, new String[]{});

        // Any count other than one, including an empty table, leaves the result null.
        if(cur.getCount() == 1) {
            cur.moveToFirst();

            retVal = new OwnerType();
            // Indices follow the CREATE column order, from 0 for _id to 7 for webUrl.
            retVal._id = cur.getInt(0);
            retVal.name = cur.getString(1);
            retVal.street = cur.getString(2);
            retVal.postcode = cur.getString(3);
            retVal.city = cur.getString(4);
            retVal.email = cur.getString(5);
            retVal.phonenumber = cur.getString(6);
            retVal.webUrl = cur.getString(7);
        }

        cur.close();

        return retVal;
    }

    public void DeleteOwnerInfo()
    {
        // Removes every owner row; InsertOwnerInfo relies on this to keep one row.
        String sql = "DELETE from Owner";
        mDB.execSQL(sql);


    }

    public void CreateTemplateTable()
    {
        // user_id is the primary key, so each user has at most one template row.
        String sql = "CREATE TABLE IF NOT EXISTS Template(user_id INTEGER primary key, small_logo_top_left varchar(50),banner_login_page varchar(50), splash_screen varchar(50), application_background_image varchar(50), bg_color_menu_buttons varchar(50), bg_color_button_top_right varchar(50), text_color_application varchar(50), address_card_logo varchar(50))";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the row whose user_id matches, and inserts when there is none. Returns 0 in both
     * cases.
     */
    public int InsertTemplateInfo(TemplateType templateInfo)
    {
        String sql;

        // Counts all rows, not just this user's; the count only decides between inserting at once
        // and trying an update first.
        sql = "SELECT * From Template";
        Cursor cur = mDB.rawQuery(sql, null);
        if(cur.getCount() == 0)
        {
            ContentValues cv;

            cv = new ContentValues();
            cv.put("user_id", templateInfo.user_id);
            cv.put("small_logo_top_left", templateInfo.small_logo_top_left);
            cv.put("banner_login_page", templateInfo.banner_login_page);
            cv.put("splash_screen", templateInfo.splash_screen);
            cv.put("application_background_image", templateInfo.application_background_image);
            cv.put("bg_color_menu_buttons", templateInfo.bg_color_menu_buttons);
            cv.put("bg_color_button_top_right", templateInfo.bg_color_button_top_right);
            cv.put("text_color_application", templateInfo.text_color_application);
            cv.put("address_card_logo", templateInfo.address_card_logo);
            mDB.insert("Template", null, cv);
        }
        else {
            ContentValues cv;

            cv = new ContentValues();
            cv.put("user_id", templateInfo.user_id);
            cv.put("small_logo_top_left", templateInfo.small_logo_top_left);
            cv.put("banner_login_page", templateInfo.banner_login_page);
            cv.put("splash_screen", templateInfo.splash_screen);
            cv.put("application_background_image", templateInfo.application_background_image);
            cv.put("bg_color_menu_buttons", templateInfo.bg_color_menu_buttons);
            cv.put("bg_color_button_top_right", templateInfo.bg_color_button_top_right);
            cv.put("text_color_application", templateInfo.text_color_application);
            cv.put("address_card_logo", templateInfo.address_card_logo);
            // Example: the table holds user 5 and user 7 arrives; the count is 1, the update
            // matches no row and returns 0, so a new row is inserted. For user 5 the update
            // rewrites that row in place.
            if (mDB.update("Template", cv, "user_id=" + templateInfo.user_id, null) == 0)
                mDB.insert("Template", null, cv);
        }

        cur.close();

        return 0;
    }

    public TemplateType GetTemplateInfo(int userId)
    {
        TemplateType templateInfo = null;

        String sql;

        sql = "SELECT * From Template WHERE user_id=" + userId;
        Cursor cur = mDB.rawQuery(sql, new String[]{});

        // The primary key allows at most one match; none leaves the result null.
        if(cur.getCount() == 1) {
            cur.moveToFirst();

            templateInfo = new TemplateType();
            // Column 0 is user_id, followed by the eight strings in CREATE order.
            templateInfo.user_id = cur.getInt(0);
            templateInfo.small_logo_top_left = cur.getString(1);
            templateInfo.banner_login_page = cur.getString(2);
            templateInfo.splash_screen = cur.getString(3);
            templateInfo.application_background_image = cur.getString(4);
            templateInfo.bg_color_menu_buttons = cur.getString(5);
            templateInfo.bg_color_button_top_right = cur.getString(6);
            templateInfo.text_color_application = cur.getString(7);
            templateInfo.address_card_logo= cur.getString(8);
        }

        cur.close();

        return templateInfo;
    }

    public void DeleteTemplateInfo()
    {
        // Removes every user's template, not just one.
        String sql = "DELETE from Template";
        mDB.execSQL(sql);
    }

    public void CreateCategoryListPageTable()
    {
        // The pair articalListId and id is the key, so the same id may appear in several lists.
        String sql = "CREATE TABLE IF NOT EXISTS CategoryList(articalListId INTEGER, id INTEGER ,title varchar(50), descr varchar(100), image varchar(50), list_order INTEGER, primary key(articalListId,id))";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void DeleteCategoryListId(int articalListId)
    {
        // Removes one list's items and leaves the other lists.
        String sql = "DELETE from CategoryList WHERE articalListId=" + articalListId;
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void DeleteAllCategoryList()
    {
        // Clears the items of every list at once.
        String sql = "DELETE from CategoryList";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int InsertCategoryListItem(CategoryList categoryListInfo)
    {
        String sql;

        // Checks the key pair first; when the pair already exists, the new title, descr, image and
        // list_order are not written.
        sql = "SELECT * From CategoryList WHERE articalListId=" + categoryListInfo.articalListId + " And id=" + categoryListInfo.id;
        Cursor cur = mDB.rawQuery(sql, null);
        if(cur.getCount() == 0)
        {
            ContentValues cv;

            cv = new ContentValues();
            cv.put("articalListId", categoryListInfo.articalListId);
            cv.put("id", categoryListInfo.id);
            cv.put("title", categoryListInfo.title);
            cv.put("descr", categoryListInfo.descr);
            cv.put("image", categoryListInfo.image);
            cv.put("list_order", categoryListInfo.list_order);
            mDB.insert("CategoryList", null, cv);
        }



        cur.close();

        return 0;
    }

    public ArrayList<CategoryList> GetCategoryListById(int articalListId)
    {
        ArrayList<CategoryList> categoryList = new ArrayList<CategoryList>();

        String sql;

        // ORDER BY list_order sets the returned order; rows with equal list_order come back in no
        // fixed order.
        sql = "SELECT * From CategoryList WHERE articalListId=" + articalListId + " ORDER BY list_order";
        Cursor cur = mDB.rawQuery(sql, new String[]{});

        // No matching rows yields an empty list, never null, unlike GetBannerArray.
        if(cur.getCount() > 0) {
            cur.moveToFirst();

            // A do-while fits because moveToFirst already placed the cursor on a row; moveToNext
            // returns false after the last one.
            do {
                CategoryList categoryListItem = new CategoryList();
                categoryListItem.articalListId = cur.getInt(0);
                categoryListItem.id = cur.getInt(1);
                categoryListItem.title = cur.getString(2);
                categoryListItem.descr = cur.getString(3);
                categoryListItem.image = cur.getString(4);
                categoryListItem.list_order = cur.getInt(5);

                categoryList.add(categoryListItem);

            }while(cur.moveToNext());
        }

        cur.close();

        return categoryList;
    }

    public void CreateContentPageTable()
    {
        // articalId is the key; SQLite does not enforce the varchar lengths, so longer data is
        // stored whole.
        String sql = "CREATE TABLE IF NOT EXISTS ContentPage(articalId INTEGER primary key, data varchar(500), title varchar(100))";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int InsertContentPage(ContentType contentInfo)
    {
        String sql;

        sql = "SELECT * From ContentPage WHERE articalId=" + contentInfo.articalId;
        Cursor cur = mDB.rawQuery(sql, null);
        // Inserts when the id is new; otherwise data and title are overwritten in place.
        if(cur.getCount() == 0)
        {
            ContentValues cv;

            cv = new ContentValues();
            cv.put("articalId", contentInfo.articalId);
            cv.put("data", contentInfo.data);
            cv.put("title", contentInfo.title);
            mDB.insert("ContentPage", null, cv);
        }
        else {
            ContentValues cv;

            cv = new ContentValues();
            cv.put("data", contentInfo.data);
            cv.put("title", contentInfo.title);
            // articalId is not put in cv, so the key of the updated row stays as it was.
            mDB.update("ContentPage", cv, "articalId=" + contentInfo.articalId, null);
        }

        cur.close();

        return 0;
    }

    public ContentType GetContentPageById(int articalId)
    {
        ContentType contentInfo = null;

        String sql;

        sql = "SELECT * From ContentPage WHERE articalId=" + articalId;
        Cursor cur = mDB.rawQuery(sql, new String[]{});

        // The result stays null when the page id is absent.
        if(cur.getCount() == 1) {
            cur.moveToFirst();

            contentInfo = new ContentType();
            contentInfo.articalId = cur.getInt(0);
            contentInfo.data = cur.getString(1);
            contentInfo.title = cur.getString(2);
        }

        cur.close();

        return contentInfo;
    }

    public void DeleteContentPage()
    {
        // Clears every page, not one.
        String sql = "DELETE from ContentPage";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void CreateBannersTable()
    {
        String sql = "CREATE TABLE IF NOT EXISTS Banners(banner_id INTEGER, banner_goto INTEGER, banner_name varchar(50), primary key(banner_id))";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Returns 0 when the banner was inserted, 1 when it already existed. */
    public int InsertBanners(BannerType bannerInfo)
    {
        int retVal;
        String sql;

        sql = "SELECT * From Banners WHERE banner_id=" + bannerInfo.banner_id;
        Cursor cur = mDB.rawQuery(sql, null);
        // An existing banner is not rewritten here; changing its goto and name takes
        // UpdateBanners.
        if(cur.getCount() == 0)
        {
            retVal = 0;
            ContentValues cv;

            cv = new ContentValues();
            cv.put("banner_id", bannerInfo.banner_id);
            cv.put("banner_goto", bannerInfo.banner_goto);
            cv.put("banner_name", bannerInfo.banner_name);
            mDB.insert("Banners", null, cv);
        }
        else
        {
            retVal = 1;
        }


        cur.close();

        return retVal;
    }

    public int UpdateBanners(BannerType bannerInfo)
    {
        ContentValues cv = new ContentValues();
        cv.put("banner_goto", bannerInfo.banner_goto);
        cv.put("banner_name", bannerInfo.banner_name);
        // No row changes when banner_id is absent, so this never creates a banner; it returns 0
        // either way.
        mDB.update("Banners", cv, "banner_id=" + bannerInfo.banner_id, null);

        return 0;
    }

    public BannerType GetBannerById(int bannerId)
    {
        BannerType banerInfo = null;

        String sql;

        sql = "SELECT * From Banners WHERE banner_id=" + bannerId;
        Cursor cur = mDB.rawQuery(sql, new String[]{});

        // The result stays null when the id is absent.
        if(cur.getCount() == 1) {
            cur.moveToFirst();

            banerInfo = new BannerType();
            banerInfo.banner_id = cur.getInt(0);
            banerInfo.banner_goto = cur.getInt(1);
            banerInfo.banner_name = cur.getString(2);
        }

        cur.close();

        return banerInfo;
    }

    public ArrayList<BannerType> GetBannerArray()
    {
        ArrayList<BannerType> retVal = new ArrayList<BannerType>();

        String sql;

        // There is no ORDER BY, so banners come back in whatever order SQLite yields.
        sql = "SELECT * From Banners";
        Cursor cur = mDB.rawQuery(sql, new String[]{});

        if(cur.getCount() > 0) {
            cur.moveToFirst();

            do {
                BannerType bannerInfo = new BannerType();
                bannerInfo.banner_id = cur.getInt(0);
                bannerInfo.banner_goto = cur.getInt(1);
                bannerInfo.banner_name = cur.getString(2);

                retVal.add(bannerInfo);
            }while(cur.moveToNext());
        }

        cur.close();

        // An empty table yields null rather than an empty list, so callers have to check for null
        // before iterating.
        if(retVal.size() == 0)
            retVal = null;

        return retVal;
    }

    public void DeleteBanner()
    {
        String sql = "DELETE from Banners";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void CreateContactFormTable()
    {
        // id is the key; within this class, only id 1 is ever written.
        String sql = "CREATE TABLE IF NOT EXISTS ContactForm(id INTEGER ,formtype INTEGER, title varchar(30), name varchar(30), email varchar(30), phone varchar(30), model varchar(30), appointment_date varchar(20), appointment_time varchar(20), message varchar(100) , submit varchar(30) , recivedlable varchar(30) ,primary key(id))";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int InsertContactFormInfo(ContactFormType contactFormInfo)
    {
        String sql;

        // Single-row table: inserts id 1 when it is absent, otherwise hands the values to
        // UpdateContactFormTable.
        sql = "SELECT * From ContactForm WHERE id=1";
        Cursor cur = mDB.rawQuery(sql, null);
        if(cur.getCount() == 0)
        {
            ContentValues cv;

            cv = new ContentValues();
            cv.put("id", 1);
            cv.put("formtype", contactFormInfo.formtype);
            cv.put("title", contactFormInfo.title);
            cv.put("name", contactFormInfo.name);
            cv.put("email", contactFormInfo.email);
            cv.put("phone", contactFormInfo.phone);
            cv.put("model", contactFormInfo.model);
            // The date and time fields fill appointment_date and appointment_time; the field names
            // differ from the column names.
            cv.put("appointment_date", contactFormInfo.date);
            cv.put("appointment_time", contactFormInfo.time);
            cv.put("message", contactFormInfo.message);
            cv.put("submit", contactFormInfo.submit);
            cv.put("recivedlable", contactFormInfo.recivedlable);
            mDB.insert("ContactForm", null, cv);
        } else {
            UpdateContactFormTable(contactFormInfo);
        }

        cur.close();

        return 0;
    }

    public int UpdateContactFormTable(ContactFormType contactFormInfo)
    {
        ContentValues cv = new ContentValues();
        cv.put("formtype", contactFormInfo.formtype);
        cv.put("title", contactFormInfo.title);
        cv.put("name", contactFormInfo.name);
        cv.put("email", contactFormInfo.email);
        cv.put("phone", contactFormInfo.phone);
        cv.put("model", contactFormInfo.model);
        cv.put("appointment_date", contactFormInfo.date);
        cv.put("appointment_time", contactFormInfo.time);
        cv.put("message", contactFormInfo.message);
        cv.put("submit", contactFormInfo.submit);
        cv.put("recivedlable", contactFormInfo.recivedlable);
        // Writes every column except id, and only on the id 1 row.
        mDB.update("ContactForm", cv, "id=1", null);

        return 0;
    }

    public ContactFormType GetContactForm()
    {
        ContactFormType contactFormInfo = null;

        String sql;

        sql = "SELECT * From ContactForm WHERE id=1";
        Cursor cur = mDB.rawQuery(sql, new String[]{});

        if(cur.getCount() == 1) {
            cur.moveToFirst();

            contactFormInfo = new ContactFormType();
            // Column 0, id, is skipped; the fields start at index 1 and follow the CREATE order up
            // to recivedlable at 11.
            contactFormInfo.formtype = cur.getInt(1);
            contactFormInfo.title = cur.getString(2);
            contactFormInfo.name = cur.getString(3);
            contactFormInfo.email = cur.getString(4);
            contactFormInfo.phone = cur.getString(5);
            contactFormInfo.model = cur.getString(6);
            contactFormInfo.date = cur.getString(7);
            contactFormInfo.time = cur.getString(8);
            contactFormInfo.message = cur.getString(9);
            contactFormInfo.submit = cur.getString(10);
            contactFormInfo.recivedlable = cur.getString(11);
        }

        cur.close();

        return contactFormInfo;
    }

    public void DeleteContactForm()
    {
        String sql = "DELETE from ContactForm";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void CreateSocialTable()
    {
        // type is the primary key, so each type holds exactly one data string.
        String sql = "CREATE TABLE IF NOT EXISTS Social(type Integer, data varchar(200), primary key(type))";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int InsertSocial(SocialType socialInfo)
    {
        ContentValues cv;

        cv = new ContentValues();
        cv.put("type", socialInfo.type);
        cv.put("data", socialInfo.data);
        // A type that is already stored makes insert fail and return -1 without throwing, so the
        // old data stays while this method still returns 0. Replacing a value therefore takes a
        // delete first; DeleteSocialdata removes every type.
        mDB.insert("Social", null, cv);

        return 0;
    }

    public String GetSocialDataByType(int socialType)
    {
        String retVal = null;

        String sql;

        sql = "SELECT * From Social WHERE type=" + socialType;
        Cursor cur = mDB.rawQuery(sql, new String[]{});

        if(cur.getCount() == 1) {
            cur.moveToFirst();

            // Index 1 is data; the result stays null when the type is absent.
            retVal = cur.getString(1);
        }

        cur.close();

        return retVal;
    }

    public void DeleteSocialdata()
    {
        String sql = "DELETE from Social";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // UserInfo rows: _pos 1 holds the user, _pos 2 holds the dealer id.
    public void CreateUserInfoTable()
    {
        // The key is _pos, so the user row and the dealer row may hold the same id.
        String sql = "CREATE TABLE IF NOT EXISTS UserInfo(_pos Integer, _Id Integer, _name varchar(100), primary key(_pos))";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int InsertUserInfo(UserType pUserType)
    {
        // Removes only the _pos 1 row, so the dealer row at _pos 2 survives.
        DeleteUserId();

        ContentValues cv;

        cv = new ContentValues();
        cv.put("_pos", 1);
        cv.put("_Id", pUserType._id);
        cv.put("_name",pUserType.name);
        mDB.insert("UserInfo", null, cv);

        return 0;
    }

    public UserType GetUserInfo()
    {
        UserType retVal = null;

        String sql;

        // Reads _Id and _name of the user row; the result stays null when there is none.
        sql = "SELECT * From UserInfo WHERE _pos=1";
        Cursor cur = mDB.rawQuery(sql, new String[]{});

        if(cur.getCount() == 1) {
            cur.moveToFirst();

            retVal = new UserType();
            retVal._id = cur.getInt(1);
            retVal.name = cur.getString(2);
        }

        cur.close();

        return retVal;
    }

    public void DeleteUserId()
    {
        // Leaves the dealer row at _pos 2 in place.
        String sql = "DELETE from UserInfo where _pos=1";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int InsertDealerId(int dealerId)
    {
        // Clearing _pos 2 first lets the insert reuse that key instead of being rejected by the
        // primary key.
        DeleteDealerId();

        ContentValues cv;

        cv = new ContentValues();
        // _name stays null for the dealer row; only _Id carries the dealer id.
        cv.put("_pos", 2);
        cv.put("_Id", dealerId);
        mDB.insert("UserInfo", null, cv);

        return 0;
    }

    public int GetDealerId()
    {
        // -1 is returned when no dealer row exists, so a stored id of -1 cannot be told apart from
        // that case.
        int retVal = -1;

        String sql;

        sql = "SELECT * From UserInfo WHERE _pos=2";
        Cursor cur = mDB.rawQuery(sql, new String[]{});

        if(cur.getCount() == 1) {
            cur.moveToFirst();

            // Index 1 is the _Id column.
            retVal = cur.getInt(1);
        }

        cur.close();

        return retVal;
    }

    public void DeleteDealerId()
    {
        // Leaves the user row at _pos 1 in place.
        String sql = "DELETE from UserInfo where _pos=2";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void CreateArticleIdList()
    {
        // The text column type is the primary key, so each type maps to one keyValue.
        String sql = "CREATE TABLE IF NOT EXISTS ArticleIdList(type varchar(100), keyValue Integer, primary key(type))";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int InsertArticleId(ArticleType pArticleId)
    {
        // Deleting the type first turns the insert into a replace; without it the key would reject
        // the new value.
        DeleteArticleIdByType(pArticleId.type);

        ContentValues cv;

        cv = new ContentValues();
        cv.put("type", pArticleId.type);
        cv.put("keyValue", pArticleId.keyValue);
        mDB.insert("ArticleIdList", null, cv);

        return 0;
    }

    public int GetArticleIdByType(String type)
    {
        int retVal = -1;

        String sql;

        // type is bound as a parameter, so quotes inside it need no escaping.
        sql = "SELECT * From ArticleIdList WHERE type=?";
        Cursor cur = mDB.rawQuery(sql, new String[]{String.valueOf(type)});

        if(cur.getCount() == 1) {
            cur.moveToFirst();

            // Returns keyValue, or -1 when the type is absent, which a stored -1 cannot be told
            // apart from.
            retVal = cur.getInt(1);
        }

        cur.close();

        return retVal;
    }

    public void DeleteArticleIdByType(String type)
    {
        String sql = "DELETE from ArticleIdList Where type=?";
        try {
            mDB.execSQL(sql, new Object[]{String.valueOf(type)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void DeleteAllArticleId()
    {
        // Clears every type at once.
        String sql = "DELETE from ArticleIdList";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void CreateLogoTable()
    {
        // Single-row table: InsertLogoName clears it and then writes _id 1.
        String sql = "CREATE TABLE IF NOT EXISTS LogoName(_id Integer, logoname varchar(100), primary key(_id))";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int InsertLogoName(String logoname)
    {
        // Clearing first lets the fixed _id 1 be reused; otherwise the primary key would reject
        // the insert.
        DeleteLogoName();

        try {
            ContentValues cv;

            cv = new ContentValues();
            cv.put("_id", 1);
            cv.put("logoname", logoname);
            mDB.insert("LogoName", null, cv);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public String GetLogoName()
    {
        String retVal = null;

        String sql;

        // The quoted '1' matches through the column's integer affinity, as it does in
        // GetOwnerInfo.
        sql = "SELECT * From LogoName Where _id='1'";
        Cursor cur = mDB.rawQuery(sql, new String[]{});

        if(cur.getCount() == 1) {
            cur.moveToFirst();

            // Index 1 is logoname; the result stays null when nothing was stored.
            retVal = cur.getString(1);
        }

        cur.close();

        return retVal;
    }

    public void DeleteLogoName()
    {
        String sql = "DELETE from LogoName";
        try {
            mDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
