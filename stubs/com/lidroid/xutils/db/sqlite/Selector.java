// Stand-in for xUtils 2's Selector (com.lidroid.xutils.db.sqlite): a working query description for DbUtils.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();
    private String orderBy;
    private int limit;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Adds "column op ?" (joined by AND); a null value with = or != becomes IS NULL / IS NOT NULL. */
    public Selector where(String column, String op, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('"').append(column).append('"');
        if (value == null && "=".equals(op.trim())) {
            where.append(" IS NULL");
        } else if (value == null && ("!=".equals(op.trim()) || "<>".equals(op.trim()))) {
            where.append(" IS NOT NULL");
        } else {
            where.append(' ').append(op).append(" ?");
            args.add(value);
        }
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy = '"' + column + '"' + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE clause with ? placeholders, or null for every row. */
    public String getWhere() {
        return where.length() > 0 ? where.toString() : null;
    }

    public List<Object> getArgs() {
        return args;
    }

    public String getOrderBy() {
        return orderBy;
    }

    /** The row limit, or null for none. */
    public String getLimit() {
        return limit > 0 ? String.valueOf(limit) : null;
    }
}
