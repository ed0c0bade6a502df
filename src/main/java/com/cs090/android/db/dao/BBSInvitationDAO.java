/*
 * Caches forum posts in the bbs_invitation table of the shared Cs090Database, with each row keyed
 * by post id, an integer flag and a forum id. insert first tries updateInvitation, and it adds a
 * full row only when no row matched. Repeated saves of one post under the same flag and forum
 * therefore refresh its reply count and last-post value instead of duplicating it. Read state
 * lives in an isreader column that setReader sets across every flag for an id. When no row exists
 * yet, setReader inserts one under flag 0 and the post's fid, then retries. Most methods open a
 * database from the helper and close it before returning.
 */
package com.cs090.android.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cs090.android.data.InvitationData;
import com.cs090.android.db.Cs090Content;
import com.cs090.android.db.Cs090Database;

import java.util.ArrayList;
import java.util.List;

public class BBSInvitationDAO
{
    /**
     * Helper taken from the Cs090Database singleton, so every instance of this DAO works on the
     * same database.
     */
    private SQLiteOpenHelper mDatabaseOpenHelper;
    
    /**
     * Values stored in the flag column. insert takes them as an int, while update, delete and the
     * queries take the string form: FLAG_COLLECT is passed as "3".
     */
    public final static int FLAG_LIST = 0;
    public final static int FLAG_REPLAY = 1;
    public final static int FLAG_PUBLISH = 2;
    public final static int FLAG_COLLECT = 3;
    public final static int FLAG_HOME = 4;
    
    public BBSInvitationDAO(Context context)
    {
        mDatabaseOpenHelper = Cs090Database.getInstance(context)
                .getSQLiteOpenHelper();
    }
    
    /**
     * 插入表数据（已存在时只更新）
     * 
     * @param msg
     */
    
    public boolean insert(InvitationData msg, int flag, String forumID)
    {
        // The update doubles as an existence check on id, flag and forumID. A new row is written
        // only when it touched zero rows, and the method returns true either way.
        if (!updateInvitation(msg, flag + "", forumID))
        {
            ContentValues cvi = itemToContentValues(msg, flag, forumID);
            SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
            db.insert("bbs_invitation",
                    null,
                    cvi);
            db.close();
        }
        return true;
    }
    
    /**
     * 插入一组数据
     * 
     * @param list
     */
    
    public void insert(List<InvitationData> list, int flag, String forumID)
    {
        // Each post runs its own update-or-insert, and each one opens and closes the database.
        for (InvitationData msg : list)
        {
            insert(msg, flag, forumID);
        }
    }
    
    /**
     * 删除帖子
     * 
     * @param data
     * @param flag
     */
    
    public int delete(InvitationData data, String flag)
    {
        // Matches id and flag only, so the same post kept under other flags, or in other forums
        // under this flag, is removed too if it shares the flag. Rows under other flags remain.
        // The return value is the number of rows deleted.
        StringBuilder where = new StringBuilder("id =? and flag =? ");
        
        String[] binds = new String[] { "" + data.getmId(), flag };
        SQLiteDatabase dataBase = mDatabaseOpenHelper.getWritableDatabase();
        int nInterval = dataBase.delete(
                "bbs_invitation",
                where.toString(),
                binds);
        return nInterval;
    }
    
    /**
     * 判断是否阅读
     * 
     * @param data
     * @return true：已阅读
     *         false：未阅读
     */
    
    public boolean isReader(InvitationData data)
    {
        // A null post or a null id is reported as unread without touching the database.
        if (data == null || data.getmId() == null)
        {
            return false;
        }
        boolean flag = false;
        SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
        // Looks at up to 20 rows for this id under any flag and forum. A single row with isreader
        // equal to 1 is enough to report the post as read.
        Cursor cursor = db.query(
                "bbs_invitation",
                new String[] { "isreader" },
                "id =? ",
                new String[] { data.getmId() },
                null,
                null,
                null,
                "20");
        while (cursor.moveToNext())
        {
            int isReader = cursor
                    .getInt(cursor
                            .getColumnIndex("isreader"));
            
            if (isReader == 1)
            {
                flag = true;
                break;
            }
            
        }
        cursor.close();
        db.close();
        return flag;
    }
    
    /**
     * Changes only replaynum and lastpost on rows matching all three keys. It returns true when at
     * least one row was updated, which is how insert decides whether to add a row.
     */
    public boolean updateInvitation(InvitationData data, String flag,
            String forumID)
    {
        boolean boo = false;
        ContentValues values = new ContentValues();
        values.put("replaynum",
                data.getReplyNum());
        values.put("lastpost",
                data.getLastpost());
        
        SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
        int index = db.update("bbs_invitation",
                values,
                "id = ? and flag = ? and forum_id = ? ",
                new String[] { data.getmId(), flag, forumID });
        if (index > 0)
        {
            boo = true;
        }
        db.close();
        return boo;
    }
    
    /**
     * 设置阅读
     */
    
    public void setReader(InvitationData data)
    {
        ContentValues values = new ContentValues();
        values.put("isreader", 1);
        SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
        // Marks every row with this id as read, whatever its flag or forum.
        int num = db.update("bbs_invitation",
                values,
                "id = ?",
                new String[] { data.getmId() });
        db.close();
        // No row was found, so the post is first stored under FLAG_LIST with its own fid as forum
        // id. The recursive call can then match the new row with its update.
        if (num == 0)
        {
            insert(data, 0, "" + data.getFid());
            setReader(data);
        }
    }
    
    /**
     * 按类型和版块查询帖子
     * 
     * @param flag
     * @param forumId
     * @return List<InvitationData>
     */
    
    public List<InvitationData> selectInvitation(String flag, String forumId)
    {
        List<InvitationData> datas = new ArrayList<InvitationData>();
        SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
        // At most 20 posts for one flag and forum, ordered by lastpost with the largest first.
        Cursor cursor = db.query("bbs_invitation",
                Cs090Content.BBSInvitationTable.getIndexColumns(),
                "flag = ? and forum_id = ?",
                new String[] { flag, forumId },
                null,
                null,
                "lastpost desc",
                "20");

        while (cursor.moveToNext())
        {
            InvitationData data = new InvitationData();
            // Columns are read by position, so getIndexColumns must keep the order id, title,
            // author, reply count, publish time, author id that these setters expect.
            data.setmId(cursor.getString(0));
            data.setTitle(cursor.getString(1));
            data.setAuthor(cursor.getString(2));
            data.setReplyNum(cursor.getString(3));
            data.setPublishTime(cursor.getInt(4));
            data.setAuthorid(cursor.getString(5));
            datas.add(data);
        }
        cursor.close();
        db.close();
        return datas;
    }
    
    /**
     * The same query as above, but across all forums for the given flag.
     */
    public List<InvitationData> selectInvitation(String flag)
    {
        List<InvitationData> datas = new ArrayList<InvitationData>();
        SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
        Cursor cursor = db.query("bbs_invitation",
                Cs090Content.BBSInvitationTable.getIndexColumns(),
                "flag = ? ",
                new String[] { flag },
                null,
                null,
                "lastpost desc",
                "20");

        while (cursor.moveToNext())
        {
            InvitationData data = new InvitationData();
            data.setmId(cursor.getString(0));
            data.setTitle(cursor.getString(1));
            data.setAuthor(cursor.getString(2));
            data.setReplyNum(cursor.getString(3));
            data.setPublishTime(cursor.getInt(4));
            data.setAuthorid(cursor.getString(5));
            datas.add(data);
        }
        cursor.close();
        db.close();
        return datas;
    }
    
    /**
     * Builds the full row for a first insert. isreader is not written here, and forum_id comes
     * from the parameter rather than from the post.
     */
    private ContentValues itemToContentValues(InvitationData msg,
            int flag, String forumID)
    {
        ContentValues v = new ContentValues();
        v.put("id", msg.getmId());
        v.put("title", msg.getTitle());
        v.put("author", msg.getAuthor());
        v.put("replaynum",
                msg.getReplyNum());
        v.put("forum_id", forumID);
        v.put("public_time",
                msg.getPublishTime());
        v.put("flag", flag);
        v.put("lastpost",
                msg.getLastpost());
        v.put("author_id",
                msg.getAuthorid());
        
        return v;
    }
    
}
