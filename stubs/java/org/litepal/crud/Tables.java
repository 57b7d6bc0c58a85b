/*
 * Part of the LitePal stand-in (org.litepal.crud): opens the database that assets/litepal.xml
 * names (<dbname>, <list><mapping class=.../>) and maps model classes to tables. A model's
 * table is its simple class name; its columns are its own and inherited non-static fields of
 * the supported types (numbers, boolean, String, Date as milliseconds), plus the row id "id".
 * Tables are created, and new fields added as columns, the first time a class is used, so the
 * <version> of litepal.xml is not needed for an upgrade.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Tables {

	private static SQLiteDatabase db;
	private static Context dbContext;
	private static final Set<Class<?>> ready = new HashSet<Class<?>>();
	private static final Map<Class<?>, List<Field>> fields = new HashMap<Class<?>, List<Field>>();

	private Tables() {
	}

	/** The open database, with the table of {@code type} in place. */
	static synchronized SQLiteDatabase db(Class<?> type) {
		Context context = LitePalApplication.getContext();
		if (db == null || dbContext != context || !db.isOpen()) {
			if (db != null && db.isOpen()) {
				db.close();
			}
			ready.clear();
			List<String> mapped = new ArrayList<String>();
			String name = readConfig(context, mapped);
			db = context.openOrCreateDatabase(name.endsWith(".db") ? name : name + ".db", Context.MODE_PRIVATE, null);
			dbContext = context;
			for (String className : mapped) {
				try {
					ensure(Class.forName(className));
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException("litepal.xml maps a missing class: " + className, e);
				}
			}
		}
		ensure(type);
		return db;
	}

	private static String readConfig(Context context, List<String> mapped) {
		String name = null;
		try {
			InputStream in = context.getAssets().open("litepal.xml");
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
					if (e != XmlPullParser.START_TAG) {
						continue;
					}
					if ("dbname".equals(parser.getName())) {
						name = parser.getAttributeValue(null, "value");
					} else if ("mapping".equals(parser.getName())) {
						mapped.add(parser.getAttributeValue(null, "class"));
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("LitePal: cannot read assets/litepal.xml", e);
		}
		if (name == null || name.trim().length() == 0) {
			throw new IllegalStateException("LitePal: litepal.xml names no <dbname>");
		}
		return name.trim();
	}

	private static void ensure(Class<?> type) {
		if (ready.contains(type)) {
			return;
		}
		String table = table(type);
		db.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
		Set<String> have = new HashSet<String>();
		Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
		try {
			while (c.moveToNext()) {
				have.add(c.getString(c.getColumnIndex("name")).toLowerCase());
			}
		} finally {
			c.close();
		}
		// New fields become columns here, but a column whose field was removed stays in the table;
		// LitePal drops such columns when the version in litepal.xml is raised.
		for (Field f : fields(type)) {
			if (!have.contains(f.getName().toLowerCase())) {
				db.execSQL("alter table " + table + " add column " + f.getName() + " " + sqlType(f.getType()));
			}
		}
		ready.add(type);
	}

	static String table(Class<?> type) {
		return type.getSimpleName();
	}

	/** The stored fields of a model, from its own class up to DataSupport; "id" is taken by the row id. */
	static synchronized List<Field> fields(Class<?> type) {
		List<Field> list = fields.get(type);
		if (list == null) {
			list = new ArrayList<Field>();
			for (Class<?> k = type; k != null && k != DataSupport.class; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && sqlType(f.getType()) != null
							&& !f.getName().equalsIgnoreCase("id")) {
						f.setAccessible(true);
						list.add(f);
					}
				}
			}
			fields.put(type, list);
		}
		return list;
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
				|| t == Date.class) {
			return "integer";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "real";
		}
		if (t == String.class || t == char.class || t == Character.class) {
			return "text";
		}
		// Any other type, such as another model or a collection, gives null, so that field gets no
		// column and is never read or written; LitePal maps such fields to associations between
		// tables.
		return null;
	}

	/** True when the value is what a new object's field holds: 0, false or null. */
	static boolean isDefault(Object v) {
		if (v == null) {
			return true;
		}
		if (v instanceof Boolean) {
			return !((Boolean) v);
		}
		if (v instanceof Character) {
			return ((Character) v) == 0;
		}
		return v instanceof Number && ((Number) v).doubleValue() == 0;
	}

	static void put(ContentValues values, String column, Object v) {
		if (v == null) {
			values.putNull(column);
		} else if (v instanceof Date) {
			values.put(column, ((Date) v).getTime());
		} else if (v instanceof Boolean) {
			values.put(column, ((Boolean) v) ? 1 : 0);
		} else if (v instanceof Long) {
			values.put(column, (Long) v);
		} else if (v instanceof Number && (v instanceof Float || v instanceof Double)) {
			values.put(column, ((Number) v).doubleValue());
		} else if (v instanceof Number) {
			values.put(column, ((Number) v).intValue());
		} else {
			values.put(column, v.toString());
		}
	}

	/** Builds one object of {@code type} from the cursor's current row. */
	static <T> T read(Class<T> type, Cursor c) throws Exception {
		java.lang.reflect.Constructor<T> make = type.getDeclaredConstructor();
		make.setAccessible(true);
		T obj = make.newInstance();
		((DataSupport) obj).baseObjId = c.getLong(c.getColumnIndex("id"));
		for (Field f : fields(type)) {
			int i = c.getColumnIndex(f.getName());
			if (i < 0 || c.isNull(i)) {
				continue;
			}
			Class<?> t = f.getType();
			if (t == int.class || t == Integer.class) {
				f.set(obj, c.getInt(i));
			} else if (t == long.class || t == Long.class) {
				f.set(obj, c.getLong(i));
			} else if (t == short.class || t == Short.class) {
				f.set(obj, c.getShort(i));
			} else if (t == byte.class || t == Byte.class) {
				f.set(obj, (byte) c.getInt(i));
			} else if (t == boolean.class || t == Boolean.class) {
				f.set(obj, c.getInt(i) != 0);
			} else if (t == float.class || t == Float.class) {
				f.set(obj, c.getFloat(i));
			} else if (t == double.class || t == Double.class) {
				f.set(obj, c.getDouble(i));
			} else if (t == Date.class) {
				f.set(obj, new Date(c.getLong(i)));
			} else if (t == char.class || t == Character.class) {
				String s = c.getString(i);
				f.set(obj, s.length() > 0 ? s.charAt(0) : (char) 0);
			} else {
				f.set(obj, c.getString(i));
			}
		}
		return obj;
	}

	static <T> List<T> readAll(Class<T> type, Cursor c) {
		List<T> list = new ArrayList<T>();
		try {
			while (c.moveToNext()) {
				list.add(read(type, c));
			}
		} catch (Exception e) {
			throw new IllegalStateException("LitePal: cannot build " + type.getName(), e);
		} finally {
			c.close();
		}
		return list;
	}

	static String[] args(String[] conditions) {
		if (conditions == null || conditions.length < 2) {
			return null;
		}
		String[] a = new String[conditions.length - 1];
		System.arraycopy(conditions, 1, a, 0, a.length);
		return a;
	}

	static String selection(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}
}
