/*
 * Generic ORMLite data-access base class. Most methods wrap one ORMLite call in a thread-bound
 * transaction: get the subclass's Dao from getDao(), start a thread connection, turn auto-commit
 * off, run the call and commit, then end the thread connection in finally. An exception raised
 * inside that transaction is logged under LOG_TAG and rolled back. It becomes a sentinel result
 * instead of being rethrown: -1 for counts, null for lists, entities and statuses, so callers must
 * check return values. Query helpers turn arrays or maps into AND-joined equality WHERE clauses,
 * with optional ordering and offset/limit paging. Subclasses supply getDao() and setLogTag().
 */
package com.app.im.db.dao;

import android.content.Context;

import com.app.im.db.DBHelper;
import com.app.library.utils.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;

import java.security.InvalidParameterException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 数据库操作的基类
 *
 * @param <T>  实体类
 * @param <ID> 类的id类型
 */
public abstract class BaseDao<T, ID> {

    /**
     * Database helper resolved once in the constructor; no method in this class reads it, and it
     * is protected so subclasses can reach it.
     */
    protected DBHelper mHelper;
    /**
     * Holds the application context rather than the caller's, so an Activity passed to the
     * constructor is not retained by the DAO.
     */
    protected Context mContext;
    /**
     * Tag passed to LogUtil.w on every failure path; set once from setLogTag() in the constructor.
     */
    protected String LOG_TAG;

    /**
     * 新增保存对象
     *
     * @param obj 插入的对象实例
     * @return 操作的返回的影响的行数
     */
    public int save(T obj) {
        // getDao() is called per operation, so the subclass decides whether this is a cached Dao
        // or a fresh one.
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        int rowNumber = 0;
        try {
            // startThreadConnection binds a connection to the current thread, and the create below
            // runs on it; commit, rollBack and endThreadConnection all receive this same conn.
            conn = dao.startThreadConnection();
            // With auto-commit off, the insert only becomes durable at commit(); if create throws,
            // rollBack discards it.
            dao.setAutoCommit(conn, false);
            // rowNumber is the value ORMLite's create returns, normally 1 for one inserted row.
            rowNumber = dao.create(obj);
            dao.commit(conn);
        } catch (Exception e) {
            // The catch takes any Exception, not only SQLException, so a runtime error inside
            // create is also reported as -1 instead of propagating.
            LogUtil.w(LOG_TAG, " Dao.save() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.save.rollback() fail:" + e.toString());
            }
            // The finally block still runs after this return, so the thread connection is released
            // on the failure path as well as on success.
            return -1;
        } finally {
            try {
                // A failure to end the thread connection is only logged and does not change the
                // value already chosen for return.
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.save.endThreadConnection() fail:" + e.toString());
            }
        }
        return rowNumber;
    }

    /**
     * 新增保存对象的List
     *
     * @param list 插入的对象的List的实例
     * @return 批量操作所影响的行数
     */
    public int saveList(List<T> list) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        int rowNumber = 0;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // rowNumber counts loop iterations, not create's return values: inserting 3 items
            // yields 3. If the second create throws, everything inserted so far is rolled back and
            // -1 is returned, never a partial count. An empty list commits nothing and returns 0.
            // A null list throws inside the try and also returns -1.
            for (T t : list) {
                dao.create(t);
                rowNumber++;
            }
            // One commit covers the whole list, so the batch is stored all-or-nothing.
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.saveList() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.saveList.rollBack() fail:" + e.toString());
            }
            // -1 cannot be mistaken for a count, since a successful run returns 0 or more.
            return -1;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.saveList.endThreadConnection() fail:" + e.toString());
            }
        }
        return rowNumber;
    }

    /**
     * 保存或更新一个对象
     *
     * @param obj 插入的对象实例
     */
    public Dao.CreateOrUpdateStatus saveOrUpdate(T obj) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        // Stays null unless createOrUpdate completes; the returned status reports whether the row
        // was created or updated and how many lines changed.
        Dao.CreateOrUpdateStatus status = null;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // createOrUpdate decides by the object's id: a row with that id is updated, otherwise
            // a new row is inserted.
            status = dao.createOrUpdate(obj);
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.saveOrUpdate() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.saveOrUpdate.rollBack() fail:" + e.toString());
            }
            // Null is the failure signal here, so callers must null-check before reading the
            // status.
            return null;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.saveOrUpdate.endThreadConnection() fail:" + e.toString());
            }
        }
        return status;
    }

    /**
     * 保存或更新对象的List
     *
     * @param list 插入的对象的List的实例
     * @return 批量操作所影响的行数
     */
    public int saveOrUpdateList(List<T> list) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        int rowNumber = 0;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // Each element adds one to rowNumber whether it was inserted or updated; two new
            // entities and one existing one give 3. Any failure rolls back the whole list and
            // returns -1.
            for (T t : list) {
                dao.createOrUpdate(t);
                rowNumber++;
            }
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.saveOrUpdateList() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.saveOrUpdateList.rollBack() fail:" + e.toString());
            }
            return -1;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.saveOrUpdateList.endThreadConnection() fail:" + e.toString());
            }
        }

        return rowNumber;
    }

    /**
     * 保存一个对象，如果不存在
     *
     * @param obj 插入的对象的实例
     * @return 返回已存在的实例对应数据库的实例
     */
    public T saveIfNotExist(T obj) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        // The catch block below has no return statement, so after a failure result is still null,
        // and that null is returned once finally has run.
        T result = null;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // createIfNotExists looks obj up by its id and returns the stored row if one exists;
            // otherwise it inserts obj and returns obj itself.
            result = dao.createIfNotExists(obj);
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.saveOrUpdate() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.saveOrUpdate.rollBack() fail:" + e.toString());
            }
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.saveOrUpdate.endThreadConnection() fail:" + e.toString());
            }
        }
        return result;
    }

    /**
     * 删除实体
     *
     * @param obj 实体
     * @return 操作的返回的影响的行数
     */
    public int delete(T obj) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        int rowNumber = 0;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // ORMLite deletes by the entity's id, so only obj's id field matters; 0 means no row
            // had that id.
            rowNumber = dao.delete(obj);
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.delete() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.delete.rollBack() fail:" + e.toString());
            }
            return -1;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.delete.endThreadConnection() fail:" + e.toString());
            }
        }

        return rowNumber;
    }

    /**
     * 删除列表
     *
     * @param list 实体集合
     * @return 操作的返回的影响的行数
     */
    public int deleteList(List<T> list) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        int rowNumber = 0;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // Rows are matched by the ids of the listed entities in one statement; the result is
            // the database's count, which is smaller than list.size() when some ids are not
            // present.
            rowNumber = dao.delete(list);
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.deleteList() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.deleteList.rollBack() fail:" + e.toString());
            }
            return -1;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.deleteList.endThreadConnection() fail:" + e.toString());
            }
        }
        return rowNumber;
    }

    /**
     * 通过条件删除
     *
     * @param columnNames 表列属性名
     * @param columnValue 表列属性值
     * @return 操作的返回的影响的行数
     */
    public int deleteByColumn(String[] columnNames, Object[] columnValue) {
        // Matching rows are loaded first through queryByColumns, which runs and commits in its own
        // transaction. The delete below is a second, separate transaction.
        List<T> list = queryByColumns(columnNames, columnValue);
        // A failed lookup (null) and no match (empty list) both return -1, the same value as a
        // failed delete, so -1 from this method does not by itself mean an error.
        if (list == null || list.isEmpty()) {
            return -1;
        }
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        int rowNumber = 0;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // Deletes by the ids of the loaded entities. For example, names {"a","b"} with values
            // {1,2} remove exactly the rows loaded by a = 1 AND b = 2.
            rowNumber = dao.delete(list);
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.deleteByColumn() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.deleteByColumn.rollBack() fail:" + e.toString());
            }
            return -1;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.deleteByColumn.endThreadConnection() fail:" + e.toString());
            }
        }
        return rowNumber;
    }

    /**
     * 删除单个
     *
     * @param id 对象的id
     * @return 操作的返回的影响的行数
     */
    public int deleteById(ID id) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        int rowNumber = 0;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // Returns 0 when no row has this id, and -1 only when an exception occurred.
            rowNumber = dao.deleteById(id);
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.deleteById() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.deleteById.rollBack() fail:" + e.toString());
            }
            return -1;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.deleteById.endThreadConnection() fail:" + e.toString());
            }
        }
        return rowNumber;
    }

    /**
     * Deletes every row whose id appears in list, in one transaction. Returns the number of rows
     * the database reports as removed, or -1 on failure.
     */
    public int deleteByIds(List<ID> list) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        int rowNumber = 0;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            rowNumber = dao.deleteIds(list);
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.deleteByIds() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.deleteByIds.rollBack() fail:" + e.toString());
            }
            return -1;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.deleteByIds.endThreadConnection() fail:" + e.toString());
            }
        }
        return rowNumber;
    }

    /**
     * 删除对象
     *
     * @return 操作的返回的影响的行数
     */
    public int deleteByBuilder(DeleteBuilder<T, ID> builder) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        PreparedDelete<T> prepareDelete = null;
        int rowNumber = 0;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // prepare() runs inside the try, so an error while building the statement is reported
            // as -1, the same as a database failure.
            prepareDelete = builder.prepare();
            // The builder's WHERE clause selects the rows; a DeleteBuilder with no where() deletes
            // every row of the table.
            rowNumber = dao.delete(prepareDelete);
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.deleteByBuilder() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.deleteByBuilder.rollBack() fail:" + e.toString());
            }
            return -1;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.deleteByBuilder.endThreadConnection() fail:" + e.toString());
            }
        }
        return rowNumber;
    }


    /**
     * 更新对象
     *
     * @param obj 更新对象实体
     * @return 操作的返回的影响的行数
     */
    public int update(T obj) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        int rowNumber = 0;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // Updates the row with obj's id, writing all of its fields; 0 means no row had that
            // id.
            rowNumber = dao.update(obj);
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.update() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.update.rollBack() fail:" + e.toString());
            }
            return -1;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.update.endThreadConnection() fail:" + e.toString());
            }
        }
        return rowNumber;
    }

    /**
     * 更新对象
     *
     * @return 操作的返回的影响的行数
     */
    public int updateByBuilder(UpdateBuilder<T, ID> builder) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        PreparedUpdate<T> prepareUpdate = null;
        int rowNumber = 0;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // ORMLite's prepare() throws when no SET value has been added to the UpdateBuilder,
            // and that ends here as -1.
            prepareUpdate = builder.prepare();
            rowNumber = dao.update(prepareUpdate);
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.updateByBuilder() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.updateByBuilder.rollBack() fail:" + e.toString());
            }
            return -1;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.updateByBuilder.endThreadConnection() fail:" + e.toString());
            }
        }

        return rowNumber;
    }

    /**
     * 查询所有表内容
     *
     * @return 列集
     */
    public List<T> queryAll() {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        List<T> list = null;
        try {
            conn = dao.startThreadConnection();
            // Reads also run inside a transaction on the thread connection; the commit only ends
            // the read and changes no data.
            dao.setAutoCommit(conn, false);
            // An empty table gives an empty list, while null from this method means the query
            // failed.
            list = dao.queryForAll();
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.queryAll() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.queryAll.rollBack() fail:" + e.toString());
            }
            return null;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.queryAll.endThreadConnection() fail:" + e.toString());
            }
        }
        return list;
    }

    /**
     * 按指定条件获取列表
     *
     * @param builder 查询条件
     */
    public List<T> queryByBuilder(QueryBuilder<T, ID> builder) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        List<T> list = null;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // The caller's builder is prepared inside the try, so errors in building and in
            // querying both return null.
            list = dao.query(builder.prepare());
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.queryByBuilder() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.queryByBuilder.rollBack() fail:" + e.toString());
            }
            return null;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.queryByBuilder.endThreadConnection() fail:" + e.toString());
            }
        }
        return list;
    }

    /**
     * 通过单个字段，查询数据记录
     *
     * @param columnName  字段名
     * @param columnValue 字段值
     * @return 记录列表
     */
    public List<T> queryByColumn(String columnName, Object columnValue) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        List<T> list = null;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
            // columnName must be a column of the Dao's table; ORMLite rejects an unknown name with
            // an exception, which the catch turns into null.
            queryBuilder.where().eq(columnName, columnValue);
            list = dao.query(queryBuilder.prepare());
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.queryByColumn() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.queryByColumn.rollBack() fail:" + e.toString());
            }
            return null;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.queryByColumn.endThreadConnection() fail:" + e.toString());
            }
        }
        return list;
    }

    /**
     * 通过多个字段，查询数据记录
     *
     * @param columnName  字段名
     * @param columnValue 字段值
     * @return 记录列表
     */
    public List<T> queryByColumns(String[] columnName, Object[] columnValue) {
        if (columnName.length != columnName.length) {
            throw new InvalidParameterException("params size is not equal");
        }
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        List<T> list = null;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
            // where() is taken once, and each eq or and() call below appends to that same Where
            // object.
            Where<T, ID> where = queryBuilder.where();
            // The first pair opens the clause and each later pair is joined with and(): names
            // {"a","b","c"} with values {1,2,3} give a = 1 AND b = 2 AND c = 3. Values are read at
            // the same index as names, so a shorter value array raises an index error that the
            // catch turns into null.
            for (int i = 0; i < columnName.length; i++) {
                if (i == 0) {
                    where.eq(columnName[i], columnValue[i]);
                } else {
                    where.and().eq(columnName[i], columnValue[i]);
                }
            }
            list = dao.query(queryBuilder.prepare());
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.queryByColumns() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.queryByColumns.rollBack() fail:" + e.toString());
            }
            return null;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.queryByColumns.endThreadConnection() fail:" + e.toString());
            }
        }
        return list;
    }

    /**
     * 通过Map属性参数查询对应集
     *
     * @param map 参数包装
     */
    public List<T> queryByColumnsMap(Map<String, Object> map) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        List<T> list = null;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
            // A null or empty map skips where() entirely, so the query has no WHERE clause and
            // returns every row.
            if (map != null && !map.isEmpty()) {
                Where<T, ID> where = queryBuilder.where();
                int i = 0;
                Set<Entry<String, Object>> params = map.entrySet();
                // The counter i only marks the first entry. Clause order follows the map's
                // iteration order, so {a=1, b=2} gives a = 1 AND b = 2. All terms are ANDed, so
                // that order does not change which rows match.
                for (Entry<String, Object> param : params) {
                    String key = param.getKey();
                    Object value = param.getValue();
                    if (i == 0) {
                        where.eq(key, value);
                    } else {
                        where.and().eq(key, value);
                    }
                    i++;
                }
            }
            list = dao.query(queryBuilder.prepare());
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.queryByColumnsMap() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.queryByColumnsMap.rollBack() fail:" + e.toString());
            }
            return null;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.queryByColumnsMap.endThreadConnection() fail:" + e.toString());
            }
        }
        return list;
    }

    /**
     * 通过Map属性参数查询对应集
     *
     * @param map       参数包装
     * @param fieldName 字段，用于排序
     * @param ascending 是否升序
     */
    public List<T> queryByColumnsMap(Map<String, Object> map, String fieldName, boolean ascending) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        List<T> list = null;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
            if (map != null && !map.isEmpty()) {
                Where<T, ID> where = queryBuilder.where();
                int i = 0;
                Set<Entry<String, Object>> params = map.entrySet();
                for (Entry<String, Object> param : params) {
                    String key = param.getKey();
                    Object value = param.getValue();
                    if (i == 0) {
                        where.eq(key, value);
                    } else {
                        where.and().eq(key, value);
                    }
                    i++;
                }
            }
            // Ordering applies to the whole result; fieldName is a column name and, like the map
            // keys, an unknown one makes the query fail and return null.
            queryBuilder.orderBy(fieldName, ascending);
            list = dao.query(queryBuilder.prepare());
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.queryByColumnsMap() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.queryByColumnsMap.rollBack() fail:" + e.toString());
            }
            return null;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.queryByColumnsMap.endThreadConnection() fail:" + e.toString());
            }
        }
        return list;
    }

    /**
     * 通过Map属性参数查询对应集的第一个实例
     *
     * @param map       参数包装
     * @param fieldName 字段，用于排序
     * @param ascending 是否升序
     */
    public T queryForFirst(Map<String, Object> map, String fieldName, boolean ascending) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        T t = null;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
            if (map != null && !map.isEmpty()) {
                Where<T, ID> where = queryBuilder.where();
                int i = 0;
                Set<Entry<String, Object>> params = map.entrySet();
                for (Entry<String, Object> param : params) {
                    String key = param.getKey();
                    Object value = param.getValue();
                    if (i == 0) {
                        where.eq(key, value);
                    } else {
                        where.and().eq(key, value);
                    }
                    i++;
                }
            }
            // Sorting before taking one row makes this a min or max lookup: with ascending false
            // on a numeric column it returns the matching row with the largest value.
            queryBuilder.orderBy(fieldName, ascending);
            // queryForFirst gives the first row of the sorted result, or null when nothing
            // matches, so null here can mean either no match or a failure.
            t = dao.queryForFirst(queryBuilder.prepare());
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.page() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.page.rollBack() fail:" + e.toString());
            }
            return null;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.page.endThreadConnection() fail:" + e.toString());
            }
        }
        return t;
    }

    /**
     * 按字段查询，支持分页
     *
     * @param map     参数包装
     * @param offset  游标开始
     * @param records 记录条数
     */
    public List<T> page(Map<String, Object> map, int offset, int records) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        List<T> list = null;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // offset and limit count rows, not pages: offset 20 with records 10 returns rows 21 to
            // 30 of the filtered result. With no ordering, which rows fall in that window depends
            // on the database's natural row order.
            QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder().offset((long) offset).limit((long) records);
            if (map != null && !map.isEmpty()) {
                Where<T, ID> where = queryBuilder.where();
                int i = 0;
                Set<Entry<String, Object>> params = map.entrySet();
                for (Entry<String, Object> param : params) {
                    String key = param.getKey();
                    Object value = param.getValue();
                    if (i == 0) {
                        where.eq(key, value);
                    } else {
                        where.and().eq(key, value);
                    }
                    i++;
                }
            }
            list = dao.query(queryBuilder.prepare());
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.page() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.page.rollBack() fail:" + e.toString());
            }
            return null;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.page.endThreadConnection() fail:" + e.toString());
            }
        }
        return list;
    }

    /**
     * 按特定字段，查询并排序，支持分页
     *
     * @param map       参数包装
     * @param fromIndex 开始位置
     * @param pageSize  记录条数
     * @param fileName  字段
     * @param ascending 是否升序
     */
    public List<T> page(Map<String, Object> map, int fromIndex, int pageSize, String fileName, boolean ascending) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        List<T> list = null;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // fromIndex is a row offset, not a page number: fromIndex 40 with pageSize 20 returns
            // the 41st to 60th rows after sorting by fileName. Offset, limit and order set before
            // where() are all kept when prepare() builds the statement.
            QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder().offset((long) fromIndex)
                    .limit((long) pageSize).orderBy(fileName, ascending);
            if (map != null && !map.isEmpty()) {
                Where<T, ID> where = queryBuilder.where();
                int i = 0;
                Set<Entry<String, Object>> params = map.entrySet();
                for (Entry<String, Object> param : params) {
                    String key = param.getKey();
                    Object value = param.getValue();
                    if (i == 0) {
                        where.eq(key, value);
                    } else {
                        where.and().eq(key, value);
                    }
                    i++;
                }
            }
            list = dao.query(queryBuilder.prepare());
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.page() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.page.rollBack() fail:" + e.toString());
            }
            return null;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.page.endThreadConnection() fail:" + e.toString());
            }
        }
        return list;
    }

    /**
     * 根据条件分页查询
     *
     * @param map        条件字段集
     * @param pageNumber 页码
     * @param pageSize   页码数量
     */
    public List<T> pageQuery(Map<String, Object> map, int pageNumber, int pageSize) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        List<T> list = null;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // Turns a 1-based page number into a row offset: pageNumber 3 with pageSize 20 gives
            // offset (3 - 1) * 20 = 40, so rows 41 to 60 come back, and pageNumber 1 starts at
            // offset 0. The product is computed in int and only then widened to long.
            QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder()
                    .offset((long) ((pageNumber - 1) * pageSize)).limit((long) pageSize);
            if (map != null && !map.isEmpty()) {
                Where<T, ID> where = queryBuilder.where();
                int i = 0;
                Set<Entry<String, Object>> params = map.entrySet();
                for (Entry<String, Object> param : params) {
                    String key = param.getKey();
                    Object value = param.getValue();
                    if (i == 0) {
                        where.eq(key, value);
                    } else {
                        where.and().eq(key, value);
                    }
                    i++;
                }
            }
            list = dao.query(queryBuilder.prepare());
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.pageQuery() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.pageQuery.rollBack() fail:" + e.toString());
            }
            return null;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.pageQuery.endThreadConnection() fail:" + e.toString());
            }
        }
        return list;
    }

    /**
     * 按字段查询并排序，支持分页，支持排序
     *
     * @param map        参数包装
     * @param fieldName  排序字段
     * @param asc        是否升序
     * @param pageNumber 页码
     * @param pageSize   页码数量
     */
    public List<T> pageQuery(Map<String, Object> map, String fieldName, boolean asc, int pageNumber, int pageSize) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        List<T> list = null;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // Same 1-based page arithmetic as the unsorted overload, but rows are sorted by
            // fieldName before the offset applies: pageNumber 2 with pageSize 15 skips the first
            // 15 sorted rows and returns the next 15.
            QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder()
                    .offset((long) ((pageNumber - 1) * pageSize)).limit((long) pageSize).orderBy(fieldName, asc);
            if (map != null && !map.isEmpty()) {
                Where<T, ID> where = queryBuilder.where();
                int i = 0;
                Set<Entry<String, Object>> params = map.entrySet();
                for (Entry<String, Object> param : params) {
                    String key = param.getKey();
                    Object value = param.getValue();
                    if (i == 0) {
                        where.eq(key, value);
                    } else {
                        where.and().eq(key, value);
                    }
                    i++;
                }
            }
            list = dao.query(queryBuilder.prepare());
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.pageQuery() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.pageQuery.rollBack() fail:" + e.toString());
            }
            return null;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.pageQuery.endThreadConnection() fail:" + e.toString());
            }
        }
        return list;
    }

    /**
     * 根据id查询
     *
     * @param id id
     */
    public T queryById(ID id) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        T t = null;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // Null comes back both when no row has this id and, through the catch, when the lookup
            // fails.
            t = dao.queryForId(id);
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.queryById() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.queryById.rollBack() fail:" + e.toString());
            }
            return null;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.queryById.endThreadConnection() fail:" + e.toString());
            }
        }
        return t;
    }


    /**
     * 判断表是否存在
     */
    public boolean isTableExists() {
        boolean result = false;
        try {
            // Runs without a thread connection or transaction; an SQLException is logged and
            // reported as false, the same answer as for a missing table.
            result = getDao().isTableExists();
        } catch (SQLException e) {
            LogUtil.w(LOG_TAG, " Dao.isTableExists() fail:" + e.toString());
        }
        return result;
    }


    /**
     * 计算表内数据
     */
    public long count() {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        long number = 0;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // countOf counts every row in the table; failure returns -1, so 0 means an empty
            // table.
            number = dao.countOf();
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.count() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.count.rollBack() fail:" + e.toString());
            }
            return -1;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.count.endThreadConnection() fail:" + e.toString());
            }
        }
        return number;
    }

    /**
     * Counts the rows matching a caller-built query inside one transaction, returning -1 on
     * failure.
     */
    public long countByBuilder(QueryBuilder<T, ID> builder) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        long number = 0;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            // ORMLite's countOf accepts only a query prepared after builder.setCountOf(true); a
            // plain select makes it throw, and that ends here as -1.
            number = dao.countOf(builder.prepare());
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.countByBuilder() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.countByBuilder.rollBack() fail:" + e.toString());
            }
            return -1;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.countByBuilder.endThreadConnection() fail:" + e.toString());
            }
        }
        return number;
    }

    /**
     * 按字段计算数量
     *
     * @param fileName 字段名
     * @param value    字段值
     * @return 满足条件的个数
     */
    public long count(String fileName, Object value) {
        Dao<T, ID> dao = getDao();
        DatabaseConnection conn = null;
        // Stays 0 when the query returns null; the failure path returns -1 instead.
        int count = 0;
        try {
            conn = dao.startThreadConnection();
            dao.setAutoCommit(conn, false);
            QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq(fileName, value);
            // The count comes from loading every matching entity and taking the list size, so time
            // and memory grow with the number of matches; the int size is widened to long on
            // return.
            List<T> list = dao.query(queryBuilder.prepare());
            if (list != null) {
                count = list.size();
            }
            dao.commit(conn);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, " Dao.queryByColumn() fail:" + e.toString());
            try {
                dao.rollBack(conn);
            } catch (SQLException e1) {
                LogUtil.w(LOG_TAG, " Dao.queryByColumn.rollBack() fail:" + e.toString());
            }
            return -1;
        } finally {
            try {
                dao.endThreadConnection(conn);
            } catch (SQLException e) {
                LogUtil.w(LOG_TAG, " Dao.queryByColumn.endThreadConnection() fail:" + e.toString());
            }
        }
        return count;
    }

    /**
     * Called from the BaseDao constructor before the subclass constructor body runs, so an
     * implementation must not rely on subclass fields assigned there; returning a constant string
     * fits that rule.
     */
    public abstract String setLogTag();

    /**
     * 子类设置dao实例化的方式
     */
    public abstract Dao<T, ID> getDao();

    /**
     * BaseDao构造函数时，必须传入Context的实例，不能为null
     *
     * @param context
     * @throws IllegalArgumentException
     */
    public BaseDao(Context context) {
        // Null is rejected first because getApplicationContext() below needs a real context.
        if (context == null) {
            throw new IllegalArgumentException("The Context that the BaseDao constructor passes in cannot be a null value!");
        }
        mContext = context.getApplicationContext();
        // The helper is looked up from the application context held in mContext.
        mHelper = DBHelper.getInstance(mContext);
        // Runs last, so LOG_TAG is set before any method can be called on the new instance.
        LOG_TAG = setLogTag();
    }
}
