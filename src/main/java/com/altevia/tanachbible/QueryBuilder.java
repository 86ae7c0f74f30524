/*
 * Builds SQL SELECT strings for one table through SQLiteQueryBuilder. create() picks an
 * implementation by SDK level. From Honeycomb (API 11) on, it uses the six-argument buildQuery
 * overload that takes no selectionArgs; before that, it uses the seven-argument overload with
 * selectionArgs. Neither variant groups, filters groups or limits rows.
 */
package com.altevia.tanachbible;

import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;

public abstract class QueryBuilder {
    public abstract String buildQuery(String table, String[] columns, String whereClause);

    public abstract String buildQueryOrdered(String table, String[] columns, String whereClause,
            String sortOrder);

    public static QueryBuilder create() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new QueryBuilderApi11();
        } else {
            return new QueryBuilderLegacy();
        }
    }

    private static class QueryBuilderLegacy extends QueryBuilder {
        @Override
        public String buildQuery(String table, String[] columns, String whereClause) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(table);
            // In the seven-argument form the third slot is selectionArgs; the nulls fill
            // selectionArgs, groupBy, having, sortOrder and limit.
            return qb.buildQuery(columns, whereClause, null, null, null, null, null);
        }

        @Override
        public String buildQueryOrdered(String table, String[] columns, String whereClause,
                String sortOrder) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(table);
            // Here sortOrder sits in the sixth slot, after selectionArgs, groupBy and having.
            return qb.buildQuery(columns, whereClause, null, null, null, sortOrder, null);
        }
    }

    private static class QueryBuilderApi11 extends QueryBuilder {
        @Override
        public String buildQuery(String table, String[] columns, String whereClause) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(table);
            // In the six-argument form the nulls fill groupBy, having, sortOrder and limit.
            return qb.buildQuery(columns, whereClause, null, null, null, null);
        }

        @Override
        public String buildQueryOrdered(String table, String[] columns, String whereClause,
                String sortOrder) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(table);
            // Without selectionArgs, sortOrder moves up to the fifth slot.
            return qb.buildQuery(columns, whereClause, null, null, sortOrder, null);
        }
    }
}
