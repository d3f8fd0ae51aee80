/*
 * Describes SQLite columns. Each factory fills in a name, one of the four type constants and a
 * definition fragment such as "id INTEGER PRIMARY KEY AUTOINCREMENT", built by the private
 * makeDefinition and makePKDefinition helpers. Instances come only from the factories, and
 * afterwards only the index flag can change.
 */
package com.evlerio.common.data.db.common;

public class CMDBColumn {
    
    /**
     * SQLite storage type names, written verbatim into the definition text.
     */
    public static final String INTEGER = "INTEGER";
    public static final String TEXT = "TEXT";
    public static final String REAL = "REAL";
    public static final String BLOB = "BLOB";
    
    private String mName;
    private String mType;
    /**
     * Text of the form "name TYPE" plus any constraints, set once by a factory.
     */
    private String mDefinition;
    private boolean mHasIndex;
    
    /**
     * Private, so every instance comes from a factory that sets name, type and definition
     * together.
     */
    private CMDBColumn() {
    }
    
    public String getName() {
        return mName;
    }
    
    public String getType() {
        return mType;
    }
    
    public String getDefinition() {
        return mDefinition;
    }
    
    public boolean hasIndex() {
        return mHasIndex;
    }
    
    /**
     * Returns this, so the call chains onto a factory, e.g. makeInteger("did").setHasIndex(true);
     * the flag starts false.
     */
    public CMDBColumn setHasIndex(boolean hasIndex) {
        mHasIndex = hasIndex;
        return this;
    }
    
    private static String makeDefinition(String column, String type) {
        final StringBuilder builder = new StringBuilder();
        builder.append(column).append(' ').append(type);
        
        return builder.toString();
    }
    
    /**
     * For example ("id", INTEGER, true) gives "id INTEGER PRIMARY KEY AUTOINCREMENT", and false
     * gives "id INTEGER PRIMARY KEY".
     */
    private static String makePKDefinition(String column, String type, boolean autoincrement) {
        final StringBuilder builder = new StringBuilder();
        builder.append(column).append(' ').append(type);
        if ( autoincrement ) {
            builder.append(" PRIMARY KEY AUTOINCREMENT");
        } else {
            builder.append(" PRIMARY KEY");
        }
        
        return builder.toString();
    }
    
    /**
     * The default is written only when notNULL is true, so a defVal passed with notNULL false is
     * dropped; e.g. ("n", INTEGER, true, true, "0") gives "n INTEGER UNIQUE NOT NULL  DEFAULT 0",
     * with two spaces before DEFAULT.
     */
    private static String makeDefinition(String column, String type, boolean unique, boolean notNULL, String defVal) {
        final StringBuilder builder = new StringBuilder();
        builder.append(column).append(' ').append(type);
        
        if ( unique ) {
            builder.append(" UNIQUE");
        }
        
        if ( notNULL ) {
            builder.append(" NOT NULL ");
            if ( defVal != null ) {
                builder.append(" DEFAULT ").append(defVal);
            }
        }
        
        return builder.toString();
    }
    
    public static CMDBColumn makeInteger(String column) {
        CMDBColumn col = new CMDBColumn();
        col.mName = column;
        col.mType = INTEGER;
        col.mDefinition = makeDefinition(column, INTEGER);
        return col;
    }
    
    public static CMDBColumn makeInteger(String column, boolean unique, boolean notNULL, int defVal) {
        CMDBColumn col = new CMDBColumn();
        col.mName = column;
        col.mType = INTEGER;
        // The int default becomes its decimal text, e.g. 5 gives DEFAULT 5 when notNULL is true.
        col.mDefinition = makeDefinition(column, INTEGER, unique, notNULL, "" + defVal);
        return col;
    }
    
    public static CMDBColumn makeInteger(String column, boolean unique, boolean notNULL) {
        CMDBColumn col = new CMDBColumn();
        col.mName = column;
        col.mType = INTEGER;
        col.mDefinition = makeDefinition(column, INTEGER, unique, notNULL, null);
        return col;
    }
    
    public static CMDBColumn makeIntegerPK(String column, boolean autoincrement) {
        CMDBColumn col = new CMDBColumn();
        col.mName = column;
        col.mType = INTEGER;
        col.mDefinition = makePKDefinition(column, INTEGER, autoincrement);
        return col;
    }
    
    public static CMDBColumn makeText(String column) {
        CMDBColumn col = new CMDBColumn();
        col.mName = column;
        col.mType = TEXT;
        col.mDefinition = makeDefinition(column, TEXT);
        return col;
    }
    
    public static CMDBColumn makeText(String column, boolean unique, boolean notNULL, String defVal) {
        CMDBColumn col = new CMDBColumn();
        col.mName = column;
        col.mType = TEXT;
        // Wraps the default in single quotes as a SQL string literal, e.g. abc gives DEFAULT 'abc'
        // when notNULL is true.
        col.mDefinition = makeDefinition(column, TEXT, unique, notNULL, "'" + defVal + "'");
        return col;
    }
    
    public static CMDBColumn makeText(String column, boolean unique, boolean notNULL) {
        CMDBColumn col = new CMDBColumn();
        col.mName = column;
        col.mType = TEXT;
        col.mDefinition = makeDefinition(column, TEXT, unique, notNULL, null);
        return col;
    }
    
    public static CMDBColumn makeTextPK(String column) {
        CMDBColumn col = new CMDBColumn();
        col.mName = column;
        col.mType = TEXT;
        // SQLite allows AUTOINCREMENT only on an integer primary key, so the flag is passed as
        // false.
        col.mDefinition = makePKDefinition(column, TEXT, false);
        return col;
    }
    
    public static CMDBColumn makeReal(String column) {
        CMDBColumn col = new CMDBColumn();
        col.mName = column;
        col.mType = REAL;
        col.mDefinition = makeDefinition(column, REAL);
        return col;
    }
    
    public static CMDBColumn makeReal(String column, boolean unique, boolean notNULL, double defVal) {
        CMDBColumn col = new CMDBColumn();
        col.mName = column;
        col.mType = REAL;
        // String.valueOf on a double writes a decimal form, e.g. 2 gives DEFAULT 2.0 and 1.5 gives
        // DEFAULT 1.5.
        col.mDefinition = makeDefinition(column, REAL, unique, notNULL, String.valueOf(defVal));
        return col;
    }
    
    public static CMDBColumn makeReal(String column, boolean unique, boolean notNULL) {
        CMDBColumn col = new CMDBColumn();
        col.mName = column;
        col.mType = REAL;
        col.mDefinition = makeDefinition(column, REAL, unique, notNULL, null);
        return col;
    }
    
    public static CMDBColumn makeRealPK(String column) {
        CMDBColumn col = new CMDBColumn();
        col.mName = column;
        col.mType = REAL;
        col.mDefinition = makePKDefinition(column, REAL, false);
        return col;
    }
    
    public static CMDBColumn makeBlob(String column) {
        CMDBColumn col = new CMDBColumn();
        col.mName = column;
        col.mType = BLOB;
        col.mDefinition = makeDefinition(column, BLOB);
        return col;
    }
}
