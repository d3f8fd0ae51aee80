/*
 * Describes one table column as a name, an SQLite type and the text of its column definition.
 * These are built once by a static factory and stay fixed afterwards, except for the index flag.
 * Each factory fills the three fields and uses one of three builders: a bare name and type, a
 * primary-key form, or a form adding UNIQUE, NOT NULL and DEFAULT. Tables such as CacheTable
 * return the resulting objects from getColumns.
 */
package cn.fentanex.framework.daoabstract;

public class Column {
	public static final String TEXT = "TEXT", INTEGER = "INTEGER",
		REAL = "REAL", BLOB = "BLOB";
	private String mName, mType, mDefinition;
	/**
	 * Only stored here. setHasIndex returns this so it can be chained after a factory call.
	 */
	private boolean mHasIndex;

	/**
	 * Private so objects come only from the static factories.
	 */
	private Column() {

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

	public Column setHasIndex(boolean hasIndex) {
		mHasIndex = hasIndex;
		return this;
	}

	private static String makeDefinition(String name, String type) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(name).append(' ').append(type);
		return stringBuilder.toString();
	}

	/**
	 * For example makeIntegerPK("_id", true) yields _id INTEGER PRIMARY KEY AUTOINCREMENT. The
	 * text and real key factories always pass false.
	 */
	private static String makePKDefinition(String name, String type,
			boolean autoIncOnInsert) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(name).append(' ').append(type);
		if (autoIncOnInsert) {
			stringBuilder.append(" PRIMARY KEY AUTOINCREMENT");
		} else {
			stringBuilder.append(" PRIMARY KEY");
		}
		return stringBuilder.toString();
	}

	private static String makeDefinition(String name, String type,
			boolean isUnique, boolean isNotNull, String defaultValue) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(name).append(' ').append(type);
		if (isUnique) {
			stringBuilder.append(" UNIQUE");
		}
		// DEFAULT is added only together with NOT NULL, so a default given with isNotNull false is
		// dropped.
		if (isNotNull) {
			// With a default this yields two spaces, as in age INTEGER NOT NULL  DEFAULT 0, and
			// SQLite ignores the extra whitespace.
			stringBuilder.append(" NOT NULL ");
			if (defaultValue != null) {
				stringBuilder.append(" DEFAULT ").append(defaultValue);
			}
		}
		return stringBuilder.toString();
	}

	public static Column makeInteger(String name) {
		Column col = new Column();
		col.mName = name;
		col.mType = INTEGER;
		col.mDefinition = makeDefinition(col.mName, col.mType);
		return col;
	}

	public static Column makeInteger(String name, boolean isUnique,
		boolean isNotNull, int defaultValue) {
		Column col = new Column();
		col.mName = name;
		col.mType = INTEGER;
		// The int is turned into its decimal text, so 5 gives DEFAULT 5.
		col.mDefinition = makeDefinition(col.mName, col.mType, isUnique,
			isNotNull, defaultValue + "");
		return col;
	}
	public static Column makeInteger(String name, boolean isUnique,
			boolean isNotNull) {
		Column col = new Column();
		col.mName = name;
		col.mType = INTEGER;
		col.mDefinition = makeDefinition(col.mName, col.mType, isUnique,
			isNotNull, null);
		return col;
	}	

	public static Column makeIntegerPK(String name, boolean autoIncOnInsert) {
		Column col = new Column();
		col.mName = name;
		col.mType = INTEGER;
		col.mDefinition = makePKDefinition(col.mName, col.mType, autoIncOnInsert);
		return col;
	}

	public static Column makeText(String name) {
		Column col = new Column();
		col.mName = name;
		col.mType = TEXT;
		col.mDefinition = makeDefinition(col.mName, col.mType);
		return col;
	}

	public static Column makeText(String name, boolean isUnique,
			boolean isNotNull, String defaultValue) {
		Column col = new Column();
		col.mName = name;
		col.mType = TEXT;
		col.mDefinition = makeDefinition(col.mName, col.mType, isUnique,
			isNotNull, '\'' + defaultValue + '\'');
		return col;
	}	
	public static Column makeText(String name, boolean isUnique,
			boolean isNotNull) {
		Column col = new Column();
		col.mName = name;
		col.mType = TEXT;
		col.mDefinition = makeDefinition(col.mName, col.mType, isUnique,
			isNotNull, null);
		return col;
	}	

	public static Column makeTextPK(String name) {
		Column col = new Column();
		col.mName = name;
		col.mType = TEXT;
		col.mDefinition = makePKDefinition(col.mName, col.mType, false);
		return col;
	}

	public static Column makeReal(String name) {
		Column col = new Column();
		col.mName = name;
		col.mType = REAL;
		col.mDefinition = makeDefinition(col.mName, col.mType);
		return col;
	}
	public static Column makeReal(String name, boolean isUnique,
		boolean isNotNull, double defaultValue) {
		Column col = new Column();
		col.mName = name;
		col.mType = REAL;
		col.mDefinition = makeDefinition(col.mName, col.mType, isUnique,
			isNotNull, String.valueOf(defaultValue));
		return col;
	}	
	public static Column makeReal(String name, boolean isUnique,
			boolean isNotNull) {
		Column col = new Column();
		col.mName = name;
		col.mType = REAL;
		col.mDefinition = makeDefinition(col.mName, col.mType, isUnique,
			isNotNull, null);
		return col;
	}	

	public static Column makeRealPK(String name) {
		Column col = new Column();
		col.mName = name;
		col.mType = REAL;
		col.mDefinition = makePKDefinition(col.mName, col.mType, false);
		return col;
	}

	/**
	 * Blob columns have only the bare name-and-type form.
	 */
	public static Column makeBlob(String name) {
		Column col = new Column();
		col.mName = name;
		col.mType = BLOB;
		col.mDefinition = makeDefinition(col.mName, col.mType);
		return col;
	}
}
