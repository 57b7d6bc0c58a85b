/*
 * Part of the LitePal stand-in (org.litepal.crud): the query that DataSupport.where(...) starts.
 * The first condition is the SQL after WHERE, the rest its ? arguments; order() and limit()
 * add ORDER BY and LIMIT.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	String[] conditions;
	private String orderBy;
	private String limit;

	ClusterQuery() {
	}

	public ClusterQuery order(String column) {
		orderBy = column;
		return this;
	}

	public ClusterQuery limit(int value) {
		limit = String.valueOf(value);
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		synchronized (DataSupport.class) {
			return Tables.readAll(modelClass, Tables.db(modelClass).query(Tables.table(modelClass), null,
					Tables.selection(conditions), Tables.args(conditions), null, null, orderBy, limit));
		}
	}

	public int count(Class<?> modelClass) {
		synchronized (DataSupport.class) {
			android.database.Cursor c = Tables.db(modelClass).query(Tables.table(modelClass),
					new String[] { "count(1)" }, Tables.selection(conditions), Tables.args(conditions), null, null, null);
			try {
				return c.moveToFirst() ? c.getInt(0) : 0;
			} finally {
				c.close();
			}
		}
	}
}
