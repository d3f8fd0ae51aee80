/*
 * Keeps one row per distribution download, mapped to and from YKDistDownloadBean, and moves it
 * through a state lifecycle. Rows are addressed by did, and the lookups by download id and
 * identifier let download callbacks find the row as well. Each lifecycle method, such as
 * startDownload or finishDownload, issues several single-column updates through the private update
 * and empty helpers; each helper skips a null bean. The table is a lazily built singleton, and the
 * first getInstance call also links the shared database reference.
 */
package com.evlerio.common.data.db.youki;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evlerio.common.data.bean.common.CMDownloadBean;
import com.evlerio.common.data.bean.youki.YKDistDownloadBean;
import com.evlerio.common.data.db.common.CMDBColumn;
import com.evlerio.common.data.db.common.CMDBTable;
import com.evlerio.common.util.CMTimeUtils;

import java.util.List;

public class YKDistDownloadTable extends CMDBTable<YKDistDownloadBean> {
    
    public static final String TABLE_NAME = "dist_download";
    
    public static final String FIELD_ID         = "id";
    public static final String FIELD_DID       = "did";
    public static final String FIELD_GID        = "gid";
    public static final String FIELD_PID        = "pid";
    public static final String FIELD_MARKETID   = "marketid";
    public static final String FIELD_GAME       = "game";
    public static final String FIELD_COVER     = "cover";
    public static final String FIELD_SURL      = "surl";
    public static final String FIELD_FILESIZE   = "filesize";
    public static final String FIELD_MD5        = "md5";
    public static final String FIELD_PATH       = "path";
    /**
     * Declared TEXT in mColumn while callers pass a long, so getDistByDownloadid compares it as
     * quoted text.
     */
    public static final String FIELD_DOWNLOADID = "downloadid";
    public static final String FIELD_IDENTIFIER = "identifier";
    public static final String FIELD_CTIME      = "ctime";
    public static final String FIELD_UTIME      = "utime";
    public static final String FIELD_STATE      = "state";
    
    
    /**
     * Links the shared database on the first call so the holder's instance can use it; later calls
     * return the same instance whatever context they pass.
     */
    public static YKDistDownloadTable getInstance(Context context) {
        if (sDatabase == null) {
            sDatabase = YKGeneralDatabase.getInstance(context);
        }
        
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * The holder delays construction until getInstance first touches it.
     */
    private static class SingletonHolder {
        static final YKDistDownloadTable INSTANCE = new YKDistDownloadTable();
    }
    
    private YKDistDownloadTable() {
    }
    
    @Override
    protected ContentValues getContentValues(YKDistDownloadBean data) {
        // The id column is left out, so SQLite assigns it on insert and updates through this map
        // never change it.
        final ContentValues value = new ContentValues();
        value.put(FIELD_DID, data.getDid());
        value.put(FIELD_GID, data.getGid());
        value.put(FIELD_PID, data.getPid());
        value.put(FIELD_MARKETID, data.getMarketid());
        value.put(FIELD_GAME, data.getGame());
        value.put(FIELD_COVER, data.getCover());
        value.put(FIELD_SURL, data.getSurl());
        value.put(FIELD_FILESIZE, data.getFilesize());
        value.put(FIELD_MD5, data.getMd5());
        value.put(FIELD_PATH, data.getPath());
        value.put(FIELD_DOWNLOADID, data.getDownloadid());
        value.put(FIELD_IDENTIFIER, data.getIdentifier());
        value.put(FIELD_CTIME, data.getCtime());
        value.put(FIELD_UTIME, data.getUtime());
        value.put(FIELD_STATE, data.getState());
        
        return value;
    }
    
    @Override
    public YKDistDownloadBean getData(Cursor cursor) {
        // Columns missing from the cursor are skipped, so a narrow projection leaves those bean
        // fields unset; id is never read back.
        YKDistDownloadBean data = new YKDistDownloadBean();
        
        int index;
        index = cursor.getColumnIndex(FIELD_DID);
        if ( index != -1 )
            data.setDid(cursor.getInt(index));
        
        index = cursor.getColumnIndex(FIELD_GID);
        if ( index != -1 )
            data.setGid(cursor.getInt(index));
        
        index = cursor.getColumnIndex(FIELD_PID);
        if ( index != -1 )
            data.setPid(cursor.getInt(index));
        
        index = cursor.getColumnIndex(FIELD_MARKETID);
        if ( index != -1 )
            data.setMarketid(cursor.getInt(index));
        
        index = cursor.getColumnIndex(FIELD_GAME);
        if ( index != -1 )
            data.setGame(cursor.getString(index));
        
        index = cursor.getColumnIndex(FIELD_COVER);
        if ( index != -1 )
            data.setCover(cursor.getString(index));
        
        index = cursor.getColumnIndex(FIELD_SURL);
        if ( index != -1 )
            data.setSurl(cursor.getString(index));
        
        index = cursor.getColumnIndex(FIELD_FILESIZE);
        if ( index != -1 )
            data.setFilesize(cursor.getInt(index));
        
        index = cursor.getColumnIndex(FIELD_MD5);
        if ( index != -1 )
            data.setMd5(cursor.getString(index));
        
        index = cursor.getColumnIndex(FIELD_PATH);
        if ( index != -1 )
            data.setPath(cursor.getString(index));
        
        index = cursor.getColumnIndex(FIELD_DOWNLOADID);
        if ( index != -1 )
            data.setDownloadid(cursor.getString(index));
        
        index = cursor.getColumnIndex(FIELD_IDENTIFIER);
        if ( index != -1 )
            data.setIdentifier(cursor.getString(index));
        
        index = cursor.getColumnIndex(FIELD_CTIME);
        if ( index != -1 )
            data.setCtime(cursor.getString(index));
        
        index = cursor.getColumnIndex(FIELD_UTIME);
        if ( index != -1 )
            data.setUtime(cursor.getString(index));
        
        index = cursor.getColumnIndex(FIELD_STATE);
        if ( index != -1 )
            data.setState(cursor.getInt(index));
        
        return data;
    }
    
    /**
     * Does nothing, so CMDBDatabase's upgrade and downgrade passes leave this table as it is.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldver, int newver) {
    }
    
    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
    
    /**
     * Only the id column carries constraints, and no column sets the index flag.
     */
    private CMDBColumn[] mColumn = new CMDBColumn[] {
            CMDBColumn.makeIntegerPK(FIELD_ID, true),
            CMDBColumn.makeInteger(FIELD_DID),
            CMDBColumn.makeInteger(FIELD_GID),
            CMDBColumn.makeInteger(FIELD_PID),
            CMDBColumn.makeInteger(FIELD_MARKETID),
            CMDBColumn.makeText(FIELD_GAME),
            CMDBColumn.makeText(FIELD_COVER),
            CMDBColumn.makeText(FIELD_SURL),
            CMDBColumn.makeInteger(FIELD_FILESIZE),
            CMDBColumn.makeText(FIELD_MD5),
            CMDBColumn.makeText(FIELD_PATH),
            CMDBColumn.makeText(FIELD_DOWNLOADID),
            CMDBColumn.makeText(FIELD_IDENTIFIER),
            CMDBColumn.makeText(FIELD_CTIME),
            CMDBColumn.makeText(FIELD_UTIME),
            CMDBColumn.makeInteger(FIELD_STATE)
    };
    
    @Override
    protected CMDBColumn[] getColumns() {
        return mColumn;
    }
    
    /**
     * Version 1 means CMDBDatabase creates the table along with a new database and calls onUpgrade
     * on every later version change.
     */
    @Override
    protected int getCreateVersion() {
        return 1;
    }
    
    public List<YKDistDownloadBean> getAllDists() {
        // id >= 0 matches every row with a non-negative id, which covers autoincremented ids.
        return find(FIELD_ID + ">= 0", null, null, FIELD_UTIME);
    }
    
    public List<YKDistDownloadBean> getValidDists() {
        return find(FIELD_STATE + "<41", null, null, FIELD_UTIME);
    }
    
    public List<YKDistDownloadBean> getDistsByState(int state) {
        return find(FIELD_STATE + "=" + state, null, null, FIELD_UTIME);
    }
    
    public YKDistDownloadBean getDist(YKDistDownloadBean dist) {
        // A null bean gives null without a query; otherwise the row is matched by did alone.
        if (dist != null) {
            return findOne(FIELD_DID + "=" + dist.getDid());
        }
        
        return null;
    }
    
    public YKDistDownloadBean getDistByDid(int did) {
        return findOne(FIELD_DID + "=" + did);
    }
    
    public YKDistDownloadBean getDistByDownloadid(long downloadid) {
        // Quoted because the column is TEXT, e.g. 57 gives downloadid='57'; rows cleared by
        // emptyDownloadid hold "0", so a lookup with 0 can match them.
        return findOne(FIELD_DOWNLOADID + "='" + downloadid + "'");
    }
    
    public YKDistDownloadBean getDistByIdentifier(String identifier) {
        // Identifiers of five characters or fewer give null without a query, the same limit
        // updateIdentifier applies before it stores one.
        if (identifier != null && identifier.length() > 5) {
            return findOne(FIELD_IDENTIFIER + "=" + DatabaseUtils.sqlEscapeString(identifier));
        }
        
        return null;
    }
    
    public YKDistDownloadBean getDistByState(int state) {
        return findOne(FIELD_STATE + "=" + state, FIELD_UTIME);
    }
    
    
    /**
     * Writes every mapped column of the bean over the row with the same did.
     */
    public void updateDist(YKDistDownloadBean dist) {
        if (dist != null) {
            set(dist, FIELD_DID + "=" + dist.getDid());
        }
    }
    
    private void updatePath(String path, YKDistDownloadBean dist) {
        // Paths of five characters or fewer are ignored and the stored path stays; emptyPath is
        // the way to clear it.
        if (dist != null && path != null && path.length() > 5) {
            set(FIELD_PATH, path, FIELD_DID + "=" + dist.getDid());
        }
    }
    private void emptyPath(YKDistDownloadBean dist) {
        if (dist != null) {
            set(FIELD_PATH, "", FIELD_DID + "=" + dist.getDid());
        }
    }
    
    /**
     * Writes the numeric id into the TEXT column, where the quoted comparison in
     * getDistByDownloadid finds it.
     */
    private void updateDownloadid(long downloadid, YKDistDownloadBean dist) {
        if (dist != null) {
            set(FIELD_DOWNLOADID, downloadid, FIELD_DID + "=" + dist.getDid());
        }
    }
    private void emptyDownloadid(YKDistDownloadBean dist) {
        // Clears to the text "0", unlike createDownload, which stores an empty string for a new
        // row.
        if (dist != null) {
            set(FIELD_DOWNLOADID, "0", FIELD_DID + "=" + dist.getDid());
        }
    }
    
    private void updateIdentifier(String identifier, YKDistDownloadBean dist) {
        if (dist != null && identifier != null && identifier.length() > 5) {
            set(FIELD_IDENTIFIER, identifier, FIELD_DID + "=" + dist.getDid());
        }
    }
    private void emptyIdentifier(YKDistDownloadBean dist) {
        if (dist != null) {
            set(FIELD_IDENTIFIER, "", FIELD_DID + "=" + dist.getDid());
        }
    }
    
    private void updateUtime(YKDistDownloadBean dist) {
        // Stamps the row with CMTimeUtils.now(). Only resumeDownload and resetDownload call this,
        // so start, pause, finish and install leave utime as it was.
        if (dist != null) {
            set(FIELD_UTIME, CMTimeUtils.now(), FIELD_DID + "=" + dist.getDid());
        }
    }
    
    private void updateState(int state, YKDistDownloadBean dist) {
        if (dist != null) {
            set(FIELD_STATE, state, FIELD_DID + "=" + dist.getDid());
        }
    }
    
    
    // States: 11 created, 21 downloading, 22 finished, 23 paused, 32 installed, 42 removed
    public void createDownload(YKDistDownloadBean dist) {
        // Only a null bean is skipped. An existing row is looked up by did; otherwise a new row is
        // inserted with an empty path and download id, both stamps taken from CMTimeUtils.now(),
        // and the waiting state.
        if (dist != null) {
            YKDistDownloadBean exist = getDist(dist);
            
            if (exist != null) {
                // A row that is already waiting or downloading is left alone; any other state,
                // such as paused or removed, is sent back to waiting.
                switch (exist.getState()) {
                    case CMDownloadBean.STATE_WAITING:
                        break;
                    
                    case CMDownloadBean.STATE_DOWNLOADING:
                        break;
                    
                    default:
                        // resetDownload clears the path and download id and refreshes utime; no
                        // other field of the passed bean is written.
                        resetDownload(dist);
                        break;
                }
            }
            else {
                dist.setPath("");
                dist.setDownloadid("");
                dist.setCtime(CMTimeUtils.now());
                dist.setUtime(CMTimeUtils.now());
                dist.setState(CMDownloadBean.STATE_WAITING);
                add(dist);
            }
        }
    }
    
    public void startDownload(String path, long downloadid, YKDistDownloadBean dist) {
        // Unlike resumeDownload, this does not refresh utime.
        if (dist != null) {
            updatePath(path, dist);
            updateDownloadid(downloadid, dist);
            updateState(CMDownloadBean.STATE_DOWNLOADING, dist);
        }
    }
    
    /**
     * Only the state changes; the path and download id stay for a later resume.
     */
    public void pauseDownload(YKDistDownloadBean dist) {
        if (dist != null) {
            updateState(CMDownloadBean.STATE_PAUSED, dist);
        }
    }
    
    public void resumeDownload(YKDistDownloadBean dist) {
        if (dist != null) {
            updateUtime(dist);
            updateState(CMDownloadBean.STATE_DOWNLOADING, dist);
        }
    }
    
    public void finishDownload(String path, String identifier, YKDistDownloadBean dist) {
        if (dist != null) {
            updatePath(path, dist);
            emptyDownloadid(dist);
            // Because the download id has been cleared, later lookups by the old id, such as
            // installDownload(long), no longer find this row; the identifier is stored instead for
            // getDistByIdentifier.
            updateIdentifier(identifier, dist);
            updateState(CMDownloadBean.STATE_DOWNLOADED, dist);
        }
    }
    
    public void finishDownload(String path, String identifier, long downloadid) {
        // Finds the row by its download id and delegates; if the lookup gives null, the delegate's
        // null check makes the call do nothing.
        YKDistDownloadBean dist = getDistByDownloadid(downloadid);
        finishDownload(path, identifier, dist);
    }
    
    public void installDownload(YKDistDownloadBean dist) {
        if (dist != null) {
            updateState(CMDownloadBean.STATE_INSTALLED, dist);
        }
    }
    
    public void installDownload(long downloadid) {
        // Like the other long overloads, this needs the download id still stored; finishDownload,
        // recoverDownload, resetDownload and removeDownload clear it.
        YKDistDownloadBean dist = getDistByDownloadid(downloadid);
        installDownload(dist);
    }
    
    public void resetDownload(YKDistDownloadBean dist) {
        if (dist != null) {
            emptyPath(dist);
            emptyDownloadid(dist);
            updateUtime(dist);
            updateState(CMDownloadBean.STATE_WAITING, dist);
        }
    }
    
    public void resetDownload(long downloadid) {
        YKDistDownloadBean dist = getDistByDownloadid(downloadid);
        resetDownload(dist);
    }
    
    public void moveDownload(String path, YKDistDownloadBean dist) {
        if (dist != null) {
            updatePath(path, dist);
        }
    }
    
    public void moveDownload(String path, long downloadid) {
        YKDistDownloadBean dist = getDistByDownloadid(downloadid);
        moveDownload(path, dist);
    }
    
    /**
     * Makes the same writes as finishDownload, but leaves the identifier as it is.
     */
    public void recoverDownload(String path, YKDistDownloadBean dist) {
        if (dist != null) {
            updatePath(path, dist);
            emptyDownloadid(dist);
            updateState(CMDownloadBean.STATE_DOWNLOADED, dist);
        }
    }
    
    /**
     * Keeps the row and only marks it removed; removeDist deletes it.
     */
    public void removeDownload(YKDistDownloadBean dist) {
        if (dist != null) {
            emptyDownloadid(dist);
            updateState(CMDownloadBean.STATE_REMOVED, dist);
        }
    }
    
    public void removeDownload(long downloadid) {
        YKDistDownloadBean dist = getDistByDownloadid(downloadid);
        removeDownload(dist);
    }
    
    
    /**
     * Deletes every row with this did and returns the result of the base class's remove; dist must
     * not be null, because it is read without a check.
     */
    public int removeDist(YKDistDownloadBean dist) {
        return remove(FIELD_DID + "=" + dist.getDid());
    }
}
