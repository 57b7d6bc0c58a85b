/*
 * Stand-in for LitePal 1.x's DataSupport (org.litepal.crud; no registry serves that LitePal): a
 * small ORM over SQLiteDatabase, see Tables. Models extend it; save() inserts a new row (or
 * rewrites the row of an object already saved), updateAll() writes only the fields that are
 * not at their Java default (0, false, null), as LitePal does.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

public class DataSupport {

	/** Row id of a saved object, 0 before it is saved. */
	long baseObjId;

	protected DataSupport() {
	}

	public synchronized boolean save() {
		try {
			SQLiteDatabase db = Tables.db(getClass());
			// Only fields of the simple column types are written, so a field holding another model
			// or a list of models is not stored; LitePal saves such associations as well.
			ContentValues values = values(false);
			if (baseObjId > 0 && db.update(Tables.table(getClass()), values, "id = ?",
					new String[] { String.valueOf(baseObjId) }) > 0) {
				return true;
			}
			long id = db.insertOrThrow(Tables.table(getClass()), null, values);
			baseObjId = id;
			return id > 0;
		} catch (RuntimeException e) {
			Log.e("LitePal", "save failed", e);
			return false;
		}
	}

	public synchronized int updateAll(String... conditions) {
		ContentValues values = values(true);
		if (values.size() == 0) {
			return 0;
		}
		return Tables.db(getClass()).update(Tables.table(getClass()), values, Tables.selection(conditions),
				Tables.args(conditions));
	}

	private ContentValues values(boolean skipDefaults) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : Tables.fields(getClass())) {
				Object v = f.get(this);
				if (!skipDefaults || !Tables.isDefault(v)) {
					Tables.put(values, f.getName(), v);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
		if (collection.isEmpty()) {
			return;
		}
		SQLiteDatabase db = Tables.db(collection.iterator().next().getClass());
		db.beginTransaction();
		try {
			for (T item : collection) {
				item.save();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
		return Tables.db(modelClass).delete(Tables.table(modelClass), Tables.selection(conditions),
				Tables.args(conditions));
	}

	public static synchronized ClusterQuery where(String... conditions) {
		ClusterQuery query = new ClusterQuery();
		query.conditions = conditions;
		return query;
	}

	public static synchronized <T> List<T> findAll(Class<T> modelClass, long... ids) {
		String selection = null;
		String[] args = null;
		if (ids != null && ids.length > 0) {
			StringBuilder in = new StringBuilder("id in (");
			args = new String[ids.length];
			for (int i = 0; i < ids.length; i++) {
				in.append(i == 0 ? "?" : ",?");
				args[i] = String.valueOf(ids[i]);
			}
			selection = in.append(")").toString();
		}
		return Tables.readAll(modelClass, Tables.db(modelClass).query(Tables.table(modelClass), null, selection,
				args, null, null, "id"));
	}

	public static synchronized <T> T findLast(Class<T> modelClass) {
		List<T> last = Tables.readAll(modelClass, Tables.db(modelClass).query(Tables.table(modelClass), null, null,
				null, null, null, "id desc", "1"));
		return last.isEmpty() ? null : last.get(0);
	}
}
